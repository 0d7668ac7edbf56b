/*
 * Three switches that EdiReader checks after each segment and at each new interchange. A false
 * switch only makes the reader record a syntax error and read on, so none of them changes the tree
 * it builds.
 */
package org.databene.edifatto;

/**
 * Tells which deviations from strict EDIFACT syntax an {@link EdiReader} accepts. All default to
 * false.
 */
public class EdiParserSettings {

	/**
	 * Covers both CR and LF. A run of them after one segment is reported only once.
	 */
	private boolean acceptingLineBreaks;
	private boolean acceptingSpaceAfterSegment;
	private boolean acceptingMultipleInterchanges;

	public boolean isAcceptingLineBreaks() {
		return acceptingLineBreaks;
	}

	public void setAcceptingLineBreaks(boolean acceptingLineBreaks) {
		this.acceptingLineBreaks = acceptingLineBreaks;
	}

	public boolean isAcceptingSpaceAfterSegment() {
		return acceptingSpaceAfterSegment;
	}

	public void setAcceptingSpaceAfterSegment(boolean acceptingSpaceAfterSegment) {
		this.acceptingSpaceAfterSegment = acceptingSpaceAfterSegment;
	}

	public boolean isAcceptingMultipleInterchanges() {
		return acceptingMultipleInterchanges;
	}

	public void setAcceptingMultipleInterchanges(boolean acceptingMultipleInterchanges) {
		this.acceptingMultipleInterchanges = acceptingMultipleInterchanges;
	}

}
