/*
 * Turns header clicks into sorts of a ResultTableModel. The mouse listener maps the click point to
 * a view column and calls sortBy, which picks the direction, remembers the column and asks the
 * model to reorder its rows. The renderer built in the constructor is given this header, so it can
 * read getSortColumn and isSortAscending and draw one of the two arrow icons.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table header whose columns sort the rows of a ResultTableModel: a click on a column sorts by it, a second click
 * reverses the order.
 */
public class SortableHeader extends JTableHeader {

    /**
     * Both icons hold no per-table state, so one instance per direction serves every header.
     */
    public static final Icon ASCENDING_ICON=new ArrowIcon(true);
    public static final Icon DESCENDING_ICON=new ArrowIcon(false);

    /**
     * Null until the first accepted click. sortBy compares the clicked column with it by identity
     * to decide whether the direction flips.
     */
    TableColumn sortColumn;
    protected boolean sortAscending;

    public SortableHeader(TableColumnModel columnModel) {
        super(columnModel);
        setDefaultRenderer(new TableHeaderCellRenderer(this));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // columnAtPoint gives -1 for a point outside every column, and sortBy ignores that
                // value.
                sortBy(columnAtPoint(e.getPoint()));
            }
        });
    }

    public TableColumn getSortColumn() {
        return sortColumn;
    }

    public boolean isSortAscending() {
        return sortAscending;
    }

    protected void sortBy(int viewColumn) {
        // Nothing changes when the header has no table or the table's model is not a
        // ResultTableModel.
        if (viewColumn<0 || table==null || !(table.getModel() instanceof ResultTableModel))
            return;
        TableColumn column=columnModel.getColumn(viewColumn);
        // A new column always starts ascending. Further clicks on the same column toggle it: the
        // first click gives true, the second false, the third true.
        sortAscending=column!=sortColumn || !sortAscending;
        sortColumn=column;
        ((ResultTableModel)table.getModel()).sort(column.getModelIndex(),sortAscending);
        repaint();
    }

    /**
     * A small triangle pointing up (ascending) or down (descending).
     */
    static final class ArrowIcon implements Icon {

        final boolean up;

        ArrowIcon(boolean up) {
            this.up=up;
        }

        public void paintIcon(Component c,Graphics g,int x,int y) {
            // The triangle spans x to x+8 and y+1 to y+6, which fits the 9 by 8 size reported
            // below.
            int[] xs={ x,x+8,x+4 };
            int[] ys=up ? new int[] { y+6,y+6,y+1 } : new int[] { y+1,y+1,y+6 };
            g.setColor(c.getForeground());
            g.fillPolygon(xs,ys,3);
        }

        public int getIconWidth() {
            return 9;
        }

        public int getIconHeight() {
            return 8;
        }

    }

}
