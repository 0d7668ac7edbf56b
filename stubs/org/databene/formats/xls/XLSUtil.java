/* Stand-in for org.databene.formats, written for this project from its callers. */
package org.databene.formats.xls;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * Excel sheet helpers.
 */
public class XLSUtil {

	/** Returns the largest column count of all rows, 0 for an empty sheet. */
	public static int getColumnCount(Sheet sheet) {
		int count = 0;
		for (Row row : sheet)
			count = Math.max(count, row.getLastCellNum());
		return count;
	}

	/** Returns the cell's value as text, or null for a null cell. */
	public static String resolveCellValueAsString(Cell cell) {
		if (cell == null)
			return null;
		CellType type = cell.getCellType();
		if (type == CellType.STRING)
			return cell.getStringCellValue();
		if (type == CellType.BOOLEAN)
			return String.valueOf(cell.getBooleanCellValue());
		if (type == CellType.BLANK)
			return "";
		if (type == CellType.FORMULA) {
			DataFormatter formatter = new DataFormatter();
			return formatter.formatCellValue(cell, cell.getSheet().getWorkbook().getCreationHelper().createFormulaEvaluator());
		}
		return new DataFormatter().formatCellValue(cell);
	}

}
