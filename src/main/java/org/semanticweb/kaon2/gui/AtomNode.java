package org.semanticweb.kaon2.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;

import org.semanticweb.kaon2.EvaluationRound;
import org.semanticweb.kaon2.Listener;
import org.semanticweb.kaon2.RuleAxiom;
import org.semanticweb.kaon2.RuleBodyEvaluator;
import org.semanticweb.kaon2.RuleRunner;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Draws an operator of the network that evaluates a rule: a box with the rule, or only with the rule's head.
 */
public class AtomNode extends DiagramItem {

    public static final Font FONT=new Font(Font.SANS_SERIF,Font.PLAIN,12);
    protected static final int PADDING=4;
    protected final Listener target;
    protected final String text;
    protected final int ascent;
    protected boolean selected;

    /**
     * @param showRule  true to show the whole rule, false to show only its head
     */
    public AtomNode(DrawingContext context,Graphics2D g,Listener target,int x,int y,boolean showRule) {
        // The constructor registers this item, so the context draws it and select(target) finds
        // it; callers must not register it again.
        super(context);
        this.target=target;
        context.register(this.target,this);
        Rule rule=AtomNode.ruleOf(target);
        // An operator that evaluates no single rule gets an empty box that is still PADDING wide
        // on each side.
        if (rule==null)
            text="";
        else if (showRule)
            text=AtomNode.toText(rule,context.getNamespaces());
        else
            text=AtomNode.headText(rule,context.getNamespaces());
        // The text is measured with the font that paint() uses, so it fits the box; g serves only
        // for measuring. For ascent 12 and descent 3 the height is 12+3+2*4=23.
        FontMetrics fm=g.getFontMetrics(AtomNode.FONT);
        ascent=fm.getAscent();
        bounds.x=x;
        bounds.y=y;
        bounds.width=fm.stringWidth(text)+2*AtomNode.PADDING;
        bounds.height=fm.getAscent()+fm.getDescent()+2*AtomNode.PADDING;
    }

    @Override
    public void paint(Graphics2D g) {
        Color oldColor=g.getColor();
        // A selected item is filled green, any other white.
        g.setColor(selected ? Color.GREEN : Color.WHITE);
        g.fillRoundRect(bounds.x,bounds.y,bounds.width,bounds.height,8,8);
        g.setColor(Color.BLACK);
        Stroke oldStroke=g.getStroke();
        g.setStroke(DrawingStyles.STROKE);
        g.drawRoundRect(bounds.x,bounds.y,bounds.width,bounds.height,8,8);
        Font oldFont=g.getFont();
        g.setFont(AtomNode.FONT);
        // The baseline sits ascent below the top padding, so the tallest glyphs start at the inner
        // edge of the padding.
        g.drawString(text,bounds.x+AtomNode.PADDING,bounds.y+AtomNode.PADDING+ascent);
        // Font, stroke and colour are put back because every item paints on the same Graphics2D.
        g.setFont(oldFont);
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void select() {
        selected=true;
    }

    @Override
    public void deselect() {
        selected=false;
    }

    /**
     * Returns the rule that an operator evaluates, or null if the operator evaluates no single rule.
     */
    public static Rule ruleOf(Listener target) {
        if (target instanceof RuleRunner)
            return ((RuleRunner)target).getRule();
        if (target instanceof RuleBodyEvaluator)
            return ((RuleBodyEvaluator)target).getRule();
        return null;
    }

    public static String toText(Rule rule,Namespaces namespaces) {
        StringBuffer buffer=new StringBuffer();
        rule.toString(buffer,namespaces);
        return buffer.toString();
    }

    protected static String headText(Rule rule,Namespaces namespaces) {
        StringBuffer buffer=new StringBuffer();
        // Head formulas are separated by ", "; a rule with an empty head gives the empty string.
        for (int i=0;i<rule.getHeadLength();i++) {
            if (i!=0)
                buffer.append(", ");
            rule.getHeadFormula(i).toString(buffer,namespaces);
        }
        return buffer.toString();
    }

    /**
     * Returns the text of an operator in the tree and in the progress: the rule it evaluates or, for a recursive
     * component, its first rule; the empty string for other operators.
     */
    public static String textOf(Listener operator,Namespaces namespaces) {
        Rule rule=AtomNode.ruleOf(operator);
        // A recursive component is shown by the rule of its first evaluation round; with no rounds
        // its text is empty.
        if (rule==null && operator instanceof RuleAxiom) {
            EvaluationRound[] evaluators=((RuleAxiom)operator).getEvaluators();
            if (evaluators.length!=0)
                rule=evaluators[0].getRule();
        }
        return rule==null ? "" : AtomNode.toText(rule,namespaces);
    }

}
