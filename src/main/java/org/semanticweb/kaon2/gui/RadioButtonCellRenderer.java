/*
 * Renders a boolean table cell as a centred radio button whose selection, enabled state, colours
 * and border follow the table's state. One JRadioButton is reused for every cell, so
 * getTableCellRendererComponent resets each visible property on every call. It delegates the
 * colour and border choices to three protected methods that subclasses can override. The UIManager
 * keys those methods look up are built once, in the static initializer, into colorKeys.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer that displays a radio button inside a cell.
 */
public class RadioButtonCellRenderer implements TableCellRenderer {
    
    /**
     * Shared by all instances; it is set in the static initializer to one pixel on each side and
     * returned for every cell without focus.
     */
    protected static final Border emptyBorder;
    
    static {
        // Each of the three blocks below XORs a string's characters with a key that repeats every
        // five positions (i % 5) and interns the result into one slot of this array.
        String[] k=new String[3];
        {
            String k0="";
            char[] chars = k0.toCharArray();
            int i = 0;
         
            if (chars.length > i) do {
                switch(i % 5) {
                case 0:
                    chars[i] ^= 24;
                    break;
                case 1:
                    chars[i] ^= 'v';
                    break;
                case 2:
                    chars[i] ^= 11; 
                    break;
                case 3:
                    chars[i] ^= 7;
                    break;
                default:
                    chars[i] ^= '=';
                }
                i++;
            } while (chars.length > i);
            k0 = new String(chars).intern();
            
            k[0]=k0;
        }
        {
            String k1="";
            char[] chars = k1.toCharArray();
            int i = 0;
         
            if (chars.length > i) do {
                switch(i % 5) {
                case 0:
                    chars[i] ^= 24;
                    break;
                case 1:
                    chars[i] ^= 'v';
                    break;
                case 2:
                    chars[i] ^= 11; 
                    break;
                case 3:
                    chars[i] ^= 7;
                    break;
                default:
                    chars[i] ^= '=';
                }
                i++;
            } while (chars.length > i);
            
            k1 = new String(chars).intern();
            k[1]=k1;
        }
        {
            String k2="";
            char[] chars = k2.toCharArray();
            int i = 0;
         
            if (chars.length > i) do {
                switch(i % 5) {
                case 0:
                    chars[i] ^= 24;
                    break;
                case 1:
                    chars[i] ^= 'v';
                    break;
                case 2:
                    chars[i] ^= 11; 
                    break;
                case 3:
                    chars[i] ^= 7;
                    break;
                default:
                    chars[i] ^= '=';
                }
                i++;
            } while (chars.length > i);
            k2 = new String(chars).intern();
            
            k[2]=k2;
        }
        // Slot 0 is read as the focused foreground colour key, slot 1 as the focus border key and
        // slot 2 as the focused background colour key.
        colorKeys = k;
        emptyBorder=BorderFactory.createEmptyBorder(1,1,1,1);
    }
    
    /**
     * Declared after the static block, which Java allows for assignment; because it has no
     * initializer here, the array assigned above is kept rather than overwritten.
     */
    private static String[] colorKeys;
    
    /**
     * The radio button that displays the boolean value.
     */
    protected final JRadioButton radioButton=new JRadioButton();
    
    /**
     * Creates a new instance of RadioButtonCellRenderer.
     */
    public RadioButtonCellRenderer() {
        radioButton.setHorizontalAlignment(JRadioButton.CENTER);
    }
    
    /**
     * Returns a radio button configured to display the value and an appropriate border and colors for this table's
     * state.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The value must be a non-null Boolean; anything else fails the cast or the unboxing with
        // an exception.
        radioButton.setSelected(((Boolean)value).booleanValue());
        // Every property is set on each call because the same button is returned for all cells, so
        // a setting left from one cell would otherwise show in the next.
        radioButton.setEnabled(table.isEnabled());
        radioButton.setForeground(chooseForeground(table,value,isSelected,hasFocus,row,column));
        radioButton.setBackground(chooseBackground(table,value,isSelected,hasFocus,row,column));
        radioButton.setBorder(chooseBorder(table,value,isSelected,hasFocus,row,column));
        return radioButton;
    }
    
    /**
     * Returns an appropriate foreground color for the cell.
     */
    protected Color chooseForeground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Selection wins over focus, so a selected, focused cell still gets the selection
        // foreground. An unselected cell that has focus and is editable uses the UIManager colour
        // under colorKeys[0].
        if (isSelected) {
            return table.getSelectionForeground();
        } else if (hasFocus&&table.isCellEditable(row,column)) {
            return UIManager.getColor(colorKeys[0]);
        } else {
            return table.getForeground();
        }
    }
    
    /**
     * Returns an approriate background color for the cell.
     */
    protected Color chooseBackground(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Same precedence as chooseForeground, with colorKeys[2] for the focused editable case.
        if (isSelected) {
            return table.getSelectionBackground();
        } else if (hasFocus&&table.isCellEditable(row,column)) {
            return UIManager.getColor(colorKeys[2]);
        } else {
            return table.getBackground();
        }
    }
    
    /**
     * Returns an appropriate border for the cell.
     */
    protected Border chooseBorder(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Unlike the colour methods, the border depends only on focus, not on selection or
        // editability.
        if (hasFocus) {
            return UIManager.getBorder(colorKeys[1]);
        } else {
            return emptyBorder;
        }
    }
}
