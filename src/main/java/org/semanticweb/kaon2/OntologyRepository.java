package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * The tables of an {@link AxiomAccessors}:
 * <ul>
 * <li>one table per axiom type, whose rows hold the parts of each axiom followed by the axiom;</li>
 * <li>one table per predicate of the facts (literals, and the literals F-logic molecules are made of);</li>
 * <li>the tables of the pairs of same and of different individuals, which stand for the equality and the inequality
 * predicate;</li>
 * <li>one table per kind of entity and one of terms, holding the entities and terms the ontology mentions.</li>
 * </ul>
 * The tables of the member axioms (class, object property, data property and annotation members) can be queried as
 * predicates too: the first columns hold the property or description followed by the arguments.
 * <p>
 * As a {@link RewritingFilter} the repository is a source of stored facts for the rule engine: its tables answer the
 * literals of their predicates, and it accepts a description, a property or a predicate symbol if it holds facts of it.
 */
public class OntologyRepository implements RewritingFilter {
    /** The predicate of the table of terms. */
    public static final PredicateSymbol termPredicate=new StoreSymbol(1);

    /**
     * The order matters: tableOf files an element under the first kind it is an instance of, and
     * anything matching no kind goes to the table of terms.
     */
    protected static final Class<?>[] entityTypes=new Class<?>[] {
        OWLClass.class,Datatype.class,DataProperty.class,ObjectProperty.class,AnnotationProperty.class,Individual.class,PredicateSymbol.class
    };

    protected final String ontologyURI;
    /** The tables of the axiom types. */
    protected final Map<Class<?>,SetPredicateNode> axiomNodes;
    /** The tables of the predicates of facts. */
    protected final Map<PredicateSymbol,SetPredicateNode> factNodes;
    /** Every table that can be found by its predicate. */
    protected final Map<Predicate,SetPredicateNode> nodesByPredicate;
    /**
     * Keyed by the exact classes of entityTypes; every one of them gets its own table in the
     * constructor.
     */
    protected final Map<Class<?>,PredicateSymbol> entityPredicates;
    protected final PredicateSymbol equalityPredicate;
    protected final PredicateSymbol inequalityPredicate;
    protected final PredicateSymbol classMemberPredicate;
    protected final PredicateSymbol objectPropertyMemberPredicate;
    protected final PredicateSymbol dataPropertyMemberPredicate;
    protected final PredicateSymbol annotationMemberPredicate;
    /** How many times the ontology mentions each entity and term. */
    protected final Map<Object,Integer> references;

    /**
     * The entity, term, equality and inequality tables are registered before any entity is
     * referenced, so addReference and removeReference always find the table they need.
     */
    public OntologyRepository(String ontologyURI) {
        this.ontologyURI=ontologyURI;
        axiomNodes=new LinkedHashMap<Class<?>,SetPredicateNode>();
        factNodes=new LinkedHashMap<PredicateSymbol,SetPredicateNode>();
        nodesByPredicate=new HashMap<Predicate,SetPredicateNode>();
        entityPredicates=new HashMap<Class<?>,PredicateSymbol>();
        references=new HashMap<Object,Integer>();
        // A fresh symbol per kind and per repository, so the entity tables of two repositories
        // never share a predicate.
        for (Class<?> entityType : entityTypes) {
            PredicateSymbol predicate=new StoreSymbol(1);
            entityPredicates.put(entityType,predicate);
            nodesByPredicate.put(predicate,new SetPredicateNode(predicate));
        }
        nodesByPredicate.put(termPredicate,new SetPredicateNode(termPredicate));
        equalityPredicate=new StoreSymbol(2);
        nodesByPredicate.put(equalityPredicate,new SetPredicateNode(equalityPredicate));
        inequalityPredicate=new StoreSymbol(2);
        nodesByPredicate.put(inequalityPredicate,new SetPredicateNode(inequalityPredicate));
        // A member predicate maps to the axiom table itself, not to a copy, so every member axiom
        // added there is answered under the predicate too.
        classMemberPredicate=memberPredicate(ClassMember.class,2);
        objectPropertyMemberPredicate=memberPredicate(ObjectPropertyMember.class,3);
        dataPropertyMemberPredicate=memberPredicate(DataPropertyMember.class,3);
        annotationMemberPredicate=memberPredicate(EntityAnnotation.class,3);
    }

    /**
     * Registers the table of an axiom type under a new internal predicate of the given arity; the
     * row of an axiom may have more columns than this arity.
     */
    protected PredicateSymbol memberPredicate(Class<?> axiomType,int arity) {
        PredicateSymbol predicate=new StoreSymbol(arity);
        nodesByPredicate.put(predicate,getAxiomNode(axiomType));
        return predicate;
    }

    public String getOntologyURI() {
        return ontologyURI;
    }

    /**
     * Returns the table of an axiom type, created if needed.
     */
    public synchronized SetPredicateNode getAxiomNode(Class<?> axiomType) {
        SetPredicateNode node=axiomNodes.get(axiomType);
        if (node==null) {
            // An axiom table has no predicate of its own; it is reached by its predicate only if
            // memberPredicate registered one.
            node=new SetPredicateNode(null);
            axiomNodes.put(axiomType,node);
        }
        return node;
    }

    /**
     * Returns the table of a predicate, or <code>null</code> if there is none.
     */
    public synchronized SetPredicateNode findPredicateNode(Predicate predicate) {
        // Internal tables are found first; since a StoreSymbol equals only itself and its copies,
        // they never hide a fact table of an ontology predicate.
        SetPredicateNode node=nodesByPredicate.get(predicate);
        if (node==null && predicate instanceof PredicateSymbol)
            node=factNodes.get(predicate);
        return node;
    }

    /**
     * Returns the table of a predicate, created as a table of facts if needed.
     */
    public synchronized SetPredicateNode getPredicateNode(PredicateSymbol predicate) {
        // An internal predicate returns its internal table here, so only predicates of the
        // ontology ever get a table of facts.
        SetPredicateNode node=findPredicateNode(predicate);
        if (node==null) {
            node=new SetPredicateNode(predicate);
            factNodes.put(predicate,node);
        }
        return node;
    }

    /**
     * Returns the predicate whose table holds the facts of the given predicate: the equality and the inequality
     * predicate are held in the tables of same and of different individuals, any other predicate in its own table.
     */
    public PredicateSymbol getStorePredicate(PredicateSymbol predicate) {
        if (BuiltinPredicates.equality.equals(predicate))
            return equalityPredicate;
        if (BuiltinPredicates.inequality.equals(predicate))
            return inequalityPredicate;
        return predicate;
    }

    /**
     * Returns the predicates that have a table of facts.
     */
    public synchronized Set<PredicateSymbol> getPredicateSymbols() {
        // A copy taken under the lock, so the caller can iterate while tables are added; the order
        // is that in which the tables were created.
        return new LinkedHashSet<PredicateSymbol>(factNodes.keySet());
    }

    /**
     * Returns the tables of facts.
     */
    public synchronized Collection<SetPredicateNode> getPredicateNodes() {
        return new ArrayList<SetPredicateNode>(factNodes.values());
    }

    /**
     * Returns the predicate of the table of the entities of a kind, or <code>null</code> for an unknown kind.
     */
    public PredicateSymbol getEntityPredicate(Class<? extends Entity> entityType) {
        // The lookup is by exact class, unlike tableOf: a class that only implements one of the
        // kinds gives null.
        return entityPredicates.get(entityType);
    }

    public PredicateSymbol getClassMemberPredicate() {
        return classMemberPredicate;
    }

    public PredicateSymbol getObjectPropertyMemberPredicate() {
        return objectPropertyMemberPredicate;
    }

    public PredicateSymbol getDataPropertyMemberPredicate() {
        return dataPropertyMemberPredicate;
    }

    public PredicateSymbol getAnnotationMemberPredicate() {
        return annotationMemberPredicate;
    }

    /**
     * Records that the ontology mentions an entity or a term once more.
     *
     * @return <code>true</code> if the ontology did not mention it before
     */
    public synchronized boolean addReference(Object element) {
        // The count rises on every call, but the row is added only on the first; e.g. two adds and
        // one remove leave a count of 1 and the row in place.
        Integer count=references.get(element);
        references.put(element,count==null ? 1 : count+1);
        if (count!=null)
            return false;
        nodesByPredicate.get(tableOf(element)).addRow(new Object[] { element });
        return true;
    }

    /**
     * Records that the ontology mentions an entity or a term once less.
     *
     * @return <code>true</code> if the ontology does not mention it any more
     */
    public synchronized boolean removeReference(Object element) {
        // An element that was never referenced is left alone and gives false.
        Integer count=references.get(element);
        if (count==null)
            return false;
        if (count>1) {
            references.put(element,count-1);
            return false;
        }
        // The count and the row go together, so the entity tables hold exactly the elements with a
        // positive count.
        references.remove(element);
        nodesByPredicate.get(tableOf(element)).removeRow(new Object[] { element });
        return true;
    }

    protected PredicateSymbol tableOf(Object element) {
        for (Class<?> entityType : entityTypes)
            if (entityType.isInstance(element))
                return entityPredicates.get(entityType);
        return termPredicate;
    }

    /**
     * Removes all axioms, facts, entities and terms.
     */
    public synchronized void clear() {
        // The member tables are in both axiomNodes and nodesByPredicate and are cleared twice; the
        // references are cleared with the entity tables so counts and rows stay in step.
        for (SetPredicateNode node : axiomNodes.values())
            node.clear();
        for (SetPredicateNode node : factNodes.values())
            node.clear();
        for (SetPredicateNode node : nodesByPredicate.values())
            node.clear();
        references.clear();
    }

    /**
     * Evaluates a conjunction of literals over the tables and returns the values of the given variables for each
     * answer. A literal with a module is evaluated over the module variant of its predicate; a negative literal
     * holds if no row matches it.
     *
     * @param visitor the tracer, or <code>null</code>
     * @param interruptFlag the flag that cancels the evaluation
     * @param context the binding context
     * @param literals the literals
     * @param outputVariables the variables whose values are returned
     * @param firstLiteral not used
     * @return a cursor whose rows hold the values of the output variables
     * @throws KAON2Exception if the evaluation is interrupted
     */
    public Cursor2 createPlan(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext context,Literal[] literals,Variable[] outputVariables,int firstLiteral) throws KAON2Exception {
        // The answers are all computed before the cursor is returned; firstLiteral is ignored.
        SetPredicateNode answers=new SetPredicateNode(null);
        evaluate(interruptFlag,literals,0,new HashMap<Variable,Term>(),outputVariables,answers);
        // No column is bound, so the cursor returns every answer row.
        return answers.query(visitor,context,new boolean[outputVariables.length],null);
    }

    /**
     * Evaluates a conjunction of literals over the tables for each row of an initial plan, whose columns hold the
     * values of the input variables, and returns the values of the output variables for each answer.
     *
     * @param visitor the tracer, or <code>null</code>
     * @param interruptFlag the flag that cancels the evaluation
     * @param context the binding context
     * @param literals the literals
     * @param initialPlan the cursor whose rows hold the values of the input variables
     * @param inputVariables the variables bound by the initial plan
     * @param outputVariables the variables whose values are returned
     * @param firstLiteral not used
     * @return a cursor that reads the initial plan and evaluates the literals each time it is opened; its rows hold
     *         the values of the output variables
     * @throws KAON2Exception if the evaluation is interrupted or the initial plan fails
     */
    public Cursor2 createPlan(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext context,Literal[] literals,Cursor2 initialPlan,Variable[] inputVariables,Variable[] outputVariables,int firstLiteral) throws KAON2Exception {
        final SetPredicateNode answers=new SetPredicateNode(null);
        // the input is read on each open(), since a caller may refill the initial plan and reopen this cursor
        return new InputDrivenPlan(initialPlan,answers.query(visitor,context,new boolean[outputVariables.length],null)) {
            protected void clearAnswers() {
                answers.clear();
            }

            protected void evaluate(Object[] row) throws KAON2Exception {
                Map<Variable,Term> bindings=new HashMap<Variable,Term>();
                // A row shorter than inputVariables binds only the columns it has, and a null
                // column leaves its variable free for the literals to bind.
                for (int index=0;index<inputVariables.length && index<row.length;index++)
                    if (row[index]!=null)
                        bindings.put(inputVariables[index],toConstant(row[index]));
                OntologyRepository.this.evaluate(interruptFlag,literals,0,bindings,outputVariables,answers);
            }
        };
    }

    /**
     * A depth-first nested-loop join over the literals in their given order; each answer holds the
     * output variables' values, null for one the literals never bound.
     */
    protected void evaluate(InterruptFlag interruptFlag,Literal[] literals,int literalIndex,Map<Variable,Term> bindings,Variable[] outputVariables,SetPredicateNode answers) throws KAON2Exception {
        // Checked at every step, so a long join can be cancelled between rows.
        interruptFlag.throwIfInterruptedKaon();
        if (literalIndex==literals.length) {
            Object[] answer=new Object[outputVariables.length];
            for (int index=0;index<outputVariables.length;index++)
                answer[index]=bindings.get(outputVariables[index]);
            answers.addRow(answer);
            return;
        }
        Literal literal=literals[literalIndex];
        // A literal with a module is looked up under its store literal, not under its own
        // predicate.
        if (literal.getModule()!=null && literal.getPredicate() instanceof PredicateSymbol)
            literal=PredicateUtil.toStoreLiteral(literal);
        SetPredicateNode node=findPredicateNode(literal.getPredicate());
        List<Object[]> rows;
        int arity=literal.getArity();
        // Without a table there are no rows: a positive literal then fails and a negative one
        // holds.
        if (node==null)
            rows=new ArrayList<Object[]>();
        else {
            boolean[] boundFlags=new boolean[arity];
            Object[] values=new Object[arity];
            for (int index=0;index<arity;index++) {
                // Only arguments that are ground after applying the bindings narrow the selection;
                // the others are checked by unify below.
                Term argument=literal.getArgument(index).apply(bindings);
                if (argument.isGround()) {
                    boundFlags[index]=true;
                    values[index]=argument;
                }
            }
            rows=node.select(boundFlags,values);
        }
        // Negation as failure: the literal holds if no row unifies with it, and bindings made
        // while probing are dropped with their copy.
        if (!literal.isPositive()) {
            for (Object[] row : rows)
                if (unify(literal,row,new HashMap<Variable,Term>(bindings)))
                    return;
            evaluate(interruptFlag,literals,literalIndex+1,bindings,outputVariables,answers);
            return;
        }
        for (Object[] row : rows) {
            // Each row gets its own copy, since a failed unify may leave partial bindings and the
            // rows must not see each other's.
            Map<Variable,Term> extended=new HashMap<Variable,Term>(bindings);
            if (unify(literal,row,extended))
                evaluate(interruptFlag,literals,literalIndex+1,extended,outputVariables,answers);
        }
    }

    /**
     * Only the first arity columns are compared, so a member axiom row, which ends with the axiom
     * itself, still matches its predicate.
     */
    protected static boolean unify(Literal literal,Object[] row,Map<Variable,Term> bindings) {
        if (row.length<literal.getArity())
            return false;
        for (int index=0;index<literal.getArity();index++)
            if (!unify(literal.getArgument(index),row[index],bindings))
                return false;
        return true;
    }

    /**
     * On failure the bindings may already be partly extended, so callers pass a copy they can
     * throw away.
     */
    protected static boolean unify(Term pattern,Object value,Map<Variable,Term> bindings) {
        if (pattern instanceof Variable) {
            Term bound=bindings.get(pattern);
            if (bound!=null)
                return bound.equals(value);
            // A value that is not a term cannot be bound to a variable.
            if (!(value instanceof Term))
                return false;
            bindings.put((Variable)pattern,(Term)value);
            return true;
        }
        if (pattern.isGround())
            return pattern.equals(value);
        // A non-ground pattern can only be a functional term matched argument by argument against
        // another one of the same symbol and arity.
        if (!(pattern instanceof FunctionalTerm) || !(value instanceof FunctionalTerm))
            return false;
        FunctionalTerm term=(FunctionalTerm)value;
        if (term.getArity()!=pattern.getArity() || !term.getFunctionSymbol().equals(((FunctionalTerm)pattern).getFunctionSymbol()))
            return false;
        for (int index=0;index<pattern.getArity();index++)
            if (!unify(pattern.getArgument(index),term.getArgument(index),bindings))
                return false;
        return true;
    }

    public Predicate getDescriptionPredicate() {
        return classMemberPredicate;
    }

    public Predicate getObjectPropertyPredicate() {
        return objectPropertyMemberPredicate;
    }

    public Predicate getDataPropertyPredicate() {
        return dataPropertyMemberPredicate;
    }

    public Predicate getAnnotationPropertyPredicate() {
        return annotationMemberPredicate;
    }

    /**
     * Returns the predicate of the table that holds the facts of a predicate symbol: the table of the individuals
     * holds the Herbrand universe, the tables named by {@link #getStorePredicate(PredicateSymbol)} hold the others.
     */
    public Predicate getPredicate(PredicateSymbol predicateSymbol) {
        // The Herbrand universe is answered by the table of the individuals.
        if (KAON2Manager.factory().hu().equals(predicateSymbol))
            return entityPredicates.get(Individual.class);
        return getStorePredicate(predicateSymbol);
    }

    /**
     * Tells whether the repository holds class members of the description.
     */
    public boolean acceptsDescription(Description description) {
        return holdsMembers(classMemberPredicate,description);
    }

    /**
     * Tells whether the repository holds members of the object property.
     */
    public boolean acceptsObjectProperty(ObjectProperty objectProperty) {
        return holdsMembers(objectPropertyMemberPredicate,objectProperty);
    }

    /**
     * Tells whether the repository holds annotations by the annotation property.
     */
    public boolean acceptsAnnotationProperty(AnnotationProperty annotationProperty) {
        return holdsMembers(annotationMemberPredicate,annotationProperty);
    }

    /**
     * Tells whether the repository holds members of the data property.
     */
    public boolean acceptsDataProperty(DataProperty dataProperty) {
        return holdsMembers(dataPropertyMemberPredicate,dataProperty);
    }

    /**
     * Tells whether the repository holds facts of the predicate symbol. For the equality predicate these are the
     * pairs of same individuals, so equality is accepted only where the ontology states same individuals.
     */
    public boolean acceptsPredicateSymbol(PredicateSymbol predicateSymbol) {
        // A predicate whose table exists but is empty is not accepted.
        SetPredicateNode node=findPredicateNode(getPredicate(predicateSymbol));
        return node!=null && node.size()>0;
    }

    /**
     * Tells whether two objects are the same: equal, or joined by a chain of pairs in the table of same individuals.
     */
    public boolean acceptsPair(Object startElement,Object endElement) {
        // Only stored pairs from the first to the second column are followed, from the start
        // object on.
        Constant start=toConstant(startElement);
        Constant end=toConstant(endElement);
        if (start.equals(end))
            return true;
        SetPredicateNode node=findPredicateNode(equalityPredicate);
        boolean[] boundFlags=new boolean[] { true,false };
        // Marking reached objects ends the search on cycles of same individuals.
        Set<Object> reached=new HashSet<Object>();
        List<Object> pending=new ArrayList<Object>();
        reached.add(start);
        pending.add(start);
        while (!pending.isEmpty()) {
            Object element=pending.remove(pending.size()-1);
            for (Object[] row : node.select(boundFlags,new Object[] { element,null }))
                if (reached.add(row[1])) {
                    if (end.equals(row[1]))
                        return true;
                    pending.add(row[1]);
                }
        }
        return false;
    }

    /**
     * Tells whether the member table of the given predicate holds a row whose first column is the entity.
     */
    protected boolean holdsMembers(PredicateSymbol memberPredicate,Object entity) {
        SetPredicateNode node=findPredicateNode(memberPredicate);
        // The member predicates are registered in the constructor, so their table is always found
        // here.
        return !node.select(new boolean[] { true },new Object[] { toConstant(entity) }).isEmpty();
    }

    /**
     * Returns an object as the tables hold it: a constant stays, anything else is wrapped in a constant.
     */
    protected static Constant toConstant(Object object) {
        if (object instanceof Constant)
            return (Constant)object;
        return KAON2Manager.factory().constant(object);
    }

    /**
     * Returns -1 if the repository has no table of the literal's predicate, a positive number otherwise.
     */
    public int indexOf(Literal literal) {
        // For a binary literal with a table this gives 3.
        return findPredicateNode(literal.getPredicate())==null ? -1 : literal.getArity()+1;
    }

    /**
     * Returns the query node over the table of the predicate, or <code>null</code> if there is no such table.
     */
    public PredicateMatch getPredicateTable(Predicate predicate) {
        SetPredicateNode node=findPredicateNode(predicate);
        // A new query node is made on each call; the table itself is shared.
        return node==null ? null : new TableNode(predicate,node);
    }

    public boolean isTrivial() {
        return false;
    }

    /**
     * The query node of a table: it answers the literals of the table's predicate with the rows of the table.
     */
    protected static class TableNode implements QueryNode {
        protected final Predicate predicate;
        protected final SetPredicateNode node;

        protected TableNode(Predicate predicate,SetPredicateNode node) {
            this.predicate=predicate;
            this.node=node;
        }

        public Predicate getPredicate() {
            return predicate;
        }

        /**
         * Every column of a table is indexed, so each bound argument narrows the rows.
         */
        public int estimateCost(Literal literal,boolean[] boundArguments) {
            // The number of bound arguments; e.g. bound flags true, false, true give 2.
            int count=0;
            for (boolean bound : boundArguments)
                if (bound)
                    count++;
            return count;
        }

        /**
         * The table indexes every column by itself; the rows are narrowed to those that hold one value in the
         * columns of each group of the index strategy (a variable repeated in the literal).
         */
        public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] evaluated,int[][] index) {
            // With no evaluated flags no column is bound; the array is sized by the predicate, not
            // by the literal.
            boolean[] boundFlags=(evaluated==null ? new boolean[predicate.getArity()] : evaluated);
            return new TableIterator(this,node.query(visitor,bindingContext,boundFlags,index));
        }
    }

    /**
     * Iterates over the rows of a table that match the bound columns, on behalf of the table's query node.
     */
    protected static class TableIterator implements BindingIterator {
        /**
         * Delegates everything to the table's cursor but reports the table's query node as its
         * owner.
         */
        protected final QueryNode owner;
        protected final BindingIterator rows;

        protected TableIterator(QueryNode owner,BindingIterator rows) {
            this.owner=owner;
            this.rows=rows;
        }

        public Object[] getBindings() {
            return rows.getBindings();
        }

        public QueryNode getOwner() {
            return owner;
        }

        public Object[] getRow() {
            return rows.getRow();
        }

        public void open() throws KAON2Exception {
            rows.open();
        }

        public boolean isAfterLast() throws KAON2Exception {
            return rows.isAfterLast();
        }

        public void next() throws KAON2Exception {
            rows.next();
        }

        public void close() throws KAON2Exception {
            rows.close();
        }
    }

    /**
     * A predicate of an internal table. It equals only itself and its serialized copies (a remote client sends the
     * predicates of the tables back to the server), so it never meets a predicate of the ontology.
     */
    protected static final class StoreSymbol implements PredicateSymbol,Serializable {
        /**
         * Part of the serialized form that clients send back, so it stays as long as the fields
         * do.
         */
        private static final long serialVersionUID=3386117474271003734L;
        protected static final java.security.SecureRandom identities=new java.security.SecureRandom();

        protected final int arity;
        /** A random identity, so that the symbols of different tables and of different servers differ. */
        protected final long identity;

        protected StoreSymbol(int arity) {
            this.arity=arity;
            // A random 64-bit identity; two symbols of equal arity are equal only if their
            // identities match.
            this.identity=identities.nextLong();
        }

        public boolean equals(Object that) {
            // The arity is compared too, so an identity shared by symbols of different arity still
            // keeps them apart.
            return this==that || (that instanceof StoreSymbol && identity==((StoreSymbol)that).identity && arity==((StoreSymbol)that).arity);
        }

        public int hashCode() {
            // Folds the 64-bit identity to 32 bits; e.g. 0x0000000100000002 gives 1^2=3.
            return (int)(identity^(identity>>>32));
        }

        public String getURI() {
            return "";
        }

        public int getArity() {
            return arity;
        }

        public void toString(StringBuffer result,Namespaces namespaces) {
        }

        public Object accept(KAON2Visitor visitor) {
            return visitor.visit(this);
        }
    }
}
