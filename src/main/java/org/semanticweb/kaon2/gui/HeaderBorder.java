package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * The border of a header cell: the look and feel's header border (a plain frame where there is none), with an inner
 * frame when the renderer's column is highlighted.
 */
final class HeaderBorder implements Border {

    final TableHeaderCellRenderer renderer;

    HeaderBorder(TableHeaderCellRenderer renderer) {
        this.renderer=renderer;
    }

    public void paintBorder(Component c,Graphics g,int x,int y,int width,int height) {
        Color oldColor=g.getColor();
        Border border=renderer.headerBorder;
        // A look and feel with no header border gets a plain grey frame.
        if (border!=null)
            border.paintBorder(c,g,x,y,width,height);
        else {
            g.setColor(Color.GRAY);
            g.drawRect(x,y,width-1,height-1);
        }
        if (renderer.highlighted) {
            g.setColor(Color.DARK_GRAY);
            // drawRect covers width+1 pixels, hence width-3: for width 50 the outer frame spans x
            // to x+49 and the inner one x+1 to x+48.
            g.drawRect(x+1,y+1,width-3,height-3);
        }
        g.setColor(oldColor);
    }

    public Insets getBorderInsets(Component c) {
        Border border=renderer.headerBorder;
        // Two pixels on each side leave room for the fallback frame and the inner frame.
        return border!=null ? border.getBorderInsets(c) : new Insets(2,2,2,2);
    }

    public boolean isBorderOpaque() {
        // Only lines are painted, so the background shows through.
        return false;
    }

}
