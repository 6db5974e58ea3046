/*
 * Command-line tool that prints every process instance of one application. main reads six or seven
 * arguments and builds a BPMClientImpl with WAS token authentication, an SSL flag and an optional
 * uri. listProcesses then runs the application's Get Processes Wrapper service through
 * BPMClientHelper.getProcesses and prints each entry with parseProcesses.
 */
package cio.bpm.client.utils;

import bpm.rest.client.BPMClientException;
import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;

import org.json.JSONArray;
import org.json.JSONException;

public class ProcessesGetter {

	private BPMClientImpl client;
	private BPMClientHelper clientHelper;

	public ProcessesGetter(BPMClientImpl client) {
		this.client = client;
		this.clientHelper = new BPMClientHelper(client);
	}
	
	public ProcessesGetter(String hostname, int port, String userid, String password, boolean useSSL, String uri) throws AuthenticationTokenHandlerException, BPMClientException {
		WASAuthenticationTokenHandler handler = new WASAuthenticationTokenHandler(userid, password);
		this.client = new BPMClientImpl(hostname, port, handler, useSSL, uri);
		this.clientHelper = new BPMClientHelper(client);
	}
	
	/**
	 * Both steps use the one helper built in the constructor, so the client it wraps sets the host
	 * and credentials.
	 */
	public void listProcesses(String process) throws BPMClientException, AuthenticationTokenHandlerException, JSONException {
		
		JSONArray processes = clientHelper.getProcesses(process);
		clientHelper.parseProcesses(processes);
	
	}
	
	public static void main(String[] args) {
		
		// The seventh argument is optional; with six arguments uri stays null and is passed to the
		// client as null.
		if ((args.length < 6) || (args.length > 7)) {
			System.out.println("usage: <app acronym> <hostname> <port> <userid> <password> " +
					"<useSSL> [<uri>]");
			System.exit(0);
		}

		String app = args[0];
		String hostname = args[1];
		int port = Integer.parseInt(args[2]);
		String userid = args[3];
		String password = args[4];
		// Boolean.valueOf yields true only for "true", ignoring case, so any other text, such as
		// "yes", means false.
		boolean useSSL = Boolean.valueOf(args[5]);
		String uri = null;
		if (args.length == 7) {
			uri = args[6];
		}

		try {
			ProcessesGetter processesGetter = new ProcessesGetter(hostname, port, userid, password, useSSL, uri);
			processesGetter.listProcesses(app);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
