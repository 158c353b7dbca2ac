package org.semanticweb.kaon2;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * The storage of one ontology. An {@link Ontology2} reads and changes its ontology only through this interface.
 * {@link AxiomAccessors} keeps the ontology in memory; the RMI client keeps it on a server.
 */
public interface DataStore {

    /**
     * Acquires a lock on the store; a lock whose sign flag is set is shared, any other lock is exclusive.
     *
     * @param lock the identifier of the lock
     * @param timeout the maximal waiting time in milliseconds, or -1 to wait until the lock is granted
     * @throws KAON2Exception if the lock cannot be acquired
     */
    public void acquireLock(TaggedRandomId lock,long timeout) throws KAON2Exception;

    /**
     * Releases the lock with this identifier that acquireLock granted.
     */
    public void releaseLock(TaggedRandomId lock) throws KAON2Exception;

    public void addOntologyChangeListener(OntologyChangeListener2 listener);

    public void removeOntologyChangeListener(OntologyChangeListener2 listener);

    public boolean isValidating() throws KAON2Exception;

    public void setValidating(boolean validating) throws KAON2Exception;

    /**
     * Called when an ontology starts to use this store.
     */
    public void beginUpdate();

    /**
     * Called when an ontology stops using this store.
     */
    public void endUpdate();

    public String getOntologyURI() throws KAON2Exception;

    public String getPhysicalURI() throws KAON2Exception;

    public Term getModuleTerm() throws KAON2Exception;

    public void setModuleTerm(Term moduleTerm) throws KAON2Exception;

    public Set<Annotation> getAnnotations() throws KAON2Exception;

    public void addAnnotation(Annotation annotation) throws KAON2Exception;

    public void removeAnnotation(Annotation annotation) throws KAON2Exception;

    /**
     * Returns the URIs of the ontologies this ontology imports.
     */
    public Set<String> getStringValues() throws KAON2Exception;

    public void addStringValue(String value) throws KAON2Exception;

    public void removeStringValue(String value) throws KAON2Exception;

    public Set<String> getAllStringValues() throws KAON2Exception;

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception;

    public boolean containsEntity(Entity entity) throws KAON2Exception;

    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;

    public void replaceTerm(Term oldTerm,Term newTerm,ProgressListener listener) throws KAON2Exception;

    public boolean containsTerm(Term term) throws KAON2Exception;

    public void addFacts(FactFormula[] rule,FactFormula[] facts) throws KAON2Exception;

    public void removeFacts(FactFormula[] rule,FactFormula[] facts) throws KAON2Exception;

    /**
     * Removes the ontology's contents from the store.
     */
    public void clear() throws KAON2Exception;

    public int getObjectCount(Map<String,Indexed> conditions) throws KAON2Exception;

    public <T> Set<T> getObjects(Map<String,Indexed> conditions) throws KAON2Exception;

    /**
     * Returns the part of the matching objects that starts at offset and holds at most limit of
     * them.
     */
    public <T> Set<T> getObjectsRange(Map<String,Indexed> conditions,int offset,int limit) throws KAON2Exception;

    /**
     * Returns matching objects one at a time rather than gathering them into a set first.
     */
    public <T> Cursor<T> openCursor(Map<String,Indexed> conditions) throws KAON2Exception;

    /**
     * Makes the current contents persistent.
     */
    public void save() throws KAON2Exception;

    public boolean isReadOnly() throws KAON2Exception;

    public void delete() throws KAON2Exception;

    public RewritingFilter getRepository() throws KAON2Exception;

    public boolean supportsReasoning() throws KAON2Exception;

    public Reasoner createReasoner(Ontology2 ontology) throws KAON2Exception;

    public Set<Description> getDescriptions() throws KAON2Exception;

    public OntologyFormatting getFormatting();

}
