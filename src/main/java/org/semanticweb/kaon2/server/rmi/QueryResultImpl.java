/*
 * Runs one query per input tuple for RMI clients. processTuple binds the tuple into the shared
 * QueryVariables, reopens the cursor and copies its rows into a TupleHashTable whose store it
 * returns. The collector is cleared at the start of each call. The cursor is closed and the
 * context notified on every exit, including exceptions.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import org.semanticweb.kaon2.BindingContext;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.TupleHashTable;
import org.semanticweb.kaon2.TupleStore;
import org.semanticweb.kaon2.api.KAON2Exception;

public class QueryResultImpl extends UnicastRemoteObject implements RemoteCursorFactory {

	protected static final Object[] nullArgs=new Object[]{null};

	protected final BindingContext context;
	protected final Cursor2 cursor;
	protected final TupleHashTable resultCollector;
	protected final QueryVariables queryState;

	public QueryResultImpl(BindingContext context, Cursor2 cursor, QueryVariables queryState) throws RemoteException {
		this.context = context;
		this.cursor = cursor;
		this.queryState = queryState;
		// The store has at least one column, so a query with no answer columns can still hold its
		// single nullArgs row.
		this.resultCollector = new TupleHashTable(new TupleStore(Math.max(1, cursor.getRow().length)));
	}

	/**
	 * Binds the given tuple, re-runs the cursor and returns the collected result tuples.
	 */
	@Override
	public TupleStore processTuple(TupleStore tuple) throws KAON2Exception, RemoteException {
		boolean interrupted = RemoteOntology.interrupted;
		queryState.bindTuple(tuple);
		resultCollector.clear();
		cursor.open();
		evaluation: try {
			// With no answer columns and no interrupt, the result is one nullArgs row if the
			// cursor has a match, and empty otherwise.
			if (cursor.getRow().length == 0) {
				if (cursor.isAfterLast()) break evaluation;
				resultCollector.findOrInsert(nullArgs,null);
				if (!interrupted) break evaluation;
			}
			Object[] nextTuple = cursor.getRow();
			while (!cursor.isAfterLast()) {
				resultCollector.findOrInsert(nextTuple,null);
				cursor.next();
				// The flag was read once on entry, so when it is set this loop collects at most
				// one row.
				if (interrupted) break;
			}
		} finally {
			try {
				cursor.close();
			} finally {
				// The nested finally makes notifyAndClear run even if closing the cursor throws.
				context.notifyAndClear();
			}
		}
		return resultCollector.getStore();
	}
}
