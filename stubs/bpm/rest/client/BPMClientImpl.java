/*
 * Stand-in for the outside BPM REST client library's BPMClientImpl: calls the BPM server's REST
 * API over real HTTP with the JDK's HttpURLConnection and answers the JSON the server returns.
 */
package bpm.rest.client;

import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class BPMClientImpl implements BPMClient {

	private static final String DEFAULT_URI = "/rest/bpm/wle/v1";

	private final String root;
	private final WASAuthenticationTokenHandler handler;

	public BPMClientImpl ( String hostname, int port, WASAuthenticationTokenHandler handler ) {
		this ( hostname, port, handler, false, null );
	}

	/*
	 * useSSL picks https over http; a null uri means the default REST root
	 */
	public BPMClientImpl ( String hostname, int port, WASAuthenticationTokenHandler handler, boolean useSSL, String uri ) {
		this.root = ( useSSL ? "https" : "http" ) + "://" + hostname + ":" + port + ( uri == null ? DEFAULT_URI : uri );
		this.handler = handler;
	}

	public JSONObject runService ( String serviceName, JSONObject arguments ) throws BPMClientException, AuthenticationTokenHandlerException {
		return call ( "POST", "/service/" + encode ( serviceName ) + "?action=start&params=" + encode ( arguments.toString ( ) ) );
	}

	public JSONObject assignTask ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException {
		return call ( "PUT", "/task/" + taskId + "?action=assign&toMe=true" );
	}

	public JSONObject startTask ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException {
		return call ( "PUT", "/task/" + taskId + "?action=start" );
	}

	public JSONObject getTaskDetails ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException {
		return call ( "GET", "/task/" + taskId + "?parts=all" );
	}

	public JSONObject getBPDInstanceDetails ( int instanceId ) throws BPMClientException, AuthenticationTokenHandlerException {
		return call ( "GET", "/process/" + instanceId + "?parts=all" );
	}

	private static String encode ( String value ) {
		return URLEncoder.encode ( value, StandardCharsets.UTF_8 ).replace ( "+", "%20" );
	}

	/*
	 * Sends one request with the handler's credentials; 401 and other non-2xx answers throw
	 */
	private JSONObject call ( String method, String path ) throws BPMClientException, AuthenticationTokenHandlerException {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL ( root + path ).openConnection ( );
			connection.setRequestMethod ( method );
			connection.setRequestProperty ( "Authorization", handler.getAuthorizationHeader ( ) );
			connection.setRequestProperty ( "Accept", "application/json" );
			int status = connection.getResponseCode ( );
			InputStream in = status < 400 ? connection.getInputStream ( ) : connection.getErrorStream ( );
			ByteArrayOutputStream body = new ByteArrayOutputStream ( );
			if ( in != null ) {
				in.transferTo ( body );
				in.close ( );
			}
			String text = body.toString ( StandardCharsets.UTF_8 );
			if ( status == HttpURLConnection.HTTP_UNAUTHORIZED ) {
				throw new AuthenticationTokenHandlerException ( "HTTP 401 from " + method + " " + path + ": " + text );
			}
			if ( status < 200 || status > 299 ) {
				throw new BPMClientException ( "HTTP " + status + " from " + method + " " + path + ": " + text );
			}
			return new JSONObject ( text );
		} catch ( IOException e ) {
			throw new BPMClientException ( "Call to " + root + path + " failed", e );
		}
	}
}
