/*
 * Wraps the facts between begin and end as a ClauseBase of the default kind, and lets a caller
 * attach a Clause.
 */
package org.semanticweb.kaon2;

public final class ClauseRuleState extends ClauseBase {
	
	protected Clause clause;

	public ClauseRuleState(Atom[] facts, int begin, int end) {
		super(DEFAULT_KIND,0,0,facts,begin,end,false);
	}
	
	public void setClause(Clause clause) {
		this.clause=clause;
	}
	
	public Clause getClause() {
		return clause;
	}
}
