/*
 * Keeps at most one query node per predicate in a HashMap; getOrCreate builds a node lazily,
 * register and unregister replace or remove one, and find and getNode look one up. getAll returns
 * the map's values view, so later register or unregister calls show through it. resetAll calls
 * reset on each stored node in map order.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateNodeRegistry extends AbstractNodeRegistry
{
  protected final Map<Predicate,AbstractLiteralNode> predicateNodes=new HashMap<Predicate,AbstractLiteralNode>();

  /**
   * The column count is the arity plus two when literal is set. Only a zero-arity predicate
   * without those columns gets a FlagState; arity 0 with literal true gives 2 columns and a
   * PredicateRule. The new node is cached, so later calls return it whatever literal they pass.
   */
  public AbstractLiteralNode getOrCreate(Predicate predicate,boolean literal) {
    AbstractLiteralNode node=predicateNodes.get(predicate);
    if (node==null) {
      int columns=predicate.getArity()+(literal ? 2 : 0);
      if (columns==0) {
        node=new FlagState(predicate,this,null);
        if (AbstractLiteralNode.stopRequested) node=new PredicateRule(predicate,this,literal);
      } else {
        node=new PredicateRule(predicate,this,literal);
      }
      predicateNodes.put(predicate,node);
    }
    return node;
  }
  public boolean isSealed() {
    return false;
  }
  public void register(AbstractLiteralNode node) {
    // A node already stored under the same predicate is replaced.
    predicateNodes.put(node.getPredicate(),node);
  }
  public void unregister(Predicate predicate) {
    predicateNodes.remove(predicate);
  }
  @Override
  public QueryNode getNode(Predicate predicate) {
    return predicateNodes.get(predicate);
  }
  public AbstractLiteralNode find(Predicate predicate) {
    return predicateNodes.get(predicate);
  }
  public Collection<AbstractLiteralNode> getAll() {
    return predicateNodes.values();
  }
  public void resetAll() {
    for (AbstractLiteralNode node : getAll()) {
      node.reset();
      if (AbstractLiteralNode.stopRequested) break;
    }
  }
}
