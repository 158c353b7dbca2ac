/*
 * Growable int stack in which a child starts on its parent's array at the parent's current size.
 * Items pushed by the child lie above the parent's entries, and reset drops them again. When an
 * array grows, setData passes the new array up through every ancestor.
 */
package org.semanticweb.kaon2;

public final class IntStack
    {
    protected static final int INITIAL_CAPACITY = 512;

    protected final IntStack parent;

    protected int[] data;
    protected int size;

    public IntStack()
        {
        this.parent = null;
        this.data = new int[ INITIAL_CAPACITY ];
        this.size = 0;
        }

    public IntStack( final IntStack parent )
        {
        this.parent = parent;
        this.data = this.parent.data;
        this.size = this.parent.size;
        }

    protected void setData( final int[] data )
        {
        this.data = data;
        if( this.parent != null )
            this.parent.setData( data );
        }

    public int add( final int item )
        {
        final int index = this.size++;
        // Growth happens once size reaches the array length, so one slot stays spare. Adding index
        // 511 to a 512-slot array grows it to 512*3/2+1 = 769.
        if( this.size >= this.data.length )
            {
            // grow the array
            final int[] newData = new int[ this.data.length * 3 / 2 + 1 ];
            System.arraycopy( this.data, 0, newData, 0, this.data.length );
            // Goes through setData so that ancestors also switch to the new array.
            this.setData( newData );
            }
        this.data[ index ] = item;
        return index;
        }

    /**
     * Resets the size to that of the parent, or to 0 if there is no parent.
     */
    public void reset()
        {
        if( this.parent == null )
            this.size = 0;
        else
            this.size = this.parent.size;
        }

    public int get( final int i )
        {
        // Reads the array directly; the index is not checked against size.
        return this.data[ i ];
        }
    }
