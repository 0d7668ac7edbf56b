package org.databene.edifatto.util;

import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;

/**
 * Utility methods for EDI items.
 */
public class EdiUtil {

	public static EdiItem getRoot(EdiItem item) {
		// The item must not be null; an item without a parent is its own root.
		while (item.getParent() != null)
			item = item.getParent();
		return item;
	}

	/**
	 * Creates a deep copy of the interchange with definitions and tags.
	 */
	public static Interchange copyOf(Interchange interchange) {
		// The copy has no parent, even when the interchange has one.
		return interchange.copy();
	}

}
