package org.databene.edifatto.gui.browse;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

import org.databene.edifatto.definition.Definition;
import org.databene.edifatto.gui.EdiItemRenderer;
import org.databene.edifatto.gui.EdifattoGUI;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.util.Parent;
import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.AbstractTreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableModel;

/**
 * Tree table of an interchange: its groups, segments, composites and components, each with name,
 * EDIFACT text and documentation. A component's value can be edited in the text column.
 */
public class InterchangeTreeTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	/**
	 * The order must match the column cases in Model.getValueAt; TEXT_COLUMN is the index of
	 * "EDIFACT".
	 */
	private static final String[] COLUMN_NAMES = { "Name", "EDIFACT", "Documentation" };
	private static final int TEXT_COLUMN = 1;

	/**
	 * False by default, so edited values are checked against their definition.
	 */
	private boolean faultTolerant = false;
	private final TableCellRenderer textRenderer = new TextRenderer();
	private final TableCellEditor componentEditor = new ComponentCellEditor();

	// constructors ----------------------------------------------------------------------------------------------------

	public InterchangeTreeTable(Interchange interchange) {
		// The interchange itself shows as the top row, so its own name and documentation are
		// visible.
		setRootVisible(true);
		setPreferredScrollableViewportSize(new Dimension(900, 500));
		setInterchange(interchange);
	}

	// interface -------------------------------------------------------------------------------------------------------

	public Interchange getInterchange() {
		return (Interchange) getTreeTableModel().getRoot();
	}

	public void setInterchange(Interchange interchange) {
		// A new model replaces the old one, so all rows are rebuilt and the tree expansion is
		// redone.
		setTreeTableModel(new Model(interchange));
		expandGroups();
	}

	/**
	 * Returns null only while the table still has the model that JXTreeTable's constructor sets.
	 */
	@Override
	public Model getTreeTableModel() {
		TreeTableModel model = super.getTreeTableModel();
		return (model instanceof Model ? (Model) model : null);
	}

	/**
	 * While fault tolerant, the table takes an edited value that breaks its element's format;
	 * otherwise it refuses the value with a message.
	 */
	public void setFaultTolerant(boolean faultTolerant) {
		this.faultTolerant = faultTolerant;
	}

	/**
	 * Expands every group, so that all segments show; segments stay collapsed.
	 */
	public void expandGroups() {
		// Collapsing first keeps segments that were opened before from staying open.
		collapseAll();
		expandGroups(new TreePath(getTreeTableModel().getRoot()));
	}

	public EdiItem itemAtRow(int row) {
		TreePath path = getPathForRow(row);
		return (path != null ? (EdiItem) path.getLastPathComponent() : null);
	}

	/**
	 * Returns the selected items if the row at p is selected, otherwise selects that row and
	 * returns its item alone. Returns an empty list when there is no row at p.
	 */
	public List<EdiItem> beansForPopupClick(Point p) {
		int row = rowAtPoint(p);
		if (row < 0)
			return Collections.emptyList();
		// A right-click inside a selection keeps all selected rows; a click elsewhere acts on the
		// clicked row only.
		if (!isRowSelected(row))
			setRowSelectionInterval(row, row);
		List<EdiItem> items = new ArrayList<EdiItem>();
		for (int selectedRow : getSelectedRows())
			items.add(itemAtRow(selectedRow));
		return items;
	}

	/**
	 * The path from the root interchange down to the item.
	 */
	public static TreePath pathOfItem(EdiItem item) {
		LinkedList<EdiItem> items = new LinkedList<EdiItem>();
		// The path is built from the item up to the root and then reversed, so it starts with the
		// interchange like the model's own paths.
		for (EdiItem i = item; i != null; i = i.getParent())
			items.addFirst(i);
		return new TreePath(items.toArray());
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column) {
		// The model index is checked, so the text column keeps its renderer and editor after the
		// user moves columns.
		return (convertColumnIndexToModel(column) == TEXT_COLUMN ? textRenderer : super.getCellRenderer(row, column));
	}

	@Override
	public TableCellEditor getCellEditor(int row, int column) {
		return (convertColumnIndexToModel(column) == TEXT_COLUMN ? componentEditor : super.getCellEditor(row, column));
	}

	// private helpers -------------------------------------------------------------------------------------------------

	private void expandGroups(TreePath path) {
		Object node = path.getLastPathComponent();
		// Only groups recurse, so segments and composites below the groups stay collapsed.
		if (node instanceof EdiGroup) {
			// Each group is expanded before its children, so a nested group's path is reached from
			// an already open parent.
			expandPath(path);
			Model model = getTreeTableModel();
			for (int i = 0; i < model.getChildCount(node); i++)
				expandGroups(path.pathByAddingChild(model.getChild(node, i)));
		}
	}

	// inner classes ---------------------------------------------------------------------------------------------------

	/**
	 * The interchange as tree table model, with the columns Name, EDIFACT and Documentation.
	 */
	public class Model extends AbstractTreeTableModel {

		Model(Interchange interchange) {
			super(interchange);
		}

		@Override
		public int getColumnCount() {
			return COLUMN_NAMES.length;
		}

		@Override
		public String getColumnName(int column) {
			return COLUMN_NAMES[column];
		}

		@Override
		public Object getChild(Object parent, int index) {
			// Only called for nodes with children, since getChildCount answers 0 for everything
			// else.
			return ((Parent<?>) parent).getChild(index);
		}

		@Override
		public int getChildCount(Object parent) {
			return (parent instanceof Parent ? ((Parent<?>) parent).getChildCount() : 0);
		}

		@Override
		public int getIndexOfChild(Object parent, Object child) {
			// Identity comparison tells apart children with equal content. Returns -1 for a node
			// that is no child of the parent.
			for (int i = 0; i < getChildCount(parent); i++)
				if (getChild(parent, i) == child)
					return i;
			return -1;
		}

		@Override
		public boolean isLeaf(Object node) {
			// Only components are leaves, so an empty group or segment still shows as expandable.
			return (node instanceof Component);
		}

		/**
		 * A component's text column holds its plain value, so that the editor edits the value and
		 * not its escaped form.
		 */
		@Override
		public Object getValueAt(Object node, int column) {
			EdiItem item = (EdiItem) node;
			switch (column) {
				case 0: String propertyName = ParameterizationHelper.getPropertyName(item);
						// Appends the parameterization property, e.g. "NAD (parties)".
						return item.getName() + (propertyName != null ? " (" + propertyName + ")" : "");
				case 1: return (item instanceof Component ? ((Component) item).getValue() : EdiItemRenderer.textOf(item));
				default: return item.getDocumentation();
			}
		}

		@Override
		public boolean isCellEditable(Object node, int column) {
			return (column == TEXT_COLUMN && node instanceof Component);
		}

		/**
		 * Sets a component's value. A value that breaks the element's format is refused with a
		 * message unless the table is fault tolerant.
		 */
		@Override
		public void setValueAt(Object value, Object node, int column) {
			// Ignores calls for other columns and for items that are not components.
			if (!isCellEditable(node, column))
				return;
			Component component = (Component) node;
			// A null value becomes an empty string, because Component.setValue needs a non-null
			// value.
			String text = (value != null ? value.toString() : "");
			Definition definition = component.getDefinition();
			// An item without a definition takes any value.
			String message = (definition != null ? definition.checkValue(text) : null);
			if (message != null && !faultTolerant) {
				JOptionPane.showMessageDialog(InterchangeTreeTable.this, message, "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			// Events fire even when the value is unchanged; only the modified flag depends on a
			// real change.
			component.setValue(text);
			// the component, its composite (if any) and its segment show the new text
			for (EdiItem item = component; item != null && !(item instanceof EdiGroup); item = item.getParent())
				firePathChanged(pathOfItem(item));
			// The title is updated only when the table sits directly in an EdifattoGUI window.
			Window window = SwingUtilities.getWindowAncestor(InterchangeTreeTable.this);
			if (window instanceof EdifattoGUI)
				((EdifattoGUI) window).updateTitle();
		}

		/**
		 * Public, because modelSupport is protected in AbstractTreeTableModel and code outside the
		 * model must notify the table of changes it makes to the interchange.
		 */
		public void firePathChanged(TreePath path) {
			modelSupport.firePathChanged(path);
		}

		public void fireChildRemoved(TreePath parentPath, int index, Object child) {
			modelSupport.fireChildRemoved(parentPath, index, child);
		}

	}

	/**
	 * Paints the text column with an {@link EdiItemRenderer} of the row's item.
	 */
	private class TextRenderer implements TableCellRenderer {

		@Override
		public java.awt.Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The renderer gets the row's item, not the cell value, because the cell value of a
			// component is its plain value.
			EdiItemRenderer renderer = new EdiItemRenderer(itemAtRow(row));
			// Opaque, so that the selection and table backgrounds are painted.
			renderer.setOpaque(true);
			renderer.setBackground(isSelected ? getSelectionBackground() : getBackground());
			renderer.setForeground(isSelected ? getSelectionForeground() : getForeground());
			return renderer;
		}
	}

}
