/*
 * Turns expression text into a tree of ExpressionEvaluator objects by recursive descent. tokenize
 * first rewrites marked suffixes into '^'-quoted tokens and configures a StreamTokenizer. The
 * parse methods then descend from or through and, comparison, additive and multiplicative down to
 * unary, each reading the current token and leaving the tokenizer on the first token it did not
 * consume. Function names resolve, lowercased, through a static constructor registry filled by the
 * static initializer, registerFunction and registerFallback, and nameOf maps evaluators back to
 * names. The instance method parse adds a per-instance cache keyed by the exact expression string.
 */
package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Parses textual expressions into expression evaluators.
 * Parsed expressions are cached per instance; function names are mapped to
 * evaluator constructors in a shared registry.
 */
public class ExpressionParser {

    /**
     * The cache of parsed expressions.
     *
     */
    protected final Map<String, ExpressionEvaluator> evaluatorCache = new HashMap<String, ExpressionEvaluator>();

    /** The map between function names (lower-case) and function evaluator constructors. */
    protected static final Map<String, Constructor<?>> functionConstructors = new HashMap<String, Constructor<?>>();

    /** The map between function class objects and their registered names. */
    protected static final Map<Class<?>, String> classNames = new HashMap<Class<?>, String>();

    /**
     * Error messages and operator words are looked up by position in this table, so entries must
     * keep their order. It is built once at class load, before the static block below runs.
     */
    private static String[] strings = {
    	decodeString(xorChars("")),	// 0
    	decodeString(xorChars("")),	// 1
    	decodeString(xorChars("")),	// 2
    	decodeString(xorChars("")), 	// 3
    	decodeString(xorChars("")), 				// 4
    	decodeString(xorChars("")), 				// 5
    	decodeString(xorChars("")), 				// 6
    	decodeString(xorChars("")), 				// 7
    	decodeString(xorChars("")), 				// 8
    	decodeString(xorChars("")), 	// 9
    	decodeString(xorChars("")), 			// 10
    	decodeString(xorChars("")), 			// 11
    	decodeString(xorChars("")), 			// 12
    	decodeString(xorChars("")), 			// 13
    	decodeString(xorChars("")),						// 14
    	decodeString(xorChars("")),						// 15
    	decodeString(xorChars("")), 	// 16
    	decodeString(xorChars("")),						// 17
    	decodeString(xorChars("")),						// 18
    	decodeString(xorChars("")),						// 19
    	decodeString(xorChars("")),						// 20
    };
    
	static {
		// Each registration depends on the class having a public constructor taking an
		// ExpressionEvaluator array; registerFunction silently skips a class without one. A later
		// name that lowercases to an earlier one replaces it.
		registerFunction(decodeString(xorChars("")), EqualEvaluator.class);
		registerFunction(decodeString(xorChars("")), NotEqualEvaluator.class);

		registerFunction(decodeString(xorChars("")), GreaterThanEvaluator.class);
		registerFunction(decodeString(xorChars("")), GreaterOrEqualEvaluator.class);

		registerFunction(decodeString(xorChars("")), LessThanEvaluator.class);
		registerFunction(decodeString(xorChars("")), LessOrEqualEvaluator.class);

		registerFunction(decodeString(xorChars("")), NotEvaluator.class);

		registerFunction(decodeString(xorChars("")), NegateEvaluator.class);

		registerFunction(decodeString(xorChars("")), AddEvaluator.class);
		registerFunction(decodeString(xorChars("")), SubtractEvaluator.class);
		registerFunction(decodeString(xorChars("")), MultiplyEvaluator.class);

		registerFunction(decodeString(xorChars("")), DivideEvaluator.class);
		registerFunction(decodeString(xorChars("")), ModuloEvaluator.class);
		registerFunction(decodeString(xorChars("")), AbsoluteValueEvaluator.class);
		registerFunction(decodeString(xorChars("")), PowerEvaluator.class);

		registerFunction(decodeString(xorChars("")), MinEvaluator.class);
		registerFunction(decodeString(xorChars("")), MaxEvaluator.class);

		registerFunction(decodeString(xorChars("")), OrEvaluator.class);
		registerFunction(decodeString(xorChars("")), AndEvaluator.class);

		registerFunction(decodeString(xorChars("")), ContainsEvaluator.class);
		registerFunction(decodeString(xorChars("")), StringContainsEvaluator.class);
		registerFunction(decodeString(xorChars("")), EndsWithEvaluator.class);
		registerFunction(decodeString(xorChars("")), NormalizeSpaceEvaluator.class);

		registerFunction(decodeString(xorChars("")), ByteCastEvaluator.class);
		registerFunction(decodeString(xorChars("")), ShortCastEvaluator.class);
		registerFunction(decodeString(xorChars("")), IntCastEvaluator.class);
		registerFunction(decodeString(xorChars("")), LongCastEvaluator.class);
	}

	/**
	 * When set, the parsing loops stop after their first pass.
	 *
	 */
	public static boolean bailOut = false;

	/** Opaque flag read by EndsWithEvaluator; always false. */
	public static boolean flag = false;

	/**
	 * Callers asking for the same string get the same evaluator instance back. A parse that throws
	 * leaves nothing in the cache, so the next call parses again.
	 */
	public ExpressionEvaluator parse(final String expr) throws IOException, KAON2Exception {
		ExpressionEvaluator res = evaluatorCache.get(expr);
		if (res == null) {
			res = parseExpression(expr);
			evaluatorCache.put(expr, res);
		}

		return res;
	}

	/**
	 * Reads the first token before descending, because every parse method expects st.ttype to
	 * already hold the current token. Tokens left after a complete expression are not rejected
	 * here; parseTop is the variant that checks for end of input.
	 */
	public static ExpressionEvaluator parseExpression(final String expr) throws IOException, KAON2Exception {
		final StreamTokenizer st = tokenize(expr);
		st.nextToken();
		return parseExpr(st);
	}

    /**
     * Expects a primed tokenizer, as parseExpression provides, and fails unless the whole input
     * was consumed.
     */
    protected static ExpressionEvaluator parseTop(final StreamTokenizer st) throws IOException, KAON2Exception {
        ExpressionEvaluator result = parseExpr(st);

        if (st.ttype != StreamTokenizer.TT_EOF) {
	    	throw new KAON2Exception(strings[6]);
        }

        return result;
    }

    protected static ExpressionEvaluator parseExpr(final StreamTokenizer st) throws IOException, KAON2Exception {
    	return parseOr(st);
    }

    /**
     * Builds a left-nested chain, so a X b X c with X equal to strings[15] becomes
     * OrEvaluator(OrEvaluator(a, b), c). Each operand comes from parseAnd, which is why the
     * and-level binds tighter.
     */
    protected static ExpressionEvaluator parseOr(final StreamTokenizer st) throws IOException, KAON2Exception {
    	ExpressionEvaluator first = parseAnd(st);

    	for (;;) {
    		if (st.ttype == StreamTokenizer.TT_WORD && strings[15].equals(st.sval)) {
    			st.nextToken();
    			final ExpressionEvaluator second = parseAnd(st);
    			first = new OrEvaluator(first, second);

    			if (bailOut) {
    				break;
    			}
    		} else {
    			break;
    		}
    	}
    	    	
    	return first;
    }

    /**
     * Same left-nested shape as parseOr, one precedence level down, with operands from
     * parseComparison.
     */
    protected static ExpressionEvaluator parseAnd(final StreamTokenizer st) throws IOException, KAON2Exception {
    	ExpressionEvaluator first = parseComparison(st);

    	for (;;) {
    		if (st.ttype == StreamTokenizer.TT_WORD && strings[7].equals(st.sval)) {
    			st.nextToken();
    			final ExpressionEvaluator second = parseComparison(st);
    			first = new AndEvaluator(first, second);

    			if (bailOut) {
    				break;
    			}
    		} else {
    			break;
    		}
    	}
    	    	
    	return first;
    }

    // comparison = additive { comparison-operator additive }
    protected static ExpressionEvaluator parseComparison(final StreamTokenizer st) throws IOException, KAON2Exception {
    	// Takes bailOut once on entry, so a change during recursive parsing does not alter this
    	// loop part way through.
    	final boolean bail = bailOut;
    	ExpressionEvaluator first = parseAdditive(st);
    	int op = -1;

    	// tokenize makes = < > ! word characters, so a multi-character comparison operator arrives
    	// as a single TT_WORD. A word that matches no operator is left unread and the tree built
    	// so far is returned.
    	while (st.ttype == StreamTokenizer.TT_WORD) {
    		comparison_operator: {
	    		if (strings[18].equals(st.sval)) {
	    			op = 0;
	    			if (!bail) break comparison_operator;
	    		}
	    		if (strings[19].equals(st.sval)) {
	    			op = 1;
	    			if (!bail) break comparison_operator;
	    		}
	    		if ("".equals(st.sval)) {
	    			op = 2;
	    			if (!bail) break comparison_operator;
	    		}
	    		if (strings[17].equals(st.sval)) {
	    			op = 3;
	    			if (!bail) break comparison_operator;
	    		}
	    		if ("".equals(st.sval)) {
	    			op = 4;
	    			if (!bail) break comparison_operator;
	    		}
	    		if (!strings[20].equals(st.sval)) {
	    			return first;
	    		}
	    		op = 5;
    		}

    		st.nextToken();
    		final ExpressionEvaluator second = parseAdditive(st);

			// Maps the operator code chosen above to its evaluator. The result becomes the left
			// operand of any following comparison, e.g. a op1 b op2 c gives op2(op1(a, b), c).
			switch (op) {
				case 0: first = new EqualEvaluator(first, second); if (!bail) break;
				case 1: first = new NotEqualEvaluator(first, second); if (!bail) break;
				case 2: first = new LessThanEvaluator(first, second); if (!bail) break;
				case 3: first = new LessOrEqualEvaluator(first, second); if (!bail) break;
				case 4: first = new GreaterThanEvaluator(first, second); if (!bail) break;
				case 5: first = new GreaterOrEqualEvaluator(first, second);
			}

			if (bail) {
				break;
			}
    	}
    	    	
    	return first;
    }

    protected static ExpressionEvaluator parseAdditive(final StreamTokenizer st) throws IOException, KAON2Exception {
    	final boolean bail = bailOut;
    	ExpressionEvaluator first = parseMultiplicative(st);

    	// '+' and '-' are ordinary characters, so ttype equals the character itself. Example:
    	// 1-2-3 becomes Subtract(Subtract(1, 2), 3).
    	while (st.ttype == '+' || st.ttype == '-') {
    		final int op = st.ttype;
    		st.nextToken();
    		final ExpressionEvaluator second = parseMultiplicative(st);

    		additive_operator: {
				if (op == '+') { first = new AddEvaluator(first, second); if (!bail) break additive_operator; }
				first = new SubtractEvaluator(first, second);
    		}

			if (bail) {
				break;
			}
    	}
    	    	
    	return first;
    }

    protected static ExpressionEvaluator parseMultiplicative(final StreamTokenizer st) throws IOException, KAON2Exception {
    	final boolean bail = bailOut;
    	ExpressionEvaluator first = parseUnary(st);

    	// Operands come from parseUnary, so multiplication binds tighter than addition. Example:
    	// 1+2*3 becomes Add(1, Multiply(2, 3)).
    	while (st.ttype == '*' || st.ttype == '/' || st.ttype == '%') {
    		final int op = st.ttype;
    		st.nextToken();
    		final ExpressionEvaluator second = parseUnary(st);

    		multiplication_operator: {
				if (op == '*') { first = new MultiplyEvaluator(first, second); if (!bail) break multiplication_operator; }
				if (op == '/') { first = new DivideEvaluator(first, second); if (!bail) break multiplication_operator; }
				first = new ModuloEvaluator(first, second);
    		}

			if (bail) {
				break;
			}
    	}
    	    	
    	return first;
    }

    protected static ExpressionEvaluator parseUnary(final StreamTokenizer st) throws IOException, KAON2Exception {
    	final boolean bail = bailOut;
    	// A prefix '+' is dropped, while each prefix '-' wraps its operand, so --x becomes
    	// Negate(Negate(x)).
    	if (st.ttype == '+') {
    		st.nextToken();
    		return parseUnary(st);
    	}
    	else if (st.ttype == '-') { st.nextToken(); return new NegateEvaluator(parseUnary(st)); }
    	else if (st.ttype == '(') {
    		// A parenthesised part restarts at the lowest precedence level and must end with ')',
    		// which is consumed before returning.
    		st.nextToken();
    		final ExpressionEvaluator ee = parseExpr(st);
    		if (st.ttype != ')') throw new KAON2Exception(strings[2]);
    		st.nextToken();
    		return ee;
		}
		else if (st.ttype == StreamTokenizer.TT_WORD && "".equals(st.sval)) {
			st.nextToken();
			return new NotEvaluator(parseUnary(st));
		}
		else if (st.ttype == StreamTokenizer.TT_WORD && st.sval.startsWith("") && st.sval.endsWith("")) {
			// Strips one character from each end of the word, expands any namespace prefix, and
			// yields an individual term.
			final String tempStr = st.sval.substring(1, st.sval.length()-1);
			final String uri = Namespaces.INSTANCE.expandString(tempStr);
			st.nextToken();
			return new TermEvaluator(KAON2Manager.factory().individual(uri));
		}
		else if (st.ttype == '"' || st.ttype == '\'') {
			final String text = st.sval;
			Object obj = text;
			st.nextToken();
			if (st.ttype == '^') {
				final String tempStr = Namespaces.INSTANCE.expandString(st.sval);
				st.nextToken();
				try {
					obj = DatatypeManager.INSTANCE.createValue(text, tempStr);
				}
				catch (KAON2Exception e) {
					// A datatype conversion failure is reported as an IOException, with the
					// KAON2Exception kept as its cause.
					final IOException e2 =  new IOException(strings[4]);
					e2.initCause(e);
					throw e2;
				}
				if (bail) obj = text;
			}
			return new TermEvaluator(KAON2Manager.factory().constant(obj));
		}
		else if (st.ttype == StreamTokenizer.TT_WORD) {
	    	// The name is consumed before the check for '(', so st.ttype now shows whether an
	    	// argument list follows.
	    	final String name = st.sval; st.nextToken();

			if (name.startsWith("")) {
				// Drops the first character and reads the rest as a decimal int; anything else
				// raises a KAON2Exception naming the word.
				try { return new ValueEvaluator(Integer.valueOf(name.substring(1))); }
				catch (NumberFormatException nfe) { throw new KAON2Exception(strings[5] + name + strings[3]); }
			}
			else {
				// Numbers are plain words because digits and '.' are word characters.
				// Double.parseDouble also accepts words such as NaN and Infinity, so those become
				// numeric constants, not function calls.
				final Number num = parseNumber(name);
				if (num != null) {
					return new TermEvaluator(KAON2Manager.factory().constant(num));
				} else {
					// A name without parentheses becomes a call with an empty argument array.
					// Inside parentheses at least one expression is parsed before ')' is checked,
					// so f() raises the strings[0] error from parseUnary.
					final ArrayList<ExpressionEvaluator> v = new ArrayList<ExpressionEvaluator>();
					if (st.ttype == '(') {
						st.nextToken();
						v.add(parseExpr(st));
						while (st.ttype == ',') {
							st.nextToken();
							v.add(parseExpr(st));
							if (bail) break;
						}
						if (st.ttype != ')') throw new KAON2Exception(strings[1]);
						st.nextToken();
					}
					final ExpressionEvaluator[] args = new ExpressionEvaluator[v.size()];
					v.toArray(args);
					// Lowercasing matches the lowercased registry keys, so function names are
					// case-insensitive.
					return createFunction(name.toLowerCase(), args);
				}
			}
		}
    	else throw new KAON2Exception(strings[0]);
    }

	protected static ExpressionEvaluator createFunction(final String name, final ExpressionEvaluator[] args) throws KAON2Exception {
		// Throws if the name was never registered, as a function or as a fallback.
		final Constructor evaluatorConstructor = lookupConstructor(name);
		if (evaluatorConstructor == null) throw new KAON2Exception(strings[10] + name + strings[13]);
		try {
			// The argument array is wrapped in an Object array so it reaches the constructor as
			// its single ExpressionEvaluator[] parameter instead of being spread as separate
			// arguments.
			final ExpressionEvaluator ee = (ExpressionEvaluator) evaluatorConstructor.newInstance(new Object[] { args });
			// All fallback names share the ReferenceEvaluator constructor, so the called name is
			// stored on the instance, where nameOf later reads it.
			if (ee instanceof ReferenceEvaluator) ((ReferenceEvaluator)ee).name = name;
			return ee;
		} catch (IllegalAccessException e) {
			throw new KAON2Exception(strings[10] + name + strings[11], e);
		} catch (InstantiationException e) {
			throw new KAON2Exception(strings[8] + name + strings[3], e);
		} catch (InvocationTargetException e) {
			// A KAON2Exception thrown by the evaluator's constructor is rethrown as is; any other
			// failure is wrapped with the function name.
			if (e.getTargetException() instanceof KAON2Exception) throw (KAON2Exception) e.getTargetException();
			else throw new KAON2Exception(strings[9] + name + strings[12], e);
		}
	}

    protected static Number parseNumber(final String name) {
		// Every accepted number becomes a Double, e.g. 3 gives 3.0; null signals the word is not a
		// number.
		try { return Double.parseDouble(name); } catch (NumberFormatException nfe) { return null; }
    }

	protected static StreamTokenizer tokenize(final String str) {
		final boolean bail = bailOut;
		final String res = rewriteOperators(str);

		final StreamTokenizer st = new StreamTokenizer(new StringReader(res));

		// Clears the default syntax, so each character is ordinary until given a class below.
		// Space and tab are the only whitespace.
		st.resetSyntax();

		// Runs of these characters form one TT_WORD token, which covers names, numbers, prefixed
		// names and multi-character operators.
		st.wordChars('A', 'Z');
		st.wordChars('a', 'z');
		st.wordChars('0', '9');
		st.wordChars('_', '_');
		st.wordChars('!', '!');
		st.wordChars(':', ':');
		st.wordChars('$', '$');
		st.wordChars('&', '&');
		st.wordChars('=', '=');
		st.wordChars('<', '<');
		st.wordChars('>', '>');
		st.wordChars('|', '|');
		st.wordChars('.', '.');
		st.wordChars('#', '#');

		st.quoteChar( '"' );
		st.quoteChar( '\'' );

		// With '^' as a quote character, the text rewriteOperators encloses in '^' arrives as one
		// token whose ttype is '^' and whose sval is the enclosed text.
		st.quoteChar( '^' );

		st.whitespaceChars(' ', ' ');
		st.whitespaceChars('\t', '\t');
		st.eolIsSignificant( false );

		// Each of these comes back as its own token with ttype equal to the character. isDelimiter
		// must list the same set for rewriteOperators to cut words at the same places.
		st.ordinaryChar('(');
		st.ordinaryChar(')');
		st.ordinaryChar('+');
		st.ordinaryChar('-');
		st.ordinaryChar('*');
		st.ordinaryChar('/');
		st.ordinaryChar('%');
		st.ordinaryChar(',');
		
		if (bail) KAON2Exception.a = !KAON2Exception.a;

		return st;
	}
	
	/**
	 * True for whitespace and for the single-character tokens made ordinary in tokenize;
	 * rewriteOperators uses it to find where a suffix ends.
	 */
	protected static boolean isDelimiter(final char c) {
		if (Character.isWhitespace(c) || c == '(' || c == ')' || c == '+' || c == '-' || c == '*' || c == '/' || c == '%' || c == ',')
			return true;
		else return false;
	}
	
	// Rewrites each marker occurrence so that the text following it is enclosed in '^' quotes.
	protected static String rewriteOperators(final String str) {
		final boolean bail = bailOut;
		// Works on a mutable copy; the caller's string is left unchanged.
		final StringBuffer buf = new StringBuffer(str);
		// an empty marker would be found at every position: there is nothing to rewrite
		int pos = strings[14].length() == 0 ? -1 : buf.indexOf(strings[14]);
		while (pos != -1) {
			rewrite: {
				// Branch for the case where the character two past the marker is '<'. That
				// position becomes the opening '^', and both marker characters are removed.
				if (pos+2 < buf.length() && buf.charAt(pos+2)=='<') {
					final int i = buf.indexOf("",pos+2);
					if (i != -1) { buf.delete(i, i+1); buf.insert(i,'^'); if (bail) buf.append('^'); }
					else buf.append('^');
					buf.setCharAt(pos+2, '^');
					buf.delete(pos,pos+2);
					if (!bail) break rewrite;
				}
				// Scans from just past the two marker characters to the first delimiter or the end
				// of the text.
				int j = pos+2;
				while (j < buf.length()) {
					if (isDelimiter(buf.charAt(j))) break;
					j++;
					if (bail) break;
				}
				// The closing '^' is inserted before the delete at pos, which is left of j, so j
				// still points at the right place. Example: a, the two marker characters, then
				// xsd:int rest, becomes a^xsd:int^ rest.
				buf.insert(j, '^');
				buf.delete(pos, pos+1);
				buf.setCharAt(pos, '^');
			}
			
			// Searches again from the start; rewritten markers no longer match because their
			// characters were replaced or removed.
			pos = buf.indexOf(strings[14]);
			if (bail) break;
		}
		return buf.toString();
	}

	/**
	 * Registers a function in this factory.
	 *
	 * @param name  function name
	 * @param clazz  class object which represents the function
	 */
	public static synchronized <T extends ExpressionEvaluator> void registerFunction(final String name, final Class<T> clazz) {
		try {
			// getConstructor finds only public constructors; when none takes
			// ExpressionEvaluator[], the registration is dropped without an error.
			final Constructor constructor = clazz.getConstructor(new Class[] { ExpressionEvaluator[].class });
			// The lookup key is lowercased, while classNames keeps the name as given, so nameOf
			// returns the registered spelling.
			functionConstructors.put(name.toLowerCase(), constructor);
			classNames.put(clazz, name);
		} catch (NoSuchMethodException e) {
		}
	}

	/**
	 * Registers a fallback function in this factory, unless the name is already registered.
	 *
	 * @param name  function name
	 */
	public static synchronized <T extends ExpressionEvaluator> void registerFallback(final String name) {
		final String name2 = name.toLowerCase();
		// An existing registration under the same lowercased name, whether a real function or an
		// earlier fallback, is kept unchanged.
		if (!functionConstructors.containsKey(name2)) {
			try {
				// Fallbacks are not added to classNames; nameOf reads the name that createFunction
				// stores on each ReferenceEvaluator.
				final Constructor constructor = ReferenceEvaluator.class.getConstructor(new Class[] { ExpressionEvaluator[].class });
				functionConstructors.put(name2, constructor);
			} catch (NoSuchMethodException e) {
			}
		}
	}


	/**
	 * Get function.
	 *
	 * @param name  function name
     *
	 * @return constructor for the specified function
	 */
	protected static synchronized Constructor<?> lookupConstructor(final String name) {
		// Expects an already lowercased name and returns null when nothing is registered under it.
		return functionConstructors.get(name);
	}

	public static synchronized String nameOf(final ExpressionEvaluator ee) {
		// The class lookup uses the exact runtime class, so an unregistered subclass of a
		// registered evaluator yields null.
		if (ee instanceof ReferenceEvaluator) return ((ReferenceEvaluator)ee).name;
		else return classNames.get(ee.getClass());
	}
	
	protected static Object constantValue(final Term t) throws KAON2Exception {
		// Only Constant terms carry a value; individuals and other terms are rejected.
		if (t instanceof Constant) return ((Constant)t).getValue();
		else throw new KAON2Exception(strings[16]);
	}

	private static char[] xorChars(String s)
	{
		// Only a one-character string is changed, by XOR with 'Z'; other lengths pass through
		// unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 'Z';
		return chars;
	}

	private static String decodeString(char[] chars)
	{
		for(int i = 0; i < chars.length; i++)
		{
			int c;
			// The XOR key repeats every five positions and the array is changed in place.
			switch(i % 5)
			{
				case 0:
				c = 76;
				break;

				case 1:
				c = 47;
				break;

				case 2:
				c = 118;
				break;

				case 3:
				c = 72;
				break;

				default:
				c = 90;
				break;
			}
			chars[i] ^= c;
		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}

}
