package org.semanticweb.kaon2.api.reasoner;

import java.io.Serializable;
import java.util.Comparator;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A query created by a Reasoner. Its answers are read as tuples of the distinguished variables:
 * <code>open(); while (!afterLast()) { ... tupleBuffer() ...; next(); } close();</code>
 * A query should be disposed of when it is no longer needed.
 */
public interface Query {

    /**
     * Releases the resources held by this query. The query must not be used afterwards.
     */
    public void dispose();

    /**
     * @return                  the reasoner that created this query
     */
    public Reasoner getReasoner();

    /**
     * @return                  the formula of the query
     */
    public Formula getQueryFormula();

    /**
     * @return                  the distinguished variables, in the order of the tuple positions
     */
    public Variable[] getDistinguishedVariables();

    /**
     * @return                  the facts built from each answer, or null
     */
    public FactFormula[] getConstructPattern();

    /**
     * @return                  the changes of the ontology that hold for this query only, or null
     */
    public OntologyChangeEvent[] getTemporaryChanges();

    /**
     * Interrupts the evaluation of this query.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void interrupt() throws KAON2Exception;

    /**
     * @param distinct          true if each answer tuple should be returned only once
     * @throws KAON2Exception   if an error occurs
     */
    public void setDistinct(boolean distinct) throws KAON2Exception;

    /**
     * Sorts the answers by the given tuple positions, using the given comparators.
     *
     * @param output            the tuple positions, most significant first
     * @param comparators       a comparator for each position
     * @throws KAON2Exception   if an error occurs
     */
    public void sortResults(int[] output,Comparator<Term>[] comparators) throws KAON2Exception;

    /**
     * Sorts the answers by the given tuple positions.
     *
     * @param output            the tuple positions, most significant first
     * @throws KAON2Exception   if an error occurs
     */
    public void sortResults(int[] output) throws KAON2Exception;

    /**
     * Returns the answers in no particular order.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void doNotSortResults() throws KAON2Exception;

    /**
     * @param limit             the greatest number of answers to return
     * @throws KAON2Exception   if an error occurs
     */
    public void setLimit(int limit) throws KAON2Exception;

    /**
     * @param offset            the number of answers to skip
     * @throws KAON2Exception   if an error occurs
     */
    public void setOffset(int offset) throws KAON2Exception;

    /**
     * Evaluates the query and adds its answers to the given ontology.
     *
     * @param output            the ontology that receives the answers
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the evaluation was interrupted
     */
    public void executeStoreResults(Ontology output) throws KAON2Exception,InterruptedException;

    /**
     * Evaluates the query and positions it on the first answer.
     *
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the evaluation was interrupted
     */
    public void open() throws KAON2Exception,InterruptedException;

    /**
     * @return                  the number of answers
     * @throws KAON2Exception   if an error occurs
     */
    public int getNumberOfTuples() throws KAON2Exception;

    /**
     * Closes the query; it can be opened again.
     *
     * @throws KAON2Exception   if an error occurs
     */
    public void close() throws KAON2Exception;

    /**
     * @return                  the buffer that holds the current answer tuple
     */
    public Term[] tupleBuffer();

    /**
     * @return                  true if there is no current answer
     */
    public boolean afterLast();

    /**
     * Moves to the next answer.
     *
     * @throws KAON2Exception   if an error occurs
     * @throws InterruptedException if the evaluation was interrupted
     */
    public void next() throws KAON2Exception,InterruptedException;

    /**
     * A predicate of query text, known only by its URI and arity: the text does not say whether it
     * is an object property, a data property or a plain predicate.
     */
    public static class UntypedPredicate implements PredicateSymbol,Serializable {
        /**
         * Fixed so that serialized instances stay readable while the fields do not change.
         */
        private static final long serialVersionUID=1L;

        /**
         * The URI and the arity together identify the predicate; both are used by equals and
         * hashCode.
         */
        protected final String m_uri;
        protected final int m_arity;

        /**
         * Neither argument is checked; a null URI makes hashCode and equals throw.
         */
        public UntypedPredicate(String uri,int arity) {
            m_uri=uri;
            m_arity=arity;
        }

        public String getURI() {
            return m_uri;
        }

        public int getArity() {
            return m_arity;
        }

        /**
         * Hands this object to the visitor and returns the visitor's result unchanged.
         */
        public Object accept(KAON2Visitor visitor) {
            return visitor.visit(this);
        }

        /**
         * Only the URI is printed, so predicates that differ only in arity print alike.
         */
        public void toString(StringBuffer buffer,Namespaces namespaces) {
            buffer.append(namespaces.abbreviateAsNamespace(m_uri));
        }

        /**
         * Uses the shared Namespaces.INSTANCE, so the text depends on the prefixes registered
         * there.
         */
        public String toString() {
            StringBuffer buffer=new StringBuffer();
            toString(buffer,Namespaces.INSTANCE);
            return buffer.toString();
        }

        /**
         * Mixes the same two fields as equals, so equal predicates hash alike; for example, arity
         * 2 adds 2 to seven times the URI's hash.
         */
        public int hashCode() {
            return m_uri.hashCode()*7+m_arity;
        }

        public boolean equals(Object that) {
            if (this==that)
                return true;
            // Only another UntypedPredicate can be equal, even if a typed predicate has the same
            // URI and arity.
            if (!(that instanceof UntypedPredicate))
                return false;
            UntypedPredicate other=(UntypedPredicate)that;
            // The same URI with another arity is a different predicate; the cheap int test runs
            // first.
            return m_arity==other.m_arity && m_uri.equals(other.m_uri);
        }
    }

}
