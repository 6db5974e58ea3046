/*
 * Stand-in for the outside BPM REST client library's BPMClientException: a failed call, such as
 * a non-2xx answer from the server, with its status and body in the message.
 */
package bpm.rest.client;

public class BPMClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public BPMClientException ( String message ) {
		super ( message );
	}

	public BPMClientException ( String message, Throwable cause ) {
		super ( message, cause );
	}
}
