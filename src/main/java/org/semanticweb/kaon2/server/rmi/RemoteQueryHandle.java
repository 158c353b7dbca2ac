package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.TupleStore;

/**
 * Remote handle to a query.
 *
 * @see RemoteReasoner#createParsedQuery(Namespaces, String, OntologyChangeEvent[])
 * @see RemoteReasoner#createQuery(Formula, Variable[], OntologyChangeEvent[], FactFormula[])
 */
public interface RemoteQueryHandle extends Remote
{

    /**
     * Deallocates the query.
     *
     * @throws RemoteException in case of RMI-related problems
     * @see Query#dispose()
     */
    void dispose() throws RemoteException;

    /**
     * Obtains a formula representing the query encoded by this instance.
     *
     * @return formula representing the query
     * @throws RemoteException in case of RMI-related problems
     * @see Query#getQueryFormula()
     */
    Formula getQueryFormula() throws RemoteException;

    /**
     * Returns the distinguished variables of the query.
     *
     * @return the distinguished variables
     * @throws RemoteException in case of RMI-related problems
     * @see Query#getDistinguishedVariables()
     */
    Variable[] getDistinguishedVariables() throws RemoteException;

    /**
     * Obtains the construct pattern of the query.
     *
     * @return the pattern for constructing facts from the output tuples
     * @throws RemoteException in case of RMI-related problems
     * @see Query#getConstructPattern()
     */
    FactFormula[] getConstructPattern() throws RemoteException;

    /**
     * Obtains the temporary changes of the query.
     *
     * @return the temporary ontology changes used for the query
     * @throws RemoteException in case of RMI-related problems
     * @see Query#getTemporaryChanges()
     */
    OntologyChangeEvent[] getTemporaryChanges() throws RemoteException;

    /**
     * Executes the query, storing the results into the output ontology.
     *
     * @param outputURI uri of the output ontology for the results to be stored
     * @throws KAON2Exception if the operation fails
     * @throws InterruptedException if the wait was interrupted
     * @throws RemoteException in case of RMI-related problems
     */
    void storeResults(String outputURI) throws KAON2Exception, InterruptedException, RemoteException;


    /**
     * Interrupt the execution of this query.
     *
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#interrupt()
     */
    void interrupt() throws KAON2Exception, RemoteException;

    /**
     * Specifies whether the result set should be computed distinct or not.
     *
     * @param distinct the distinct flag
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#setDistinct(boolean)
     */
    void setDistinct(boolean distinct) throws KAON2Exception, RemoteException;

    /**
     * Sets the sorting order for the query result.
     *
     * @param output an array indicating which fields are used for sorting the query result,
     *               e.g., <code>output[0]</code> will be the first field used for sorting.
     * @param comparators an array of <code>Term</code> comparators to be used for sorting of the query result
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#sortResults(int[], Comparator[])
     */
    void sortResults(int[] output, Comparator<Term>[] comparators) throws KAON2Exception, RemoteException;

    /**
     * Sets a simple sorting order.
     *
     * @param output an array indicating which fields are used for sorting the query result,
     *               e.g., <code>output[0]</code> will be the first field used for sorting.
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#sortResults(int[])
     */
    void sortResults(int[] output) throws KAON2Exception, RemoteException;

    /**
     * Disables sorting for the result set.
     *
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#doNotSortResults()
     */
    void doNotSortResults() throws KAON2Exception, RemoteException;

    /**
     * Sets the maximal number of expected tuples from the query.
     *
     * @param limit the maximal number of tuples in the result set of this query
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#setLimit(int)
     */
    void setLimit(int limit) throws KAON2Exception, RemoteException;

    /**
     * Indicates the tuples to skip.
     *
     * @param offset the offset to be used for this query
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#setOffset(int)
     */
    void setOffset(int offset) throws KAON2Exception, RemoteException;

    /**
     * Opens the query to allow for iterating over the results.
     *
     * @throws KAON2Exception if the operation fails
     * @throws InterruptedException if the wait was interrupted
     * @throws RemoteException in case of RMI-related problems
     * @see Query#open()
     */
    void open() throws KAON2Exception, InterruptedException, RemoteException;

    /**
     * Returns the number of tuples in the result set of this query.
     *
     * @return number of tuples in the result set of this query
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#getNumberOfTuples()
     */
    int getNumberOfTuples() throws KAON2Exception, RemoteException;

    /**
     * Closes this query after iteration over the results is finished.
     *
     * @throws KAON2Exception if the operation fails
     * @throws RemoteException in case of RMI-related problems
     * @see Query#close()
     */
    void close() throws KAON2Exception, RemoteException;

    /**
     * Retrieves the next block of result tuples.
     *
     * @param blockSize number of tuples to fetch in a single call
     * @return the next block, or <code>null</code> when there are no more results
     * @throws KAON2Exception if the operation fails
     * @throws InterruptedException if the wait was interrupted
     * @throws RemoteException in case of RMI-related problems
     */
    TupleStore fetchBlock(int blockSize) throws KAON2Exception, InterruptedException, RemoteException;

}
