/*
 * Serves one ontology's Reasoner to remote clients over RMI. The constructor opens the ontology by
 * ID through the session's connection, keeps only the reasoner created from it, and registers as
 * an observer of the ServerSession. A close notification from that session disposes the reasoner,
 * deregisters the object and forcibly unexports it; RMI's unreferenced callback disposes and
 * deregisters without unexporting. Nearly all other methods forward one call to the reasoner, and
 * the two query factories wrap each new Query in a RemoteQuery2 bound to the same session, which
 * then has its own lifecycle.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;
import org.semanticweb.kaon2.server.ServerSession;

/*
 * Server-side reasoner over one ontology, exposed over RMI.
 */
public class RemoteTermIterator extends UnicastRemoteObject 
         implements RemoteReasoner, Observer, Unreferenced {

    /** Reference to server session data. */
    protected final ServerSession server;

    /**
     * Reasoner implementation.
     * The value is set to null after this object was disposed.
     */
    protected Reasoner reasoner;

    /** Error message and close signal. */
    private static final String[] messages=new String[]{"",""};

    /**
     * Constructor.
     *
     * @param server back reference to session data
     * @param ontologyID ID of the ontology that should be used by this reasoner
     */
    public RemoteTermIterator(ServerSession server,String ontologyID)
                              throws KAON2Exception,RemoteException {
        super();
        try {
            Map map=Collections.emptyMap();
            // Opening uses an empty parameter map; the Ontology itself isn't stored, only its
            // reasoner.
            reasoner=server.getConnection().openOntology(ontologyID,map).createReasoner();
            // The session is stored and observed only after the reasoner is created, so a failed
            // open never adds this observer to the session.
            this.server=server;
            this.server.addObserver(this);
        } catch (InterruptedException temp) {
            // An interrupted open becomes a KAON2Exception with the interruption as its cause,
            // matching the declared exceptions.
            throw new KAON2Exception(messages[0],temp);
        }
    }

    public void update(Observable o,Object arg) {
        // Only the session's close signal, messages[1], triggers shutdown; other observables and
        // arguments are ignored.
        if ((o==server) && RemoteTermIterator.messages[1].equals(arg)) {
            clearCaches();
            server.deleteObserver(this);
            try {
                // Passing true unexports even while remote calls are in progress; a failure is
                // ignored.
                unexportObject(this,true);
            } catch (RemoteException temp) {}
        }
    }

    /*
     * Releases the reasoner once no client holds a reference to this object any more.
     */
    public void unreferenced() {
        // Disposes the reasoner before deregistering; unlike a close notification, this leaves the
        // object exported.
        clearCaches();
        server.deleteObserver(this);
    }

    public void clearCaches() {
        // The first call disposes the reasoner and nulls the field, and later calls do nothing.
        if (reasoner!=null) {
            reasoner.dispose();
            reasoner=null;
        }
    }

    public void flush() throws KAON2Exception,RemoteException {
        // flush maps to the reasoner's interrupt.
        reasoner.interrupt(); 
    }

    public void setOption(String key,Object value) throws KAON2Exception,RemoteException {
        reasoner.setParameter(key,value); 
    }

    public Object getOption(String key) throws KAON2Exception,RemoteException {
        return reasoner.getParameter(key); 
    }

    public void addAxiomRewriter(RewriterFactory<Axiom,Axiom> rewriter, Reasoner.AxiomProcessingStage stage) throws KAON2Exception,RemoteException {
        reasoner.addAxiomRewriterFactory(rewriter,stage);
    }

    public void addRuleRewriter(RewriterFactory<Rule,Rule> rewriter, Reasoner.RuleProcessingStage stage) throws KAON2Exception,RemoteException {
        reasoner.addRuleRewriterFactory(rewriter,stage);
    }

    public Object invokeOption(String key,Object value) throws KAON2Exception,InterruptedException,RemoteException {
        // invokeOption maps to checkReasoningProperty and returns its result unchanged.
        return reasoner.checkReasoningProperty(key,value);
    }

    public void markPredicates(Collection<Predicate> predicates,boolean positive) throws KAON2Exception,InterruptedException,RemoteException {
        // markPredicates maps to materializeExtensions, passing the positive flag through as is.
        reasoner.materializeExtensions(predicates,positive);
    }

    public boolean hasPredicate(Predicate predicate) throws KAON2Exception,RemoteException {
        // Reports whether the predicate's extension is materialized in the reasoner.
        return reasoner.isExtensionMaterialized(predicate);
    }

    public void markRules(Collection<Rule> rules,boolean positive) throws KAON2Exception,InterruptedException,RemoteException {
        // markRules maps to materializeRules; containsRule below checks the same state through
        // isRuleMaterialized.
        reasoner.materializeRules(rules,positive);
    }
    
    public boolean containsRule(Rule rule) throws KAON2Exception,RemoteException {
        return reasoner.isRuleMaterialized(rule);
    }

    public boolean isConsistent() throws KAON2Exception,InterruptedException,RemoteException {
        // Checks only TBox and RBox satisfiability.
        return reasoner.isTBoxRBoxSatisfiable();
    }

    public boolean isSubsumed(Description sub,Description sup)
                     throws KAON2Exception,InterruptedException,RemoteException {
        return reasoner.subsumedBy(sub,sup);
    }

    public boolean isDisjoint(Description sink,Description source)
                     throws KAON2Exception,InterruptedException,RemoteException {
        // Returns the reasoner's equivalence test of sink and source.
        return reasoner.equivalent(sink,source);
    }

    public boolean isSatisfiable(Description description)
                     throws KAON2Exception,InterruptedException,RemoteException {
        return reasoner.isSatisfiable(description);
    }

    public boolean isClassified() throws KAON2Exception,InterruptedException,RemoteException {
        // Returns the reasoner's no-argument isSatisfiable result.
        return reasoner.isSatisfiable();
    }

    public SubsumptionHierarchy getSubsumptionHierarchy()
                                throws KAON2Exception,InterruptedException,RemoteException {
        return reasoner.getSubsumptionHierarchy();
    }

    public Collection<Rule> getRules(boolean includeEquality,boolean includeEqualityFromTableaux,boolean includeLHSDatatypes,boolean includeRHSDatatypes) throws KAON2Exception,InterruptedException,RemoteException {
        // The four flags go, in the same order, to the reduction to disjunctive datalog.
        return reasoner.getReductionToDisjunctiveDatalog(includeEquality,includeEqualityFromTableaux,includeLHSDatatypes,includeRHSDatatypes);
    }

    public Collection<Rule> getRulesFiltered(boolean includeSameAs,boolean includeSameAsFromTableaux,boolean includeLHSDatatypes,boolean includeRHSDatatypes) throws KAON2Exception,InterruptedException,RemoteException {
        // The same four flags are passed, in order, to the reduction to DLP instead.
        return reasoner.getReductionToDLP(includeSameAs,includeSameAsFromTableaux,includeLHSDatatypes,includeRHSDatatypes);
    }

    public RemoteQueryHandle createQuery(Formula formula,Variable[] distinguishedVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] constructPattern) throws KAON2Exception,RemoteException {
        // The query is built by this reasoner and wrapped in a new exported handle that registers
        // with the same session.
        Query query=reasoner.createQuery(formula,distinguishedVariables,temporaryChanges,constructPattern);
        return new RemoteQuery2(server,query);
    }

    public RemoteQueryHandle createParsedQuery(Namespaces namespaces,String queryString,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception,RemoteException {
        // The query text is parsed by the reasoner using the given namespaces, then wrapped the
        // same way as createQuery's result.
        Query query=reasoner.createQuery(namespaces,queryString,temporaryChanges);
        return new RemoteQuery2(server,query);
    }

}
