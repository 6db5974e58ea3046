/*
 * Command-line tool that assigns a task, starts it, and prints the coach step, variables and
 * buttons found in the start response. main builds a BPMClientImpl with WAS token authentication
 * and calls listHumanServiceDetails, which passes the startTask response to
 * BPMClientHelper.parseStartDetails.
 */
package cio.bpm.client.utils;

import bpm.rest.client.BPMClientException;
import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class HumanServiceDetailsGetter {

	private BPMClientImpl client;
	private BPMClientHelper clientHelper;

	public HumanServiceDetailsGetter(BPMClientImpl client) {
		this.client = client;
		this.clientHelper = new BPMClientHelper(client);
	}
	
	public HumanServiceDetailsGetter(String hostname, int port, String userid, String password) throws AuthenticationTokenHandlerException, BPMClientException {
		WASAuthenticationTokenHandler handler = new WASAuthenticationTokenHandler(userid, password);
		client = new BPMClientImpl(hostname, port, handler);
		clientHelper = new BPMClientHelper(client);
	}
	
	/**
	 * The raw assignTask response is printed as is; only the startTask response is parsed, and
	 * parseStartDetails makes a further getTaskDetails call with the task key it finds there.
	 */
	public void listHumanServiceDetails(String process, int taskId) throws BPMClientException, AuthenticationTokenHandlerException, JSONException {
		JSONObject results = client.assignTask(taskId);

		System.out.println(results);

		results = client.startTask(taskId);

		HumanServiceDetails details = clientHelper.parseStartDetails(results);

		System.out.println(details.toString());
	}		

	public static void main(String[] args) {
		
		// Exactly six arguments are needed, otherwise usage is printed and the program exits with
		// status 0. A non-numeric port or task id throws NumberFormatException before the try
		// block, so it is not caught below.
		if (args.length != 6) {
			System.out.println("usage: <app acronym> <hostname> <port> <userid> <password> <task id>");
			System.exit(0);
		}

		String app = args[0];
		String hostname = args[1];
		int port = Integer.parseInt(args[2]);
		String userid = args[3];
		String password = args[4];
		int taskId = Integer.parseInt(args[5]);

		// Authentication, REST and JSON failures are only printed as stack traces.
		try {
			HumanServiceDetailsGetter detailsGetter = new HumanServiceDetailsGetter(hostname, port, userid, password);
			detailsGetter.listHumanServiceDetails(app, taskId);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
