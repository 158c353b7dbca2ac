package org.semanticweb.kaon2;

import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Implementation of the RewriterContext interface. 
 */
public final class RewriterContextImpl implements RewriterContext {
    
    /**
     * The KnowledgeBase. 
     */
    protected final KnowledgeBase knowledgeBase;
    
    /**
     * Monitors for detecting interrupts.
     */
    protected final InterruptFlag monitor;
    
    /**
     * Constructs the RewriterContextImpl.
     * @param knowledgeBase - the KnowledgeBase.
     * @param monitor - monitors for detecting interrupts.
     */
    public RewriterContextImpl(final KnowledgeBase knowledgeBase, final InterruptFlag monitor) {
        this.knowledgeBase=knowledgeBase;
        this.monitor=monitor;
    }
    
    /** 
     * @return true if the operation should be interrupted, false otherwise.  
     */
    public boolean isInterrupted(){        
        return monitor.isInterrupted();
    }
    
    /** 
     * Checks for an asynchronous interrupt. 
     * @throws InterruptedException if the operation has been interrupted.  
     */
    public void checkInterrupted() throws InterruptedException{
        monitor.checkInterrupted();
    }

    /** 
     * @return the InterruptFlag. 
     */    
    public InterruptFlag getMonitor(){
        return monitor;
    }

	public KnowledgeBase getKnowledgeBase() {
		return knowledgeBase;
	}
	
	public Map<String, Object> getOntologyParameters() {
		return knowledgeBase.getOntology().getParameters();
	}
	
	public boolean ontologyContainsAxiom(final Axiom axiom,final boolean includeIncludedOntologies) throws KAON2Exception {
		return knowledgeBase.getOntology().containsAxiom(axiom, includeIncludedOntologies);
	}
	
	public boolean ontologyContainsEntity(final Entity entity,final boolean includeIncludedOntologies) throws KAON2Exception {
		return knowledgeBase.getOntology().containsEntity(entity, includeIncludedOntologies);
	}
	
	public Request<Axiom> createAxiomRequest() {
		return knowledgeBase.getOntology().createAxiomRequest();
	}
	
	public <E extends Axiom> Request<E> createAxiomRequest(final Class<E> type) {
		return knowledgeBase.getOntology().createAxiomRequest(type);
	}

	public Request<Entity> createEntityRequest() {
		return knowledgeBase.getOntology().createEntityRequest();
	}
	
	public <E extends Entity> Request<E> createEntityRequest(final Class<E> type) {
		return knowledgeBase.getOntology().createEntityRequest(type);
	}
	
}
