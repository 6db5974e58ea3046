package cio.bpm.client.utils;

import java.util.Arrays;

import org.json.JSONObject;

/*
 * The state of a human service at a coach: the coach name, its variables and its buttons
 * (null at the "End" step).
 */
public class HumanServiceDetails {

		private String coachName;
		private JSONObject variables;
		private String[] buttons;

		public HumanServiceDetails(String coachName, JSONObject variables, String[] buttons) {
			this.coachName = coachName;
			this.variables = variables;
			this.buttons = buttons;
		}

		public String toString ( ) {
			return "Coach name : " + coachName + "\nVariables : " + variables + "\nButtons : " + Arrays.toString ( buttons );
		}
}
