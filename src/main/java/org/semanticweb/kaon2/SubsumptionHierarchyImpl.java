package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

/**
 * The hierarchy of the named classes of an ontology, computed from the models of its reduction. Equivalent classes
 * share one node; the top node holds the classes equivalent to the top class, the bottom node the unsatisfiable ones.
 * The top and the bottom class are one object (their URIs are hidden strings), so the two nodes are told apart by
 * their place: each holds that object, and it is looked up as the top class.
 */
public class SubsumptionHierarchyImpl implements SubsumptionHierarchy {
    private static final long serialVersionUID=2406217961357140812L;

    protected final SubsumptionNode topNode;
    protected final SubsumptionNode bottomNode;
    protected final Map<OWLClass,SubsumptionNode> nodesByClass;

    /**
     * Classifies the given classes: a class is subsumed by another where no model of the reduction has an instance of the
     * first that is not an instance of the second.
     */
    public SubsumptionHierarchyImpl(GroundModelChecker models,Collection<OWLClass> classes) {
        topNode=new SubsumptionNode(NamedClass.thing);
        bottomNode=new SubsumptionNode(NamedClass.nothing);
        nodesByClass=new HashMap<OWLClass,SubsumptionNode>();
        // With no model at all every class is unsatisfiable, so an inconsistent ontology puts
        // every class on the bottom node.
        boolean consistent=models.hasModel(null,null);
        List<SubsumptionNode> nodes=new ArrayList<SubsumptionNode>();
        Map<SubsumptionNode,Set<SubsumptionNode>> ancestors=new HashMap<SubsumptionNode,Set<SubsumptionNode>>();
        for (OWLClass owlClass : classes) {
            SubsumptionNode node;
            // Reading null as no condition: no instance of the class means unsatisfiable; nothing
            // outside it means equivalent to the top class.
            if (!consistent || !models.hasModel(owlClass,null))
                node=bottomNode;
            else if (!models.hasModel(null,owlClass))
                node=topNode;
            else {
                node=null;
                // Top and bottom never enter nodes, so a class is compared only with the
                // satisfiable, non-top classes before it.
                for (SubsumptionNode other : nodes) {
                    OWLClass otherClass=other.owlClass;
                    // Equivalent: neither class has an instance outside the other.
                    if (!models.hasModel(owlClass,otherClass) && !models.hasModel(otherClass,owlClass))
                        node=other;
                }
                if (node==null) {
                    node=new SubsumptionNode(owlClass);
                    nodes.add(node);
                }
            }
            node.getOWLClasses().add(owlClass);
            nodesByClass.put(owlClass,node);
        }
        // other is above node when no model has an instance of node's class outside other's class.
        for (SubsumptionNode node : nodes) {
            Set<SubsumptionNode> above=new LinkedHashSet<SubsumptionNode>();
            for (SubsumptionNode other : nodes)
                if (other!=node && !models.hasModel(node.owlClass,other.owlClass))
                    above.add(other);
            ancestors.put(node,above);
        }
        Set<SubsumptionNode> leaves=new LinkedHashSet<SubsumptionNode>(nodes);
        for (SubsumptionNode node : nodes) {
            for (SubsumptionNode parent : ancestors.get(node)) {
                boolean direct=true;
                // A parent is direct unless another ancestor lies below it: with A above B above
                // C, C links to B only.
                for (SubsumptionNode between : ancestors.get(node))
                    if (between!=parent && ancestors.get(between).contains(parent))
                        direct=false;
                if (direct)
                    link(parent,node);
                // Anything above another node is not a leaf, whether the link is direct or not.
                leaves.remove(parent);
            }
            if (ancestors.get(node).isEmpty())
                link(topNode,node);
        }
        for (SubsumptionNode leaf : leaves)
            link(leaf,bottomNode);
        // With no nodes in between (every class top or bottom, or none given), top links straight
        // to bottom.
        if (leaves.isEmpty())
            link(topNode,bottomNode);
    }

    protected static void link(SubsumptionNode parent,SubsumptionNode child) {
        parent.getChildNodes().add(child);
        child.getParentNodes().add(parent);
    }

    /**
     * Returns the named classes that the axioms mention.
     */
    public static Set<OWLClass> collectClasses(Collection<Axiom> axioms) {
        final Set<OWLClass> classes=new LinkedHashSet<OWLClass>();
        SubtreeVisitor collector=new SubtreeVisitor() {
            public Object visit(OWLClass owlClass) {
                // Identity test; as the top and bottom class are one object this skips both, along
                // with auxiliary concepts.
                if (owlClass!=NamedClass.thing && !(owlClass instanceof AuxiliaryConcepts))
                    classes.add(owlClass);
                return null;
            }
        };
        for (Axiom axiom : axioms)
            axiom.accept(collector);
        return classes;
    }

    public Node getTopNode() {
        return topNode;
    }

    public Node getBottomNode() {
        return bottomNode;
    }

    public Node getNode(OWLClass owlClass) {
        // A class outside the classified collection gives null.
        return owlClass==NamedClass.thing ? topNode : nodesByClass.get(owlClass);
    }
}
