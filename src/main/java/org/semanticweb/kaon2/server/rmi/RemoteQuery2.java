/*
 * Wraps a server-side Query in an RMI-exported handle that forwards most calls directly and
 * returns results in blocks through fetchBlock. The constructor registers the handle as an
 * observer of its ServerSession. A close notification from that session closes the query,
 * deregisters the handle and forcibly unexports it, while RMI's unreferenced callback disposes the
 * query and deregisters. dispose nulls the query field, so it has to come after any other call on
 * the handle.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.semanticweb.kaon2.TupleStore;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.server.ServerSession;

/**
 * This class implements the interface for Query facility for the net interface.
 */
public class RemoteQuery2 extends UnicastRemoteObject 
         implements RemoteQueryHandle, Observer, Unreferenced {

    /**
     * Single-column row holding null, inserted as the row for each result when the query has no
     * distinguished variables.
     */
    protected static final Object[] emptyTuple=new Object[]{null};

    /** Reference to server session data. */
    protected final ServerSession server;

    /**
     * Query object of this handle supplied via the constructor.
     * The value is set to null after this object was disposed.
     */
    protected Query query;

    /** Stores query results. */
    protected final TupleStore results;

    /** Notification argument that makes this handle shut down. */
    private static final String closeSignal="".intern();

    /**
     * Constructor.
     *
     * @param server backreference for session data
     * @param query Query object
     */
    public RemoteQuery2(ServerSession server,Query query)
                        throws RemoteException {
	super();
        this.query=query;
        this.server=server;
        this.server.addObserver(this);
        // Width is never below one so that the placeholder row fits: zero distinguished variables
        // give width 1, and three give 3.
        results=new TupleStore(Math.max(1,query.getDistinguishedVariables().length));
    }

    /** 
     * Closes the query and unexports this handle when the server sends the close signal. 
     */
    public void update(Observable o,Object arg) {
        // Ignores notifications from any other observable and any argument other than the close
        // signal.
        if ((o==this.server) && closeSignal.equals(arg)) {
            try {
                // A failed close is swallowed so deregistering and unexporting still run.
                if (query!=null) query.close();
            } catch (KAON2Exception temp) {}
            this.server.deleteObserver(this);
            try {
                // Passing true unexports even while remote calls are still in progress; a failure
                // here is ignored.
                unexportObject(this,true);
            } catch (RemoteException temp) {}
        }
    }

    /*
     * Releases the query once no client holds a reference to this handle any more.
     */
    public void unreferenced() {
        try {
            // Any RemoteException from dispose is ignored so deregistration still happens.
            dispose();
        } catch (RemoteException temp) {}
        this.server.deleteObserver(this);
    }

    public void dispose() throws RemoteException {
        // The null check makes repeated dispose calls harmless; only the first one disposes the
        // query.
        if (query!=null) {
            query.dispose();
            query=null;
        }
    }

    public Formula getQueryFormula() throws RemoteException {
        return query.getQueryFormula();
    }

    public Variable[] getDistinguishedVariables() throws RemoteException {
        return query.getDistinguishedVariables();
    }

    public FactFormula[] getConstructPattern() throws RemoteException {
        return query.getConstructPattern();
    }

    public OntologyChangeEvent[] getTemporaryChanges() throws RemoteException {
        return query.getTemporaryChanges();
    }

    public void storeResults(String ontologyURI) throws KAON2Exception,InterruptedException,RemoteException {
        // Results are written into the ontology opened by URI through the session's connection
        // with an empty parameter map, not returned to the caller.
        Map map=Collections.emptyMap();
        final Ontology ontology=server.getConnection().openOntology(ontologyURI,map);
        query.executeStoreResults(ontology);
    }

    public void interrupt() throws KAON2Exception,RemoteException {
        query.interrupt();
    }

    public void setDistinct(boolean value) throws KAON2Exception,RemoteException {
        query.setDistinct(value);
    }

    public void sortResults(int[] sortedBy,Comparator<Term>[] comparators) throws KAON2Exception,RemoteException {
        query.sortResults(sortedBy,comparators);
    }

    public void sortResults(int[] sortedBy) throws KAON2Exception,RemoteException {
        query.sortResults(sortedBy);
    }

    public void doNotSortResults() throws KAON2Exception,RemoteException {
        query.doNotSortResults();
    }

    public void setLimit(int limit) throws KAON2Exception,RemoteException {
        query.setLimit(limit);
    }

    public void setOffset(int offset) throws KAON2Exception,RemoteException {
        query.setOffset(offset);
    }

    public void open() throws KAON2Exception,InterruptedException,RemoteException {
        query.open();
    }

    public int getNumberOfTuples() throws KAON2Exception,RemoteException {
        return query.getNumberOfTuples();
    }

    public void close() throws KAON2Exception,RemoteException {
        query.close();
    }

    public TupleStore fetchBlock(int size) throws KAON2Exception,InterruptedException,RemoteException {
        // The RemoteFlags value is read once, so a single call works with one setting even if the
        // flag changes meanwhile.
        final boolean value=RemoteFlags.interrupted;
        // Null, not an empty store, marks that the cursor is past the last tuple.
        if (query.afterLast()) return null;
        // Clearing drops the rows of the previous block, since the same store is reused on every
        // call.
        results.clear();
        Term[] tuple=query.tupleBuffer();
        // For zero-width tuples the placeholder row is inserted and the cursor advanced; with the
        // flag clear the call returns that single row.
        if (tuple.length==0) {
            results.insert(emptyTuple);
            query.next();
            if (!value) return results;
        }
        // size is tested before it is decremented, so size 3 inserts at most three rows; when the
        // flag is set the loop stops after one row.
        while (!query.afterLast() && (size-->0)) {
            results.insert(tuple);
            query.next();
            if (value) break;
        }
        return results;
    }

}
