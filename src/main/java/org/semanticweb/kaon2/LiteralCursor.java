/*
 * Answers a query in two phases: open, or getNumberOfTuples when the query is not open, evaluates
 * everything and buffers the rows in a TupleBuffer, and afterLast, next and tupleBuffer then only
 * walk that buffer. The answer buffer is null before the first evaluation and after close or
 * dispose, which makes afterLast true and next do nothing. Each evaluation builds a fresh program
 * from the current query rules, temporary changes and settings, so changes made between two opens
 * take effect on the second. areFactsConsistent reuses the same machinery, with a predicate for
 * headless rules as the query.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * A query of a local reasoner: the tuples of the distinguished variables for which the query formula follows from
 * the ontology, the temporary changes and the rules of the query.
 * <p>
 * When the query is opened, the formula becomes the body of a rule whose head holds the distinguished variables;
 * the rule is rewritten into rules whose bodies are literals ({@link OuterOntology}) and joined with the reduction
 * of the ontology. The rules are then rewritten for the materialized extensions ({@link PropertyHierarchy}), for the
 * stored facts, the constants and the equality ({@link RuleRewriter2}), optionally unfolded ({@link RuleUnfolder}),
 * adorned for the bound arguments of the query ({@link AdornedRuleRewriter}) and evaluated by a
 * {@link PredicateCursor}. The stored facts come from the repositories of the ontology and of the ontologies it
 * imports, through the {@link OntologyIndex} of the evaluation.
 * <p>
 * The answers are read once when the query is opened: without duplicates if asked for ({@link DistinctCursor}),
 * sorted if asked for, and cut to the offset and limit ({@link LimitedCursor}).
 */
public class LiteralCursor implements Query {
    protected final KnowledgeBase knowledgeBase;
    protected final EvaluationSettings settings;
    protected final Formula queryFormula;
    protected final Variable[] distinguishedVariables;
    protected final OntologyChangeEvent[] temporaryChanges;
    protected final FactFormula[] constructPattern;
    protected final RewriterContextImpl context;
    protected final InterruptFlag interruptFlag;
    protected final List<Rule> queryRules;
    /** the predicate that the rules without head derive instead, or null if they stay as they are */
    protected Predicate constraintPredicate;

    protected boolean distinct;
    protected int[] sortColumns;
    protected Comparator<Term>[] sortComparators;
    /**
     * Negative means no limit; the constructor starts it at -1.
     */
    protected int limit;
    protected int offset;

    /**
     * Holds every answer row once computed; null until evaluation and after close or dispose.
     */
    protected TupleBuffer answers;
    /**
     * One array reused for every tuple: its length is the number of distinguished variables, and
     * readTuple overwrites it on each move.
     */
    protected Term[] tupleBuffer;
    protected boolean disposed;

    public LiteralCursor(KnowledgeBase knowledgeBase,EvaluationSettings settings,Formula queryFormula,Variable[] distinguishedVariables,OntologyChangeEvent[] temporaryChanges,FactFormula[] constructPattern,RewriterContextImpl context) {
        this.knowledgeBase=knowledgeBase;
        this.settings=settings;
        this.queryFormula=queryFormula;
        // The arrays are cloned so that later changes to the caller's arrays leave the query as it
        // is; a null array becomes an empty one.
        this.distinguishedVariables=distinguishedVariables==null ? new Variable[0] : distinguishedVariables.clone();
        this.temporaryChanges=temporaryChanges==null ? new OntologyChangeEvent[0] : temporaryChanges.clone();
        this.constructPattern=constructPattern;
        this.context=context;
        this.interruptFlag=new InterruptFlag();
        this.queryRules=new ArrayList<Rule>();
        this.limit=-1;
        this.tupleBuffer=new Term[this.distinguishedVariables.length];
    }

    /**
     * Adds rules that hold only for this query, such as the rules of a query text.
     */
    public void addRules(Collection<Rule> rules) {
        // The rules are read only when the program is built, so rules added after open count from
        // the next evaluation on.
        queryRules.addAll(rules);
    }

    public void dispose() {
        // After dispose, open throws, and the buffered answers are dropped at once.
        answers=null;
        disposed=true;
    }

    public Reasoner getReasoner() {
        return settings.getReasoner();
    }

    public Formula getQueryFormula() {
        return queryFormula;
    }

    public Variable[] getDistinguishedVariables() {
        return distinguishedVariables.clone();
    }

    public FactFormula[] getConstructPattern() {
        return constructPattern==null ? null : constructPattern.clone();
    }

    public OntologyChangeEvent[] getTemporaryChanges() {
        return temporaryChanges.clone();
    }

    public void interrupt() {
        interruptFlag.interrupt();
    }

    public void setDistinct(boolean distinct) {
        this.distinct=distinct;
    }

    public void sortResults(int[] output,Comparator<Term>[] comparators) throws KAON2Exception {
        // Every column is checked before any setting changes, so a bad column leaves the earlier
        // sort settings in place; with three distinguished variables, columns 0 to 2 are allowed.
        for (int column : output)
            if (column<0 || column>=distinguishedVariables.length)
                throw new KAON2Exception("There is no column "+column+" to sort by.");
        sortColumns=output.clone();
        // A comparator array may be shorter than the columns or may hold nulls; RowComparator uses
        // TermOrder for those columns.
        sortComparators=comparators==null ? null : comparators.clone();
    }

    public void sortResults(int[] output) throws KAON2Exception {
        sortResults(output,null);
    }

    public void doNotSortResults() {
        sortColumns=null;
        sortComparators=null;
    }

    public void setLimit(int limit) {
        this.limit=limit;
    }

    public void setOffset(int offset) {
        // A negative offset counts as zero.
        this.offset=Math.max(0,offset);
    }

    public void executeStoreResults(Ontology output) throws KAON2Exception,InterruptedException {
        QueryResultWriter.storeResults(this,output);
    }

    public void open() throws KAON2Exception,InterruptedException {
        if (disposed)
            throw new KAON2Exception("The query was disposed.");
        // Clearing the flag lets a query that was interrupted earlier run again.
        interruptFlag.resume();
        // Each open evaluates the query anew and positions on the first row.
        answers=computeAnswers();
        answers.open();
        readTuple();
    }

    public int getNumberOfTuples() throws KAON2Exception {
        // When the query is not open, this evaluates it and leaves it open on the first row.
        if (answers==null)
            try {
                answers=computeAnswers();
                answers.open();
                readTuple();
            }
            catch (InterruptedException error) {
                // This method declares only KAON2Exception, so an interrupt is rethrown wrapped in
                // one.
                throw new KAON2Exception(error.getMessage(),error);
            }
        // The count is of the buffered rows after distinct, offset and limit, whatever the current
        // position.
        return answers.size();
    }

    public void close() {
        // Dropping the buffer makes afterLast true; open can evaluate again.
        answers=null;
        Arrays.fill(tupleBuffer,null);
    }

    public Term[] tupleBuffer() {
        return tupleBuffer;
    }

    public boolean afterLast() {
        return answers==null || answers.isAfterLast();
    }

    public void next() throws KAON2Exception,InterruptedException {
        // An interrupt stops the walk here even though the rows are already buffered.
        interruptFlag.checkInterrupted();
        if (answers!=null) {
            answers.next();
            readTuple();
        }
    }

    protected void readTuple() {
        // Past the last row every slot is set to null rather than keeping the old tuple.
        if (answers.isAfterLast())
            Arrays.fill(tupleBuffer,null);
        else {
            Object[] row=answers.getRow();
            for (int index=0;index<tupleBuffer.length;index++)
                tupleBuffer[index]=toTerm(row[index]);
        }
    }

    protected static Term toTerm(Object value) {
        // Terms and null pass through; any other value becomes a constant made by the factory.
        if (value==null || value instanceof Term)
            return (Term)value;
        return KAON2Manager.factory().constant(value);
    }

    // ----------------------------------------------------------------------------------------------
    // evaluation

    /**
     * Evaluates the query and returns its answers: distinct, sorted and cut as asked for.
     */
    protected TupleBuffer computeAnswers() throws KAON2Exception,InterruptedException {
        // The steps run in a fixed order, duplicates first, then sorting, then offset and limit,
        // so the limit counts distinct rows in sorted order. Example: ten distinct rows with
        // offset 2 and limit 3 give the third to fifth rows of the sorted order.
        int arity=distinguishedVariables.length;
        Cursor2 cursor=createPredicateCursor();
        if (distinct)
            cursor=new DistinctCursor(cursor);
        TupleBuffer result=new TupleBuffer(arity);
        if (sortColumns!=null) {
            // Sorting needs every row in memory; the sorted rows are put back into a TupleBuffer,
            // which then serves as the cursor.
            List<Object[]> rows=readAll(cursor,arity);
            Collections.sort(rows,new RowComparator(sortColumns,sortComparators));
            TupleBuffer sorted=new TupleBuffer(arity);
            for (Object[] row : rows)
                sorted.add(row);
            cursor=sorted;
        }
        // The cursor is wrapped only when the offset or limit can cut rows, a limit of -1 meaning
        // no limit.
        if (offset>0 || limit>=0)
            cursor=new LimitedCursor(cursor,offset,limit);
        // The final rows are copied once more into the result, which open then walks.
        for (Object[] row : readAll(cursor,arity))
            result.add(row);
        return result;
    }

    protected List<Object[]> readAll(Cursor2 cursor,int arity) throws KAON2Exception,InterruptedException {
        // The row array is fetched once before the loop, so the cursor must refill that same array
        // on each next; each row is copied, and only its first arity columns, because the array is
        // reused.
        List<Object[]> rows=new ArrayList<Object[]>();
        cursor.open();
        try {
            Object[] row=cursor.getRow();
            while (!cursor.isAfterLast()) {
                // Checks for an interrupt before each row, so a long read can be stopped.
                interruptFlag.checkInterrupted();
                Object[] copy=new Object[arity];
                System.arraycopy(row,0,copy,0,arity);
                rows.add(copy);
                cursor.next();
            }
        }
        finally {
            // The cursor is closed even when reading fails or is interrupted.
            cursor.close();
        }
        return rows;
    }

    /**
     * Builds the program of the query and the cursor that evaluates it.
     */
    protected PredicateCursor createPredicateCursor() throws KAON2Exception,InterruptedException {
        // The query's own rules are rewritten first because replaceDescriptions collects axioms
        // that getOntologyRules then adds to the reduction of the ontology.
        int arity=distinguishedVariables.length;
        QueryPredicate queryPredicate=new QueryPredicate(arity);
        List<Axiom> queryAxioms=new ArrayList<Axiom>();
        // The query rule has the query predicate over the distinguished variables as its head and
        // the query formula as its body: for variables x and y and formula F it is
        // QueryPredicate(x,y) :- F.
        queryAxioms.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,queryPredicate,distinguishedVariables),new Formula[] { queryFormula }));
        queryAxioms.addAll(queryRules);
        queryAxioms.addAll(getTemporaryFacts());
        List<Rule> ownRules=new ArrayList<Rule>();
        List<Axiom> descriptionAxioms=new ArrayList<Axiom>();
        // Axioms of the rewriting that are not rules are dropped; each rule first gets its typed
        // properties, then the store form of predicates with a module, and then loses its complex
        // descriptions.
        for (Axiom axiom : new OuterOntology().rewrite(context,queryAxioms))
            if (axiom instanceof Rule)
                ownRules.add(replaceDescriptions(toStoreRule(resolveUntypedPredicates((Rule)axiom)),descriptionAxioms));
        // The rules of the ontology come first in the collection, followed by the query's own.
        Collection<Rule> rules=new ArrayList<Rule>(getOntologyRules(descriptionAxioms));
        rules.addAll(ownRules);
        PropertyHierarchy propertyHierarchy=settings.getPropertyHierarchy();
        rules=propertyHierarchy.rewrite(context,rules);

        OntologyIndex ontologyIndex=new OntologyIndex(new EquivalenceClasses(),new QueryOptions(),settings);
        // The knowledge base's parameters are put over the ontology's, so a key set in both takes
        // the knowledge base's value.
        Map<String,Object> parameters=new HashMap<String,Object>(knowledgeBase.getOntology().getParameters());
        parameters.putAll(knowledgeBase.getParameters());
        DatabaseMapping.install(ontologyIndex,parameters);
        ontologyIndex.putRegistry(null,propertyHierarchy);
        RewritingFilter[] filters=getRewritingFilters();
        for (RewritingFilter filter : filters)
            ontologyIndex.addSource(filter);
        // The computed predicates start with no rules and know the repositories and the
        // individuals that the rules mention.
        RuleEvaluator2 computedPredicates=new RuleEvaluator2(Collections.<Rule>emptyList(),filters,getIndividuals(rules));
        ontologyIndex.addSource(computedPredicates);

        Set<Predicate> excludedPredicates=new HashSet<Predicate>();
        // The query predicate, and the constraint predicate where there is one, are passed to the
        // rule rewriter as excluded predicates.
        excludedPredicates.add(queryPredicate);
        if (constraintPredicate!=null)
            excludedPredicates.add(constraintPredicate);
        RuleRewriter2 ruleRewriter=new RuleRewriter2(ontologyIndex,excludedPredicates,computedPredicates,propertyHierarchy,filters);
        rules=ruleRewriter.rewrite(context,rules);
        rules=withoutTautologies(rules);
        // Heads are given to headless rules only after rewriting, so the headless rules as the
        // rewriting leaves them get the constraint head.
        if (constraintPredicate!=null)
            rules=deriveViolations(rules);
        // The facts of constants that the rewriter gathered are registered only when it gathered
        // any.
        if (ruleRewriter.getConstantFacts()!=null)
            ontologyIndex.putRegistry(null,ruleRewriter.getConstantFacts());
        if (settings.unfoldRules)
            rules=new RuleUnfolder().rewrite(context,rules);
        // The array starts all false and is passed to both the adorning rewriter and the cursor.
        boolean[] adornment=new boolean[arity];
        if (settings.adornRules)
            rules=new AdornedRuleRewriter(ontologyIndex,new RuleJoinPlanner(),queryPredicate,adornment).rewrite(interruptFlag,rules);
        return new PredicateCursor(settings.visitor,interruptFlag,ontologyIndex,new TupleComparator(),rules,queryPredicate,adornment,null);
    }

    /**
     * Drops the rules that derive nothing new, such as copy rules whose head is their body.
     */
    protected static Collection<Rule> withoutTautologies(Collection<Rule> rules) {
        // The LinkedHashSet also drops duplicate rules, keeping the first of each and the original
        // order.
        Set<Rule> result=new LinkedHashSet<Rule>();
        for (Rule rule : rules)
            if (!rule.isTautology())
                result.add(rule);
        return result;
    }

    /**
     * Gives the rules without head the constraint predicate as their head.
     */
    protected Collection<Rule> deriveViolations(Collection<Rule> rules) {
        List<Rule> result=new ArrayList<Rule>();
        // The head is the constraint predicate with no arguments; for example, the rule :- C(x),
        // D(x) becomes violation :- C(x), D(x), while rules with a head are kept as they are.
        Formula[] head=new Formula[] { KAON2Manager.factory().literal(true,constraintPredicate) };
        for (Rule rule : rules)
            result.add(rule.getHeadLength()==0 ? rule.replaceHeadOrBody(head,null) : rule);
        return result;
    }

    /**
     * Tells whether the facts of the ontology satisfy the rules without head of its reduction, that is, whether the
     * ontology has a model once its terminology is known to have one.
     */
    public static boolean areFactsConsistent(KnowledgeBase knowledgeBase,EvaluationSettings settings) throws KAON2Exception,InterruptedException {
        // The query asks only for the zero-ary violation predicate, so having no answer means that
        // no headless rule fires on the facts.
        QueryPredicate violation=new QueryPredicate(0);
        LiteralCursor cursor=new LiteralCursor(knowledgeBase,settings,KAON2Manager.factory().literal(true,violation),new Variable[0],null,null,knowledgeBase.getContext());
        // Setting the field makes createPredicateCursor give the headless rules this predicate as
        // their head.
        cursor.constraintPredicate=violation;
        try {
            cursor.open();
            return cursor.afterLast();
        }
        finally {
            // The cursor is disposed even when evaluation fails.
            cursor.dispose();
        }
    }

    /**
     * Replaces each complex description used as a predicate by its auxiliary class, as the reduction of the ontology
     * names it, and adds the axiom that relates the two: the description is subsumed by the auxiliary class where
     * it is used in the body, and subsumes it where it is used in the head.
     */
    protected static Rule replaceDescriptions(Rule rule,List<Axiom> axioms) {
        // Head and body are handled in one loop, part 0 being the head and part 1 the body, and
        // named classes are left as they are. Example: a body literal (some R.C)(x) becomes Aux(x)
        // with the axiom that some R.C is a subclass of Aux, so members of the description are
        // found through Aux; in the head the axiom is reversed, so deriving Aux yields the
        // description.
        Formula[] head=rule.getHeadFormulae();
        Formula[] body=rule.getBodyFormulae();
        boolean changed=false;
        for (int part=0;part<2;part++) {
            Formula[] formulas=part==0 ? head : body;
            for (int index=0;index<formulas.length;index++)
                if (formulas[index] instanceof Literal) {
                    Literal literal=(Literal)formulas[index];
                    Predicate predicate=literal.getPredicate();
                    if (predicate instanceof Description && !(predicate instanceof OWLClass)) {
                        Description description=(Description)predicate;
                        AuxiliaryConcepts auxiliaryConcept=AuxiliaryConcepts.forDescription(description);
                        formulas[index]=literal.replacePredicate(auxiliaryConcept);
                        axioms.add(part==0 ? KAON2Manager.factory().subClassOf(auxiliaryConcept,description) : KAON2Manager.factory().subClassOf(description,auxiliaryConcept));
                        changed=true;
                    }
                }
        }
        // A rule in which nothing was replaced is returned as the same object.
        return changed ? rule.replaceHeadOrBody(head,body) : rule;
    }

    /**
     * Returns the reduction of the ontology; where the temporary changes add or remove axioms other than facts, or
     * where the query needs axioms of its own, the reduction of the ontology with these changes.
     */
    protected Collection<Rule> getOntologyRules(List<Axiom> additionalAxioms) throws KAON2Exception,InterruptedException {
        ReasonerImpl reasoner=settings.getReasonerImpl();
        // The axioms collected by replaceDescriptions are treated as temporary additions.
        List<Axiom> added=new ArrayList<Axiom>(additionalAxioms);
        List<Axiom> removed=new ArrayList<Axiom>();
        for (OntologyChangeEvent change : temporaryChanges) {
            Axiom axiom=change.getAxiom();
            // Declarations and annotations are ignored.
            if (KnowledgeBase.isSkippedAxiom(axiom))
                continue;
            boolean addition=change.getChangeType()==OntologyChangeEvent.ChangeType.ADD;
            // Facts may only be added here; the fact itself enters the program as a rule through
            // getTemporaryFacts, and only a membership in a complex class also needs an axiom
            // linking its auxiliary class to the description.
            if (KnowledgeBase.isFact(axiom)) {
                if (!addition)
                    throw new KAON2Exception("A fact cannot be removed temporarily: "+axiom);
                if (axiom instanceof ClassMember && !(((ClassMember)axiom).getDescription() instanceof OWLClass)) {
                    Description description=((ClassMember)axiom).getDescription();
                    added.add(KAON2Manager.factory().subClassOf(AuxiliaryConcepts.forDescription(description),description));
                }
            }
            else if (addition)
                added.add(axiom);
            else
                removed.add(axiom);
        }
        // With no change to the axioms, the reduction that the reasoner provides for the ontology
        // is used.
        if (added.isEmpty() && removed.isEmpty())
            return reasoner.getReductionToDisjunctiveDatalog(false,false,false,false);
        // The knowledge base is locked while its axioms are read and the changed set is reduced;
        // removals go before additions, so an axiom that is both added and removed stays in.
        synchronized (knowledgeBase) {
            Set<Axiom> axioms=new LinkedHashSet<Axiom>(reasoner.getAxioms());
            axioms.removeAll(removed);
            axioms.addAll(added);
            return reasoner.reduce(axioms);
        }
    }

    /**
     * Returns the facts added by the temporary changes as rules without body.
     */
    protected List<Rule> getTemporaryFacts() {
        List<Rule> facts=new ArrayList<Rule>();
        // Only added facts become rules; removing a fact makes getOntologyRules throw when the
        // program is built.
        for (OntologyChangeEvent change : temporaryChanges)
            if (change.getChangeType()==OntologyChangeEvent.ChangeType.ADD && KnowledgeBase.isFact(change.getAxiom()))
                facts.addAll(toRules(change.getAxiom()));
        return facts;
    }

    /**
     * Returns the rules without body that state a fact.
     */
    public static List<Rule> toRules(Axiom fact) {
        KAON2Factory factory=KAON2Manager.factory();
        Formula[] noBody=new Formula[0];
        List<Rule> rules=new ArrayList<Rule>();
        if (fact instanceof ClassMember) {
            ClassMember member=(ClassMember)fact;
            Description description=member.getDescription();
            // A membership in a complex description is stated on its auxiliary class, matching the
            // axiom that getOntologyRules adds.
            Predicate predicate=description instanceof OWLClass ? description : AuxiliaryConcepts.forDescription(description);
            rules.add(factory.rule(factory.literal(true,predicate,member.getIndividual()),noBody));
        }
        else if (fact instanceof ObjectPropertyMember) {
            ObjectPropertyMember member=(ObjectPropertyMember)fact;
            ObjectPropertyExpression property=member.getObjectProperty().getSimplified();
            // An inverse property is stated on the named property with the individuals swapped, so
            // a fact inv(R)(a,b) becomes R(b,a).
            if (property instanceof InverseObjectProperty)
                rules.add(factory.rule(factory.literal(true,((InverseObjectProperty)property).getObjectProperty(),member.getTargetIndividual(),member.getSourceIndividual()),noBody));
            else
                rules.add(factory.rule(factory.literal(true,property,member.getSourceIndividual(),member.getTargetIndividual()),noBody));
        }
        else if (fact instanceof DataPropertyMember) {
            DataPropertyMember member=(DataPropertyMember)fact;
            rules.add(factory.rule(factory.literal(true,member.getDataProperty(),member.getSourceIndividual(),member.getTargetValue()),noBody));
        }
        else if (fact instanceof SameIndividual) {
            Individual[] individuals=((SameIndividual)fact).getIndividuals().toArray(new Individual[0]);
            // Equality is chained over neighbours: individuals a, b and c give a=b and b=c, that
            // is n-1 facts for n individuals.
            for (int index=0;index+1<individuals.length;index++)
                rules.add(factory.rule(factory.literal(true,factory.equal(),individuals[index],individuals[index+1]),noBody));
        }
        else if (fact instanceof DifferentIndividuals) {
            Individual[] individuals=((DifferentIndividuals)fact).getIndividuals().toArray(new Individual[0]);
            // Inequality is stated for every pair: a, b and c give a!=b, a!=c and b!=c, that is
            // n(n-1)/2 facts.
            for (int first=0;first<individuals.length;first++)
                for (int second=first+1;second<individuals.length;second++)
                    rules.add(factory.rule(factory.literal(true,factory.notEqual(),individuals[first],individuals[second]),noBody));
        }
        // Negative property members give no rules and an empty list.
        return rules;
    }

    /**
     * Returns the repositories of the stored facts of the ontology and of the ontologies it imports.
     */
    protected RewritingFilter[] getRewritingFilters() throws KAON2Exception {
        List<RewritingFilter> filters=new ArrayList<RewritingFilter>();
        Ontology ontology=knowledgeBase.getOntology();
        // Only an Ontology2 has repositories; any other ontology gives an empty array.
        if (ontology instanceof Ontology2) {
            Ontology2[] partitions=((Ontology2)ontology).getPartitions();
            // Without partitions, the ontology itself is the one partition.
            if (partitions==null)
                partitions=new Ontology2[] { (Ontology2)ontology };
            for (Ontology2 partition : partitions) {
                RewritingFilter filter=partition.getDataStore().getRepository();
                // A repository shared by several partitions is listed once, and a partition
                // without one adds nothing.
                if (filter!=null && !filters.contains(filter))
                    filters.add(filter);
            }
        }
        return filters.toArray(new RewritingFilter[filters.size()]);
    }

    /**
     * Returns the individuals the rules mention.
     */
    protected static Individual[] getIndividuals(Collection<Rule> rules) {
        // The set keeps each individual once, in the order first met, with the head before the
        // body in each rule.
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        for (Rule rule : rules) {
            for (int index=0;index<rule.getHeadLength();index++)
                collectIndividuals(rule.getHeadLiteral(index),individuals);
            for (int index=0;index<rule.getBodyLength();index++)
                collectIndividuals(rule.getBodyLiteral(index),individuals);
        }
        return individuals.toArray(new Individual[individuals.size()]);
    }

    protected static void collectIndividuals(Literal literal,Set<Individual> individuals) {
        for (int index=0;index<literal.getArity();index++) {
            Term argument=literal.getArgument(index);
            if (argument instanceof Individual)
                individuals.add((Individual)argument);
        }
    }

    /**
     * Replaces the predicates that a query text names only by their URI by the object or data property of the
     * ontology with that URI; a predicate that names no property of the ontology stays as it is.
     */
    protected Rule resolveUntypedPredicates(Rule rule) throws KAON2Exception {
        Formula[] head=rule.getHeadFormulae();
        Formula[] body=rule.getBodyFormulae();
        boolean changed=false;
        for (Formula[] formulas : new Formula[][] { head,body })
            for (int index=0;index<formulas.length;index++)
                if (formulas[index] instanceof Literal && ((Literal)formulas[index]).getPredicate() instanceof Query.UntypedPredicate) {
                    Literal literal=(Literal)formulas[index];
                    Predicate predicate=resolveUntypedPredicate((Query.UntypedPredicate)literal.getPredicate());
                    if (predicate!=literal.getPredicate()) {
                        // The literal is rebuilt with the same module, polarity and arguments;
                        // only the predicate changes.
                        formulas[index]=KAON2Manager.factory().literal(literal.getModule(),literal.isPositive(),predicate,literal.getArguments());
                        changed=true;
                    }
                }
        return changed ? rule.replaceHeadOrBody(head,body) : rule;
    }

    protected Predicate resolveUntypedPredicate(Query.UntypedPredicate predicate) throws KAON2Exception {
        // Only binary predicates can name a property; an object property with the URI wins over a
        // data property with the same URI.
        if (predicate.getArity()==2) {
            Ontology ontology=knowledgeBase.getOntology();
            ObjectProperty objectProperty=KAON2Manager.factory().objectProperty(predicate.getURI());
            if (ontology.containsEntity(objectProperty,true))
                return objectProperty;
            DataProperty dataProperty=KAON2Manager.factory().dataProperty(predicate.getURI());
            if (ontology.containsEntity(dataProperty,true))
                return dataProperty;
        }
        return predicate;
    }

    /**
     * Puts the literals with a module over the module variants of their predicates, as the store keeps them.
     */
    protected static Rule toStoreRule(Rule rule) {
        // The head and body arrays are fetched only when a literal with a module is found in them;
        // a part that stays null is passed as null to replaceHeadOrBody, as deriveViolations does
        // for the body.
        Formula[] head=null;
        for (int index=0;index<rule.getHeadLength();index++) {
            Formula formula=rule.getHeadFormula(index);
            if (formula instanceof Literal && ((Literal)formula).getModule()!=null) {
                if (head==null)
                    head=rule.getHeadFormulae();
                head[index]=toStoreLiteral((Literal)formula);
            }
        }
        Formula[] body=null;
        for (int index=0;index<rule.getBodyLength();index++) {
            Formula formula=rule.getBodyFormula(index);
            if (formula instanceof Literal && ((Literal)formula).getModule()!=null) {
                if (body==null)
                    body=rule.getBodyFormulae();
                body[index]=toStoreLiteral((Literal)formula);
            }
        }
        return head==null && body==null ? rule : rule.replaceHeadOrBody(head,body);
    }

    protected static Literal toStoreLiteral(Literal literal) {
        Predicate predicate=literal.getPredicate();
        // An entity predicate is first turned into a predicate symbol with its URI and arity, so
        // that the store conversion also applies to it.
        if (!(predicate instanceof PredicateSymbol) && predicate instanceof Entity) {
            PredicateSymbol symbol=KAON2Manager.factory().predicateSymbol(((Entity)predicate).getURI(),predicate.getArity());
            literal=KAON2Manager.factory().literal(literal.getModule(),literal.isPositive(),symbol,literal.getArguments());
        }
        if (literal.getPredicate() instanceof PredicateSymbol)
            return PredicateUtil.toStoreLiteral(literal);
        return literal;
    }

    /**
     * The head predicate of the rule of a query. It equals only itself.
     */
    protected static final class QueryPredicate implements Predicate {
        protected final int arity;

        protected QueryPredicate(int arity) {
            this.arity=arity;
        }

        public int getArity() {
            return arity;
        }

        public void toString(StringBuffer result,Namespaces namespaces) {
            // Every query predicate prints the same name, so two of them cannot be told apart in
            // text.
            result.append(QueryPredicate.class.getSimpleName());
        }

        public String toString() {
            StringBuffer buffer=new StringBuffer();
            toString(buffer,Namespaces.INSTANCE);
            return buffer.toString();
        }

        /**
         * The visitors have no method for this kind of predicate.
         */
        public Object accept(KAON2Visitor visitor) {
            return null;
        }
    }

    /**
     * Orders rows by the given columns, each with its comparator or the order of terms.
     */
    protected static final class RowComparator implements Comparator<Object[]> {
        protected final int[] columns;
        protected final Comparator<Term>[] comparators;

        protected RowComparator(int[] columns,Comparator<Term>[] comparators) {
            this.columns=columns;
            this.comparators=comparators;
        }

        public int compare(Object[] first,Object[] second) {
            // Columns are compared in the order given and the first difference decides: with
            // columns {2,0}, rows tied in column 2 are ordered by column 0.
            for (int index=0;index<columns.length;index++) {
                Term firstTerm=toTerm(first[columns[index]]);
                Term secondTerm=toTerm(second[columns[index]]);
                // A missing or null comparator for a column falls back to TermOrder.
                Comparator<Term> comparator=comparators!=null && index<comparators.length && comparators[index]!=null ? comparators[index] : TermOrder.INSTANCE;
                int result=comparator.compare(firstTerm,secondTerm);
                if (result!=0)
                    return result;
            }
            return 0;
        }
    }

    /**
     * The order of terms: missing values first, then individuals by URI, then constants by value (numbers by their
     * numeric value, values of one comparable kind by their natural order, other values by their text), then other
     * terms by their text.
     */
    public static final class TermOrder implements Comparator<Term> {
        public static final TermOrder INSTANCE=new TermOrder();

        @SuppressWarnings({ "unchecked","rawtypes" })
        public int compare(Term first,Term second) {
            int firstKind=kindOf(first);
            int secondKind=kindOf(second);
            // Different kinds are ordered by kind number: null before individuals, individuals
            // before constants, and constants before other terms.
            if (firstKind!=secondKind)
                return firstKind-secondKind;
            switch (firstKind) {
            case 0:
                return 0;
            case 1:
                return ((Individual)first).getURI().compareTo(((Individual)second).getURI());
            case 2:
                Object firstValue=((Constant)first).getValue();
                Object secondValue=((Constant)second).getValue();
                // A constant without a value sorts before one with a value, and two without a
                // value are equal.
                if (firstValue==null || secondValue==null)
                    return (firstValue==null ? 0 : 1)-(secondValue==null ? 0 : 1);
                if (firstValue instanceof Number && secondValue instanceof Number) {
                    // Numbers compare as doubles; when these are equal the text decides, so
                    // Integer 2 sorts before Double 2.0 because "2" is a prefix of "2.0".
                    int result=Double.compare(((Number)firstValue).doubleValue(),((Number)secondValue).doubleValue());
                    if (result!=0)
                        return result;
                }
                else if (firstValue instanceof Comparable && firstValue.getClass()==secondValue.getClass())
                    return ((Comparable)firstValue).compareTo(secondValue);
                // Values of different classes, other than two numbers, or values that are not
                // comparable fall back to their text, so a number and a string compare as strings.
                return firstValue.toString().compareTo(secondValue.toString());
            default:
                // Terms of the fourth kind compare by their text.
                return first.toString().compareTo(second.toString());
            }
        }

        protected static int kindOf(Term term) {
            if (term==null)
                return 0;
            if (term instanceof Individual)
                return 1;
            if (term instanceof Constant)
                return 2;
            return 3;
        }
    }
}
