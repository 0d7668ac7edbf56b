package org.databene.edifatto.template;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import freemarker.template.utility.StringUtil;

import org.databene.edifatto.EdiFormatSymbols;
import org.databene.edifatto.EdiWriter;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;

/**
 * Writes an interchange as a FreeMarker template, one segment a line. A parameterized component
 * becomes <code>${item.property}</code> (<code>${property}</code> at the root), a parameterized
 * group is wrapped in <code>&lt;#list groups as item&gt;</code>. Given the root instance map of
 * the {@link DataModelBuilder}'s model, the template renders the original segments.
 */
public class FtlTemplateWriter {

	/**
	 * Writes in the platform's default charset, as the caller reads the text back with it, and
	 * flushes the stream, leaving it open.
	 */
	public void write(Interchange interchange, OutputStream out) throws IOException {
		EdiFormatSymbols symbols = interchange.getSymbols();
		Writer writer = new OutputStreamWriter(out);
		// The UNA line stands before the escape directive, so it is written unchanged.
		if (interchange.isWithUNA())
			writer.write(symbols.getUNA() + "\n");
		// Inserted values get the release characters that the literal values have.
		writer.write("<#escape x as x" + replace(symbols.releaseChar, symbols) + replace(symbols.componentSeparator, symbols)
				+ replace(symbols.elementSeparator, symbols) + replace(symbols.segmentTerminator, symbols) + ">\n");
		writeChildren(interchange, null, symbols, writer);
		writer.write("</#escape>\n");
		writer.flush();
	}

	// private helpers -------------------------------------------------------------------------------------------------

	/**
	 * @param itemName the list item name of the nearest parameterized group, null at the root
	 */
	private void writeChildren(EdiGroup group, String itemName, EdiFormatSymbols symbols, Writer writer) throws IOException {
		for (EdiItem child : group.getChildren()) {
			String property = ParameterizationHelper.getPropertyName(child);
			// Segments are checked first, so a property on a segment is ignored, as in
			// DataModelBuilder.
			if (child instanceof Segment)
				writer.write(EdiWriter.format((Segment) child, symbols, component -> format(component, itemName, symbols))
						+ symbols.segmentTerminator + "\n");
			else if (property != null) {
				String childItemName = ParameterizationHelper.getItemName(child);
				// The list expression is relative to the enclosing item, so nested groups read
				// from their parent's instance.
				writer.write("<#list " + expression(property, itemName) + " as " + childItemName + ">\n");
				writeChildren((EdiGroup) child, childItemName, symbols, writer);
				writer.write("</#list>\n");
			} else
				writeChildren((EdiGroup) child, itemName, symbols, writer);
		}
	}

	private String format(Component component, String itemName, EdiFormatSymbols symbols) {
		String property = ParameterizationHelper.getPropertyName(component);
		if (property != null)
			return "${" + expression(property, itemName) + "}";
		// Text that FreeMarker would take for an interpolation or a tag is put out as a string.
		return symbols.escape(component.getValue()).replaceAll("([$#])\\{", "\\${'$1'}{").replaceAll("<([#@/])", "\\${'<'}$1");
	}

	private static String expression(String property, String itemName) {
		return (itemName != null ? itemName + "." + property : property);
	}

	private static String replace(char c, EdiFormatSymbols symbols) {
		// Gives e.g. ?replace("+", "?+") when '?' is the release character.
		return "?replace(" + StringUtil.ftlQuote(String.valueOf(c)) + ", " + StringUtil.ftlQuote(symbols.releaseChar + String.valueOf(c)) + ")";
	}

}
