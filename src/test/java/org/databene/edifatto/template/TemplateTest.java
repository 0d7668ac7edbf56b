/*
 * Parameterizes IFTDGN_1.edi and checks four results derived from it by the template package. The
 * data model must have the expected classes and typed properties. The FreeMarker template must
 * render that model back to the same EDI text. The generated Java classes must compile. The Excel
 * workbook must have one sheet per class, with a header row and a value row. Every test shares the
 * setup's four toggles, so each expected name and value follows from them.
 */
package org.databene.edifatto.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import freemarker.template.Configuration;
import freemarker.template.Template;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.databene.commons.IOUtil;
import org.databene.edifatto.EdiWriter;
import org.databene.edifatto.Edifatto;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.template.DataModel.DataClass;
import org.databene.edifatto.template.DataModel.Property;
import org.databene.edifatto.util.Parent;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.tools.ToolProvider;

/**
 * Tests the template package on IFTDGN_1.edi with the document number parameterized at the root,
 * and the first SG2 group with its party qualifier and party name (which needs a release
 * character).
 */
public class TemplateTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Interchange interchange;
	private EdiItem group;

	@Before
	public void setUp() throws Exception {
		interchange = Edifatto.parseEdiFile("IFTDGN_1.edi");
		// BGM is searched first because find returns the first depth-first match, which might
		// otherwise lie outside BGM.
		ParameterizationHelper.togglePropertyName(find("1004", find("BGM", interchange)));
		group = find("SG2", interchange);
		// Toggling the group makes it a class of its own and a list property of the root, as
		// testDataModel shows.
		ParameterizationHelper.togglePropertyName(group);
		ParameterizationHelper.togglePropertyName(find("3035", group));
		ParameterizationHelper.togglePropertyName(find("3036", group));
	}

	@Test
	public void testDataModel() {
		DataModel model = new DataModelBuilder("com.example", null).buildModel(interchange);
		String groupClass = ParameterizationHelper.getBeanClassName(group);
		// The classes come in order: the root class Interchange, then the group's bean class.
		assertEquals(Arrays.asList("Interchange", groupClass), names(model.getClasses()));
		assertEquals(Arrays.asList("String document_message_number_1004", "List<" + groupClass + "> name_and_addresss_SG2"),
				names(model.getRootClass().getProperties()));
		assertEquals(Arrays.asList("String party_qualifier_3035", "String party_name_3036"),
				names(model.getClasses().get(1).getProperties()));
	}

	@Test
	public void testTemplateRoundTrip() throws Exception {
		ByteArrayOutputStream ftl = new ByteArrayOutputStream();
		new FtlTemplateWriter().write(interchange, ftl);
		String text = ftl.toString();
		// The template loops over the group list and inserts the party qualifier into the NAD
		// line.
		assertTrue(text, text.contains("<#list name_and_addresss_SG2 as name_and_address_SG2>\nNAD+${name_and_address_SG2.party_qualifier_3035}+"));
		// The document number's value DGN0815 has become a placeholder.
		assertFalse(text, text.contains("DGN0815"));
		Template template = new Template("edifact.ftl", text, new Configuration(Configuration.VERSION_2_3_34));
		StringWriter rendered = new StringWriter();
		DataModel model = new DataModelBuilder(null, null).buildModel(interchange);
		// The root class's first instance is the data that fills the template.
		template.process(model.getRootClass().getInstances().get(0), rendered);
		ByteArrayOutputStream expected = new ByteArrayOutputStream();
		// The expected text is written with "\n" after each segment, so the template must produce
		// the same separators for the texts to be equal.
		new EdiWriter("\n").writeInterchanges(Collections.singletonList(interchange), expected);
		assertEquals(expected.toString("ISO-8859-1"), rendered.toString());
	}

	@Test
	public void testJavaClassesCompile() throws Exception {
		JavaDataClassCreator creator = new JavaDataClassCreator();
		creator.setTemplateUri("org/databene/edifatto/template/dataclass.ftl");
		creator.setTargetFolder(folder.getRoot());
		creator.setTabSize(4);
		List<File> files = creator.createFilesForModel(new DataModelBuilder("com.example", "java.lang.Object").buildModel(interchange));
		List<String> args = new ArrayList<>(Arrays.asList("-d", folder.newFolder("classes").getPath()));
		for (File file : files) {
			// With a tab size set, the generated files must contain no tab characters.
			assertFalse(IOUtil.getContentOfURI(file.getPath()).contains("\t"));
			args.add(file.getPath());
		}
		// Two files come out: one for the root class and one for the group class.
		assertEquals(2, files.size());
		// The compiler's run returns 0 on success. Null streams make it use the standard streams.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
	}

	@Test
	public void testExcelDocument() throws Exception {
		File file = folder.newFile("IFTDGN_1.edi.xlsx");
		try (FileOutputStream out = new FileOutputStream(file)) {
			new ExcelDocumentWriter().write(interchange, out);
		}
		try (XSSFWorkbook workbook = new XSSFWorkbook(file)) {
			assertEquals(2, workbook.getNumberOfSheets());
			// Each sheet has a header row of property names, then one row of values.
			assertEquals(Arrays.asList(Arrays.asList("document_message_number_1004"), Arrays.asList("DGN0815")),
					rows(workbook.getSheet("Interchange")));
			// The spreadsheet holds the plain value, so the release character seen in the EDI text
			// as "?'" is gone.
			assertEquals(Arrays.asList(Arrays.asList("party_qualifier_3035", "party_name_3036"), Arrays.asList("CZ", "Sample Shipping Ltd's")),
					rows(workbook.getSheet(ParameterizationHelper.getBeanClassName(group))));
		}
	}

	// private helpers -------------------------------------------------------------------------------------------------

	/**
	 * The first item of that name, depth-first below the parent.
	 */
	private static EdiItem find(String name, EdiItem parent) {
		// The parent must be a Parent, or the cast fails.
		Parent<?> p = (Parent<?>) parent;
		for (int i = 0; i < p.getChildCount(); i++) {
			EdiItem child = (EdiItem) p.getChild(i);
			// A child is checked by name before its subtree, and only Parent children are searched
			// into. The search returns null when no item has that name.
			EdiItem result = (name.equals(child.getName()) ? child : child instanceof Parent ? find(name, child) : null);
			if (result != null)
				return result;
		}
		return null;
	}

	private static List<String> names(List<?> items) {
		List<String> result = new ArrayList<>();
		for (Object item : items)
			result.add(item instanceof Property ? ((Property) item).getType() + " " + ((Property) item).getName() : ((DataClass) item).getName());
		return result;
	}

	private static List<List<String>> rows(Sheet sheet) {
		List<List<String>> result = new ArrayList<>();
		// These loops visit only the rows and cells present in the sheet. getStringCellValue
		// expects text cells.
		for (Row row : sheet) {
			List<String> cells = new ArrayList<>();
			for (Cell cell : row)
				cells.add(cell.getStringCellValue());
			result.add(cells);
		}
		return result;
	}

}
