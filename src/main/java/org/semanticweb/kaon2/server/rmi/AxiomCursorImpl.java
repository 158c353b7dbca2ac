/*
 * Exposes a FormattingElementCursor to RMI clients as an exported remote object, and each cursor
 * method forwards to exactly one call on the wrapped cursor. This object owns the cursor: dispose
 * closes it and drops the reference, and the RMI runtime triggers dispose through unreferenced
 * once no client holds a stub.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

public class AxiomCursorImpl extends UnicastRemoteObject implements RemoteAxiomCursor,Unreferenced {
    /**
     * Set to null by dispose, and every forwarding method dereferences it, so none of them may be
     * called after dispose.
     */
    protected FormattingElementCursor cursor;

    public AxiomCursorImpl(FormattingElementCursor cursor) throws RemoteException {
        this.cursor = cursor;
    }



    /**
     * The RMI runtime calls this with no caller to report to, so any failure from dispose is
     * dropped.
     */
    public void unreferenced() {
        try {
            dispose();
        } catch (KAON2Exception e) {
        } catch (RemoteException e) {
        }
    }


    public boolean isActive() throws KAON2Exception, RemoteException {
        return cursor.afterLast();
    }

    public boolean isEmpty() throws KAON2Exception, RemoteException {
        return cursor.beforeFirst();
    }

    public void setEnabled(boolean value) throws KAON2Exception, RemoteException {
        cursor.delete(value);
    }

    public Axiom getAxiom() throws KAON2Exception, RemoteException {
        return cursor.getCurrentAxiom();
    }

    public String getText() throws KAON2Exception, RemoteException {
        return cursor.getCurrentText();
    }

    /**
     * Only moves the cursor past its last element; the cursor is released only by dispose.
     */
    public void close() throws KAON2Exception, RemoteException {
        cursor.goToAfterLast();
    }

    public void applyAxiom(Axiom axiom) throws KAON2Exception, RemoteException {
        cursor.goToAxiom(axiom);
    }

    public void rollback() throws KAON2Exception, RemoteException {
        cursor.goToBeforeFirst();
    }

    public void begin() throws KAON2Exception, RemoteException {
        cursor.next();
    }

    public void commitEdits() throws KAON2Exception, RemoteException {
        cursor.previous();
    }


    public void setText(String text) throws KAON2Exception, RemoteException {
        cursor.setCurrentText(text);
    }

    /**
     * Closes the wrapped cursor. Calling this function on an already-closed cursor has no effect.
     */
    public void dispose() throws KAON2Exception, RemoteException {
        if (cursor!=null) {
            try {
                cursor.close();
            } finally {
                // Cleared in finally so the reference is dropped even when close throws, which
                // keeps a repeated dispose from closing the cursor again.
                cursor=null;
            }
        }
    }
}
