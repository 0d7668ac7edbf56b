/*
 * Drives EdifattoGUI through its menu actions and toolbar buttons as a user would. Each action
 * that opens modal dialogs is preceded by a DialogAnswer, which answers those dialogs and records
 * their text. The tests then check the window title, the visible panes, the edited model and the
 * files written. Each test begins with a fresh window showing a copy of IFTDGN_1.edi in a
 * temporary folder, and tearDown disposes every frame so that no window outlives its test. The
 * helpers find menu items by menu and item text, find toolbar buttons by text or tooltip, and
 * reach fixed items of the sample by child index.
 */
package org.databene.edifatto.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

import org.databene.commons.file.FileHistory;
import org.databene.edifatto.gui.browse.ComponentCellEditor;
import org.databene.edifatto.gui.browse.InterchangeBrowserPane;
import org.databene.edifatto.gui.browse.InterchangeTreeTable;
import org.databene.edifatto.gui.param.ParameterizationPane;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Message;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the jobs of the main window as a user does, from menus and buttons, answering its dialogs.
 */
public class EdifattoGUITest {

	/**
	 * Each interchange holds one message of three segments, UNH, BGM and UNT, so UNT+3 matches its
	 * count. The two differ only in control reference and in document number, DGN1 against DGN2.
	 */
	private static final String TWO_INTERCHANGES = "UNB+UNOA:2+S+R+161031:1200+1'UNH+1+IFTDGN:D:96B:UN'BGM+359+DGN1+9'UNT+3+1'UNZ+1+1'\n"
			+ "UNB+UNOA:2+S+R+161031:1200+2'UNH+1+IFTDGN:D:96B:UN'BGM+359+DGN2+9'UNT+3+1'UNZ+1+2'";

	/**
	 * Gives each test an empty folder that is removed afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File file;
	private EdifattoGUI gui;

	@Before
	public void setUp() throws IOException {
		// Works on a copy, so that saving tests overwrite the copy and never the sample itself.
		file = copy("IFTDGN_1.edi", read("IFTDGN_1.edi"));
		gui = new EdifattoGUI();
		gui.openFile(file);
	}

	@After
	public void tearDown() {
		// Frame.getFrames also returns frames opened by main methods during a test.
		for (Frame frame : Frame.getFrames())
			frame.dispose();
	}

	@Test
	public void testStartWithFile() throws Exception {
		// The window from setUp is never made visible here, so the only visible EdifattoGUI found
		// below is the one that main opened.
		EdifattoGUIMain.main(new String[] { file.getPath() });
		EdifattoGUI started = null;
		for (Frame frame : Frame.getFrames())
			if (frame instanceof EdifattoGUI && frame.isVisible())
				started = (EdifattoGUI) frame;
		assertEquals("IFTDGN_1.edi", started.getTitle());
		assertTrue(started.getPane(InterchangeBrowserPane.class).isVisible());
	}

	@Test
	public void testStartWithoutArgumentChoosesInRecentFolder() throws Exception {
		// Started before the call, because chooseUrl blocks on the modal file chooser until the
		// answer thread selects the file.
		DialogAnswer answer = new DialogAnswer(file);
		assertEquals(file.getPath(), EdifattoGUIUtil.chooseUrl(new String[0], folder.getRoot(), null));
		// DialogAnswer records a chooser as its title, then " in ", then its current folder, which
		// shows that the given folder was used.
		assertEquals("Choose Edifact File in " + folder.getRoot(), answer.texts().get(0));
	}

	@Test
	public void testOpenListsInterchangesAndWarnsOfSyntaxErrors() throws Exception {
		// Lowers the second UNT count from 3 to 2, so that a count error is reported for that
		// interchange.
		File two = copy("two.edi", TWO_INTERCHANGES.replace("UNT+3+1'UNZ+1+2", "UNT+2+1'UNZ+1+2"));
		// The answers go in dialog order: the chooser gets the file, then the warning pane gets
		// OK. Index 1 therefore holds the warning text.
		List<String> texts = run("File", "Open", two, JOptionPane.OK_OPTION);
		assertTrue(texts.get(1), texts.get(1).contains("UNT segment count 2 does not match the 3 segments"));
		InterchangeList list = DialogAnswer.find(gui.getContentPane(), InterchangeList.class);
		assertEquals(2, list.getModel().getSize());
		// The renderer numbers interchanges from 1, so list index 1 shows Interchange#2.
		assertEquals("Interchange#2", ((JLabel) list.getCellRenderer().getListCellRendererComponent(list, null, 1, false, false)).getText());
		assertEquals("two.edi", gui.getTitle());
	}

	@Test
	public void testOpenRecentIsKeptAcrossRuns() throws Exception {
		// Opening the file in setUp has already put it at the top of the recent list.
		JMenu recent = (JMenu) menuItem("File", "Open Recent");
		assertEquals("IFTDGN_1.edi", recent.getItem(0).getText());
		EdifattoGUIUtil.saveFileHistory();
		// A FileHistory built with the same class, size and flag reads back what saveFileHistory
		// stored.
		assertEquals(file, new FileHistory(EdifattoGUI.class, 10, true).getFiles()[0]);
	}

	@Test
	public void testSaveWritesWithoutLineBreaksAndClearsModifiedFlag() throws Exception {
		InterchangeTreeTable tree = gui.getPane(InterchangeBrowserPane.class).getTree();
		// An edit made through the tree table model, in column 1, marks the interchange as
		// modified, and the title shows this.
		tree.getTreeTableModel().setValueAt("New Shipping Ltd", partyName(gui.getSelectedInterchange()), 1);
		assertEquals("IFTDGN_1.edi [modified]", gui.getTitle());
		run("File", "Save");
		// The sample holds the name with its release character, as "?'s". After the edit, the
		// saved file must equal the sample with only that text replaced.
		assertEquals(read("IFTDGN_1.edi").replace("Sample Shipping Ltd?'s", "New Shipping Ltd"), read(file.getPath()));
		assertFalse(gui.getSelectedInterchange().isModified());
	}

	@Test
	public void testSaveAsMakesTheChosenFileCurrent() throws Exception {
		File target = new File(folder.getRoot(), "copy.edi");
		// The answer is the file for the save chooser. Saving as switches the window's current
		// file to the target.
		run("File", "Save as", target);
		assertEquals(target, gui.getFile());
		assertEquals(read("IFTDGN_1.edi"), read(target.getPath()));
	}

	@Test
	public void testExportWithLineBreaks() throws Exception {
		File target = new File(folder.getRoot(), "lines.edi");
		run("File", "Export with line breaks", target);
		List<String> lines = Files.readAllLines(target.toPath());
		// Every segment gets its own line, so the sample's segments give 14 lines, with UNH on the
		// third.
		assertEquals(14, lines.size());
		assertEquals("UNH+1+IFTDGN:D:96B:UN'", lines.get(2));
	}

	@Test
	public void testExportAsXmlEdifactWarnsAndReadsBack() throws Exception {
		gui.openFile(copy("two.edi", TWO_INTERCHANGES));
		File target = new File(folder.getRoot(), "export.xml");
		// With two interchanges open, a notice comes first and is answered with OK. The chooser
		// then gets the target.
		List<String> texts = run("File", "Export as XML/EDIFACT", JOptionPane.OK_OPTION, target);
		assertTrue(texts.get(0).contains("Only the selected interchange"));
		List<Interchange> read = EdifattoGUIUtil.parseFile(target.getPath());
		// Reading the export back yields DGN1, which shows that the first interchange, the one
		// selected, was written.
		assertEquals("DGN1", ((Component) ((Composite) bgm(read.get(0)).getChild(1)).getChild(0)).getValue());
	}

	@Test
	public void testExportAsLegacyXml() throws Exception {
		File target = new File(folder.getRoot(), "legacy.xml");
		run("File", "Export as legacy XML (Edifatto 1.x)", target);
		assertTrue(read(target.getPath()).contains("<segment tag=\"UNB\">"));
	}

	@Test
	public void testExportAsDotAppendsExtension() throws Exception {
		// The chosen name has no extension, and the export adds ".dot" to it.
		run("File", "Export as Dot", new File(folder.getRoot(), "graph"));
		assertTrue(read(folder.getRoot() + "/graph.dot").contains("n0 -> n1;"));
	}

	@Test
	public void testAskAndSaveIfModified() throws Exception {
		partyName(gui.getSelectedInterchange()).setValue("New Shipping Ltd");
		// Cancel makes the method return false without saving.
		new DialogAnswer(JOptionPane.CANCEL_OPTION);
		assertFalse(gui.askAndSaveIfModified());
		new DialogAnswer(JOptionPane.YES_OPTION);
		// Yes saves the file and returns true. The next call returns true with no answer thread
		// started, because nothing is modified any more.
		assertTrue(gui.askAndSaveIfModified());
		assertTrue(read(file.getPath()).contains("New Shipping Ltd"));
		assertTrue(gui.askAndSaveIfModified());
		partyName(gui.getSelectedInterchange()).setValue("Other Shipping Ltd");
		// A folder now stands at the file's path. After Yes, a second dialog is answered with OK,
		// and the method returns false.
		assertTrue(file.delete() && file.mkdir());
		new DialogAnswer(JOptionPane.YES_OPTION, JOptionPane.OK_OPTION);
		assertFalse(gui.askAndSaveIfModified());
	}

	@Test
	public void testRuleViolationsAreRefusedUntilAccepted() throws Exception {
		InterchangeTreeTable tree = gui.getPane(InterchangeBrowserPane.class).getTree();
		Component party = partyName(gui.getSelectedInterchange());
		// This text is 39 characters long, over the 35 that format an..35 allows.
		String tooLong = "A party name of more than 35 characters";
		DialogAnswer answer = new DialogAnswer(JOptionPane.OK_OPTION);
		tree.getTreeTableModel().setValueAt(tooLong, party, 1);
		assertTrue(answer.texts().get(0).contains("does not match the length of format an..35"));
		// The refused value leaves the interchange unmodified.
		assertFalse(gui.getSelectedInterchange().isModified());
		// Once this item is toggled, the same value is stored without a dialog.
		menuItem("Edit", "Accepts rule violations").doClick();
		tree.getTreeTableModel().setValueAt(tooLong, party, 1);
		assertEquals(tooLong, party.getValue());
	}

	@Test
	public void testFindShowsBrowsePaneAndOpensFind() throws Exception {
		// The window is made visible and switched to the Param pane, so that Find has to bring the
		// browse pane back.
		gui.setVisible(true);
		button("Param").doClick();
		run("Edit", "Find");
		assertTrue(gui.getPane(InterchangeBrowserPane.class).isVisible());
		boolean findShown = false;
		// Polls for up to about 5 seconds, in 50 steps of 100 ms, for any other window to show.
		for (int i = 0; i < 50 && !findShown; i++, Thread.sleep(100))
			for (Window window : Window.getWindows())
				findShown |= (window != gui && window.isShowing());
		assertTrue(findShown);
	}

	@Test
	public void testBrowsePaneShowsItemsAndEditsComponents() {
		InterchangeTreeTable tree = gui.getPane(InterchangeBrowserPane.class).getTree();
		// Expanding every node first gives each item a row.
		tree.expandAll();
		// The parent of the party name's composite is the NAD segment.
		int row = tree.getRowForPath(InterchangeTreeTable.pathOfItem(partyName(gui.getSelectedInterchange()).getParent().getParent()));
		assertEquals("NAD", tree.getValueAt(row, 0));
		// Column 1 shows the segment as EDI text, with the release character kept.
		assertTrue(tree.getValueAt(row, 1).toString().startsWith("NAD+CZ+SHIPPER01::92++Sample Shipping Ltd?'s+"));
		assertEquals("Name and address", tree.getValueAt(row, 2));
		// The row three below NAD is the first component of NAD's second element.
		assertEquals("SHIPPER01", tree.getValueAt(row + 3, 1));
		assertTrue(tree.getCellRenderer(row, 1).getTableCellRendererComponent(tree, null, false, false, row, 1) instanceof EdiItemRenderer);
		assertTrue(tree.isCellEditable(row + 3, 1) && tree.getCellEditor(row + 3, 1) instanceof ComponentCellEditor);
	}

	@Test
	public void testAboutShowsVersionAndBuild() throws Exception {
		String text = run("Help", "About", JOptionPane.OK_OPTION).get(0);
		// The (?s) flag lets the trailing .* span line breaks. The build is matched as exactly 12
		// digits.
		assertTrue(text, text.matches("(?s)Edifatto 1\\.0\\.0\\s+Build \\d{12}\\s.*"));
	}

	@Test
	public void testToolbarActsOnShownPane() throws Exception {
		InterchangeBrowserPane browser = gui.getPane(InterchangeBrowserPane.class);
		int rows = browser.getTree().getRowCount();
		button("Expand All").doClick();
		// Expand All acts on the browse pane that is showing, so it gains rows.
		assertTrue(browser.getTree().getRowCount() > rows);
		button("Param").doClick();
		assertTrue(gui.getPane(ParameterizationPane.class).isVisible());
	}

	@Test
	public void testSelectedInterchangeIsShownInEveryPane() throws Exception {
		gui.openFile(copy("two.edi", TWO_INTERCHANGES));
		// Selecting list index 1 must switch both panes to the second interchange.
		DialogAnswer.find(gui.getContentPane(), InterchangeList.class).setSelectedIndex(1);
		assertEquals(gui.getInterchanges().get(1), gui.getPane(InterchangeBrowserPane.class).getInterchange());
		assertEquals("DGN2", ((Composite) bgm(gui.getPane(ParameterizationPane.class).getInterchange()).getChild(1)).getChild(0).getValue());
	}

	@Test
	public void testTemplatePaneWritesFiles() throws Exception {
		Interchange interchange = gui.getPane(ParameterizationPane.class).getInterchange();
		// The pane's own interchange is parameterized, because the Template button works from that
		// one.
		ParameterizationHelper.togglePropertyName(partyName(interchange));
		button("Template").doClick();
		// This is a folder relative to the working directory, not the temporary folder, so files
		// from earlier runs can already be there.
		File target = new File("target/edifatto");
		assertTrue(read(target + "/edifact.ftl").contains("${party_name_3036}"));
		assertTrue(new File(target, "IFTDGN_1.edi.xlsx").exists());
		assertTrue(read(target + "/Interchange.java").contains("party_name_3036"));
	}

	@Test
	public void testBrowserPaneDemo() throws Exception {
		// The demo opens its own frame, titled Interchange.
		InterchangeBrowserPane.main(new String[0]);
		boolean shown = false;
		for (Frame frame : Frame.getFrames())
			shown |= ("Interchange".equals(frame.getTitle()) && frame.isVisible());
		assertTrue(shown);
	}

	// helpers ---------------------------------------------------------------------------------------------------------

	private List<String> run(String menu, String item, Object... answers) throws InterruptedException {
		// The answer thread must start before the action, because the action blocks on its modal
		// dialogs. The action gets a null event, and texts waits up to 15 s for all answers to be
		// given.
		DialogAnswer answer = new DialogAnswer(answers);
		menuItem(menu, item).getAction().actionPerformed(null);
		return answer.texts();
	}

	private JMenuItem menuItem(String menuName, String itemName) {
		for (int i = 0; i < gui.getJMenuBar().getMenuCount(); i++) {
			JMenu menu = gui.getJMenuBar().getMenu(i);
			// Menus whose text does not match end the inner loop at once. JMenu.getItem returns
			// null at separators, so those are skipped.
			for (int j = 0; menuName.equals(menu.getText()) && j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && itemName.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
		}
		throw new AssertionError("No menu item " + itemName);
	}

	private AbstractButton button(String name) {
		// The search is depth-first for the toolbar. A button matches when either its text or its
		// tooltip equals the name.
		for (java.awt.Component component : DialogAnswer.find(gui.getContentPane(), JToolBar.class).getComponents())
			if (component instanceof AbstractButton && (name.equals(((AbstractButton) component).getText())
					|| name.equals(((AbstractButton) component).getToolTipText())))
				return (AbstractButton) component;
		throw new AssertionError("No button " + name);
	}

	private static Segment bgm(Interchange interchange) {
		// BGM is child 1 of the message, which is child 1 of the interchange.
		return (Segment) ((Message) interchange.getChild(1)).getChild(1);
	}

	private static Component partyName(Interchange interchange) {
		SegmentGroup group = (SegmentGroup) ((Message) interchange.getChild(1)).getChild(4);
		// In the first SG2, NAD+CZ+SHIPPER01::92++Sample Shipping Ltd?'s has elements indexed 0
		// CZ, 1 SHIPPER01::92, 2 empty and 3 the name. The party name is component 0 of element 3.
		return ((Composite) ((Segment) group.getChild(0)).getChild(3)).getChild(0);
	}

	private File copy(String name, String content) throws IOException {
		File target = new File(folder.getRoot(), name);
		Files.write(target.toPath(), content.getBytes("ISO-8859-1"));
		return target;
	}

	private static String read(String path) throws IOException {
		return new String(Files.readAllBytes(Paths.get(path)), "ISO-8859-1");
	}

}
