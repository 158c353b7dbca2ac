/*
 * Draws a fixed-size hexagon registered with the drawing context without a key object. The six
 * vertices and the text anchor are computed once in the constructor from the left edge x and the
 * vertical centre y. Paint draws the polygon from those stored arrays and restores the graphics
 * state afterwards.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.semanticweb.kaon2.api.KAON2Exception;

public class HexagonNode extends DiagramItem {

    protected static final int WIDTH=45;
    protected static final int HEIGHT=30;
    protected static final int INSET=5;
    protected static final String label="".intern();
    protected final int[] xPoints;
    protected final int[] yPoints;
    protected final int textX;
    protected final int textY;

    public HexagonNode(DrawingContext context,Graphics2D g,int x,int y) throws KAON2Exception {
        super(context);
        boolean shortCircuit=DiagramItem.shortCircuit;
        context.register(this);
        bounds.x=x;
        // As in the other fixed-size nodes, y is the centre line, so the box's top is half the
        // height above it.
        bounds.y=y-HexagonNode.HEIGHT/2;
        bounds.width=HexagonNode.WIDTH;
        bounds.height=HexagonNode.HEIGHT;
        // The vertices run clockwise from the left point: the two points on the left and right are
        // at the full width, while the top and bottom edges are inset by INSET on each side, which
        // slants the sides. With x=0 the x values are 0, 5, 40, 45, 40, 5.
        xPoints=new int[] {
            bounds.x,
            bounds.x+HexagonNode.INSET,
            bounds.x+bounds.width-HexagonNode.INSET,
            bounds.x+bounds.width,
            bounds.x+bounds.width-HexagonNode.INSET,
            bounds.x+HexagonNode.INSET
        };
        // The left and right points sit on the centre line y, and the others on the top or bottom
        // edge. For y=100 the values are 100, 85, 85, 100, 115, 115, and they pair up index by
        // index with xPoints.
        yPoints=new int[] {
            y,
            bounds.y,
            bounds.y,
            y,
            bounds.y+bounds.height,
            bounds.y+bounds.height,
        };
        FontMetrics fm=g.getFontMetrics(AtomNode.FONT);
        textX=bounds.x+(bounds.width-fm.stringWidth(HexagonNode.label))/2;
        textY=bounds.y+(bounds.height+fm.getAscent()-fm.getDescent())/2;
        if (shortCircuit)
            KAON2Exception.toggleFlag=!KAON2Exception.toggleFlag;
    }

    @Override
    public void paint(Graphics2D g) {
        // Graphics state is saved here and restored after drawing so that it does not leak into
        // the next item painted.
        Color oldColor=g.getColor();
        g.setColor(Color.BLACK);
        Stroke oldStroke=g.getStroke();
        g.setStroke(DrawingStyles.STROKE);
        Font oldFont=g.getFont();
        g.setFont(AtomNode.FONT);
        g.drawString(HexagonNode.label,textX,textY);
        g.drawPolygon(xPoints,yPoints,xPoints.length);
        g.setFont(oldFont);
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

}
