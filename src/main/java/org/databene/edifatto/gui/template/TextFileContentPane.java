/*
 * Displays text content read-only in a scrollable, monospaced text area.
 */
package org.databene.edifatto.gui.template;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class TextFileContentPane extends JPanel {

    private static final long serialVersionUID = 1L;
    private JTextArea textArea;

    public TextFileContentPane() {
        super(new BorderLayout());
        textArea = new JTextArea();
        // Keeps the size of the platform's text-field font but switches to a monospaced face so
        // that columns line up.
        textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, UIManager.getFont("TextField.font").getSize()));
        textArea.setEditable(false);
        add(new JScrollPane(textArea), BorderLayout.CENTER);
    }

    public void setText(String text) {
        textArea.setText(text);
        // Resetting the caret to 0 keeps the view at the start of the new text rather than at its
        // end.
        textArea.setCaretPosition(0);
    }

}
