package org.databene.edifatto.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Answers the next modal dialogs from a background thread, as a user would: a file chooser with
 * the given file, or Cancel for null, an option pane with the given option. Keeps what each
 * dialog showed: a chooser's title and folder, an option pane's message.
 */
public class DialogAnswer extends Thread {

	private final Object[] answers;
	private final List<String> texts = new ArrayList<String>();

	/**
	 * The thread starts at once. It must be made before the action that opens a modal dialog,
	 * because that action blocks until the dialog closes. As a daemon, it cannot keep the JVM
	 * alive if a dialog never shows.
	 */
	public DialogAnswer(Object... answers) {
		this.answers = answers;
		setDaemon(true);
		start();
	}

	@Override
	public void run() {
		try {
			// Polls every 50 ms, at most 200 times (about 10 s). It stops once every answer is
			// used, since each answered dialog adds one text.
			for (int i = 0; i < 200 && texts.size() < answers.length; i++) {
				Thread.sleep(50);
				// Swing components are touched only on the event thread, which keeps running
				// events while a modal dialog is open.
				SwingUtilities.invokeAndWait(this::answerShowingDialog);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Waits until all dialogs are answered and returns what they showed. */
	public List<String> texts() throws InterruptedException {
		// Gives up after 15 s, so a dialog that never showed leaves fewer texts than answers.
		join(15000);
		return texts;
	}

	private void answerShowingDialog() {
		for (Window window : Window.getWindows()) {
			if (!(window instanceof JDialog) || !window.isShowing())
				continue;
			Object answer = answers[texts.size()];
			JFileChooser chooser = find(window, JFileChooser.class);
			JOptionPane optionPane = find(window, JOptionPane.class);
			if (chooser != null) {
				texts.add(chooser.getDialogTitle() + " in " + chooser.getCurrentDirectory());
				if (answer != null) {
					chooser.setSelectedFile((File) answer);
					chooser.approveSelection();
				} else
					chooser.cancelSelection();
			} else if (optionPane != null) {
				texts.add(String.valueOf(optionPane.getMessage()));
				optionPane.setValue(answer);
			}
			// Only one dialog is answered per pass. A dialog with neither a chooser nor an option
			// pane adds no text and is seen again on the next pass.
			return;
		}
	}

	/**
	 * Depth-first search that also matches the component itself. Returns null when nothing
	 * matches.
	 */
	public static <T> T find(Component component, Class<T> type) {
		if (type.isInstance(component))
			return type.cast(component);
		if (component instanceof Container)
			for (Component child : ((Container) component).getComponents()) {
				T result = find(child, type);
				if (result != null)
					return result;
			}
		return null;
	}

}
