package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Compiles a rule into an operator: a cursor over the matches of the body (a chain of joins, filters for literals
 * under default negation and for equalities), and the derivation of the head. A rule with one head literal and no
 * body tuple with a condition becomes a {@link RuleRunner}; any other rule a {@link RuleBodyEvaluator}, which
 * derives ground disjunctions.
 * <p>
 * The columns of the body cursor are the variables in the order the joins bind them; a body literal over a predicate
 * with extra columns adds the two columns of its condition.
 */
public class RuleOperatorBuilder {

    protected final RuleVisitor visitor;
    protected final InterruptFlag context;
    protected final BindingContext bindingContext;
    protected final PredicateTableResolver dependency;
    protected final Bound[] wildcards;
    protected final Stratum stratum;
    protected final TableCache tableCache;
    protected final OntologyIndex ontologyIndex;
    protected final TupleComparator comparator;
    protected final EquivalenceClasses equivalenceClasses;
    protected final QueryOptions queryOptions;

    /**
     * @param wildcards for each predicate index, the relation the derived tuples of the predicate go to
     * @param equivalenceClasses the equivalence classes of the equality, or <code>null</code> if the program does
     *     not derive equalities
     */
    public RuleOperatorBuilder(RuleVisitor visitor,InterruptFlag context,BindingContext bindingContext,PredicateTableResolver dependency,Bound[] wildcards,Stratum stratum,TableCache tableCache,OntologyIndex ontologyIndex,TupleComparator comparator,EquivalenceClasses equivalenceClasses,QueryOptions queryOptions) {
        this.visitor=visitor;
        this.context=context;
        this.bindingContext=bindingContext;
        this.dependency=dependency;
        this.wildcards=wildcards;
        this.stratum=stratum;
        this.tableCache=tableCache;
        this.ontologyIndex=ontologyIndex;
        this.comparator=comparator;
        this.equivalenceClasses=equivalenceClasses;
        this.queryOptions=queryOptions;
    }

    /**
     * Compiles the rule.
     */
    public Listener build(Rule rule) throws KAON2Exception {
        // Predicate indexes from this source select the relation in wildcards.
        PredicateIndex plan=tableCache.getSource();
        List<Variable> columns=new ArrayList<Variable>();
        List<int[]> conditionColumns=new ArrayList<int[]>();
        Cursor2 cursor=compileBody(rule,columns,conditionColumns);
        int[][] indexMap=conditionColumns.toArray(new int[conditionColumns.size()][]);
        // One head literal and no condition columns: a RuleRunner writes directly to the head
        // relation.
        if (rule.getHeadLength()==1 && indexMap.length==0) {
            Literal head=rule.getHeadLiteral(0);
            Bound target=wildcards[plan.indexOf(head.getPredicate())];
            // The relation of the head predicate must be an AbstractLiteralNode.
            boolean extraColumns=((AbstractLiteralNode)target).hasExtraColumns();
            LiteralBinding binding=LiteralBinding.create(head,columns,queryOptions,extraColumns,plan);
            return RuleRunner.create(visitor,rule,target,binding,cursor);
        }
        LiteralBinding[] binders=new LiteralBinding[rule.getHeadLength()];
        for (int index=0;index<binders.length;index++)
            binders[index]=LiteralBinding.create(rule.getHeadLiteral(index),columns,queryOptions,false,plan);
        return RuleBodyEvaluator.create(visitor,bindingContext,rule,dependency,wildcards,stratum,tableCache,comparator,binders,cursor,indexMap);
    }

    /**
     * Selects the relation a body literal is evaluated over.
     *
     * @param pos the position of the literal in the rule body
     */
    protected PredicateMatch selectEvaluator(Literal literal,int pos,OntologyIndex compilationContext) throws KAON2Exception {
        return compilationContext.match(literal.getPredicate());
    }

    /**
     * Builds the cursor over the matches of the rule body. Positive literals are joined, the one with the most
     * bound arguments first; a literal under default negation and an (in)equality are checked as soon as their
     * arguments are bound.
     *
     * @param columns receives the variable of each column of the cursor (<code>null</code> for a condition column)
     * @param conditionColumns receives the pair of columns of the condition of each body literal that has one
     */
    protected Cursor2 compileBody(Rule rule,List<Variable> columns,List<int[]> conditionColumns) throws KAON2Exception {
        int bodyLength=rule.getBodyLength();
        boolean[] done=new boolean[bodyLength];
        // One empty tuple is the identity of a join, so the first join yields exactly the matches
        // of its literal.
        TupleBuffer start=new TupleBuffer(0);
        start.add(new Object[0]);
        Cursor2 cursor=start;
        // Once set, the body is treated as having no matches. Remaining literals only add columns,
        // and the result is an empty cursor of that width.
        boolean empty=false;
        int remaining=bodyLength;
        while (remaining>0) {
            // the checks whose arguments are bound
            boolean progress=false;
            // Checks go in as soon as their arguments are bound, to cut intermediate rows early.
            for (int pos=0;pos<bodyLength;pos++)
                if (!done[pos] && isCheck(rule.getBodyLiteral(pos)) && isReady(rule.getBodyLiteral(pos),columns)) {
                    if (!empty)
                        cursor=addCheck(cursor,rule.getBodyLiteral(pos),pos,columns);
                    else
                        addColumns(rule.getBodyLiteral(pos),columns);
                    done[pos]=true;
                    remaining--;
                    progress=true;
                }
            // the join with the positive literal with most bound arguments; a literal its relation cannot evaluate
            // yet (a built-in before its inputs are bound) only when no other literal is left
            int best=-1;
            // Starts below every value so that a literal is chosen even after the penalty.
            int bestBound=Integer.MIN_VALUE;
            for (int pos=0;pos<bodyLength;pos++)
                if (!done[pos] && !isCheck(rule.getBodyLiteral(pos))) {
                    int bound=countBound(rule.getBodyLiteral(pos),columns);
                    if (!isEvaluable(rule.getBodyLiteral(pos),pos,columns))
                        bound-=rule.getBodyLiteral(pos).getArity()+1;
                    if (bound>bestBound) {
                        best=pos;
                        bestBound=bound;
                    }
                }
            if (best!=-1) {
                Literal literal=rule.getBodyLiteral(best);
                PredicateMatch match=selectEvaluator(literal,best,ontologyIndex);
                // a predicate mapped to a database table: its resolver joins the rows so far with the table in SQL
                if (!empty && match instanceof PredicateDescriptor) {
                    // The input columns are captured before the literal's variables are appended,
                    // so the plan gets both the old and the new column lists.
                    Variable[] input=columns.toArray(new Variable[columns.size()]);
                    addColumns(literal,columns);
                    cursor=((PredicateDescriptor)match).getOwner().createPlan(visitor,context,bindingContext,new Literal[] { literal },cursor,input,columns.toArray(new Variable[columns.size()]),0);
                }
                else
                if (empty || !(match instanceof QueryNode)) {
                    empty=true;
                    addColumns(literal,columns);
                }
                else
                    cursor=addJoin(cursor,literal,(QueryNode)match,columns,conditionColumns);
                done[best]=true;
                remaining--;
            }
            else if (!progress && remaining>0)
                throw new KAON2Exception("The rule is not safe: "+rule);
        }
        if (empty)
            return new ObjectArrayCursor(columns.size());
        return cursor;
    }

    /**
     * @return <code>true</code> for a literal that only checks bound arguments (or binds one argument by equality)
     */
    protected boolean isCheck(Literal literal) {
        // Every equality literal counts as a check, negated or not, as does every literal under
        // default negation.
        return !literal.isPositive() || PredicateRegistry.EQUALITY.equals(literal.getPredicate());
    }

    protected boolean isReady(Literal literal,List<Variable> columns) {
        int unbound=0;
        for (int index=0;index<literal.getArity();index++) {
            Variable variable=literal.getArgumentVariable(index);
            if (variable!=null && !columns.contains(variable))
                unbound++;
        }
        // A positive equality may bind one side itself; any other check needs all its variables
        // bound.
        if (literal.isPositive() && PredicateRegistry.EQUALITY.equals(literal.getPredicate()))
            return unbound<=1;
        return unbound==0;
    }

    /**
     * @return <code>false</code> if the relation of the literal rates it below 0 with the arguments bound so far
     */
    protected boolean isEvaluable(Literal literal,int pos,List<Variable> columns) throws KAON2Exception {
        PredicateMatch match=selectEvaluator(literal,pos,ontologyIndex);
        if (match==null)
            return true;
        boolean[] bound=new boolean[literal.getArity()];
        for (int index=0;index<bound.length;index++) {
            Variable variable=literal.getArgumentVariable(index);
            bound[index]=variable==null || columns.contains(variable);
        }
        // A negative estimate means the relation cannot evaluate the literal with these arguments
        // bound; with no relation the literal counts as evaluable.
        return match.estimateCost(literal,bound)>=0;
    }

    protected int countBound(Literal literal,List<Variable> columns) {
        int bound=0;
        for (int index=0;index<literal.getArity();index++) {
            Variable variable=literal.getArgumentVariable(index);
            if (variable==null || columns.contains(variable))
                bound++;
        }
        return bound;
    }

    /**
     * Adds the variables of a literal as columns, for a body that has no matches.
     */
    protected void addColumns(Literal literal,List<Variable> columns) {
        for (int index=0;index<literal.getArity();index++) {
            Variable variable=literal.getArgumentVariable(index);
            if (variable!=null && !columns.contains(variable))
                columns.add(variable);
        }
    }

    protected Object constant(Term term) {
        return equivalenceClasses==null ? term : equivalenceClasses.representative(term);
    }

    /**
     * Joins the cursor with the relation of a positive literal.
     */
    protected Cursor2 addJoin(Cursor2 input,Literal literal,QueryNode node,List<Variable> columns,List<int[]> conditionColumns) throws KAON2Exception {
        int arity=literal.getArity();
        int[] constantColumns=new int[arity];
        // Constant columns are appended before inputWidth is read, so they count as input columns.
        input=addConstants(input,literal,columns,constantColumns);
        // The width is arity+2 for a predicate whose tuples carry the two columns of a condition.
        int width=(node instanceof AbstractLiteralNode) ? ((AbstractLiteralNode)node).getWidth() : arity;
        int inputWidth=columns.size();
        Object[] bindings=new Object[width];
        for (int index=0;index<arity;index++)
            if (constantColumns[index]!=-1)
                bindings[index]=new ParameterReference(constantColumns[index]);
        List<int[]> output=new ArrayList<int[]>();
        Map<Variable,List<Integer>> occurrences=new HashMap<Variable,List<Integer>>();
        for (int index=0;index<arity;index++) {
            Term term=literal.getArgument(index);
            if (term instanceof Variable) {
                int column=columns.indexOf(term);
                // For example q(x,y,x) with x new: position 0 outputs x, and position 2 is
                // recorded as a repeat that must hold the same value.
                if (column!=-1 && column<inputWidth) // a variable of the input; a repeat of a new one joins its group
                    bindings[index]=new ParameterReference(column);
                else {
                    List<Integer> positions=occurrences.get(term);
                    if (positions==null) {
                        positions=new ArrayList<Integer>();
                        occurrences.put((Variable)term,positions);
                        output.add(new int[] { index,columns.size() });
                        columns.add((Variable)term);
                    }
                    positions.add(Integer.valueOf(index));
                }
            }
            else if (constantColumns[index]==-1)
                bindings[index]=constant(term);
        }
        // The two condition columns have no variable (null) and are recorded as a pair for the
        // ground disjunction of the head.
        if (width==arity+2) {
            output.add(new int[] { arity,columns.size() });
            columns.add(null);
            output.add(new int[] { arity+1,columns.size() });
            columns.add(null);
            conditionColumns.add(new int[] { columns.size()-2,columns.size()-1 });
        }
        // The input columns pass through unchanged at the same positions.
        int[][] inputMapping=new int[inputWidth][];
        for (int index=0;index<inputWidth;index++)
            inputMapping[index]=new int[] { index,index };
        EnumerationPlan plan=new EnumerationPlan(bindings,inputMapping,output.toArray(new int[output.size()][]),EnumerationPlan.repeatedColumns(occurrences.values()));
        return ResultIterator.create(visitor,context,bindingContext,input,node,plan);
    }

    /**
     * When equalities are derived, the representative of a constant argument changes while the rules run: each
     * constant gets a column that holds its representative at the time of the match.
     *
     * @param constantColumns receives for each argument the column of its constant, or -1
     */
    protected Cursor2 addConstants(Cursor2 input,Literal literal,List<Variable> columns,int[] constantColumns) {
        for (int index=0;index<literal.getArity();index++) {
            constantColumns[index]=-1;
            Term term=literal.getArgument(index);
            if (equivalenceClasses!=null && !(term instanceof Variable)) {
                // A filter with no column appends one column holding the current representative of
                // the term.
                input=new LiteralFilter(LiteralFilter.ASSIGN,context,input,-1,term,-1,null,equivalenceClasses);
                constantColumns[index]=columns.size();
                columns.add(null);
            }
        }
        return input;
    }

    /**
     * Adds the check of a literal under default negation or of an (in)equality.
     */
    protected Cursor2 addCheck(Cursor2 input,Literal literal,int pos,List<Variable> columns) throws KAON2Exception {
        if (PredicateRegistry.EQUALITY.equals(literal.getPredicate())) {
            Term left=literal.getArgument(0);
            Term right=literal.getArgument(1);
            int leftColumn=columns.indexOf(left);
            int rightColumn=columns.indexOf(right);
            // A positive equality with one unbound variable assigns instead of comparing; the swap
            // makes right the unbound side. For example, in x = y with only y bound, x receives
            // y's value.
            if (literal.isPositive() && (leftColumn==-1 && left instanceof Variable || rightColumn==-1 && right instanceof Variable)) {
                if (leftColumn==-1 && left instanceof Variable) {
                    Term swap=left;
                    left=right;
                    right=swap;
                    leftColumn=rightColumn;
                }
                // The new column goes last, matching the column the ASSIGN filter appends.
                columns.add((Variable)right);
                return new LiteralFilter(LiteralFilter.ASSIGN,context,input,leftColumn,constant(left),-1,null,equivalenceClasses);
            }
            // Both sides are bound here, since isReady allowed no unbound variable.
            int kind=literal.isPositive() ? LiteralFilter.EQUAL : LiteralFilter.NOT_EQUAL;
            return new LiteralFilter(kind,context,input,leftColumn,constant(left),rightColumn,constant(right),equivalenceClasses);
        }
        PredicateMatch match=selectEvaluator(literal,pos,ontologyIndex);
        if (!(match instanceof QueryNode))
            return new LiteralFilter(context,input,null,new int[0][]);
        QueryNode node=(QueryNode)match;
        int arity=literal.getArity();
        int[] constantColumns=new int[arity];
        input=addConstants(input,literal,columns,constantColumns);
        int width=(node instanceof AbstractLiteralNode) ? ((AbstractLiteralNode)node).getWidth() : arity;
        // Only the first arity positions are bound, so the two condition columns stay open and a
        // tuple with any condition is found.
        boolean[] bound=new boolean[width];
        for (int index=0;index<arity;index++)
            bound[index]=true;
        BindingIterator probe=node.createNode(visitor,bindingContext,bound,null);
        List<int[]> bindings=new ArrayList<int[]>();
        // Each argument comes from its variable's column or its constant's representative column;
        // otherwise the constant is fixed in the probe.
        for (int index=0;index<arity;index++) {
            Term term=literal.getArgument(index);
            if (term instanceof Variable)
                bindings.add(new int[] { columns.indexOf(term),index });
            else if (constantColumns[index]!=-1)
                bindings.add(new int[] { constantColumns[index],index });
            else
                probe.getBindings()[index]=constant(term);
        }
        return new LiteralFilter(context,input,probe,bindings.toArray(new int[bindings.size()][]));
    }
}
