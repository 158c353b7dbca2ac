/*
 * Condenses a RelationMap into a graph whose nodes are PropertyComponent groups of the original
 * elements. build first runs a depth-first traversal that prepends nodes to an order list. It then
 * walks the reversed relation from each not-yet-visited node in that order, letting
 * ComponentBuilder collect everything reached into the current component and record it in nodes.
 * Finally each original edge is copied between the components of its endpoints.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

public class CollapsedGraph<E> extends RelationMap<PropertyComponent<E>> {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  public CollapsedGraph(RelationMap<E> relationMap) {
    this();
    build(relationMap);
  } // CollapsedGraph(RelationMap)

  /**
   * Only creates the empty node map; callers of this constructor must run build themselves.
   */
  protected CollapsedGraph() {
    nodes=new HashMap<E, PropertyComponent<E>>();
  } // CollapsedGraph

  protected void build(RelationMap<E> relationMap) {
    boolean breakLoops=RelationMap.breakLoops;
    List<E> order=new LinkedList<E>();
    relationMap.depthFirstTraverse(null,new PrependCollector(this,order));
    ComponentBuilder walker=new ComponentBuilder<E>(nodes);
    RelationMap relationMapInverted=relationMap.reverse();
    Map<E, Boolean> tree=new HashMap<E, Boolean>();
    for (E node : order) {
      // The tree map marks nodes already reached by an earlier walk, so a node already placed in a
      // component does not start a new one.
      if (!Boolean.TRUE.equals(tree.get(node))) {
        walker.startComponent();
        relationMapInverted.visit(tree,node,null,walker);
      } // if
      if (breakLoops) {
        KAON2Exception.breakLoops=!KAON2Exception.breakLoops;
        break;
      } // if
    } // for
    for (Map.Entry<E, Set<E>> entry : relationMap.adjacency.entrySet()) {
      PropertyComponent<E> component=nodes.get(entry.getKey());
      addNode(component);
      for (E argument : entry.getValue()) {
        PropertyComponent<E> opposite=nodes.get(argument);
        addNode(opposite);
        // Edges whose ends share a component are skipped, so the condensed graph gets no
        // self-loops.
        if (component!=opposite) addEdge(component,opposite);
        if (breakLoops) break;
      } // for
      if (breakLoops) return;
    } // for
  } // build
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // RelationMap:Data methods
  //////////////////////////////////////////////////////////////////////////////////////////////

  public PropertyComponent<E> getNode(E node) {
    return nodes.get(node);
  } // getNode

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  protected final Map<E, PropertyComponent<E>> nodes;
  
} // CollapsedGraph
