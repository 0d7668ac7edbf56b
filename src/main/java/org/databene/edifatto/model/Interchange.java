package org.databene.edifatto.model;

import org.databene.edifatto.EdiFormatSymbols;
import org.databene.edifatto.definition.Definition;

/**
 * Represents an EDI interchange, from UNB to UNZ.
 */
public class Interchange extends EdiGroup {

	private EdiProtocol protocol;
	private EdiFormatSymbols symbols;
	private boolean withUNA;

	public Interchange(EdiProtocol protocol, EdiFormatSymbols symbols) {
		// The definition is looked up by the name "Interchange", not passed by the caller.
		super(Definition.get("Interchange"));
		this.protocol = protocol;
		this.symbols = symbols;
	}

	public EdiProtocol getProtocol() {
		return protocol;
	}

	public EdiFormatSymbols getSymbols() {
		return symbols;
	}

	/**
	 * Tells if the interchange was read with a UNA segment, so a writer repeats it.
	 */
	public boolean isWithUNA() {
		return withUNA;
	}

	public void setWithUNA(boolean withUNA) {
		this.withUNA = withUNA;
	}

	@Override
	public Interchange copy() {
		// The copy shares the same protocol and symbols objects with the original.
		Interchange copy = copyChildrenTo(new Interchange(protocol, symbols));
		// Copied here because copyChildrenTo copies only the state shared by all items.
		copy.withUNA = withUNA;
		return copy;
	}

}
