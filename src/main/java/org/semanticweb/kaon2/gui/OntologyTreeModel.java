package org.semanticweb.kaon2.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.tree.DefaultTreeModel;

import org.semanticweb.kaon2.AbstractLiteralNode;
import org.semanticweb.kaon2.EvaluationRound;
import org.semanticweb.kaon2.Listener;
import org.semanticweb.kaon2.QueryNode;
import org.semanticweb.kaon2.RuleAxiom;
import org.semanticweb.kaon2.RuleEvaluator3;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;

/**
 * The model of the tree in an OntologyTreePanel: the ontology, the rule network built by the last query run on it,
 * and the bindings (rows) that each query node of the network returned. A QueryWorker fills it while the query
 * runs; rebuild() turns it into tree nodes on the event dispatch thread.
 */
public class OntologyTreeModel extends DefaultTreeModel {

    protected final Ontology ontology;
    protected RuleEvaluator3 program;
    /**
     * Keeps query nodes in the order they opened, which is their order in the tree. Guarded by
     * this, since a worker thread fills it.
     */
    protected final Map<QueryNode,List<Object[]>> bindings=new LinkedHashMap<QueryNode,List<Object[]>>();

    public OntologyTreeModel(Ontology ontology) {
        super(new DisplayNode(ontology,ontology.getOntologyURI()));
        this.ontology=ontology;
    }

    public Ontology getOntology() {
        return ontology;
    }

    /**
     * Returns the rows that the given query node returned in the last run.
     */
    public synchronized List<Object[]> getBindings(QueryNode queryNode) {
        List<Object[]> rows=bindings.get(queryNode);
        // A copy, so the caller can iterate while rows are being added; an unknown node gives an
        // empty list.
        return rows==null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(rows);
    }

    synchronized void setProgram(RuleEvaluator3 program) {
        this.program=program;
        // A new program starts with no bindings.
        bindings.clear();
    }

    synchronized void nodeOpened(QueryNode queryNode) {
        // A node that is opened again keeps its rows and its place in the order.
        if (!bindings.containsKey(queryNode))
            bindings.put(queryNode,new ArrayList<Object[]>());
    }

    synchronized void addBinding(QueryNode queryNode,Object[] row) {
        nodeOpened(queryNode);
        // The row is cloned so that later writes to the caller's array leave stored rows
        // unchanged.
        bindings.get(queryNode).add(row.clone());
    }

    synchronized Listener[] getOperators() {
        return program==null ? null : program.getChildren();
    }

    synchronized void reset() {
        program=null;
        bindings.clear();
    }

    /**
     * Replaces the tree by the ontology, the operators of the network and the query nodes that were read.
     */
    void rebuild(Namespaces namespaces) {
        Listener[] operators;
        List<QueryNode> queryNodes;
        // The state is copied under the lock and the nodes are built outside it, so the worker is
        // not blocked meanwhile.
        synchronized (this) {
            operators=getOperators();
            queryNodes=new ArrayList<QueryNode>(bindings.keySet());
        }
        DisplayNode root=new DisplayNode(ontology,ontology.getOntologyURI());
        if (operators!=null)
            for (Listener operator : operators) {
                DisplayNode node=new DisplayNode(operator,AtomNode.textOf(operator,namespaces));
                // The operators of a recursive component's rounds become its children.
                if (operator instanceof RuleAxiom)
                    for (EvaluationRound evaluator : ((RuleAxiom)operator).getEvaluators())
                        for (Listener target : evaluator.getTargets())
                            node.add(new DisplayNode(target,AtomNode.textOf(target,namespaces)));
                root.add(node);
            }
        for (QueryNode queryNode : queryNodes) {
            StringBuffer text=new StringBuffer();
            // Other query nodes get an empty label.
            if (queryNode instanceof AbstractLiteralNode)
                ((AbstractLiteralNode)queryNode).getPredicate().toString(text,namespaces);
            root.add(new QueryDisplayNode(queryNode,text.toString()));
        }
        // setRoot notifies the tree, so rebuild() must run on the event dispatch thread.
        setRoot(root);
    }

}
