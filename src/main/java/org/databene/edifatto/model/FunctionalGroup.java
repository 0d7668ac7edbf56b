package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents a functional group, from UNG to UNE.
 */
public class FunctionalGroup extends EdiGroup {

	public FunctionalGroup(Definition definition) {
		super(definition);
	}

	@Override
	public FunctionalGroup copy() {
		// The null definition is replaced by this group's in copyStateTo.
		return copyChildrenTo(new FunctionalGroup(null));
	}

}
