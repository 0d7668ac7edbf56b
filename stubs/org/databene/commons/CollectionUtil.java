/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public class CollectionUtil {

	/** Returns a new mutable list holding the items. */
	@SafeVarargs
	public static <T> List<T> toList(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	/** Tells whether the collection is null or empty. */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

}
