/*
 * Shows four template-related settings as a vertical stack of labels: the data class template,
 * target folder, package and parent. The values are read from EdifattoConfig once, when the pane
 * is built, so later configuration changes do not appear until a new pane is made.
 */
package org.databene.edifatto.gui.template;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import org.databene.edifatto.EdifattoConfig;

public class TemplateSettingsPane extends Box {

    private static final long serialVersionUID = 1L;
    private JLabel dataClassTemplate;
    private JLabel templateTargetFolder;
    private JLabel dataClassPackage;
    private JLabel dataClassParent;

    public TemplateSettingsPane() {
        super(BoxLayout.Y_AXIS);
        add(dataClassTemplate = new JLabel("Data class template: " + EdifattoConfig.getInstance().getDataClassTemplate()));
        add(templateTargetFolder = new JLabel("Template target folder: " + EdifattoConfig.getInstance().getTemplateTargetFolder()));
        add(dataClassPackage = new JLabel("Data class package: " + EdifattoConfig.getInstance().getDataClassPackage()));
        add(dataClassParent = new JLabel("Data class parent: " + EdifattoConfig.getInstance().getDataClassParent()));
    }

}
