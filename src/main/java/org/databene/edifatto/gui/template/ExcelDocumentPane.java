/*
 * Shows a spreadsheet as tabs along the bottom edge, one per sheet in workbook order, each holding
 * a scrollable ExcelSheetTable labeled with the sheet's name.
 */
package org.databene.edifatto.gui.template;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.databene.commons.IOUtil;

public class ExcelDocumentPane extends JTabbedPane {

    private static final long serialVersionUID = 1L;

    public ExcelDocumentPane(String uri) throws InvalidFormatException, IOException {
        super(SwingConstants.BOTTOM);
        // The stream is closed in the finally block even when WorkbookFactory fails to parse the
        // content, and the failure is passed on to the caller.
        InputStream in = IOUtil.getInputStreamForURI(uri);
        try {
            Workbook workbook = WorkbookFactory.create(in);
            for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
                Sheet sheet = workbook.getSheetAt(i);
                addTab(sheet.getSheetName(), new JScrollPane(new ExcelSheetTable(sheet)));
            }
        } finally {
            IOUtil.close(in);
        }
    }
}
