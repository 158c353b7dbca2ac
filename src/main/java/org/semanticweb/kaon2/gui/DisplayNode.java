package org.semanticweb.kaon2.gui;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of the tree in an OntologyTreePanel: an object of the rule network shown by its text.
 */
public class DisplayNode extends DefaultMutableTreeNode {

    protected final Object object;

    public DisplayNode(Object object,String text) {
        // The text is the user object that the tree shows; the object is kept apart to select its
        // diagram item.
        super(text);
        this.object=object;
    }

    /**
     * Returns the object of the network that this node shows.
     */
    public Object getObject() {
        return object;
    }

}
