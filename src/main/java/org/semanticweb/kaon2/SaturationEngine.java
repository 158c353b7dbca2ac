/*
 * Runs a given-clause loop. It takes each clause from the agenda, passes it through the filters in
 * order, and indexes what survives in the sink. The stop condition then inspects the clause, every
 * prover rule is applied to derive new clauses, and non-redundant derivations go back on the
 * agenda. The loop ends when the agenda is empty or the stop condition fires. One variant runs
 * plainly; the other reports each step to a SaturationListener. Each clause ends with
 * monitor.checkInterrupted, which can throw InterruptedException.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * SaturationEngine is responsible for performing an inference.
 * 
 */
public class SaturationEngine {

	protected final InterruptFlag monitor;
	protected final TermFactory termFactory;
	/**
	 * Applied in array order to every clause that survives filtering and does not stop the run.
	 */
	protected final Prover[] rules;
	/**
	 * Applied in array order; a filter returning null drops the clause and skips the remaining
	 * filters.
	 */
	protected final RuleFilter[] filters;
	protected final Selector sink;
	protected final ClauseSink agenda;
	protected final StopCondition stopCondition;
	protected final SaturationListener listener;

	public SaturationEngine(InterruptFlag monitor, TermFactory termFactory, Prover[] rules, RuleFilter[] filters, Selector sink, ClauseSink agenda, StopCondition stopCondition, SaturationListener listener) {
		this.monitor=monitor;
		this.termFactory=termFactory;
		this.rules=rules;
		this.filters=filters;
		this.agenda=agenda;
		this.sink=sink;
		this.stopCondition=stopCondition;
		this.listener=listener;
	}

	/**
	 * Returns the TermFactory associated with this SaturationEngine.
	 */
	public TermFactory getTermFactory() {
		return termFactory;
	}

	/**
	 * Returns the sink of this SaturationEngine.
	 */
	public Selector getSink() {
		return sink;
	}

	/**
	 * Returns the agenda of this SaturationEngine.
	 */
	public ClauseSink getAgenda() {
		return agenda;
	}

	/**
	 * Returns the stop condition of this SaturationEngine.
	 */
	public StopCondition getStopCondition() {
		return stopCondition;
	}

	/**
	 * Runs the saturation and returns whether the stop condition was reached.
	 */
	public boolean isSaturationComplete() throws InterruptedException {
		runSaturation();
		return stopCondition.isStopped();
	}

	/** 
	 * Saturates the clauses in the agenda with respect to the rules. 
	 * This method also takes into account the stop condition.
	 * When the stop condition indicates that the saturation is complete, the loop is terminated. 
	 */
	public void runSaturation() throws InterruptedException {
		// Without a listener the plain loop runs; otherwise every step is reported.
		if (listener==null) {
			saturate();
			if (Clause.stopRequested==0) return;
		}
		saturateWithListener();
	}

	protected void saturate() throws InterruptedException {
		int stopRequested = Clause.stopRequested;
		// These buffers are allocated once per run and reused for every taken clause. derivset is
		// cleared after each clause, and appliedderiv is filled by the sink and read by the rules.
		List<Clause> derivset = new ArrayList<Clause>(100);
		List<Clause> transformset = new ArrayList<Clause>(100);
		DerivationSet appliedderiv = new DerivationSet();
		while(!agenda.isEmpty()) {
			Clause next = agenda.takeNext();
			for(int i = 0; next != null && i < filters.length; i++) {
				next = filters[i].filter(this, next);
				if (stopRequested != 0) break;
			}
			if (next != null) {
				// The clause is indexed in the sink before the stop condition sees it, so
				// processClause can rely on the sink already holding it.
				sink.select(next, appliedderiv);
				stopCondition.processClause(next, transformset, sink);
				stopCondition.processDerivations(next, appliedderiv);
				// Returning here leaves the clause without derivations and may leave clauses on
				// the agenda.
				if (stopCondition.isStopped()) return;
				for(int i=0;i<rules.length;i++) {
					rules[i].apply(this, next, appliedderiv, derivset);
					if (stopRequested != 0) break;
				}
				// In this variant, derivations from all rules are gathered first and added to the
				// agenda only after every rule has run on next. Derivations that report themselves
				// redundant are dropped.
				for(int i=0;i<derivset.size();i++) {
					Clause clause = derivset.get(i);
					if (!clause.isRedundant()) agenda.add(clause);
					if (stopRequested != 0) break;
				}
				derivset.clear();
			}
			// Called once per taken clause, including clauses a filter dropped.
			monitor.checkInterrupted();
			if (stopRequested != 0) return;
		}
	}

	protected void saturateWithListener() throws InterruptedException {
		int stopRequested = Clause.stopRequested;
		listener.saturationStarted(this);
		List<Clause> derivset = new ArrayList<Clause>(100);
		List<Clause> transformset = new ArrayList<Clause>(100);
		DerivationSet appliedderiv = new DerivationSet();
		while(!agenda.isEmpty()) {
			Clause next = agenda.takeNext();
			listener.clauseTaken(this,next);
			for(int i = 0; next != null && i < filters.length; i++) {
				RuleFilter filter = filters[i];
				Clause ruleresult = filter.filter(this, next);
				// The listener hears about a filter only when it returned a different object, and
				// that includes returning null.
				if (ruleresult != next) 
					listener.clauseFiltered(this, next, ruleresult, filter);
				next = ruleresult;
				if (stopRequested != 0) break;
			}
			if (next != null) {
				sink.select(next, appliedderiv);
				listener.clauseIndexed(this,next,appliedderiv);
				stopCondition.processClause(next, transformset, sink);
				// Transformations are reported only when processClause left something in
				// transformset.
				if (!transformset.isEmpty()) listener.clauseTransformed(this,next,transformset);
				stopCondition.processDerivations(next, appliedderiv);
				listener.clauseProcessed(this,next);
				// Breaking instead of returning lets saturationFinished still be called.
				if (stopCondition.isStopped()) break;
				for(int i=0;i<rules.length;i++) {
					Prover currule=rules[i];
					currule.apply(this, next, appliedderiv, derivset);
					// In this variant, each rule's derivations are added and reported right after
					// that rule runs. The redundancy flag and the rule are passed to clauseDerived
					// even for dropped clauses.
					for(int j=0;j<derivset.size();j++) {
						Clause clause=derivset.get(j);
						boolean contains=clause.isRedundant();
						if (!contains) agenda.add(clause);
						listener.clauseDerived(this, next, clause, contains, currule);
						if (stopRequested != 0) break;
					}
					derivset.clear();
					if (stopRequested != 0) break;
				}
			}
			monitor.checkInterrupted();
			if (stopRequested != 0) break;
		}
		listener.saturationFinished(this);
	}
}
