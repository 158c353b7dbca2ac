/*
 * Adapts a remote cursor to the local Cursor interface. It pulls up to BATCH_SIZE objects per
 * remote call and hands them out one at a time. hasNext fetches a new batch whenever the current
 * one is used up, and next relies on hasNext. close releases the remote cursor, after which
 * hasNext is false and size is 0.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.util.List;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The client side of a {@link RemoteCursor}: reads the objects of the server's cursor in batches.
 */
public class RemoteCursorAdapter<T> implements Cursor<T> {
    protected static final int BATCH_SIZE=100;

    /** Null once the cursor is closed. */
    protected RemoteCursor<T> remoteCursor;
    protected List<T> batch;
    protected int position;
    protected boolean exhausted;

    public RemoteCursorAdapter(RemoteCursor<T> remoteCursor) {
        this.remoteCursor=remoteCursor;
    }

    public boolean hasNext() throws KAON2Exception {
        // This loops rather than fetching once, so an empty batch from the server does not end the
        // iteration. It stops at a null batch, which marks the end, or after close.
        while (remoteCursor!=null && !exhausted && (batch==null || position>=batch.size())) {
            try {
                batch=remoteCursor.nextBatch(BATCH_SIZE);
            }
            catch (RemoteException e) {
                throw new KAON2Exception(e.getMessage(),e);
            }
            position=0;
            if (batch==null)
                exhausted=true;
        }
        return remoteCursor!=null && batch!=null && position<batch.size();
    }

    public T next() throws KAON2Exception {
        if (!hasNext())
            throw new NoSuchElementException();
        // hasNext has just ensured that position lies inside batch.
        return batch.get(position++);
    }

    public int size() throws KAON2Exception {
        if (remoteCursor==null)
            return 0;
        try {
            return remoteCursor.size();
        }
        catch (RemoteException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
    }

    public boolean isOpen() {
        return remoteCursor!=null;
    }

    public void close() throws KAON2Exception {
        if (remoteCursor!=null) {
            try {
                remoteCursor.close();
            }
            catch (RemoteException e) {
                throw new KAON2Exception(e.getMessage(),e);
            }
            finally {
                // These are cleared in finally, so the adapter counts as closed even when the
                // remote close throws.
                remoteCursor=null;
                batch=null;
            }
        }
    }
}
