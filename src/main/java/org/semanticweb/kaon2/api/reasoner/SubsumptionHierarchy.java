package org.semanticweb.kaon2.api.reasoner;

import java.io.Serializable;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The hierarchy of the named classes of an ontology, as computed by a Reasoner. Equivalent
 * classes share one node. The hierarchy can be sent to a remote client.
 */
public interface SubsumptionHierarchy extends Serializable {

    /**
     * @return              the node of the top class and the classes equivalent to it
     */
    public Node getTopNode();

    /**
     * @return              the node of the bottom class and the unsatisfiable classes
     */
    public Node getBottomNode();

    /**
     * @param owlClass      a named class of the ontology (the object shared by the top and the bottom class gives the top node)
     * @return              the node holding the class, or <code>null</code> if the class is not in the hierarchy
     */
    public Node getNode(OWLClass owlClass);

    /**
     * A node of the hierarchy: a set of equivalent classes and its direct neighbours.
     */
    public static interface Node {

        /**
         * @return              the classes of this node, which are all equivalent
         */
        public Set<OWLClass> getOWLClasses();

        /**
         * @return              the nodes directly above this one
         */
        public Set<Node> getParentNodes();

        /**
         * @return              the nodes directly below this one
         */
        public Set<Node> getChildNodes();

        /**
         * @return              all the nodes above this one
         */
        public Set<Node> getAncestorNodes();

        /**
         * @return              all the nodes below this one
         */
        public Set<Node> getDescendantNodes();

    }

}
