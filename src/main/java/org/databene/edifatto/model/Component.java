package org.databene.edifatto.model;

import org.databene.edifatto.definition.Definition;

/**
 * Represents a simple data element, in a segment or in a {@link Composite}.
 */
public class Component extends EdiItem implements SegmentItem {

	private String value;

	public Component(Definition definition, String value) {
		super(definition);
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * A changed value marks the item and the interchange as modified.
	 */
	public void setValue(String value) {
		// The value must not be null; an equal value leaves the modified flags untouched.
		if (!value.equals(this.value)) {
			this.value = value;
			setModified();
		}
	}

	@Override
	protected String getPositionalName() {
		return positionalName(this);
	}

	/**
	 * The parent's name and the 1-based position, e.g. NAD03 or C08001.
	 */
	static String positionalName(EdiItem item) {
		@SuppressWarnings("unchecked")
		EdiParent<EdiItem> parent = (EdiParent<EdiItem>) item.getParent();
		if (parent == null)
			return item.getClass().getSimpleName();
		// Position is 1-based and padded to two digits: the 3rd child of NAD gives NAD03 and the
		// 12th gives NAD12; 100 and above are not padded.
		int position = parent.indexOf(item) + 1;
		return parent.getName() + (position < 10 ? "0" : "") + position;
	}

	@Override
	public Component copy() {
		// The null definition is replaced by this item's definition in copyStateTo.
		return copyStateTo(new Component(null, value));
	}

}
