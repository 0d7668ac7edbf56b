/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

/**
 * What a desktop application offers to the platform's application menu.
 */
public interface JavaApplication {

	/** Returns the classpath resource of the application icon, or null. */
	String iconPath();

	void about();

	boolean supportsPreferences();

	void preferences();

	void exit();

}
