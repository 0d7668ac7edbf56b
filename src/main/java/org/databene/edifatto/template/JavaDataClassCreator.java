package org.databene.edifatto.template;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import org.databene.commons.IOUtil;
import org.databene.edifatto.template.DataModel.DataClass;

/**
 * Creates a Java source file per data class of a {@link DataModel} by rendering a FreeMarker
 * template with the variables <code>model</code> and <code>dataClass</code>. The template indents
 * with tabs, which are written as tab size spaces.
 */
public class JavaDataClassCreator {

	private String templateUri;
	private File targetFolder;
	private int tabSize = 4;

	public void setTemplateUri(String templateUri) {
		this.templateUri = templateUri;
	}

	public void setTargetFolder(File targetFolder) {
		this.targetFolder = targetFolder;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}

	/**
	 * Writes <code>&lt;ClassName&gt;.java</code> per data class directly into the target folder,
	 * root class first.
	 */
	public List<File> createFilesForModel(DataModel model) throws IOException {
		// Parsed once and used for every class.
		Template template = new Template(templateUri, IOUtil.getContentOfURI(templateUri), new Configuration(Configuration.VERSION_2_3_34));
		// A string of tabSize spaces; a tab size of 0 removes tabs, and a negative one throws.
		String indent = new String(new char[tabSize]).replace('\0', ' ');
		List<File> files = new ArrayList<>();
		for (DataClass dataClass : model.getClasses()) {
			Map<String, Object> data = new HashMap<>();
			data.put("model", model);
			data.put("dataClass", dataClass);
			StringWriter out = new StringWriter();
			try {
				template.process(data, out);
			} catch (TemplateException e) {
				// Wrapped, so callers handle a single exception type.
				throw new IOException("Cannot create Java class " + dataClass.getName(), e);
			}
			// With a null target folder the file is resolved against the working directory.
			File file = new File(targetFolder, dataClass.getName() + ".java");
			IOUtil.writeTextFile(file.getAbsolutePath(), out.toString().replace("\t", indent));
			files.add(file);
		}
		return files;
	}

}
