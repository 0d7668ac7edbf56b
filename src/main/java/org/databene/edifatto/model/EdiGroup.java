package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Parent class of all groups of segments. A group holds its service segments (like UNH and UNT)
 * as first and last child.
 */
public abstract class EdiGroup extends EdiParent<EdiItem> {

	/**
	 * Subclasses pass null when copying; copyStateTo sets the definition afterwards.
	 */
	public EdiGroup(Definition definition) {
		super(definition);
	}

}
