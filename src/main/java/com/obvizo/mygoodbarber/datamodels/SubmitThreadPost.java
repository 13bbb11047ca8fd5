/*
 * Holds what the owner submits to support: a subject and message for a new thread, or a thread id
 * for an answer, plus the sender's user id, the app id and an optional file with its name. Only
 * plain getters and setters link the fields; nothing here checks which fields a given submission
 * needs.
 */
package com.obvizo.mygoodbarber.datamodels;

/**
 * A new support thread or an answer to one, with an optional picture.
 */
public class SubmitThreadPost {

	private String idThread;
	private String sujet;
	private String message;
	private long idUser;
	private String idWebzine;
	/**
	 * Raw file bytes; null means no attachment.
	 */
	private byte[] attachement;
	private String filename;

	public SubmitThreadPost() {
	}

	public String getIdThread() { return idThread; }
	public void setIdThread(String idThread) { this.idThread = idThread; }
	public String getSujet() { return sujet; }
	public void setSujet(String sujet) { this.sujet = sujet; }
	public String getMessage() { return message; }
	public void setMessage(String message) { this.message = message; }
	public long getIdUser() { return idUser; }
	public void setIdUser(long idUser) { this.idUser = idUser; }
	public String getIdWebzine() { return idWebzine; }
	public void setIdWebzine(String idWebzine) { this.idWebzine = idWebzine; }
	public byte[] getAttachement() { return attachement; }
	public void setAttachement(byte[] attachement) { this.attachement = attachement; }
	public String getFilename() { return filename; }
	public void setFilename(String filename) { this.filename = filename; }

	@Override
	public String toString() {
		// Logs the attachment as a byte count (0 when null), so the picture's bytes and the
		// message text never reach the log.
		return "SubmitThreadPost[idThread:" + idThread + ",sujet:" + sujet + ",idWebzine:" + idWebzine
				+ ",attachement:" + (attachement == null ? 0 : attachement.length) + " bytes]";
	}
}
