/*
 * A main pane, named "file_browser" with the button label "Browse", that shows an interchange in
 * an InterchangeTreeTable inside a scroll pane. Reading or replacing the interchange and expanding
 * or collapsing nodes all pass straight to that tree, so the tree holds all the state.
 */
package org.databene.edifatto.gui.browse;

import java.awt.BorderLayout;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JScrollPane;

import org.databene.commons.ui.swing.SwingUtil;
import org.databene.edifatto.EdiFormatSymbols;
import org.databene.edifatto.Edifatto;
import org.databene.edifatto.gui.EdifattoMainPane;
import org.databene.edifatto.model.EdiProtocol;
import org.databene.edifatto.model.Interchange;

/**
 * Pane to show an EDIFACT structure.
 */
public class InterchangeBrowserPane extends EdifattoMainPane {
	
	private static final long serialVersionUID = 1L;

	public final static String PANE_NAME = "file_browser";

	private InterchangeTreeTable tree;
    
    // constructors ----------------------------------------------------------------------------------------------------
    
    public InterchangeBrowserPane() {
        // Starts with an empty EDIFACT interchange, so the tree has something to show before a
        // file is loaded.
        this(new Interchange(EdiProtocol.EDIFACT, EdiFormatSymbols.EDIFACT));
    }
    
    public InterchangeBrowserPane(Interchange interchange) {
        super(PANE_NAME, "Browse", "Browse File");
		tree = new InterchangeTreeTable(interchange);
		add(new JScrollPane(tree), BorderLayout.CENTER);
    }
    
    // interface -------------------------------------------------------------------------------------------------------
    
    public Interchange getInterchange() {
        return tree.getInterchange();
    }

    @Override
    public void setInterchange(Interchange interchange) {
        // Replaces the interchange the tree displays; the pane itself keeps no copy of it.
        this.tree.setInterchange(interchange);
    }

	public InterchangeTreeTable getTree() {
		return tree;
	}

	public void expandGroups() {
		tree.expandGroups();
	}
	
	public void expandAll() {
		tree.expandAll();
	}
	
	public void collapseAll() {
		tree.collapseAll();
	}

    @Override
    public Action getActivationAction() {
        // Returning null means this pane supplies no activation action. The Action return type
        // narrows the base class's ActionListener.
        return null;
    }

    public static void main(String[] args) throws IOException {
        // Standalone viewer: parses a fixed file name and shows the result in a frame of its own.
        Interchange interchange = Edifatto.parseEdiFile("IFTDGN_1.edi");
        InterchangeBrowserPane pane = new InterchangeBrowserPane(interchange);
        SwingUtil.showInFrame(pane, "Interchange");
    }
    
}
