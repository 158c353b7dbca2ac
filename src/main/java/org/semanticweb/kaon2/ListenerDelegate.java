/*
 * Cursor node that reports its lifecycle to a RuleVisitor: the listener hears open after the
 * superclass start, next before the superclass end, and close after the superclass completion.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ListenerDelegate extends QueryCursorNode {

  protected RuleVisitor listener;

  public ListenerDelegate(QueryCursor cursor,RuleVisitor listener,BindingContext context,boolean[] prefixRequired) {
    super(cursor,context,prefixRequired);
    this.listener=listener;
  } // ListenerDelegate

  @Override
  public void notifyStart() throws KAON2Exception {
    super.notifyStart();
    listener.visitCursorOpen(this);
  } // notifyStart

  @Override
  public void notifyEnd() throws KAON2Exception {
    // Order matters here: the listener sees the node before the superclass end processing runs.
    listener.visitCursorNext(this);
    super.notifyEnd();
  } // notifyEnd

  @Override
  public void notifyComplete() throws KAON2Exception {
    super.notifyComplete();
    listener.visitCursorClose(this);
  } // notifyComplete

} // ListenerDelegate
