/*
 * Walks query definitions, rules and formula trees and rebuilds them so that literals and
 * F-molecules lacking a module receive the module held by this visitor. Every visit method returns
 * its argument itself when no child result differs by identity. Otherwise it builds a new node
 * through KAON2Manager.factory() or a replace method, so only the path from a changed leaf up to
 * the root is recreated. Parents rely on that identity: each compares a child with its visited
 * result using != to decide whether to rebuild. Compound nodes collect changed children in arrays
 * created at the first change and indexed by the child's position.
 */
package org.semanticweb.kaon2;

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
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/** Sets a given term as the module of literals and F-molecules that have no module. */
public class ModuleReplacer extends NullKAON2Visitor {
    /**
     * This term is given to every moduleless literal and F-molecule that the walk reaches; those
     * that already carry a module keep their own.
     */
    protected final Term module;

    public ModuleReplacer(Term module) {
        this.module=module;
    }

    @Override
    public Object visit(QueryDefinition queryDefinition) {
        Formula formula=queryDefinition.getFormula();
        Formula queryDefinitionFormula=(Formula)formula.accept(this);
        // The sub-visit returns the very same formula when nothing below it changed, so a new
        // query definition is built only on a real change, and it keeps the original distinguished
        // variables.
        if (formula!=queryDefinitionFormula)
            return KAON2Manager.factory().queryDefinition(queryDefinitionFormula,queryDefinition.getDistinguishedVariables());
        else
            return queryDefinition;
    }

    @Override
    public Object visit(Literal literal) {
        // Both conditions are needed: a literal with a module keeps it, and a literal whose
        // predicate is not a PredicateSymbol is left alone even without a module. Example: p(X)
        // with no module becomes p(X) in this module, while the same literal already in another
        // module is returned unchanged.
        if (literal.getModule()==null && literal.getPredicate() instanceof PredicateSymbol)
            return literal.replaceModule(module);
        else
            return literal;
    }

    @Override
    public Object visit(Rule rule) {
        int stopFlag=ObfuscationFlags.stopFlag;
        int index;

        Formula possiblyNewFormula;
        Formula modifiedHeadFormulae[]=null;
        // Head formulas are visited in order, and the head array is fetched only at the first
        // change, so an unchanged head leaves modifiedHeadFormulae null.
        for (index=0;index<rule.getHeadLength();index++) {
            Formula headFormula=rule.getHeadFormula(index);
            possiblyNewFormula=(Formula)headFormula.accept(this);
            if (headFormula!=possiblyNewFormula) {
                if (modifiedHeadFormulae==null) modifiedHeadFormulae=rule.getHeadFormulae();
                // Slots of unchanged head formulas keep the entries already in the fetched array.
                modifiedHeadFormulae[index]=possiblyNewFormula;
            }
            if (stopFlag!=0) break;
        }

        Formula modifiedBodyFormulae[]=null;
        // The body follows the same pattern with its own array, and the index restarts at 0.
        for (index=0;index<rule.getBodyLength();index++) {
            Formula bodyFormula=rule.getBodyFormula(index);
            possiblyNewFormula=(Formula)bodyFormula.accept(this);
            if (bodyFormula!=possiblyNewFormula) {
                if (modifiedBodyFormulae==null) modifiedBodyFormulae=rule.getBodyFormulae();
                modifiedBodyFormulae[index]=possiblyNewFormula;
            }
            if (stopFlag!=0) break;
        }

        // Null on both sides means nothing changed and the original rule is returned. Otherwise
        // the side still null is passed as null to replaceHeadOrBody, alongside the changed side.
        if (modifiedHeadFormulae==null && modifiedBodyFormulae==null)
            return rule;
        else
            return rule.replaceHeadOrBody(modifiedHeadFormulae,modifiedBodyFormulae);
    }

    @Override
    public Object visit(Conjunction conjunction) {
        int index;

        Formula possiblyNewFormula;
        Formula modifiedConjunctFormulae[]=null;
        index=0;
        // The index counts the iteration position, so it lines up with the array filled by
        // toArray, which follows the collection's iteration order.
        for (Formula formula : conjunction.getConjuncts()) {
            possiblyNewFormula=(Formula)formula.accept(this);
            if (formula!=possiblyNewFormula) {
                if (modifiedConjunctFormulae==null) {
                    // The array is created and filled with the original conjuncts only at the
                    // first changed conjunct, and later changes overwrite their own slots.
                    // Example: for conjuncts A, B and C where only B changes, the result is the
                    // array A, B', C.
                    modifiedConjunctFormulae=new Formula[conjunction.getConjuncts().size()];
                    conjunction.getConjuncts().toArray(modifiedConjunctFormulae);
                }
                modifiedConjunctFormulae[index]=possiblyNewFormula;
            }
            index++;
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        // A new conjunction is built only when some conjunct changed, so the caller's identity
        // check sees unchanged conjunctions as unchanged.
        if (modifiedConjunctFormulae!=null)
            return KAON2Manager.factory().conjunction(modifiedConjunctFormulae);
        else
            return conjunction;
    }

    @Override
    public Object visit(Disjunction disjunction) {
        int index;

        Formula possiblyNewFormula;
        Formula modifiedDisjunctFormulae[]=null;
        index=0;
        // Mirrors the conjunction case with an array filled at the first change. Example: for A or
        // B where only A changes, the array is A', B.
        for (Formula formula : disjunction.getDisjuncts()) {
            possiblyNewFormula=(Formula)formula.accept(this);
            if (formula!=possiblyNewFormula) {
                if (modifiedDisjunctFormulae==null) {
                    modifiedDisjunctFormulae=new Formula[disjunction.getDisjuncts().size()];
                    disjunction.getDisjuncts().toArray(modifiedDisjunctFormulae);
                }
                modifiedDisjunctFormulae[index]=possiblyNewFormula;
            }
            index++;
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        // The original disjunction object is kept when no disjunct differs.
        if (modifiedDisjunctFormulae!=null)
            return KAON2Manager.factory().disjunction(modifiedDisjunctFormulae);
        else
            return disjunction;
    }

    @Override
    public Object visit(ClassicalNegation classicalNegation) {
        Formula formula=classicalNegation.getFormula();
        Formula classicalNegationFormula=(Formula)formula.accept(this);
        // The negation is rebuilt only if the negated formula came back as a different object.
        if (formula!=classicalNegationFormula)
            return KAON2Manager.factory().classicalNegation(classicalNegationFormula);
        else
            return classicalNegation;
    }

    @Override
    public Object visit(DefaultNegation defaultNegation) {
        Formula formula=defaultNegation.getFormula();
        Formula defaultNegationFormula=(Formula)formula.accept(this);
        // Default negation follows the same rule: a new node only when the inner formula changed.
        if (formula!=defaultNegationFormula)
            return KAON2Manager.factory().defaultNegation(defaultNegationFormula);
        else
            return defaultNegation;
    }

    @Override
    public Object visit(Forall forall) {
        Formula formula=forall.getFormula();
        // The body is visited before the bound variables, and both results feed the three-way
        // choice below.
        Formula forallFormula=(Formula)formula.accept(this);
        int index;

        Variable possiblyNewVariable;
        Variable modifiedVariables[]=null;
        index=0;
        for (Variable variable : forall.getBoundVariables()) {
            // Each bound variable also goes through this visitor, and a variable returned as a
            // different object starts the same fill-at-first-change array used for conjunctions.
            possiblyNewVariable=(Variable)variable.accept(this);
            if (variable!=possiblyNewVariable) {
                if (modifiedVariables==null) {
                    modifiedVariables=new Variable[forall.getBoundVariables().size()];
                    forall.getBoundVariables().toArray(modifiedVariables);
                }
                modifiedVariables[index]=possiblyNewVariable;
            }
            index++;
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        // If variables changed, the node is rebuilt with the modified variables and the visited
        // body. If only the body changed, it is rebuilt with the original bound variables. With no
        // change, forall itself is returned.
        if (modifiedVariables!=null)
            return KAON2Manager.factory().forall(modifiedVariables,forallFormula);
        else if (formula!=forallFormula)
            return KAON2Manager.factory().forall(forall.getBoundVariables(),forallFormula);
        else
            return forall;
    }

    @Override
    public Object visit(Exists exists) {
        Formula formula=exists.getFormula();
        // Handled exactly like forall: the body first, then the bound variables, and the same
        // three outcomes.
        Formula existsFormula=(Formula)formula.accept(this);
        int index;

        Variable possiblyNewVariable;
        Variable modifiedVariables[]=null;
        index=0;
        for (Variable variable : exists.getBoundVariables()) {
            possiblyNewVariable=(Variable)variable.accept(this);
            if (variable!=possiblyNewVariable) {
                if (modifiedVariables==null) {
                    modifiedVariables=new Variable[exists.getBoundVariables().size()];
                    exists.getBoundVariables().toArray(modifiedVariables);
                }
                modifiedVariables[index]=possiblyNewVariable;
            }
            index++;
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        if (modifiedVariables!=null)
            return KAON2Manager.factory().exists(modifiedVariables,existsFormula);
        else if (formula!=existsFormula)
            return KAON2Manager.factory().exists(exists.getBoundVariables(),existsFormula);
        else
            return exists;
    }

    @Override
    public Object visit(Implication implication) {
        Formula antecedent=implication.getAntecedent();
        // Both sides are always visited, even when the antecedent is unchanged, so modules are set
        // throughout the implication.
        Formula antecedentFormula=(Formula)antecedent.accept(this);
        Formula consequent=implication.getConsequent();
        Formula consequentFormula=(Formula)consequent.accept(this);

        // The original is kept only when neither side changed; a change on either side rebuilds
        // the whole implication.
        if (antecedent==antecedentFormula && consequent==consequentFormula)
            return implication;
        else
            return KAON2Manager.factory().implication(antecedentFormula,consequentFormula);
    }

    @Override
    public Object visit(Equivalence equivalence) {
        Formula formula1=equivalence.getFormula1();
        // Equivalence visits both formulas and rebuilds only when at least one of them differs.
        Formula equivalenceFormula1=(Formula)formula1.accept(this);
        Formula formula2=equivalence.getFormula2();
        Formula equivalenceFormula2=(Formula)formula2.accept(this);

        if (formula1==equivalenceFormula1 && formula2==equivalenceFormula2)
            return equivalence;
        else
            return KAON2Manager.factory().equivalence(equivalenceFormula1,equivalenceFormula2);
    }

    @Override
    public Object visit(FMolecule fMolecule) {
        int index;

        FMethodCall modifiedMethodCall;
        FMethodCall modifiedMethodCalls[]=null;
        // Method calls are visited first, and their array is fetched only at the first changed
        // call.
        for (index=0;index<fMolecule.getNumberOfMethodCalls();index++) {
            FMethodCall methodCall=fMolecule.getMethodCall(index);
            modifiedMethodCall=(FMethodCall)methodCall.accept(this);
            if (methodCall!=modifiedMethodCall) {
                if (modifiedMethodCalls==null) modifiedMethodCalls=fMolecule.getMethodCalls();
                modifiedMethodCalls[index]=modifiedMethodCall;
            }
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        // When no call changed, a moduleless molecule is rebuilt through replaceTerms with this
        // visitor's module and its own object, instanceOf and subClassOf. A molecule that already
        // has a module is returned as it is.
        if (modifiedMethodCalls==null) {
            Term molModule=fMolecule.getModule();
            if (molModule==null)
                return fMolecule.replaceTerms(
                    module,
                    fMolecule.getObject(),
                    fMolecule.getInstanceOf(),
                    fMolecule.getSubClassOf()
                );
            else
                return fMolecule;
        }
        else {
            Term molModule=fMolecule.getModule();
            // When calls changed, the molecule's existing module wins, and this visitor's module
            // only fills a missing one.
            if (molModule==null) molModule=module;

            // subClassOf is tested before instanceOf, so that order picks the factory method. With
            // neither set, a plain molecule is built.
            if (fMolecule.getSubClassOf()!=null)
                return KAON2Manager.factory().fmoleculeSubClassOf(
                           molModule,
                           fMolecule.getObject(),
                           fMolecule.getSubClassOf(),
                           modifiedMethodCalls)
                   ;
            else if (fMolecule.getInstanceOf()!=null)
                return KAON2Manager.factory().fmoleculeInstanceOf(
                           molModule,
                           fMolecule.getObject(),
                           fMolecule.getInstanceOf(),
                           modifiedMethodCalls);
            else
                return KAON2Manager.factory().fmolecule(
                           molModule,
                           fMolecule.getObject(),
                           modifiedMethodCalls);
        }
    }

    @Override
    public Object visit(FMethodCall fMethodCall) {
        int index;

        FMolecule modifiedResult;
        Object modifiedResults[]=null;
        // Only results for which getResultFMolecule is non-null are visited; every other result
        // keeps its place in the array.
        for (index=0;index<fMethodCall.getNumberOfResults();index++) {
            FMolecule resultFMolecule=fMethodCall.getResultFMolecule(index);
            if (resultFMolecule!=null) {
                modifiedResult=(FMolecule)resultFMolecule.accept(this);
                if (resultFMolecule!=modifiedResult) {
                    if (modifiedResults==null) {
                        // The results array is fetched only at the first changed result molecule.
                        modifiedResults=fMethodCall.getResults();
                    }
                    modifiedResults[index]=modifiedResult;
                }
            }
            if (ObfuscationFlags.stopFlag!=0) break;
        }

        // Unchanged results return the same call object, so the enclosing molecule's identity
        // check sees no change.
        if (modifiedResults==null)
            return fMethodCall;
        else
            return fMethodCall.replaceParts(
                       fMethodCall.getMethodName(),
                       null,
                       fMethodCall.getType(),
                       modifiedResults);
    }
}
