/*
 * Orders variables by the natural string order of their names, through one shared stateless
 * instance.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Variable;

/** 
 * Compares two variables by their names.
 */
public class VariableNameComparator implements Comparator<Variable> {
	public static final Comparator<Variable> INSTANCE=new VariableNameComparator();
	
	public int compare(Variable term1,Variable term2) {
		// Case-sensitive lexicographic comparison by UTF-16 code unit.
		return term1.getVariableName().compareTo(term2.getVariableName());
	}
	
}
