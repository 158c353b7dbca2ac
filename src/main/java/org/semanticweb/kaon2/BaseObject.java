package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Base of the model objects that print themselves in the text syntax.
 */
public abstract class BaseObject implements Serializable {
	private static final long serialVersionUID=1L;

	public abstract void toString(StringBuffer buffer,Namespaces namespaces);

	/**
	 * Prints with the default Namespaces.INSTANCE, so prefixes are abbreviated the way that
	 * instance knows them.
	 */
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		toString(buffer,Namespaces.INSTANCE);
		return buffer.toString();
	}

	protected static boolean areEqual(Object first,Object second) {
		// Null equals only null, so fields that may be null can be compared without a separate
		// check.
		return first==null ? second==null : first.equals(second);
	}

	/**
	 * Prints an entity: classes, properties and datatypes print as predicates, individuals as terms.
	 */
	protected static void appendEntity(Entity entity,StringBuffer buffer,Namespaces namespaces) {
		// An entity that is neither a predicate nor a term falls back to its URI, abbreviated by
		// the namespaces.
		if (entity instanceof Predicate)
			((Predicate)entity).toString(buffer,namespaces);
		else if (entity instanceof Term)
			((Term)entity).toString(buffer,namespaces);
		else
			buffer.append(namespaces.abbreviateAsNamespace(entity.getURI()));
	}
}
