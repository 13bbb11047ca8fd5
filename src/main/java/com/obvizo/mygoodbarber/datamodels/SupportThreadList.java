/*
 * Parcelable list of support threads with the API's stat and err fields. The parcel order is
 * items, err, stat in both directions, and the private Parcel constructor is reached only through
 * CREATOR.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SupportThreadList implements Parcelable {
	
	private List<SupportThread> items;
	private String stat;
	private Err err;
    
	@SuppressWarnings("unchecked")
	private SupportThreadList(Parcel in) {
		// The SupportThread class loader is needed to rebuild list elements; err is read with
		// Err's loader the same way.
		this.items = in.readArrayList(SupportThread.class.getClassLoader());
	    this.err = in.readParcelable(Err.class.getClassLoader());
	    this.stat = in.readString();
	}

	@Override
	public int describeContents() {
	     return 0;
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeList(this.items);
		out.writeParcelable(this.err, flags);
		out.writeString(this.stat);
	}
	
	public static final Parcelable.Creator<SupportThreadList> CREATOR = new Parcelable.Creator<SupportThreadList>() {
	     public SupportThreadList createFromParcel(Parcel in) {
	         return new SupportThreadList(in);
	     }
	
	     public SupportThreadList[] newArray(int size) {
	         return new SupportThreadList[size];
	     }
	};

	public SupportThreadList() {
		// empty constructor
	}

	public List<SupportThread> getItems() {
		return items;
	}
	
	/**
	 * Returns null, not an empty array, when items is null or empty, so callers must check for
	 * null.
	 */
	public SupportThread[] getArray() {
		if (items != null && !items.isEmpty())
			return items.toArray(new SupportThread[items.size()]);
		else
			return null;
	}


	public void setItems(List<SupportThread> items) {
		this.items = items;
	}

	public String getStat() {
		return stat;
	}


	public void setStat(String stat) {
		this.stat = stat;
	}
	
	public Err getErr() {
		return err;
	}

	public void setErr(Err err) {
		this.err = err;
	}

	@Override
	public String toString() {
		// Prints only the items; stat and err never appear.
		if (items != null)
			return items.toString();
		else
			return "this list is null";
	}
	
}
