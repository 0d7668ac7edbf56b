/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui.swing;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Copies the selected text of a field, or all of it when nothing is selected, to the clipboard.
 */
public class CopyFromTextFieldAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final JTextComponent field;

	public CopyFromTextFieldAction(JTextComponent field) {
		super("Copy");
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = field.getSelectedText();
		if (text == null || text.isEmpty())
			text = field.getText();
		StringSelection selection = new StringSelection(text);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
	}

}
