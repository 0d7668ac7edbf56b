/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;

import javax.swing.JFrame;

/**
 * Swing window helpers.
 */
public class SwingUtil {

	/** Moves the window to the centre of the screen. */
	public static void center(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		window.setLocation((screen.width - window.getWidth()) / 2, (screen.height - window.getHeight()) / 2);
	}

	/** Shows the component in a new packed and centred frame that is disposed on close. */
	public static JFrame showInFrame(Component component, String title) {
		JFrame frame = new JFrame(title);
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(component, BorderLayout.CENTER);
		frame.pack();
		center(frame);
		frame.setVisible(true);
		return frame;
	}

}
