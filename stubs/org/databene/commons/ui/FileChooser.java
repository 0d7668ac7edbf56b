/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

import java.awt.Component;
import java.io.File;

/**
 * A dialog for picking one file.
 */
public interface FileChooser {

	void setTitle(String title);

	/** Shows the dialog and returns the chosen file, or null on Cancel. */
	File chooseFile(Component parent);

}
