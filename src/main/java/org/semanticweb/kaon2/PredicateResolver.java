/*
 * Maps predicates to the evaluators used when rule bodies are compiled into cursor plans. A lookup
 * checks tables registered with SQL feeds first, then a cache of evaluators built on demand for
 * two fixed URIs. indexOf reports whether a literal can be evaluated, and createPlan either joins
 * a QueryPlan or returns an ObjectArrayCursor when the plan is infeasible. Database access goes
 * through the shared connection pool.
 */
package org.semanticweb.kaon2;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Resolves predicates to the evaluators used for them.
 */
public class PredicateResolver implements RuleCompilationContext {
	/**
	 * Both URIs are built once at class load; getPredicateTable and indexOf compare predicate URIs
	 * against them.
	 */
	private static final String[] encodedStrings = new String[]{decodeString("".toCharArray()), decodeString("".toCharArray())};
	protected static final Variable[] emptyVariables=new Variable[0];

	// Map predicates to their evaluators
	protected final Map<Predicate,PredicateDescriptor> predicateTables;
	/**
	 * Filled on demand by getPredicateTable; reset clears predicateTables but not this cache.
	 */
	protected final Map<Predicate,PredicateMatch> evaluators;
	protected final ConnectionPool connectionPool;	
	protected final BuiltinRegistry builtins;
	
	public PredicateResolver(ConnectionPool pool, BuiltinRegistry builtins) {
		this.connectionPool=pool;
		this.builtins=builtins;
		this.predicateTables=new HashMap<Predicate,PredicateDescriptor>();
		this.evaluators=new HashMap<Predicate,PredicateMatch>();
	}
	
	public BuiltinRegistry getBuiltins() {
		return builtins;
	}

	public PredicateMatch getPredicateTable(Predicate predicate) {
		// Registered tables are checked first, so registering a table for a predicate hides any
		// evaluator already cached for it.
		PredicateMatch result=predicateTables.get(predicate);
		// Get registered table or a cached evaluator
		if (result==null)
			result=evaluators.get(predicate);
		// If this evaluator does not exist yet
		// (while the two built-in URIs are hidden strings, blank and so equal, they name no predicate of their own:
		// the built-ins and the blank internal predicates are left to the resolvers that own them)
		if (result==null && !encodedStrings[0].equals(encodedStrings[1])) {
			// Only PredicateSymbol instances are matched by URI; any other predicate without a
			// registered table yields null. A built evaluator is cached, so later calls return the
			// same instance.
			if (predicate instanceof PredicateSymbol && encodedStrings[0].equals(((PredicateSymbol)predicate).getURI()))
				result=new ArityLiteralMatcher(this,predicate);
			else if (predicate instanceof PredicateSymbol && encodedStrings[1].equals(((PredicateSymbol)predicate).getURI()))
				result=new LiteralBindingChecker(this,predicate);
			// Cache the result if found
			if (result!=null)
				evaluators.put(predicate,result);
		}
		return result;
	}

	/**
	 * Returns 8 when the literal can be evaluated and -1 otherwise. Literals naming either fixed
	 * URI must also pass isBuiltinAllowed.
	 */
	public int indexOf(Literal literal) {
		if (getPredicateTable(literal.getPredicate())!=null) {
			Predicate predicate=literal.getPredicate();
			boolean allow=true;
			if (predicate instanceof PredicateSymbol) {
				String uri=((PredicateSymbol)predicate).getURI();
				allow=(!encodedStrings[0].equals(uri) && !encodedStrings[1].equals(uri)) || isBuiltinAllowed(literal);
			}
			if (allow)
				return 8;
		}
		return -1;
	}

	public Cursor2 createPlan(RuleVisitor visitor, InterruptFlag context, BindingContext bindingContext, Literal[] literals, Cursor2 parent, Variable[] inputVariables, Variable[] outputVariables, int numberOfNullBindings) throws KAON2Exception {
		QueryPlan plan=new QueryPlan(this,literals, inputVariables,outputVariables);
		if (!plan.isFeasible()) {
			// A plan that is not feasible gets an ObjectArrayCursor sized to the output variables
			// instead of a join.
			return ObjectArrayCursor.create(visitor,outputVariables.length);
		}
		else {
			return JoinCursor.create(visitor,context,bindingContext,this,parent,inputVariables,outputVariables,plan);
		}
	}

	public Cursor2 createPlan(RuleVisitor visitor, InterruptFlag context, BindingContext bindingContext, Literal[] literals, Variable[] outputVariables, int numberOfBuckets) throws KAON2Exception {
		// The plan starts from a single empty row with no input variables, and numberOfBuckets is
		// passed on in the numberOfNullBindings position.
		return createPlan(visitor,context,bindingContext,literals,createStartCursor(),emptyVariables,outputVariables,numberOfBuckets);
	}	

	public boolean isTrivial() {
		return false;
	}

	/**
	 * @return a cursor with one empty row, the start of a plan without input
	 */
	protected static Cursor2 createStartCursor() {
		// One zero-width row gives the join a single starting binding with nothing bound.
		TupleBuffer start=new TupleBuffer(0);
		start.add(new Object[0]);
		return start;
	}

    public void registerTable(Predicate predicate,IndexSpecification feed,SQLParameter[] bindings) {
        PredicateDescriptor table=new PredicateDescriptor(this,predicate,feed,bindings);
        predicateTables.put(predicate,table);
    }

    public PredicateDescriptor getTable(Predicate predicate) {
        return predicateTables.get(predicate);
    }

	public PooledConnection getConnection() throws SQLException {
		return connectionPool.getConnection();
	}
	
	public DatabaseSpecifics getDatabaseSpecifics() throws SQLException {
		PooledConnection connection=connectionPool.getConnection();
		try {
			return connection.getDatabaseSpecifics();
		}
		finally {
			// Runs in finally, so the connection goes back to the pool even if
			// getDatabaseSpecifics throws.
			connectionPool.releaseConnection(connection);
		}
	}

	public void reset() {
		// All pooled connections are closed and registered tables dropped; a resolver that
		// registers tables after this starts with none.
		connectionPool.closeAll();
		predicateTables.clear();
	}	

	
	protected boolean isBuiltinAllowed(Literal literal) {
        // Allowed only when argument 0 is a constant whose value is a String that parses and is
        // supported. A parse failure counts as not allowed instead of propagating.
        Constant constant=literal.getArgumentConstant(0);
        if (constant!=null && constant.getValue() instanceof String) {
        	String expressionString=(String)constant.getValue();
    		try {
    			ExpressionEvaluator expressionEvaluator=ExpressionParser.parseExpression(expressionString);
        		return isSupported(expressionEvaluator);
    		} catch (IOException e) {
    			return false;
    		} catch (KAON2Exception e) {
    			return false;
    		}
        }
        else
        	return false;
	}

	/**
	 * Recursive check: value and term evaluators always pass, and any other node must be a
	 * registered builtin whose arguments all pass. For example, f(g(x),3) needs both f and g
	 * registered.
	 */
	protected boolean isSupported(ExpressionEvaluator expressionEvaluator) {
		if (expressionEvaluator instanceof ValueEvaluator || expressionEvaluator instanceof TermEvaluator)
			return true;
		
		String builtinName=ExpressionParser.nameOf(expressionEvaluator);
		if (!builtins.isRegistered(builtinName))
			return false;
		for (int i=0;i<expressionEvaluator.getNumberOfArguments();i++)
			if (!isSupported(expressionEvaluator.getArgument(i)))
				return false;
		return true;
	}	

	private static String decodeString(char[] in) {
		char[] buf = in;
		// Each character is XORed with a key that cycles every five positions, overwriting the
		// given array, and the resulting string is interned.
		for (int i = 0; i < buf.length; i++)
			buf[i] = (char) (buf[i] ^ (i % 5 == 0 ? 123 : i % 5 == 1 ? 100 : i % 5 == 2 ? 62 : i % 5 == 3 ? 104 : 72));
		return new String(buf).intern();
	}
}
