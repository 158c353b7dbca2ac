package org.semanticweb.kaon2.gui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.BindingIterator;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.Listener;
import org.semanticweb.kaon2.RuleAxiom;
import org.semanticweb.kaon2.RuleEvaluator3;
import org.semanticweb.kaon2.RuleVisitor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Runs the query text of a QueryEditorFrame on a thread of its own. It reads the answers into the frame's result
 * display, counting them as work units; errors go to the owner's reportError. As the RuleVisitor of the evaluation
 * (set as the reasoner parameter named by RuleVisitor's class name) it also records the rule network and the rows
 * of its query nodes in the model of the owner's OntologyTreePanel, and reports each started operator as a phase.
 */
final class QueryWorker extends PhaseWorker implements Runnable,RuleVisitor {

    final QueryEditorFrame gui;
    protected final String text;
    protected final OntologyTreeModel model;
    protected int workUnits;

    QueryWorker(QueryEditorFrame gui,String text) {
        super(gui.progressBar);
        this.gui=gui;
        this.text=text;
        model=gui.owner.m_treePanel.model;
    }

    void start() {
        Thread thread=new Thread(this);
        // Daemon, so a query still running does not keep the JVM alive when the application exits.
        thread.setDaemon(true);
        thread.start();
    }

    public void run() {
        Reasoner reasoner=null;
        Query query=null;
        try {
            reasoner=gui.ontology.createReasoner();
            try {
                // The evaluation then calls this worker's visitor methods on this thread, so the
                // model is filled and workUnits counted while the query runs.
                reasoner.setParameter(RuleVisitor.class.getName(),this);
            } catch (KAON2Exception e) {
                // a reasoner that takes no visitor still answers; the network is then not shown
            }
            query=reasoner.createQuery(gui.namespaces.namespaces,text);
            query.open();
            Variable[] variables=query.getDistinguishedVariables();
            List<Object[]> rows=new ArrayList<Object[]>();
            // No distinguished variables: a single row holding whether the query has any answer at
            // all, so afterLast right after open means false.
            if (variables.length==0)
                rows.add(new Object[] { Boolean.valueOf(!query.afterLast()) });
            else
                while (!query.afterLast()) {
                    // Each answer is stored as a copy, so the list never holds the query's own
                    // buffer.
                    rows.add(query.tupleBuffer().clone());
                    // Shares the counter with visitCursorNext; visitObjectAxiom and ruleStarted
                    // reset it, so progress counts within the current phase.
                    workUnitCompleted(++workUnits);
                    query.next();
                }
            query.close();
            // One null header for the Boolean result, which the table shows blank.
            gui.display.setResult(variables.length==0 ? new Object[1] : variables,rows);
            SwingUtilities.invokeLater(new ResetWorkerTask(this));
        } catch (KAON2Exception e) {
            SwingUtilities.invokeLater(new ErrorReportTask(this,e));
        } catch (InterruptedException e) {
            SwingUtilities.invokeLater(new ResetWorkerTask(this));
        } catch (RuntimeException | Error e) {
            SwingUtilities.invokeLater(new ErrorReportTask(this,new KAON2Exception(e.toString(),e)));
        } finally {
            if (query!=null)
                query.dispose();
            if (reasoner!=null)
                reasoner.dispose();
            SwingUtilities.invokeLater(new UpdateRunnable(gui.owner.m_treePanel));
        }
    }

    public org.semanticweb.kaon2.RuleNode transform(org.semanticweb.kaon2.RuleNode node) {
        // The visitor only observes; the network is used unchanged.
        return node;
    }

    public void visitSubsumption(RuleEvaluator3 node) {
        // The model changes on the evaluation thread; only the panel update goes to the event
        // thread.
        model.setProgram(node);
        SwingUtilities.invokeLater(new UpdateRunnable(gui.owner.m_treePanel));
    }

    public void visitEquivalence(RuleEvaluator3 node) {
    }

    public void visitDisjointness(RuleEvaluator3 node) {
    }

    public void visitObjectAxiom(Listener node) {
        workUnits=0;
        phaseStarted(AtomNode.textOf(node,gui.namespaces.namespaces));
    }

    public void visitDataAxiom(Listener node) {
    }

    public void visitRule(RuleAxiom node) {
    }

    public void ruleStarted(Listener node) {
        workUnits=0;
        phaseStarted(AtomNode.textOf(node,gui.namespaces.namespaces));
    }

    public void ruleFinished(Listener node) {
    }

    public void visitCursorOpen(Cursor2 node) {
        // Only a BindingIterator belongs to a query node of the tree; other cursors add nothing.
        if (node instanceof BindingIterator)
            model.nodeOpened(((BindingIterator)node).getOwner());
        addBinding(node);
    }

    public void visitCursorNext(Cursor2 node) {
        workUnitCompleted(++workUnits);
        addBinding(node);
    }

    /**
     * Records the row a query node's cursor stands on: after open() the first one, after next() the following one,
     * none once the cursor is after the last row (its buffer then still holds the last row).
     */
    protected void addBinding(Cursor2 node) {
        try {
            if (node instanceof BindingIterator && !node.isAfterLast())
                model.addBinding(((BindingIterator)node).getOwner(),node.getRow());
        } catch (KAON2Exception e) {
            // a cursor that cannot tell its position adds no row
        }
    }

    public void visitCursorClose(Cursor2 node) {
    }

}
