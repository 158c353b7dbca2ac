/*
 * Represents annotation properties as interned two-place named entities. Construction goes through
 * a shared pool: intern wraps a URI and hands it to the pool, parse reads a URI and calls intern,
 * and readResolve sends deserialized copies to the same pool.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

/**
 * The class of all entities whose name is the universal identifier of an annotation property.
 */
public class AnnotationPropertyImpl extends NamedEntityImpl implements AnnotationProperty
	{
	private static final long serialVersionUID = 1236009704462697590L;
	protected static final InternPool<AnnotationPropertyImpl> pool=new InternPool<AnnotationPropertyImpl>();
	protected AnnotationPropertyImpl(String uri)
		{
		super(uri);
		}		
	public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }
	public int getArity() { return 2; }
	/**
	 * Java serialization calls this after reading, so the freshly read copy is replaced by the
	 * pool's equal instance.
	 */
	protected Object readResolve() { return pool.intern(this); }
	public static AnnotationPropertyImpl intern(String uri) { return pool.intern(new AnnotationPropertyImpl(uri)); }
	public static AnnotationPropertyImpl parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception
		{
		// Fails unless the current token is a word. The word is expanded through the namespaces
		// and the tokenizer is moved past it, leaving the next token current for the caller.
		DescriptionBase.expectToken(in,StreamTokenizer.TT_WORD);
		AnnotationPropertyImpl property=AnnotationPropertyImpl.intern(namespaces.expandString(in.sval));
		DescriptionBase.nextToken(in);
		return property;		
		}

	}
