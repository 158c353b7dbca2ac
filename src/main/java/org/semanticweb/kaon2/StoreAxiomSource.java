package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;

/**
 * The contents of a data store as a format handler sees them while it exports the ontology. Its requests run over
 * the data store alone, through an {@link Ontology2} that is not opened in any connection and does not listen to
 * the data store.
 */
public class StoreAxiomSource implements OntologyContents {
    protected final DataStore m_dataStore;
    protected final Ontology2 m_ontology;

    public StoreAxiomSource(DataStore dataStore) throws KAON2Exception {
        m_dataStore=dataStore;
        m_ontology=new Ontology2(null,dataStore,null);
    }

    public String getOntologyURI() throws KAON2Exception {
        return m_dataStore.getOntologyURI();
    }

    public String getPhysicalURI() throws KAON2Exception {
        return m_dataStore.getPhysicalURI();
    }

    public Term getModule() throws KAON2Exception {
        return m_dataStore.getModuleTerm();
    }

    public Set<Annotation> getAnnotations() throws KAON2Exception {
        return m_dataStore.getAnnotations();
    }

    public boolean containsEntity(Entity entity) throws KAON2Exception {
        return m_dataStore.containsEntity(entity);
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        return m_dataStore.containsAxiom(axiom);
    }

    /**
     * @return  every axiom of the data store, read from its own tables under a shared lock, as a request reads,
     *          where it is an {@link AxiomAccessors} (the store refuses requests: its condition keys are hidden
     *          strings), else through a request
     */
    public Set<Axiom> getAllAxioms() throws KAON2Exception {
        // A store that is not an AxiomAccessors is read through an axiom request over the store.
        if (!(m_dataStore instanceof AxiomAccessors))
            return createAxiomRequest().get();
        // A shared lease is taken, as a request would take it, before the tables are read
        // directly.
        TaggedRandomId lease=m_ontology.acquire(true,false);
        try {
            return ((AxiomAccessors)m_dataStore).getAllAxioms();
        }
        finally {
            // The release is in finally so that the lease ends even when reading throws.
            m_ontology.release(lease);
        }
    }

    /**
     * Every request goes through the private ontology, so it sees the data store alone.
     */
    public Request<Axiom> createAxiomRequest() {
        return m_ontology.createAxiomRequest();
    }

    public <E extends Axiom> Request<E> createAxiomRequest(Class<E> subtype) {
        return m_ontology.createAxiomRequest(subtype);
    }

    public Request<Entity> createEntityRequest() {
        return m_ontology.createEntityRequest();
    }

    public <E extends Entity> Request<E> createEntityRequest(Class<E> subtype) {
        return m_ontology.createEntityRequest(subtype);
    }

    public OntologyFormatting getOntologyFormatting() throws KAON2Exception {
        return m_dataStore.getFormatting();
    }

}
