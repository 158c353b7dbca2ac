/*
 * Adds RuleVisitor notifications to IndividualSqlBinder and passes every other constructor
 * argument to it unchanged. Open and next are reported only after the base call returns, so a
 * KAON2Exception thrown there skips the notification. Close is reported first, before the base
 * close runs and possibly throws.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;

public class ListeningRuleNode extends IndividualSqlBinder
{
  protected final RuleVisitor listener;

  public ListeningRuleNode(RuleVisitor listener,InterruptFlag interruptFlag,BindingContext program,PredicateResolver parent,Cursor2 axiom,Variable[] projectedVars,Variable[] allVars,SQLQuery formula) throws KAON2Exception {
    super(interruptFlag,program,parent,axiom,projectedVars,allVars,formula);
    this.listener=listener;
  }
  @Override
  public void close() throws KAON2Exception { listener.visitCursorClose(this); super.close(); }
  @Override
  public void open() throws KAON2Exception { super.open(); listener.visitCursorOpen(this); }
  @Override
  public void next() throws KAON2Exception { super.next(); listener.visitCursorNext(this); }
}
