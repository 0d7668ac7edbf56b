/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Swing helpers.
 */
public class GUIUtil {

	/**
	 * Creates a chooser backed by a JFileChooser. The file may be null, a folder to start in,
	 * or a file to preselect in its folder.
	 */
	public static FileChooser createFileChooser(File file, FileTypeSupport support, final FileOperation operation) {
		final JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (file != null) {
			if (file.isDirectory())
				chooser.setCurrentDirectory(file);
			else
				chooser.setSelectedFile(file.getAbsoluteFile());
		}
		return new FileChooser() {
			@Override
			public void setTitle(String title) {
				chooser.setDialogTitle(title);
			}

			@Override
			public File chooseFile(Component parent) {
				int result = (operation == FileOperation.SAVE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent));
				return (result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null);
			}
		};
	}

}
