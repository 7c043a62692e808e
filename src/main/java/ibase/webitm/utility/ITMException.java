/*
 * Checked exception that carries another exception as its cause.
 */
package ibase.webitm.utility;

public class ITMException extends Exception {

	public ITMException(Exception e) {
		super(e);
	}
}
