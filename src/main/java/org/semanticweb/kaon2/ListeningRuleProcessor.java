/*
 * Brackets each rule evaluation of RuleBodyEvaluator with calls to ruleStarted and ruleFinished on
 * the visitor, passing every other constructor argument to the base class unchanged.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

public class ListeningRuleProcessor extends RuleBodyEvaluator
{
  protected final RuleVisitor listener;
  public ListeningRuleProcessor(RuleVisitor listener,BindingContext program,Rule rule,PredicateTableResolver dependency,Bound[] projectedVars,Stratum stratum,TableCache index,TupleComparator outputSorting,LiteralBinding[] allLiterals,Cursor2 axiom,int[][] equalityGroups) {
    super(program,rule,dependency,projectedVars,stratum,index,outputSorting,allLiterals,axiom,equalityGroups);
    this.listener=listener;
  }
  @Override
  public void evaluate() throws KAON2Exception {
    listener.ruleStarted(this);
    super.evaluate();
    listener.ruleFinished(this);
  }
}
