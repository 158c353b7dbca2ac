/*
 * Collects namespaces while an ontology is exported, asking the exporter's namespace registry to
 * make sure a prefix exists for each entity it visits. Classes, datatypes, properties, individuals
 * and predicate symbols register their own URI, except the factory's deprecated entity. Constants
 * register the namespace that DatatypeManager reports for their value. Two particular predicate
 * URIs register a fixed namespace instead. A cardinality visits its property and, unless it is the
 * factory's thing, its description. Every visit returns null, so callers use it only for its
 * effect on the registry.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Used for making sure that all namespace prefixes used in the ontology are declared.
 */
public class NamespacePrefixVisitor extends SubtreeVisitor {

    /**
     * The exporter whose namespaces registry receives every prefix request made by this visitor.
     */
    final OntologyExporter exporter;

    private static String[] strings;

    static {
        String[] decoded=new String[3];
        decoded[0]=decode("");
        decoded[1]=decode("");
        decoded[2]=decode("");
        strings=decoded;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        int i=0;
        if (i<chars.length) do {
            int key;
            switch (i%5) {
                case 0:
                    key=127;
                    break;
                case 1:
                    key=80;
                    break;
                case 2:
                    key=42;
                    break;
                case 3:
                    key=88;
                    break;
                default:
                    key=42;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
            i++;
        } while (i<chars.length);
        return new String(chars).intern();
    }

    protected NamespacePrefixVisitor(OntologyExporter exporter) {
        super();
        this.exporter=exporter;
    }

    public Object visit(PredicateSymbol predicateSymbol) {
        // When the symbol's URI matches either fixed URI, strings[1] is registered. While
        // OntologyExporter.stopRequested is zero the method returns at that point, so the symbol's
        // own URI is not registered.
        if (strings[2].equals(predicateSymbol.getURI()) || strings[0].equals(predicateSymbol.getURI())) {
            exporter.namespaces.ensureNamespacePrefixExists(strings[1]);
            if (OntologyExporter.stopRequested==0) return null;
        }
        ensureEntityPrefix(predicateSymbol);
        return null;
    }

    public Object visit(OWLClass owlClass) {
        ensureEntityPrefix(owlClass);
        return null;
    }

    public Object visit(Datatype datatype) {
        ensureEntityPrefix(datatype);
        return null;
    }

    public Object visit(DataProperty dataProperty) {
        ensureEntityPrefix(dataProperty);
        return null;
    }

    public Object visit(ObjectProperty objectProperty) {
        ensureEntityPrefix(objectProperty);
        return null;
    }

    public Object visit(AnnotationProperty annotationProperty) {
        ensureEntityPrefix(annotationProperty);
        return null;
    }

    public Object visit(Individual individual) {
        ensureEntityPrefix(individual);
        return null;
    }

    public Object visit(Constant queryConstant) {
        // A null namespace means the value has none to declare, and nothing is registered.
        String namespace=DatatypeManager.INSTANCE.getNamespace(queryConstant.getValue());
        if (namespace!=null) exporter.namespaces.ensureNamespacePrefixExists(namespace);
        return null;
    }

    public Object visit(ObjectCardinality objectCardinality) {
        // The property and the description are visited explicitly. A description equal to the
        // factory's thing is skipped, so a plain cardinality over thing adds only the property's
        // prefix.
        objectCardinality.getObjectProperty().accept(this);
        if (!KAON2Manager.factory().thing().equals(objectCardinality.getDescription())) objectCardinality.getDescription().accept(this);
        return null;
    }

    protected void ensureEntityPrefix(Entity entity) {
        // Each entity except the factory's deprecated one hands over its full URI, and the
        // registry works out the prefix from it.
        if (!KAON2Manager.factory().deprecated().equals(entity)) exporter.namespaces.ensureNamespacePrefixExists(entity.getURI());
    }
}
