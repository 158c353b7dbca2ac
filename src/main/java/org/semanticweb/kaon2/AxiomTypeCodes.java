package org.semanticweb.kaon2;

/**
 * The type codes of the kinds of axioms that {@link TypeCodeVisitor} returns.
 */
public class AxiomTypeCodes {

    /** codes[i] is the type code i. */
    public static final Integer[] codes=new Integer[28];
    static {
        // Each code is boxed once here, so codes[i] is always the same Integer object.
        for (int index=0;index<codes.length;index++)
            codes[index]=Integer.valueOf(index);
    }

}
