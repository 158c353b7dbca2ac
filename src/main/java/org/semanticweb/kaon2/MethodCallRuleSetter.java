package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Makes the molecule <code>o[m-&gt;r]</code> of module md from a stored row (o, m, r, md) of the module variant of a
 * method-call predicate.
 */
public class MethodCallRuleSetter extends MethodCallRuleGetter {
    public MethodCallRuleSetter(FMethodCallType callType) {
        super(callType);
    }

    public FMolecule create(Object[] args) {
        // The module is in the last column but is the first factory argument; the rest of the row
        // is read as in the getter.
        return KAON2Manager.factory().fmolecule((Term)args[3],(Term)args[0],methodCall((Term)args[1],(Term)args[2]));
    }
}
