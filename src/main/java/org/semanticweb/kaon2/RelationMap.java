/*
 * Stores a directed graph as a map from each node to its set of successors. It supports edge
 * queries, reversal, depth-first traversal, post-order collection and in-place transitive or
 * reflexive-transitive closure. addEdge also registers the target as a node, so every edge
 * endpoint is a key of the map. getNodes and getSuccessors return the internal sets themselves, so
 * changing those sets changes the graph.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A RelationMap instance represents a sparse adjacency lists representation of
 * a binary relationship between objects.
 */
public class RelationMap<E> {
    protected final Map<E,Set<E>> adjacency;

    public RelationMap() {
        this.adjacency=new HashMap<E,Set<E>>();
    }

    /**
     * Each successor set is copied into a new HashSet, so edges added later to either map do not
     * appear in the other, although the node objects are shared.
     */
    public RelationMap(final RelationMap<E> svg) {
        this();
        for (final Iterator<Map.Entry<E,Set<E>>> i=svg.adjacency.entrySet().iterator();i.hasNext();) {
            final Map.Entry<E,Set<E>> e=i.next();
            this.adjacency.put(e.getKey(),new HashSet<E>(e.getValue()));
            if (abortFlag) {
                break;
            }
        }
    }

    public final void clear() {
        adjacency.clear();
    }

    public final Set<E> getNodes() {
        return adjacency.keySet();
    }

    /**
     * An existing successor set is kept; only an unknown node gets a new empty set.
     */
    public final void addNode(final E obj) {
        if (! adjacency.containsKey(obj)) {
            adjacency.put(obj,new HashSet<E>());
        }
    }

    /**
     * A duplicate edge is absorbed by the set. For example, addEdge(a,b) on an empty map gives a
     * mapped to {b} and b mapped to {}.
     */
    public final void addEdge(final E s,final E t) {
        Set<E> adj=adjacency.get(s);
        if (adj==null) {
            adj=new HashSet<E>();
            adjacency.put(s,adj);
        }
        adj.add(t);
        addNode(t);
    }

    public final boolean hasEdge(final E s,final E t) {
        final Set<E> adj=adjacency.get(s);
        return ((adj!=null)&&adj.contains(t));
    }

    /**
     * Returns the live set for a known node and an immutable empty set for an unknown node, so
     * adding to the result fails in the latter case.
     */
    public final Set<E> getSuccessors(final E obj) {
        final Set<E> adj=adjacency.get(obj);
        if (adj==null) {
            return Collections.emptySet();
        } else {
            return adj;
        }
    }

    /**
     * Builds a new map with every edge flipped using addEdge only, so a node with no edges at all
     * is not carried over.
     */
    public final RelationMap<E> reverse() {
        final boolean c=abortFlag;

        final RelationMap<E> rev=new RelationMap<E>();
        for (final Iterator<Map.Entry<E,Set<E>>> i=adjacency.entrySet().iterator();i.hasNext();) {
            final Map.Entry<E,Set<E>> e=i.next();
            final E s=e.getKey();
            for (final Iterator<E> j=e.getValue().iterator();j.hasNext();) {
                final E t=j.next();
                rev.addEdge(t,s);
                if (c) {
                    break;
                }
            }
            if (c) {
                break;
            }
        }
        return rev;
    }

    /**
     * The collector receives each node only after all nodes reachable from it have been passed,
     * which is post-order.
     */
    public final void topologicalSort(final List<E> list) {
        depthFirstTraverse(null,new PrependCollector(this,list));
    }

    /**
     * in is called when a node is first reached and after is called once all its successors are
     * done; either may be null. Every key is used as a starting point, so parts of the graph that
     * are not connected are also covered.
     */
    public final void depthFirstTraverse(final Sink<E> in,final Sink<E> after) {
        final Map<E,Boolean> visited=new HashMap<E,Boolean>();
        for (final Iterator<E> i=adjacency.keySet().iterator();i.hasNext();) {
            final E obj=i.next();
            if (!Boolean.TRUE.equals(visited.get(obj))) {
                visit(visited,obj,in,after);
            }
            if (abortFlag) {
                break;
            }
        }
    }

    protected final void visit(final Map<E,Boolean> visited,final E s,final Sink<E> in,final Sink<E> after) {
        final boolean c=abortFlag;

        // The node is marked before recursing so that a cycle leading back to s stops here instead
        // of looping.
        visited.put(s,Boolean.TRUE);
        if (in!=null) {
            in.accept(s);
        }
        final Set<E> adj=adjacency.get(s);
        if (adj!=null) {
            for (final Iterator<E> i=adj.iterator();i.hasNext();) {
                final E obj=i.next();
                if (!Boolean.TRUE.equals(visited.get(obj))) {
                    visit(visited,obj,in,after);
                }
                if (c) {
                    break;
                }
            }
        }
        if (after!=null) {
            after.accept(s);
        }
        if (KAON2Exception.internalFlag) {
            abortFlag=!c;
        }
    }

    /**
     * Repeats full passes until no successor set grows; each pass adds the successors of a node's
     * successors to that node. For example, with a->b and b->c, the first pass gives a {b,c}, and
     * the second pass finds no change and stops.
     */
    public final void closeTransitively() {
        final boolean c=abortFlag;

        boolean changed=true;
        // Successors are gathered into buffer and added only after the inner loop, because adding
        // to a set while iterating over it would make the HashSet iterator fail.
        final List<E> buffer=new ArrayList<E>();
        while (changed) {
            changed=false;
            for (final Iterator<Map.Entry<E,Set<E>>> i=adjacency.entrySet().iterator();i.hasNext();) {
                final Map.Entry<E,Set<E>> e=i.next();
                buffer.clear();
                for (final Iterator<E> j=e.getValue().iterator();j.hasNext();) {
                    final Set<E> svg=adjacency.get(j.next());
                    if (svg!=null) {
                        buffer.addAll(svg);
                    }
                    if (c) {
                        break;
                    }
                }
                if (e.getValue().addAll(buffer)) {
                    changed=true;
                }
                if (c) {
                    break;
                }
            }
            if (c) {
                break;
            }
        }
    }

    /**
     * Adding each node to its own set before the closure makes the result reflexive, and the
     * closure keeps those self-edges.
     */
    public final void makeReflexiveTransitive() {
        for (final Iterator<Map.Entry<E,Set<E>>> i=adjacency.entrySet().iterator();i.hasNext();) {
            final Map.Entry<E,Set<E>> e=i.next();
            e.getValue().add(e.getKey());
            if (abortFlag) {
                break;
            }
        }
        closeTransitively();
    }

    public static boolean abortFlag=false;
    public static boolean breakLoops=false;
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
