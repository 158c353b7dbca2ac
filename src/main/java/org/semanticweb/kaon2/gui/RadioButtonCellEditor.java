package org.semanticweb.kaon2.gui;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * An editor for boolean cell values that displays a radio button inside a cell.
 */
public class RadioButtonCellEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * The radio button that the user interacts with.
	 */
	protected final JRadioButton radioButton=new JRadioButton();
		
	/**
	 * Creates a new instance of RadioButtonCellEditor.
	 */
	public RadioButtonCellEditor() {
		radioButton.setHorizontalAlignment(JRadioButton.CENTER);
		radioButton.setBorder(BorderFactory.createEmptyBorder());	
		radioButton.addChangeListener(new StopEditingOnChangeListener(this));
	}
	
	/**
	 * Returns whether the radio button is selected.
	 */
	public Object getCellEditorValue() {
		return Boolean.valueOf(radioButton.isSelected());
	}
	
	/**
	 * Returns a radio button component suitable for editing of its cell.
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		radioButton.setSelected(((Boolean)value).booleanValue());
		
		return radioButton;
	} 
		
}
