/*
 * Checked exception that carries a Status, whose only value is NOT_FOUND, for callers to inspect
 * with getStatus.
 */
package com.obvizo.mygoodbarber.exceptions;

public class ApiException extends Exception {

	private static final long serialVersionUID = -68219175945897846L;

	public static enum Status {
		NOT_FOUND
	}
	
	private Status status;
	
	public ApiException(Status status) {
		this.status = status;
	}
	
	public Status getStatus() {
		return status;
	}
}
