package lorrirex;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

import beldavio.PvxNode;

/**
 * A node of a pvxTree, holding a PvxNode. While its tree sorts (Sort is 1 and the tree was not
 * made with the no-sort option, or the host's Sort -1/-2 is running), add puts a child among its
 * brothers in name order, ignoring case; otherwise add appends it. insert always keeps the given
 * position.
 */
public class PvxTreeNode extends DefaultMutableTreeNode {
    /** The tree the node belongs to; null until the tree exists (the root). */
    public pvxTree tree;

    public PvxTreeNode(PvxNode userObject, pvxTree tree) {
        super(userObject);
        this.tree = tree;
    }

    public void add(MutableTreeNode newChild) {
        if (tree == null || tree.sort != 1 || (tree.isSortDisabled() && !tree.sorting)) {
            super.add(newChild);
            return;
        }
        if (newChild.getParent() == this) {
            remove(newChild);
        }
        String name = nameOf(newChild);
        int indx = getChildCount();
        // Equal names keep their order of arrival.
        for (int x = 0; x < getChildCount(); x++) {
            if (nameOf(getChildAt(x)).compareToIgnoreCase(name) > 0) {
                indx = x;
                break;
            }
        }
        insert(newChild, indx);
    }

    private static String nameOf(Object node) {
        if (node instanceof DefaultMutableTreeNode) {
            Object ob = ((DefaultMutableTreeNode) node).getUserObject();
            if (ob instanceof PvxNode) {
                return ((PvxNode) ob).getName();
            }
            if (ob != null) {
                return ob.toString();
            }
        }
        return "";
    }
}
