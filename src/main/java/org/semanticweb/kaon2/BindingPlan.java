package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A literal of a compiled rule with the arguments that are bound when it is evaluated, and the positions of the
 * body literals evaluated before it that bind them.
 */
public class BindingPlan {
    public final Literal literal;
    /**
     * adornment[i] is true where argument i of the literal is bound when the literal is evaluated.
     */
    public final boolean[] adornment;
    /**
     * The positions in the rule body of the earlier literals that bind those arguments.
     */
    public final int[] bodyIndices;

    public BindingPlan(Literal literal,boolean[] adornment,int[] bodyIndices) {
        this.literal=literal;
        this.adornment=adornment;
        this.bodyIndices=bodyIndices;
    }
}
