/*
 * On a double click, inserts the text of the item selected in the panel's list into the panel's
 * text area, then gives that area focus.
 */
package org.semanticweb.kaon2.gui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ListInsertOnDoubleClickListener extends MouseAdapter {
    
    final ListInsertPanel panel;
    ListInsertOnDoubleClickListener(ListInsertPanel panel) {
        this.panel=panel;
    }
    
    @Override
    public void mouseClicked(MouseEvent e) {
        // Any count of two or more passes, so a triple click inserts the text again.
        if (e.getClickCount()>=2) {
            int sel=panel.list.getSelectedIndex();
            if (sel!=-1) {
                String s=panel.list.getItem(sel).text;
                panel.textArea.replaceSelection(s);
                panel.textArea.requestFocus();
            }
        }
    }
}
