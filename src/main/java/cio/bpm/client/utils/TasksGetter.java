/*
 * Command-line tool that prints the task list of one application as raw JSON, one task object per
 * line. main reads seven or eight arguments and builds a BPMClientImpl with WAS token
 * authentication, an SSL flag and an optional uri. listTasks then picks the search type and calls
 * BPMClientHelper.getTasks, which runs the Get Tasks for User Wrapper service and returns its
 * tasks.items array.
 */
package cio.bpm.client.utils;

import bpm.rest.client.BPMClient;
import bpm.rest.client.BPMClientException;
import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TasksGetter {
		
	private BPMClient client;
	private BPMClientHelper clientHelper;
	
	public TasksGetter(BPMClient client) {
		this.client = client;
		this.clientHelper = new BPMClientHelper(client);
	}
	
	public TasksGetter(String hostname, int port, String userid, String password, boolean useSSL, String uri) throws AuthenticationTokenHandlerException, BPMClientException {
		WASAuthenticationTokenHandler handler = new WASAuthenticationTokenHandler(userid, password);
		client = new BPMClientImpl(hostname, port, handler, useSSL, uri);
		clientHelper = new BPMClientHelper(client);
	}
	
	public void listTasks(String process, boolean adminView) throws BPMClientException, AuthenticationTokenHandlerException, JSONException {
		// The flag chooses one of two search type strings. filters is null, so the service
		// receives only searchType.
		String searchType = adminView ? "admin-view" : "assigned-claimable-claimed";
		JSONArray tasks = clientHelper.getTasks(process, searchType, null);

		System.out.println("Tasks list --- START");

		/* Parse and print out the task inbox */    			
		for ( int i = 0; i < tasks.length ( ) ; i++ ) {
			// Each item is printed with JSONObject.toString, so its whole content appears on one
			// line; an empty array prints just the START and END markers.
			JSONObject taskItem = tasks.getJSONObject ( i );
			System.out.println(taskItem);
		}

		System.out.println("Tasks list --- END");
	}
	

	public static void main(String[] args) {
		
		// With seven arguments uri stays null; an eighth argument, if present, is passed through
		// to the client as the uri.
		if ((args.length < 7) || (args.length > 8)) {
			System.out.println("usage: <app acronym> <hostname> <port> <userid> <password> " +
					"<admin-view> <useSSL> [<uri>]");
			System.exit(0);
		}

		String app = args[0];
		String hostname = args[1];
		int port = Integer.parseInt(args[2]);
		String userid = args[3];
		String password = args[4];
		// parseBoolean and valueOf both return true only for "true" in any case, so a misspelled
		// flag silently means false.
		boolean adminView = Boolean.parseBoolean(args[5]);
		boolean useSSL = Boolean.valueOf(args[6]);
		String uri = null;
		if (args.length == 8) {
			uri = args[7];
		}

		try {
			TasksGetter tasksGetter = new TasksGetter(hostname, port, userid, password, useSSL, uri);
			tasksGetter.listTasks(app, adminView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
