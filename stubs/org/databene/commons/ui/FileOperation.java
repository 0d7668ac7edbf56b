/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

/**
 * Whether a file chooser opens or saves.
 */
public enum FileOperation {
	OPEN, SAVE
}
