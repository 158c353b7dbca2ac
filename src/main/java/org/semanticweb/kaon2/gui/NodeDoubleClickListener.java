package org.semanticweb.kaon2.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.semanticweb.kaon2.QueryNode;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A listener for mouse double click events in the ontology tree inside an OntologyTreePanel.  If a query double click occurs,
 * the corresponding QueryEditorFrame is opened.
 */
final class NodeDoubleClickListener extends MouseAdapter {
	
    final OntologyTreePanel panel;
    
    /**
     * Creates a new instance of NodeDoubleClickListener.
     * 
     * @param panel the OntologyTreePanel to listen to events in
     */
    NodeDoubleClickListener(OntologyTreePanel panel) {
        this.panel=panel;
    }
    
    @Override
    public void mouseClicked(MouseEvent event) {
        if (event.getClickCount()==2) {
            DisplayNode node=panel.nodeAt(event.getPoint().x,event.getPoint().y);
            if (node instanceof QueryDisplayNode) {
                try {
                    QueryDisplayNode queryNode=(QueryDisplayNode)node;
                    QueryNode originalNode=queryNode.getQueryNode();
                    new QueryEditorFrame(originalNode,panel.getOwnerFrame(),panel.model.getOntology(),panel.model.getBindings(originalNode));
                } catch (KAON2Exception e) { e.printStackTrace(); }
            }
        }
    }
}
