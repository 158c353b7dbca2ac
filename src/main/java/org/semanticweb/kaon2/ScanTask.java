package org.semanticweb.kaon2;

/**
 * Scans the owner's iterator for a position inside the owner's range whose first result is set;
 * marks the owner finished when the scan ends without one.
 */
public class ScanTask implements Runnable
	{
	protected final JoinIterator cursor;
    final ParallelScan owner; // Reference to owner
    public ScanTask(ParallelScan owner)
    	{
    	this.owner=owner;
    	this.cursor=(JoinIterator)owner.iterator;
    	}
    public void run()
    	{
    	final int minInclusive=((ParallelScan)owner).outer.minIndex;
    	final int maxInclusive=((ParallelScan)owner).outer.maxIndex;
    	// Scan
        while (!cursor.isAfterLast())
            {
            owner.position=cursor.getPosition();
            if (minInclusive<=owner.position && owner.position<=maxInclusive)
            	{
	            if (owner.results[0]!=Markers.unset) return; 
            	}
            cursor.next();
            if (AbstractLiteralNode.stopRequested) break;
            }
        owner.finished=true;
    	}
	}
