/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

/**
 * String helpers.
 */
public class StringUtil {

	/** Tells whether the text ends with the suffix, case ignored. */
	public static boolean endsWithIgnoreCase(String text, String suffix) {
		if (text == null || suffix == null)
			return false;
		return text.regionMatches(true, text.length() - suffix.length(), suffix, 0, suffix.length());
	}

}
