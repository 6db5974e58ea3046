package cio.bpm.client.utils;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

public class BPMClientHelperTest {

	@Test
	public void parseResumeDetailsReadsCoachVariablesAndButtons ( ) throws Exception {
		BPMClientHelper helper = new BPMClientHelper ( null );
		JSONObject atCoach = new JSONObject ( "{\"data\":{\"step\":\"Approve\",\"data\":{\"amount\":50},\"actions\":[\"OK\",\"Reject\"]}}" );
		assertEquals ( "Coach name : Approve\nVariables : {\"amount\":50}\nButtons : [OK, Reject]", helper.parseResumeDetails ( atCoach ).toString ( ) );
		JSONObject atEnd = new JSONObject ( "{\"data\":{\"step\":\"End\",\"data\":{}}}" );
		assertEquals ( "Coach name : End\nVariables : {}\nButtons : null", helper.parseResumeDetails ( atEnd ).toString ( ) );
	}
}
