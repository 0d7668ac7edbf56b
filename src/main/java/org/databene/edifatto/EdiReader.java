/*
 * Decodes a whole stream as ISO-8859-1 text and walks it segment by segment, switching service
 * characters at each UNA and back to the defaults after UNZ. Each segment is split into elements
 * and components and typed by Definition lookups. Interchange and functional-group envelope
 * segments go into the open container. Message segments are fitted into nested SegmentGroups by a
 * stack of Frames that tracks the position reached in each open group. The parser state lives in
 * fields shared by all helpers, so one instance must not read two streams at once. Syntax and
 * format problems are recorded as SyntaxErrors in the ParsingResult instead of being thrown.
 */
package org.databene.edifatto;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.databene.commons.SyntaxError;
import org.databene.edifatto.definition.Definition;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.EdiProtocol;
import org.databene.edifatto.model.FunctionalGroup;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Message;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;

/**
 * Reads EDIFACT interchanges, building segment groups from the message structure of the
 * definitions. It does not stop on an error, but records a {@link SyntaxError} and goes on.
 */
public class EdiReader {

	/**
	 * Only decides whether blanks after segments and extra interchanges are recorded as errors;
	 * parsing goes on the same way either way.
	 */
	private EdiParserSettings settings;

	// parser state, valid during readInterchanges()
	private String text;
	/**
	 * Index of the next character to read. Only next() advances it, which keeps line and column in
	 * step with it.
	 */
	private int pos;
	/**
	 * 1-based position of text.charAt(pos), used to locate errors. A LF starts a new line; any
	 * other character, CR included, advances the column.
	 */
	private int line;
	private int column;
	/**
	 * Service characters of the interchange being read. A UNA replaces them and a UNZ restores the
	 * EDIFACT defaults.
	 */
	private EdiFormatSymbols symbols;
	/**
	 * Set by a UNA and handed to the next interchange started, then cleared, so only the
	 * interchange right after the UNA is marked.
	 */
	private boolean withUNA;
	private ParsingResult result;
	/**
	 * Open interchange or functional group that receives envelope segments and messages. It is
	 * null between a UNZ and the next segment, which then opens a new interchange.
	 */
	private EdiGroup container;
	/**
	 * The message opened by the last UNH; null after UNT and whenever an interchange starts.
	 */
	private Message message;
	/**
	 * Stack of open groups in the current message, with the message's own frame first. It stays
	 * empty when the message type has no definition, which keeps that message's segments flat.
	 */
	private List<Frame> frames;

	public EdiReader(EdiParserSettings settings) {
		this.settings = settings;
	}

	public ParsingResult readInterchanges(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] bytes = new byte[4096];
		// Loops until read returns -1 or 0. The stream is closed right after, so the caller gets
		// it back unusable.
		for (int n; (n = in.read(bytes)) > 0; )
			buffer.write(bytes, 0, n);
		in.close();
		// ISO-8859-1 maps each byte to exactly one char, so decoding cannot fail and positions
		// count bytes.
		this.text = buffer.toString("ISO-8859-1");
		this.pos = 0;
		this.line = 1;
		this.column = 1;
		this.symbols = EdiFormatSymbols.EDIFACT;
		this.result = new ParsingResult();
		this.container = null;
		this.message = null;
		while (pos < text.length()) {
			// A UNA is taken as such only when its six service characters are all present. For
			// example, "UNA:+.? '" gives component ':', element '+', decimal '.', release '?',
			// reserved ' ' and terminator '''. A shorter tail is read as an ordinary segment.
			if (text.startsWith("UNA", pos) && pos + 9 <= text.length()) {
				symbols = new EdiFormatSymbols(text.substring(pos + 3, pos + 9));
				withUNA = true;
				// Stepping with next() instead of adding 9 to pos keeps line and column right. The
				// sixth symbol is the terminator itself, so the UNA needs no further one.
				for (int i = 0; i < 9; i++)
					next();
			} else
				readSegment();
			skipBlanksAfterSegment();
		}
		return result;
	}

	// private helpers -------------------------------------------------------------------------------------------------

	private char next() {
		// Precondition: pos < text.length(). Each caller checks this before calling.
		char c = text.charAt(pos++);
		if (c == '\n') {
			line++;
			column = 1;
		} else
			column++;
		return c;
	}

	/**
	 * Errors are collected rather than thrown, so parsing continues after each one.
	 */
	private void error(String message, int line, int column) {
		result.getSyntaxErrors().add(new SyntaxError(message, line, column));
	}

	private void skipBlanksAfterSegment() {
		// Each kind of blank is reported at most once per run, at its first character. So a
		// terminator followed by "\r\n\r\n" gives one error, not four.
		boolean lineBreakReported = false;
		boolean spaceReported = false;
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (c == '\r' || c == '\n') {
				if (!settings.isAcceptingLineBreaks() && !lineBreakReported)
					error("Line break after segment", line, column);
				lineBreakReported = true;
			} else if (c == ' ') {
				if (!settings.isAcceptingSpaceAfterSegment() && !spaceReported)
					error("Space after segment", line, column);
				spaceReported = true;
			} else
				return;
			// Blanks are skipped whatever the settings say. A tab or any other character ends the
			// run and starts the next segment.
			next();
		}
	}

	/**
	 * Reads one segment into a list of data elements, each a list of component values with the
	 * release characters removed. The first element holds the tag.
	 */
	private void readSegment() {
		// Start position of the segment, used for its own errors and its values' errors, because
		// reading moves line and column on.
		int segmentLine = line;
		int segmentColumn = column;
		List<List<String>> elements = new ArrayList<List<String>>();
		List<String> components = new ArrayList<String>();
		// The first element holds the tag, so data element i of the segment is elements.get(i).
		elements.add(components);
		StringBuilder value = new StringBuilder();
		while (pos < text.length()) {
			char c = next();
			// A release character makes the next character literal, even a separator or
			// terminator. For example, "FTX+AAA+?+1'" gives [[FTX], [AAA], [+1]]. A release
			// character at the very end of the text is kept as plain text.
			if (c == symbols.releaseChar && pos < text.length())
				value.append(next());
			else if (c == symbols.segmentTerminator)
				break;
			else if (c == symbols.elementSeparator || c == symbols.componentSeparator) {
				// Both separators end the current value; only the element separator also starts a
				// new element. For example, "QTY+21:5'" gives [[QTY], [21, 5]].
				components.add(value.toString());
				value.setLength(0);
				if (c == symbols.elementSeparator)
					elements.add(components = new ArrayList<String>());
			} else
				value.append(c);
		}
		// The last value is added here even when the text ends without a terminator, so each
		// element holds at least one value, possibly empty.
		components.add(value.toString());
		handleSegment(elements, segmentLine, segmentColumn);
	}

	private void handleSegment(List<List<String>> elements, int line, int column) {
		Segment segment = createSegment(elements, line, column);
		String tag = segment.getTag();
		// A segment that arrives with no open container, such as a UNH without UNB or any segment
		// after UNZ, opens an implicit interchange.
		if ("UNB".equals(tag) || container == null)
			startInterchange(line, column);
		if ("UNG".equals(tag)) {
			FunctionalGroup group = new FunctionalGroup(Definition.get("FunctionalGroup"));
			container.addChild(group);
			container = group;
		} else if ("UNH".equals(tag)) {
			// The message type is the first component of the second data element. For example,
			// "UNH+1+ORDERS:D:96A:UN'" gives ORDERS.
			String type = (elements.size() > 2 ? elements.get(2).get(0) : null);
			message = new Message(type != null ? Definition.get(type) : null);
			container.addChild(message);
			// Each message gets a fresh frame stack. Without a definition the stack stays empty
			// and the message's segments are kept flat.
			frames = new ArrayList<Frame>();
			if (message.getDefinition() != null)
				frames.add(new Frame(message));
		}
		// Order matters. UNG and UNB land in the container that was just opened, and UNE lands in
		// the group before it is popped, so each envelope segment sits inside the group it opens
		// or closes. UNH always becomes the message's first child, before any frame is consulted.
		if (message == null || "UNE".equals(tag) || "UNZ".equals(tag))
			container.addChild(segment);
		else if ("UNH".equals(tag) || frames.isEmpty())
			message.addChild(segment);
		else
			place(segment, line, column);
		// UNT is counted after it has been added, so the count includes UNH and UNT themselves.
		if ("UNT".equals(tag)) {
			checkSegmentCount(segment, line, column);
			message = null;
		} else if ("UNE".equals(tag) && container instanceof FunctionalGroup)
			container = (EdiGroup) container.getParent();
		else if ("UNZ".equals(tag)) {
			// Clearing the container makes the next segment start a new interchange. The symbols
			// are reset so that an interchange without its own UNA uses the EDIFACT defaults.
			container = null;
			symbols = EdiFormatSymbols.EDIFACT;
		}
	}

	private void startInterchange(int line, int column) {
		// Checked before the new interchange is added, so only the second and later interchanges
		// are reported.
		if (!result.getInterchanges().isEmpty() && !settings.isAcceptingMultipleInterchanges())
			error("More than one interchange", line, column);
		Interchange interchange = new Interchange(EdiProtocol.EDIFACT, symbols);
		interchange.setWithUNA(withUNA);
		withUNA = false;
		result.getInterchanges().add(interchange);
		container = interchange;
		// A message still open without UNT is not continued into the new interchange.
		message = null;
	}

	private Segment createSegment(List<List<String>> elements, int line, int column) {
		String tag = elements.get(0).get(0);
		Definition definition = Definition.get(tag);
		Segment segment = new Segment(tag, definition);
		// A segment without a definition gets no child definitions, so its values stay unchecked.
		List<Definition> childDefinitions = (definition != null ? definition.getChildren() : new ArrayList<Definition>());
		for (int i = 1; i < elements.size(); i++) {
			List<String> values = elements.get(i);
			// Data element i (1-based) pairs with definition child i-1. Elements beyond the
			// definition get no definition.
			Definition childDefinition = (i <= childDefinitions.size() ? childDefinitions.get(i - 1) : null);
			// A Composite is built when the text has several components or the definition says
			// composite, so a defined composite with one value still becomes a Composite.
			// Components beyond the composite's definition stay unchecked.
			if (values.size() > 1 || (childDefinition != null && childDefinition.isComposite())) {
				Composite composite = new Composite(childDefinition != null && childDefinition.isComposite() ? childDefinition : null);
				List<Definition> componentDefinitions = (composite.getDefinition() != null ? childDefinition.getChildren() : new ArrayList<Definition>());
				for (int j = 0; j < values.size(); j++)
					composite.addChild(createComponent(j < componentDefinitions.size() ? componentDefinitions.get(j) : null, values.get(j), line, column));
				segment.addChild(composite);
			} else
				segment.addChild(createComponent(childDefinition, values.get(0), line, column));
		}
		return segment;
	}

	private Component createComponent(Definition definition, String value, int line, int column) {
		// Only values with a definition are checked. A violation is recorded at the segment's
		// start, and the value is kept as read.
		String violation = (definition != null ? definition.checkValue(value) : null);
		if (violation != null)
			error(violation, line, column);
		return new Component(definition, value);
	}

	/**
	 * Puts the segment where the message structure has a place for it: after the current position
	 * in the innermost open segment group, or else in an enclosing one, where the trigger segment
	 * of a group starts a new group occurrence. A segment without a place is kept where it stands.
	 */
	private void place(Segment segment, int line, int column) {
		// The innermost frame is searched first, so a segment that continues the current group
		// wins over one that would close it.
		for (int f = frames.size() - 1; f >= 0; f--) {
			Frame frame = frames.get(f);
			// Scanning from the current position rather than after it lets the current entry
			// repeat. Entry 0 is never matched: in a group frame it is the trigger, and a repeated
			// trigger must start a new occurrence from the enclosing frame.
			for (int i = Math.max(frame.position, 1); i < frame.entries.size(); i++) {
				Definition entry = frame.entries.get(i);
				// A group entry is matched by its first child, its trigger segment. Null entries,
				// which stand for undefined names, never match.
				Definition trigger = (entry != null && entry.isGroup() ? entry.getChildren().get(0) : entry);
				if (trigger != null && trigger.getName().equals(segment.getTag())) {
					frame.position = i;
					// A match closes every group nested inside this frame.
					frames.subList(f + 1, frames.size()).clear();
					EdiGroup parent = frame.group;
					// Trace with entries [UNH, BGM, G(RFF, DTM), UNT]. RFF matches G and opens an
					// occurrence, and DTM then matches inside it. A second RFF finds nothing after
					// DTM in G, so the message frame, at position 2, starts a new G occurrence.
					// UNT then closes G.
					if (entry != trigger) {
						SegmentGroup group = new SegmentGroup(entry);
						parent.addChild(group);
						frames.add(new Frame(group));
						parent = group;
					}
					parent.addChild(segment);
					return;
				}
			}
		}
		// A segment with no place is reported and appended to the innermost open group, so it is
		// still kept.
		error("Segment " + segment.getTag() + " has no place in the message structure", line, column);
		frames.get(frames.size() - 1).group.addChild(segment);
	}

	private void checkSegmentCount(Segment unt, int line, int column) {
		int count = countSegments(message);
		// The expected count is UNT's first value as text, or "" when that value is missing or
		// composite. The comparison is by string, so "03" does not match 3.
		String expected = (unt.getChildCount() > 0 && unt.getChild(0) instanceof Component ? ((Component) unt.getChild(0)).getValue() : "");
		if (!String.valueOf(count).equals(expected))
			error("UNT segment count " + expected + " does not match the " + count + " segments of the message", line, column);
	}

	private static int countSegments(EdiGroup group) {
		int count = 0;
		// Groups are transparent: only non-group items count, each as one.
		for (EdiItem child : group.getChildren())
			count += (child instanceof EdiGroup ? countSegments((EdiGroup) child) : 1);
		return count;
	}

	/** An open group in the message structure and the position reached in it. */
	private static class Frame {

		EdiGroup group;
		List<Definition> entries;
		/**
		 * Index of the last matched entry; it stays 0 until a later entry matches.
		 */
		int position;

		Frame(EdiGroup group) {
			this.group = group;
			// Requires a group with a definition. Frames are only made for defined messages and
			// for SegmentGroups built from matched entries.
			this.entries = group.getDefinition().getChildren();
		}
	}

}
