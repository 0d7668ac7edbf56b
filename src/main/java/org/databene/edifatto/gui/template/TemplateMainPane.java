/*
 * Generates and shows template artifacts for the interchange edited in the parameterization pane.
 * TemplateAction takes that interchange, derives a DataModel from it via ParameterizationHelper,
 * and calls updateContent. updateContent writes an .ftl template, an Excel workbook and Java data
 * classes into the configured template target folder, then refreshes the matching tabs. The
 * template tab is created once and only has its text replaced, while the Excel tab and the Java
 * file tabs are removed and rebuilt on each run. Any exception along the way is reported through
 * the inherited gui's error method.
 */
package org.databene.edifatto.gui.template;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.databene.commons.IOUtil;
import org.databene.edifatto.EdifattoConfig;
import org.databene.edifatto.gui.EdifattoMainPane;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.gui.param.ParameterizationPane;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.template.DataModel;
import org.databene.edifatto.template.ExcelDocumentWriter;
import org.databene.edifatto.template.FtlTemplateWriter;
import org.databene.edifatto.template.JavaDataClassCreator;

public class TemplateMainPane extends EdifattoMainPane {

    private static final long serialVersionUID = 1L;
    private JTabbedPane tabs;
    private TextFileContentPane template;
    private ExcelDocumentPane excelPane;
    /**
     * Tracks the Java file tabs so the next run can remove exactly those before adding new ones.
     */
    private List<TextFileContentPane> javaFiles;
    private TemplateAction activationAction;

    public TemplateMainPane() {
        super("ftl_view", "Template", "Generate Templates");
        add(new TemplateSettingsPane(), BorderLayout.NORTH);
        add(tabs = new JTabbedPane(), BorderLayout.CENTER);
        tabs.add("edifact.ftl", template = new TextFileContentPane());
        javaFiles = new ArrayList<TextFileContentPane>();
        activationAction = new TemplateAction();
    }

    @Override
    public TemplateAction getActivationAction() {
        return activationAction;
    }

    public void updateContent(Interchange interchange, File baseFile, DataModel dataModel)
            throws IOException, InvalidFormatException {
        File targetFolder = new File(EdifattoConfig.getInstance().getTemplateTargetFolder());
        // Creates the folder with any missing parents before the writers below put files into it;
        // an existing folder is left as it is.
        targetFolder.mkdirs();
        // The steps run in sequence; if one throws, the later ones are skipped and their tabs keep
        // their old content.
        updateTemplate(interchange, targetFolder);
        updateExcelSheet(interchange, baseFile, targetFolder);
        updateJavaFiles(dataModel, targetFolder);
    }

    // private helpers -------------------------------------------------------------------------------------------------

    private void updateTemplate(Interchange interchange, File targetFolder) throws IOException {
        // Writes to memory first so the same text both goes to edifact.ftl on disk and fills the
        // template tab.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new FtlTemplateWriter().write(interchange, out);
        File file = new File(targetFolder, "edifact.ftl");
        IOUtil.writeTextFile(file.getAbsolutePath(), out.toString());
        template.setText(out.toString());
    }

    private void updateExcelSheet(Interchange interchange, File baseFile, File targetFolder) throws InvalidFormatException, IOException {
        // The workbook name appends .xlsx to the whole base file name, e.g. order.edi gives
        // order.edi.xlsx.
        String fileName = baseFile.getName() + ".xlsx";
        File file = new File(targetFolder, fileName);
        FileOutputStream out = new FileOutputStream(file);
        try {
            new ExcelDocumentWriter().write(interchange, out);
        } finally {
            IOUtil.close(out);
        }
        // The tab is built by reading the written file back, so it shows what was stored on disk.
        setExcelDocument(file);
    }

    private void updateJavaFiles(DataModel dataModel, File targetFolder) throws IOException {
        // Old Java tabs are removed first, so a rerun that creates fewer classes leaves no stale
        // tabs.
        closeAllJavaFiles();
        EdifattoConfig cfg = EdifattoConfig.getInstance();
        JavaDataClassCreator creator = new JavaDataClassCreator();
        creator.setTemplateUri(cfg.getDataClassTemplate());
        creator.setTargetFolder(targetFolder);
        creator.setTabSize(cfg.getJavaTabSize());
        List<File> createdFiles = creator.createFilesForModel(dataModel);
        for (File createdFile : createdFiles)
            addJavaFile(createdFile);
    }

    private void setExcelDocument(File file) throws IOException, InvalidFormatException {
        // The previous workbook tab is dropped and the new one is added at the end of the tab row.
        if (excelPane != null)
            tabs.remove(excelPane);
        excelPane = new ExcelDocumentPane(file.getAbsolutePath());
        tabs.add(file.getName(), excelPane);
    }

    private void addJavaFile(File file) throws IOException {
        TextFileContentPane pane = new TextFileContentPane();
        pane.setText(IOUtil.getContentOfURI(file.getAbsolutePath()));
        javaFiles.add(pane);
        tabs.add(file.getName(), pane);
    }

    private void closeAllJavaFiles() {
        for (TextFileContentPane pane : javaFiles)
            tabs.remove(pane);
        javaFiles.clear();
    }

    // inner classes ---------------------------------------------------------------------------------------------------

    public class TemplateAction implements ActionListener {
        public void actionPerformed(ActionEvent evt) {
            try {
                // Reads the interchange from the parameterization pane on each run, so the output
                // reflects the current edits.
                ParameterizationPane paramPane = gui.getPane(ParameterizationPane.class);
                DataModel dataModel = ParameterizationHelper.createDataModel(paramPane.getInterchange());
                updateContent(paramPane.getInterchange(), gui.getFile(), dataModel);
            } catch (Exception e) {
                gui.error("Template creation error", e);
            }
        }
    }
}
