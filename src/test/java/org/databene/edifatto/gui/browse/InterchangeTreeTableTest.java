package org.databene.edifatto.gui.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.databene.edifatto.Edifatto;
import org.databene.edifatto.gui.EdiItemRenderer;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Tests the {@link InterchangeTreeTable} on the sample file IFTDGN_1.edi. Needs a display (Xvfb).
 */
public class InterchangeTreeTableTest {

	private Interchange interchange;
	private InterchangeTreeTable tree;
	private JFrame frame;

	@Before
	public void setUp() throws Exception {
		interchange = Edifatto.parseEdiFile("IFTDGN_1.edi");
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				tree = new InterchangeTreeTable(interchange);
				tree.expandAll();
			}
		});
	}

	@After
	public void tearDown() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				for (Window window : Window.getWindows())
					window.dispose();
			}
		});
	}

	@Test
	public void testContent() {
		assertRow("Interchange", "", "Interchange", 0);
		int nadRow = rowOf(firstSegment("NAD"));
		assertRow("NAD", "NAD+CZ+SHIPPER01::92++Sample Shipping Ltd?'s+", "Name and address", nadRow);
		assertRow("3035", "CZ", "Party qualifier", nadRow + 1);
		assertRow("C082", "SHIPPER01::92", "Party identification details", nadRow + 2);
		assertRow("3039", "SHIPPER01", "Party id. identification", nadRow + 3);
		assertRow("IFTDGN", "", "Dangerous goods notification", rowOf(firstSegment("UNH").getParent()));
		assertTrue(tree.prepareRenderer(tree.getCellRenderer(nadRow, 1), nadRow, 1) instanceof EdiItemRenderer);
	}

	@Test
	public void testRuleViolation() throws Exception {
		final Component qualifier = (Component) firstSegment("NAD").getChild(0);
		final int row = rowOf(qualifier);
		final AtomicBoolean dialogShown = new AtomicBoolean();
		// closes the error message that the refused edit shows
		Timer closer = new Timer(100, evt -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing()) {
					dialogShown.set(true);
					window.dispose();
				}
		});
		closer.start();
		try {
			SwingUtilities.invokeAndWait(() -> tree.setValueAt("TOOLONG", row, 1));
		} finally {
			closer.stop();
		}
		assertTrue(dialogShown.get());
		assertEquals("CZ", qualifier.getValue());
		assertFalse(interchange.isModified());
		tree.setFaultTolerant(true);
		final AtomicBoolean segmentRowUpdated = new AtomicBoolean();
		tree.getModel().addTableModelListener(evt -> {
			if (evt.getFirstRow() <= row - 1 && row - 1 <= evt.getLastRow())
				segmentRowUpdated.set(true);
		});
		SwingUtilities.invokeAndWait(() -> tree.setValueAt("TOOLONG", row, 1));
		SwingUtilities.invokeAndWait(() -> { }); // lets the tree table pass on its delayed events
		assertEquals("TOOLONG", qualifier.getValue());
		assertTrue(interchange.isModified());
		assertTrue(tree.getValueAt(row - 1, 1).toString().startsWith("NAD+TOOLONG+"));
		assertTrue(segmentRowUpdated.get());
	}

	@Test
	public void testFind() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			frame = new JFrame("test");
			frame.add(new JScrollPane(tree));
			frame.setSize(600, 400);
			frame.setVisible(true);
			Action find = tree.getActionMap().get("find");
			assertNotNull(find);
			find.actionPerformed(null);
		});
		boolean findWindowShown = false;
		for (int i = 0; i < 50 && !findWindowShown; i++) {
			Thread.sleep(100);
			for (Window window : Window.getWindows())
				if (window != frame && window.isShowing())
					findWindowShown = true;
		}
		assertTrue(findWindowShown);
	}

	// private helpers -------------------------------------------------------------------------------------------------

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

	private void assertRow(String name, String textPrefix, String documentation, int row) {
		assertEquals(name, tree.getValueAt(row, 0));
		assertTrue(tree.getValueAt(row, 1) + " should start with " + textPrefix,
				tree.getValueAt(row, 1).toString().startsWith(textPrefix));
		assertEquals(documentation, tree.getValueAt(row, 2));
	}

}
