package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.Ontology;

/**
 * The import relations of one open ontology while {@link OntologyConnection#updateDependencies()} computes them.
 */
public class OntologyDependencyNode {
    protected final Ontology2 ontology;
    /** The open ontologies that the ontology imports directly. */
    protected final Set<Ontology2> directDependencies;
    /** The ontology and the open ontologies it imports, directly or indirectly. */
    protected final Set<Ontology2> dependencies;
    /** The open ontologies that import the ontology, directly or indirectly. */
    protected final Set<Ontology2> dependents;

    public OntologyDependencyNode(Ontology2 ontology) {
        this.ontology=ontology;
        directDependencies=new HashSet<Ontology2>();
        for (String importedURI : ontology.getImportedOntologyURIs()) {
            Ontology imported=ontology.getConnection().getOntology(importedURI);
            // Imports that are not open as an Ontology2, or that name the ontology itself, are
            // skipped; a null lookup fails the instanceof.
            if (imported instanceof Ontology2 && imported!=ontology)
                directDependencies.add((Ontology2)imported);
        }
        // The sets stay mutable here; apply() hands out unmodifiable views of them.
        dependencies=new HashSet<Ontology2>(directDependencies);
        dependencies.add(ontology);
        dependents=new HashSet<Ontology2>();
    }

    /**
     * Gives the computed dependencies to the ontology.
     */
    public void apply() {
        // Locks the ontology's own monitor, the one its synchronized methods use, so readers see
        // both sets replaced together. The views reflect later changes to this node's sets.
        synchronized (ontology) {
            ontology.dependencies=Collections.unmodifiableSet(dependencies);
            ontology.dependents=Collections.unmodifiableSet(dependents);
        }
    }
}
