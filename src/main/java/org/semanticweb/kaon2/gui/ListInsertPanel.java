package org.semanticweb.kaon2.gui;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * A text area beside a list; a double click on an item of the list inserts its text into the text area.
 */
public class ListInsertPanel extends JPanel {

    final ItemList list;
    final JTextArea textArea;

    public ListInsertPanel(List<String> texts) {
        super(new BorderLayout());
        // There is one Item per text, in list order; an empty list gives an empty JList.
        Item[] items=new Item[texts.size()];
        for (int i=0;i<items.length;i++)
            items[i]=new Item(texts.get(i));
        list=new ItemList(items);
        // textArea is assigned below; the listener reaches it only on a click, after construction.
        list.addMouseListener(new ListInsertOnDoubleClickListener(this));
        textArea=new JTextArea(8,50);
        JSplitPane split=new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,new JScrollPane(list),new JScrollPane(textArea));
        // The list gets 30% of any extra width, the text area 70%.
        split.setResizeWeight(0.3);
        add(split,BorderLayout.CENTER);
    }

    /**
     * An item of the list: the text it inserts.
     */
    static final class Item {

        final String text;

        Item(String text) {
            this.text=text;
        }

        /**
         * JList shows an item through toString, so the list displays the inserted text.
         */
        @Override
        public String toString() {
            return text;
        }

    }

    static final class ItemList extends JList<Item> {

        ItemList(Item[] items) {
            super(items);
        }

        Item getItem(int index) {
            return getModel().getElementAt(index);
        }

    }

}
