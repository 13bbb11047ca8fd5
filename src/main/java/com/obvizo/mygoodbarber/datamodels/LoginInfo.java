/*
 * Parcelable holder for a logged-in user's id, full name, login and photo. The Parcel constructor
 * and writeToParcel must keep the same field order. photoHash is not written but recomputed on
 * read, so it is set only on objects rebuilt from a parcel.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.obvizo.mygoodbarber.utils.HashUtils;

public class LoginInfo implements Parcelable{

	private long userId;
	private String fullname;
	private String photo;
	private String login;
	/**
	 * SHA-1 of the photo string's bytes, empty when photo is null or empty; null on objects made
	 * with the no-argument constructor.
	 */
	private String photoHash;

	public LoginInfo() {
	}

	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getFullname() {
		return fullname;
	}
	public String getPhoto() {
		return photo;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}
	public String getLogin() {
		return login;
	}
	public void setLogin(String login) {
		this.login = login;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@Override
	public String toString() {
		return "LoginInfo[userId:" + userId + ",fullname:" + fullname + ",login:" +login + ",photo:" + photo + "]";
	}

	@Override
	public int hashCode() {
		int prime = 107;
		int hash = 53;
		Long i = Long.valueOf(this.userId);
		// intValue keeps only the low 32 bits of userId. With userId 5 and null login and photo,
		// the hash is ((53 * 107 + 5) * 107) * 107 = 64984524.
		hash = prime * hash + Integer.valueOf(i.intValue());
		// fullname is left out of the hash while equals compares it, which stays consistent
		// because equal objects share every hashed field.
		hash = prime * hash + (this.login == null ? 0 : this.login.hashCode());
		hash = prime * hash + (this.photo == null ? 0 : this.photo.hashCode());
		return hash; 
	}
	public String getPhotoHash() {
		return photoHash;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (obj.getClass() != this.getClass())){
			return false;
		}
		LoginInfo user = (LoginInfo)obj;
		// Each string matches when both are the same reference, including both null, or when this
		// side is non-null and equals the other; the getClass check above means subclasses never
		// compare equal.
		if ((this.userId != user.getUserId())
				||(this.fullname != user.getFullname() && (this.fullname == null || !this.fullname.equals(user.getFullname())))
				|| (this.login != user.getLogin() && (this.login == null || !this.login.equals(user.getLogin())))
				|| (this.photo != user.getPhoto() && (this.photo == null || !this.photo.equals(user.getPhoto())))){
				return false;
		}
		return true;	
	}
	
	@Override
	public int describeContents() {
	     return 0;
	}
	 
	public static final Parcelable.Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
	public LoginInfo createFromParcel(Parcel in) {
	        return new LoginInfo(in);
	    }
	    public LoginInfo[] newArray(int size) {
	        return new LoginInfo[size];
	    }
	 };
	
	public LoginInfo(Parcel in) {
		this.userId = in.readLong();
		this.fullname= in.readString();
		this.login= in.readString();
		this.photo= in.readString();
		if (this.photo!=null && !this.photo.equals(""))
			this.photoHash= HashUtils.toSHA1(this.photo.getBytes());
		else
			this.photoHash= "";
	}
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(this.userId);
		out.writeString(this.fullname);
		out.writeString(this.getLogin());
		out.writeString(this.getPhoto());
	}
	
	

}
