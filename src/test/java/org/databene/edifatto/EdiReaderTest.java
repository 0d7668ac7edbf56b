/*
 * Parses EDIFACT text with EdiReader under strict and lenient EdiParserSettings, then checks two
 * things: the syntax errors each setting reports, and the tree of interchanges, messages, segment
 * groups, segments and composites that is built. A parsed file is also written back with EdiWriter
 * and must match its input exactly. Text becomes bytes and bytes become text as ISO-8859-1
 * throughout, so both sides of each comparison hold the same characters.
 */
package org.databene.edifatto;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.databene.commons.SyntaxError;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.Message;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;
import org.junit.Test;

/**
 * Tests the {@link EdiReader} and {@link EdiWriter}.
 */
public class EdiReaderTest {

	/**
	 * Two interchanges with one fault of each kind the strict test expects. There is a line break
	 * after UNB, a space after UNH, the value 1370 under 2005, an XYZ segment, a UNT count of 9,
	 * and a second interchange. In the BGM segment, "?+" escapes the plus, so the value reads
	 * DGN+1.
	 */
	private static final String FAULTY =
			"UNB+UNOA:2+S+R+161031:1200+1'\n" +
			"UNH+1+IFTDGN:D:96B:UN' BGM+359+DGN?+1+9'DTM+1370:20161031:102'XYZ+1'UNT+9+1'UNZ+1+1'" +
			"UNB+UNOA:2+S+R+161031:1200+2'UNZ+0+2'";

	@Test
	public void testSegmentGroupsAndRoundTrip() throws IOException {
		// ISO-8859-1 maps each byte to one character, so the written bytes can be compared as a
		// string with this text.
		String sample = new String(Files.readAllBytes(Paths.get("IFTDGN_1.edi")), "ISO-8859-1");
		ParsingResult result = read(sample, new EdiParserSettings());
		assertEquals(0, result.getSyntaxErrors().size());
		// The first message is the second child of the first interchange.
		Message message = (Message) result.getInterchanges().get(0).getChild(1);
		assertEquals("[UNH, BGM, DTM, SG1, SG2, SG2, SG4, UNT]", message.getChildren().toString());
		// Index 4 is the first SG2 in the list checked above, and it nests NAD and SG3.
		assertEquals("[NAD, SG3]", ((SegmentGroup) message.getChild(4)).getChildren().toString());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// TemplateTest passes "\n" where null stands here, and the assertion below requires the
		// output to equal the sample exactly.
		new EdiWriter(null).writeInterchanges(result.getInterchanges(), out);
		assertEquals(sample, out.toString("ISO-8859-1"));
	}

	@Test
	public void testStrictSettingsReportEachError() throws IOException {
		ParsingResult result = read(FAULTY, new EdiParserSettings());
		// Each column counts from 1 on its line. The first UNB segment is 29 characters long, so
		// the newline after it sits at column 30. The UNH segment is 22 characters long, so the
		// space after it sits at column 23.
		assertEquals("[Line break after segment at line 1, column 30, Space after segment at line 2, column 23, " +
				"Value '1370' of 2005 does not match the length of format an..3 at line 2, column 41, " +
				"Segment XYZ has no place in the message structure at line 2, column 63, " +
				"UNT segment count 9 does not match the 5 segments of the message at line 2, column 69, " +
				"More than one interchange at line 2, column 85]", messages(result));
		// Parsing goes on after each error, so the second interchange is still built even though
		// it is reported.
		assertEquals(2, result.getInterchanges().size());
		Segment bgm = (Segment) ((Message) result.getInterchanges().get(0).getChild(1)).getChild(1);
		assertEquals("DGN+1", ((Composite) bgm.getChild(1)).getChild(0).getValue());
	}

	@Test
	public void testLenientSettingsAcceptLayoutAndMultipleInterchanges() throws IOException {
		// With these three acceptances, the line break, the space and the second interchange are
		// no longer reported. That leaves the length, XYZ and UNT errors, 3 of the 6.
		EdiParserSettings settings = new EdiParserSettings();
		settings.setAcceptingLineBreaks(true);
		settings.setAcceptingSpaceAfterSegment(true);
		settings.setAcceptingMultipleInterchanges(true);
		assertEquals(3, read(FAULTY, settings).getSyntaxErrors().size());
	}

	private static ParsingResult read(String text, EdiParserSettings settings) throws IOException {
		return new EdiReader(settings).readInterchanges(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
	}

	/**
	 * Joins the errors' toString results in list form, so a single string comparison checks all
	 * errors and their order.
	 */
	private static String messages(ParsingResult result) {
		List<String> messages = new ArrayList<String>();
		for (SyntaxError error : result.getSyntaxErrors())
			messages.add(error.toString());
		return messages.toString();
	}

}
