/*
 * Declares the operations a server-side ontology offers over RMI: listener registration, ontology
 * identity and annotations, fact updates and commits, counting and fetching query results,
 * predicate lookups, axiom text editing, and closing. Every method declares RemoteException, as
 * java.rmi.Remote requires, and all but attachClient, detachClient and getPredicates also declare
 * KAON2Exception. The cursor-returning methods hand back interfaces that RemoteCursorImpl,
 * QueryResultImpl and AxiomCursorImpl implement as exported UnicastRemoteObjects.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.Indexed;
import org.semanticweb.kaon2.TaggedRandomId;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public interface RemoteOntology2 extends Remote {
    void registerQuery(RemoteListener callback, TaggedRandomId lock, long timeout) throws KAON2Exception, RemoteException;

    void setFilter(TaggedRandomId lock) throws KAON2Exception, RemoteException;

    /**
     * attachClient and detachClient declare only RemoteException, so callers need not handle
     * KAON2Exception here.
     */
    void attachClient(RemoteListener client) throws RemoteException;

    void detachClient(RemoteListener stub) throws RemoteException;

    boolean isActive() throws KAON2Exception, RemoteException;

    void setActive(boolean active) throws KAON2Exception, RemoteException;

    String getOntologyUri() throws KAON2Exception, RemoteException;

    Term getIdentifierTerm() throws KAON2Exception, RemoteException;

    void setIdentifierTerm(Term identifier) throws KAON2Exception, RemoteException;

    Set<Annotation> getAnnotations() throws KAON2Exception, RemoteException;

    void addAnnotation(Annotation newAnnotation) throws KAON2Exception, RemoteException;

    void removeAnnotation(Annotation annotationToBeRemoved) throws KAON2Exception, RemoteException;

    Set<String> getLabels() throws KAON2Exception, RemoteException;

    void addLabel(String label) throws KAON2Exception, RemoteException;

    void removeLabel(String label) throws KAON2Exception, RemoteException;

    Set<String> getUris() throws KAON2Exception, RemoteException;

    boolean containsAxiom(Axiom theAxiom) throws KAON2Exception, RemoteException;

    boolean containsEntity(Entity entity) throws KAON2Exception, RemoteException;

    void notifyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception, RemoteException;

    void mapTerm(Term from, Term to) throws KAON2Exception, RemoteException;

    boolean isTermBound(Term t) throws KAON2Exception, RemoteException;

    /**
     * Both arrays are serialized, so the server works on copies of the FactFormula objects, not on
     * the caller's instances.
     */
    void addFacts(FactFormula[] metadata, FactFormula[] formulas) throws KAON2Exception, RemoteException;

    void removeFacts(FactFormula[] metadata, FactFormula[] formulas) throws KAON2Exception, RemoteException;

    void commitChanges() throws KAON2Exception, RemoteException;

    /**
     * countResults, fetchAll, fetchRange and openCursor take the same bindings map. The result
     * type T of the generic methods is fixed by the caller and erased at runtime, so a wrong T
     * only shows up as a ClassCastException when an element is used. openCursor returns a
     * RemoteCursor, which RemoteCursorImpl implements. Its nextBatch reuses one list, returns at
     * most the requested number of rows, and returns null once the cursor is exhausted.
     */
    int countResults(Map<String, Indexed> baseBindings) throws KAON2Exception, RemoteException;

    <T> Set<T> fetchAll(Map<String, Indexed> baseBindings) throws KAON2Exception, RemoteException;

    <T> Set<T> fetchRange(Map<String, Indexed> baseBindings, int from, int to) throws KAON2Exception, RemoteException;

    <T>RemoteCursor<T> openCursor(Map<String, Indexed> baseBindings) throws KAON2Exception, RemoteException;

    void release() throws KAON2Exception, RemoteException;

    boolean isEmpty() throws KAON2Exception, RemoteException;

    void clearCache() throws KAON2Exception, RemoteException;

    boolean  isReady() throws KAON2Exception, RemoteException;

    RemoteReasoner getStatistics() throws KAON2Exception, RemoteException;

    Set<Description> getDescriptions() throws KAON2Exception, RemoteException;

    /**
     * Returns the serializable OntologyMetadata, so the four predicates and the flag arrive as one
     * copy in a single round trip.
     */
    OntologyMetadata getPredicates() throws RemoteException;

    Predicate getPredicate(PredicateSymbol symbol) throws KAON2Exception, RemoteException;

    boolean isDescriptionSupported(Description description) throws KAON2Exception, RemoteException;

    boolean isObjectPropertySupported(ObjectProperty property) throws KAON2Exception, RemoteException;

    boolean isAnnotationPropertySupported(AnnotationProperty property) throws KAON2Exception, RemoteException;

    boolean isDataPropertySupported(DataProperty property) throws KAON2Exception, RemoteException;

    boolean isPredicateDefined(PredicateSymbol symbol) throws KAON2Exception, RemoteException;

    /**
     * Both objects are serialized to the server, so equality is decided there on copies and never
     * by identity of the caller's objects.
     */
    boolean areEqual(Object o1, Object o2) throws KAON2Exception, RemoteException;

    PredicateInfo getPredicateInfo(Predicate predicate) throws KAON2Exception, RemoteException;

    /**
     * The boolean array is serialized like any other argument, so the implementation works on a
     * copy and only the int result reaches the caller.
     */
    int matchLiteral(Predicate predicate, Literal literal, boolean[] bufound) throws KAON2Exception, RemoteException;

    /**
     * QueryResultImpl implements the returned RemoteCursorFactory. Each processTuple call on it
     * binds one input tuple and returns the rows collected for it.
     */
    RemoteCursorFactory openEvaluator(Literal[] queryCandidates, Variable[] answerVariables, Variable[] functionalVariables, int bindingsToCollectCount) throws KAON2Exception, RemoteException;

    String getBaseUri() throws KAON2Exception, RemoteException;

    boolean isLoaded() throws KAON2Exception, RemoteException;

    boolean isAxiomSatisfiable(Axiom axiom) throws KAON2Exception, RemoteException;

    Namespaces getNamespaces() throws KAON2Exception, RemoteException;

    void addPrefix(String prefix, String uri) throws KAON2Exception, RemoteException;

    String getAxiomText(Axiom axiom) throws KAON2Exception, RemoteException;

    void setAxiomText(Axiom axiom, String text) throws KAON2Exception, RemoteException;

    void appendAxiomText(Axiom axiom, String text) throws KAON2Exception, RemoteException;

    void replaceAxiomText(Axiom axiom, String text) throws KAON2Exception, RemoteException;

    void deleteAxiom(Axiom axiom) throws KAON2Exception, RemoteException;

    void unregisterAxiom(Axiom axiom) throws KAON2Exception, RemoteException;

    /**
     * Both formatting-cursor methods return a RemoteAxiomCursor, which AxiomCursorImpl implements.
     * That class closes its wrapped cursor in dispose, or when the RMI runtime calls unreferenced
     * after the last client reference is gone.
     */
    RemoteAxiomCursor openFormattingCursor() throws KAON2Exception, RemoteException;

    RemoteAxiomCursor openFormattingCursorAll() throws KAON2Exception, RemoteException;

    void close() throws KAON2Exception, RemoteException;
}
