package org.semanticweb.kaon2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Translates a conjunction of literals over predicates mapped to database tables into one {@link SQLQuery}.
 * <p>
 * Each positive literal adds its table to the FROM clause; its arguments become conditions: a constant and an
 * input variable are compared with the column through a parameter, a variable seen before is compared with the
 * column that bound it, a new variable is bound by the column. Built-in literals (an expression over bound
 * arguments, or a filter) become SQL expressions through the {@link BuiltinRegistry} of the resolver. A
 * negative literal becomes a <code>NOT EXISTS</code> subquery. The first parameter and the first column of the
 * query carry the index of the input row, so that {@link JoinCursor} joins each result row with its input row.
 * <p>
 * A plan is not feasible when the positive literals can have no answer whatever the database holds: a variable
 * joins columns whose values can never be equal as terms, or an argument is a functional term. A negative literal
 * that can have no answer always holds, so it adds no subquery.
 */
public class QueryPlan {
    /** The source of the parameter that carries the index of the input row. */
    public static final int ROW_INDEX=-1;
    /** The source of a parameter that carries a constant of the literals. */
    public static final int CONSTANT=-2;

    protected final PredicateResolver resolver;
    protected final Literal[] literals;
    protected final Variable[] inputVariables;
    protected final Variable[] outputVariables;
    protected final SQLQuery query;
    /** For each parameter: the index of the input column, {@link #ROW_INDEX} or {@link #CONSTANT}. */
    protected final List<Integer> parameterSources;
    /** For each parameter: its constant, or <code>null</code>. */
    protected final List<Object> parameterConstants;
    /** The expressions bound to the variables that are not input variables. */
    protected final Map<Variable,Binding> bindings;
    /** The parameters of the input variables, one for each column mapping that the variable is compared with. */
    protected final Map<Variable,Map<SQLParameter,SQLExpression>> inputParameters;
    /** For each output variable: the index of its input column, or -1-c where c is the column of the query. */
    protected final int[] outputSources;
    /**
     * Starts true and only ever becomes false, in addTableLiteral.
     */
    protected boolean feasible;

    public QueryPlan(PredicateResolver resolver,Literal[] literals,Variable[] inputVariables,Variable[] outputVariables) throws KAON2Exception {
        this.resolver=resolver;
        this.literals=literals;
        this.inputVariables=inputVariables;
        this.outputVariables=outputVariables;
        this.query=new SQLQuery();
        this.parameterSources=new ArrayList<Integer>();
        this.parameterConstants=new ArrayList<Object>();
        this.bindings=new HashMap<Variable,Binding>();
        this.inputParameters=new HashMap<Variable,Map<SQLParameter,SQLExpression>>();
        this.outputSources=new int[outputVariables.length];
        this.feasible=true;
        // Added before plan() so that it becomes parameter 0 and column 0, which is where
        // JoinCursor finds the input row index.
        SQLExpression rowIndex=addParameter(query,new SQLParameter(null,SQLExpression.TYPE_INTEGER),ROW_INDEX,null);
        query.addColumn(new SQLColumn(rowIndex));
        plan();
    }

    public boolean isFeasible() {
        return feasible;
    }

    public SQLQuery getQuery() {
        return query;
    }

    public Variable[] getInputVariables() {
        return inputVariables;
    }

    public Variable[] getOutputVariables() {
        return outputVariables;
    }

    /**
     * @return for each output variable, the index of its input column, or -1-c where c is the column of the query
     */
    public int[] getOutputSources() {
        // For example, 2 means input column 2, and -4 means query column 3. Column 0 carries the
        // row index, so a computed column never yields -1.
        return outputSources;
    }

    /**
     * @return the number of columns of the query
     */
    public int getColumnCount() {
        return query.getColumns().length;
    }

    /**
     * @return the number of parameters of the query
     */
    public int getParameterCount() {
        return parameterSources.size();
    }

    /**
     * Writes the parameter values for one input row.
     *
     * @param inputRow the values of the input variables
     * @param rowIndex the index of the input row
     * @param parameters receives the values of the parameters
     */
    public void fillParameters(Object[] inputRow,int rowIndex,Object[] parameters) {
        // parameters must have getParameterCount() slots. A constant slot receives the constant
        // term that was recorded for it.
        for (int index=0;index<parameters.length;index++) {
            int source=parameterSources.get(index).intValue();
            if (source==ROW_INDEX)
                parameters[index]=Integer.valueOf(rowIndex);
            else if (source==CONSTANT)
                parameters[index]=parameterConstants.get(index);
            else
                parameters[index]=inputRow[source];
        }
    }

    /**
     * Positive table literals go first so that built-ins and negated literals see their bindings.
     * Built-ins come before the negated literals so that computed values can be used in NOT
     * EXISTS. The output columns come last, when every binding is known.
     */
    protected void plan() throws KAON2Exception {
        List<Literal> builtins=new ArrayList<Literal>();
        List<Literal> negative=new ArrayList<Literal>();
        for (Literal literal : literals) {
            PredicateDescriptor table=resolver.getTable(literal.getPredicate());
            if (table==null) {
                PredicateMatch match=resolver.getPredicateTable(literal.getPredicate());
                // A predicate without a table must be a built-in, either an expression or a
                // filter.
                if (!(match instanceof ArityLiteralMatcher || match instanceof LiteralBindingChecker))
                    throw new KAON2Exception("The predicate "+literal.getPredicate()+" is not mapped to a database table.");
                if (!literal.isPositive())
                    throw new KAON2Exception("A negated built-in literal cannot be translated to SQL: "+literal);
                builtins.add(literal);
            }
            else if (literal.isPositive())
                addTableLiteral(query,literal,table,bindings);
            else
                negative.add(literal);
        }
        // a built-in can use the value that another one computes
        while (!builtins.isEmpty()) {
            // Each pass removes one built-in, so the loop ends. When no built-in is ready, the
            // remaining ones wait on each other or on unbound variables.
            Literal ready=null;
            for (Literal literal : builtins)
                if (isReady(literal)) {
                    ready=literal;
                    break;
                }
            if (ready==null)
                throw new KAON2Exception("The arguments of the built-in literals are not bound: "+builtins);
            builtins.remove(ready);
            addBuiltinLiteral(ready);
        }
        for (Literal literal : negative) {
            PredicateDescriptor table=resolver.getTable(literal.getPredicate());
            // a negated literal that can have no answer is trivially true
            if (!canMatch(literal,table,bindings))
                continue;
            SQLQuery subquery=query.createSubquery();
            // The copy keeps variables first bound inside the subquery out of the outer query and
            // out of later subqueries. canMatch has just passed with the same scope, so this call
            // does not clear feasible.
            addTableLiteral(subquery,literal,table,new HashMap<Variable,Binding>(bindings));
            query.addNotExists(subquery);
        }
        for (int index=0;index<outputVariables.length;index++) {
            Variable variable=outputVariables[index];
            // An input variable is taken from the input row, so it needs no query column.
            int input=indexOfInput(variable);
            if (input!=-1)
                outputSources[index]=input;
            else {
                Binding binding=bindings.get(variable);
                if (binding==null)
                    throw new KAON2Exception("The variable "+variable+" is not bound by the literals "+Arrays.asList(literals));
                // A variable bound by a table column keeps its mapping, so its value is read
                // through that mapping. A computed value is read as a plain column.
                SQLColumn column=(binding.mapping==null ? new SQLColumn(binding.expression) : new MappedColumnExpression(binding.expression,binding.mapping));
                outputSources[index]=-1-query.addColumn(column);
            }
        }
    }

    /**
     * Adds the table of a literal to a query and the conditions on its columns.
     *
     * @param target the query or the subquery
     * @param literal the literal
     * @param table the table of the predicate
     * @param scope the variables bound so far; a new variable of the literal is added to it
     */
    protected void addTableLiteral(SQLQuery target,Literal literal,PredicateDescriptor table,Map<Variable,Binding> scope) throws KAON2Exception {
        SQLParameter[] columns=table.getColumns();
        if (columns.length!=literal.getArity())
            throw new KAON2Exception("The table of "+literal.getPredicate()+" has "+columns.length+" columns, the literal "+literal.getArity()+" arguments.");
        // The query is still built in full, so its parameters and columns stay consistent; the
        // caller decides by isFeasible().
        if (!canMatch(literal,table,scope))
            feasible=false;
        TableAlias alias=target.addTable(table.getIndexSpec());
        for (int index=0;index<columns.length;index++) {
            SQLExpression column=new ColumnReference(alias,columns[index]);
            Term argument=literal.getArgument(index);
            if (argument instanceof Variable) {
                Variable variable=(Variable)argument;
                Binding binding=scope.get(variable);
                // Either a join with the column or expression that bound the variable first, or a
                // comparison with an input parameter, which is shared per column mapping.
                // Otherwise the variable is bound to this column.
                if (binding!=null)
                    target.addEquality(column,binding.expression);
                else if (indexOfInput(variable)!=-1)
                    target.addEquality(column,getInputParameter(target,variable,columns[index]));
                else
                    scope.put(variable,new Binding(column,columns[index]));
            }
            else if (argument instanceof Constant)
                target.addEquality(column,addParameter(target,columns[index],CONSTANT,argument));
        }
    }

    /**
     * @return whether a literal over a table can have an answer given the variables bound in the scope
     */
    private boolean canMatch(Literal literal,PredicateDescriptor table,Map<Variable,Binding> scope) {
        SQLParameter[] columns=table.getColumns();
        // An arity mismatch is left to addTableLiteral, which reports it.
        if (columns.length!=literal.getArity())
            return true;
        // A copy, so that checking leaves the scope unchanged.
        Map<Variable,Binding> seen=new HashMap<Variable,Binding>(scope);
        for (int index=0;index<columns.length;index++) {
            Term argument=literal.getArgument(index);
            if (argument instanceof Variable) {
                Variable variable=(Variable)argument;
                Binding binding=seen.get(variable);
                if (binding!=null) {
                    // The first occurrence decides; a later occurrence of the same variable, in
                    // the scope or in this literal, must be comparable with it.
                    if (!binding.isComparableWith(columns[index]))
                        return false;
                }
                else if (indexOfInput(variable)==-1)
                    seen.put(variable,new Binding(null,columns[index]));
            }
            else if (!(argument instanceof Constant))
                return false;
        }
        return true;
    }

    /**
     * @return whether all arguments of a built-in literal are bound, except the result of an expression
     */
    protected boolean isReady(Literal literal) throws KAON2Exception {
        // Argument 0 is the expression text, so checking starts at 1. A null from
        // getArgumentVariable counts as bound.
        int last=literal.getArity()-1;
        boolean computes=(resolver.getPredicateTable(literal.getPredicate()) instanceof ArityLiteralMatcher);
        for (int index=1;index<=last;index++) {
            Variable variable=literal.getArgumentVariable(index);
            // The last argument of an expression built-in is its result, and it may still be
            // unbound.
            if (variable!=null && !bindings.containsKey(variable) && indexOfInput(variable)==-1 && !(computes && index==last))
                return false;
        }
        return true;
    }

    protected void addBuiltinLiteral(Literal literal) throws KAON2Exception {
        Constant text=literal.getArgumentConstant(0);
        if (text==null || !(text.getValue() instanceof String))
            throw new KAON2Exception("The first argument of a built-in literal must be its expression: "+literal);
        ExpressionEvaluator evaluator;
        try {
            evaluator=ExpressionParser.parseExpression((String)text.getValue());
        }
        catch (IOException error) {
            throw new KAON2Exception("The expression of "+literal+" cannot be parsed.",error);
        }
        SQLExpression expression=translate(evaluator,literal);
        // An expression built-in binds its result, or compares the result with an existing value.
        // A filter becomes a WHERE condition.
        if (resolver.getPredicateTable(literal.getPredicate()) instanceof ArityLiteralMatcher) {
            int last=literal.getArity()-1;
            Term result=literal.getArgument(last);
            // Only a new, non-input variable is bound. Otherwise the result is compared under the
            // expression's SQL type, which also gives the type of a constant or input parameter.
            if (result instanceof Variable && !bindings.containsKey(result) && indexOfInput((Variable)result)==-1)
                bindings.put((Variable)result,new Binding(expression,null));
            else
                query.addEquality(expression,translateTerm(result,expression.getType()));
        }
        else
            query.addCondition(expression);
    }

    protected SQLExpression translate(ExpressionEvaluator evaluator,Literal literal) throws KAON2Exception {
        if (evaluator instanceof ValueEvaluator) {
            int position=((ValueEvaluator)evaluator).position;
            // Position 0 is the expression text itself, so valid positions run from 1 to arity-1.
            if (position<1 || position>=literal.getArity())
                throw new KAON2Exception("The expression of "+literal+" refers to a missing argument.");
            return translateTerm(literal.getArgument(position),-1);
        }
        if (evaluator instanceof TermEvaluator)
            return translateTerm(((TermEvaluator)evaluator).term,-1);
        // Nested expressions are translated depth-first, and their SQL is combined by the
        // registry; null means that the built-in has no SQL form.
        SQLExpression[] arguments=new SQLExpression[evaluator.getNumberOfArguments()];
        for (int index=0;index<arguments.length;index++)
            arguments[index]=translate(evaluator.getArgument(index),literal);
        SQLExpression result=resolver.getBuiltins().createExpression(ExpressionParser.nameOf(evaluator),arguments);
        if (result==null)
            throw new KAON2Exception("No SQL expression is registered for the built-in "+evaluator.getClass().getName());
        return result;
    }

    /**
     * Translates an argument of a built-in literal.
     *
     * @param term the argument
     * @param type the type of a constant, or -1 to take it from the value
     */
    protected SQLExpression translateTerm(Term term,int type) throws KAON2Exception {
        if (term instanceof Variable) {
            Variable variable=(Variable)term;
            Binding binding=bindings.get(variable);
            if (binding!=null)
                return binding.expression;
            Map<SQLParameter,SQLExpression> parameters=inputParameters.get(variable);
            // An input variable already compared with a column reuses one of its parameters,
            // whichever the map yields first.
            if (parameters!=null && !parameters.isEmpty())
                return parameters.values().iterator().next();
            // An input variable that occurs in no table gets a parameter only when the caller
            // knows the type; with -1 the exception below is thrown.
            if (indexOfInput(variable)!=-1 && type!=-1)
                return getInputParameter(query,variable,new SQLParameter(null,type));
            throw new KAON2Exception("The SQL type of the variable "+variable+" is not known: it must occur in a mapped table.");
        }
        // Individuals are excluded and cannot become parameters. The type of other constants comes
        // from the value, e.g. an Integer gives TYPE_INTEGER.
        if (term instanceof Constant && !(term instanceof Individual)) {
            Object value=((Constant)term).getValue();
            return addParameter(query,new SQLParameter(null,type==-1 ? typeOf(value) : type),CONSTANT,term);
        }
        throw new KAON2Exception("The argument "+term+" cannot be used in an SQL expression.");
    }

    /**
     * Only these Java classes have an SQL type; any other value, including null, is rejected.
     */
    protected static int typeOf(Object value) throws KAON2Exception {
        if (value instanceof String) return SQLExpression.TYPE_STRING;
        if (value instanceof Integer) return SQLExpression.TYPE_INTEGER;
        if (value instanceof Short) return SQLExpression.TYPE_SHORT;
        if (value instanceof Byte) return SQLExpression.TYPE_BYTE;
        if (value instanceof Float) return SQLExpression.TYPE_FLOAT;
        if (value instanceof Double) return SQLExpression.TYPE_DOUBLE;
        if (value instanceof Date) return SQLExpression.TYPE_DATE;
        if (value instanceof Boolean) return SQLExpression.TYPE_BOOLEAN;
        throw new KAON2Exception("The value "+value+" has no SQL type.");
    }

    /**
     * Returns the first matching position, or -1 when the variable is not an input variable.
     */
    protected int indexOfInput(Variable variable) {
        for (int index=0;index<inputVariables.length;index++)
            if (variable.equals(inputVariables[index]))
                return index;
        return -1;
    }

    /**
     * @return the parameter carrying the value of an input variable compared with a column of the given mapping
     */
    protected SQLExpression getInputParameter(SQLQuery target,Variable variable,SQLParameter mapping) {
        Map<SQLParameter,SQLExpression> parameters=inputParameters.get(variable);
        if (parameters==null) {
            parameters=new HashMap<SQLParameter,SQLExpression>();
            inputParameters.put(variable,parameters);
        }
        SQLExpression parameter=parameters.get(mapping);
        if (parameter==null) {
            parameter=addParameter(target,mapping,indexOfInput(variable),null);
            parameters.put(mapping,parameter);
        }
        return parameter;
    }

    /**
     * The source and the constant are recorded in the order of the calls, so parameter i of the
     * query is filled from entry i.
     */
    protected SQLExpression addParameter(SQLQuery target,SQLParameter parameter,int source,Object constant) {
        parameterSources.add(Integer.valueOf(source));
        parameterConstants.add(constant);
        return target.addParameter(parameter);
    }

    /**
     * The expression that a variable is bound to, and the mapping of the column it comes from
     * (<code>null</code> for a computed value).
     */
    protected static class Binding {
        public final SQLExpression expression;
        public final SQLParameter mapping;

        public Binding(SQLExpression expression,SQLParameter mapping) {
            this.expression=expression;
            this.mapping=mapping;
        }

        /**
         * @return whether a value of this binding can equal, as a term, a value of the column
         */
        public boolean isComparableWith(SQLParameter column) {
            // A computed value matches only a column of the same SQL type that does not hold
            // individuals.
            if (mapping==null)
                return !(column instanceof IndividualColumnMapping) && expression.getType()==column.getType();
            // Columns of individuals match only columns of the same mapping class, type and URI
            // prefix, because individuals with different prefixes can never be the same term.
            if (mapping instanceof IndividualColumnMapping || column instanceof IndividualColumnMapping)
                return mapping.getClass().equals(column.getClass()) && mapping.getType()==column.getType()
                    && ((IndividualColumnMapping)mapping).getUriPrefix().equals(((IndividualColumnMapping)column).getUriPrefix());
            return mapping.getType()==column.getType();
        }
    }
}
