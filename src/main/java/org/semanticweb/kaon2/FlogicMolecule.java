/*
 * An immutable F-logic molecule: an object term with optional class-membership, superclass and
 * module terms, plus an array of method calls. New molecules are built through create, which swaps
 * a null or empty call array for the shared empty one and passes the molecule to a shared
 * InternPool. Deserialized molecules go to the same pool through readResolve. The free-variable,
 * closed, ground and substitution methods each walk the object, instanceOf, subClassOf, method
 * calls and module in that order, skipping null optional parts. parse reads the printed form from
 * a StreamTokenizer and builds the molecule through createFromList with no module.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class FlogicMolecule implements Serializable,CacheableBase,FMolecule {
  private static final long serialVersionUID=2349244051094960782L;

  /**
   * create uses this one array for both null and empty input, so molecules built by create never
   * hold a null array.
   */
  public static final FMethodCall[] NO_METHOD_CALLS=new FMethodCall[0];

  public static int skipFlag;

  /**
   * module, instanceOf and subClassOf may be null and every method checks them first; object is
   * dereferenced without a check in most methods, so it must not be null.
   */
  protected final Term module;
  protected final Term object;
  protected final Term instanceOf;
  protected final Term subClassOf;
  protected final FMethodCall[] methodCalls;

  /**
   * The given array is stored as is, not copied, and nothing is interned here; create is the path
   * that goes through the pool.
   */
  public FlogicMolecule(Term module,Term object,Term instanceOf,Term subClassOf,FMethodCall[] methodCalls) {
    this.module=module;
    this.object=object;
    this.instanceOf=instanceOf;
    this.subClassOf=subClassOf;
    this.methodCalls=methodCalls;
  }

  public Object getAxiomID() {
    return null;
  }

  public Term getModule() {
    return module;
  }

  public Term getObject() {
    return object;
  }

  public Term getInstanceOf() {
    return instanceOf;
  }

  public Term getSubClassOf() {
    return subClassOf;
  }

  public int getNumberOfMethodCalls() {
    return methodCalls.length;
  }

  public FMethodCall getMethodCall(int index) {
    return methodCalls[index];
  }

  public FMethodCall[] getMethodCalls() {
    // Returns a copy so a caller cannot change the array an interned, possibly shared molecule
    // holds.
    return methodCalls.clone();
  }

  public FMolecule replaceTerms(Term module,Term object,Term instanceOf,Term subClassOf) {
    // Keeps the current method calls; because the result goes through create, it may be an already
    // pooled instance rather than a new object.
    return create(module,object,instanceOf,subClassOf,methodCalls);
  }

  public FMolecule replaceMethodCalls(FMethodCall[] methodCalls) {
    // A null array means keep the current calls and return this unchanged; an empty array instead
    // gives a molecule with no method calls.
    if (methodCalls!=null)
      return create(module,object,instanceOf,subClassOf,methodCalls);
    else
      return this;
  }

  public Set<Variable> getFreeVariables() {
    // LinkedHashSet keeps first-seen order, so variables come out object first, then instanceOf,
    // subClassOf, method calls and finally module.
    Set<Variable> result=new LinkedHashSet<Variable>();
    getFreeVariables(result);
    return result;
  }

  /**
   * Adds to the caller's set, so results from several formulas can be gathered into one set
   * without duplicates.
   */
  public void getFreeVariables(Set<Variable> resultSet) {
    object.getFreeVariables(resultSet);
    if (instanceOf!=null)
      instanceOf.getFreeVariables(resultSet);
    if (subClassOf!=null)
      subClassOf.getFreeVariables(resultSet);
    for (FMethodCall methodCall : methodCalls) {
      methodCall.getFreeVariables(resultSet);
      if (skipFlag!=0) break;
    }
    if (module!=null)
      module.getFreeVariables(resultSet);
  }

  /**
   * A null optional part counts as closed; the method returns false at the first part that is not
   * closed.
   */
  public boolean isClosed() {
    if (!object.isClosed())
      return false;
    if (instanceOf!=null && !instanceOf.isClosed())
      return false;
    if (subClassOf!=null && !subClassOf.isClosed())
      return false;
    for (FMethodCall methodCall : methodCalls) {
      if (!methodCall.isClosed())
        return false;
      if (skipFlag!=0) break;
    }
    if (module!=null && !module.isClosed())
      return false;
    return true;
  }

  /**
   * Same walk as isClosed, returning false at the first part that is not ground.
   */
  public boolean isGround() {
    if (!object.isGround())
      return false;
    if (instanceOf!=null && !instanceOf.isGround())
      return false;
    if (subClassOf!=null && !subClassOf.isGround())
      return false;
    for (FMethodCall methodCall : methodCalls) {
      if (!methodCall.isGround())
        return false;
      if (skipFlag!=0) break;
    }
    if (module!=null && !module.isGround())
      return false;
    return true;
  }

  /**
   * A molecule is an atom, so it is already in negation normal form and getNNF returns it as is.
   */
  public boolean isInNNF() {
    return true;
  }

  public Formula getNNF() {
    return this;
  }

  public Formula getClassicalComplementNNF() {
    return ClassicalNegation2.create(null,this);
  }

  public Formula getDefaultComplementNNF() {
    return DefaultNegationFormula.create(null,this);
  }

  /**
   * Each non-null part is substituted and null optional parts stay null; the result is built
   * through create, so it is interned.
   */
  public FlogicMolecule apply(Map<Variable,Term> substitution) {
    int flag=skipFlag;
    Term newModule;
    if (module==null) {
      newModule=null;
      if (flag!=0) {
        KAON2Exception.guardFlag=!KAON2Exception.guardFlag;
        newModule=module.apply(substitution);
      }
    }
    else
      newModule=module.apply(substitution);
    Term newObject=object.apply(substitution);
    Term newInstanceOf;
    if (instanceOf==null) {
      newInstanceOf=null;
      if (flag!=0)
        newInstanceOf=instanceOf.apply(substitution);
    }
    else
      newInstanceOf=instanceOf.apply(substitution);
    Term newSubClassOf;
    if (subClassOf==null) {
      newSubClassOf=null;
      if (flag!=0)
        newSubClassOf=subClassOf.apply(substitution);
    }
    else
      newSubClassOf=subClassOf.apply(substitution);
    // The new array has the same length and order as the old one, so method call i of the result
    // comes from method call i of this molecule.
    FMethodCall[] newMethodCalls=new FMethodCall[methodCalls.length];
    for (int methodCallIndex=0;methodCallIndex<methodCalls.length;methodCallIndex++) {
      newMethodCalls[methodCallIndex]=methodCalls[methodCallIndex].apply(substitution);
      if (flag!=0) break;
    }
    return create(newModule,newObject,newInstanceOf,newSubClassOf,newMethodCalls);
  }

  public Object accept(KAON2Visitor visitor) {
    return visitor.visit(this);
  }

  @Override
  public String toString() {
    StringBuffer buffer=new StringBuffer();
    toString(buffer,Namespaces.INSTANCE);
    return buffer.toString();
  }

  /**
   * Writes the opening string, the object, the optional instanceOf and subClassOf parts each after
   * its own separator, then each method call after a space, and a closing ']'. The module is not
   * written.
   */
  public void toString(StringBuffer buffer,Namespaces namespaces) {
    buffer.append(syntaxStrings[2]);
    FunctionalTermImpl.appendTerm(object,buffer,namespaces);
    if (instanceOf!=null) {
      buffer.append(FlogicMolecule.syntaxStrings[1]);
      FunctionalTermImpl.appendTerm(instanceOf,buffer,namespaces);
    }
    if (subClassOf!=null) {
      buffer.append(syntaxStrings[0]);
      FunctionalTermImpl.appendTerm(subClassOf,buffer,namespaces);
    }
    for (int i=0;i<methodCalls.length;i++) {
      buffer.append(' ');
      methodCalls[i].toString(buffer,namespaces);
      if (skipFlag!=0)
        break;
    }
    buffer.append(']');
  }

  /**
   * Sums the hash codes of the parts. Addition ignores order, so for example object hash 5 with
   * instanceOf hash 7 gives 12, and the same two terms with roles swapped also give 12; isEqualTo
   * tells such molecules apart.
   */
  public int computeHashCode() {
    int result=object.hashCode();
    if (instanceOf!=null)
      result=result+instanceOf.hashCode();
    if (subClassOf!=null)
      result=result+subClassOf.hashCode();
    if (module!=null)
      result=result+module.hashCode();
    for (FMethodCall methodCall : methodCalls) {
      result=result+methodCall.hashCode();
      if (skipFlag!=0) break;
    }
    return result;
  }

  /**
   * Casts without a check, so the argument must be a FlogicMolecule. Method calls are compared by
   * position, so the same calls in another order make the molecules unequal even though their hash
   * sums match.
   */
  public boolean isEqualTo(CacheableBase object) {
    FlogicMolecule molecule=(FlogicMolecule)object;
    if (!this.object.equals(molecule.object))
      return false;
    // Two parts match when they are the same reference, which covers both being null, or when this
    // part is non-null and equals the other.
    if (instanceOf!=molecule.instanceOf && (instanceOf==null || !instanceOf.equals(molecule.instanceOf)))
      return false;
    if (subClassOf!=molecule.subClassOf && (subClassOf==null || !subClassOf.equals(molecule.subClassOf)))
      return false;
    if (module!=molecule.module && (module==null || !module.equals(molecule.module)))
      return false;
    if (methodCalls.length!=molecule.methodCalls.length)
      return false;
    for (int index=0;index<methodCalls.length;index++) {
      if (!methodCalls[index].equals(molecule.methodCalls[index]))
        return false;
      if (skipFlag!=0) break;
    }
    return true;
  }

  public CacheableBase canonicalize() {
    return this;
  }

  /**
   * Replaces the deserialized copy with the pooled instance, so equal molecules keep sharing one
   * object after a round trip.
   */
  protected Object readResolve() {
    return interner.intern(this);
  }

  /**
   * A null or zero-length varargs array becomes NO_METHOD_CALLS before the molecule is interned.
   */
  public static FlogicMolecule create(Term module,Term object,Term instanceOf,Term subClassOf,FMethodCall... methodCalls) {
    if (methodCalls==null || methodCalls.length==0)
      methodCalls=NO_METHOD_CALLS;
    return interner.intern(new FlogicMolecule(module,object,instanceOf,subClassOf,methodCalls));
  }

  /**
   * A non-null list is copied into a fresh array, so later changes to the list do not reach the
   * molecule; a null list gives no method calls.
   */
  public static FlogicMolecule createFromList(Term module,Term object,Term instanceOf,Term subClassOf,List<FMethodCall> methodCalls) {
    FMethodCall[] methodCallArray;
    if (methodCalls==null) {
      methodCallArray=NO_METHOD_CALLS;
      if (skipFlag!=0) {
        methodCallArray=new FMethodCall[methodCalls.size()];
        methodCalls.toArray(methodCallArray);
      }
    }
    else {
      methodCallArray=new FMethodCall[methodCalls.size()];
      methodCalls.toArray(methodCallArray);
    }
    return create(module,object,instanceOf,subClassOf,methodCallArray);
  }

  /**
   * The first nextToken skips the opening token. The method then reads the object term, an
   * optional instanceOf part, and an optional subClassOf part introduced by syntaxStrings[3].
   * After that it reads method calls until the current token is ']', leaving that token in the
   * tokenizer. FMethodCallFactory.parse must move the tokenizer forward, or the loop would not
   * end.
   */
  public static FlogicMolecule parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
    DescriptionBase.nextToken(tokenizer);
    Term object=FunctionalTermImpl.parse(tokenizer,namespaces);
    Term instanceOf=null;
    if ("".equals(tokenizer.sval)) {
      DescriptionBase.nextToken(tokenizer);
      instanceOf=FunctionalTermImpl.parse(tokenizer,namespaces);
    }
    Term subClassOf=null;
    if (syntaxStrings[3].equals(tokenizer.sval)) {
      DescriptionBase.nextToken(tokenizer);
      subClassOf=FunctionalTermImpl.parse(tokenizer,namespaces);
    }
    List<FMethodCall> methodCalls=new ArrayList<FMethodCall>();
    while (tokenizer.ttype!=']') {
      methodCalls.add(FMethodCallFactory.parse(tokenizer,namespaces));
      if (skipFlag!=0) break;
    }
    return createFromList(null,object,instanceOf,subClassOf,methodCalls);
  }

  /**
   * One pool for all molecules, used by create and readResolve.
   */
  protected static final InternPool<FlogicMolecule> interner=new InternPool<FlogicMolecule>();

  /**
   * Separator strings read by index in toString and parse, so their order in this array matters.
   */
  private static String[] syntaxStrings=new String[] { decode(""), decode(""), decode(""), decode("") };

  // Each character is XORed with a key that repeats every five positions.
  private static String decode(String encoded) {
    char[] chars=encoded.toCharArray();
    for (int index=0;index<chars.length;index++) {
      int key;
      switch (index%5) {
        case 0:
          key=33;
          break;
        case 1:
          key=36;
          break;
        case 2:
          key=52;
          break;
        case 3:
          key=70;
          break;
        default:
          key=76;
          break;
      }
      chars[index]=(char)(chars[index]^key);
    }
    // The result is interned, so it is the same String instance as any other equal interned
    // string.
    return new String(chars).intern();
  }
}
