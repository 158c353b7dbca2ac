package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Variable;

public class ListeningRuleNode extends IndividualSqlBinder
{
  protected final Listener listener;

  public ListeningRuleNode(Listener listener,InterruptFlag interruptFlag,Program program,BinderParent parent,Cursor2 axiom,Variable[] projectedVars,Variable[] allVars,CompiledFormula formula) throws KAON2Exception {
    super(interruptFlag,program,parent,axiom,projectedVars,allVars,formula);
    this.listener=listener;
  }
  @Override
  public void markChanged() throws KAON2Exception { listener.visitCursorNext(this); super.markChanged(); }
  @Override
  public void reset() throws KAON2Exception { super.reset(); listener.visitCursorOpen(this); }
  @Override
  public void advance() throws KAON2Exception { super.advance(); listener.visitCursorClose(this); }
}
