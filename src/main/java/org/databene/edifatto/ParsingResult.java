package org.databene.edifatto;

import java.util.ArrayList;
import java.util.List;

import org.databene.commons.SyntaxError;
import org.databene.edifatto.model.Interchange;

/**
 * The interchanges an {@link EdiReader} has read, and the syntax errors it found in them.
 */
public class ParsingResult {

	/**
	 * Both lists are returned live; EdiReader adds to them directly.
	 */
	private List<Interchange> interchanges = new ArrayList<Interchange>();
	private List<SyntaxError> syntaxErrors = new ArrayList<SyntaxError>();

	public List<Interchange> getInterchanges() {
		return interchanges;
	}

	public List<SyntaxError> getSyntaxErrors() {
		return syntaxErrors;
	}

}
