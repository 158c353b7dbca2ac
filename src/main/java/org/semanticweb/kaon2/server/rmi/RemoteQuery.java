/*
 * Presents a query that runs on the server, reached through a RemoteQueryHandle, as a client-side
 * Query. Settings such as distinct, sorting, limit and offset are forwarded one remote call each.
 * Results are pulled in blocks of up to BATCH_SIZE tuples: open, and next whenever a block is used
 * up, call fetchBlock, which stores the block, resets currentIndex and copies the first tuple into
 * tupleBuffer. A null currentBlock is the after-last state, which close and dispose both produce.
 * Every method that touches the remote handle or the block fields is synchronized on the instance,
 * so iteration state and remote calls do not interleave across threads.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.QueryResultWriter;
import org.semanticweb.kaon2.TupleStore;

/**
 * A client-side representative for a query executed on the server.
 */
public class RemoteQuery implements Query
{

    /**
     * Statically configured size of a single block.
     */
    protected static final int BATCH_SIZE = 100;


    /**
     * Reference to the base reasoner.
     */
    protected final RemoteReasoner2 reasoner;

    /**
     * Remote query handle.
     */
    protected final RemoteQueryHandle remoteHandle;

    /**
     * Query formula.
     */
    protected final Formula queryFormula;

    /**
     * Distinguished variables.
     */
    protected final Variable[] distinguishedVariables;

    /**
     * Construct pattern.
     */
    protected final FactFormula[] constructPattern;

    /**
     * Temporary changes of the query.
     */
    protected final OntologyChangeEvent[] temporaryChanges;

    /**
     * Term buffer.
     */
    protected final Term[] tupleBuffer;

    /**
     * The current block.
     */
    protected TupleStore currentBlock;

    /**
     * Index of the next tuple in the current block.
     */
    protected int currentIndex;


    /**
     * Creates a new query instance.
     */
    public RemoteQuery(RemoteReasoner2 reasoner,
                       RemoteQueryHandle remoteHandle,
                       Formula queryFormula,
                       Variable[] distinguishedVariables,
                       FactFormula[] constructPattern,
                       OntologyChangeEvent[] temporaryChanges) {
        this.reasoner = reasoner;
        this.remoteHandle = remoteHandle;
        this.queryFormula = queryFormula;
        this.distinguishedVariables = distinguishedVariables;
        this.constructPattern = constructPattern;
        this.temporaryChanges = temporaryChanges;
        // The buffer is sized by the distinguished variables, one term per output column. Every
        // copyTuple call copies exactly this many values, so each tuple in a fetched block is
        // expected to supply at least that many.
        this.tupleBuffer = new Term[this.distinguishedVariables.length];
    }

    /*****************************************************************************
     * Public API                                                                *
     *****************************************************************************/


    /**
     * {@inheritDoc}
     */
    public synchronized void dispose() {
        // Release remote handle
        try {
            // The RemoteException is ignored so that dispose always reaches the line below,
            // leaving the query after-last even when the server cannot be reached.
            remoteHandle.dispose();
        } catch (RemoteException ex) {
            // Shut up
        }

        // Clean up
        currentBlock = null;
    }


    /**
     * {@inheritDoc}
     */
    public Reasoner getReasoner() {
        return reasoner;
    }

    /**
     * {@inheritDoc}
     */
    public Formula getQueryFormula() {
        return this.queryFormula;
    }

    /**
     * {@inheritDoc}
     */
    public Variable[] getDistinguishedVariables() {
        return this.distinguishedVariables;
    }

    /**
     * {@inheritDoc}
     */
    public FactFormula[] getConstructPattern() {
        return this.constructPattern;
    }

    /**
     * {@inheritDoc}
     */
    public OntologyChangeEvent[] getTemporaryChanges() {
        return this.temporaryChanges;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void interrupt() throws KAON2Exception {
        try {
            remoteHandle.interrupt();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setDistinct(boolean distinct) throws KAON2Exception {
        try {
            remoteHandle.setDistinct(distinct);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void sortResults(int[] output, Comparator<Term>[] comparators) throws KAON2Exception {
        try {
            remoteHandle.sortResults(output, comparators);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void sortResults(int[] output) throws KAON2Exception {
        try {
            remoteHandle.sortResults(output);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void doNotSortResults() throws KAON2Exception {
        try {
            remoteHandle.doNotSortResults();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setLimit(int limit) throws KAON2Exception {
        try {
            this.remoteHandle.setLimit(limit);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setOffset(int offset) throws KAON2Exception {
        try {
            this.remoteHandle.setOffset(offset);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void executeStoreResults(Ontology output) throws KAON2Exception, InterruptedException {
        // If the output ontology is open on the same server as this query's ontology, the server
        // stores the results itself, addressed by ontology URI. Otherwise this query and the
        // output are handed to QueryResultWriter on the client side.
        if (RMIServerHelper.areOpenAtSameServer(reasoner.getOntology().getPhysicalURI(), output.getPhysicalURI())) {
            try {
                remoteHandle.storeResults(output.getOntologyURI());
            } catch (RemoteException ex) {
                throw new KAON2Exception(errorMessage, ex);
            }
        }
        else {
            QueryResultWriter.storeResults(this, output);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void open() throws KAON2Exception, InterruptedException {
        try {
            remoteHandle.open();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
        // The first block is loaded right away, so after open the first result already sits in
        // tupleBuffer, and afterLast is true at once for an empty result.
        fetchBlock();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int getNumberOfTuples() throws KAON2Exception {
        try {
            return remoteHandle.getNumberOfTuples();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void close() throws KAON2Exception {
        try {
            remoteHandle.close();
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }

        // Dropping the block makes afterLast return true, and -1 marks that no tuple position is
        // valid until the next open.
        currentBlock = null;
        currentIndex = -1;
    }


    /**
     * {@inheritDoc}
     */
    public Term[] tupleBuffer() {
        // The same array is returned each time and is overwritten by every fetch and next, so
        // callers must copy any values they want to keep.
        return tupleBuffer;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized boolean afterLast() {
        return currentBlock == null;
    }


    /**
     * {@inheritDoc}
     */
    public synchronized void next() throws KAON2Exception, InterruptedException {
        // Once a fetch has returned null, calls to next do nothing until the query is opened
        // again.
        if (currentBlock != null) {
            // currentIndex names the next tuple to copy. With a full block of 100, copying the
            // tuple at index 99 leaves currentIndex at 100, so the following next fetches a new
            // block.
            if (currentIndex >= currentBlock.size()) {
                fetchBlock();
                // When breakLoops is false the method returns here, because fetchBlock has already
                // copied the new block's first tuple or has set currentBlock to null at the end.
                if (!RemoteOntology.breakLoops) return;
            }
            currentBlock.copyTuple(currentIndex++, tupleBuffer, tupleBuffer.length);
        }
    }


    /*****************************************************************************
     * Protected utilities                                                       *
     *****************************************************************************/


    /**
     * Fetches the next block from the remote handle and fills the tuple
     * buffer with its first tuple.
     *
     * @throws KAON2Exception on communication failures
     * @throws InterruptedException if the wait was interrupted
     */
    protected void fetchBlock() throws KAON2Exception, InterruptedException {
        try {
            // The handle returns null when no results remain, and that null becomes the after-last
            // state seen by afterLast and next.
            currentBlock = this.remoteHandle.fetchBlock(BATCH_SIZE);
            // Fill initial buffer with first value
            currentIndex = 0;
            if (currentBlock != null) {
                // The post-increment leaves currentIndex at 1, so the next call to next continues
                // with the block's second tuple.
                currentBlock.copyTuple(currentIndex++, tupleBuffer, tupleBuffer.length);
            }
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    // Error message, stored XOR-encoded
    private static String errorMessage = decode("".toCharArray());

    /**
     * Decodes an XOR-encoded string.
     */
    private static String decode(char[] chars) {
        // The keys repeat with period five by index modulo 5; for example, index 12 has remainder
        // 2 and uses the third key. XOR makes encoding and decoding the same operation.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
