package org.semanticweb.kaon2.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * A cell renderer that renders cells in the header of a table with sortable columns.  It also adds a sort-related icon to
 * the name of the sorted column.
 */
public class TableHeaderCellRenderer extends DefaultTableCellRenderer {
    
    /**
     * The SortableHeader to render cell in.
     */
    final SortableHeader header;
    
    /**
     * True indicates that the column should be highlighted-- whether it is being dragged or is being sorted.
     */
    protected boolean highlighted;
    
    /**
     * The border for the column header cell.
     */
    protected Border headerBorder;
    
    /**
     * UIManager key of the border stored in headerBorder.
     */
    private static String borderKey;
    
    static {
        String k="";
        char[] chars = k.toCharArray();
        int i = 0;
        
        if (chars.length > i) do {
            switch(i % 5) {
            case 0:
                chars[i] ^= '7';
                break;
            case 1:
                chars[i] ^= 'Z';
                break;
            case 2:
                chars[i] ^= '/'; 
                break;
            case 3:
                chars[i] ^= '\\';
                break;
            default:
                chars[i] ^= '2';
            }
            i++;
        } while (chars.length > i);
        k = new String(chars).intern();
        borderKey = k;
    }
    
    /**
     * Creates a new TableHeaderCellRenderer for a table with sortable headers.
     * 
     * @param header    a SortableHeader representing the headers of a table of interest
     */
    public TableHeaderCellRenderer(SortableHeader header) {
        super();
        this.header=header;
        setHorizontalTextPosition(LEADING);
        setBorder(new HeaderBorder(this));
    }
    
    /**
     * Returns a configured cell renderer for this table and a column index.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JTableHeader tableHeader=table.getTableHeader();
        setForeground(tableHeader.getForeground());
        TableColumn renderedColumn=tableHeader.getColumnModel().getColumn(column);
        highlighted=tableHeader.getDraggedColumn()==renderedColumn||header.sortColumn==renderedColumn;
        setFont(tableHeader.getFont());
        setText((value==null)?"":value.toString());
        if (renderedColumn==header.getSortColumn()) {
            setIcon(header.isSortAscending()?SortableHeader.ASCENDING_ICON:SortableHeader.DESCENDING_ICON);
            if (GUI.hideIcons)
              setIcon(null);
        } else
            setIcon(null);
        headerBorder=UIManager.getBorder(borderKey);
        return this;
    }
}
