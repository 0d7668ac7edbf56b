package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents a message, from UNH to UNT. Its definition is the one of the message type.
 */
public class Message extends EdiGroup {

	public Message(Definition definition) {
		super(definition);
	}

	@Override
	public Message copy() {
		// The null definition is replaced by this message's in copyStateTo.
		return copyChildrenTo(new Message(null));
	}

}
