/*
 * Acts as a stateless visitor that answers, for each of seven element kinds, a fixed entry of the
 * shared names table, so a caller passes INSTANCE to an element's accept and gets back the name
 * for that element's kind. The index order is annotation property 0, class 1, datatype 2, data
 * property 3, object property 4, individual 5 and predicate symbol 6. Any other kind falls through
 * to the inherited NullKAON2Visitor methods.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/** Maps each kind of element to its entry in {@link ElementNames#names}. */
public class BuiltinTypeVisitor extends NullKAON2Visitor {
    /**
     * The visitor keeps no state, so one shared object serves every caller.
     */
    public static final KAON2Visitor INSTANCE=new BuiltinTypeVisitor();

    @Override
    public Object visit(AnnotationProperty property) {
        return ElementNames.names[0];
    }

    @Override
    public Object visit(OWLClass owlClass) {
        return ElementNames.names[1];
    }

    @Override
    public Object visit(Datatype datatype) {
        return ElementNames.names[2];
    }

    @Override
    public Object visit(DataProperty property) {
        return ElementNames.names[3];
    }

    @Override
    public Object visit(ObjectProperty property) {
        return ElementNames.names[4];
    }

    @Override
    public Object visit(Individual individual) {
        return ElementNames.names[5];
    }

    @Override
    public Object visit(PredicateSymbol predicate) {
        // Every predicate symbol maps to index 6, whatever its name or arity.
        return ElementNames.names[6];
    }
}
