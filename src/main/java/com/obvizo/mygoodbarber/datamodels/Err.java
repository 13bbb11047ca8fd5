/*
 * Carries an error code and message, and can be passed between Android components as a Parcelable.
 * writeToParcel writes code and then msg, and CREATOR reads them back in that same order into a
 * new Err, so the two must change together.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The "err" object of an API response.
 */
public class Err implements Parcelable {

	private String code;
	private String msg;

	public Err() {
	}

	public String getCode() { return code; }
	public void setCode(String code) { this.code = code; }
	public String getMsg() { return msg; }
	public void setMsg(String msg) { this.msg = msg; }

	@Override
	public String toString() {
		return "Err[code:" + code + ",msg:" + msg + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(code);
		out.writeString(msg);
	}

	public static final Parcelable.Creator<Err> CREATOR = new Parcelable.Creator<Err>() {
		public Err createFromParcel(Parcel in) {
			Err err = new Err();
			err.code = in.readString();
			err.msg = in.readString();
			return err;
		}
		public Err[] newArray(int size) {
			return new Err[size];
		}
	};
}
