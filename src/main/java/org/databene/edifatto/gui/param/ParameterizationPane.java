/*
 * Shows an interchange as a tree table that the user parameterizes and prunes with the mouse. A
 * mouse listener on the tree sends double-clicks to ParameterizationHelper.togglePropertyName. The
 * toggle applies either to a group row or to the single component under the pointer in column 1 of
 * a segment row, and a path change is then fired so the row repaints. Popup triggers build a menu
 * whose Delete action detaches the chosen items from their parents kind by kind, from components
 * up to functional groups, and fires a child-removed event for each. All edits act on the
 * interchange held by the tree, which is what getInterchange returns.
 */
package org.databene.edifatto.gui.param;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import org.databene.commons.CollectionUtil;
import org.databene.edifatto.EdiFormatSymbols;
import org.databene.edifatto.gui.EdiItemRenderer;
import org.databene.edifatto.gui.EdifattoMainPane;
import org.databene.edifatto.gui.ParameterizationHelper;
import org.databene.edifatto.gui.browse.InterchangeTreeTable;
import org.databene.edifatto.model.Component;
import org.databene.edifatto.model.Composite;
import org.databene.edifatto.model.EdiGroup;
import org.databene.edifatto.model.EdiItem;
import org.databene.edifatto.model.EdiParent;
import org.databene.edifatto.model.EdiProtocol;
import org.databene.edifatto.model.FunctionalGroup;
import org.databene.edifatto.model.Interchange;
import org.databene.edifatto.model.Message;
import org.databene.edifatto.model.Segment;
import org.databene.edifatto.model.SegmentGroup;
import org.databene.edifatto.model.SegmentItem;
import org.databene.edifatto.util.EdiUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Offers a view for parameterizing an interchange.
 * Handles parameterization edits, toggled by double-click, and deletion of tree items through
 * a context menu.
 */
public class ParameterizationPane extends EdifattoMainPane {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ParameterizationPane.class);
    /**
     * Holds the interchange shown and edited here; getInterchange and setInterchange both delegate
     * to it.
     */
    private InterchangeTreeTable tree;

    public ParameterizationPane() {
        // Starts with a new EDIFACT interchange using the EDIFACT format symbols, so the pane can
        // be built before any interchange is set.
        this(new Interchange(EdiProtocol.EDIFACT, EdiFormatSymbols.EDIFACT));
    }

    public ParameterizationPane(Interchange interchange) {
        super("param_view", "Param", "Parameterization");
        this.tree = new InterchangeTreeTable(interchange);
        add(new JScrollPane(tree), BorderLayout.CENTER);
        // One listener serves both popup triggers and double-clicks; see Listener.
        tree.addMouseListener(new Listener());
    }

    public Interchange getInterchange() {
        return tree.getInterchange();
    }

    @Override
    public void setInterchange(Interchange interchange) {
        // The tree receives the result of EdiUtil.copyOf, not the passed instance, so edits made
        // in this pane are applied to that result.
        tree.setInterchange(EdiUtil.copyOf(interchange));
    }

    public void expandGroups() {
        tree.expandGroups();
    }

    public void expandAll() {
        tree.expandAll();
    }

    public void collapseAll() {
        tree.collapseAll();
    }

    // private helpers -------------------------------------------------------------------------------------------------

    private void doubleClicked(MouseEvent e) {
        Point pt = e.getPoint();
        // rowAtPoint returns -1 when the click lies outside every row, which the check below
        // ignores.
        int row = tree.rowAtPoint(pt);
        if (row >= 0) {
            EdiItem ediItem = tree.itemAtRow(row);
            // Groups are toggled as a whole, while segments and their items need the clicked
            // column and x position to find one component; other item kinds are ignored.
            if (ediItem instanceof EdiGroup) {
                doubleClickedGroup(ediItem, e);
            } else if (ediItem instanceof Segment || ediItem instanceof SegmentItem) {
                doubleClickedSegmentOrChild(ediItem, row, e);
            }
        }
    }

    private void doubleClickedGroup(EdiItem group, MouseEvent e) {
        ParameterizationHelper.togglePropertyName(group);
        // The path is looked up again from the click position so the model can notify the tree
        // that this row changed.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        tree.getTreeTableModel().firePathChanged(path);
    }

    private void doubleClickedSegmentOrChild(EdiItem ediItem, int row, MouseEvent e) {
        int col = tree.columnAtPoint(e.getPoint());
        // Only clicks in column 1 are resolved to a component; clicks in other columns do nothing.
        if (col == 1) {
            Rectangle cellRect = tree.getCellRect(row, col, true);
            // Converts the click to an x offset inside the cell, e.g. a click at x=250 in a cell
            // starting at x=200 gives 50, which a fresh EdiItemRenderer for the item maps to the
            // component drawn there, or to null if there is none.
            int x = e.getX() - cellRect.x;
            EdiItemRenderer renderer = new EdiItemRenderer(ediItem);
            Component component = renderer.getEdiComponentAt(x);
            if (component != null)
                doubleClickedComponent(component, e);
        }
    }

    private void doubleClickedComponent(Component component, MouseEvent e) {
        ParameterizationHelper.togglePropertyName(component);
        // Climbing at most two levels means the event is fired for the ancestor above a clicked
        // component and its enclosing composite, so the row that displays them is refreshed.
        TreePath path = tree.getPathForLocation(e.getX(), e.getY());
        if (path.getLastPathComponent() instanceof Component) // so the parent gets updated, too
            path = path.getParentPath();
        if (path.getLastPathComponent() instanceof Composite) // so the parent gets updated, too
            path = path.getParentPath();
        tree.getTreeTableModel().firePathChanged(path);
    }

    // popup handling --------------------------------------------------------------------------------------------------

    private void handlePopupClick(Point clickedPoint) {
        // beansForPopupClick decides which items the menu acts on for that point.
        List<EdiItem> affectedItems = tree.beansForPopupClick(clickedPoint);
        JPopupMenu popup = createPopup(affectedItems);
        if (popup != null)
            popup.show(tree, clickedPoint.x, clickedPoint.y);
    }

    private JPopupMenu createPopup(List<EdiItem> selectedItems) {
        // No menu appears when nothing is affected; with items but none deletable, an empty menu
        // is still returned and shown.
        if (CollectionUtil.isEmpty(selectedItems))
            return null;
        JPopupMenu popup = new JPopupMenu();
        DeleteAction deleteAction = createDeleteAction(selectedItems);
        if (deleteAction != null)
            popup.add(deleteAction);
        return popup;
    }

    private DeleteAction createDeleteAction(List<EdiItem> selectedItems) {
        List<EdiItem> deletableItems = new ArrayList<EdiItem>(selectedItems);
        Iterator<EdiItem> iterator = deletableItems.iterator();
        while (iterator.hasNext()) {
            EdiItem item = iterator.next();
            // Items without a parent cannot be detached, and SegmentItems are excluded as well; if
            // nothing remains, no Delete entry is offered.
            if (item.getParent() == null || item instanceof SegmentItem)
                iterator.remove();
        }
        if (deletableItems.isEmpty())
            return null;
        return new DeleteAction(deletableItems);
    }

    // inner classes ---------------------------------------------------------------------------------------------------

    class Listener extends MouseAdapter {
        @Override
        public void mousePressed(MouseEvent event) {
            // Popup triggers are checked on both press and release because platforms differ in
            // which of the two events reports them.
            if (event.isPopupTrigger())
                handlePopupClick(event.getPoint());
        }

        @Override
        public void mouseReleased(MouseEvent event) {
            if (event.isPopupTrigger())
                handlePopupClick(event.getPoint());
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Only a double-click acts here; single clicks are left to the tree table.
            if (e.getClickCount() == 2)
                doubleClicked(e);
        }
    }

    class DeleteAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

        // remaining items to delete
        private List<EdiItem> itemsToDelete;

        DeleteAction(List<EdiItem> itemsToDelete) {
            super("Delete");
            // Copies the list so later changes to the caller's list do not affect which items are
            // deleted.
            this.itemsToDelete = new ArrayList<EdiItem>(itemsToDelete);
        }

        public void actionPerformed(ActionEvent evt) {
            // Runs one pass per item kind, from innermost to outermost; items of any other kind
            // are left untouched.
            delete(Component.class);
            delete(Composite.class);
            delete(Segment.class);
            delete(SegmentGroup.class);
            delete(Message.class);
            delete(FunctionalGroup.class);
        }

        /// this method must be invoked in the order: Component, Composite, Segment, SegmentGroup
        private void delete(Class<? extends EdiItem> deletableClass) {
            Iterator<EdiItem> iterator = itemsToDelete.iterator();
            while (iterator.hasNext()) {
                EdiItem item = iterator.next();
                if (deletableClass.isAssignableFrom(item.getClass())) {
                    LOGGER.debug("Deleting " + item);
                    EdiItem parent = item.getParent();
                    // The child index must be taken before removeChild, because afterwards the
                    // item is no longer found in its parent and the removal event needs its former
                    // position.
                    int childIndex = tree.getTreeTableModel().getIndexOfChild(parent, item);
                    ((EdiParent) parent).removeChild(item);
                    // Because children are deleted in earlier passes than their ancestors, the
                    // parent is still attached here and its path can be computed.
                    TreePath parentPath = InterchangeTreeTable.pathOfItem(parent);
                    tree.getTreeTableModel().fireChildRemoved(parentPath, childIndex, item);
                }
            }
        }

    }
}
