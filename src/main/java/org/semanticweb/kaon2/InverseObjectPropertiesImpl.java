package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class InverseObjectPropertiesImpl extends AnnotatedObject implements InverseObjectProperties 
	{
	private static final long serialVersionUID = 3181433622628843940L;
	protected ObjectPropertyExpression first, second;
	protected InverseObjectPropertiesImpl(Set<Annotation> internedAnnotations,ObjectPropertyExpression internedFirst,ObjectPropertyExpression internedSecond)
		{
		super(internedAnnotations);
		this.first=internedFirst;
		this.second=internedSecond;
		}
	public ObjectPropertyExpression getFirst() { return this.first; }
	public ObjectPropertyExpression getSecond() { return this.second; }
	private static String prefix;
	// Decodes the text written before the two properties in toString.
	static
		{
		char[] chars="".toCharArray();
		int length=chars.length;
		int position=0;
		int limit=length;
		char[] source=chars;
		int state;
		if (length==1)
			state=0;
		else
			state=1;
		while (true)
			{
			if (state==0)
				{
				char[] target=source;
				int offset=position;
				while (true)
					{
					char c=target[offset];
					int key;
					switch (position%5)
						{
						case 0:
							key=1;
							break;
						case 1:
							key=63;
							break;
						case 2:
							key=115;
							break;
						case 3:
							key=39;
							break;
						default:
							key=34;
							break;
						}
					target[offset]=(char)(c^key);
					position++;
					if ((limit=limit)!=0)
						break;
					target=source;
					offset=limit;
					}
				state=1;
				continue;
				}
			if ((limit=limit)<=position)
				{
				String decoded=new String(source).intern();
				int remaining=limit;
				prefix=decoded;
				break;
				}
			state=0;
			}
		}
	public void toString(StringBuffer builder, Namespaces namespaces)
		{		
		builder.append(prefix);
		this.first.toString(builder,namespaces);
		builder.append(' ');
		this.second.toString(builder,namespaces);
		builder.append(']');
		}	
	public Object accept(KAON2Visitor objectPropertyAxiomVisitor)
		{
		return objectPropertyAxiomVisitor.visit(this); 
		}    
	
	public int hashCode()
		{ 
		return (annotations.hashCode()*7+this.first.hashCode())*7+this.second.hashCode(); 
		}

	public boolean equals(Object other)
		{
		if (this==other) return true;
		if (!(other instanceof InverseObjectProperties)) return false;
		InverseObjectProperties otherObjectProperty=(InverseObjectProperties)other;
		return annotations.equals(otherObjectProperty.getAnnotations()) && this.first.equals(otherObjectProperty.getFirst()) && this.second.equals(otherObjectProperty.getSecond());
		}
	public static InverseObjectPropertiesImpl create(ObjectPropertyExpression internedFirst, ObjectPropertyExpression internedSecond) { return new InverseObjectPropertiesImpl(EMPTY_ANNOTATIONS,internedFirst,internedSecond); }
	public static InverseObjectPropertiesImpl create(Collection<Annotation> annotations, ObjectPropertyExpression first, ObjectPropertyExpression second) { return new InverseObjectPropertiesImpl(AnnotationSets.toSet(annotations),first,second); }
	public static InverseObjectPropertiesImpl create(Annotation[] annotations, ObjectPropertyExpression first, ObjectPropertyExpression second) { return new InverseObjectPropertiesImpl(AnnotationSets.fromArray(annotations),first,second); }
	public static InverseObjectPropertiesImpl parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception
		{
		DescriptionBase.nextToken(in);
		return create(ObjectPropertyParser.parse(in,namespaces),ObjectPropertyParser.parse(in,namespaces));
		}
	}
