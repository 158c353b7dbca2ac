/*
 * Replaces one term by another throughout a logic, OWL or F-logic object tree, walking it as a
 * visitor and rebuilding only the nodes whose parts change. Each visit method sends the visitor
 * into the node's children and compares each returned child with the old one by reference (!=). It
 * then either returns the very same node or gets a new one from the KAON2Manager factory, or from
 * a replace method on the node. Leaf terms reach substitute, which tests equals against the fixed
 * original; nodes above a leaf learn of a change only through that reference inequality, so an
 * unchanged subtree comes back as the identical instance. Classes, properties, datatypes and
 * predicate symbols are returned as they are, without being compared against the original.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Rebuilds api.logic, api.owl, and api.flogic objects with every occurrence of one term replaced by another.
 * Objects that contain no replaced term are returned unchanged.
 */
class SubstitutionVisitor extends NullKAON2Visitor {
    /**
     * The term to look for. It is compared with equals, so any term equal to it is replaced, not
     * only this exact instance.
     */
    protected final Term original;
    /**
     * The term put in each matched place. The same instance is inserted at every match, and a
     * match at the root of a functional term replaces that whole term.
     */
    protected final Term replacement;

    /**
     * Neither term is checked here. Later, substitute and the functional-term visit call equals on
     * the visited term with original as the argument.
     */
    public SubstitutionVisitor(Term original, Term replacement) {
        this.original = original;
        this.replacement = replacement;
    }
    
    /**
     * Predicate symbols are kept even if equal to original; in a literal only the arguments and
     * the module term are visited.
     */
    @Override
    public Object visit(PredicateSymbol o) {
        return o;
    }    

    /**
     * Individuals take part in substitution like variables and constants. An individual equal to
     * original therefore becomes replacement in class members, property members, one-of lists,
     * same/different lists and annotations.
     */
    @Override
    public Object visit(Individual o) {
        return substitute(o);
    }    
    
    /**
     * Annotation properties, data and object properties, datatypes and classes are all returned as
     * is by these visits, so a parent made only of them never sees a change.
     */
    @Override
    public Object visit(AnnotationProperty o) {
        return o;
    }    
    
    @Override
    public Object visit(DataProperty o) {
        return o;
    }    
    @Override
    public Object visit(ObjectProperty o) {
        return o;
    }    
    
    @Override
    public Object visit(Datatype o) {
        return o;
    }    

    /**
     * A class is never swapped, even when it occurs inside descriptions that are themselves
     * rebuilt.
     */
    @Override
    public Object visit(OWLClass o) {
        return o;
    }    

    /**
     * Visits the formula first, then each distinguished variable. A renamed variable changes the
     * query head even when the formula is untouched, and a new query is built if either part
     * changed. Example: with original X and replacement Y, a query with variables (X, Z) gets
     * variables (Y, Z) and a formula with X replaced by Y.
     */
    @Override
    public Object visit(QueryDefinition q) {
        Formula formula=q.getFormula();
        Formula newFormula=(Formula)formula.accept(this);
        // Stays null until the first changed variable, so null afterwards means no distinguished
        // variable changed.
        Variable[] variables=null;
        for (int i=0;i<q.getNumberOfDistinguishedVariables();i++) {
            Variable var=q.getDistinguishedVariable(i);
            Variable newVar=(Variable)var.accept(this);
            if (var!=newVar) {
                if (variables==null) {
                    // The array is fetched only at the first change and then written into at
                    // position i. Positions never changed keep their original variables.
                    variables=q.getDistinguishedVariables(); // lock in the replacement array
                }
                variables[i]=newVar;
            }
        }
        // When only the formula changed, the query's own distinguished variables are handed to the
        // factory together with the new formula.
        if (formula==newFormula && variables==null)
            return q;
        else
            return KAON2Manager.factory().queryDefinition(newFormula,variables==null ? q.getDistinguishedVariables() : variables);
    }

    @Override
    public Object visit(Variable o) {
        return substitute(o);
    }
    
    @Override
    public Object visit(Constant constant) {
        return substitute(constant);  
    }      
    
    /**
     * Checks the whole term against original before descending, so the parts of a term that itself
     * matches are never visited. Example: original f(a), replacement b turns g(f(a), c) into g(b,
     * c), while f(a) on its own becomes b directly.
     */
    @Override
    public Object visit(FunctionalTerm functionalTerm) {
        if (functionalTerm.equals(original)) {
            return replacement;
        }
        // Stays null until an argument changes; it is then filled from the term's own arguments,
        // so unchanged positions keep their old values.
        Term[] arguments=null;
        for (int i=0;i<functionalTerm.getArity();i++) {
            Term arg=functionalTerm.getArgument(i);
            Term newArg=(Term)arg.accept(this);
            if (arg!=newArg) {
                if (arguments==null) {
                    arguments=functionalTerm.getArguments();
                }
                arguments[i]=newArg;
            }
        }
        // A rebuilt term keeps the same function symbol; only the arguments can differ.
        if (arguments!=null)
            return KAON2Manager.factory().functionalTerm(functionalTerm.getFunctionSymbol(),arguments);
        else
            return functionalTerm;
    }
    
    /**
     * The predicate is never substituted; the arguments and the optional module term are.
     */
    @Override
    public Object visit(Literal literal) {
        Term[] arguments=null;
        for (int i=0;i<literal.getArity();i++) {
            Term arg=literal.getArgument(i);
            Term newArg=(Term)arg.accept(this);
            if (arg!=newArg) {
                if (arguments==null) {
                    arguments=literal.getArguments();
                }
                arguments[i]=newArg;
            }
        }
        // A literal may have no module; null is passed through as null instead of being visited.
        Term module=literal.getModule();
        Term newModule=(module==null) ? null : (Term)module.accept(this);
        // Three cases. If nothing changed, the literal itself is returned. If only the module
        // changed, replaceModule is used. Any argument change builds a new literal with the
        // possibly new module, the same sign and the same predicate.
        if (arguments==null)
            if (module!=newModule)
                return literal.replaceModule(newModule);
            else
                return literal;
        else
            return KAON2Manager.factory().literal(newModule,literal.isPositive(),literal.getPredicate(),arguments);
    }

    /**
     * Head and body are visited separately, each with its own lazily fetched array.
     * replaceHeadOrBody therefore receives null for a side in which no formula changed.
     */
    @Override
    public Object visit(Rule o) {
        Formula[] headFormulas=null;
        for (int i=0;i<o.getHeadLength();i++) {
            Formula formula=o.getHeadFormula(i);
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (headFormulas==null)
                    headFormulas=o.getHeadFormulae(); // lock in the replacement array
                headFormulas[i]=newFormula;
            }
        }
        Formula[] bodyFormulas=null;
        for (int i=0;i<o.getBodyLength();i++) {
            Formula formula=o.getBodyFormula(i);
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (bodyFormulas==null)
                    bodyFormulas=o.getBodyFormulae(); // lock in the replacement array
                bodyFormulas[i]=newFormula;
            }
        }
        // Only when neither head nor body changed is the rule returned unchanged.
        if (headFormulas==null && bodyFormulas==null)
            return o;
        else
            return o.replaceHeadOrBody(headFormulas,bodyFormulas);
    }

    /**
     * Conjuncts come as a collection, so a running index maps each visited conjunct to its slot in
     * the copied array.
     */
    @Override
    public Object visit(Conjunction and) {
        Formula[] replacementFormulas=null;
        int index=0;
        for (Formula formula: and.getConjuncts()) {
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (replacementFormulas==null) {
                    // Copied from the collection only when the first change appears. toArray fills
                    // a right-sized array in iteration order, so the index stays aligned. Example:
                    // conjuncts [A, B, C] with only B changed give [A, B', C].
                    replacementFormulas=new Formula[and.getConjuncts().size()];
                    and.getConjuncts().toArray(replacementFormulas); 
                }
                replacementFormulas[index]=newFormula;
            }
            ++index;
        }
        // A new conjunction is made from the full array, so unchanged conjuncts are carried over
        // at their positions.
        if (replacementFormulas!=null) 
            return KAON2Manager.factory().conjunction(replacementFormulas);
        else
            return and;
    }
    
    /**
     * Same lazy copy and running index as the conjunction visit, producing a new disjunction only
     * if some disjunct changed.
     */
    @Override
    public Object visit(Disjunction or) {
        Formula[] replacementFormulas=null;
        int index=0;
        for (Formula formula: or.getDisjuncts()) {
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (replacementFormulas==null) {
                    replacementFormulas=new Formula[or.getDisjuncts().size()];
                    or.getDisjuncts().toArray(replacementFormulas); 
                }
                replacementFormulas[index]=newFormula;
            }
            ++index;
        }
        if (replacementFormulas!=null) 
            return KAON2Manager.factory().disjunction(replacementFormulas);
        else
            return or;
    }
    
    /**
     * The negated formula is the only part visited; a new negation is made only if it came back as
     * a different object.
     */
    @Override
    public Object visit(ClassicalNegation negation) {
        Formula formula=negation.getFormula();
        Formula newFormula=(Formula)formula.accept(this);
        if (formula!=newFormula)
            return KAON2Manager.factory().classicalNegation(newFormula);
        else
            return negation;
    }

    /**
     * Mirrors the classical negation visit, rebuilding a default negation only when its inner
     * formula changed.
     */
    @Override
    public Object visit(DefaultNegation negation) {
        Formula formula=negation.getFormula();
        Formula newFormula=(Formula)formula.accept(this);
        if (formula!=newFormula)
            return KAON2Manager.factory().defaultNegation(newFormula);
        else
            return negation;
    }

    /**
     * Bound variables are substituted too. Replacing a variable that this quantifier binds
     * therefore renames the binding as well as its occurrences in the body. Example: forall X p(X)
     * with original X and replacement Y becomes forall Y p(Y).
     */
    @Override
    public Object visit(Forall forall) {
        Formula formula=forall.getFormula();
        Formula newFormula=(Formula)formula.accept(this);
        Variable[] newVariables=null;
        int index=0;
        for (Variable var : forall.getBoundVariables()) {
            Variable newVar=(Variable)var.accept(this);
            if (var!=newVar) {
                if (newVariables==null) {
                    // Bound variables come as a collection, copied into an array of the same size
                    // only at the first change, with index tracking the position.
                    newVariables=new Variable[forall.getBoundVariables().size()];
                    forall.getBoundVariables().toArray(newVariables);
                }
                newVariables[index]=newVar;
            }
            ++index;
        }
        // Three outcomes. Changed variables build a new quantifier from the new array and the new
        // formula; only a changed formula reuses the bound-variable collection; otherwise the
        // original is returned.
        if (newVariables!=null)
            return KAON2Manager.factory().forall(newVariables,newFormula);
        else if (formula!=newFormula)
            return KAON2Manager.factory().forall(forall.getBoundVariables(),newFormula);
        else
            return forall;
    }

    /**
     * Same scheme as the universal quantifier, including renaming of bound variables, producing an
     * existential quantifier.
     */
    @Override
    public Object visit(Exists exists) {
        Formula formula=exists.getFormula();
        Formula newFormula=(Formula)formula.accept(this);
        Variable[] newVariables=null;
        int index=0;
        for (Variable var : exists.getBoundVariables()) {
            Variable newVar=(Variable)var.accept(this);
            if (var!=newVar) {
                if (newVariables==null) {
                    newVariables=new Variable[exists.getBoundVariables().size()];
                    exists.getBoundVariables().toArray(newVariables);
                }
                newVariables[index]=newVar;
            }
            ++index;
        }
        if (newVariables!=null)
            return KAON2Manager.factory().exists(newVariables,newFormula);
        else if (formula!=newFormula)
            return KAON2Manager.factory().exists(exists.getBoundVariables(),newFormula);
        else
            return exists;
    }

    /**
     * Both sides are always visited, and a new implication is made if either one came back as a
     * different object.
     */
    @Override
    public Object visit(Implication implication) {
        Formula antecedent=implication.getAntecedent();
        Formula newAnt=(Formula)antecedent.accept(this);
        Formula consequent=implication.getConsequent();
        Formula newCons=(Formula)consequent.accept(this);
        if (antecedent!=newAnt || consequent!=newCons)
            return KAON2Manager.factory().implication(newAnt,newCons);
        else
            return implication;
    }
    
    /**
     * Both formulas are visited, and the equivalence is rebuilt if either changed.
     */
    @Override
    public Object visit(Equivalence equivalence) {
        Formula formula1=equivalence.getFormula1();
        Formula newFormula1=(Formula)formula1.accept(this);
        Formula formula2=equivalence.getFormula2();
        Formula newFormula2=(Formula)formula2.accept(this);
        if (formula1!=newFormula1 || formula2!=newFormula2)
            return KAON2Manager.factory().equivalence(newFormula1,newFormula2);
        else
            return equivalence;
    }

    /**
     * Visits the object term, the optional module, the instance-of and subclass-of terms and every
     * method call. Null optional terms stay null.
     */
    @Override
    public Object visit(FMolecule fmolecule) {
        Term object=fmolecule.getObject();
        Term newObject=(Term)object.accept(this);
        Term module=fmolecule.getModule();
        Term newModule=(module==null) ? null : (Term)module.accept(this);
        Term instanceOf=fmolecule.getInstanceOf();
        Term newInstanceOf=(instanceOf==null) ? null : (Term)instanceOf.accept(this);
        Term subClassOf=fmolecule.getSubClassOf();
        Term newSubClassOf=(subClassOf==null) ? null : (Term)subClassOf.accept(this);
        FMethodCall[] newMethodCalls=null;
        for (int i=0;i<fmolecule.getNumberOfMethodCalls();i++) {
            FMethodCall methodCall=fmolecule.getMethodCall(i);
            FMethodCall newMethodCall=(FMethodCall)methodCall.accept(this);
            if (methodCall!=newMethodCall) {
                // The method-call array is fetched only when the first call changes, and changed
                // calls are written into it by position.
                if (newMethodCalls==null) 
                    newMethodCalls=fmolecule.getMethodCalls(); // lock in the replacement array
                newMethodCalls[i]=newMethodCall;
            }
        }
        // When no method call changed, replaceTerms gets all four terms, changed or not. Otherwise
        // a factory method is picked by which class term is present: instance-of is preferred over
        // subclass-of, and with neither a plain molecule is built. The new module and object are
        // passed in each case.
        if (newMethodCalls==null) 
            return fmolecule.replaceTerms(newModule,newObject,newInstanceOf,newSubClassOf);
        else if (newInstanceOf!=null)
            return KAON2Manager.factory().fmoleculeInstanceOf(newModule,newObject,newInstanceOf,newMethodCalls);
        else if (newSubClassOf!=null)
            return KAON2Manager.factory().fmoleculeSubClassOf(newModule,newObject,newSubClassOf,newMethodCalls);
        else
            return KAON2Manager.factory().fmolecule(newModule,newObject,newMethodCalls);
    }

    /**
     * The method name and each argument are visited like terms. Each result slot holds either a
     * nested molecule or a term, and both kinds go into one Object array.
     */
    @Override
    public Object visit(FMethodCall fmethodCall) {
        Term methodName=fmethodCall.getMethodName();
        Term newMethodName=(Term)methodName.accept(this);
        Term[] newArguments=null;
        for (int i=0;i<fmethodCall.getNumberOfArguments();i++) {
            Term arg=fmethodCall.getArgument(i);
            Term newArg=(Term)arg.accept(this);
            if (arg!=newArg) {
                if (newArguments==null)
                    newArguments=fmethodCall.getArguments(); // lock in the replacement array
                newArguments[i]=newArg;
            }
        }
        // Object rather than Term, because a slot may receive either a rebuilt molecule or a
        // substituted term.
        Object[] newResults=null;
        for (int i=0;i<fmethodCall.getNumberOfResults();i++) {
            FMolecule resultMolecule=fmethodCall.getResultFMolecule(i);
            // A null molecule marks a term result, which is then read with getResultTerm and
            // visited as a term.
            if (resultMolecule!=null) {
                Object newResultMolecule=(FMolecule)resultMolecule.accept(this);
                if (resultMolecule!=newResultMolecule) {
                    if (newResults==null)
                        newResults=fmethodCall.getResults(); // lock in the replacement array
                    newResults[i]=newResultMolecule;
                }
            } else {
                Object result=fmethodCall.getResultTerm(i);
                Object newResult=(Term)((Term)result).accept(this);
                if (result!=newResult) {
                    if (newResults==null)
                        newResults=fmethodCall.getResults(); // lock in the replacement array
                    newResults[i]=newResult;
                }
            }
        }
        // Always calls replaceParts, even when nothing changed. It passes null for an argument or
        // result array that had no change, the possibly new method name, and the call's own type.
        return fmethodCall.replaceParts(newMethodName,newArguments,fmethodCall.getType(),newResults);
    }
            
    /**
     * Only the complemented data range is visited; a new complement is made if it changed.
     */
    @Override
    public Object visit(DataNot datanot) {
        DataRange dataRange=datanot.getDataRange();
        DataRange newDataRange=(DataRange)dataRange.accept(this);
        if (dataRange!=newDataRange)
            return KAON2Manager.factory().dataNot(newDataRange);
        else
            return datanot;
    }
    
    /**
     * Each enumerated value is a constant, so a value equal to original is swapped. The same lazy
     * copy and running index as the conjunction visit keep values at their positions.
     */
    @Override
    public Object visit(DataOneOf dataoneof) {
        Constant[] constants=null;
        int index=0;
        for (Constant constant : dataoneof.getLiteralValues()) {
            Constant newConstant=(Constant)constant.accept(this);
            if (constant!=newConstant) {
                if (constants==null) {
                    constants=new Constant[dataoneof.getLiteralValues().size()];
                    dataoneof.getLiteralValues().toArray(constants);
                }
                constants[index]=newConstant;
            }
            ++index;                
        }
        if (constants!=null)
            return KAON2Manager.factory().dataOneOf(constants);
        else
            return dataoneof;
    }
    
    /**
     * Only the data range is visited; the data properties are carried over unchanged into the new
     * restriction.
     */
    @Override
    public Object visit(DataAll dataall) {
        DataRange dataRange=dataall.getDataRange();
        DataRange newDataRange=(DataRange)dataRange.accept(this);
        if (dataRange!=newDataRange)
            return KAON2Manager.factory().dataAll(newDataRange,dataall.getDataProperties());
        else
            return dataall;
    }

    /**
     * Same as the universal data restriction: the range is visited and the properties reused.
     */
    @Override
    public Object visit(DataSome datasome) {
        DataRange dataRange=datasome.getDataRange();
        DataRange newDataRange=(DataRange)dataRange.accept(this);
        if (dataRange!=newDataRange)
            return KAON2Manager.factory().dataSome(newDataRange,datasome.getDataProperties());
        else
            return datasome;
    }

    /**
     * Returned as is; no part of the restriction is visited.
     */
    @Override
    public Object visit(DataCardinality datacardinality) {
        return datacardinality;
    }

    /**
     * The constant value is visited, so a value equal to original is replaced; the data property
     * is kept.
     */
    @Override
    public Object visit(DataHasValue datahasvalue) {
        Constant literalValue=datahasvalue.getLiteralValue();
        Constant newLiteralValue=(Constant)literalValue.accept(this);
        if (literalValue!=newLiteralValue)
            return KAON2Manager.factory().dataHasValue(datahasvalue.getDataProperty(),newLiteralValue);
        else
            return datahasvalue;
    }

    /**
     * Only the filler description is visited; the object property is reused in the new
     * restriction.
     */
    @Override
    public Object visit(ObjectAll objectall) {
        Description description=objectall.getDescription();
        Description newDescription=(Description)description.accept(this);
        if (description!=newDescription)
            return KAON2Manager.factory().objectAll(objectall.getObjectProperty(),newDescription);
        else
            return objectall;
    }

    /**
     * Same as the universal object restriction: filler visited, property reused.
     */
    @Override
    public Object visit(ObjectSome objectsome) {
        Description description=objectsome.getDescription();
        Description newDescription=(Description)description.accept(this);
        if (description!=newDescription)
            return KAON2Manager.factory().objectSome(objectsome.getObjectProperty(),newDescription);
        else
            return objectsome;
    }
    
    /**
     * Returned as is; no part is visited.
     */
    @Override
    public Object visit(ObjectExistsSelf objectexistsself) {
        return objectexistsself;
    }
    
    /**
     * Cardinality type, number and property are copied over; only the description is visited.
     */
    @Override
    public Object visit(ObjectCardinality objectcardinality) {
        Description description=objectcardinality.getDescription();
        Description newDescription=(Description)description.accept(this);
        if (description!=newDescription)
            return KAON2Manager.factory().objectCardinality
                (objectcardinality.getCardinalityType(),objectcardinality.getCardinality(),objectcardinality.getObjectProperty(),newDescription);
        else
            return objectcardinality;
    }

    /**
     * Individuals in the enumeration are substituted, using the same lazy array copy and running
     * index as the conjunction visit.
     */
    @Override
    public Object visit(ObjectOneOf objectoneof) {
        Individual[] individuals=null;
        int index=0;
        for (Individual individual : objectoneof.getIndividuals()) {
            Individual newIndividual=(Individual)individual.accept(this);
            if (individual!=newIndividual) {
                if (individuals==null) {
                    individuals=new Individual[objectoneof.getIndividuals().size()];
                    objectoneof.getIndividuals().toArray(individuals);
                }
                individuals[index]=newIndividual;
            }
            ++index;            
        }
        if (individuals!=null)
            return KAON2Manager.factory().objectOneOf(individuals);
        else
            return objectoneof;
    }

    /**
     * The individual value is visited; the object property is kept.
     */
    @Override
    public Object visit(ObjectHasValue objecthasvalue) {
        Individual individual=objecthasvalue.getIndividual();
        Individual newIndividual=(Individual)individual.accept(this);
        if (individual!=newIndividual)
            return KAON2Manager.factory().objectHasValue(objecthasvalue.getObjectProperty(),newIndividual);
        else
            return objecthasvalue;
    }
    
    /**
     * Only the complemented description is visited.
     */
    @Override
    public Object visit(ObjectNot objectnot) {
        Description description=objectnot.getDescription();
        Description newDescription=(Description)description.accept(this);
        if (description!=newDescription)
            return KAON2Manager.factory().objectNot(newDescription);
        else
            return objectnot;
    }
    
    /**
     * Same lazy copy and running index as the conjunction visit, rebuilding the union only when
     * some member description changed.
     */
    @Override
    public Object visit(ObjectOr object_or) {
        Description[] descriptions=null;
        int index=0;
        for (Description d : object_or.getDescriptions()) {
            Description newD=(Description)d.accept(this);
            if (d!=newD) {
                if (descriptions==null) {
                    descriptions=new Description[object_or.getDescriptions().size()];
                    object_or.getDescriptions().toArray(descriptions); 
                }
                descriptions[index]=newD;
            }
            ++index;
        }
        if (descriptions!=null) 
            return KAON2Manager.factory().objectOr(descriptions);
        else
            return object_or;
    }

    /**
     * Same scheme as the union visit, producing a new intersection.
     */
    @Override
    public Object visit(ObjectAnd object_and) {
        Description[] descriptions=null;
        int index=0;
        for (Description d : object_and.getDescriptions()) {
            Description newD=(Description)d.accept(this);
            if (d!=newD) {
                if (descriptions==null) {
                    descriptions=new Description[object_and.getDescriptions().size()];
                    object_and.getDescriptions().toArray(descriptions); 
                }
                descriptions[index]=newD;
            }
            ++index;
        }
        if (descriptions!=null) 
            return KAON2Manager.factory().objectAnd(descriptions);
        else
            return object_and;
    }
        
    /**
     * Both sides are visited, and a new axiom is built if either came back as a different object.
     */
    @Override
    public Object visit(SubClassOf subclassof) {
        Description subDescription=subclassof.getSubDescription();
        Description newSubDescription=(Description)subDescription.accept(this);
        Description superDescription=subclassof.getSuperDescription();
        Description newSuperDescription=(Description)superDescription.accept(this);
        if (subDescription!=newSubDescription || superDescription!=newSuperDescription)
            return KAON2Manager.factory().subClassOf(newSubDescription,newSuperDescription);
        else
            return subclassof;
    }
    
    /**
     * Descriptions come as a collection, copied into an array at the first change, with the index
     * keeping each description at its position.
     */
    @Override
    public Object visit(EquivalentClasses equivalentClasses) {
        Description[] descriptions=null;
        int index=0;
        for (Description d : equivalentClasses.getDescriptions()) {
            Description newD=(Description)d.accept(this);
            if (d!=newD) {
                if (descriptions==null) {
                    descriptions=new Description[equivalentClasses.getDescriptions().size()];
                    equivalentClasses.getDescriptions().toArray(descriptions); 
                }
                descriptions[index]=newD;
            }
            ++index;
        }
        if (descriptions!=null)
            return KAON2Manager.factory().equivalentClasses(descriptions);
        else
            return equivalentClasses;
    }
    
    /**
     * Same lazy copy as the equivalent-classes visit, producing a new disjointness axiom.
     */
    @Override
    public Object visit(DisjointClasses disjointclasses) {
        Description[] descriptions=null;
        int index=0;
        for (Description d : disjointclasses.getDescriptions()) {
            Description newD=(Description)d.accept(this);
            if (d!=newD) {
                if (descriptions==null) {
                    descriptions=new Description[disjointclasses.getDescriptions().size()];
                    disjointclasses.getDescriptions().toArray(descriptions); 
                }
                descriptions[index]=newD;
            }
            ++index;
        }
        if (descriptions!=null)
            return KAON2Manager.factory().disjointClasses(descriptions);
        else
            return disjointclasses;
    }

    /**
     * Returned as is; no part is visited.
     */
    @Override
    public Object visit(DataPropertyAttribute datapropertyattribute) {
        return datapropertyattribute;
    }

    /**
     * Only the domain description is visited; the data property is kept.
     */
    @Override
    public Object visit(DataPropertyDomain datapropertydomain) {
        Description domain=datapropertydomain.getDomain();
        Description newDomain=(Description)domain.accept(this);
        if (domain!=newDomain)
            return KAON2Manager.factory().dataPropertyDomain(datapropertydomain.getDataProperty(),newDomain);
        else
            return datapropertydomain;
    }

    /**
     * Only the data range is visited; the data property is kept.
     */
    @Override
    public Object visit(DataPropertyRange datapropertyrange) {
        DataRange range=datapropertyrange.getRange();
        DataRange newRange=(DataRange)range.accept(this);
        if (range!=newRange)
            return KAON2Manager.factory().dataPropertyRange(datapropertyrange.getDataProperty(),newRange);
        else
            return datapropertyrange;
    }

    /**
     * Returned as is; no part is visited.
     */
    @Override
    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        return subDataPropertyOf;
    }

    @Override
    public Object visit(EquivalentDataProperties equivalentdataproperties) {
        return equivalentdataproperties;
    }

    @Override
    public Object visit(ObjectPropertyAttribute objectpropertyattribute) {
        return objectpropertyattribute;
    }

    /**
     * Only the domain description is visited; the object property is kept.
     */
    @Override
    public Object visit(ObjectPropertyDomain objectpropertydomain) {
        Description domain=objectpropertydomain.getDomain();
        Description newDomain=(Description)domain.accept(this);
        if (domain!=newDomain)
            return KAON2Manager.factory().objectPropertyDomain(objectpropertydomain.getObjectProperty(),newDomain);
        else
            return objectpropertydomain;
    }

    /**
     * Only the range description is visited; the object property is kept.
     */
    @Override
    public Object visit(ObjectPropertyRange objectpropertyrange) {
        Description range=objectpropertyrange.getRange();
        Description newRange=(Description)range.accept(this);
        if (range!=newRange)
            return KAON2Manager.factory().objectPropertyRange(objectpropertyrange.getObjectProperty(),newRange);
        else
            return objectpropertyrange;
    }
    
    /**
     * Returned as is, like the other axioms below whose visits look at no part.
     */
    @Override
    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        return subObjectPropertyOf;
    }
    
    @Override
    public Object visit(EquivalentObjectProperties equivalentobjectproperties) {
        return equivalentobjectproperties;
    }
    
    @Override
    public Object visit(InverseObjectProperties inverseobjectproperties) {
        return inverseobjectproperties;
    }

    /**
     * Individuals are substituted with the lazy array copy. If replacement equals another listed
     * individual, two slots end up holding equal individuals, and the array is passed to the
     * factory as it is.
     */
    @Override
    public Object visit(SameIndividual sameindividual) {
        Individual[] individuals=null;
        int index=0;
        for (Individual individual : sameindividual.getIndividuals()) {
            Individual newIndividual=(Individual)individual.accept(this);
            if (individual!=newIndividual) {
                if (individuals==null) {
                    individuals=new Individual[sameindividual.getIndividuals().size()];
                    sameindividual.getIndividuals().toArray(individuals);
                }
                individuals[index]=newIndividual ;
            }
            ++index;
        }
        if (individuals!=null)
            return KAON2Manager.factory().sameIndividual(individuals);
        else
            return sameindividual;
    }

    /**
     * Same scheme as the same-individual visit, producing a new different-individuals axiom when
     * any member changed.
     */
    @Override
    public Object visit(DifferentIndividuals differentIndividuals) {
        Individual[] individuals=null;
        int index=0;
        for (Individual individual : differentIndividuals.getIndividuals()) {
            Individual newIndividual=(Individual)individual.accept(this);
            if (individual!=newIndividual) {
                if (individuals==null) {
                    individuals=new Individual[differentIndividuals.getIndividuals().size()];
                    differentIndividuals.getIndividuals().toArray(individuals);
                }
                individuals[index]=newIndividual;
            }
            ++index;
        }
        if (individuals!=null)
            return KAON2Manager.factory().differentIndividuals(individuals);
        else
            return differentIndividuals;

    }

    /**
     * The source individual and the target constant are both visited; the data property is kept.
     */
    @Override
    public Object visit(DataPropertyMember datapropertymember) {
        Individual sourceIndividual=datapropertymember.getSourceIndividual();
        Individual newSourceIndividual=(Individual)sourceIndividual.accept(this);
        Constant targetValue=datapropertymember.getTargetValue();
        Constant newTargetValue=(Constant)targetValue.accept(this);
        if (sourceIndividual!=newSourceIndividual || targetValue!=newTargetValue)
            return KAON2Manager.factory().dataPropertyMember(datapropertymember.getDataProperty(),newSourceIndividual,newTargetValue);
        else
            return datapropertymember;
    }

    /**
     * Both the source and the target individuals are visited; the object property is kept.
     */
    @Override
    public Object visit(ObjectPropertyMember objectpropertymember) {
        Individual sourceIndividual=objectpropertymember.getSourceIndividual();
        Individual newSourceIndividual=(Individual)sourceIndividual.accept(this);
        Individual targetIndividual=objectpropertymember.getTargetIndividual();
        Individual newTargetIndividual=(Individual)targetIndividual.accept(this);
        if (sourceIndividual!=newSourceIndividual || targetIndividual!=newTargetIndividual)
            return KAON2Manager.factory().objectPropertyMember(objectpropertymember.getObjectProperty(),newSourceIndividual,newTargetIndividual);
        else
            return objectpropertymember;
    }

    /**
     * Both the description and the individual are visited, and the membership is rebuilt if either
     * changed.
     */
    @Override
    public Object visit(ClassMember classmember) {
        Description description=classmember.getDescription();
        Description newDescription=(Description)description.accept(this);
        Individual individual=classmember.getIndividual();
        Individual newIndividual=(Individual)individual.accept(this);
        if (description!=newDescription || individual!=newIndividual)
            return KAON2Manager.factory().classMember(newDescription,newIndividual);
        else
            return classmember;
    }
    
    /**
     * The annotated entity is visited, so only an entity whose visit can substitute it, such as an
     * individual, may change. The annotation value constant is visited too, and the annotation
     * property is kept.
     */
    @Override
    public Object visit(EntityAnnotation entityannotation) {
        OWLEntity entity=entityannotation.getEntity();
        OWLEntity newEntity=(OWLEntity)entity.accept(this);
        Constant annotationValue=entityannotation.getAnnotationValue();
        Constant newAnnotationValue=(Constant)annotationValue.accept(this);
        if (entity!=newEntity || annotationValue!=newAnnotationValue)
            return KAON2Manager.factory().entityAnnotation(entityannotation.getAnnotationProperty(),newEntity,newAnnotationValue);
        else
            return entityannotation;
    }
    
    /**
     * Leaf step for variables, constants and individuals. A term equal to original by equals gives
     * replacement itself, and any other term comes back as the same instance, which is the
     * reference that parents test with != to detect a change.
     */
    protected Term substitute(Term term) {
        if (term.equals(original))
            return replacement;
        else
            return term;
    }    
}
