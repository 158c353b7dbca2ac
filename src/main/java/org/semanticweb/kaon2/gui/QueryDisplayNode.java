package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.QueryNode;

/**
 * A node of the tree that shows a query node of the network; a double click opens a QueryEditorFrame with its bindings.
 */
public class QueryDisplayNode extends DisplayNode {

    public QueryDisplayNode(QueryNode queryNode,String text) {
        super(queryNode,text);
    }

    public QueryNode getQueryNode() {
        // The cast holds because the constructor takes only a QueryNode.
        return (QueryNode)object;
    }

}
