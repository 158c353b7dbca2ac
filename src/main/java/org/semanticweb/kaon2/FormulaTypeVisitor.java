/*
 * Maps a formula to an entry of ElementNames.names by its kind through double dispatch: each visit
 * override returns a fixed index, from 0 for Literal through 9 for FMolecule. Kinds without an
 * override here get whatever NullKAON2Visitor returns for them.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;

public class FormulaTypeVisitor extends NullKAON2Visitor {
    
    /**
     * Single shared instance, exposed as a plain KAON2Visitor.
     */
    public static final KAON2Visitor instance = new FormulaTypeVisitor();
   
    @Override
    public Object visit(Literal literal) {
        return ElementNames.names[0];
    }


    @Override
    public Object visit(Rule rule) {
        return ElementNames.names[1];
    }

    @Override
    public Object visit(Conjunction conjunction) {
        return ElementNames.names[2];
    }


    @Override
    public Object visit(Disjunction disjunction) {
        return ElementNames.names[3];
    }


    @Override
    public Object visit(ClassicalNegation negation) {
        return ElementNames.names[4];
    }

    @Override
    public Object visit(Forall forall) {
        return ElementNames.names[5];
    }


    @Override
    public Object visit(Exists exists) {
        return ElementNames.names[6];
    }


    @Override
    public Object visit(Implication implication) {
        return ElementNames.names[7];
    }


    @Override
    public Object visit(Equivalence equivalence) {
        return ElementNames.names[8];
    }


    /**
     * All indices are positions in ElementNames.names, so reordering that array changes every
     * result of this visitor.
     */
    @Override
    public Object visit(FMolecule molecule) {
        return ElementNames.names[9];
    }

}
