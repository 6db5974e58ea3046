/*
 * Stand-in for the outside BPM REST client library's AuthenticationTokenHandlerException: the
 * server refused the credentials (HTTP 401).
 */
package bpm.rest.client.authentication;

public class AuthenticationTokenHandlerException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthenticationTokenHandlerException ( String message ) {
		super ( message );
	}
}
