/*
 * Holds one message of a support thread as read from the server, with every field, including the
 * date, kept as an uninterpreted string.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * One message of a support thread.
 */
public class SupportMessage {

	private String message;
	/**
	 * A string here, while the user id sent in SubmitThreadPost is a long.
	 */
	private String idUser;
	private String idPersonne;
	private String date;
	/**
	 * A string, unlike the byte array sent in SubmitThreadPost.
	 */
	private String attachement;

	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public String getIdUser() { return idUser; }
	public void setIdUser(String idUser) { this.idUser = idUser; }
	public String getIdPersonne() { return idPersonne; }
	public void setIdPersonne(String idPersonne) { this.idPersonne = idPersonne; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
	public String getAttachement() { return attachement; }
	public void setAttachement(String attachement) { this.attachement = attachement; }

	@Override
	public String toString() {
		return "SupportMessage[idUser:" + idUser + ",date:" + date + ",message:" + message + "]";
	}
}
