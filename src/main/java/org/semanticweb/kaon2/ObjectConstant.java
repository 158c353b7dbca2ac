/*
 * A constant term that wraps any value: it has arity zero, no arguments and no free variables, and
 * substitution returns it unchanged. internConstant keeps one instance per value in a map locked
 * while it is checked and filled, and maps null to a shared NULL_CONSTANT. constantOf returns
 * Individual values as they are and interns every other value. readResolve sends deserialized
 * constants through constantOf so they rejoin the shared instances.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class ObjectConstant extends CountedObject implements Constant {
  private static final long serialVersionUID=6820723557510397684L;

  protected static final Term[] NO_ARGUMENTS=new Term[0];
  /**
   * The null value never goes into the map; internConstant returns this instance for it.
   */
  protected static final ObjectConstant NULL_CONSTANT=new ObjectConstant(null,true);
  protected final Object value;

  protected ObjectConstant(Object value,boolean interned) {
    super(interned);
    this.value=value;
  }

  public Object getFunctionSymbol() {
    return value;
  }

  public int getArity() {
    return 0;
  }

  /**
   * A constant has no arguments, so every index is out of range.
   */
  public Term getArgument(int index) {
    throw new ArrayIndexOutOfBoundsException(index);
  }

  public Term[] getArguments() {
    return NO_ARGUMENTS;
  }

  public Object getValue() {
    return value;
  }

  public Set<Variable> getFreeVariables() {
    return Collections.emptySet();
  }

  public void getFreeVariables(Set<Variable> resultSet) {
  }

  public boolean containsVariable(Variable variable) {
    return false;
  }

  public boolean isClosed() {
    return true;
  }

  public boolean isGround() {
    return true;
  }

  public Term apply(Map<Variable,Term> substitution) {
    return this;
  }

  public void toString(StringBuffer buffer,Namespaces namespaces) {
    ConstantParser.appendConstant(value,buffer,namespaces);
  }

  @Override
  public String toString() {
    StringBuffer buffer=new StringBuffer();
    toString(buffer,Namespaces.INSTANCE);
    return buffer.toString();
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  /**
   * A deserialized copy is replaced by the shared constant for its value, or by the Individual
   * itself when the value is one.
   */
  protected Object readResolve() {
    return constantOf(value);
  }

  public static Constant constantOf(Object value) {
    if (value instanceof Individual)
      return (Individual)value;
    else
      return internConstant(value);
  }

  /**
   * The lookup and the insert happen under one lock on constants, so two threads asking for the
   * same value get the same instance.
   */
  public static ObjectConstant internConstant(Object value) {
    if (value==null)
      return NULL_CONSTANT;
    ObjectConstant constant;
    synchronized (constants) {
      ObjectConstant existingConstant=constants.get(value);
      if (existingConstant==null) {
        existingConstant=new ObjectConstant(value,true);
        constants.put(value,existingConstant);
      }
      constant=existingConstant;
    }
    return constant;
  }

  protected static Map<Object,ObjectConstant> constants=new EntryMap<Object,ObjectConstant>();
}
