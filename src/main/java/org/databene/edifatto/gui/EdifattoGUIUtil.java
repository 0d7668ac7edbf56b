/*
 * Gathers the static helpers the GUI uses to pick an EDIFACT file, keep a recent-files history and
 * parse a file into interchanges. chooseUrl takes a command-line argument if there is one and
 * otherwise opens the dialog from chooseFileToOpen. The one static FileHistory is shared by the
 * recent-file and recent-folder methods. Changes reach storage only when saveFileHistory is
 * called.
 */
package org.databene.edifatto.gui;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.List;

import org.databene.commons.CollectionUtil;
import org.databene.commons.FileUtil;
import org.databene.commons.SystemInfo;
import org.databene.commons.file.FileHistory;
import org.databene.commons.ui.FileChooser;
import org.databene.commons.ui.FileOperation;
import org.databene.commons.ui.FileTypeSupport;
import org.databene.commons.ui.GUIUtil;
import org.databene.edifatto.Edifatto;
import org.databene.edifatto.model.Interchange;

/**
 * Utility methods supporting the {@link EdifattoGUI}.
 */
public class EdifattoGUIUtil {

    private static FileHistory fileHistory = new FileHistory(EdifattoGUI.class, 10, true);

    public static String chooseUrl(String[] args, File folder, Component parentComponent) {
        String uri;
        // For example, args {"a.edi"} returns "a.edi" without showing any dialog, and any further
        // arguments are ignored.
        if (args.length > 0)
            uri = args[0];
        else {
            File file = chooseFileToOpen(parentComponent, "Choose Edifact File", folder);
            // A cancelled dialog ends the whole program with status 0 instead of returning null to
            // the caller.
            if (file == null)
                System.exit(0);
            uri = file.getPath();
        }
        return uri;
    }

    public static File chooseFileToOpen(Component parent, String title, File folder) {
        FileChooser chooser = GUIUtil.createFileChooser(folder, FileTypeSupport.filesOnly, FileOperation.OPEN);
        chooser.setTitle(title);
        return chooser.chooseFile(parent);
    }

    public static File[] getRecentFiles() {
        return fileHistory.getFiles();
    }

    public static void addRecentFile(File file) {
        fileHistory.addFile(file);
    }

    public static File getMostRecentFolder() {
        return fileHistory.getMostRecentFolder(SystemInfo.getCurrentDirFile());
    }

    public static void saveFileHistory() {
        fileHistory.save();
    }

    public static List<Interchange> parseFile(String uri) throws IOException {
        Interchange ic;
        // XML files go to the XML parser and anything else to the plain EDI parser. Either way the
        // single parsed interchange is wrapped in a list.
        if (FileUtil.isXMLFile(uri))
            ic = Edifatto.parseXmlEdiFile(uri);
        else
            ic = Edifatto.parseEdiFile(uri);
        return CollectionUtil.toList(ic);
    }

}
