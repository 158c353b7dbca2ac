package org.semanticweb.kaon2.gui;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A listener that signals an editor to stop editing cells after its selection changes.
 */
final class StopEditingOnChangeListener implements ChangeListener {
    
    final RadioButtonCellEditor editor;
    
    /**
     * Creates a new instance of StopEditingOnChangeListener.
     * 
     * @param editor    the RadioButtonCellEditor to stop editing.
     */
    StopEditingOnChangeListener(RadioButtonCellEditor editor) {
        this.editor=editor;
    }
    
    /**
     * Stops editing of the current cell.
     */
    public void stateChanged(ChangeEvent e) {
        editor.stopCellEditing();
    }
    
}
