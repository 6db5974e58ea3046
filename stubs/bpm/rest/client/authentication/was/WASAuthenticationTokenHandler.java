/*
 * Stand-in for the outside BPM REST client library's WASAuthenticationTokenHandler: holds the
 * user's credentials and gives the HTTP Basic Authorization header BPMClientImpl sends.
 */
package bpm.rest.client.authentication.was;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class WASAuthenticationTokenHandler {

	private final String authorization;

	public WASAuthenticationTokenHandler ( String user, String password ) {
		String credentials = user + ":" + password;
		this.authorization = "Basic " + Base64.getEncoder ( ).encodeToString ( credentials.getBytes ( StandardCharsets.UTF_8 ) );
	}

	/*
	 * The value of the Authorization header for each call
	 */
	public String getAuthorizationHeader ( ) {
		return authorization;
	}
}
