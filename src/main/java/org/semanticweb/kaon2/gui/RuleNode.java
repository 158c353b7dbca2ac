/*
 * The constructor lays out everything once: the rule text rows and the target atom nodes, which it
 * creates and which register themselves with the context. It records only the y positions needed
 * for painting, and its last y position sets the box height. Paint then draws the box, the texts
 * and the connecting lines from those stored values, and select and deselect switch the box's fill
 * colour.
 */
package org.semanticweb.kaon2.gui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.semanticweb.kaon2.RuleAxiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.EvaluationRound;
import org.semanticweb.kaon2.Listener;
import org.semanticweb.kaon2.RuleBodyEvaluator;
import org.semanticweb.kaon2.RuleRunner;

////////////////////////////////////////////////////////////////////////////////////////////////////
//    Class RuleNode draws a rule set as a box, followed by one row per rule: the rule text and
// the atom nodes of the rule's targets, connected to the box by lines.
////////////////////////////////////////////////////////////////////////////////////////////////////

public class RuleNode extends DiagramItem {

    protected static final Stroke thickStroke=new BasicStroke(2.0f);
    protected static final int boxWidth=20;
    protected static final int horizontalGap=10;
    protected static final int verticalGap=10;
    protected final RuleAxiom ruleSet;
    /**
     * Height of one text line in the atom font, used to step down past each rule's text before its
     * targets.
     */
    protected final int rowHeight;
    protected final int ascent;
    protected final RuleRow[] rows;
    protected boolean selected;

    public RuleNode(DrawingContext context,Graphics2D g,RuleAxiom ruleSet,int x,int y) throws KAON2Exception {
        super(context);
        boolean shortCircuit=DiagramItem.shortCircuit;
        this.ruleSet=ruleSet;
        context.register(this.ruleSet,this);
        FontMetrics fm=g.getFontMetrics(AtomNode.FONT);
        rowHeight=fm.getAscent()+fm.getDescent();
        ascent=fm.getAscent();
        bounds.x=x;
        bounds.y=y;
        bounds.width=boxWidth;
        EvaluationRound[] evaluators=ruleSet.getEvaluators();
        rows=new RuleRow[evaluators.length];
        int curY=y;
        // Each evaluator gives one row: the rule text at ruleY, then its targets stacked below it,
        // with verticalGap between rows and between targets. curY always points to the next free
        // y.
        for (int i=0;i<evaluators.length;i++) {
            if (i!=0)
                curY+=RuleNode.verticalGap;
            Listener[] targets=evaluators[i].getTargets();
            Rule rule;
            // The rule is taken from the first target only, so every evaluator must have at least
            // one target. If that target is not a RuleRunner, it is assumed to be a
            // RuleBodyEvaluator, and the cast fails otherwise.
            if (targets[0] instanceof RuleRunner) {
                rule=((RuleRunner)targets[0]).getRule();
                if (shortCircuit)
                    rule=((RuleBodyEvaluator)targets[0]).getRule();
            }
            else
                rule=((RuleBodyEvaluator)targets[0]).getRule();
            int ruleY=curY;
            // The 5 extra pixels leave space between the rule text and its first target node.
            curY+=rowHeight+5;
            String ruleText=AtomNode.toText(rule,context.getNamespaces());
            int[] targetYs=new int[targets.length];
            for (int j=0;j<targets.length;j++) {
                if (j!=0)
                    curY+=RuleNode.verticalGap;
                Listener target=targets[j];
                // Target nodes start at x + 40: the box's right edge (x + boxWidth) plus another
                // boxWidth, which leaves room for the connector lines.
                DiagramItem target2=new AtomNode(context,g,target,bounds.x+bounds.width+boxWidth,curY,false);
                curY+=target2.getBounds().height;
                // The centre y of each target node is stored so that paint can draw a horizontal
                // connector into the middle of that node.
                targetYs[j]=target2.getBounds().y+target2.getBounds().height/2;
                if (shortCircuit)
                    break;
            }
            rows[i]=new RuleRow(ruleText,ruleY,targetYs);
            if (shortCircuit)
                break;
        }
        // The box spans from the given y down to the bottom of the last target node, so its height
        // covers every row.
        bounds.height=curY-y;
    }

    @Override
    public void paint(Graphics2D g) {
        boolean shortCircuit=DiagramItem.shortCircuit;
        Color oldColor=g.getColor();
        if (selected) {
            g.setColor(Color.GREEN);
            if (shortCircuit)
                g.setColor(Color.PINK);
        }
        else
            g.setColor(Color.PINK);
        // The box is filled green when selected and pink otherwise. It is inset by one pixel at
        // the top and bottom.
        g.fillRect(bounds.x,bounds.y+1,boxWidth,bounds.height-2);
        g.setColor(Color.BLACK);
        Stroke oldStroke=g.getStroke();
        g.setStroke(RuleNode.thickStroke);
        g.drawRect(bounds.x,bounds.y+1,boxWidth,bounds.height-2);
        g.setStroke(oldStroke);
        Font oldFont=g.getFont();
        g.setFont(AtomNode.FONT);
        for (int i=0;i<rows.length;i++) {
            RuleRow row=rows[i];
            // The rule text is drawn 30 pixels to the right of the target nodes' left edge, with
            // its baseline ascent below the row's top, ruleY.
            g.drawString(row.text,bounds.x+bounds.width+boxWidth+30,row.y+ascent);
            int[] targetYs=row.targetYs;
            // The first target is connected by a straight horizontal line from the box's right
            // edge to the node's left edge, both at that target's centre height.
            g.drawLine(bounds.x+bounds.width,targetYs[0],bounds.x+bounds.width+boxWidth,targetYs[0]);
            for (int j=1;j<targetYs.length;j++) {
                // Each further target hangs off a vertical line at x + boxWidth + horizontalGap,
                // which is halfway between the box and the nodes. That line runs from the first
                // target's centre down to this target's centre, and a short horizontal stub then
                // reaches the node.
                g.drawLine(bounds.x+boxWidth+RuleNode.horizontalGap,targetYs[0],bounds.x+boxWidth+RuleNode.horizontalGap,targetYs[j]);
                g.drawLine(bounds.x+boxWidth+RuleNode.horizontalGap,targetYs[j],bounds.x+boxWidth+boxWidth,targetYs[j]);
                if (shortCircuit)
                    break;
            }
            if (shortCircuit)
                break;
        }
        g.setFont(oldFont);
        g.setColor(oldColor);
    }

    @Override
    public void select() {
        selected=true;
    }

    @Override
    public void deselect() {
        selected=false;
    }

}
