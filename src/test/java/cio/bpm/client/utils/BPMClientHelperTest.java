/*
 * Runs BPMClientHelper against a StandInBPMServer that is started fresh for each test on a free
 * port and loaded from the shared data file, using a client logged in as alice. parseResumeDetails
 * is fed hand-built JSON. findTask, parseVariables and the process-status checks read the server's
 * data, so their expected ids and values depend on that file. Each start re-reads the file, so no
 * test sees changes left by another.
 */
package cio.bpm.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;
import bpm.server.StandInBPMServer;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BPMClientHelperTest {

	private HttpServer server;
	private BPMClientImpl client;
	private BPMClientHelper helper;

	@Before
	public void startServer ( ) throws Exception {
		// Port 0 lets the system choose a free port, and the client below reads the real one back
		// from the server address, so runs never clash over a fixed port.
		server = StandInBPMServer.start ( 0, "stubs/bpm-server-data.json" );
		client = new BPMClientImpl ( "localhost", server.getAddress ( ).getPort ( ), new WASAuthenticationTokenHandler ( "alice", "alice123" ) );
		helper = new BPMClientHelper ( client );
	}

	@After
	public void stopServer ( ) {
		// A delay of 0 stops the server at once; without this, each test would leave a listening
		// server behind.
		server.stop ( 0 );
	}

	@Test
	public void parseResumeDetailsReadsCoachVariablesAndButtons ( ) throws Exception {
		// The coach sits under data: step becomes the coach name, the inner data becomes the
		// variables and actions becomes the buttons, as the expected text shows.
		JSONObject atCoach = new JSONObject ( "{\"data\":{\"step\":\"Approve\",\"data\":{\"amount\":50},\"actions\":[\"OK\",\"Reject\"]}}" );
		assertEquals ( "Coach name : Approve\nVariables : {\"amount\":50}\nButtons : [OK, Reject]", helper.parseResumeDetails ( atCoach ).toString ( ) );
		// At the End step there is no actions array, and the expected text shows the buttons as
		// null, which is what Arrays.toString prints for a null array.
		JSONObject atEnd = new JSONObject ( "{\"data\":{\"step\":\"End\",\"data\":{}}}" );
		assertEquals ( "Coach name : End\nVariables : {}\nButtons : null", helper.parseResumeDetails ( atEnd ).toString ( ) );
	}

	@Test
	public void findTaskTakesTheHighestProcessIdAmongTheFilteredTasks ( ) throws Exception {
		// Without a filter the expected task is 102; adding an assignedTo filter for alice expects
		// 101 instead; a name that no task has gives null rather than an exception.
		assertEquals ( 102, helper.findTask ( "HR", "assigned-claimable-claimed", "Approve Expense" ).getInt ( "taskId" ) );
		Map<String, Object> mine = Collections.<String, Object>singletonMap ( "assignedTo", "alice" );
		assertEquals ( 101, helper.findTask ( "HR", "assigned-claimable-claimed", mine, "Approve Expense" ).getInt ( "taskId" ) );
		assertNull ( helper.findTask ( "HR", "admin-view", "No Such Task" ) );
	}

	@Test
	public void parseVariablesCopiesTheTaskVariables ( ) throws Exception {
		// The map is expected to keep the JSON value types, so amount must equal the boxed Integer
		// 120, not a Long or a String.
		Map<String, Object> variables = helper.parseVariables ( client.getTaskDetails ( 101 ) );
		assertEquals ( "alice", variables.get ( "employee" ) );
		assertEquals ( 120, variables.get ( "amount" ) );
	}

	@Test
	public void processStatusOfCompletedAndRunningProcesses ( ) throws Exception {
		JSONObject completed = helper.findTask ( "HR", "admin-view", "Welcome Pack" );
		JSONObject running = helper.findTask ( "HR", "admin-view", "Approve Expense" );
		assertTrue ( helper.wasProcessCompleted ( completed ) );
		assertFalse ( helper.wasProcessCompleted ( running ) );
		// A completed process must pass. A running one must fail with an AssertionError. If it
		// passes, the IllegalStateException is not caught by the AssertionError handler, so it
		// escapes and fails the test.
		helper.checkProcessStatus ( 0, completed );
		try {
			helper.checkProcessStatus ( 0, running );
			throw new IllegalStateException ( "a running process passed" );
		} catch ( AssertionError expected ) {
		}
	}
}
