package org.databene.edifatto.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import org.databene.edifatto.model.Interchange;

/**
 * Defines the interface which must be implemented
 * by each major application function pane.
 */
public abstract class EdifattoMainPane extends JPanel {

    private static final long serialVersionUID = 1L;

    private String buttonLabel;
    private String buttonTooltip;
	/**
	 * Stays null until setGui is called.
	 */
	protected EdifattoGUI gui;

    public EdifattoMainPane(String name, String buttonLabel, String buttonTooltip) {
        // BorderLayout lets subclasses place their main view in the CENTER region.
        super(new BorderLayout());
        setName(name);
        this.buttonLabel = buttonLabel;
        this.buttonTooltip = buttonTooltip;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public String getButtonTooltip() {
        return buttonTooltip;
    }

    public EdifattoGUI getGui() {
		return gui;
	}

	public void setGui(EdifattoGUI gui) {
		this.gui = gui;
	}

	/**
	 * The default of null means the pane has no activation action. Subclasses may override this.
	 */
	public ActionListener getActivationAction() {
        return null;
    }

    public void setInterchange(Interchange interchange) {
        // the default implementation does not react to the change
    }
}
