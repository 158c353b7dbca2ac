/*
 * Wraps a row node so that the observer hears about cursor events. Open and advance are reported
 * after the node has acted, while close is reported before the node closes.
 */
package org.semanticweb.kaon2;

public class ObservedTuple extends Node
	{
    protected final RuleVisitor observer;
    public ObservedTuple (RuleVisitor observer, Object [] row)
    	{
        super(row);
        this.observer=observer;
    	}	
    @Override
    public void open()
    	{
    	super.open(); 
        observer.visitCursorOpen(this);
    	}	
    @Override
    public void close()
    	{
        observer.visitCursorClose(this);
    	super.close();
    	}	
    @Override
    public void advance() {
        super.advance();

        observer.visitCursorNext(this);
    }
	}
