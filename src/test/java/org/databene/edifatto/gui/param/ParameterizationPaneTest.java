package org.databene.edifatto.gui.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.databene.edifatto.Edifatto;
import org.databene.edifatto.gui.EdiItemRenderer;
import org.databene.edifatto.gui.EdifattoColors;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.gui.browse.InterchangeTreeTable;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests job 18: the {@link ParameterizationPane}'s double-clicks and its Delete popup, shown in a
 * frame on the sample file. Needs a display (Xvfb).
 */
public class ParameterizationPaneTest {

	private Interchange original;
	private ParameterizationPane pane;
	private InterchangeTreeTable tree;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		original = Edifatto.parseEdiFile("IFTDGN_1.edi");
		onEDT(() -> {
			pane = new ParameterizationPane();
			pane.setInterchange(original);
			tree = (InterchangeTreeTable) ((JScrollPane) pane.getComponent(0)).getViewport().getView();
			frame = new JFrame("test");
			frame.add(pane);
			frame.setSize(1000, 700);
			frame.setVisible(true);
			tree.expandAll();
		});
	}

	@After
	public void tearDown() throws Exception {
		onEDT(() -> frame.dispose());
	}

	@Test
	public void testDoubleClickOnGroup() throws Exception {
		SegmentGroup group = (SegmentGroup) firstSegment("NAD").getParent();
		Rectangle cell = cellOf(group, 2);
		doubleClick(cell.x + 5, cell.y + cell.height / 2);
		assertTrue(ParameterizationHelper.isParameterized(group));
		assertTrue(tree.getValueAt(rowOf(group), 0).toString().contains("(" + ParameterizationHelper.getPropertyName(group) + ")"));
		doubleClick(cell.x + 5, cell.y + cell.height / 2);
		assertFalse(ParameterizationHelper.isParameterized(group));
	}

	@Test
	public void testDoubleClickOnComponentText() throws Exception {
		Segment nad = firstSegment("NAD");
		Component partyId = ((Composite) nad.getChild(1)).getChild(0); // SHIPPER01
		Rectangle cell = cellOf(nad, 1);
		EdiItemRenderer layout = new EdiItemRenderer(nad);
		int x = 0;
		while (layout.getEdiComponentAt(x) != partyId)
			assertTrue("SHIPPER01 not found in the text", ++x < cell.width);
		int y = cell.y + cell.height / 2;
		doubleClick(cell.x + 1, y); // on the tag
		assertFalse(ParameterizationHelper.isParameterized(partyId));
		doubleClick(cell.x + x + 1, y);
		assertTrue(ParameterizationHelper.isParameterized(partyId));
		assertTrue(orangeIsPaintedAt(rowOf(nad), x + 1, x + 30));
		doubleClick(cell.x + x + 1, y);
		assertFalse(ParameterizationHelper.isParameterized(partyId));
		assertFalse(orangeIsPaintedAt(rowOf(nad), x + 1, x + 30));
	}

	@Test
	public void testDelete() throws Exception {
		Segment dtm = firstSegment("DTM");
		assertNotSame(original, pane.getInterchange());
		EdiGroup message = (EdiGroup) dtm.getParent();
		int childCount = message.getChildCount();
		int row = rowOf(dtm);
		Rectangle cell = cellOf(dtm, 2);
		onEDT(() -> {
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
					InputEvent.BUTTON3_DOWN_MASK, cell.x + 5, cell.y + 5, 1, true, MouseEvent.BUTTON3));
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			JMenuItem delete = (JMenuItem) ((JPopupMenu) path[0]).getComponent(0);
			assertEquals("Delete", delete.getText());
			delete.doClick();
		});
		assertNull(dtm.getParent());
		assertEquals(childCount - 1, message.getChildCount());
		assertNotSame(dtm, tree.itemAtRow(row));
		assertTrue(pane.getInterchange().isModified());
		assertFalse(original.isModified());
		EdiGroup originalMessage = (EdiGroup) original.getChild(1);
		assertEquals(childCount, originalMessage.getChildCount());
		assertEquals("DTM", ((Segment) originalMessage.getChild(2)).getTag());
	}

	// private helpers -------------------------------------------------------------------------------------------------

	private static void onEDT(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	private Segment firstSegment(String tag) {
		for (int row = 0; row < tree.getRowCount(); row++) {
			EdiItem item = tree.itemAtRow(row);
			if (item instanceof Segment && ((Segment) item).getTag().equals(tag))
				return (Segment) item;
		}
		throw new AssertionError("No " + tag + " row");
	}

	private int rowOf(EdiItem item) {
		return tree.getRowForPath(InterchangeTreeTable.pathOfItem(item));
	}

	private Rectangle cellOf(EdiItem item, int column) {
		return tree.getCellRect(rowOf(item), column, true);
	}

	private void doubleClick(int x, int y) throws Exception {
		onEDT(() -> tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
				0, x, y, 2, false, MouseEvent.BUTTON1)));
	}

	/**
	 * Paints the text cell of the row as the table does and looks for ORANGE pixels between x1 and x2.
	 */
	private boolean orangeIsPaintedAt(int row, int x1, int x2) throws Exception {
		Rectangle cell = tree.getCellRect(row, 1, false);
		BufferedImage image = new BufferedImage(cell.width, cell.height, BufferedImage.TYPE_INT_RGB);
		onEDT(() -> {
			java.awt.Component renderer = tree.prepareRenderer(tree.getCellRenderer(row, 1), row, 1);
			renderer.setBounds(0, 0, cell.width, cell.height);
			Graphics g = image.getGraphics();
			renderer.paint(g);
			g.dispose();
		});
		Color orange = EdifattoColors.ORANGE;
		for (int x = x1; x < x2; x++)
			for (int y = 0; y < cell.height; y++)
				if (image.getRGB(x, y) == orange.getRGB())
					return true;
		return false;
	}

}
