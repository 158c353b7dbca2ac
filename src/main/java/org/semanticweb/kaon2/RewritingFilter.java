package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public interface RewritingFilter extends PredicateResolver {

    public Predicate getThingPredicate();

    public Predicate getNothingPredicate();

    public Predicate getTopPredicate();

    public Predicate getBottomPredicate();

    public Predicate getPredicate(PredicateSymbol predicateSymbol) throws KAON2Exception;

    public boolean acceptsDescription(Description description) throws KAON2Exception;

    public boolean acceptsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception;

    public boolean acceptsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception;

    public boolean acceptsDataProperty(DataProperty dataProperty) throws KAON2Exception;

    public boolean acceptsPredicateSymbol(PredicateSymbol predicateSymbol) throws KAON2Exception;

    public boolean acceptsPair(Object startElement, Object endElement) throws KAON2Exception;
}
