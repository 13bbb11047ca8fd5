/*
 * Models one page of users with an Err and parcels both. Users go through writeTypedList and come
 * back through createTypedArrayList with User.CREATOR, so each user loses its bitmap across the
 * parcel.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One page of the users of an app.
 */
public class UsersList implements Parcelable {

	private ArrayList<User> users;
	private Err err;

	public UsersList() {
	}

	public ArrayList<User> getUsers() { return users; }
	public void setUsers(ArrayList<User> users) { this.users = users; }
	public Err getErr() { return err; }
	public void setErr(Err err) { this.err = err; }

	@Override
	public String toString() {
		return "UsersList" + users;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Users are written first and err second; createFromParcel reads them back in the same
		// order.
		out.writeTypedList(users);
		out.writeParcelable(err, flags);
	}

	public static final Parcelable.Creator<UsersList> CREATOR = new Parcelable.Creator<UsersList>() {
		public UsersList createFromParcel(Parcel in) {
			UsersList list = new UsersList();
			// Returns null when the written list was null, and rebuilds each user with
			// User.CREATOR otherwise.
			list.users = in.createTypedArrayList(User.CREATOR);
			// Uses Err's class loader so the Parcelable Err class can be found when reading.
			list.err = in.readParcelable(Err.class.getClassLoader());
			return list;
		}
		public UsersList[] newArray(int size) {
			return new UsersList[size];
		}
	};
}
