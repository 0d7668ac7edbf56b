/*
 * Static entry points for reading interchanges from EDIFACT or XML files and for writing them as
 * XML or Graphviz text. Both readers go through parse with every leniency switch on. It turns any
 * recorded syntax error into an IOException and keeps only the first interchange. XML input is
 * first flattened back to EDIFACT text and then parsed again, so groups and definitions come from
 * EdiReader. Version lookups share one lazily loaded properties resource.
 */
package org.databene.edifatto;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.databene.commons.IOUtil;
import org.databene.edifatto.definition.Definition;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.xml.NameBasedEdiToXMLConverter;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Facade for reading, converting and exporting EDIFACT interchanges.
 */
public class Edifatto {

	/**
	 * Loaded once, on first use, by getVersionInfo under the class lock.
	 */
	private static Properties versionInfo;

	// reading ---------------------------------------------------------------------------------------------------------

	/**
	 * Reads the first interchange of an EDIFACT file with lenient settings. Syntax errors are
	 * thrown as IOException.
	 */
	public static Interchange parseEdiFile(String uri) throws IOException {
		// The stream comes from IOUtil and is closed by EdiReader after reading.
		return parse(IOUtil.getInputStreamForURI(uri), uri);
	}

	/**
	 * Reads an XML file as written by {@link NameBasedEdiToXMLConverter}: the elements of segments
	 * are turned back to EDIFACT text, which is read again, so groups and definitions are
	 * restored from the definitions.
	 */
	public static Interchange parseXmlEdiFile(String uri) throws IOException {
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(IOUtil.getInputStreamForURI(uri)).getDocumentElement();
			// The una attribute holds the six service characters. Without it, the EDIFACT defaults
			// apply and no UNA is written, so the reparsed interchange is not marked withUNA.
			EdiFormatSymbols symbols = (root.hasAttribute("una") ? new EdiFormatSymbols(root.getAttribute("una")) : EdiFormatSymbols.EDIFACT);
			StringBuilder text = new StringBuilder(root.hasAttribute("una") ? symbols.getUNA() : "");
			appendSegments(root, symbols, text);
			// Encoded as ISO-8859-1 to match the reader's decoding, so each char becomes one byte.
			return parse(new ByteArrayInputStream(text.toString().getBytes("ISO-8859-1")), uri);
		} catch (IOException e) {
			// IOExceptions pass through unchanged. Parser-configuration and XML errors are
			// wrapped, so callers deal with only one checked type.
			throw e;
		} catch (Exception e) {
			throw new IOException("Error reading " + uri, e);
		}
	}

	private static Interchange parse(InputStream in, String uri) throws IOException {
		EdiParserSettings settings = new EdiParserSettings();
		settings.setAcceptingLineBreaks(true);
		settings.setAcceptingSpaceAfterSegment(true);
		settings.setAcceptingMultipleInterchanges(true);
		ParsingResult result = new EdiReader(settings).readInterchanges(in);
		// Errors that the lenient settings still record, such as value-format violations or
		// misplaced segments, abort here. The message lists all of them.
		if (!result.getSyntaxErrors().isEmpty())
			throw new IOException("Syntax errors in " + uri + ": " + result.getSyntaxErrors());
		// Extra interchanges are dropped. With no segments at all, the list is empty and get(0)
		// throws IndexOutOfBoundsException.
		return result.getInterchanges().get(0);
	}

	/**
	 * An element of three characters that is no group is a segment, its child elements are its
	 * data elements, and theirs are components.
	 */
	private static void appendSegments(Element group, EdiFormatSymbols symbols, StringBuilder text) {
		for (Node node = group.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (!(node instanceof Element))
				continue;
			Element element = (Element) node;
			String name = element.getTagName();
			Definition definition = Definition.get(name);
			// Names that are not three characters long, and three-letter names defined as groups,
			// are treated as wrappers and descended into, at any depth.
			if (name.length() != 3 || (definition != null && definition.isGroup())) {
				appendSegments(element, symbols, text);
				continue;
			}
			text.append(name);
			for (Element item = firstChild(element); item != null; item = nextSibling(item)) {
				text.append(symbols.elementSeparator);
				// An element with no child element is a simple data element whose whole text,
				// whitespace included, is its value. Otherwise each child element is one
				// component. For example, a BGM element with one child holding "220" and a second
				// child holding elements "A" and "B" gives "BGM+220+A:B'".
				if (firstChild(item) == null)
					text.append(symbols.escape(item.getTextContent()));
				else
					for (Element component = firstChild(item); component != null; component = nextSibling(component))
						text.append(component != firstChild(item) ? String.valueOf(symbols.componentSeparator) : "")
								.append(symbols.escape(component.getTextContent()));
			}
			text.append(symbols.segmentTerminator);
		}
	}

	private static Element firstChild(Element parent) {
		Node node = parent.getFirstChild();
		// Skips text, comment and other non-element nodes, returning null if there is no element
		// child.
		return (node == null || node instanceof Element ? (Element) node : nextSibling(node));
	}

	private static Element nextSibling(Node node) {
		// Returns null when no later sibling is an element.
		do
			node = node.getNextSibling();
		while (node != null && !(node instanceof Element));
		return (Element) node;
	}

	// converting and exporting ----------------------------------------------------------------------------------------

	/**
	 * Converts to the legacy XML format: one element per item kind, with the segment tag as
	 * attribute and the component values as text.
	 */
	public static Document convertToXml(Interchange interchange) {
		return new NameBasedEdiToXMLConverter() {
			@Override
			protected Element convert(EdiItem item, Document document) {
				// Segments also carry their tag as an attribute, since their element name comes
				// from the class name alone.
				Element element = super.convert(item, document);
				if (item instanceof Segment)
					element.setAttribute("tag", ((Segment) item).getTag());
				return element;
			}
			@Override
			protected String elementName(EdiItem item) {
				// The class's simple name with a lowercase first letter; for example, SegmentGroup
				// becomes segmentGroup.
				String name = item.getClass().getSimpleName();
				return Character.toLowerCase(name.charAt(0)) + name.substring(1);
			}
		}.convert(interchange);
	}

	public static void writeXmlFile(Document document, String uri, String encoding) throws FileNotFoundException {
		// Opening the file first means an unwritable path raises FileNotFoundException. Later
		// failures become a RuntimeException, and the stream is closed either way.
		FileOutputStream out = new FileOutputStream(uri);
		try {
			// An identity transformer copies the DOM unchanged, only adding indentation and the
			// requested encoding.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (Exception e) {
			throw new RuntimeException("Error writing " + uri, e);
		} finally {
			IOUtil.close(out);
		}
	}

	/**
	 * Writes a Graphviz digraph with a node per group and segment and an edge from each parent.
	 */
	public static void exportAsDot(Interchange interchange, String path) throws IOException {
		StringBuilder dot = new StringBuilder("digraph interchange {\n");
		// A one-element array serves as a counter shared through the recursion, giving ids n0, n1,
		// ... in pre-order.
		appendDotNode(interchange, new int[1], dot);
		IOUtil.writeTextFile(path, dot.append("}\n").toString());
	}

	private static String appendDotNode(EdiItem item, int[] counter, StringBuilder dot) {
		String id = "n" + counter[0]++;
		dot.append("\t").append(id).append(" [label=\"").append(item.getName()).append("\"];\n");
		if (item instanceof EdiGroup)
			for (EdiItem child : ((EdiGroup) item).getChildren()) {
				String childId = appendDotNode(child, counter, dot);
				// Each edge is written after the child's whole subtree. For example, an
				// interchange with one segment gives nodes n0 and n1, then n0 -> n1.
				dot.append("\t").append(id).append(" -> ").append(childId).append(";\n");
			}
		return id;
	}

	// version information ---------------------------------------------------------------------------------------------

	public static String getVersionNumber() {
		// Returns null when the resource has no such key.
		return getVersionInfo().getProperty("version");
	}

	public static String getBuildNumber() {
		return getVersionInfo().getProperty("build");
	}

	/**
	 * Synchronized so that concurrent first calls load the resource only once.
	 */
	private static synchronized Properties getVersionInfo() {
		if (versionInfo == null) {
			versionInfo = new Properties();
			// The resource name is resolved relative to this class's package.
			try (InputStream in = Edifatto.class.getResourceAsStream("version.properties")) {
				versionInfo.load(in);
			} catch (IOException e) {
				throw new RuntimeException("Error reading the version information", e);
			}
		}
		return versionInfo;
	}

}
