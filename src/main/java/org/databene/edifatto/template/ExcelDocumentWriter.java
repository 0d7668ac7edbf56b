package org.databene.edifatto.template;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.template.DataModel.DataClass;
import org.databene.edifatto.template.DataModel.Property;

/**
 * Writes the sample data of a parameterized interchange as an xlsx workbook: a sheet per data
 * class, row 0 the names of its String properties, then one row per instance.
 */
public class ExcelDocumentWriter {

	/**
	 * Writes the workbook to the stream. The caller that opened the stream closes it.
	 */
	public void write(Interchange interchange, OutputStream out) throws IOException {
		// Package and parent class matter only for Java sources, so both stay null.
		DataModel model = new DataModelBuilder(null, null).buildModel(interchange);
		XSSFWorkbook workbook = new XSSFWorkbook();
		try {
			for (DataClass dataClass : model.getClasses())
				writeSheet(dataClass, workbook.createSheet(dataClass.getName()));
			workbook.write(out);
		} finally {
			workbook.close();
		}
	}

	// private helpers -------------------------------------------------------------------------------------------------

	private static void writeSheet(DataClass dataClass, Sheet sheet) {
		List<String> columns = new ArrayList<>();
		// List properties hold nested maps, not text, so they get no column.
		for (Property property : dataClass.getProperties())
			if (!property.isList())
				columns.add(property.getName());
		// Row 0 is the header, so the first instance goes to row 1, since getLastRowNum() is then
		// 0.
		writeRow(columns, sheet.createRow(0));
		for (Map<String, Object> instance : dataClass.getInstances()) {
			List<String> values = new ArrayList<>();
			for (String column : columns)
				values.add((String) instance.get(column));
			writeRow(values, sheet.createRow(sheet.getLastRowNum() + 1));
		}
	}

	private static void writeRow(List<String> values, Row row) {
		for (int i = 0; i < values.size(); i++)
			if (values.get(i) != null)
				row.createCell(i).setCellValue(values.get(i));
	}

}
