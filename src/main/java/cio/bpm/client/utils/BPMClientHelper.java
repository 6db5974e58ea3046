package cio.bpm.client.utils;

import bpm.rest.client.BPMClient;
import bpm.rest.client.BPMClientException;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.utils.Utils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * This class is a helper class on top of BPMClient.
 */
public class BPMClientHelper {

		private static final String GET_PROCESSES_SERV = "Get Processes Wrapper";	
		private static final String GET_TASKS_SERV = "Get Tasks for User Wrapper";
		
		private BPMClient client;
		
		/*
		 * Constructor that takes in a BPMClient client
		 */
		public BPMClientHelper(BPMClient client) {
			this.client = client;
		}
		
		/*
		 * Find the task with the given name in the application tasks list
		 */
		public JSONObject findTask (String processAcronym, String searchType, String taskName) throws AuthenticationTokenHandlerException, BPMClientException, JSONException {
			return findTask (processAcronym, searchType, null, taskName);
		}
		
		/**
		 * filters may be null; parseFilters then adds nothing.
		 */
		public JSONObject findTask (String processAcronym, String searchType, Map<String, Object> filters, String taskName) throws JSONException, AuthenticationTokenHandlerException, BPMClientException {		
			JSONArray results = getTasks (processAcronym, searchType, filters);
			return findTask (results, taskName);
		}
		
		/**
		 * inbox is the whole runService response, so the items sit under data.data.tasks.items,
		 * the same path getTasks reads.
		 */
		public JSONObject findTask (JSONObject inbox, String taskName) throws JSONException {
			JSONArray tasks = inbox.getJSONObject ( "data" ).getJSONObject ( "data" ).getJSONObject ( "tasks" ).getJSONArray ( "items" );
			return findTask (tasks, taskName);
		}

		/**
		 * Returns the item whose name equals taskName and whose processId is highest, or null when
		 * tasks is empty or nothing matches. Every item must carry "name" and "processId", even
		 * ones that do not match, or getString/getInt throws JSONException. A null taskName throws
		 * NullPointerException on the first item.
		 */
		public JSONObject findTask (JSONArray tasks, String taskName) throws JSONException {	
			/* Search for the correct task based its name */
			JSONObject task = null;
			
			/* 
			 * Find the most recent task of type "taskName". The "most recent" one is specified by the highest
			 * process instance ID.
			 */
			int processId = -1;
			for ( int i = 0; i < tasks.length ( ) ; i++ ) {
					JSONObject taskItem = tasks.getJSONObject ( i );
					String taskItemName = taskItem.getString ( "name" );
					int taskItemProcessId = taskItem.getInt ( "processId" );
					
					if (taskName.equals ( taskItemName ) ) {
						// Strict comparison: among items with the same processId the earliest one
						// in the array is kept. Because processId starts at -1, an item with
						// processId -1 or lower is never picked.
						if (taskItemProcessId > processId) {
							/* Found a more recent task ... save it */
							processId = taskItemProcessId;
							task = taskItem;
						}
					} 
			}
			
			return task;	
		}	
		
		/*
		 * Gets a list of tasks for the currently authenticated user
		 */
		public JSONArray getTasks (String processAcronym, String searchType) throws JSONException, AuthenticationTokenHandlerException, BPMClientException {
			return getTasks (processAcronym, searchType, null);
		}
		
		/*
		 * This method returns a List (a JSON array) of available tasks for the currently logged in user.
		 * searchType values used in this package are "assigned-claimable-claimed" and "admin-view".
		 * The optional filters are passed to the service as additional arguments.
		 */
		public JSONArray getTasks (String processAcronym, String searchType, Map<String, Object> filters) throws JSONException, AuthenticationTokenHandlerException, BPMClientException {	
			/* Get a list of tasks using the BPM Remote interface */
			JSONObject arguments = new JSONObject ();
			arguments.put("searchType", searchType);
			// Filters are put after searchType, so a filter keyed "searchType" replaces it,
			// because JSONObject.put overwrites an existing key.
			parseFilters ( filters, arguments );
			
			/* This is the string format for the service name: processAcronym@serviceName */
			String serviceName = processAcronym + "@" + GET_TASKS_SERV;
			JSONObject results = client.runService ( serviceName, arguments );
			
			/* Return the tasks inbox from the JSON response received from the service call */
			JSONArray tasks = results.getJSONObject ( "data" ).getJSONObject ( "data" ).getJSONObject ( "tasks" ).getJSONArray ( "items" );
			return tasks;
		}

		/**
		 * Copies each filter entry into arguments as a top-level key. Null or empty filters leave
		 * arguments unchanged.
		 */
		private void parseFilters ( Map<String, Object> filters, JSONObject arguments ) throws JSONException {
			/* Add any filters that we want to add */
			if ( filters == null || filters.isEmpty () ) {
				return;
			}
			
			Iterator<String> keys = filters.keySet ( ).iterator ( );
			while (keys.hasNext () ) {
				String key = keys.next ( );
				arguments.put ( key, filters.get ( key ) );
			}
			
		}
		
		/**
		 * Shallow copy of the top-level entries of data.data.variables. Nested values stay
		 * JSONObject or JSONArray and are not converted.
		 */
		public Map<String, Object> parseVariables (JSONObject taskDetails) throws JSONException {
			
			Map<String, Object> vars = new HashMap<String, Object> ( );
			/* Return the variables list from the JSON response received from the service call */
			JSONObject variables = taskDetails.getJSONObject ( "data" ).getJSONObject ( "data" ).getJSONObject ( "variables" );
			
			/* Parse all the variables into the HashMap */
			
			Iterator<String> keys = variables.keys ( );
			while ( keys.hasNext ( ) ) {
				String variableName = keys.next ( );
				vars.put ( variableName, variables.get ( variableName ) );
			}
			
			return vars;
			
		}
		
		public boolean wasProcessCompleted(JSONObject lastTask) throws InterruptedException, JSONException, BPMClientException, AuthenticationTokenHandlerException {

			/* 
			 * Get the details of the last task's process instance
			 * and check whether its execution state is "completed"
			 */
			int bpdInstanceId = lastTask.getInt("processId");
			// The task's processId is used as the BPD instance id.
			JSONObject results = client.getBPDInstanceDetails( bpdInstanceId );
			// Unlike the service responses, this reads data.executionState directly, one level
			// down. The match is case-insensitive.
			return ("completed".equalsIgnoreCase(results.getJSONObject("data").getString ( "executionState" ) ) );

		}
		
		/*
		 * Gets details regarding running processes for a particular application
		 */
		public JSONArray getProcesses ( String processAcronym ) throws JSONException, AuthenticationTokenHandlerException, BPMClientException {
			/* This is the string format for the service name: processAcronym@serviceName */
			String serviceName = processAcronym + "@" + GET_PROCESSES_SERV;
			JSONObject arguments = new JSONObject ( );
			JSONObject results = client.runService ( serviceName, arguments );
			
			/* Return the processes list from the JSON response received from the service call */
			JSONArray processes = results.getJSONObject ( "data" ).getJSONObject ( "data" ).getJSONObject ( "processes" ).getJSONArray ( "items" );
			return processes;
		}

		/*
		 * This methods tracks through the json response array and prints out the information for each process
		 */
		public void parseProcesses ( JSONArray processes ) throws JSONException {
			int processID;
			String processName, status, dueDateStr, taskName, taskAssignedTo;
			JSONArray currentTasks;
			Calendar dueDate;
			Object bpdData;
			int taskId;
			
			System.out.println ( "Total number of processes found: " + processes.length () );
			for ( int i=0; i<processes.length (); i++ ) {
				System.out.println ( "---- Process Details - Start ----" );
				JSONObject processItem = processes.getJSONObject ( i );
				processID = processItem.getInt ( "processId" ); 
				printItem("Process ID", processID);
				processName = processItem.getString ( "name" );
				printItem("Process name", processName);
				status = processItem.getString ( "status" );
				printItem("Process status", status);
				dueDate = Utils.parseTimestamp( processItem.getString ( "dueDate" ) );
				dueDateStr = Utils.convertToDateString ( dueDate );
				printItem("Due date", dueDateStr);
				// currentTasks is optional. processData is required, and getJSONObject throws
				// JSONException when it is missing.
				if ( processItem.has ( "currentTasks" ) ) {
					currentTasks = processItem.getJSONObject ( "currentTasks" ).getJSONArray ( "items" );
					System.out.println ( "---- Current tasks for process - Start ----" );
					for ( int j = 0; j < currentTasks.length (); j++) {
						JSONObject currentTask = currentTasks.getJSONObject (j);
						taskName = currentTask.getString ( "name" );
						printItem ( "Task name", taskName );
						taskId = currentTask.getInt ( "taskId" );
						printItem ( "Task ID", taskId );
						taskAssignedTo = currentTask.getString ( "assignedTo" );
						printItem ( "Task assigned to", taskAssignedTo );
					}
					System.out.println ( "---- Current tasks for process - End ----" );
				}
				bpdData = processItem.getJSONObject ( "processData" );
				printItem("Process data", bpdData);
				System.out.println ( "---- Process Details - End ----" );
			}
		}
		
		private void printItem  ( String label, Object value ) {
			System.out.println ( label + " : " + value );
		}
		
		/**
		 * The start response carries the task id as a string under data.return.key. A non-numeric
		 * key throws NumberFormatException. Variables come from a second call, getTaskDetails, and
		 * not from startDetails.
		 */
		public HumanServiceDetails parseStartDetails ( JSONObject startDetails ) throws JSONException, BPMClientException, AuthenticationTokenHandlerException {
			
			String taskID = startDetails.getJSONObject("data").getJSONObject("return").getString("key"); 
			System.out.println("This is the task ID: " + taskID);
			int taskId = Integer.parseInt(taskID);
			
			JSONObject results = client.getTaskDetails ( taskId );
			JSONObject jsonVars = results.getJSONObject ( "data" ).getJSONObject ( "data" ).getJSONObject ( "variables" );

			String coachName = startDetails.getJSONObject("data").getJSONObject("return").getString("step");

			String[] btns = null;
			// At the "End" step actions are not read, so the buttons array stays null. The
			// comparison is case-sensitive.
			if (!coachName.equals("End")) {
				JSONArray buttons = startDetails.getJSONObject("data").getJSONObject("return").getJSONObject("actions").getJSONArray("str");
				btns = new String[buttons.length()];
				for (int i = 0; i < buttons.length(); i ++) {
					btns[i] = buttons.getString (i);
				}
			}

			return new HumanServiceDetails(coachName, jsonVars, btns);
		}

		/**
		 * The resume response has a different shape from the start response: step and actions sit
		 * directly under data, and the variables under data.data.
		 */
		public HumanServiceDetails parseResumeDetails ( JSONObject resumeDetails ) throws JSONException {
			
			String coachName = resumeDetails.getJSONObject("data").getString("step");
			JSONObject variables = resumeDetails.getJSONObject("data").getJSONObject("data");
			
			String[] btns = null;
			if (!coachName.equals("End")) {
				JSONArray buttons = resumeDetails.getJSONObject("data").getJSONArray("actions");
				btns = new String[buttons.length()];
				for (int i = 0; i < buttons.length(); i ++) {
					btns[i] = buttons.getString (i);
				}
			}
			return new HumanServiceDetails(coachName, variables, btns);
		}
		
		/**
		 * waitTime is in milliseconds, and a negative value makes Thread.sleep throw
		 * IllegalArgumentException. The assert is only evaluated when the JVM runs with assertions
		 * enabled. Otherwise the method returns normally whatever the state.
		 */
		public void checkProcessStatus(long waitTime, JSONObject lastTask) throws InterruptedException, JSONException, BPMClientException, AuthenticationTokenHandlerException {

			/* Sleep for a given amount of time before checking the process status */
			Thread.sleep(waitTime);

			/* Verify that the process has completed */
			boolean completed = wasProcessCompleted(lastTask);
			assert completed : "Process did not complete... an error probably occurred!";
		}
}
