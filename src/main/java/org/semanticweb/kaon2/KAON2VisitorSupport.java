/*
 * Maps fourteen description kinds to their own entries of ElementNames.names, indexes 0 through
 * 13, through double dispatch. A caller passes INSTANCE to an element's accept method and gets
 * back the entry for that element's kind. Kinds not overridden here are handled by
 * NullKAON2Visitor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * A <code>KAON2Visitor</code> which returns, for each kind of description,
 * its own entry of <code>ElementNames.names</code>.
 */
public class KAON2VisitorSupport extends NullKAON2Visitor {

    /**
     * Single shared instance; this class declares no fields of its own, so callers can reuse it
     * instead of creating new visitors.
     */
    public static final KAON2Visitor INSTANCE = new KAON2VisitorSupport();
    
	/**
	 * Class names take entry 0, and the four data restrictions below take entries 1 to 4.
	 */
	@Override
    public Object visit(OWLClass owlc) {
        return ElementNames.names[0];
    }

    @Override
    public Object visit(DataAll all) {
        return ElementNames.names[1];
    }
    
    @Override
    public Object visit(DataSome some) {
        return ElementNames.names[2];
    }

    @Override
    public Object visit(DataCardinality cardinality) {
        return ElementNames.names[3];
    }

    @Override
    public Object visit(DataHasValue value) {
        return ElementNames.names[4];
    }

    /**
     * Object restrictions take entries 5 to 10, and ObjectNot, ObjectOr and ObjectAnd take 11, 12
     * and 13. ElementNames.names needs at least 14 entries, or these overrides throw
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public Object visit(ObjectAll all) {
        return ElementNames.names[5];
    }

    @Override
    public Object visit(ObjectSome some) {
        return ElementNames.names[6];
    }

    @Override
    public Object visit(ObjectExistsSelf self) {
        return ElementNames.names[7];
    }

    @Override
    public Object visit(ObjectCardinality cardinality) {
        return ElementNames.names[8];
    }

    @Override
    public Object visit(ObjectOneOf of) {
        return ElementNames.names[9];
    }

    @Override
    public Object visit(ObjectHasValue value) {
        return ElementNames.names[10];
    }

    @Override
    public Object visit(ObjectNot not) {
        return ElementNames.names[11];
    }

    @Override
    public Object visit(ObjectOr or) {
        return ElementNames.names[12];
    }

    @Override
    public Object visit(ObjectAnd and) {
        return ElementNames.names[13];
    }

    
	
}
