/*
 * Lays out and paints a top-to-bottom diagram of the operators of a rule evaluation network, and
 * gives a tooltip for the item under the mouse. show rebuilds everything from scratch; item
 * constructors such as AtomNode's call register back on this context, so items and itemsByObject
 * fill up as a side effect of building each node. Painting, tooltips and the preferred size all
 * read the same items list, and select finds an item through the object it was registered for.
 */
package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.ToolTipManager;

import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.Listener;
import org.semanticweb.kaon2.PreparedSQLQuery;
import org.semanticweb.kaon2.RuleAxiom;
import org.semanticweb.kaon2.RuleBodyEvaluator;
import org.semanticweb.kaon2.RuleRunner;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * The diagram of a rule evaluation network: one item per operator, top to bottom. A recursive component is a RuleNode,
 * an operator evaluating one rule is an AtomNode (behind a CircleNode when it reads an SQL query), any other operator a
 * HexagonNode. The tooltip of an item is its text.
 */
public class DrawingContext extends JComponent {

    protected static final int MARGIN=10;
    protected static final int GAP=15;
    protected final NamespacesSource namespacesSource;
    protected final List<DiagramItem> items=new ArrayList<DiagramItem>();
    protected final Map<Object,DiagramItem> itemsByObject=new HashMap<Object,DiagramItem>();

    public DrawingContext(NamespacesSource namespacesSource) {
        this.namespacesSource=namespacesSource;
        setOpaque(true);
        setBackground(Color.WHITE);
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * If an object is registered twice, the map keeps only the last item, but both items stay in
     * the list and are both painted.
     */
    public void register(Object object,DiagramItem item) {
        itemsByObject.put(object,item);
        items.add(item);
    }

    /**
     * Items registered this way are painted and give tooltips but cannot be found by select, since
     * they are not in the map.
     */
    public void register(DiagramItem item) {
        items.add(item);
    }

    public Namespaces getNamespaces() {
        return namespacesSource.getNamespaces();
    }

    /**
     * Lays out the diagram of the given operators (none if null).
     */
    public void show(Listener[] operators) throws KAON2Exception {
        // Both collections are emptied first, so a null array leaves an empty diagram.
        items.clear();
        itemsByObject.clear();
        try {
            if (operators!=null) {
                // A 1x1 off-screen image supplies font metrics, so texts can be measured even
                // before the component is on screen; its graphics is disposed in the finally
                // block.
                Graphics2D g=new BufferedImage(1,1,BufferedImage.TYPE_INT_RGB).createGraphics();
                try {
                    int y=DrawingContext.MARGIN;
                    for (Listener operator : operators) {
                        int bottom;
                        if (operator instanceof RuleAxiom)
                            bottom=bottomOf(new RuleNode(this,g,(RuleAxiom)operator,DrawingContext.MARGIN,y));
                        else if (AtomNode.ruleOf(operator)!=null) {
                            int x=DrawingContext.MARGIN;
                            bottom=y;
                            Cursor2 source=DrawingContext.sourceOf(operator);
                            if (source instanceof PreparedSQLQuery) {
                                // The SQL source circle is placed to the left of the rule box, and
                                // the box then starts GAP pixels to the right of the circle.
                                bottom=bottomOf(new CircleNode((PreparedSQLQuery)source,this,g,x,y+CircleNode.HEIGHT/2));
                                x+=CircleNode.WIDTH+DrawingContext.GAP;
                            }
                            // The row ends at the lower of the circle and the box, so the next row
                            // starts below both.
                            bottom=Math.max(bottom,bottomOf(new AtomNode(this,g,operator,x,y,true)));
                        }
                        else
                            bottom=bottomOf(new HexagonNode(this,g,DrawingContext.MARGIN,y+HexagonNode.HEIGHT/2));
                        // For example, an item whose bounds end at 34 puts the next operator at
                        // y=49.
                        y=bottom+DrawingContext.GAP;
                    }
                }
                finally {
                    g.dispose();
                }
            }
        }
        finally {
            // These run even if building a node throws, so the component still shows whatever
            // items were registered before the failure.
            revalidate();
            repaint();
        }
    }

    protected static int bottomOf(DiagramItem item) {
        return item.getBounds().y+item.getBounds().height;
    }

    protected static Cursor2 sourceOf(Listener operator) {
        if (operator instanceof RuleRunner)
            return ((RuleRunner)operator).getIterator();
        if (operator instanceof RuleBodyEvaluator)
            return ((RuleBodyEvaluator)operator).getCursor();
        return null;
    }

    /**
     * Selects the item drawn for the given object (and deselects the others).
     */
    public void select(Object object) {
        for (DiagramItem item : items)
            item.deselect();
        // An object with no registered item just leaves everything deselected.
        DiagramItem item=itemsByObject.get(object);
        if (item!=null)
            item.select();
        repaint();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        // The first item in list order that contains the point wins; its text is refreshed before
        // it is returned, and null means no tooltip.
        for (DiagramItem item : items)
            if (item.getBounds().contains(event.getPoint())) {
                item.updateText();
                return item.getText();
            }
        return null;
    }

    @Override
    public Dimension getPreferredSize() {
        Rectangle all=new Rectangle();
        // The union starts from an empty rectangle at (0,0), so the origin is always included; an
        // item whose right edge is 210 gives a preferred width of 610.
        for (DiagramItem item : items)
            all.add(item.getBounds());
        // rule texts are drawn to the right of the bounds of their RuleNode
        return new Dimension(all.x+all.width+40*DrawingContext.MARGIN,all.y+all.height+DrawingContext.MARGIN);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g=(Graphics2D)graphics;
        g.setColor(getBackground());
        g.fillRect(0,0,getWidth(),getHeight());
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        // Items are painted in registration order, so later items are drawn over earlier ones
        // where they overlap.
        for (DiagramItem item : items)
            item.paint(g);
    }

}
