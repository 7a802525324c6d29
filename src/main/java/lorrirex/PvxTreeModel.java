package lorrirex;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import beldavio.PvxNode;

/**
 * The model of a pvxTree. Its nodes hold PvxNode user objects.
 */
public class PvxTreeModel extends DefaultTreeModel {

    public PvxTreeModel(PvxTreeNode root) {
        super(root);
    }

    /**
     * An edit in the tree renames the node's PvxNode. The default model would replace the PvxNode
     * with the edited String, and the tree could then no longer read the node's name, bitmap or
     * state.
     */
    public void valueForPathChanged(TreePath path, Object newValue) {
        Object node = path.getLastPathComponent();
        if (node instanceof DefaultMutableTreeNode
            && ((DefaultMutableTreeNode) node).getUserObject() instanceof PvxNode) {
            ((PvxNode) ((DefaultMutableTreeNode) node).getUserObject()).m_name = String.valueOf(newValue);
            nodeChanged((DefaultMutableTreeNode) node);
        } else {
            super.valueForPathChanged(path, newValue);
        }
    }
}
