/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

/**
 * Argument checks.
 */
public class Assert {

	/** Throws an IllegalArgumentException naming the argument when it is null. */
	public static void notNull(Object object, String name) {
		if (object == null)
			throw new IllegalArgumentException(name + " must not be null");
	}

}
