/*
 * Drives the Swing program end to end. It creates an ontology with two Fruit members and Fruit
 * under Food, starts GUI.main on its URI and waits for the query editor. It then types a query for
 * Food members, clicks the run button and reads the result table. Components are found by walking
 * the container tree, all Swing access goes through invokeAndWait, and both polling loops share
 * one 20-second deadline. Any visible JDialog counts as an error report. Every window is disposed
 * after each test so a failed run leaves none open.
 */
package org.semanticweb.kaon2;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.gui.GUI;
import org.semanticweb.kaon2.gui.QueryEditorFrame;

import static org.junit.Assert.*;

/** The Swing program opens an ontology, runs the query typed into its editor and shows the answers (needs a display). */
public class GuiTest {
    private static final String NS = "http://example.org/gui#";

    /**
     * Depth-first search that adds every component of the type below container, nested ones
     * included, in child order, to the list the caller supplies.
     */
    private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component))
                found.add(type.cast(component));
            if (component instanceof Container)
                find((Container)component, type, found);
        }
        return found;
    }

    /**
     * Returns the first visible window of the type, or null. Hidden windows are skipped, so
     * disposed or not-yet-shown frames do not count.
     */
    private static Window window(Class<?> type) {
        for (Window window : Window.getWindows())
            if (type.isInstance(window) && window.isVisible())
                return window;
        return null;
    }

    @After
    public void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
    }

    @Test
    public void queryTypedIntoEditorFillsResultTable() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        // The nanoTime suffix gives each run a distinct ontology URI.
        String uri = "http://example.org/gui-" + System.nanoTime();
        Ontology ontology = KAON2Manager.newConnection().createOntology(uri, new HashMap<String, Object>());
        ontology.applyChanges(Arrays.asList(
            new OntologyChangeEvent(f.classMember(f.owlClass(NS + "Fruit"), f.individual(NS + "apple")), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(f.classMember(f.owlClass(NS + "Fruit"), f.individual(NS + "banana")), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(f.subClassOf(f.owlClass(NS + "Fruit"), f.owlClass(NS + "Food")), OntologyChangeEvent.ChangeType.ADD)));

        GUI.main(new String[] { uri });
        long deadline = System.currentTimeMillis() + 20000;
        // Stops early when an error dialog shows, so the assertion below fails at once instead of
        // waiting out the deadline.
        while (window(QueryEditorFrame.class) == null && window(JDialog.class) == null && System.currentTimeMillis() < deadline)
            Thread.sleep(50);
        final Window editor = window(QueryEditorFrame.class);
        assertNotNull(editor);
        final JTable table = find(editor, JTable.class, new ArrayList<JTable>()).get(0);
        SwingUtilities.invokeAndWait(() -> {
            find(editor, JTextArea.class, new ArrayList<JTextArea>()).get(0).setText("PREFIX ex: <" + NS + "> SELECT ?x WHERE { CLASS ex:Food [ ?x ] }");
            for (JButton button : find(editor, JButton.class, new ArrayList<JButton>()))
                if (button.getClass() == JButton.class)
                    button.doClick();
        });

        final List<String> rows = new ArrayList<String>();
        // The table fills asynchronously. It is read on the event thread every 50 ms until some
        // row appears, an error dialog shows, or the deadline set before opening passes.
        while (rows.isEmpty() && window(JDialog.class) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            SwingUtilities.invokeAndWait(() -> {
                for (int row = 0; row < table.getRowCount(); row++)
                    rows.add(String.valueOf(table.getValueAt(row, 0)));
            });
        }
        assertNull("an error was reported", window(JDialog.class));
        Collections.sort(rows);
        // Food is inferred from Fruit, so both individuals answer, printed with the ex prefix.
        assertEquals(Arrays.asList("ex:apple", "ex:banana"), rows);
        final JTree tree = find(window(GUI.class), JTree.class, new ArrayList<JTree>()).get(0);
        final int[] operators = new int[1];
        // The child count is written into a one-element array because the lambda can only assign
        // through an effectively final holder.
        SwingUtilities.invokeAndWait(() -> operators[0] = tree.getModel().getChildCount(tree.getModel().getRoot()));
        assertTrue("the rule network of the query is not in the tree", operators[0] > 0);
    }
}
