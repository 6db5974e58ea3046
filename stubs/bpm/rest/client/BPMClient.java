/*
 * Stand-in for the outside BPM REST client library's BPMClient interface, which no registry
 * serves: only the calls this project makes, each answering the server's JSON.
 */
package bpm.rest.client;

import bpm.rest.client.authentication.AuthenticationTokenHandlerException;

import org.json.JSONObject;

public interface BPMClient {

	JSONObject runService ( String serviceName, JSONObject arguments ) throws BPMClientException, AuthenticationTokenHandlerException;

	JSONObject assignTask ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException;

	JSONObject startTask ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException;

	JSONObject getTaskDetails ( int taskId ) throws BPMClientException, AuthenticationTokenHandlerException;

	JSONObject getBPDInstanceDetails ( int instanceId ) throws BPMClientException, AuthenticationTokenHandlerException;
}
