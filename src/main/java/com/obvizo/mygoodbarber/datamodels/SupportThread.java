/*
 * Models one support thread and carries it between Android components as a Parcelable. Its four
 * string fields are written to the parcel in one fixed order and read back in that same order by
 * CREATOR, so the two lists must change together.
 */
package com.obvizo.mygoodbarber.datamodels;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One support thread of an app.
 */
public class SupportThread implements Parcelable {

	private String idThread;
	private String subject;
	private String status;
	private String lastResponseDate;

	public SupportThread() {
	}

	public String getIdThread() { return idThread; }
	public void setIdThread(String idThread) { this.idThread = idThread; }
	public String getSubject() { return subject; }
	public void setSubject(String subject) { this.subject = subject; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getLastResponseDate() { return lastResponseDate; }
	public void setLastResponseDate(String lastResponseDate) { this.lastResponseDate = lastResponseDate; }

	@Override
	public String toString() {
		return "SupportThread[idThread:" + idThread + ",subject:" + subject + ",status:" + status + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Order is idThread, subject, status, lastResponseDate; createFromParcel reads in exactly
		// this order, and a swap would silently put values in the wrong fields.
		out.writeString(idThread);
		out.writeString(subject);
		out.writeString(status);
		out.writeString(lastResponseDate);
	}

	public static final Parcelable.Creator<SupportThread> CREATOR = new Parcelable.Creator<SupportThread>() {
		public SupportThread createFromParcel(Parcel in) {
			// Fields are set directly rather than through setters, mirroring writeToParcel one for
			// one.
			SupportThread thread = new SupportThread();
			thread.idThread = in.readString();
			thread.subject = in.readString();
			thread.status = in.readString();
			thread.lastResponseDate = in.readString();
			return thread;
		}
		public SupportThread[] newArray(int size) {
			return new SupportThread[size];
		}
	};
}
