package org.databene.edifatto.model;

/**
 * Lists the supported EDI protocols.
 */
public enum EdiProtocol {
	/**
	 * The only value; Interchange keeps it and passes it to its copies.
	 */
	EDIFACT
}
