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
