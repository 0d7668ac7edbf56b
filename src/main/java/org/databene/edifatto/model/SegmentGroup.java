package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents one occurrence of a segment group of a message.
 */
public class SegmentGroup extends EdiGroup {

	public SegmentGroup(Definition definition) {
		super(definition);
	}

	@Override
	public SegmentGroup copy() {
		// The null definition is replaced by this group's in copyStateTo.
		return copyChildrenTo(new SegmentGroup(null));
	}

}
