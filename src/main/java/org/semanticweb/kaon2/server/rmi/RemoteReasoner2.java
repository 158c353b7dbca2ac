/*
 * Implements Reasoner by forwarding each operation to a RemoteReasoner. Every forwarding method
 * turns a RemoteException into a KAON2Exception with strings[0] as message and the RemoteException
 * as cause; dispose drops it instead, and setTrace always throws with strings[1]. The createQuery
 * overloads convert lists to arrays and fill missing parts with null. They then end in one of two
 * remote entry points, the one taking a Formula and arrays or the one taking Namespaces and a
 * query string. Each wraps the returned RemoteQueryHandle in a RemoteQuery bound to this reasoner.
 * The four materialization methods are synchronized on this object, so only one of them runs at a
 * time per instance.
 */
package org.semanticweb.kaon2.server.rmi;

import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

public class RemoteReasoner2 implements Reasoner
	{
	/**
	 * Kept only to answer getOntology; no forwarded call reads it.
	 */
	protected final Ontology ontology;
	protected final RemoteReasoner remote;
	/**
	 * Index 0 is the message for every wrapped RemoteException, index 1 the message setTrace
	 * throws.
	 */
	private static String[] strings;

	static {
		// Filled once at class loading, before any method can need the messages.
		String[] values = new String[2];
		values[0] = decode("");
		values[1] = decode("");
		strings = values;
	}

	// strings are stored XOR-encoded with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 117;
					break;
				case 2:
					key = 100;
					break;
				case 3:
					key = 9;
					break;
				default:
					key = 65;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Neither argument is checked; a null remote fails only on the first forwarded call.
	 */
	public RemoteReasoner2(Ontology ontology,RemoteReasoner remote) {
		this.ontology = ontology;
		this.remote = remote;
	}

	@Override
	public Ontology getOntology() {
		return ontology;
	}

	@Override
	public void dispose() {
		// A RemoteException is dropped, so dispose returns normally even when the remote side is
		// unreachable; the caches are cleared only if the call gets through.
		try {
			remote.clearCaches();
		}
		catch (RemoteException ignored) {
		}
	}

	@Override
	public void interrupt() throws KAON2Exception {
		try {
			// Unlike dispose, a failure here is reported to the caller as a KAON2Exception.
			remote.flush();
		}
		catch (RemoteException error) {
			// The RemoteException stays attached as cause, so the remote failure detail is not
			// lost.
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public void setParameter(String key, Object value) throws KAON2Exception {
		try {
			remote.setOption(key, value);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Object getParameter(String key) throws KAON2Exception {
		try {
			// Returns whatever the remote side reports for the key, with no local caching.
			return remote.getOption(key);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public void addAxiomRewriterFactory(RewriterFactory<Axiom,Axiom> factory, Reasoner.AxiomProcessingStage stage) throws KAON2Exception {
		try {
			remote.addAxiomRewriter(factory, stage);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public void addRuleRewriterFactory(RewriterFactory<Rule,Rule> factory, Reasoner.RuleProcessingStage stage) throws KAON2Exception {
		try {
			remote.addRuleRewriter(factory, stage);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public void setTrace(String file, boolean appendToFile, PrintWriter w, Namespaces n) throws KAON2Exception {
		// Throws on every call whatever the arguments; no trace file or writer is touched.
		throw new KAON2Exception(strings[1]);
	}

	@Override
	public Object checkReasoningProperty(String property, Object parameter) throws KAON2Exception, InterruptedException {
		try {
			// Property and parameter go to invokeOption as given, and the remote result is
			// returned unchanged.
			return remote.invokeOption(property, parameter);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public boolean isTBoxRBoxSatisfiable() throws KAON2Exception, InterruptedException {
		try {
			return remote.isConsistent();
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public synchronized void materializeExtensions(Collection<Predicate> extensions, boolean forever) throws KAON2Exception, InterruptedException {
		try {
			remote.markPredicates(extensions, forever);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public synchronized boolean isExtensionMaterialized(Predicate extension) throws KAON2Exception {
		try {
			return remote.hasPredicate(extension);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public synchronized void materializeRules(java.util.Collection<Rule> rules,boolean forever) throws KAON2Exception, InterruptedException {
		try {
			remote.markRules(rules, forever);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public synchronized boolean isRuleMaterialized(Rule rule) throws KAON2Exception {
		try {
			return remote.containsRule(rule);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public boolean subsumedBy(Description concept1,Description concept2) throws KAON2Exception, InterruptedException {
		try {
			return remote.isSubsumed(concept1, concept2);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public boolean equivalent(Description concept1,Description concept2) throws KAON2Exception, InterruptedException {
		try {
			return remote.isDisjoint(concept1, concept2);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public boolean isSatisfiable(Description concept) throws KAON2Exception, InterruptedException {
		try {
			return remote.isSatisfiable(concept);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public boolean isSatisfiable() throws KAON2Exception, InterruptedException {
		try {
			return remote.isClassified();
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception, InterruptedException {
		try {
			return remote.getSubsumptionHierarchy();
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Collection<Rule> getReductionToDisjunctiveDatalog(boolean includeClassAssertions, boolean includeAPropertyAssertions, boolean includeDPropertyAssertions, boolean includeSameIndividualAssertions) throws KAON2Exception, InterruptedException {
		try {
			return remote.getRules(includeClassAssertions, includeAPropertyAssertions, includeDPropertyAssertions, includeSameIndividualAssertions);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Collection<Rule> getReductionToDLP(boolean includeClassAssertions, boolean includeAPropertyAssertions, boolean includeDPropertyAssertions, boolean includeSameIndividualAssertions) throws KAON2Exception, InterruptedException {
		try {
			return remote.getRulesFiltered(includeClassAssertions, includeAPropertyAssertions, includeDPropertyAssertions, includeSameIndividualAssertions);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Query createQuery(Formula queryFormula,Variable[] distVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] groundFacts) throws KAON2Exception {
		try {
			// The handle supplies the query formula and temporary changes that the RemoteQuery
			// stores, while distVariables and groundFacts come from the caller unchanged.
			RemoteQueryHandle handle = remote.createQuery(queryFormula, distVariables, temporaryChanges, groundFacts);
			return new RemoteQuery(this, handle, handle.getQueryFormula(), distVariables, groundFacts, handle.getTemporaryChanges());
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Query createQuery(Formula queryFormula,java.util.List<Variable> distVariables,java.util.List<OntologyChangeEvent> temporaryChanges,java.util.List<FactFormula> groundFacts) throws KAON2Exception {
		boolean throughAll = RemoteOntology.j;
		// distVariables must not be null because its size is read directly; a null
		// temporaryChanges or groundFacts list becomes a null array, otherwise each list is copied
		// into an array of its size, e.g. a list of 2 events becomes a 2-element array.
		Variable[] distVariablesArr=new Variable[distVariables.size()];
		distVariables.toArray(distVariablesArr);
		OntologyChangeEvent[] temporaryChangesArr;
		if (temporaryChanges==null) {
			temporaryChangesArr=null;
			if (throughAll) {
				temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
				temporaryChanges.toArray(temporaryChangesArr);
			}
		}
		else {
			temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
			temporaryChanges.toArray(temporaryChangesArr);
		}
		FactFormula[] groundFactsArr;
		if (groundFacts==null) {
			groundFactsArr=null;
			if (throughAll) {
				groundFactsArr=new FactFormula[groundFacts.size()];
				groundFacts.toArray(groundFactsArr);
			}
		}
		else {
			groundFactsArr=new FactFormula[groundFacts.size()];
			groundFacts.toArray(groundFactsArr);
		}
		return createQuery(queryFormula,distVariablesArr,temporaryChangesArr,groundFactsArr);
	}
	
	@Override
	public Query createQuery(QueryDefinition queryDefinition,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		// The definition supplies the formula and distinguished variables; ground facts are always
		// null here.
		return createQuery(queryDefinition.getFormula(), queryDefinition.getDistinguishedVariables(), temporaryChanges, null);
	}

	@Override
	public Query createQuery(QueryDefinition queryDefinition,java.util.List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
		OntologyChangeEvent[] temporaryChangesArr;
		// Same null-to-null conversion as in the list overload, then delegates with no ground
		// facts.
		if (temporaryChanges==null) {
			temporaryChangesArr=null;
			if (RemoteOntology.j) {
				temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
				temporaryChanges.toArray(temporaryChangesArr);
			}
		}
		else {
			temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
			temporaryChanges.toArray(temporaryChangesArr);
		}
		return createQuery(queryDefinition.getFormula(), queryDefinition.getDistinguishedVariables(), temporaryChangesArr, null);
	}
	
	@Override
	public Query createQuery(QueryDefinition queryDefinition) throws KAON2Exception {
		// Neither temporary changes nor ground facts.
		return createQuery(queryDefinition.getFormula(),queryDefinition.getDistinguishedVariables(),null,null);
	}

	@Override
	public Query createQuery(Formula[] queryFormula,Variable[] distVariables) throws KAON2Exception {
		// The formulas are joined into a single conjunction by the KAON2 factory before
		// delegating.
		return createQuery(KAON2Manager.factory().conjunction(queryFormula),distVariables,null,null);
	}

	@Override
	public Query createQuery(java.util.List<? extends Formula> queryFormula,java.util.List<Variable> distVariables) throws KAON2Exception {
		// Goes through the list overload, so distVariables must not be null.
		return createQuery(KAON2Manager.factory().conjunction(queryFormula),distVariables,null,null);
	}

	@Override
	public Query createQuery(Predicate queryPredicate) throws KAON2Exception {
		// One fresh variable per argument position, named by its index: arity 3 gives variables
		// "0", "1" and "2", each stored in both arrays so the literal's arguments and the
		// distinguished variables are the same objects; arity 0 gives empty arrays.
		Term[] distVariables=new Term[queryPredicate.getArity()];
		Variable[] queryVars = new Variable[queryPredicate.getArity()];
		for (int i=queryPredicate.getArity()-1;i>=0;i--) {
			Variable var = KAON2Manager.factory().variable(String.valueOf(i));
			distVariables[i] = var;
			queryVars[i] = var;
			if (RemoteOntology.j) break;
		}
		return createQuery(KAON2Manager.factory().literal(true,queryPredicate,distVariables),queryVars,null,null);
	}

	@Override
	public Query createQuery(Namespaces namespaces, String query,OntologyChangeEvent[] temporaryChanges) throws KAON2Exception {
		try {
			// The query string is sent as text; formula, distinguished variables and construct
			// pattern all come back from the handle, while the RemoteQuery keeps the caller's
			// temporaryChanges.
			RemoteQueryHandle handle = remote.createParsedQuery(namespaces, query, temporaryChanges);
			return new RemoteQuery(this, handle, handle.getQueryFormula(), handle.getDistinguishedVariables(), handle.getConstructPattern(), temporaryChanges);
		}
		catch (RemoteException error) {
			throw new KAON2Exception(strings[0], error);
		}
	}

	@Override
	public Query createQuery(Namespaces namespaces, String query,java.util.List<OntologyChangeEvent> temporaryChanges) throws KAON2Exception {
		OntologyChangeEvent[] temporaryChangesArr;
		// Same null-to-null conversion as the other list overloads before delegating to the array
		// form.
		if (temporaryChanges==null) {
			temporaryChangesArr=null;
			if (RemoteOntology.j) {
				temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
				temporaryChanges.toArray(temporaryChangesArr);
			}
		}
		else {
			temporaryChangesArr=new OntologyChangeEvent[temporaryChanges.size()];
			temporaryChanges.toArray(temporaryChangesArr);
		}
		return createQuery(namespaces,query,temporaryChangesArr);
	}

	@Override
	public Query createQuery(Namespaces namespaces, String query) throws KAON2Exception {
		// The cast picks the array overload, since a bare null would match both the array and the
		// list versions.
		return createQuery(namespaces,query,(OntologyChangeEvent[])null);
	}

    }
