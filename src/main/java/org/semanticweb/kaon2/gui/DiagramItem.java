package org.semanticweb.kaon2.gui;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * An item of the diagram of a rule evaluation network.
 */
public abstract class DiagramItem {

    public static boolean shortCircuit;

    protected final DrawingContext context;
    /**
     * Subclasses set the bounds in their constructors; the context uses them for layout, hit
     * testing and the preferred size.
     */
    protected final Rectangle bounds=new Rectangle();

    public DiagramItem(DrawingContext context) {
        this.context=context;
    }

    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * All items paint on one Graphics2D, so an item should leave its colour, stroke and font as it
     * found them.
     */
    public abstract void paint(Graphics2D g);

    /**
     * Returns the text shown as the tooltip of the item, or null if the item has none.
     */
    public String getText() {
        return null;
    }

    /**
     * Recomputes the text returned by getText(); items whose text does not change do nothing.
     */
    public void updateText() {
    }

    public void select() {
    }

    public void deselect() {
    }

}
