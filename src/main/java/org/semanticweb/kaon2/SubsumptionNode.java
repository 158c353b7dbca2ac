/*
 * Represents one node of a class hierarchy: a representative class, the set of classes it stands
 * for, and parent and child links. Callers fill these through the returned sets, which are live
 * rather than copies. Ancestors and descendants are found by breadth-first search over those
 * links.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy.Node;

public class SubsumptionNode implements Node, Serializable {

	private static final long serialVersionUID = 4922639552505751770L;
 
    protected final OWLClass owlClass;
    protected final Set<OWLClass> owlClasses;
    protected final Set<Node> parentNodes;
    protected final Set<Node> childNodes;

    public SubsumptionNode(OWLClass owlClass) {
        this.owlClass=owlClass;
        // Starts with only the representative class; equivalent classes can be added later through
        // getOWLClasses.
        owlClasses=new HashSet<OWLClass>(2);
        owlClasses.add(this.owlClass);
        parentNodes=new HashSet<Node>();
        childNodes=new HashSet<Node>();
    }

    public Set<OWLClass> getOWLClasses() {
        return owlClasses;
    }

    public Set<Node> getParentNodes() {
        return parentNodes;
    }

    public Set<Node> getChildNodes() {
        return childNodes;
    }

    /**
     * Runs a breadth-first search upward from this node. Each parent enters the result once, and
     * only newly added nodes are queued, so shared ancestors and cycles still terminate. For
     * example, if A has parent B and B has parent C, the result is {B,C} for A. The start node
     * appears only if a cycle leads back to it.
     */
    public Set<Node> getAncestorNodes() {
        int stopRequested=AxiomNormalizer.stopRequested;
        List<Node> queue=new LinkedList<Node>();
        queue.add(this);
        Set<Node> result=new HashSet<Node>();
        while (!queue.isEmpty()) {
            Node node=queue.remove(0);
            for (Node parentNode : node.getParentNodes()) {
                if (result.add(parentNode)) queue.add(parentNode);
                // When stopRequested is nonzero, the partial result is returned after the first
                // parent.
                if (stopRequested==0) continue;
                return result;
            }
            if (stopRequested==0) continue;
            return result;
        }
        return result;
    }

    /**
     * Mirrors getAncestorNodes over child links, collecting every node reachable downward, each
     * once.
     */
    public Set<Node> getDescendantNodes() {
        int stopRequested=AxiomNormalizer.stopRequested;
        List<Node> queue=new LinkedList<Node>();
        queue.add(this);
        Set<Node> result=new HashSet<Node>();
        while (!queue.isEmpty()) {
            Node node=queue.remove(0);
            for (Node childNode : node.getChildNodes()) {
                if (result.add(childNode)) queue.add(childNode);
                if (stopRequested==0) continue;
                return result;
            }
            if (stopRequested==0) continue;
            return result;
        }
        return result;
    }
}
