/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

/**
 * Which kinds of entries a file chooser accepts.
 */
public enum FileTypeSupport {
	filesOnly
}
