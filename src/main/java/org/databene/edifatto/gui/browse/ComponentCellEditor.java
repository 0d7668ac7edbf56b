/*
 * Edits table cells in a text field that offers a copy-and-paste popup menu. The constructor lets
 * DefaultCellEditor own the text field and keeps a reference to it. It then attaches a mouse
 * listener that builds a fresh menu each time the platform's popup trigger fires.
 */
package org.databene.edifatto.gui.browse;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.databene.commons.ui.swing.CopyFromTextFieldAction;
import org.databene.commons.ui.swing.PasteToTextFieldAction;

public class ComponentCellEditor extends DefaultCellEditor {

	private static final long serialVersionUID = 1L;
	
	private JTextField textField;

	public ComponentCellEditor() {
		super(new JTextField());
		textField = (JTextField) getComponent();
		setUpPopup();
	}
	
	private void setUpPopup() {
		MouseListener ml = new MouseAdapter() {
			
			@Override
			public void mousePressed(MouseEvent evt) {
				// The trigger is checked on both press and release because platforms differ in
				// which of the two events is the popup trigger.
				handleClick(evt);
			}

			@Override
			public void mouseReleased(MouseEvent evt) {
				handleClick(evt);
			}
			
			private void handleClick(MouseEvent evt) {
				if (evt.isPopupTrigger())
					showPopup(evt.getPoint());
			}

			private void showPopup(Point p) {
				JPopupMenu popup = new JPopupMenu();
				popup.add(new CopyFromTextFieldAction(textField));
				popup.add(new PasteToTextFieldAction(textField));
				// The menu opens at the click point, in coordinates relative to the text field.
				popup.show(textField, p.x, p.y);
			}
		};
		textField.addMouseListener(ml);
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
			int column) {
		return super.getTableCellEditorComponent(table, value, isSelected, row, column);
	}

}
