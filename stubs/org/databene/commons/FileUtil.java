/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

/**
 * File name helpers.
 */
public class FileUtil {

	/** Tells whether the name ends with ".xml", case ignored. */
	public static boolean isXMLFile(String uri) {
		return StringUtil.endsWithIgnoreCase(uri, ".xml");
	}

}
