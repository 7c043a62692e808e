/*
 * Writes a log line with only the level and message to standard output.
 */
package ibase.utility;

public class BaseLogger {

	public static void log(String level, UserInfoBean userInfo, String source, String message) {
		System.out.println("[" + level + "] " + message);
	}
}
