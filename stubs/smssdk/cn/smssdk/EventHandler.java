/*
 * Stand-in for the EventHandler of the MobTech SMS SDK (cn.smssdk), which is not served and whose
 * SMS sending is a sign-in service. Only what RegisterAndForgetActivity uses: SMSSDK calls
 * afterEvent with the event, the result (SMSSDK.RESULT_COMPLETE or RESULT_ERROR) and the data (a
 * Throwable on an error).
 */
package cn.smssdk;

public class EventHandler {

	public void afterEvent(int event, int result, Object data) {
	}
}
