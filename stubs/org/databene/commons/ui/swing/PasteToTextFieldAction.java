/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons.ui.swing;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.text.JTextComponent;

/**
 * Pastes the clipboard content into a text field.
 */
public class PasteToTextFieldAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private final JTextComponent field;

	public PasteToTextFieldAction(JTextComponent field) {
		super("Paste");
		this.field = field;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		field.paste();
	}

}
