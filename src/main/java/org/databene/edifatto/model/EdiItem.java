package org.databene.edifatto.model;

import java.util.HashMap;
import java.util.Map;

import org.databene.edifatto.definition.Definition;

/**
 * Parent class of all elements of an EDI structure.
 */
public abstract class EdiItem {

	private EdiItem parent;
	private Definition definition;
	/**
	 * Created on the first setTag, so items without tags hold no map.
	 */
	private Map<String, Object> tags;
	private boolean modified;

	public EdiItem(Definition definition) {
		this.definition = definition;
	}

	public EdiItem getParent() {
		return parent;
	}

	public void setParent(EdiItem parent) {
		this.parent = parent;
	}

	public Definition getDefinition() {
		return definition;
	}

	public void setDefinition(Definition definition) {
		this.definition = definition;
	}

	/**
	 * The definition's name, or a positional name where there is no definition.
	 */
	public String getName() {
		return (definition != null ? definition.getName() : getPositionalName());
	}

	protected String getPositionalName() {
		return getClass().getSimpleName();
	}

	public String getDocumentation() {
		return (definition != null ? definition.getDocumentation() : "");
	}

	public Object getTag(String key) {
		// Returns null both for a missing key and for a key stored with null.
		return (tags != null ? tags.get(key) : null);
	}

	public void setTag(String key, Object value) {
		if (tags == null)
			tags = new HashMap<String, Object>();
		tags.put(key, value);
	}

	public boolean isModified() {
		return modified;
	}

	/**
	 * Marks this item and all its ancestors as modified, so the root tells of any change inside.
	 */
	public void setModified() {
		for (EdiItem item = this; item != null; item = item.parent)
			item.modified = true;
	}

	/**
	 * Clears this item only; EdiParent also clears its children.
	 */
	public void clearModifiedFlag() {
		this.modified = false;
	}

	/**
	 * Creates a deep copy with definition and tags, but without parent.
	 */
	public abstract EdiItem copy();

	/**
	 * Tag values are put into the copy as the same references, not copied. Parent is left null;
	 * addChild sets it when the copy is inserted.
	 */
	protected <T extends EdiItem> T copyStateTo(T copy) {
		copy.setDefinition(definition);
		if (tags != null)
			for (Map.Entry<String, Object> tag : tags.entrySet())
				copy.setTag(tag.getKey(), tag.getValue());
		((EdiItem) copy).modified = modified;
		return copy;
	}

	@Override
	public String toString() {
		// The tree shows each item by this name.
		return getName();
	}

}
