package org.databene.edifatto.util;

/**
 * Common interface of all items that hold children.
 */
public interface Parent<E> {

	int getChildCount();

	/**
	 * The index runs from 0 to getChildCount() - 1.
	 */
	E getChild(int index);

}
