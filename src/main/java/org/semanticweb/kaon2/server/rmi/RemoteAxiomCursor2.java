/*
 * Adapts a RemoteAxiomCursor reached over RMI to the FormattingElementCursor interface. Each
 * navigation and access method makes exactly one call on the remote cursor and rethrows any
 * RemoteException as a KAON2Exception carrying the shared errorMessage, with the original
 * exception as the cause. The remote reference is the only state that changes. Calling close
 * disposes it and then sets the field to null, so a later close, including the one made by
 * finalize, does nothing.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;

/**
 * Client-side formatting cursor which forwards all calls to a
 * <code>RemoteAxiomCursor</code> and closes it on finalization.
 */
public class RemoteAxiomCursor2 implements FormattingElementCursor
{

    /**
     * The remote cursor.
     */
    protected RemoteAxiomCursor remoteCursor;

    /**
     * The ontology from which this cursor originates.
     */
    final RemoteOntology ontology;


    /**
     * Creates a new cursor.
     */
    public RemoteAxiomCursor2(RemoteOntology ontology,
                              RemoteAxiomCursor remoteCursor) {
        this.ontology = ontology;
        // Only close and finalize cope with this field being null; every other method dereferences
        // it without a check, so none of them may be called after close.
        this.remoteCursor = remoteCursor;
    }

    /*****************************************************************************
     * Public API                                                                *
     *****************************************************************************/


    public boolean afterLast() throws KAON2Exception {
        try {
            return remoteCursor.isActive();
        } catch (RemoteException ex) {
            // Wrapping keeps the interface's checked exception type for callers, and the RMI
            // failure stays reachable as the cause.
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public boolean beforeFirst() throws KAON2Exception {
        try {
            return remoteCursor.isEmpty();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void next() throws KAON2Exception {
        try {
            remoteCursor.begin();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void previous() throws KAON2Exception {
        try {
            remoteCursor.commitEdits();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void goToAxiom(Axiom axiom) throws KAON2Exception {
        try {
            remoteCursor.applyAxiom(axiom);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void goToBeforeFirst() throws KAON2Exception {
        try {
            remoteCursor.rollback();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void goToAfterLast() throws KAON2Exception {
        try {
            remoteCursor.close();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public void delete(boolean fullAxiomSet) throws KAON2Exception {
        try {
            remoteCursor.setEnabled(fullAxiomSet);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }


    public Axiom getCurrentAxiom() throws KAON2Exception {
        try {
            return remoteCursor.getAxiom();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    public String getCurrentText() throws KAON2Exception {
        try {
            return remoteCursor.getText();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    public void setCurrentText(String text) throws KAON2Exception {
        try {
            remoteCursor.setText(text);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    public void close() throws KAON2Exception {
        // The null check makes close idempotent: after the first call the field is null, and later
        // calls return without any remote call.
        if (this.remoteCursor != null) {
            try {
                this.remoteCursor.dispose();
            } catch (RemoteException ex) {
                throw new KAON2Exception(errorMessage, ex);
            } finally {
                // This runs even when dispose throws, so a failed dispose is never retried by a
                // later close or by finalize.
                this.remoteCursor = null;
            }
        }
    }

    @Override
    protected void finalize() {
        try {
            // This releases the remote cursor when the owner never called close. Any
            // KAON2Exception is ignored because finalize has no caller to report it to.
            close();
        } catch (KAON2Exception ex) {
        };
    }

    // Error message, stored XOR-encoded
    private static String errorMessage = decode("".toCharArray());

    /**
     * Decodes an XOR-encoded string.
     */
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys chosen by its position modulo 5, so index
        // 7 uses the key for remainder 2. XOR is its own inverse, so running the routine twice
        // restores the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 100;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 65;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the pooled String instance equal to the decoded text, so the message is
        // shared rather than duplicated.
        return new String(chars).intern();
    }

}
