/*
 * Rewrites axioms by swapping one term for another wherever it stands as the module of a Literal
 * or an FMolecule, walking rules, queries and nested formulas through the visitor. Each visit that
 * rebuilds structure returns the very object it received when nothing below it changed. Parents
 * compare children by reference to decide whether to build a new node through
 * KAON2Manager.factory() or reuse the old one, so unchanged subtrees are shared with the input.
 * OWL axioms and annotations pass through unchanged. Callers go through replace, which skips the
 * walk when the two terms are equal.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

class TermReplacingVisitor extends NullKAON2Visitor {

    /**
     * Either term may be null. Each match test checks reference identity before calling equals, so
     * a null source matches only a null module.
     */
    protected final Term sourceTerm;
    protected final Term targetTerm;

    public TermReplacingVisitor(Term sourceTerm,Term targetTerm) {
        this.sourceTerm=sourceTerm;
        this.targetTerm=targetTerm;
    }

    /**
     * Returns the input untouched when source and target are the same reference or are equal,
     * since a swap would change nothing. Otherwise the result is whatever the axiom's visit
     * returns, cast to Axiom.
     */
    public Axiom replace(Axiom axiom) {
        if (sourceTerm==targetTerm || (sourceTerm!=null && sourceTerm.equals(targetTerm))) 
            return axiom;
        return (Axiom)axiom.accept(this);
    }

    /**
     * Only the formula is rewritten; the distinguished variables carry over to the new query as
     * they are.
     */
    public Object visit(QueryDefinition query) {
        Formula senseEquivalent=query.getFormula();
        Formula senseEquivalentNew=(Formula)senseEquivalent.accept(this);
        if (senseEquivalent!=senseEquivalentNew) 
            return KAON2Manager.factory().queryDefinition(senseEquivalentNew,query.getDistinguishedVariables());
        else 
            return query;
    }

    /**
     * Only the module is tested; the literal's other terms are not visited. For example, with
     * source s and target t, a literal whose module equals s comes back from replaceModule(t), and
     * a literal with any other module is returned itself.
     */
    public Object visit(Literal object) {
        Term module=object.getModule();
        if (sourceTerm==module || (sourceTerm!=null && sourceTerm.equals(module))) 
            return object.replaceModule(targetTerm);
        else
            return object;
    }

    /**
     * Head and body are handled alike. The array for a side is fetched from the rule only when its
     * first formula changes, and then slot i receives the new formula. A side with no change stays
     * null: with a three-formula body where only index 1 changes, replaceHeadOrBody receives null
     * for the head and the body array with position 1 replaced.
     */
    public Object visit(Rule object) {
        Formula[] newHead=null;
        for (int i=0;i<object.getHeadLength();i++) {
            Formula formula=object.getHeadFormula(i);
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (newHead==null) newHead=object.getHeadFormulae();
                newHead[i]=newFormula;
            }
        }
        Formula[] newBody=null;
        for (int i=0;i<object.getBodyLength();i++) {
            Formula formula=object.getBodyFormula(i);
            Formula newFormula=(Formula)formula.accept(this);
            if (formula!=newFormula) {
                if (newBody==null) newBody=object.getBodyFormulae();
                newBody[i]=newFormula;
            }
        }
        if (newHead!=null || newBody!=null)
            return object.replaceHeadOrBody(newHead,newBody);
        else
            return object;
    }

    /**
     * On the first changed conjunct the array is filled with all the original conjuncts and then
     * patched at the current index. Positions are therefore only right if getConjuncts gives the
     * same order to the loop and to toArray. Example: conjuncts A, B, C with only B changed give
     * the array A, B', C and a new conjunction.
     */
    public Object visit(Conjunction object) {
        Formula[] conjunctsArray=null;
        int i=0;
        for (Formula conjunct : object.getConjuncts()) {
            Formula newConjunct=(Formula)conjunct.accept(this);
            if (conjunct!=newConjunct) {
                if (conjunctsArray==null) {
                    conjunctsArray=new Formula[object.getConjuncts().size()];
                    object.getConjuncts().toArray(conjunctsArray);
                }
                conjunctsArray[i]=newConjunct;
            }
            i++;
        }
        if (conjunctsArray!=null) 
            return KAON2Manager.factory().conjunction(conjunctsArray);
        else
            return object;
    }

    /**
     * Uses the same copy-on-first-change scheme as conjunctions, applied to the disjuncts.
     */
    public Object visit(Disjunction object) {
        Formula[] disjunctsArray=null;
        int i=0;
        for (Formula disjunct : object.getDisjuncts()) {
            Formula newDisjunct=(Formula)disjunct.accept(this);
            if (disjunct!=newDisjunct) {
                if (disjunctsArray==null) {
                    disjunctsArray=new Formula[object.getDisjuncts().size()];
                    object.getDisjuncts().toArray(disjunctsArray);
                }
                disjunctsArray[i]=newDisjunct;
            }
            i++;
        }
        if (disjunctsArray!=null) 
            return KAON2Manager.factory().disjunction(disjunctsArray);
        else
            return object;
    }

    /**
     * A new negation is built only when the single subformula comes back as a different object.
     */
    public Object visit(ClassicalNegation object) {
        Formula subformula=object.getFormula();
        Formula newSubformula=(Formula)subformula.accept(this);
        if (subformula!=newSubformula) 
            return KAON2Manager.factory().classicalNegation(newSubformula);
        else
            return object;
    }

    public Object visit(DefaultNegation object) {
        Formula subformula=object.getFormula();
        Formula newSubformula=(Formula)subformula.accept(this);
        if (subformula!=newSubformula) 
            return KAON2Manager.factory().defaultNegation(newSubformula);
        else
            return object;
    }

    /**
     * The bound variables are reused as they are; only the body is rewritten.
     */
    public Object visit(Forall object) {
        Formula subformula=object.getFormula();
        Formula newSubformula=(Formula)subformula.accept(this);
        if (subformula!=newSubformula) 
            return KAON2Manager.factory().forall(object.getBoundVariables(),newSubformula);
        else
            return object;
    }

    /**
     * As with Forall, the bound variables carry over and only the body is rewritten.
     */
    public Object visit(Exists object) {
        Formula subformula=object.getFormula();
        Formula newSubformula=(Formula)subformula.accept(this);
        if (subformula!=newSubformula) 
            return KAON2Manager.factory().exists(object.getBoundVariables(),newSubformula);
        else
            return object;
    }

    /**
     * Both sides are always visited. A change on either side is enough to build a new implication
     * holding both results.
     */
    public Object visit(Implication object) {
        Formula subformula1=object.getAntecedent();
        Formula newSubformula1=(Formula)subformula1.accept(this);
        Formula subformula2=object.getConsequent();
        Formula newSubformula2=(Formula)subformula2.accept(this);
        if (subformula1!=newSubformula1 || subformula2!=newSubformula2) 
            return KAON2Manager.factory().implication(newSubformula1,newSubformula2);
        else
            return object;
    }

    /**
     * Works like Implication: both formulas are visited, and a change in either one triggers a
     * rebuild.
     */
    public Object visit(Equivalence object) {
        Formula subformula1=object.getFormula1();
        Formula newSubformula1=(Formula)subformula1.accept(this);
        Formula subformula2=object.getFormula2();
        Formula newSubformula2=(Formula)subformula2.accept(this);
        if (subformula1!=newSubformula1 || subformula2!=newSubformula2) 
            return KAON2Manager.factory().equivalence(newSubformula1,newSubformula2);
        else
            return object;
    }

    /**
     * The module is swapped first, keeping the object, instance-of and subclass-of parts. The
     * method calls are then read from that updated molecule, so the two steps must stay in this
     * order. Unlike the other visits, the result always comes from replaceMethodCalls, which
     * receives null when no call changed.
     */
    public Object visit(FMolecule fmolecule) {
        Term module=fmolecule.getModule();
        if (sourceTerm==module || (sourceTerm!=null && sourceTerm.equals(module)))
            fmolecule=fmolecule.replaceTerms(targetTerm, fmolecule.getObject(),fmolecule.getInstanceOf(),fmolecule.getSubClassOf());
        FMethodCall[] newMethodCalls=null;
        for (int i=0;i<fmolecule.getNumberOfMethodCalls();i++) {
            FMethodCall methodCall=fmolecule.getMethodCall(i);
            FMethodCall newMethodCall=(FMethodCall)methodCall.accept(this);
            if (methodCall!=newMethodCall) {
                if (newMethodCalls==null) 
                    newMethodCalls=fmolecule.getMethodCalls();
                newMethodCalls[i]=newMethodCall;                
            }
        }
        return fmolecule.replaceMethodCalls(newMethodCalls);
    }

    /**
     * Result slots that hold no molecule are skipped, so only molecule results are visited. The
     * results array is taken from the call on the first change and stays null otherwise. The
     * returned value always comes from replaceParts, built from the method name, the type and that
     * array.
     */
    public Object visit(FMethodCall object) {
        Object[] resultsArray=null;
        for (int i=0;i<object.getNumberOfResults();i++) {
            FMolecule resultFMolecule=object.getResultFMolecule(i);
            if (resultFMolecule!=null) {
                FMolecule newResultFMolecule=(FMolecule)resultFMolecule.accept(this);
                if (resultFMolecule!=newResultFMolecule) {
                    if (resultsArray==null) resultsArray=object.getResults();
                    resultsArray[i]=newResultFMolecule;
                }
            }            
        }
        return object.replaceParts(object.getMethodName(),null,object.getType(),resultsArray);
    }

    /**
     * From here on, OWL axioms are returned as they are, so replace hands them back unchanged and
     * callers comparing by reference see no change.
     */
    public Object visit(SubClassOf object) {
        return object;
    }

    public Object visit(EquivalentClasses object) {
        return object;
    }

    public Object visit(DisjointClasses object) {
        return object;
    }

    public Object visit(DisjointUnion object) {
        return object;
    }

    public Object visit(DataPropertyAttribute object) {
        return object;
    }
    
    public Object visit(DataPropertyDomain object) {
        return object;
    }
    
    public Object visit(DataPropertyRange object) {
        return object;
    }
    
    public Object visit(SubDataPropertyOf object) {
        return object;
    }

    public Object visit(EquivalentDataProperties object) {
        return object;
    }
    
    public Object visit(DisjointDataProperties object) {
        return object;
    }

    public Object visit(ObjectPropertyAttribute object) {
        return object;
    }
    
    public Object visit(ObjectPropertyDomain object) {
        return object;
    }
    
    public Object visit(ObjectPropertyRange object) {
        return object;
    }

    public Object visit(SubObjectPropertyOf object) {
        return object;
    }
    
    public Object visit(EquivalentObjectProperties object) {
        return object;
    } 

    public Object visit(DisjointObjectProperties object) {
        return object;
    }

    public Object visit(InverseObjectProperties object) {
        return object;
    }
    
    public Object visit(SameIndividual object) {
        return object;
    }
    
    public Object visit(DifferentIndividuals object) {
        return object;
    }
        
    public Object visit(DataPropertyMember object) {
        return object;
    }
    
    public Object visit(NegativeDataPropertyMember object) {
        return object;
    }
    
    public Object visit(ObjectPropertyMember object) {
        return object;
    }
    
    public Object visit(NegativeObjectPropertyMember object) {
        return object;
    }
    
    public Object visit(ClassMember object) {
        return object;
    }
    
    /**
     * Annotations are also passed through unchanged.
     */
    public Object visit(AnnotationByConstant object) {
        return object;
    }
    
    public Object visit(AnnotationByIndividual object) {
        return object;
    }
    
    public Object visit(EntityAnnotation object) {
        return object;
    }
    
    /**
     * Declarations also come back unchanged.
     */
    public Object visit(Declaration object) {
        return object;
    }
    
}
