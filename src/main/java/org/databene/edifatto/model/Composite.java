/*
 * A composite data element holding components, named by its definition or, lacking one, by parent
 * name and position.
 */
package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents a composite data element, holding {@link Component}s.
 */
public class Composite extends EdiParent<Component> implements SegmentItem {

	public Composite(Definition definition) {
		super(definition);
	}

	@Override
	protected String getPositionalName() {
		return Component.positionalName(this);
	}

	@Override
	public Composite copy() {
		// Children are copied first; copyStateTo then sets definition, tags and flag.
		return copyChildrenTo(new Composite(null));
	}

}
