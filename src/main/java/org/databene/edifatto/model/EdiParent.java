/*
 * Keeps an ordered child list and each child's parent link in step: adding sets the link, while
 * removing clears it and marks this item and its ancestors modified.
 */
package org.databene.edifatto.model;

import java.util.ArrayList;
import java.util.List;

import org.databene.edifatto.definition.Definition;
import org.databene.edifatto.util.Parent;

/**
 * {@link EdiItem} which holds child items.
 */
public abstract class EdiParent<E extends EdiItem> extends EdiItem implements Parent<E> {

	private List<E> children = new ArrayList<E>();

	public EdiParent(Definition definition) {
		super(definition);
	}

	public List<E> getChildren() {
		return children;
	}

	@Override
	public int getChildCount() {
		return children.size();
	}

	@Override
	public E getChild(int index) {
		return children.get(index);
	}

	public int indexOf(E child) {
		return children.indexOf(child);
	}

	public void addChild(E child) {
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Removes the child and marks this item as modified.
	 */
	public void removeChild(E child) {
		// Only a child that was really in the list loses its link and marks a change; removing an
		// absent child changes nothing.
		if (children.remove(child)) {
			child.setParent(null);
			setModified();
		}
	}

	@Override
	public void clearModifiedFlag() {
		super.clearModifiedFlag();
		// Recurses, so clearing the root clears the whole subtree.
		for (E child : children)
			child.clearModifiedFlag();
	}

	@SuppressWarnings("unchecked")
	protected <T extends EdiParent<E>> T copyChildrenTo(T copy) {
		for (E child : children)
			copy.addChild((E) child.copy());
		return copyStateTo(copy);
	}

}
