/*
 * Turns normalized axioms into clauses through one shared literal list. Each ConsumerSink entry
 * point clears the list, fills it with literals over variables, individuals or Skolem terms, and
 * calls emit. emit sorts a copy, counts the positive literals and passes the built clause to the
 * collector unless the clause reports itself redundant. A disjunct that is not a literal is
 * replaced by an auxiliary class name and queued in undefinedNames. defineNames then emits the
 * defining clauses of each queued description, which can queue further names. Because the literal
 * list is reused, a clause must be emitted before the next translation step clears it.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Translates normalized axioms into clauses (the structural transformation): a constraint that every
 * object is an instance of a disjunction becomes a clause over the variable x; a part of the disjunction
 * that is not a literal is replaced by an atomic class standing for it ({@link AuxiliaryConcepts}), which
 * is defined by clauses of its own. An existential restriction introduces a Skolem function, a universal
 * restriction a second variable, a number restriction equations between variables or between Skolem terms.
 * The clauses go to a {@link ClauseCollector}.
 */
public final class UnificationContext implements ConsumerSink {
    protected final TermFactory termFactory;
    protected final RuleIndex2 ruleIndex;
    protected final PropertyRegistry propertyRegistry;
    protected final TranslationState translationState;
    protected final ClauseCollector clauseCollector;
    /**
     * Remembers every description that has ever been named, so each one is queued for definition
     * once across all axioms and not once per clause.
     */
    protected final Set<Description> definedNames;
    /**
     * Used as a stack of named descriptions whose defining clauses are still to be emitted;
     * defineNames pops from the end.
     */
    protected final List<Description> undefinedNames;
    /**
     * Scratch list for the clause being built. Every translation path clears it first, so a path
     * must emit before another path runs.
     */
    protected final List<Atom> literals;
    protected final List<Clause> noPremises;

    public UnificationContext(TermFactory termFactory,RuleIndex2 ruleIndex,PropertyRegistry propertyRegistry,TranslationState translationState,ClauseCollector clauseCollector) {
        this.termFactory=termFactory;
        this.ruleIndex=ruleIndex;
        this.propertyRegistry=propertyRegistry;
        this.translationState=translationState;
        this.clauseCollector=clauseCollector;
        this.definedNames=new HashSet<Description>();
        this.undefinedNames=new ArrayList<Description>();
        this.literals=new ArrayList<Atom>();
        // The empty premise list given to every clause that emit creates.
        this.noPremises=Collections.emptyList();
    }

    // ----------------------------------------------------------------------------------------------
    // ConsumerSink

    public void addConstraints(Collection<Description> descriptions,Description description) throws KAON2Exception {
        // Copying keeps the caller's collection unchanged when the extra description is appended.
        List<Description> disjuncts=new ArrayList<Description>(descriptions);
        if (description!=null)
            disjuncts.add(description);
        literals.clear();
        // The disjuncts are translated at x (variable 0). A false result means some disjunct is
        // the top class, so the constraint always holds and no clause is emitted.
        if (addDisjuncts(disjuncts,variable(0)))
            emit(literals,false);
        // Names are defined only after the clause has been emitted, because define clears and
        // refills the shared literal list.
        defineNames();
    }

    public void addInstance(Description description,Individual individual) throws KAON2Exception {
        literals.clear();
        // The description is translated at the individual's term. Passing fact=true lets emit turn
        // a single-literal result into a fact.
        if (addDisjunct(description,individual(individual)))
            emit(literals,true);
        defineNames();
    }

    public void addInverse(ObjectProperty objectProperty,ObjectProperty inverseProperty) throws KAON2Exception {
        addInverseObjectProperties(objectProperty,inverseProperty);
    }

    public void addPropagation(UnificationTable unificationTable,ObjectProperty objectProperty,int index) throws KAON2Exception {
        int slot=predicateSlot(objectProperty);
        // The property's predicate slot is stored twice in the table entry at the given index.
        unificationTable.store(index,slot,slot);
    }

    public void addInverseObjectProperties(ObjectProperty objectProperty,ObjectProperty inverseProperty) throws KAON2Exception {
        Term2 x=variable(0);
        Term2 y=variable(1);
        // Two clauses, one for each direction: ¬P(x,y) ∨ Q(y,x) and ¬Q(x,y) ∨ P(y,x).
        emitBinary(objectProperty,x,y,inverseProperty,y,x);
        emitBinary(inverseProperty,x,y,objectProperty,y,x);
    }

    public void addSubObjectProperty(ObjectProperty subProperty,ObjectProperty superProperty) throws KAON2Exception {
        Term2 x=variable(0);
        Term2 y=variable(1);
        // The single clause ¬Sub(x,y) ∨ Super(x,y).
        emitBinary(subProperty,x,y,superProperty,x,y);
    }

    public void addSubDataProperty(DataProperty subProperty,DataProperty superProperty) throws KAON2Exception {
        Term2 x=variable(0);
        Term2 y=variable(1);
        emitBinary(subProperty,x,y,superProperty,x,y);
    }

    public void addPropertyInstance(ObjectProperty objectProperty,Individual sourceIndividual,Individual targetIndividual) throws KAON2Exception {
        literals.clear();
        // A ground positive literal. Since fact is true and the list holds one literal, emit
        // creates a fact.
        literals.add(binary(true,objectProperty,individual(sourceIndividual),individual(targetIndividual)));
        emit(literals,true);
    }

    // ----------------------------------------------------------------------------------------------
    // translation

    /**
     * Adds to {@link #literals} the literals of a disjunction at the given term; returns false where the
     * disjunction is valid, so that no clause is needed.
     */
    protected boolean addDisjuncts(Collection<Description> disjuncts,Term2 term) throws KAON2Exception {
        // The loop stops at the first disjunct that makes the clause true. The literals added so
        // far are abandoned, and the next user clears them.
        for (Description disjunct : disjuncts)
            if (!addDisjunct(disjunct,term))
                return false;
        return true;
    }

    protected boolean addDisjunct(Description description,Term2 term) throws KAON2Exception {
        // Nested unions are flattened into the same clause.
        if (description instanceof ObjectOr)
            return addDisjuncts(((ObjectOr)description).getDescriptions(),term);
        if (description instanceof OWLClass) {
            // A top-class disjunct makes the whole clause true.
            if (isThing(description))
                return false;
            literals.add(unary(true,(OWLClass)description,term));
            return true;
        }
        // A negated class becomes a negative literal. The negated top class is empty, so its
        // literal is false and is left out while the clause goes on.
        if (description instanceof ObjectNot && ((ObjectNot)description).getDescription() instanceof OWLClass) {
            OWLClass owlClass=(OWLClass)((ObjectNot)description).getDescription();
            if (!isThing(owlClass))
                literals.add(unary(false,owlClass,term));
            return true;
        }
        // Any other description is represented by a positive literal of its auxiliary name; the
        // name is defined later by defineNames.
        literals.add(unary(true,name(description),term));
        return true;
    }

    /**
     * Returns the atomic class standing for a description; it is defined when the current clause is done.
     */
    protected OWLClass name(Description description) {
        AuxiliaryConcepts name=AuxiliaryConcepts.forDescription(description);
        // add returns false for a description that is already named, so the description is queued
        // only once.
        if (definedNames.add(description))
            undefinedNames.add(description);
        return name;
    }

    /**
     * Emits the clauses saying that each named description contains the objects of its name.
     */
    protected void defineNames() throws KAON2Exception {
        while (!undefinedNames.isEmpty()) {
            // define may queue names for nested descriptions, so the loop runs until no name
            // remains queued.
            Description description=undefinedNames.remove(undefinedNames.size()-1);
            define(description);
        }
    }

    protected void define(Description description) throws KAON2Exception {
        // ¬A(x) for the auxiliary name A. This literal starts every defining clause of A.
        Atom nameLiteral=unary(false,AuxiliaryConcepts.forDescription(description),variable(0));
        Term2 x=variable(0);
        if (description instanceof ObjectAnd) {
            // Each conjunct gets its own clause ¬A(x) ∨ C(x). A top-class conjunct yields no
            // clause.
            for (Description conjunct : ((ObjectAnd)description).getDescriptions()) {
                literals.clear();
                literals.add(nameLiteral);
                if (addDisjunct(conjunct,x))
                    emit(literals,false);
            }
        }
        else if (description instanceof ObjectSome) {
            ObjectSome objectSome=(ObjectSome)description;
            // An existential restriction is the case of exactly one successor.
            defineSuccessors(nameLiteral,description,objectSome.getObjectProperty(),objectSome.getDescription(),1);
        }
        else if (description instanceof ObjectAll) {
            ObjectAll objectAll=(ObjectAll)description;
            Term2 y=variable(1);
            literals.clear();
            literals.add(nameLiteral);
            // Builds ¬A(x) ∨ ¬R(x,y) ∨ C(y), with y as the second variable.
            literals.add(property(false,objectAll.getObjectProperty(),x,y));
            if (addDisjunct(objectAll.getDescription(),y))
                emit(literals,false);
        }
        else if (description instanceof ObjectCardinality) {
            ObjectCardinality cardinality=(ObjectCardinality)description;
            // A minimum of 0 imposes nothing, so only positive minimums get successors. A
            // restriction that is both a minimum and a maximum gets both parts.
            if (cardinality.isMinimumCardinality() && cardinality.getCardinality()>0)
                defineSuccessors(nameLiteral,description,cardinality.getObjectProperty(),cardinality.getDescription(),cardinality.getCardinality());
            if (cardinality.isMaximumCardinality())
                defineAtMost(nameLiteral,cardinality.getObjectProperty(),cardinality.getDescription(),cardinality.getCardinality());
        }
        else if (description instanceof ObjectHasValue) {
            ObjectHasValue hasValue=(ObjectHasValue)description;
            literals.clear();
            literals.add(nameLiteral);
            // Builds ¬A(x) ∨ R(x,a), where a is the individual's term.
            literals.add(property(true,hasValue.getObjectProperty(),x,individual(hasValue.getIndividual())));
            emit(literals,false);
        }
        else
            throw new KAON2Exception(description.toString());
    }

    /**
     * Emits the clauses giving each object of a name the given number of distinct successors in the filler.
     */
    protected void defineSuccessors(Atom nameLiteral,Description description,ObjectPropertyExpression property,Description filler,int number) throws KAON2Exception {
        Term2 x=variable(0);
        ObjectPropertyExpression simplified=property.getSimplified();
        ObjectProperty atomic=simplified instanceof InverseObjectProperty ? (ObjectProperty)((InverseObjectProperty)simplified).getObjectProperty() : (ObjectProperty)simplified;
        translationState.getObjectPropertyIndex(atomic);
        Term2[] successors=new Term2[number];
        for (int i=0;i<number;i++) {
            List<Object> key=new ArrayList<Object>(2);
            // The key pairs the description with the position i, so the successors of one
            // restriction get distinct keys. The side passed to newSymbol depends on whether the
            // property is an inverse.
            key.add(description);
            key.add(Integer.valueOf(i));
            int slot=termFactory.newSymbol(simplified instanceof InverseObjectProperty ? Symbol.SECOND_SIDE : Symbol.FIRST_SIDE,TermFactory.FUNCTION_BLOCK,key,1);
            successors[i]=termFactory.getUnary(false,slot,x);
            literals.clear();
            literals.add(nameLiteral);
            literals.add(property(true,property,x,successors[i]));
            // Builds ¬A(x) ∨ R(x,f_i(x)), where f_i(x) is the Skolem term of position i.
            emit(literals,false);
            literals.clear();
            literals.add(nameLiteral);
            // Builds ¬A(x) ∨ C(f_i(x)). No clause is emitted when the filler is the top class.
            if (addDisjunct(filler,successors[i]))
                emit(literals,false);
        }
        for (int i=0;i<number;i++)
            for (int j=i+1;j<number;j++) {
                literals.clear();
                literals.add(nameLiteral);
                // One clause with a negative atom over each pair of successors. For 3 successors
                // the pairs are (0,1), (0,2) and (1,2), giving three clauses.
                literals.add(termFactory.makeAtom(false,successors[i],successors[j]));
                emit(literals,false);
            }
    }

    /**
     * Emits the clause saying that each object of a name has at most the given number of successors in the filler.
     */
    protected void defineAtMost(Atom nameLiteral,ObjectPropertyExpression property,Description filler,int number) throws KAON2Exception {
        Term2 x=variable(0);
        literals.clear();
        literals.add(nameLiteral);
        // Uses n+1 variables, variable(1) to variable(n+1). Among n+1 successors in the filler,
        // two must be equal.
        Term2[] successors=new Term2[number+1];
        // the complement of the top class is empty: its literal is false and is left out
        Description complement=isThing(filler) ? null : filler.getComplementNNF().getSimplified();
        for (int i=0;i<=number;i++) {
            successors[i]=variable(i+1);
            literals.add(property(false,property,x,successors[i]));
            // Each successor also gets the filler's complement. If the complement makes the clause
            // true, nothing is emitted.
            if (complement!=null && !addDisjunct(complement,successors[i]))
                return;
        }
        for (int i=0;i<=number;i++)
            for (int j=i+1;j<=number;j++)
                literals.add(termFactory.makeAtom(true,successors[i],successors[j]));
        emit(literals,false);
    }

    protected void emitBinary(Predicate first,Term2 firstArgument0,Term2 firstArgument1,Predicate second,Term2 secondArgument0,Term2 secondArgument1) {
        literals.clear();
        literals.add(binary(false,first,firstArgument0,firstArgument1));
        literals.add(binary(true,second,secondArgument0,secondArgument1));
        emit(literals,false);
    }

    /**
     * Makes a clause of the literals and hands it to the collector, unless it is valid.
     */
    protected void emit(List<Atom> clauseLiterals,boolean fact) {
        List<Atom> sorted=new ArrayList<Atom>(clauseLiterals);
        // The list is copied, so the caller's list keeps its order.
        termFactory.sort(sorted);
        int positive=0;
        for (Atom atom : sorted)
            if (atom.isPositive())
                positive++;
        Clause clause;
        // A fact is made only for a single literal; otherwise the count of positive literals
        // decides. ¬A(x) ∨ B(x) has one positive literal and becomes a literal set. defineAtMost
        // with n=2 adds three positive pair atoms, so it becomes a conjunction.
        if (fact && sorted.size()==1)
            clause=ruleIndex.createFact(noPremises,sorted,false);
        else if (positive<=1)
            clause=ruleIndex.createLiteralSet(noPremises,sorted,false);
        else
            clause=ruleIndex.createConjunction(noPremises,sorted,false);
        if (!clause.isRedundant())
            clauseCollector.accept(clause);
    }

    // ----------------------------------------------------------------------------------------------
    // terms and literals

    protected static boolean isThing(Description description) {
        return KAON2Manager.factory().thing().equals(description);
    }

    protected Term2 variable(int index) {
        // Variable indexes are offset by VARIABLE_BASE. variable(0) is x and variable(1) is y in
        // the clauses above.
        return termFactory.getVariable(TermFactory.VARIABLE_BASE+index);
    }

    protected Term2 individual(Individual individual) {
        return termFactory.getAtomic(false,termFactory.lookupSlot(Symbol.INDIVIDUAL,TermFactory.INDIVIDUAL_BLOCK,individual,0));
    }

    protected int predicateSlot(Predicate predicate) {
        return termFactory.lookupSlot(Symbol.PREDICATE,TermFactory.PREDICATE_BLOCK,predicate,predicate.getArity());
    }

    protected Atom unary(boolean positive,OWLClass owlClass,Term2 argument) {
        return termFactory.makeAtom(positive,termFactory.getUnary(false,predicateSlot(owlClass),argument));
    }

    protected Atom binary(boolean positive,Predicate predicate,Term2 argument0,Term2 argument1) {
        return termFactory.makeAtom(positive,termFactory.getBinary(false,predicateSlot(predicate),argument0,argument1));
    }

    /**
     * Makes a literal of a property expression, an inverse property swapping the arguments.
     */
    protected Atom property(boolean positive,ObjectPropertyExpression property,Term2 argument0,Term2 argument1) {
        ObjectPropertyExpression simplified=property.getSimplified();
        // An inverse swaps the arguments: Inv(R)(x,y) becomes R(y,x).
        if (simplified instanceof InverseObjectProperty)
            return binary(positive,((InverseObjectProperty)simplified).getObjectProperty(),argument1,argument0);
        return binary(positive,simplified,argument0,argument1);
    }
}
