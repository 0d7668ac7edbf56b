/*
 * Shows the interchanges of a file in a single-selection list whose own model holds them, and
 * labels each row by its position. setInterchanges swaps the whole list in the model, which tells
 * the list about the removal and the addition, and then selects the first entry. wasModified asks
 * every interchange whether it changed. The Renderer ignores the cell values and prints a 1-based
 * index.
 */
package org.databene.edifatto.gui;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

import org.databene.commons.Assert;
import org.databene.commons.CollectionUtil;
import org.databene.edifatto.model.Interchange;

/**
 * JList showing the individual EDIFACT interchanges from an Edifact file
 * with a touch of specialized logic for interchanges.
 */
public class InterchangeList extends JList {
	
	private static final long serialVersionUID = 1L;

	public InterchangeList() {
		super(new InterchangeListModel());
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new Renderer());
	}
	
	public boolean hasMultipleInterchanges() {
		return getModel().hasMultipleInterchanges();
	}
	
	public List<Interchange> getInterchanges() {
		return getModel().getInterchanges();
	}
	
	public void setInterchanges(List<Interchange> interchanges) {
		getModel().setInterchanges(interchanges);
		// An empty list leaves nothing selected (-1). Otherwise row 0 is selected, so a selection
		// exists right after loading.
		setSelectedIndex(interchanges.size() > 0 ? 0 : -1);
	}
	
	@Override
	public InterchangeListModel getModel() {
		// The cast holds because the constructor installs an InterchangeListModel.
		return (InterchangeListModel) super.getModel();
	}
	
	public Interchange getSelectedInterchange() {
		return ((Interchange) getSelectedValue());
	}
	
	public void setSelectedInterchange(Interchange selectedInterchange) {
		setSelectedValue(selectedInterchange, true);
	}
	
	public boolean wasModified() {
		return getModel().wasModified();
	}

	// ListModel implementation ----------------------------------------------------------------------------------------
	
	public static class InterchangeListModel extends AbstractListModel {
	
		private static final long serialVersionUID = 1L;
		
		private List<Interchange> interchanges = new ArrayList<Interchange>();
		
		/**
		 * The constructor is private, so only InterchangeList creates this model.
		 */
		private InterchangeListModel() { }

		// state change methods --------------------------------------------------------------------
		
		public List<Interchange> getInterchanges() {
			// Returns the stored list itself, so changes made through it fire no list events.
			return interchanges;
		}

		public void setInterchanges(List<Interchange> interchanges) {
			Assert.notNull(interchanges, "list of interchanges");
			int oldLength = this.interchanges.size();
			int newLength = interchanges.size();
			// The reference is swapped before the events fire, so listeners that read getSize see
			// the new size. Example: an old size of 3 and a new size of 2 fire "removed 0..2" and
			// then "added 0..1". An empty side fires nothing.
			this.interchanges = interchanges;
			if (oldLength > 0)
				fireIntervalRemoved(this, 0, oldLength - 1);
			if (newLength > 0)
				fireIntervalAdded(this, 0, newLength - 1);
		}
	
		// ListModel implementation ----------------------------------------------------------------
		
		public boolean hasMultipleInterchanges() {
			return (interchanges.size() > 1);
		}
	
		public Object getElementAt(int index) {
			return interchanges.get(index);
		}
		
		public int getSize() {
			return interchanges.size();
		}
		
		public boolean wasModified() {
			boolean modified = false;
			if (!CollectionUtil.isEmpty(interchanges)) {
				// There is no early exit: every interchange is checked, and the result is true if
				// any one of them reports a change. An empty list gives false.
				for (Interchange interchange : interchanges)
					if (interchange.isModified())
						modified = true;
			}
			return modified;
		}
	}
	
	public class Renderer extends DefaultListCellRenderer {
		
		private static final long serialVersionUID = 1L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, 
				boolean isSelected, boolean cellHasFocus) {
			// Row 0 shows "Interchange#1". The element value itself is never displayed.
			String label = "Interchange#" + (index + 1);
			return super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
		}
		
	}
}
