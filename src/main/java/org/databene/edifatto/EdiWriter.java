/*
 * Serializes interchange trees back to EDIFACT text in ISO-8859-1: an optional UNA, then every
 * segment in depth-first order, with groups contributing only their segments. Values are escaped
 * with the interchange's own release character. Each segment ends with its terminator and, if one
 * is given, the line separator.
 */
package org.databene.edifatto;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;
import java.util.function.Function;

import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;

/**
 * Writes interchanges as EDIFACT text, each with its own symbols.
 */
public class EdiWriter {

	private String lineSeparator;

	/**
	 * @param lineSeparator written after each segment, or null for none
	 */
	public EdiWriter(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	/**
	 * Writes the interchanges and flushes the stream, leaving it open.
	 */
	public void writeInterchanges(List<Interchange> interchanges, OutputStream out) throws IOException {
		// The writer is not closed, so the caller's stream stays open. The flush at the end pushes
		// out what the writer has buffered.
		Writer writer = new OutputStreamWriter(out, "ISO-8859-1");
		for (Interchange interchange : interchanges) {
			if (interchange.isWithUNA())
				writeLine(interchange.getSymbols().getUNA(), writer);
			writeSegments(interchange, interchange.getSymbols(), writer);
		}
		writer.flush();
	}

	private void writeSegments(EdiGroup group, EdiFormatSymbols symbols, Writer writer) throws IOException {
		for (EdiItem child : group.getChildren())
			if (child instanceof EdiGroup)
				writeSegments((EdiGroup) child, symbols, writer);
			else
				writeLine(format((Segment) child, symbols, component -> symbols.escape(component.getValue()))
						+ symbols.segmentTerminator, writer);
	}

	private void writeLine(String text, Writer writer) throws IOException {
		writer.write(text);
		if (lineSeparator != null)
			writer.write(lineSeparator);
	}

	/**
	 * The segment's text without terminator, each component's value written by valueFormat
	 * between the interchange's separators.
	 */
	public static String format(Segment segment, EdiFormatSymbols symbols, Function<Component, String> valueFormat) {
		// Example with default symbols: a QTY holding a composite of 21 and 5 and then a single
		// value 7 gives "QTY+21:5+7". An empty value still gets its separator, which keeps later
		// values at their positions.
		StringBuilder builder = new StringBuilder(segment.getTag());
		for (EdiItem item : segment.getChildren()) {
			builder.append(symbols.elementSeparator);
			if (item instanceof Composite) {
				Composite composite = (Composite) item;
				for (int i = 0; i < composite.getChildCount(); i++)
					builder.append(i > 0 ? String.valueOf(symbols.componentSeparator) : "")
							.append(valueFormat.apply(composite.getChild(i)));
			} else
				builder.append(valueFormat.apply((Component) item));
		}
		return builder.toString();
	}

}
