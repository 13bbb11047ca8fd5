/*
 * Models one user of an app with a name, photo URL and location, and parcels those three strings.
 * The decoded photo bitmap rides along only in memory: @JsonIgnore keeps it out of JSON and
 * writeToParcel leaves it out, so a user rebuilt from a parcel has a null bitmap until it is set
 * again.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * One user of an app in the users details list. The photo bitmap is neither cached nor parcelled.
 */
public class User implements Parcelable {

	private String name;
	private String photo;
	private String location;
	/**
	 * Decoded photo, set in memory only; it never comes from JSON.
	 */
	private Bitmap bitmap;

	public User() {
	}

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPhoto() { return photo; }
	public void setPhoto(String photo) { this.photo = photo; }
	public String getLocation() { return location; }
	public void setLocation(String location) { this.location = location; }
	@JsonIgnore
	public Bitmap getBitmap() { return bitmap; }
	@JsonIgnore
	public void setBitmap(Bitmap bitmap) { this.bitmap = bitmap; }

	@Override
	public String toString() {
		return "User[name:" + name + ",location:" + location + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes name, photo and location in the order createFromParcel reads them; the bitmap is
		// left out.
		out.writeString(name);
		out.writeString(photo);
		out.writeString(location);
	}

	public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
		public User createFromParcel(Parcel in) {
			User user = new User();
			user.name = in.readString();
			user.photo = in.readString();
			user.location = in.readString();
			return user;
		}
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
