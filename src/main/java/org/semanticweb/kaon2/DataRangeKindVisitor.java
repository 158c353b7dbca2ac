/*
 * Maps four data range kinds to entries of ElementNames.names at positions 0 to 3. Accepting a
 * data range with INSTANCE returns its kind's entry, and other element kinds fall back to the
 * inherited visit methods.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;

public class DataRangeKindVisitor extends NullKAON2Visitor
	{
	public static final KAON2Visitor INSTANCE=new DataRangeKindVisitor();
	public Object visit(Datatype a) { return ElementNames.names[0]; }
	public Object visit(DataNot a) { return ElementNames.names[1]; }
	public Object visit(DataOneOf a) { return ElementNames.names[2]; }
	public Object visit(DatatypeRestriction a) { return ElementNames.names[3]; }
	}
