/*
 * Starts the GUI: sets the native look and feel, takes the file from the arguments or a chooser,
 * builds the window, opens the file and only then shows the window. Any failure is logged and
 * shown in an error dialog.
 */
package org.databene.edifatto.gui;

import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.databene.commons.ui.ApplicationUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main class of the Edifatto GUI.
 */
public class EdifattoGUIMain {

	private static final Logger LOGGER = LoggerFactory.getLogger(EdifattoGUIMain.class);
	
	public static void main(String[] args) throws IOException {
		ApplicationUtil.prepareNativeLAF("EdifattoGUI");
		// The chooser, if used, starts in the most recently used folder.
		String uri = EdifattoGUIUtil.chooseUrl(args, EdifattoGUIUtil.getMostRecentFolder(), null);
		try {
			EdifattoGUI gui = new EdifattoGUI();
			ApplicationUtil.configureApplication(gui);
			gui.openFile(new File(uri));
			gui.setVisible(true);
		} catch (Exception e) {
			LOGGER.error("Error opening the application with file " + uri, e);
			JOptionPane.showMessageDialog(null, e, "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

}
