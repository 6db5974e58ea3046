/*
 * Command-line tool that reassigns one or more tasks to a given user by running a reassignment
 * service of the application through BPMClient.runService. It calls the client directly rather
 * than through BPMClientHelper, and its host-based constructor takes no SSL or uri settings. main
 * parses a comma-separated list of task ids and passes them all to reassignTasks in a single call.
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

public class TaskReassigner {

	private BPMClient client;

	public TaskReassigner(BPMClient client) {
		this.client = client;
	}
	
	public TaskReassigner(String hostname, int port, String userid, String password) throws AuthenticationTokenHandlerException, BPMClientException {
		WASAuthenticationTokenHandler handler = new WASAuthenticationTokenHandler(userid, password);
		client = new BPMClientImpl(hostname, port, handler);
	}

	public void reassignTasks(String assignee, int[] ids, String app) throws JSONException, BPMClientException, AuthenticationTokenHandlerException {
		JSONObject args = new JSONObject();
		args.put("userid", assignee);
		JSONArray taskIds = new JSONArray();
		for (int i = 0; i < ids.length; i ++) {
			taskIds.put(ids[i]);
		}
		args.put("taskIds", taskIds);
		client.runService(app + "@Reassign Tasks Wrapper", args);
		System.out.println("Tasks were successfully reassigned.");
	}
	
	public void reassignTask(String assignee, int taskId, String app) throws JSONException, BPMClientException, AuthenticationTokenHandlerException {
		JSONObject args = new JSONObject();
		args.put("userid", assignee);
		args.put("taskId", taskId);
		client.runService(app + "@Reassign Task Wrapper", args);
		System.out.println("Tasks were successfully reassigned.");
	}
	
	public static void main(String[] args) {
		if (args.length != 7) {
			System.out.println("usage: <app acronym> <hostname> <port> <userid> <password> <comma-list-taskIds> <assignee>");
			System.exit(0);
		}

		String app = args[0];
		String hostname = args[1];
		int port = Integer.parseInt(args[2]);
		String userid = args[3];
		String password = args[4];
		// For "12,15" split yields {"12", "15"}. Spaces are not trimmed, so "12, 15" makes
		// Integer.parseInt fail on " 15" inside the try block, and the exception is printed.
		String[] taskIds = args[5].split(",");
		String assignee = args[6];
		
		try {
			TaskReassigner tasksReassigner = new TaskReassigner(hostname, port, userid, password);
			int[] ids = new int[taskIds.length];
			for (int i = 0; i < taskIds.length; i ++) {
				ids[i] = Integer.parseInt(taskIds[i]);
			}
			tasksReassigner.reassignTasks(assignee, ids, app);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
