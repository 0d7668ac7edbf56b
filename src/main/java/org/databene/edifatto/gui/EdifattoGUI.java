/*
 * Builds the main window: a horizontal split with a list of parsed interchanges on the left and a
 * card panel of the configured main panes on the right, plus a File/Edit/Help menu and a toolbar.
 * Selecting an interchange in the list pushes it into every pane. Toolbar toggle buttons switch
 * the visible card, and the expand and collapse buttons call a method by name on whichever pane is
 * shown. Opening parses the file leniently, makes it the current and recent file and clears the
 * modified flags. Save writes every interchange to the current file, while the XML and Dot exports
 * write only the selected one, and closing the window goes through exit, which may ask to save
 * first.
 */
package org.databene.edifatto.gui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.databene.commons.BeanUtil;
import org.databene.commons.IOUtil;
import org.databene.commons.StringUtil;
import org.databene.commons.SyntaxError;
import org.databene.commons.SystemInfo;
import org.databene.commons.ui.FileChooser;
import org.databene.commons.ui.FileOperation;
import org.databene.commons.ui.FileTypeSupport;
import org.databene.commons.ui.GUIUtil;
import org.databene.commons.ui.JavaApplication;
import org.databene.commons.ui.swing.SwingUtil;
import org.databene.commons.ui.swing.TextIcon;
import org.databene.edifatto.EdiParserSettings;
import org.databene.edifatto.EdiReader;
import org.databene.edifatto.EdiWriter;
import org.databene.edifatto.Edifatto;
import org.databene.edifatto.EdifattoConfig;
import org.databene.edifatto.ParsingResult;
import org.databene.edifatto.gui.browse.InterchangeBrowserPane;
import org.databene.edifatto.gui.browse.InterchangeTreeTable;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.xml.NameBasedEdiToXMLConverter;
import org.databene.formats.html.util.HTMLUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Main view component of the Edifatto GUI.
 */
public class EdifattoGUI extends JFrame implements JavaApplication {
	
	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = LoggerFactory.getLogger(EdifattoGUI.class);
	
	// attributes ------------------------------------------------------------------------------------------------------
	
	private File file = null;
	
	/**
	 * Left side holds the interchange list and right side holds the card panel; openFile collapses
	 * or reveals the left side.
	 */
	private JSplitPane mainPane;
	/**
	 * The split pane's own divider width, kept so openFile can restore it after setting the
	 * divider to 0 for single-interchange files.
	 */
	private int dividerSize;
	private InterchangeList interchangeList;
	private JScrollPane interchangeScrollPane;
	private JMenu recentFilesMenu;
	/**
	 * Panes in configuration order; the first one is shown at startup and its toggle button starts
	 * selected.
	 */
	private List<EdifattoMainPane> panes;
	private JPanel cardPane;
	/**
	 * Last pane shown by showPane; MethodCallAction invokes methods on it by reflection, and
	 * showPane compares against it to skip redundant switches.
	 */
	private Component currentPane;
	
	// constructors ----------------------------------------------------------------------------------------------------

	public EdifattoGUI() throws IOException {
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		interchangeList = new InterchangeList();
		interchangeList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent evt) {
				// A null selection is ignored by setSelectedInterchangeInPanes, so clearing the
				// list selection leaves the panes showing the previous interchange.
				EdifattoGUI.this.setSelectedInterchangeInPanes(interchangeList.getSelectedInterchange());
			}
		});
		// create card layout in center
		CardLayout cardLayout = new CardLayout();
		// Cards are registered under pane.getName() and showPane looks them up by the same name,
		// so each pane needs a distinct name.
		cardPane = new JPanel(cardLayout);			
		contentPane.add(cardPane, BorderLayout.CENTER);
		// add tabs
		panes = EdifattoConfig.getInstance().getGUIPanes();
		for (EdifattoMainPane pane : panes)
			addTab(pane);
		// add scroll pane on the left
		interchangeScrollPane = new JScrollPane(interchangeList);
		// A zero minimum size lets the divider move fully left when openFile hides the list.
		interchangeScrollPane.setMinimumSize(new Dimension(0, 0));
		mainPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, interchangeScrollPane, cardPane);
		// Weight 0 gives all extra width to the card panel when the window is resized.
		mainPane.setResizeWeight(0);
		dividerSize = mainPane.getDividerSize();
		// Added without a constraint, so BorderLayout places the split pane in the center.
		contentPane.add(mainPane);
		createMenu();
		contentPane.add(createToolbar(panes), BorderLayout.NORTH);
		// handle close window event
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				exit();
			}
		});
		// set size and location
		setSize(800, 600);
		SwingUtil.center(this);
		// Requires at least one configured pane; this sets currentPane, which the toolbar's
		// method-call buttons need, and matches the toggle button selected in createToolbar.
		showPane(panes.get(0));
	}

	// accessors -------------------------------------------------------------------------------------------------------
	
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
		// The file history is updated before the title; updateTitle reads file.getName(), so this
		// expects a non-null file.
		addRecentFile(file);
		updateTitle();
	}
	
	public void addRecentFile(File file) {
		// EdifattoGUIUtil keeps the history, and the submenu is rebuilt from it each time.
		EdifattoGUIUtil.addRecentFile(file);
		updateRecentFilesMenu();
	}
	
	public List<Interchange> getInterchanges() {
		return interchangeList.getInterchanges();
	}

	public void setInterchanges(List<Interchange> interchanges) {
		interchangeList.setInterchanges(interchanges);
	}

	public Interchange getSelectedInterchange() {
		return interchangeList.getSelectedInterchange();
	}
	
	public void setSelectedInterchangeInPanes(Interchange selectedInterchange) {
		if (selectedInterchange != null)
			for (EdifattoMainPane pane : panes)
				pane.setInterchange(selectedInterchange);
	}
	
	@SuppressWarnings("unchecked")
	public <T extends EdifattoMainPane> T getPane(Class<T> paneClass) {
		for (EdifattoMainPane pane : panes)
			if (paneClass.isAssignableFrom(pane.getClass()))
				return (T) pane;
		return null;
	}

	public void updateTitle() {
		// For a file named order.edi with unsaved edits, the title becomes "order.edi [modified]".
		String title = file.getName();
		if (interchangeList.wasModified())
			title += " [modified]";
		setTitle(title);
	}
	
	// private helpers -------------------------------------------------------------------------------------------------

	private void addTab(EdifattoMainPane pane) {
		// Each pane gets its back-reference to this window before it is placed in the card panel.
		pane.setGui(this);
		cardPane.add(pane, pane.getName());
	}
	
	private void showPane(EdifattoMainPane pane) {
		// The activation action runs only on a real switch, with a null event, and before the card
		// becomes visible.
		if (currentPane != pane) {
			LOGGER.debug("Showing tab {}", pane.getName());
			ActionListener activationAction = pane.getActivationAction();
			if (activationAction != null)
				activationAction.actionPerformed(null);
			((CardLayout) cardPane.getLayout()).show(cardPane, pane.getName());
			currentPane = pane;
		}
	}

	/**
	 * Builds three expand/collapse icon buttons on the left, then glue, then one toggle button per
	 * pane; the ButtonGroup keeps exactly one toggle selected.
	 */
	private final JToolBar createToolbar(List<EdifattoMainPane> panes) {
		JToolBar toolBar = new JToolBar();
		createSimpleButtonFor(
				new MethodCallAction("+", EdifattoColors.ORANGE, "Expand Groups", "expandGroups"), 
				toolBar);
		createSimpleButtonFor(
				new MethodCallAction("+", EdifattoColors.GRAY, "Expand All", "expandAll"), 
				toolBar);
		createSimpleButtonFor(
				new MethodCallAction("-", EdifattoColors.GRAY, "Collapse All", "collapseAll"), 
				toolBar);
		
		toolBar.add(Box.createHorizontalGlue());
		
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < panes.size(); i++) {
			EdifattoMainPane pane = panes.get(i);
			JToggleButton button = createPaneActivationButtonFor(pane, toolBar, group);
			if (i == 0)
				button.setSelected(true);
		}
		
		toolBar.setFloatable(false);
		return toolBar;
	}
	
	private static JButton createSimpleButtonFor(Action action, JToolBar toolBar) {
		// The toolbar creates a button bound to the action, and the one-pixel empty border keeps
		// it compact.
		JButton button = toolBar.add(action);
		button.setBorder(new EmptyBorder(1, 1, 1, 1));
		return button;
	}

	private JToggleButton createPaneActivationButtonFor(EdifattoMainPane pane, JToolBar toolBar, ButtonGroup group) {
		ShowPaneAction action = new ShowPaneAction(pane);
		JToggleButton button = new JToggleButton(action);
		toolBar.add(button, button);
		group.add(button);
		return button;
	}

	private void createMenu() {
		JMenu fileMenu = new JMenu("File");
		fileMenu.add(new OpenAction());
		fileMenu.add(createOpenRecentSubMenu());
		fileMenu.add(new SaveAction());
		fileMenu.add(new SaveAsAction());
		fileMenu.addSeparator();
		fileMenu.add(new ExportWithLineBreaksAction());
		fileMenu.add(new ExportAsXmlEdifactAction());
		fileMenu.add(new SaveAsLegacyXmlAction());
		fileMenu.add(new ExportAsDotAction());
		fileMenu.addSeparator();
		fileMenu.add(new ExitAction());

		JMenu editMenu = new JMenu("Edit");
		editMenu.add(new RestrictionsCheckBox());
		editMenu.addSeparator();
		editMenu.add(new FindAction());

		JMenu helpMenu = new JMenu("Help");
		helpMenu.add(new HelpAction());
		helpMenu.addSeparator();
		helpMenu.add(new AboutAction());

		JMenuBar menubar = new JMenuBar();
		menubar.add(fileMenu);
		menubar.add(editMenu);
		menubar.add(helpMenu);
		setJMenuBar(menubar);		
	}
	
	private JMenuItem createOpenRecentSubMenu() {
		recentFilesMenu = new JMenu("Open Recent");
		updateRecentFilesMenu();
		return recentFilesMenu;
	}

	private void updateRecentFilesMenu() {
		// Entries are rebuilt from scratch rather than appended, so the menu always mirrors the
		// current history.
		recentFilesMenu.removeAll();
		for (File recentFile : EdifattoGUIUtil.getRecentFiles())
			recentFilesMenu.add(new OpenRecentFileAction(recentFile));
	}

	/**
	 * Parsing happens before any window state changes, so an exception from the reader leaves the
	 * previous document and file in place.
	 */
	public void openFile(File file) throws IOException {
		EdiParserSettings settings = new EdiParserSettings();
		// Lenient settings accept line breaks, a space after a segment and several interchanges in
		// one file; syntax errors are collected instead of aborting.
		settings.setAcceptingLineBreaks(true);
		settings.setAcceptingSpaceAfterSegment(true);
		settings.setAcceptingMultipleInterchanges(true);
		EdiReader reader = new EdiReader(settings);
		ParsingResult result = reader.readInterchanges(IOUtil.getInputStreamForURI(file.getPath()));
		List<Interchange> ics = result.getInterchanges();
		// setFile already refreshes the title, but only after the flags are cleared and the list
		// is replaced does updateTitle below show the unmodified state.
		setFile(file);
		for (Interchange interchange : ics) // open resets the modified flag
			interchange.clearModifiedFlag();
		setInterchanges(ics);
		updateTitle();
		// The list is shown only for two or more interchanges: three interchanges give a 150-pixel
		// list with the original divider, and one interchange gives a zero-width list and divider.
		boolean shouldBeVisible = (getInterchanges().size() > 1);
		if (shouldBeVisible) {
			interchangeScrollPane.setPreferredSize(new Dimension(150, 0));
			mainPane.setDividerSize(dividerSize);
			mainPane.setDividerLocation(150);
		} else {
			interchangeScrollPane.setPreferredSize(new Dimension(0, 0));
			mainPane.setDividerSize(0);
			// The divider moves to the split pane's own x position, collapsing the list side.
			mainPane.setDividerLocation(mainPane.getLocation().x);
		}
		// Syntax errors do not prevent loading; they are shown as one warning after the document
		// is already displayed.
		if (result.getSyntaxErrors().size() > 0) {
			StringBuilder message = new StringBuilder();
			message.append("There were syntax errors:").append(SystemInfo.getLineSeparator());
			for (SyntaxError error : result.getSyntaxErrors())
				message.append(error.toString()).append(SystemInfo.getLineSeparator());
			JOptionPane.showMessageDialog(this, message, "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Writes all interchanges, not only the selected one, to the current file; linefeed true puts
	 * the platform separator after segments, false passes null to EdiWriter.
	 */
	public void saveFile(boolean linefeed) throws IOException {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			String lineSeparator = (linefeed ? SystemInfo.getLineSeparator() : null);
			new EdiWriter(lineSeparator).writeInterchanges(getInterchanges(), out);
			// Modified flags are cleared only after the write returns, so a failed write leaves
			// the document marked modified.
			for (Interchange interchange : getInterchanges()) // saving resets the modified flag
				interchange.clearModifiedFlag();
		} finally {
			// The stream is closed whether or not writing failed.
			IOUtil.close(out);
		}
	}
	
	/**
	 * Returns false on Cancel, when the dialog is closed, or when the save after Yes fails and
	 * is reported. No continues without saving.
	 */
	protected boolean askAndSaveIfModified() {
		// Unmodified documents return true at once without a dialog; a Yes answer saves without
		// line breaks.
		if (interchangeList.wasModified()) {
			int response = JOptionPane.showConfirmDialog(this, "Do you wish to save your changes?", "File changed", JOptionPane.YES_NO_CANCEL_OPTION);
			if (response == JOptionPane.CANCEL_OPTION || response == JOptionPane.CLOSED_OPTION)
				return false;
			else if (response == JOptionPane.YES_OPTION) {
				try {
					saveFile(false);
				} catch (IOException e) {
					error("Error saving " + file, e);
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Returns null after reporting that nothing is selected, or when the user cancels or closes
	 * the multi-interchange warning. With a single interchange no confirmation is shown.
	 */
	private Interchange warnThatOnlySelectionIsSaved() {
		Interchange selectedInterchange = interchangeList.getSelectedInterchange();
		if (selectedInterchange == null) {
			error("No interchange selected to save", null, this);
			return null;
		}
		// With a single interchange the selection is the whole document, so no confirmation is
		// needed.
		if (interchangeList.hasMultipleInterchanges()) {
			int userChoice = JOptionPane.showConfirmDialog(this, "Attention: Only the selected interchange " +
					"will be saved!", "Warning", JOptionPane.OK_CANCEL_OPTION);
			if (userChoice != JOptionPane.OK_OPTION)
				return null;
		}
		return selectedInterchange;
	}
	
	public void error(String message, Exception e) {
		error(message, e, this);
	}
	
	private static void error(String message, Exception e, Component parent) {
		LOGGER.error(message, e);
		// The dialog shows the exception when there is one and falls back to the message
		// otherwise; the log always gets both.
		JOptionPane.showMessageDialog(parent, (e != null ? e : message), "Error", JOptionPane.ERROR_MESSAGE);
	}
	
	// JavaApplication interface implementation ------------------------------------------------------------------------

	@Override
	public String iconPath() {
		// No custom application icon is supplied.
		return null;
	}

	@Override
	public void about() {
		String message = 
				"Edifatto " + Edifatto.getVersionNumber() + SystemInfo.getLineSeparator() + 
				"Build " + Edifatto.getBuildNumber() + SystemInfo.getLineSeparator() +
				SystemInfo.getLineSeparator() + 
				"Copyright (c) 2013-2016 Alex Sample." + SystemInfo.getLineSeparator() + 
				"All rights reserved."; 
		JOptionPane.showMessageDialog(this, message, "About Edifatto", JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public boolean supportsPreferences() {
		// No preferences dialog is offered, so preferences() below does nothing.
		return false;
	}

	@Override
	public void preferences() {
	}
	
	public void exit() {
		// History is saved before asking, so it is persisted even when the user then cancels the
		// exit.
		EdifattoGUIUtil.saveFileHistory();
		if (askAndSaveIfModified()) {
			setVisible(false);
			// Hiding first removes the window before the JVM stops.
			System.exit(0);
		}
	}
	
	private class OpenAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		OpenAction() {
			super("Open");
			// The meta modifier is the Command key on macOS.
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The unsaved-changes prompt comes before the chooser, and Cancel aborts the whole
			// open.
			if (!askAndSaveIfModified())
				return;
			File folder = EdifattoGUIUtil.getMostRecentFolder();
			// The chooser starts in the folder of the most recently used file.
			File file = EdifattoGUIUtil.chooseFileToOpen(EdifattoGUI.this, "Choose Edifact File", folder);
			if (file != null) {
				try {
					openFile(file);
				} catch (Exception e) {
					// Every exception, including runtime failures from parsing, is reported
					// instead of propagating into the event thread.
					error("Error opening file " + file, e);
				}
			}
		}
	}
	
	private class OpenRecentFileAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		private File file;
		
		OpenRecentFileAction(File file) {
			// The menu label is the bare file name, so recent files with equal names in different
			// folders look alike.
			super(file.getName());
			this.file = file;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			if (!askAndSaveIfModified())
				return;
			try {
				openFile(file);
			} catch (Exception e) {
				error("Error opening file " + file, e);
			}
		}

	}

	private class SaveAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		SaveAction() {
			super("Save");
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			try {
				// Writes to the current file without asking for a location.
				saveFile(false);
			} catch (Exception e) {
				error("Error saving document " + file, e);
			}
		}
	}

	private class SaveAsAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		SaveAsAction() {
			super("Save as");
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The chooser is preset with the current file; the local variable below shadows the
			// field.
			FileChooser chooser = GUIUtil.createFileChooser(file, FileTypeSupport.filesOnly, FileOperation.SAVE);
			chooser.setTitle("Save document");
			File file = chooser.chooseFile(EdifattoGUI.this);
			if (file != null) {
				try {
					// The chosen file becomes the current file before writing, so later Save
					// commands target it.
					setFile(file);
					saveFile(false);
				} catch (Exception e) {
					error("Error saving document " + file, e);
				}
			}
		}
	}

	/**
	 * Same flow as Save as, but segments are written with line breaks, and the export target
	 * becomes the current file.
	 */
	private class ExportWithLineBreaksAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		ExportWithLineBreaksAction() {
			super("Export with line breaks");
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			FileChooser chooser = GUIUtil.createFileChooser(file, FileTypeSupport.filesOnly, FileOperation.SAVE);
			chooser.setTitle("Export document");
			File file = chooser.chooseFile(EdifattoGUI.this);
			if (file != null) {
				try {
					setFile(file);
					saveFile(true);
				} catch (Exception e) {
					error("Error saving document " + file, e);
				}
			}
		}
	}

	private class SaveAsLegacyXmlAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		SaveAsLegacyXmlAction() {
			super("Export as legacy XML (Edifatto 1.x)");
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_L, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// Null means nothing was selected or the user cancelled, and then no chooser appears.
			Interchange selectedInterchange = warnThatOnlySelectionIsSaved();
			if (selectedInterchange == null)
				return;
			// Unlike Save as, the chooser starts without a preset file.
			FileChooser chooser = GUIUtil.createFileChooser(null, FileTypeSupport.filesOnly, FileOperation.SAVE);
			chooser.setTitle("Save document as XML");
			File file = chooser.chooseFile(EdifattoGUI.this);
			if (file != null) {
				try {
					Document document = Edifatto.convertToXml(selectedInterchange);
					String uri = file.getPath();
					// The converted DOM is written as UTF-8 to the chosen path.
					Edifatto.writeXmlFile(document, uri, "UTF-8");
				} catch (FileNotFoundException e) {
					error("Error saving document as XML: " + file, e);
				}
			}
		}
	}

	private class ExportAsXmlEdifactAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		ExportAsXmlEdifactAction() {
			super("Export as XML/EDIFACT");
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			Interchange selectedInterchange = warnThatOnlySelectionIsSaved();
			if (selectedInterchange == null)
				return;
			FileChooser chooser = GUIUtil.createFileChooser(null, FileTypeSupport.filesOnly, FileOperation.SAVE);
			chooser.setTitle("Export document as XML/EDIFACT");
			File file = chooser.chooseFile(EdifattoGUI.this);
			if (file != null) {
				try {
					// Uses the name-based converter rather than the legacy conversion of
					// SaveAsLegacyXmlAction.
					Document document = new NameBasedEdiToXMLConverter().convert(selectedInterchange);
					String uri = file.getPath();
					Edifatto.writeXmlFile(document, uri, "UTF-8");
				} catch (FileNotFoundException e) {
					error("Error saving document as XML: " + file, e);
				}
			}
		}
	}

	private class ExportAsDotAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		ExportAsDotAction() {
			super("Export as Dot");
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			Interchange selectedInterchange = warnThatOnlySelectionIsSaved();
			if (selectedInterchange == null)
				return;
			FileChooser chooser = GUIUtil.createFileChooser(null, FileTypeSupport.filesOnly, FileOperation.SAVE);
			chooser.setTitle("Export as Dot");
			File file = chooser.chooseFile(EdifattoGUI.this);
			if (file != null) {
				try {
					String path = file.getAbsolutePath();
					// The check ignores case, so "tree" becomes "tree.dot" and "tree.DOT" is kept
					// as is.
					if (!StringUtil.endsWithIgnoreCase(path, ".dot"))
						path += ".dot";
					Edifatto.exportAsDot(selectedInterchange, path);
				} catch (IOException e) {
					error("Error exporting as Dot: " + file, e);
				}
			}
		}
	}

	/**
	 * A toolbar button with a text icon and tooltip but no name, which calls a parameterless
	 * method by name on the current pane.
	 */
	class MethodCallAction extends AbstractAction {
		
		private static final long serialVersionUID = 1L;
		
		String methodName;

		MethodCallAction(String label, Color color, String description, String methodName) {
			// The label is drawn in white on the given colour.
			super(null, new TextIcon(label, Color.WHITE, color, true, false));
			putValue(SHORT_DESCRIPTION, description);
			this.methodName = methodName;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			// The lookup runs on every click against the pane shown at that moment; when it
			// returns null the click does nothing.
			Method method = BeanUtil.findMethod(currentPane.getClass(), methodName, new Class[0]);
			if (method != null)
				BeanUtil.invoke(currentPane, method, null);
		}
	}
	
	class ShowPaneAction extends AbstractAction {

		private static final long serialVersionUID = 1L;
		
		private EdifattoMainPane pane;

		ShowPaneAction(EdifattoMainPane pane) {
			// The pane's button label serves as both the button text and its tooltip.
			super(pane.getButtonLabel());
			putValue(SHORT_DESCRIPTION, pane.getButtonLabel());
			this.pane = pane;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			showPane(pane);
		}
	}
	
	private class FindAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		FindAction() {
			super("Find");
			putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, ActionEvent.META_MASK));
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			InterchangeBrowserPane pane = getPane(InterchangeBrowserPane.class);
			// The browser pane is switched to first so the find action of its tree works on the
			// visible card.
			showPane(pane);
			Action action = pane.getTree().getActionMap().get("find");
			// Triggers the action registered under "find" in the tree's action map, with no event.
			action.actionPerformed(null);
		}
		
	}

	private class ExitAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		ExitAction() {
			super("Exit");
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			exit();
		}
	}

	private class HelpAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		HelpAction() {
			super("Help");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Opens the online help page in the system browser.
			HTMLUtil.openBrowser("http://help.example/edifatto.html");
		}
	}

	private class AboutAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		AboutAction() {
			super("About");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			about();
		}
	}
	
	/**
	 * Menu checkbox, unchecked at start, that turns fault tolerance of the browser pane's tree on
	 * or off.
	 */
	public class RestrictionsCheckBox extends JCheckBoxMenuItem {
		
		private static final long serialVersionUID = 1L;

		RestrictionsCheckBox() {
			super("Accepts rule violations", false);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					InterchangeBrowserPane pane = getPane(InterchangeBrowserPane.class);
					InterchangeTreeTable tree = pane.getTree();
					// When the listener fires, isSelected already holds the new checked state.
					tree.setFaultTolerant(isSelected());
				}
			});
		}
	}

}
