package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * A source of stored facts whose predicates are named by the constants of their first argument: the predicate of
 * class members holds (description, individual), the predicates of object, data and annotation property members
 * hold (property, subject, object). Rules reach the facts of a description or a property through these predicates.
 */
public interface RewritingFilter extends RuleCompilationContext {

    /** @return the predicate of class members: (description, individual) */
    public Predicate getDescriptionPredicate();

    /** @return the predicate of object property members: (property, subject, object) */
    public Predicate getObjectPropertyPredicate();

    /** @return the predicate of data property members: (property, subject, value) */
    public Predicate getDataPropertyPredicate();

    /** @return the predicate of annotation property members: (property, entity, value) */
    public Predicate getAnnotationPropertyPredicate();

    /** @return the predicate whose table holds the facts of the given predicate symbol */
    public Predicate getPredicate(PredicateSymbol predicateSymbol) throws KAON2Exception;

    public boolean acceptsDescription(Description description) throws KAON2Exception;

    public boolean acceptsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception;

    public boolean acceptsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception;

    public boolean acceptsDataProperty(DataProperty dataProperty) throws KAON2Exception;

    public boolean acceptsPredicateSymbol(PredicateSymbol predicateSymbol) throws KAON2Exception;

    public boolean acceptsPair(Object startElement, Object endElement) throws KAON2Exception;
}
