/*
 * Enumerator that steps at most once per reset. reset leaves it not done only while its owner is
 * active, and advance then marks it done and counts one step. Values and flags come from static
 * arrays held by QueryNodeState, so every instance returns the same array objects.
 */
package org.semanticweb.kaon2;

public class QueryCursorState implements Enumerator {
    protected boolean done;
    protected int count;
    final QueryNodeState owner;

    public QueryCursorState(QueryNodeState owner) {
        this.owner=owner;
        done=false;
    }

    public QueryNode getOwner() {
        return owner;
    }

    /**
     * The array is shared by all instances, so a write through one cursor is seen by every other.
     */
    public boolean[] getFlags() {
        return QueryNodeState.sharedFlags;
    }

    public int[][] getIndexMap() {
        return (int[][])null;
    }

    public Object[] getObjectDefaults() {
        return QueryNodeState.sharedValues;
    }

    public int size() {
        return 0;
    }

    public void reset() {
        count=0;
        // An inactive owner makes the cursor done at once with count 0.
        done=!owner.active;
    }

    public void finish() {
        done=true;
        count=0;
    }

    public Object[] getValues() {
        return QueryNodeState.sharedValues;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * After a reset on an active owner, one advance gives done true and count 1.
     */
    public void advance() {
        done=true;
        count++;
    }

    public int getCount() {
        return count;
    }
}
