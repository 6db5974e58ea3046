/*
 * Runs the command-line tools against a StandInBPMServer started per test on a free port, captures
 * what they print to System.out and compares it with expected text. Changes to task assignees are
 * checked by reading the admin view back as the admin user. The last two tests check that bad
 * credentials and an unknown task surface as the client library's two exception types.
 */
package cio.bpm.client.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bpm.rest.client.BPMClientException;
import bpm.rest.client.BPMClientImpl;
import bpm.rest.client.authentication.AuthenticationTokenHandlerException;
import bpm.rest.client.authentication.was.WASAuthenticationTokenHandler;
import bpm.server.StandInBPMServer;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ToolsTest {

	private HttpServer server;
	private int port;

	private interface Job {
		void run ( ) throws Exception;
	}

	@Before
	public void startServer ( ) throws Exception {
		server = StandInBPMServer.start ( 0, "stubs/bpm-server-data.json" );
		port = server.getAddress ( ).getPort ( );
	}

	@After
	public void stopServer ( ) {
		server.stop ( 0 );
	}

	/**
	 * Replaces System.out with an autoflushing UTF-8 stream around the job and restores it in
	 * finally, so a failing job does not leave later output captured; the bytes are decoded with
	 * the same charset.
	 */
	private static String printed ( Job job ) throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream ( );
		System.setOut ( new PrintStream ( out, true, "UTF-8" ) );
		try {
			job.run ( );
		} finally {
			System.setOut ( stdout );
		}
		return out.toString ( "UTF-8" );
	}

	/* The HR tasks' assignees in taskId order, as the admin view shows them */
	private String assignees ( ) throws Exception {
		// Reads as admin and asks for the admin-view search type, so that tasks are listed
		// whatever their assignee. Each name is followed by a comma, so three tasks give for
		// example carol,carol,bob,.
		BPMClientImpl client = new BPMClientImpl ( "localhost", port, new WASAuthenticationTokenHandler ( "admin", "admin123" ) );
		JSONArray tasks = new BPMClientHelper ( client ).getTasks ( "HR", "admin-view" );
		StringBuilder names = new StringBuilder ( );
		for ( int i = 0; i < tasks.length ( ); i++ ) {
			names.append ( tasks.getJSONObject ( i ).getString ( "assignedTo" ) ).append ( ',' );
		}
		return names.toString ( );
	}

	@Test
	public void listTasksShowsTheInboxOrTheAdminView ( ) throws Exception {
		TasksGetter getter = new TasksGetter ( "localhost", port, "alice", "alice123", false, null );
		// With false, the inbox is expected to hold 101 and 102 but not 103; only the true listing
		// shows 103, and it must end with the END banner and a newline.
		String inbox = printed ( ( ) -> getter.listTasks ( "HR", false ) );
		assertTrue ( inbox, inbox.contains ( "\"taskId\":101" ) && inbox.contains ( "\"taskId\":102" ) );
		assertFalse ( inbox, inbox.contains ( "\"taskId\":103" ) );
		String all = printed ( ( ) -> getter.listTasks ( "HR", true ) );
		assertTrue ( all, all.contains ( "\"taskId\":103" ) && all.endsWith ( "Tasks list --- END\n" ) );
	}

	@Test
	public void listProcessesPrintsDetailsAndCurrentTasks ( ) throws Exception {
		ProcessesGetter getter = new ProcessesGetter ( "localhost", port, "alice", "alice123", false, "/rest/bpm/wle/v1" );
		String out = printed ( ( ) -> getter.listProcesses ( "FIN" ) );
		// The whole output is compared, so any change in labels, order or line breaks of the
		// printed process fails this test; the due date is expected in the UTC form shown.
		assertEquals ( "Total number of processes found: 1\n---- Process Details - Start ----\nProcess ID : 301\n"
				+ "Process name : Invoice 301\nProcess status : Active\nDue date : 2026-12-31 23:00:00 UTC\n"
				+ "---- Current tasks for process - Start ----\nTask name : Pay Invoice\nTask ID : 104\nTask assigned to : bob\n"
				+ "---- Current tasks for process - End ----\nProcess data : {\"total\":990.5,\"supplier\":\"Acme\"}\n"
				+ "---- Process Details - End ----\n", out );
	}

	@Test
	public void reassignTasksAndTaskSetTheAssignee ( ) throws Exception {
		TaskReassigner reassigner = new TaskReassigner ( "localhost", port, "admin", "admin123" );
		// Reassignment changes only the server's in-memory state, and the list is in taskId order.
		// So 101 and 102 go to carol while 103 keeps bob; then 103 alone moves to alice.
		reassigner.reassignTasks ( "carol", new int[] { 101, 102 }, "HR" );
		assertEquals ( "carol,carol,bob,", assignees ( ) );
		reassigner.reassignTask ( "alice", 103, "HR" );
		assertEquals ( "carol,carol,alice,", assignees ( ) );
	}

	@Test
	public void listHumanServiceDetailsAssignsStartsAndPrintsTheCoach ( ) throws Exception {
		HumanServiceDetailsGetter getter = new HumanServiceDetailsGetter ( "localhost", port, "alice", "alice123" );
		// The coach is expected as the last thing printed, and listing the details is expected to
		// assign task 102 to alice, which the assignee check below confirms.
		String out = printed ( ( ) -> getter.listHumanServiceDetails ( "HR", 102 ) );
		assertTrue ( out, out.endsWith ( "Coach name : Review Expense\nVariables : {\"amount\":80,\"employee\":\"carol\"}\nButtons : [Approve, Reject]\n" ) );
		assertEquals ( "alice,alice,bob,", assignees ( ) );
	}

	@Test( expected = AuthenticationTokenHandlerException.class )
	public void wrongCredentialsAreRefused ( ) throws Exception {
		// The wrong password gets a 401, which the client reports as
		// AuthenticationTokenHandlerException rather than BPMClientException.
		new TasksGetter ( "localhost", port, "alice", "wrong", false, null ).listTasks ( "HR", false );
	}

	@Test( expected = BPMClientException.class )
	public void unknownTaskFails ( ) throws Exception {
		// An unknown task id makes the server answer 404, which the client reports as
		// BPMClientException.
		new HumanServiceDetailsGetter ( "localhost", port, "alice", "alice123" ).listHumanServiceDetails ( "HR", 999 );
	}
}
