/*
 * Adapts one spreadsheet sheet to a Swing table: the sheet's first row supplies the column names,
 * every later row becomes a table row, and XLSUtil renders each cell value as a string.
 */
package org.databene.edifatto.gui.template;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.databene.formats.xls.XLSUtil;

public class ExcelSheetTable extends JTable {

    private static final long serialVersionUID = 1L;

    public ExcelSheetTable(Sheet sheet) {
        super(new ExcelSheetTableModel(sheet));
    }

    public static class ExcelSheetTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;
        private Sheet sheet;
        private int rowCount;
        private int columnCount;

        public ExcelSheetTableModel(Sheet sheet) {
            this.sheet = sheet;
            // getLastRowNum is the zero-based index of the last row, which equals the number of
            // data rows once row 0 is taken as the header, e.g. sheet rows 0 to 5 give 5 table
            // rows; both counts are fixed when the model is built.
            this.rowCount = sheet.getLastRowNum();
            this.columnCount = XLSUtil.getColumnCount(sheet);
        }

        public int getColumnCount() {
            return columnCount;
        }

        @Override
        public String getColumnName(int column) {
            Row headerRow = sheet.getRow(0);
            // A sheet without a first row yields null column names.
            if (headerRow == null)
                return null;
            Cell cell = headerRow.getCell(column);
            return XLSUtil.resolveCellValueAsString(cell);
        }

        public int getRowCount() {
            return rowCount;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // Table row 0 is sheet row 1, skipping the header; a missing sheet row shows as empty
            // cells.
            Row row = sheet.getRow(rowIndex + 1);
            if (row == null)
                return null;
            Cell cell = row.getCell(columnIndex);
            return XLSUtil.resolveCellValueAsString(cell);
        }
    }
}
