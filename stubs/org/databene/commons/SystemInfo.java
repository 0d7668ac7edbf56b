/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

import java.io.File;

/**
 * Facts about the running system.
 */
public class SystemInfo {

	/** Returns the current working directory. */
	public static File getCurrentDirFile() {
		return new File(System.getProperty("user.dir"));
	}

	public static String getLineSeparator() {
		return System.lineSeparator();
	}

}
