package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class ObjectPropertyAssertion extends AnnotatedObject implements ObjectPropertyMember {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a <code>ObjectPropertyAssertion</code> instance.
   *
   * @param annotations a set of annotations
   * @param propertyExpression an object property expression
   * @param sourceIndividual an individual
   * @param targetIndividual an individual
   */
  protected ObjectPropertyAssertion(Set<Annotation> annotations,ObjectPropertyExpression propertyExpression,Individual sourceIndividual,Individual targetIndividual) {
    super(annotations);
    this.property=propertyExpression;
    this.source=sourceIndividual;
    this.target=targetIndividual;
  } // ObjectPropertyAssertion(Set,ObjectPropertyExpression,Individual,Individual)

  //////////////////////////////////////////////////////////////////////////////////////////////
  // ObjectPropertyAssertion interface
  //////////////////////////////////////////////////////////////////////////////////////////////

  public ObjectPropertyExpression getObjectProperty() {
    return property;
  } // getObjectProperty

  public Individual getSourceIndividual() {
    return source;
  } // getSourceIndividual

  public Individual getTargetIndividual() {
    return target;
  } // getTargetIndividual

  public void toString(StringBuffer buffer,Namespaces namespaces) {
    buffer.append(prefix);
    property.toString(buffer,namespaces);
    buffer.append(' ');
    source.toString(buffer,namespaces);
    buffer.append(' ');
    target.toString(buffer,namespaces);
    buffer.append(']');
  } // toString(StringBuffer,Namespaces)

  public Object accept(KAON2Visitor kaon2Visitor) {
    return kaon2Visitor.visit(this);
  } // accept

  @Override
  public int hashCode() {
    int hashCode=((annotations.hashCode()*7+property.hashCode())*7+source.hashCode())*7+target.hashCode();
    return hashCode;
  } // hashCode

  @Override
  public boolean equals(Object obj) {
    if (this==obj) return true;
    if (!(obj instanceof ObjectPropertyMember)) return false;
    ObjectPropertyMember other=(ObjectPropertyMember) obj;
    return ( (annotations.equals(other.getAnnotations())) &&
             (property.equals(other.getObjectProperty())) && 
             (source.equals(other.getSourceIndividual())) &&
             (target.equals(other.getTargetIndividual())) );
  } // equals

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Static factory methods
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Creates an <code>ObjectPropertyMember</code> object modeling a membership assertion in an object
   * property representing <code>ObjectPropertyExpression</code>.
   * 
   * @param property  an object property expression
   * @param source a subject individual
   * @param target an object individual
   * @return an <code>ObjectPropertyMember</code> object with the specified <code>ObjectPropertyExpression</code>,
   *          <code>Individual</code> arguments, and empty set of annotations
   */
  public static ObjectPropertyAssertion create(ObjectPropertyExpression property,Individual source,Individual target) {
    return new ObjectPropertyAssertion(EMPTY_ANNOTATIONS,property,source,target);
  } // create(ObjectPropertyExpression,Individual,Individual)

  /**
   * Creates an <code>ObjectPropertyMember</code> object modeling a membership assertion in an object
   * property representing <code>ObjectPropertyExpression</code>.
   * 
   * @param annotations a collection of <code>Annotation</code> objects
   * @param property  an object property expression
   * @param source a subject individual
   * @param target an object individual
   * @return an <code>ObjectPropertyMember</code> object with the specified set of 
   *          <code>Annotation</code> objects, <code>ObjectPropertyExpression</code>,
   *          <code>Individual</code> arguments
   */
  public static ObjectPropertyAssertion createAnnotated(Collection<Annotation> annotations,ObjectPropertyExpression property,Individual source,Individual target) {
    return new ObjectPropertyAssertion(AnnotationSets.toSet(annotations),property,source,target);
  } // createAnnotated(Collection<Annotation>,ObjectPropertyExpression,Individual,Individual)

  /**
   * Creates an <code>ObjectPropertyMember</code> object modeling a membership assertion in an object
   * property representing <code>ObjectPropertyExpression</code>.
   * 
   * @param annotations variable-size list of <code>Annotation</code> objects
   * @param property  an object property expression
   * @param source a subject individual
   * @param target an object individual
   * @return an <code>ObjectPropertyMember</code> object with the specified set of 
   *          <code>Annotation</code> objects, <code>ObjectPropertyExpression</code>,
   *          <code>Individual</code> arguments
   */
  public static ObjectPropertyAssertion createWithAnnotations(Annotation[] annotations,ObjectPropertyExpression property,Individual source,Individual target) {
    return new ObjectPropertyAssertion(AnnotationSets.fromArray(annotations),property,source,target);
  } // createWithAnnotations(Annotation[],ObjectPropertyExpression,Individual,Individual)

  public static ObjectPropertyAssertion parse(StreamTokenizer in,Namespaces ns) throws KAON2Exception {
    DescriptionBase.nextToken(in);
    ObjectPropertyExpression property=ObjectPropertyParser.parse(in,ns);
    Individual source=ElementParser.parse(in,ns);
    Individual target=ElementParser.parse(in,ns);
    return create(property,source,target);
  } // parse

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * The object property expression.
   */
  protected final ObjectPropertyExpression property;

  /**
   * The source individual.
   */
  protected final Individual source;

  /**
   * The target individual.
   */
  protected final Individual target;

  private static final long serialVersionUID=-7795222275814998069L;
  private static String prefix;
  
  static {
    final char b[] = "".toCharArray();
    for (int ch,i=0,n=b.length; (i < n); i++) {
      switch (i % 5) {
        case 0:  ch = 70; break;
        case 1:  ch = 13; break;
        case 2:  ch = 56; break;
        case 3:  ch = 73; break;
        default: ch = 30; break;
      } // switch
      b[i] ^= ch;
    } // for
    prefix = new String(b).intern();
  } // static
}
