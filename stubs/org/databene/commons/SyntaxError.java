/* Stand-in for org.databene.commons, written for this project from its callers. */
package org.databene.commons;

/**
 * A syntax error at a line and column, both 1-based.
 */
public class SyntaxError extends Exception {

	private static final long serialVersionUID = 1L;

	private final int line;
	private final int column;

	public SyntaxError(String message, int line, int column) {
		super(message);
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public String toString() {
		return getMessage() + " at line " + line + ", column " + column;
	}

}
