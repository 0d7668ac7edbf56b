package org.databene.edifatto;

/**
 * Holds the service characters of an interchange, as the UNA segment lists them.
 */
public class EdiFormatSymbols {

	/** The default EDIFACT symbols, UNA:+.? ' */
	public static final EdiFormatSymbols EDIFACT = new EdiFormatSymbols(":+.? '");

	public final char componentSeparator;
	public final char elementSeparator;
	public final char decimalMark;
	public final char releaseChar;
	public final char reserved;
	public final char segmentTerminator;

	/**
	 * @param chars the six characters that follow "UNA" in a UNA segment
	 */
	public EdiFormatSymbols(String chars) {
		// The string must hold at least six characters, or charAt throws
		// StringIndexOutOfBoundsException. Any characters past the sixth are ignored.
		this.componentSeparator = chars.charAt(0);
		this.elementSeparator = chars.charAt(1);
		this.decimalMark = chars.charAt(2);
		this.releaseChar = chars.charAt(3);
		this.reserved = chars.charAt(4);
		this.segmentTerminator = chars.charAt(5);
	}

	/**
	 * The UNA segment that announces these symbols.
	 */
	public String getUNA() {
		return "UNA" + componentSeparator + elementSeparator + decimalMark + releaseChar + reserved + segmentTerminator;
	}

	/**
	 * Puts the release character before each separator, terminator and release character in the
	 * value.
	 */
	public String escape(String value) {
		// The capacity is only a hint. The builder grows by one for each release character added.
		StringBuilder builder = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// The decimal mark and the reserved character are never escaped, only these four.
			if (c == componentSeparator || c == elementSeparator || c == releaseChar || c == segmentTerminator)
				builder.append(releaseChar);
			builder.append(c);
		}
		return builder.toString();
	}

}
