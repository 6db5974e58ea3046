/*
 * Stand-in for the BPM server, which cannot be had here: serves, under /rest/bpm/wle/v1, the REST
 * calls that stubs/' BPMClientImpl makes, from users, processes and tasks held in memory and loaded
 * from a JSON data file (stubs/bpm-server-data.json). Start: StandInBPMServer <port> <data file>
 */
package bpm.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInBPMServer {

	private static final String ROOT = "/rest/bpm/wle/v1/";

	private final JSONObject users;
	private final JSONObject apps;

	private StandInBPMServer ( JSONObject data ) {
		this.users = data.getJSONObject ( "users" );
		this.apps = data.getJSONObject ( "apps" );
	}

	/*
	 * Starts a server on the port (0 for a free one) with the state in the data file
	 */
	public static HttpServer start ( int port, String dataFile ) throws IOException {
		StandInBPMServer state = new StandInBPMServer ( new JSONObject ( Files.readString ( Paths.get ( dataFile ) ) ) );
		HttpServer server = HttpServer.create ( new InetSocketAddress ( "localhost", port ), 0 );
		server.createContext ( ROOT, state::handle );
		server.start ( );
		return server;
	}

	public static void main ( String[] args ) throws IOException {
		if ( args.length != 2 ) {
			System.out.println ( "usage: <port> <data file>" );
			System.exit ( 0 );
		}
		HttpServer server = start ( Integer.parseInt ( args[0] ), args[1] );
		System.out.println ( "Stand-in BPM server on http://localhost:" + server.getAddress ( ).getPort ( ) + ROOT );
	}

	private static class NotFound extends Exception {
		private static final long serialVersionUID = 1L;

		NotFound ( String message ) {
			super ( message );
		}
	}

	private synchronized void handle ( HttpExchange exchange ) throws IOException {
		int status = 200;
		JSONObject answer;
		try {
			String user = authenticate ( exchange.getRequestHeaders ( ).getFirst ( "Authorization" ) );
			if ( user == null ) {
				status = 401;
				answer = error ( "Wrong user name or password" );
			} else {
				answer = new JSONObject ( ).put ( "status", "200" ).put ( "data", route ( exchange, user ) );
			}
		} catch ( NotFound e ) {
			status = 404;
			answer = error ( e.getMessage ( ) );
		}
		byte[] body = answer.toString ( ).getBytes ( StandardCharsets.UTF_8 );
		exchange.getResponseHeaders ( ).set ( "Content-Type", "application/json" );
		exchange.sendResponseHeaders ( status, body.length );
		try ( OutputStream out = exchange.getResponseBody ( ) ) {
			out.write ( body );
		}
	}

	private static JSONObject error ( String message ) {
		return new JSONObject ( ).put ( "status", "error" ).put ( "Data", new JSONObject ( ).put ( "errorMessage", message ) );
	}

	/*
	 * The user whose HTTP Basic credentials match the data file, or null
	 */
	private String authenticate ( String header ) {
		if ( header == null || !header.startsWith ( "Basic " ) ) {
			return null;
		}
		String[] credentials = new String ( Base64.getDecoder ( ).decode ( header.substring ( 6 ) ), StandardCharsets.UTF_8 ).split ( ":", 2 );
		boolean known = credentials.length == 2 && credentials[1].equals ( users.optString ( credentials[0], null ) );
		return known ? credentials[0] : null;
	}

	private JSONObject route ( HttpExchange exchange, String user ) throws NotFound {
		String[] path = exchange.getRequestURI ( ).getRawPath ( ).substring ( ROOT.length ( ) ).split ( "/", 2 );
		Map<String, String> query = new HashMap<String, String> ( );
		String rawQuery = exchange.getRequestURI ( ).getRawQuery ( );
		for ( String pair : rawQuery == null ? new String[0] : rawQuery.split ( "&" ) ) {
			String[] keyValue = pair.split ( "=", 2 );
			query.put ( keyValue[0], keyValue.length == 2 ? URLDecoder.decode ( keyValue[1], StandardCharsets.UTF_8 ) : "" );
		}
		String id = path.length == 2 ? URLDecoder.decode ( path[1], StandardCharsets.UTF_8 ) : "";
		String method = exchange.getRequestMethod ( );
		if ( path[0].equals ( "service" ) && method.equals ( "POST" ) ) {
			return runService ( id, new JSONObject ( query.getOrDefault ( "params", "{}" ) ), user );
		}
		if ( path[0].equals ( "task" ) ) {
			JSONObject task = findById ( "tasks", "taskId", id );
			if ( method.equals ( "PUT" ) && "assign".equals ( query.get ( "action" ) ) ) {
				task.put ( "assignedTo", user );
				return summary ( task, "taskId", "processId", "name", "assignedTo" );
			}
			if ( method.equals ( "PUT" ) && "start".equals ( query.get ( "action" ) ) ) {
				JSONObject actions = new JSONObject ( ).put ( "str", task.optJSONArray ( "actions" ) );
				return new JSONObject ( ).put ( "return", new JSONObject ( ).put ( "key", id ).put ( "step", task.getString ( "step" ) ).put ( "actions", actions ) );
			}
			if ( method.equals ( "GET" ) ) {
				return new JSONObject ( ).put ( "data", new JSONObject ( ).put ( "variables", task.getJSONObject ( "variables" ) ) );
			}
		}
		if ( path[0].equals ( "process" ) && method.equals ( "GET" ) ) {
			return summary ( findById ( "processes", "processId", id ), "processId", "name", "executionState" );
		}
		throw new NotFound ( "No such resource: " + method + " " + exchange.getRequestURI ( ) );
	}

	/*
	 * Runs a service named <app acronym>@<service name> with its arguments
	 */
	private JSONObject runService ( String serviceName, JSONObject arguments, String user ) throws NotFound {
		String[] appAndService = serviceName.split ( "@", 2 );
		JSONObject app = apps.optJSONObject ( appAndService[0] );
		if ( appAndService.length != 2 || app == null ) {
			throw new NotFound ( "No such app or service: " + serviceName );
		}
		JSONArray tasks = app.getJSONArray ( "tasks" );
		JSONArray items = new JSONArray ( );
		switch ( appAndService[1] ) {
		case "Get Tasks for User Wrapper":
			boolean adminView = "admin-view".equals ( arguments.optString ( "searchType" ) );
			for ( int i = 0; i < tasks.length ( ); i++ ) {
				JSONObject task = tasks.getJSONObject ( i );
				String assignedTo = task.getString ( "assignedTo" );
				boolean kept = adminView || assignedTo.isEmpty ( ) || assignedTo.equals ( user );
				for ( String key : arguments.keySet ( ) ) {
					kept &= key.equals ( "searchType" ) || !task.has ( key ) || String.valueOf ( task.get ( key ) ).equals ( String.valueOf ( arguments.get ( key ) ) );
				}
				if ( kept ) {
					items.put ( summary ( task, "name", "taskId", "processId", "assignedTo" ) );
				}
			}
			return listOf ( "tasks", items );
		case "Get Processes Wrapper":
			JSONArray processes = app.getJSONArray ( "processes" );
			for ( int i = 0; i < processes.length ( ); i++ ) {
				JSONObject process = processes.getJSONObject ( i );
				JSONObject item = summary ( process, "processId", "name", "status", "dueDate", "processData" );
				JSONArray currentTasks = new JSONArray ( );
				for ( int j = 0; j < tasks.length ( ); j++ ) {
					if ( tasks.getJSONObject ( j ).getInt ( "processId" ) == process.getInt ( "processId" ) ) {
						currentTasks.put ( summary ( tasks.getJSONObject ( j ), "name", "taskId", "assignedTo" ) );
					}
				}
				if ( !currentTasks.isEmpty ( ) ) {
					item.put ( "currentTasks", new JSONObject ( ).put ( "items", currentTasks ) );
				}
				items.put ( item );
			}
			return listOf ( "processes", items );
		case "Reassign Tasks Wrapper":
			return reassign ( arguments.getJSONArray ( "taskIds" ), arguments.getString ( "userid" ) );
		case "Reassign Task Wrapper":
			return reassign ( new JSONArray ( ).put ( arguments.get ( "taskId" ) ), arguments.getString ( "userid" ) );
		default:
			throw new NotFound ( "No such service: " + serviceName );
		}
	}

	private JSONObject reassign ( JSONArray taskIds, String userid ) throws NotFound {
		for ( int i = 0; i < taskIds.length ( ); i++ ) {
			findById ( "tasks", "taskId", String.valueOf ( taskIds.get ( i ) ) ).put ( "assignedTo", userid );
		}
		return new JSONObject ( ).put ( "data", new JSONObject ( ).put ( "taskIds", taskIds ).put ( "userid", userid ) );
	}

	private static JSONObject listOf ( String name, JSONArray items ) {
		return new JSONObject ( ).put ( "data", new JSONObject ( ).put ( name, new JSONObject ( ).put ( "items", items ) ) );
	}

	private static JSONObject summary ( JSONObject source, String... keys ) {
		JSONObject copy = new JSONObject ( );
		for ( String key : keys ) {
			copy.put ( key, source.get ( key ) );
		}
		return copy;
	}

	/*
	 * The task or process of any app whose id field, read as text, equals id
	 */
	private JSONObject findById ( String kind, String idField, String id ) throws NotFound {
		for ( String appName : apps.keySet ( ) ) {
			JSONArray items = apps.getJSONObject ( appName ).getJSONArray ( kind );
			for ( int i = 0; i < items.length ( ); i++ ) {
				if ( String.valueOf ( items.getJSONObject ( i ).get ( idField ) ).equals ( id ) ) {
					return items.getJSONObject ( i );
				}
			}
		}
		throw new NotFound ( "No such " + kind.substring ( 0, kind.length ( ) - 1 ) + ": " + id );
	}
}
