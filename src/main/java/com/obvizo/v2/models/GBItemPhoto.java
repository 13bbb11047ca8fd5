/*
 * Holds a photo's id and URL and moves them between components by Java serialization, Android
 * Parcel, or an "id##url" text form that toString writes and the string constructor reads back.
 */
package com.obvizo.v2.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class GBItemPhoto implements Serializable, Parcelable
{
	/** serial version */
	private static final long serialVersionUID = 21;
	
	public static final String ARTICLE_IMAGES_ID = "id";
	public static final String ARTICLE_IMAGES_URL = "url";
	
	private String mId;
	private String mUrl;

	public GBItemPhoto(Parcel in)
	{
		super();
		// The reads must follow the order writeToParcel writes: id, then URL.
		mId = in.readString();
		mUrl = in.readString();
	}
	
	public GBItemPhoto(String id, String url)
	{
		this.mId = id;
		this.mUrl = url;
	}
	
	/** Parses the "id##url" form produced by toString(). */
	public GBItemPhoto(@NonNull String photoString)
	{
		// The text must contain "##", or el[1] throws; for example "7##a.jpg" gives id "7" and url
		// "a.jpg".
		String[] el = photoString.split("##");
		this.mId = el[0];
		this.mUrl = el[1];
	}
	
	@Override
	public int describeContents() { return 0; }

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(mId);
		dest.writeString(mUrl);
	}
	
	public static final Parcelable.Creator<GBItemPhoto> CREATOR = new Parcelable.Creator<GBItemPhoto>() {
		public GBItemPhoto createFromParcel(Parcel in) {
			return new GBItemPhoto(in);
		}
		public GBItemPhoto[] newArray(int size) {
			return new GBItemPhoto[size];
		}
	};

	public String getId() { return mId; }
	public void setId(String id) { this.mId = id; }
	public String getUrl() { return mUrl; }
	public void setUrl(String url) { this.mUrl = url; }

	@Override
	public String toString()
	{
		// A null field is written as the text "null".
		return mId+"##"+mUrl;
	}
	
}
