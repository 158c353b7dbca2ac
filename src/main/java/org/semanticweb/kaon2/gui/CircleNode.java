/*
 * Draws a fixed-size ellipse for a prepared SQL query and registers itself with the drawing
 * context under that query. Its position and text anchor are computed once in the constructor, and
 * paint only reads them. The tooltip-style text comes from the query's SQL and is refreshed only
 * through updateText.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.PreparedSQLQuery;

public class CircleNode extends DiagramItem {

    protected static final int WIDTH=45;
    protected static final int HEIGHT=30;
    protected static final String label="".intern();
    protected final PreparedSQLQuery query;
    protected final int textX;
    protected final int textY;
    protected String text;

    public CircleNode(PreparedSQLQuery query,DrawingContext context,Graphics2D g,int x,int y) throws KAON2Exception {
        super(context);
        this.query=query;
        context.register(this.query,this);
        bounds.x=x;
        // The given x is the left edge, but y is the vertical centre, so the top is shifted up by
        // half the height (y=100 gives top 85, bottom 115).
        bounds.y=y-CircleNode.HEIGHT/2;
        bounds.width=CircleNode.WIDTH;
        bounds.height=CircleNode.HEIGHT;
        FontMetrics fm=g.getFontMetrics(AtomNode.FONT);
        textX=bounds.x+(bounds.width-fm.stringWidth(CircleNode.label))/2;
        // Baseline that centres the glyphs vertically: with height 30, ascent 12 and descent 3, it
        // sits 19 pixels below the top, using integer division.
        textY=bounds.y+(bounds.height+fm.getAscent()-fm.getDescent())/2;
    }

    @Override
    public void paint(Graphics2D g) {
        // Colour, stroke and font are saved and restored, so that later items drawn with the same
        // Graphics2D are unaffected.
        Color oldColor=g.getColor();
        g.setColor(Color.BLACK);
        Stroke oldStroke=g.getStroke();
        g.setStroke(DrawingStyles.STROKE);
        Font oldFont=g.getFont();
        g.setFont(AtomNode.FONT);
        g.drawString(CircleNode.label,textX,textY);
        g.drawArc(bounds.x,bounds.y,bounds.width,bounds.height,0,360);
        g.setFont(oldFont);
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    @Override
    public String getText() {
        // Returns null until updateText has run at least once.
        return text;
    }

    @Override
    public void updateText() {
        text=query.getSql();
    }

}
