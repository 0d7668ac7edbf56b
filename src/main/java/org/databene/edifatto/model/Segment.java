/*
 * A segment holding composites and components, keeping its tag, which serves as its name whenever
 * no definition is set; copies keep the tag too.
 */
package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents a segment, holding {@link Composite}s and {@link Component}s.
 */
public class Segment extends EdiParent<EdiItem> {

	private String tag;

	public Segment(String tag, Definition definition) {
		super(definition);
		this.tag = tag;
	}

	public String getTag() {
		return tag;
	}

	@Override
	protected String getPositionalName() {
		return tag;
	}

	@Override
	public Segment copy() {
		return copyChildrenTo(new Segment(tag, null));
	}

}
