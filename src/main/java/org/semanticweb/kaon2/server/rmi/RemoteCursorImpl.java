package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Remote wrapper around a <code>Cursor</code> that hands out rows in batches
 * and closes the cursor once it is no longer referenced.
 */
public class RemoteCursorImpl<E> extends UnicastRemoteObject implements RemoteCursor<E>,Unreferenced {
    /**
     * Set to null by close, so size and nextBatch must not be called after closing.
     */
    protected Cursor<E> cursor;
    protected List<E> batch;
    final RemoteOntologyExport outer;

    public RemoteCursorImpl(RemoteOntologyExport outer, Cursor cursor) throws RemoteException {
        super();
        this.outer = outer;
        this.cursor = cursor;
        batch = new ArrayList<E>();
    }

    /**
     * Run by the RMI runtime once no client holds a reference, so the cursor is released even if a
     * client never closes it. Errors are dropped because there is no caller to report them to.
     */
    public void unreferenced() {
        try {
            close();
        } catch (KAON2Exception e) {
        } catch (RemoteException e) {
        }
    }

    /**
     * @return the size reported by the wrapped cursor.
     */
    public int size() throws KAON2Exception, RemoteException {
        return cursor.size();
    }

    /**
     * Returns up to <code>size</code> further rows, or null once the cursor is exhausted.
     * The returned list is reused between calls.
     */
    public List<E> nextBatch(int size) throws KAON2Exception, RemoteException {
        if (!cursor.hasNext())
            return null;
        batch.clear();
        // size is only decremented while rows remain. A size of 0 or less returns an empty list,
        // not null. For example, size 3 with 2 rows left returns both rows.
        while (cursor.hasNext() && size-->0) {
            batch.add(cursor.next());
            // Stops as soon as the server flag is raised; the partial batch is still returned.
            if (RemoteOntology.interrupted) break;
        }
        return batch;
    }


    /**
     * Closes the wrapped cursor. Calling this function on an already-closed cursor has no effect.
     */
    public void close() throws KAON2Exception, RemoteException {
        if (cursor!=null) {
            try {
                cursor.close();
            } finally {
                // In finally so the cursor counts as closed even if closing throws, which makes a
                // second close do nothing.
                cursor=null;
                batch=null;
            }
        }
    }
}
