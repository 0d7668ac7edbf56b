/*
 * Shows a ParameterizationPane for the parsed sample in a visible 1000x700 frame and sends
 * synthetic mouse events straight to its tree table. A double-click toggles parameterization of a
 * segment group, or of the component under the pointer. A right-button press opens a popup whose
 * first item deletes the item on that row. The pane holds a copy of the interchange, so a deletion
 * leaves the parsed original intact. The frame must be showing and the tree expanded for cell
 * rectangles to have real positions.
 */
package org.databene.edifatto.gui.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.databene.edifatto.Edifatto;
import org.databene.edifatto.gui.DialogAnswer;
import org.databene.edifatto.gui.EdiItemRenderer;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.gui.browse.InterchangeTreeTable;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Message;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the double-clicks and the Delete popup of the {@link ParameterizationPane}, in a frame.
 */
public class ParameterizationPaneTest {

	private Interchange original;
	private ParameterizationPane pane;
	private InterchangeTreeTable tree;
	private JFrame frame = new JFrame();

	@Before
	public void setUp() throws Exception {
		// Kept so that the pane's copy can be compared against it after a deletion.
		original = Edifatto.parseEdiFile("IFTDGN_1.edi");
		pane = new ParameterizationPane();
		pane.setInterchange(original);
		tree = DialogAnswer.find(pane, InterchangeTreeTable.class);
		frame.add(pane);
		frame.setSize(1000, 700);
		frame.setVisible(true);
		tree.expandAll();
	}

	@After
	public void tearDown() {
		frame.dispose();
	}

	@Test
	public void testDoubleClickTogglesGroupAndComponent() {
		Message message = (Message) pane.getInterchange().getChild(1);
		SegmentGroup group = (SegmentGroup) message.getChild(4);
		Rectangle cell = cellOf(group, 2);
		// Double-clicking column 2 of a group row toggles the group as a whole.
		dispatch(MouseEvent.MOUSE_CLICKED, cell.x + 5, cell.y + 5, 2, false);
		assertTrue(ParameterizationHelper.isParameterized(group));
		Segment nad = (Segment) group.getChild(0);
		Component partyId = ((Composite) nad.getChild(1)).getChild(0);
		cell = cellOf(nad, 1);
		int x = 0;
		// Steps x from 0 until a renderer for the NAD row maps that pixel to the party ID
		// component. This gives the click offset inside the content cell.
		while (new EdiItemRenderer(nad).getEdiComponentAt(x) != partyId)
			x++;
		dispatch(MouseEvent.MOUSE_CLICKED, cell.x + x, cell.y + 5, 2, false);
		assertTrue(ParameterizationHelper.isParameterized(partyId));
		// A second double-click on the same spot toggles the component back.
		dispatch(MouseEvent.MOUSE_CLICKED, cell.x + x, cell.y + 5, 2, false);
		assertFalse(ParameterizationHelper.isParameterized(partyId));
	}

	@Test
	public void testDeleteRemovesFromTheCopyOnly() {
		Segment dtm = (Segment) ((Message) pane.getInterchange().getChild(1)).getChild(2);
		Rectangle cell = cellOf(dtm, 2);
		// A press marked as popup trigger, with button 3, opens the popup. The popup is then the
		// first element of the menu selection path.
		dispatch(MouseEvent.MOUSE_PRESSED, cell.x + 5, cell.y + 5, 1, true);
		JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
		((JMenuItem) popup.getComponent(0)).doClick();
		assertNull(dtm.getParent());
		// The copy loses its DTM, while the original still has DTM at message index 2.
		assertEquals("DTM", ((Message) original.getChild(1)).getChild(2).getName());
	}

	private Rectangle cellOf(EdiItem item, int column) {
		return tree.getCellRect(tree.getRowForPath(InterchangeTreeTable.pathOfItem(item)), column, true);
	}

	private void dispatch(int id, int x, int y, int clickCount, boolean popupTrigger) {
		// The modifier mask and button follow the flag: button 3 for a popup, button 1 otherwise.
		tree.dispatchEvent(new MouseEvent(tree, id, System.currentTimeMillis(), popupTrigger ? InputEvent.BUTTON3_DOWN_MASK : 0,
				x, y, clickCount, popupTrigger, popupTrigger ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
	}

}
