package org.semanticweb.kaon2.gui;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;

/**
 * The main window of the program on one ontology: the rule network of the last query (tree and diagram), a button
 * that opens a QueryEditorFrame and a button that resets the network. Errors of all windows are reported here.
 * <p>
 * Start: <code>java org.semanticweb.kaon2.gui.GUI ontologyURI</code>; a first QueryEditorFrame opens with the window.
 */
public class GUI extends JFrame {

    public static boolean hideIcons;

    protected final Ontology m_ontology;
    /**
     * One Namespaces for the whole program: query editors add prefixes to it, and the tree and the
     * diagram render names with it.
     */
    protected final Namespaces m_namespaces;
    protected final OntologyTreePanel m_treePanel;

    public GUI(Ontology ontology) {
        m_ontology=ontology;
        m_namespaces=new Namespaces();
        m_treePanel=new OntologyTreePanel(this,ontology);
        JButton queryButton=new JButton();
        queryButton.addActionListener(new ActionForwarder(new ActionController() {
            public void performAction() {
                openQueryEditor();
            }
        }));
        JButton resetButton=new JButton();
        // The reset button acts on the tree panel.
        resetButton.addActionListener(new ActionDelegateListener(m_treePanel));
        JToolBar toolBar=new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(queryButton);
        toolBar.add(resetButton);
        getContentPane().add(toolBar,BorderLayout.NORTH);
        getContentPane().add(m_treePanel,BorderLayout.CENTER);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(900,600);
    }

    void openQueryEditor() {
        try {
            // The frame shows itself; a null query node and null bindings open an empty editor.
            new QueryEditorFrame(null,this,m_ontology,null);
        } catch (KAON2Exception e) {
            reportError(e);
        }
    }

    public void reportError(KAON2Exception error) {
        // The dialog has no title, only the message of the error.
        JOptionPane.showMessageDialog(this,error.getMessage(),null,JOptionPane.ERROR_MESSAGE);
    }

    public static void main(String[] args) throws Exception {
        // Any other number of arguments ends the program with status 2 and no message.
        if (args.length!=1)
            System.exit(2);
        // The ontology is opened on the main thread; failures leave main as exceptions before any
        // window opens.
        final Ontology ontology=KAON2Manager.newConnection().openOntology(args[0],new HashMap<String,Object>());
        // Swing components are built and shown on the event dispatch thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                GUI gui=new GUI(ontology);
                gui.setVisible(true);
                gui.openQueryEditor();
            }
        });
    }

}
