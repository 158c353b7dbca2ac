package org.semanticweb.kaon2.gui;

import java.awt.BasicStroke;
import java.awt.Stroke;

/**
 * Strokes shared by the items of the diagram.
 */
public final class DrawingStyles {

    /**
     * Outline width of diagram items; one instance is shared because BasicStroke is immutable.
     */
    public static final Stroke STROKE=new BasicStroke(1.5f);

    private DrawingStyles() {
    }

}
