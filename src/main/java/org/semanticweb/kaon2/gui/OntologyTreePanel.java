package org.semanticweb.kaon2.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Shows the rule network of the last query run on an ontology: as a tree (whose query nodes open a QueryEditorFrame
 * on a double click) and as a diagram. Selecting a tree node selects its item in the diagram.
 */
public class OntologyTreePanel extends JPanel {

    final OntologyTreeModel model;
    protected final GUI owner;
    protected final JTree tree;
    protected final DrawingContext diagram;

    public OntologyTreePanel(GUI owner,Ontology ontology) {
        super(new BorderLayout());
        this.owner=owner;
        model=new OntologyTreeModel(ontology);
        tree=new JTree(model);
        tree.addMouseListener(new NodeDoubleClickListener(this));
        diagram=new DrawingContext(new NamespacesSource2(owner));
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            public void valueChanged(TreeSelectionEvent e) {
                TreePath path=e.getNewLeadSelectionPath();
                // A cleared selection gives a null path, which deselects every item.
                diagram.select(path==null ? null : ((DisplayNode)path.getLastPathComponent()).getObject());
            }
        });
        JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(tree),new JScrollPane(diagram));
        split.setResizeWeight(0.3);
        add(split,BorderLayout.CENTER);
    }

    public DisplayNode nodeAt(int x,int y) {
        TreePath path=tree.getPathForLocation(x,y);
        // Returns null where no node lies under the point.
        return path==null ? null : (DisplayNode)path.getLastPathComponent();
    }

    public GUI getOwnerFrame() {
        return owner;
    }

    /**
     * Forgets the network and the bindings of the last run.
     */
    public void reset() {
        model.reset();
        refresh();
    }

    /**
     * Shows the network and the query nodes that the model holds now.
     */
    public void refresh() {
        // The tree is rebuilt first; an error in the diagram is reported and leaves the new tree
        // in place.
        model.rebuild(owner.m_namespaces);
        try {
            // After reset the model has no program, and a null array gives an empty diagram.
            diagram.show(model.getOperators());
        } catch (KAON2Exception e) {
            owner.reportError(e);
        }
    }

}
