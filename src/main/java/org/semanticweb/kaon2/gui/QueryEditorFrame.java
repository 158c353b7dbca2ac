package org.semanticweb.kaon2.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.semanticweb.kaon2.AbstractLiteralNode;
import org.semanticweb.kaon2.QueryNode;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * A window in which the user types a query over an ontology (inserting entity names from a list by double clicks),
 * runs it in the background, and sees the progress and the answers. Opened on a query node of the rule network, it
 * first shows the rows that node returned in the last run.
 */
public class QueryEditorFrame extends JFrame {

    final GUI owner;
    final Ontology ontology;
    final NamespacesHolder namespaces;
    final ListInsertPanel editor;
    final JButton runButton;
    final JProgressBar progressBar;
    final ResultTableModel display;
    /**
     * Non-null while a query runs; runQuery starts none while it is set.
     */
    QueryWorker activeWorker;

    /**
     * @param queryNode the query node whose bindings are shown (or null)
     * @param owner     the main window
     * @param ontology  the ontology that the queries are run on
     * @param bindings  the rows returned by the query node (or null)
     */
    public QueryEditorFrame(QueryNode queryNode,GUI owner,Ontology ontology,List<Object[]> bindings) throws KAON2Exception {
        this.owner=owner;
        this.ontology=ontology;
        // The holder starts with the owner's namespaces, so prefixes added below are seen by the
        // table.
        namespaces=new NamespacesHolder(owner.m_namespaces);
        List<String> names=new ArrayList<String>();
        try {
            for (Entity entity : ontology.createEntityRequest().getAll()) {
                // The prefix is ensured before abbreviating, so each entity name shows with a
                // prefix.
                owner.m_namespaces.ensureNamespacePrefixExists(entity.getURI());
                names.add(owner.m_namespaces.abbreviateAsNamespace(entity.getURI()));
            }
        } catch (KAON2Exception e) {
            // a store that refuses entity requests leaves the list empty; the query text is typed in full
        }
        // Names are listed alphabetically.
        Collections.sort(names);
        editor=new ListInsertPanel(names);
        runButton=new JButton();
        runButton.addActionListener(new ActionForwarder(new ActionController() {
            public void performAction() {
                runQuery();
            }
        }));
        progressBar=new JProgressBar();
        progressBar.setStringPainted(true);
        progressBar.setString("");
        display=new ResultTableModel(new NamespacesProvider(namespaces));
        JTable table=new JTable(display);
        table.setTableHeader(new SortableHeader(table.getColumnModel()));
        // Boolean cells are drawn and edited as radio buttons.
        table.setDefaultRenderer(Boolean.class,new RadioButtonCellRenderer());
        table.setDefaultEditor(Boolean.class,new RadioButtonCellEditor());
        if (bindings!=null) {
            // There are at least as many columns as the literal's width and the longest row: width
            // 2 and a row of 3 give 3. A node that is not a literal starts at 0.
            int width=queryNode instanceof AbstractLiteralNode ? ((AbstractLiteralNode)queryNode).getWidth() : 0;
            for (Object[] row : bindings)
                width=Math.max(width,row.length);
            // The first argument is an array of width elements, all null.
            display.setResult(new Object[width],bindings);
            display.refresh();
        }
        JPanel controls=new JPanel(new BorderLayout());
        controls.add(runButton,BorderLayout.WEST);
        controls.add(progressBar,BorderLayout.CENTER);
        JPanel top=new JPanel(new BorderLayout());
        top.add(editor,BorderLayout.CENTER);
        top.add(controls,BorderLayout.SOUTH);
        getContentPane().add(new JSplitPane(JSplitPane.VERTICAL_SPLIT,top,new JScrollPane(table)),BorderLayout.CENTER);
        // Set before the frame shows, so the button and bar are right from the start.
        updateState();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setSize(800,600);
        setLocationRelativeTo(owner);
        // The frame shows itself; callers need not keep the reference.
        setVisible(true);
    }

    /**
     * Runs the text of the editor, unless a query is running.
     */
    void runQuery() {
        // A click while a query runs is ignored.
        if (activeWorker==null) {
            activeWorker=new QueryWorker(this,editor.textArea.getText());
            // The button is disabled before the worker starts, so a second click cannot start
            // another query.
            updateState();
            activeWorker.start();
        }
    }

    /**
     * Enables the run button when no query is running.
     */
    void updateState() {
        runButton.setEnabled(activeWorker==null);
        // The bar is indeterminate while a query runs.
        progressBar.setIndeterminate(activeWorker!=null);
    }

}
