/*
 * Parses a query with a prologue (BASE, PREFIX), a SELECT, ASK or CONSTRUCT form, an optional
 * FROM, a WHERE group and ORDER BY, LIMIT and OFFSET modifiers, and fills a ParseResult with what
 * it reads. Each grammar rule is a method that reads tokens through consumeToken and peekKind and
 * calls the methods for its sub-rules. Graph patterns become literals in RuleBody objects, built
 * by one literal provider for WHERE patterns and another for CONSTRUCT templates. FILTER and LET
 * expressions are written as text into an ExpressionBuilder. Where one peeked token cannot pick a
 * branch, private scan methods look further ahead over the same token chain, and those scans are
 * replayed when building error messages. A parser is created or reset through a constructor or
 * reInit, then run through parseOntology.
 */
package org.semanticweb.kaon2;

import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * All parsing state (token chain, lookahead cursor, error bookkeeping, the result being filled)
 * lives in instance fields and is reset by the constructors and reInit, so one instance parses one
 * input at a time.
 */
public class Parser implements ParserConstants
{

    /**
     * Both providers receive this parser; the pattern provider builds literals for WHERE triples,
     * the template provider for CONSTRUCT template triples.
     */
    protected final LiteralProvider patternLiteralProvider = new LiteralFactory(this);
    protected final LiteralProvider templateLiteralProvider = new TemplateLiteralProvider(this);

    /**
     * Set true as soon as BASE, PREFIX, SELECT, ASK or CONSTRUCT is consumed and left true even if
     * a later rule throws; reset to false at the start of each parseOntology.
     */
    protected boolean hasParsed;
    /**
     * Non-null only while parseOntology runs; its finally block sets it back to null.
     */
    protected Ontology ontology;

    /**
     * Receives everything the grammar methods read; like ontology it is set only for the length of
     * one parseOntology call.
     */
    protected ParseResult result;
    
    public TokenManager tokenManager;
    CharStream charStream;
    /**
     * Last consumed token; tokens read ahead hang off its next links, so peeking and scanning
     * never lose input.
     */
    public  Token token;
    /**
     * Set by peekKind to the token after token, or left null when that token had to be fetched
     * fresh.
     */
    public  Token nextToken;
    /**
     * Cached kind of the token after token, or -1 when not yet peeked; consumeToken resets it, so
     * the idiom (currentKind == -1) ? peekKind() : currentKind peeks at most once per position.
     */
    private int currentKind;
    /**
     * Cursor of the speculative scan; moves along the token chain without changing token.
     */
    private  Token scanToken;
    /**
     * Furthest token the current scan has reached; scanTokenKind extends it and counts down
     * scanDepth each time it does.
     */
    private  Token scanLimit;
    /**
     * Number of new tokens the scan may still read; when it hits zero at scanLimit after a match,
     * the scan ends as a success.
     */
    private int scanDepth;
    /**
     * Makes getToken count from scanToken instead of token.
     */
    public  boolean useScanToken = false;
    private  boolean traceEnabled;
    /**
     * Number of tokens consumed so far; used as a timestamp by choiceStamps and the lookahead
     * cache.
     */
    private int tokenIndex;
    /**
     * One slot per decision point, holding the tokenIndex at which that point last took its
     * default branch; generateParseException looks only at slots equal to the current tokenIndex.
     */
    private final int[] choiceStamps = new int[55];
    /**
     * Per decision point, bit j marks token kind j as acceptable there; the B and C arrays hold
     * kinds 32 to 63 and 64 upward.
     */
    private static int[] expectedMaskA;
    private static int[] expectedMaskB;
    private static int[] expectedMaskC;
    /**
     * Four chains of recorded lookahead attempts, indexed 0 to 3 in the same order saveLookahead
     * is called and rescanLookaheads switches.
     */
    private final LookaheadCall[] cachedLookaheads = new LookaheadCall[4];
    /**
     * True only inside rescanLookaheads, which makes scanTokenKind record each token kind it
     * tests.
     */
    private  boolean inLookahead = false;
    /**
     * Counts successful consumes; every 100th triggers the purge of stale lookahead entries in
     * consumeToken.
     */
    private int cacheCounter = 0;
    /**
     * One preallocated instance thrown whenever a scan has matched enough tokens, so ending a scan
     * early does not allocate.
     */
    private final LookaheadSuccess lookaheadError = new LookaheadSuccess(null);
    /**
     * Token kind sequences that would have been accepted at the failing position, gathered for one
     * ParseException.
     */
    private Vector<int[]> expectedSequences = new Vector<>();
    private int[] expectedSequence;
    /**
     * Kind that consumeToken wanted when it failed, or -1; generateParseException adds it to the
     * expected set and clears it.
     */
    private int mismatchKind = -1;
    /**
     * Kinds tested at consecutive positions during an error rescan; positions 100 and beyond are
     * ignored.
     */
    private int[] recentKinds = new int[100];
    private int recentCount;
    public static boolean debugFlag;


    /**
     * Thirteen fixed strings built in the static block and used as message parts, expression text
     * and IRIs.
     */
    private final static String[] stringTable;


    /**
     * Entry point: binds the ontology, creates a fresh ParseResult over the given namespaces and
     * runs the top rule; any ParseException from the grammar passes straight to the caller.
     */
    public ParseResult parseOntology(Ontology ontology,Namespaces namespaces) throws ParseException
    {
        try
        {
            hasParsed = false;
            this.ontology = ontology;
            result = new ParseResult(namespaces);

            // query consumes the whole input up to EOF, so the returned result describes the
            // complete query.
            query();

            return result;
        }
        finally
        {
            // Clears the per-call references on success and failure alike; the returned
            // ParseResult was already taken as the return value, so it is unaffected.
            this.ontology = null;
            result = null;
        }
    }

    public boolean hasParsed()
    {
        return hasParsed;
    }

    /**
     * Builds the entity from the identifier and asks the bound ontology whether it contains it;
     * ontology is set only during parseOntology, so this and the two checks below rely on a parse
     * being in progress.
     */
    protected boolean isObjectPropertyDeclared(String identifier) throws KAON2Exception
    {
        ObjectProperty objectProperty=KAON2Manager.factory().objectProperty(identifier);
        return ontology.containsEntity(objectProperty,true);
    }

    protected boolean isDataPropertyDeclared(String identifier) throws KAON2Exception
    {
        DataProperty dataProperty=KAON2Manager.factory().dataProperty(identifier);
        return ontology.containsEntity(dataProperty,true);
    }

    protected boolean isAnnotationPropertyDeclared(String identifier) throws KAON2Exception
    {
        AnnotationProperty annotationProperty=KAON2Manager.factory().annotationProperty(identifier);
        return ontology.containsEntity(annotationProperty,true);
    }

    protected URI resolveUri(String uri) throws ParseException
    {
        try
        {
            return result.baseUri.resolve(uri);
        }
        catch (IllegalArgumentException cause)
        {
            // URI.resolve rejects malformed strings with IllegalArgumentException, which is turned
            // into a ParseException whose message includes the offending string; the original
            // cause is not attached.
            throw new ParseException(stringTable[3] + uri + stringTable[2]);
        }
    }

    /**
     * Converts a parsed value into a logic term: terms pass through, URIs become individuals named
     * by their string, and anything else, such as an Integer from numericLiteral, becomes a
     * constant.
     */
    protected Term toTerm(Object arg)
    {
        if (arg instanceof Term)
            return (Term)arg;
        if (arg instanceof URI)
            return KAON2Manager.factory().individual(arg.toString());
        else
            return KAON2Manager.factory().constant(arg);
    }

    /**
     * Returned rather than thrown so callers can write throw wrapException(e); the message is
     * fixed and the real failure is kept as the cause.
     */
    protected ParseException wrapException(Throwable cause)
    {
        ParseException exception = new ParseException(stringTable[1]);
        exception.initCause(cause);
        return exception;
    }

	/**
	 * Top rule: prologue, one query form, an optional FROM, the WHERE group, solution modifiers
	 * and then EOF, always in that order.
	 */
	public final void query() throws ParseException {
		prologue();
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case SELECT:
			selectQuery();
			break;
		case CONSTRUCT:
		case ASK:
			// CONSTRUCT and ASK share an outer case and are split by a second peek.
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case ASK:
				askQuery();
				break;
			case CONSTRUCT:
				constructQuery();
				break;
			default:
				// Stamping the choice point before consumeToken(-1) lets the forced mismatch
				// produce an exception listing the kinds expected here.
				choiceStamps[0] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			choiceStamps[0] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		// FROM is checked once, so at most one dataset clause is accepted.
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case FROM:
			datasetClause();
			break;
		default:
			choiceStamps[1] = tokenIndex;
			break;
		}
		whereClause();
		solutionModifier();
		// Requiring EOF rejects any trailing input after a complete query.
		consumeToken(EOF);
	}

	/**
	 * BASE may appear once and only before the PREFIX declarations; the loop reads PREFIX
	 * declarations until another token appears.
	 */
	public final void prologue() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case BASE:
			baseDecl();
			break;
		default:
			choiceStamps[2] = tokenIndex;
			break;
		}
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case PREFIX:
				break;
			default:
				choiceStamps[3] = tokenIndex;
				return;
			}
			prefixDecl();
		}
	}

	/**
	 * The new base is itself resolved against the previous base, because fullIri goes through
	 * resolveUri.
	 */
	public final void baseDecl() throws ParseException {
		consumeToken(BASE);
		hasParsed = true;
		URI a = fullIri();
		result.baseUri = a;
	}

	/**
	 * Registers one prefix mapping; later prefixed names in the same query are expanded through
	 * it.
	 */
	public final void prefixDecl() throws ParseException {
		consumeToken(PREFIX);
		hasParsed = true;
		String prefix = null;
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case PNAME_NS:
			consumeToken(PNAME_NS);
			// A PNAME_NS image ends with the colon, which is cut off: ex: registers the prefix ex.
			prefix = token.image.substring(0, token.image.length() - 1);
			break;
		case COLON:
			consumeToken(COLON);
			// A lone colon declares the empty prefix.
			prefix = "";
			break;
		default:
			choiceStamps[4] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		URI a = fullIri();
		// The namespace IRI is stored after resolution against the base, so relative namespace
		// IRIs end up absolute.
		result.namespaces.registerPrefix(prefix, a.toString());
	}

	/**
	 * Records the SELECT form, the DISTINCT flag and either the listed variables or the STAR flag.
	 */
	public final void selectQuery() throws ParseException {
		consumeToken(SELECT);
		hasParsed = true;
		result.queryForm = QueryForm.SELECT;
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case DISTINCT:
			consumeToken(DISTINCT);
			result.distinct = true;
			break;
		default:
			choiceStamps[5] = tokenIndex;
			break;
		}
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case VAR:
			// Reads one or more variables in source order; the method returns from inside the loop
			// as soon as the next token is not a variable.
			while (true) {
				Variable s = variable();
				result.selectVariables.add(s);
				switch ((currentKind == -1) ? peekKind() : currentKind) {
				case VAR:
					break;
				default:
					choiceStamps[6] = tokenIndex;
					return;
				}
			}

		case STAR:
			consumeToken(STAR);
			result.selectAll = true;
			break;
		default:
			choiceStamps[7] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}

	public final void askQuery() throws ParseException {
		consumeToken(ASK);
		hasParsed = true;
		result.queryForm = QueryForm.ASK;
	}

	/**
	 * The template is read straight after the keyword, before any FROM or WHERE.
	 */
	public final void constructQuery() throws ParseException {
		consumeToken(CONSTRUCT);
		hasParsed = true;
		result.queryForm = QueryForm.CONSTRUCT;
		constructTemplate();
	}

	/**
	 * NAMED is accepted but not recorded; only the IRI string reaches the result.
	 */
	public final void datasetClause() throws ParseException {
		consumeToken(FROM);
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case NAMED:
			consumeToken(NAMED);
			break;
		default:
			choiceStamps[8] = tokenIndex;
			break;
		}
		URI s = iriRef();
		result.fromUri = s.toString();
	}

	/**
	 * Each modifier is optional, but their order is fixed: ORDER BY before LIMIT before OFFSET.
	 */
	public final void solutionModifier() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case ORDER:
			orderClause();
			break;
		default:
			choiceStamps[9] = tokenIndex;
			break;
		}
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case LIMIT:
			limitClause();
			break;
		default:
			choiceStamps[10] = tokenIndex;
			break;
		}
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case OFFSET:
			offsetClause();
			break;
		default:
			choiceStamps[11] = tokenIndex;
			break;
		}
	}

	/**
	 * One or more order conditions follow ORDER BY; the loop stops at the first token that cannot
	 * start another.
	 */
	public final void orderClause() throws ParseException {
		consumeToken(ORDER);
		consumeToken(BY);
		while (true) {
			orderCondition();
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case VAR:
			case ASC:
			case DESC:
				break;
			default:
				choiceStamps[12] = tokenIndex;
				return;
			}
		}
	}

	/**
	 * ASC and DESC require a variable between LBRACKET and RBRACKET; a bare variable sorts
	 * ascending.
	 */
	public final void orderCondition() throws ParseException {
		boolean asc = true;
		Variable a = null;
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case ASC:
		case DESC:
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case ASC:
				consumeToken(ASC);
				break;
			case DESC:
				consumeToken(DESC);
				asc = false;
				break;
			default:
				choiceStamps[13] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			consumeToken(LBRACKET);
			a = variable();
			consumeToken(RBRACKET);
			break;
		case VAR:
			a = variable();
			break;
		default:
			choiceStamps[14] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		// The variable and direction are appended together, so both lists stay the same length and
		// index i of one matches index i of the other.
		result.orderVariables.add(a);
		result.orderAscending.add(asc ? Boolean.TRUE
				: Boolean.FALSE);
	}

	/**
	 * The value comes from integer(), so one that does not fit an int fails as a wrapped
	 * NumberFormatException.
	 */
	public final void limitClause() throws ParseException {
		consumeToken(LIMIT);
		int o = integer();
		result.limit = o;
	}

	public final void offsetClause() throws ParseException {
		consumeToken(OFFSET);
		int o = integer();
		result.offset = o;
	}

	/**
	 * The WHERE keyword is optional; the group that follows always fills result.wherePattern.
	 */
	public final void whereClause() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case WHERE:
			consumeToken(WHERE);
			break;
		default:
			choiceStamps[15] = tokenIndex;
			break;
		}
		groupGraphPattern(result.wherePattern);
	}

	/**
	 * A fresh RuleBody is installed before parsing so templateElement and its callees can add
	 * literals to it.
	 */
	public final void constructTemplate() throws ParseException {
		result.constructTemplate = new RuleBody();
		consumeToken(LBRACE);
		templateElement();
		// A DOT here may be a separator or the optional trailing dot before RBRACE, so a two-token
		// lookahead checks that an element really follows before the dot is taken as a separator.
		while (lookaheadNextTemplate(2)) {
			consumeToken(DOT);
			templateElement();
		}
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case DOT:
			consumeToken(DOT);
			break;
		default:
			choiceStamps[16] = tokenIndex;
			break;
		}
		consumeToken(RBRACE);
	}

	/**
	 * A three-token lookahead decides between a triple and a predicate literal, because property
	 * keywords can start a triple subject as well as a predicate literal.
	 */
	public final void templateElement() throws ParseException {
		if (lookaheadTemplateTriples(3)) {
			triplesSameSubject(result.constructTemplate, templateLiteralProvider);
		} else {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case CLASS:
			case DATAPROPERTY:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case PREDICATE:
				predicateLiteral(result.constructTemplate);
				break;
			default:
				choiceStamps[17] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
		}
	}

	public final void groupGraphPattern(RuleBody clauseGroup) throws ParseException {
		consumeToken(LBRACE);
		graphPattern(clauseGroup);
		consumeToken(RBRACE);
	}

	/**
	 * Parses elements separated by DOT, recursing once per further element; a trailing DOT is
	 * allowed because recursion happens only when the next token can start an element.
	 */
	public final void graphPattern(RuleBody clauseGroup) throws ParseException {
		graphPatternElement(clauseGroup);
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case DOT:
			consumeToken(DOT);
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case IRI_REF:
			case PNAME_NS:
			case PNAME_LN:
			case VAR:
			case INTEGER:
			case DECIMAL:
			case STRING_LITERAL1:
			case STRING_LITERAL2:
			case REQUIRED:
			case FILTER:
			case LET:
			case NOT:
			case TRUE:
			case FALSE:
			case CLASS:
			case DATAPROPERTY:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case PREDICATE:
			case LPAREN:
			case LBRACE:
				graphPattern(clauseGroup);
				break;
			default:
				choiceStamps[18] = tokenIndex;
				break;
			}
			break;
		default:
			choiceStamps[19] = tokenIndex;
			break;
		}
	}

	public final void graphPatternElement(RuleBody clauseGroup) throws ParseException {
		// The triple check runs first; only if it fails is the single peeked token used to choose
		// among the keyword-led forms.
		if (lookaheadPatternTriples(3)) {
			triplesSameSubject(clauseGroup, patternLiteralProvider);
		} else {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case CLASS:
			case DATAPROPERTY:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case PREDICATE:
				predicateLiteral(clauseGroup);
				break;
			case LBRACE:
				unionPart(clauseGroup);
				break;
			case REQUIRED:
				storeHolder(clauseGroup);
				break;
			case NOT:
				namedPart(clauseGroup);
				break;
			case FILTER:
				expressionLiteral(clauseGroup);
				break;
			case LET:
				assignmentLiteral(clauseGroup);
				break;
			default:
				choiceStamps[20] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
		}
	}

	/**
	 * The part is added to the list before its group is parsed, so parts keep source order among
	 * siblings.
	 */
	public final void namedPart(RuleBody clauseGroup) throws ParseException {
		NamedPart namedPart = new NamedPart();
		clauseGroup.namedParts.add(namedPart);
		consumeToken(NOT);
		groupGraphPattern(namedPart.group);
	}

	/**
	 * Same pattern as namedPart: register the holder, then fill its own group.
	 */
	public final void storeHolder(RuleBody clauseGroup) throws ParseException {
		StoreHolder store = new StoreHolder();
		clauseGroup.storeHolders.add(store);
		consumeToken(REQUIRED);
		groupGraphPattern(store.group);
	}

	/**
	 * A braced group always becomes a UnionPart; with no UNION keyword it holds a single group,
	 * and each UNION adds one more.
	 */
	public final void unionPart(RuleBody clauseGroup) throws ParseException {
		UnionPart unionPart = new UnionPart();
		clauseGroup.unionParts.add(unionPart);
		RuleBody v = new RuleBody();
		groupGraphPattern(v);
		unionPart.groups.add(v);
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case UNION:
				break;
			default:
				choiceStamps[21] = tokenIndex;
				return;
			}
			consumeToken(UNION);
			v = new RuleBody();
			groupGraphPattern(v);
			unionPart.groups.add(v);
		}
	}

	/**
	 * Builds one literal from a head and a bracketed argument list of zero or more terms.
	 */
	public final void predicateLiteral(RuleBody clauseGroup) throws ParseException {
		Object head = null;
		List arguments = new ArrayList();
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case CLASS:
			head = owlClass();
			break;
		case OBJECTPROPERTY:
			head = objectProperty();
			break;
		case DATAPROPERTY:
			head = dataProperty();
			break;
		case ANNOTATIONPROPERTY:
			head = annotationProperty();
			break;
		case PREDICATE:
			consumeToken(PREDICATE);
			// After PREDICATE the head is a bare URI; its predicate symbol is made below once the
			// argument count is known.
			head = iriRef();
			break;
		default:
			choiceStamps[22] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		consumeToken(LBRACKET);
		argumentLoop:
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case IRI_REF:
			case PNAME_NS:
			case PNAME_LN:
			case VAR:
			case INTEGER:
			case DECIMAL:
			case STRING_LITERAL1:
			case STRING_LITERAL2:
			case TRUE:
			case FALSE:
			case DATAPROPERTY:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case LPAREN:
				// Every argument goes through toTerm, so IRIs become individuals and literal
				// values become constants.
				arguments.add(toTerm(varOrTerm()));
				break;
			default:
				choiceStamps[23] = tokenIndex;
				break argumentLoop;
			}
		}
		consumeToken(RBRACKET);
		Predicate predicateSymbol = null;
		// A head that already is a Predicate is used as-is; otherwise the URI gets a predicate
		// symbol whose arity is the argument count, e.g. PREDICATE ex:p [ ?x ?y ] gives arity 2.
		if ((head instanceof Predicate))
			predicateSymbol = (Predicate) head;
		else
			predicateSymbol = KAON2Manager.factory()
					.predicateSymbol(((URI) head).toString(), arguments.size());
		Literal literal = KAON2Manager.factory().literal(true,
				predicateSymbol, arguments);
		clauseGroup.literals.add(literal);
	}

	/**
	 * The filter expression is written as text into the builder and then turned into one literal
	 * appended to the group.
	 */
	public final void expressionLiteral(RuleBody clauseGroup) throws ParseException {
		ExpressionBuilder ast = new ExpressionBuilder(this);
		consumeToken(FILTER);
		expression(ast);
		clauseGroup.literals.add(ast.toLiteral());
	}

	/**
	 * LET ?v := expression; the builder is given the variable to produce an assignment literal.
	 */
	public final void assignmentLiteral(RuleBody clauseGroup) throws ParseException {
		ExpressionBuilder ast = new ExpressionBuilder(this);
		consumeToken(LET);
		Variable s = variable();
		consumeToken(ASSIGN);
		expression(ast);
		clauseGroup.literals.add(ast.toAssignmentLiteral(s));
	}

	/**
	 * The subject is read once and handed down to every property and object that follows.
	 */
	public final void triplesSameSubject(RuleBody clauseGroup,
			LiteralProvider literalProvider) throws ParseException {
		Object o2 = varOrTerm();
		propertyList(clauseGroup, literalProvider, o2);
	}

	/**
	 * Each verb applies to the same subject; a SEMICOLON followed by a verb start recurses, and a
	 * trailing SEMICOLON is allowed.
	 */
	public final void propertyList(RuleBody clauseGroup, LiteralProvider literalProvider,
			Object o1) throws ParseException {
		Object o2 = verb();
		objectList(clauseGroup, literalProvider, o1, o2);
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case SEMICOLON:
			consumeToken(SEMICOLON);
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case IRI_REF:
			case PNAME_NS:
			case PNAME_LN:
			case VAR:
				propertyList(clauseGroup, literalProvider, o1);
				break;
			default:
				choiceStamps[24] = tokenIndex;
				break;
			}
			break;
		default:
			choiceStamps[25] = tokenIndex;
			break;
		}
	}

	public final void objectList(RuleBody clauseGroup, LiteralProvider literalProvider,
			Object o1, Object o2) throws ParseException {
		// Each object yields exactly one literal, so ?x ex:p ?a, ?b ; ex:q ?c yields three
		// literals sharing the subject ?x.
		Literal literal = literalProvider.createLiteral(o1, o2, varOrTerm());

		clauseGroup.literals.add(literal);
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case COMMA:
			consumeToken(COMMA);
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case IRI_REF:
			case PNAME_NS:
			case PNAME_LN:
			case VAR:
			case INTEGER:
			case DECIMAL:
			case STRING_LITERAL1:
			case STRING_LITERAL2:
			case TRUE:
			case FALSE:
			case DATAPROPERTY:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case LPAREN:
				objectList(clauseGroup, literalProvider, o1, o2);
				break;
			default:
				choiceStamps[26] = tokenIndex;
				break;
			}
			break;
		default:
			choiceStamps[27] = tokenIndex;
			break;
		}
	}

	/**
	 * Returns a Variable or whatever graphTerm returns; callers convert with toTerm or pass the
	 * object to a literal provider.
	 */
	public final Object varOrTerm() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case VAR:
			return variable();

		case IRI_REF:
		case PNAME_NS:
		case PNAME_LN:
		case INTEGER:
		case DECIMAL:
		case STRING_LITERAL1:
		case STRING_LITERAL2:
		case TRUE:
		case FALSE:
		case DATAPROPERTY:
		case OBJECTPROPERTY:
		case ANNOTATIONPROPERTY:
		case LPAREN:
			return graphTerm();
		}
		choiceStamps[28] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	/**
	 * A verb can only be a variable or an IRI; literals and property keywords are rejected here.
	 */
	public final Object verb() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case VAR:
			return variable();

		case IRI_REF:
		case PNAME_NS:
		case PNAME_LN:
			return iriRef();
		}
		choiceStamps[29] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	/**
	 * Drops the first character of the token image and names the variable by the rest.
	 */
	public final Variable variable() throws ParseException {
		consumeToken(VAR);
		return KAON2Manager.factory().variable(token.image.substring(1));
	}

	/**
	 * The empty pair ( ) is mapped to one fixed IRI from the string table.
	 */
	public final Object graphTerm() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case IRI_REF:
		case PNAME_NS:
		case PNAME_LN:
		case INTEGER:
		case DECIMAL:
		case STRING_LITERAL1:
		case STRING_LITERAL2:
		case TRUE:
		case FALSE:
		case DATAPROPERTY:
		case OBJECTPROPERTY:
		case ANNOTATIONPROPERTY:
			return term();

		case LPAREN:
			consumeToken(LPAREN);
			consumeToken(RPAREN);
			return URI.create(stringTable[12]);
		}
		choiceStamps[30] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	/**
	 * Returns a URI, an entity from the factory, a literal value, a Number or a boxed Boolean
	 * depending on the token kind.
	 */
	public final Object term() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case IRI_REF:
		case PNAME_NS:
		case PNAME_LN:
			return iriRef();

		case OBJECTPROPERTY:
			return objectProperty();

		case DATAPROPERTY:
			return dataProperty();

		case ANNOTATIONPROPERTY:
			return annotationProperty();

		case STRING_LITERAL2:
		case STRING_LITERAL1:
			return rdfLiteral();

		case DECIMAL:
		case INTEGER:
			return numericLiteral();

		case FALSE:
		case TRUE:
			return booleanLiteral();
		}
		choiceStamps[31] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	/**
	 * This and the next three methods each read a keyword followed by an IRI and build the
	 * matching entity from the IRI string.
	 */
	public final OWLClass owlClass() throws ParseException {
		consumeToken(CLASS);
		URI a = iriRef();
		OWLClass resource = KAON2Manager.factory().owlClass(a.toString());

		return resource;
	}

	public final ObjectProperty objectProperty() throws ParseException {
		consumeToken(OBJECTPROPERTY);
		URI b = iriRef();
		ObjectProperty resource = KAON2Manager.factory().objectProperty(b.toString());

		return resource;
	}

	public final DataProperty dataProperty() throws ParseException {
		consumeToken(DATAPROPERTY);
		URI c = iriRef();
		DataProperty resource = KAON2Manager.factory().dataProperty(c.toString());

		return resource;
	}

	public final AnnotationProperty annotationProperty() throws ParseException {
		consumeToken(ANNOTATIONPROPERTY);
		URI d = iriRef();
		AnnotationProperty resource = KAON2Manager.factory().annotationProperty(d.toString());

		return resource;
	}

	/**
	 * Strips exactly the first and last character of the image; no escape sequences are processed.
	 */
	public final String quotedString() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case STRING_LITERAL2:
			consumeToken(STRING_LITERAL2);
			break;
		case STRING_LITERAL1:
			consumeToken(STRING_LITERAL1);
			break;
		default:
			choiceStamps[32] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		return token.image.substring(1, token.image.length() - 1);
	}

	/**
	 * Reads a quoted string and an optional language tag or datatype; the two suffixes exclude
	 * each other.
	 */
	public final Object rdfLiteral() throws ParseException {
		URI type = null;
		String value = quotedString();
		String lang = null;
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case LANGTAG:
			consumeToken(LANGTAG);
			lang = token.image.substring(1);
			break;
		case DATATYPE:
			consumeToken(DATATYPE);
			type = iriRef();
			break;
		default:
			choiceStamps[34] = tokenIndex;
			break;
		}
		// Without a DATATYPE suffix the default datatype from the string table is used.
		if (type == null)
			type = URI.create(stringTable[5]);
		// A language tag can only be present when no DATATYPE was given, so whenever lang is set
		// the type is the default one and a StringWithLanguage is returned.
		if ((lang != null) && (stringTable[5].equals(type.toString()))) {
			return new StringWithLanguage(value, lang);
		} else {
			try {
				// Any other string becomes a typed value through the datatype manager; its
				// KAON2Exception is rethrown as a ParseException.
				return DatatypeManager.INSTANCE.createValue(value, type.toString());
			} catch (KAON2Exception e) {
				throw wrapException(e);
			}
		}
	}

	/**
	 * Returns a primitive that term boxes to Boolean when passing it on as an Object.
	 */
	public final boolean booleanLiteral() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case TRUE:
			consumeToken(TRUE);
			return true;
		case FALSE:
			consumeToken(FALSE);
			return false;
		}
		choiceStamps[35] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	/**
	 * Boxes to Integer for INTEGER tokens and Double for DECIMAL tokens.
	 */
	public final Number numericLiteral() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case INTEGER:
			return integer();

		case DECIMAL:
			return decimal();
		}
		choiceStamps[36] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	public final int integer() throws ParseException {
		consumeToken(INTEGER);
		try {
			// Integer.parseInt fails for values outside the int range, e.g. 2147483648, which is
			// rethrown wrapped.
			return Integer.parseInt(token.image);
		} catch (NumberFormatException cause) {
			throw wrapException(cause);
		}
	}

	public final double decimal() throws ParseException {
		consumeToken(DECIMAL);
		try {
			return Double.parseDouble(token.image);
		} catch (NumberFormatException cause) {
			throw wrapException(cause);
		}
	}

	/**
	 * Both IRI forms end as an absolute URI resolved against the current base.
	 */
	public final URI iriRef() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case IRI_REF:
			return fullIri();

		case PNAME_NS:
		case PNAME_LN:
			return prefixedName();
		}
		choiceStamps[37] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	public final URI prefixedName() throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case PNAME_LN:
			consumeToken(PNAME_LN);
			// Expansion through the registered prefixes happens first, then resolution against the
			// base; both branches are handled the same way.
			return resolveUri(result.namespaces
					.expandString(token.image));
		case PNAME_NS:
			consumeToken(PNAME_NS);
			return resolveUri(result.namespaces
					.expandString(token.image));
		}
		choiceStamps[38] = tokenIndex;
		consumeToken(-1);
		throw new ParseException();
	}

	public final URI fullIri() throws ParseException {
		consumeToken(IRI_REF);
		// Removes the enclosing delimiters, the first and last character, before resolving.
		return resolveUri(token.image.substring(1,
				token.image.length() - 1));
	}

	/**
	 * Expression rules descend in precedence order: or, and, not, relational, additive,
	 * multiplicative, unary, primary; each appends its text to the same builder left to right.
	 */
	public final void expression(ExpressionBuilder ast) throws ParseException {
		orExpression(ast);
	}

	public final void orExpression(ExpressionBuilder ast) throws ParseException {
		andExpression(ast);
		// Operators chain left to right; each SC_OR appends the same fixed text before the next
		// operand.
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case SC_OR:
				break;
			default:
				choiceStamps[39] = tokenIndex;
				return;
			}
			consumeToken(SC_OR);
			ast.append(stringTable[7]);
			andExpression(ast);
		}
	}

	public final void andExpression(ExpressionBuilder ast) throws ParseException {
		notExpression(ast);
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case SC_AND:
				break;
			default:
				choiceStamps[40] = tokenIndex;
				return;
			}
			consumeToken(SC_AND);
			ast.append(stringTable[4]);
			notExpression(ast);
		}
	}

	/**
	 * A single BANG prefixes one relational expression; a second BANG in a row is not accepted.
	 */
	public final void notExpression(ExpressionBuilder ast) throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case BANG:
			consumeToken(BANG);
			ast.append(stringTable[6]);
			break;
		default:
			choiceStamps[41] = tokenIndex;
			break;
		}
		relationalExpression(ast);
	}

	/**
	 * No loop follows the comparison, so at most one comparison operator is taken per relational
	 * expression.
	 */
	public final void relationalExpression(ExpressionBuilder ast) throws ParseException {
		numericExpression(ast);
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case EQ:
		case NE:
		case LT:
		case GT:
		case LE:
		case GE:
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case EQ:
				consumeToken(EQ);
				// EQ is written with a fixed text from the string table instead of its token
				// image; the other operators keep their images.
				token.image = stringTable[9];
				break;
			case NE:
				consumeToken(NE);
				break;
			case LT:
				consumeToken(LT);
				break;
			case GT:
				consumeToken(GT);
				break;
			case LE:
				consumeToken(LE);
				break;
			case GE:
				consumeToken(GE);
				break;
			default:
				choiceStamps[42] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			// Spaces around the operator keep it apart from the neighbouring operand text.
			ast.append(' ');
			ast.append(token.image);
			ast.append(' ');
			numericExpression(ast);
			break;
		default:
			choiceStamps[43] = tokenIndex;
			break;
		}
	}

	public final void numericExpression(ExpressionBuilder ast) throws ParseException {
		additiveExpression(ast);
	}

	/**
	 * Any number of PLUS or MINUS operators, applied left to right, each written with surrounding
	 * spaces.
	 */
	public final void additiveExpression(ExpressionBuilder ast) throws ParseException {
		multiplicativeExpression(ast);
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case PLUS:
			case MINUS:
				break;
			default:
				choiceStamps[44] = tokenIndex;
				return;
			}
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case PLUS:
				consumeToken(PLUS);
				break;
			case MINUS:
				consumeToken(MINUS);
				break;
			default:
				choiceStamps[45] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			ast.append(' ');
			ast.append(token.image);
			ast.append(' ');
			multiplicativeExpression(ast);
		}
	}

	/**
	 * Same scheme as additiveExpression for STAR, SLASH and REM, which bind tighter because they
	 * are parsed below it.
	 */
	public final void multiplicativeExpression(ExpressionBuilder ast) throws ParseException {
		unaryExpression(ast);
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case STAR:
			case SLASH:
			case REM:
				break;
			default:
				choiceStamps[46] = tokenIndex;
				return;
			}
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case STAR:
				consumeToken(STAR);
				break;
			case SLASH:
				consumeToken(SLASH);
				break;
			case REM:
				consumeToken(REM);
				break;
			default:
				choiceStamps[47] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			ast.append(' ');
			ast.append(token.image);
			ast.append(' ');
			unaryExpression(ast);
		}
	}

	/**
	 * A unary PLUS writes nothing; a unary MINUS writes a fixed text from the string table.
	 */
	public final void unaryExpression(ExpressionBuilder ast) throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case MINUS:
		case PLUS:
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case PLUS:
				consumeToken(PLUS);
				break;
			case MINUS:
				consumeToken(MINUS);
				ast.append(stringTable[8]);
				break;
			default:
				choiceStamps[48] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
			break;
		default:
			choiceStamps[49] = tokenIndex;
			break;
		}
		primaryExpression(ast);
	}

	public final void primaryExpression(ExpressionBuilder ast) throws ParseException {
		// A two-token lookahead is needed because an IRI alone is a term but an IRI followed by
		// LPAREN is a function call.
		if (lookaheadFunctionCall(2)) {
			functionCall(ast);
		} else {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case PNAME_NS:
			case PNAME_LN:
			case IRI_REF:
			case OBJECTPROPERTY:
			case ANNOTATIONPROPERTY:
			case DATAPROPERTY:
			case INTEGER:
			case DECIMAL:
			case STRING_LITERAL2:
			case STRING_LITERAL1:
			case TRUE:
			case FALSE:
			case VAR:
			case LPAREN:
				basicExpression(ast);
				break;
			default:
				choiceStamps[50] = tokenIndex;
				consumeToken(-1);
				throw new ParseException();
			}
		}
	}

	/**
	 * The function name is an IRI or a plain identifier and is written as the resolved IRI string
	 * or the identifier image.
	 */
	public final void functionCall(ExpressionBuilder ast) throws ParseException {
		String funcSym = null;
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case PNAME_LN:
		case PNAME_NS:
		case IRI_REF:
			funcSym = iriRef().toString();
			break;
		case IDENTIFIER:
			consumeToken(IDENTIFIER);
			funcSym = token.image;
			break;
		default:
			choiceStamps[51] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
		ast.append(funcSym);
		consumeToken(LPAREN);
		ast.append('(');
		// The argument list is optional, so name() is a valid call with zero arguments.
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case PNAME_NS:
		case PNAME_LN:
		case IRI_REF:
		case OBJECTPROPERTY:
		case ANNOTATIONPROPERTY:
		case DATAPROPERTY:
		case LPAREN:
		case TRUE:
		case FALSE:
		case MINUS:
		case PLUS:
		case STRING_LITERAL2:
		case STRING_LITERAL1:
		case INTEGER:
		case DECIMAL:
		case BANG:
		case VAR:
		case IDENTIFIER:
			argumentList(ast);
			break;
		default:
			choiceStamps[52] = tokenIndex;
			break;
		}
		consumeToken(RPAREN);
		ast.append(')');
	}

	/**
	 * Arguments are full expressions separated by commas, each comma written as a fixed text from
	 * the string table.
	 */
	public final void argumentList(ExpressionBuilder ast) throws ParseException {
		expression(ast);
		while (true) {
			switch ((currentKind == -1) ? peekKind() : currentKind) {
			case COMMA:
				break;
			default:
				choiceStamps[53] = tokenIndex;
				return;
			}
			consumeToken(COMMA);
			ast.append(stringTable[0]);
			expression(ast);
		}
	}

	/**
	 * Terms and variables are appended as objects, leaving their rendering to the builder;
	 * parenthesized subexpressions are wrapped in fixed texts from the string table.
	 */
	public final void basicExpression(ExpressionBuilder ast) throws ParseException {
		switch ((currentKind == -1) ? peekKind() : currentKind) {
		case PNAME_NS:
		case PNAME_LN:
		case IRI_REF:
		case OBJECTPROPERTY:
		case ANNOTATIONPROPERTY:
		case DATAPROPERTY:
		case INTEGER:
		case DECIMAL:
		case STRING_LITERAL2:
		case STRING_LITERAL1:
		case TRUE:
		case FALSE:
			ast.append(term());
			break;
		case VAR:
			ast.append(variable());
			break;
		case LPAREN:
			consumeToken(LPAREN);
			ast.append(stringTable[10]);
			expression(ast);
			consumeToken(RPAREN);
			ast.append(stringTable[11]);
			break;
		default:
			choiceStamps[54] = tokenIndex;
			consumeToken(-1);
			throw new ParseException();
		}
	}


    private final boolean lookaheadNextTemplate(int xla)
    {
        // Starts a scan of up to xla tokens from the current token without consuming anything; the
        // scan result is negated because scan methods report mismatches, and an early
        // LookaheadSuccess counts as a match.
        scanDepth = xla;
        scanLimit = scanToken = token;
        try
        {
            return !scanNextTemplate();
        }
        catch (LookaheadSuccess success)
        {
            return true;
        }
        finally
        {
            // Recorded whether or not the scan matched, so a later error can replay it to list
            // what was expected.
            saveLookahead(0, xla);
        }
    }

    private final boolean lookaheadTemplateTriples(int xla)
    {
        scanDepth = xla;
        scanLimit = scanToken = token;
        try
        {
            return !scanTemplateTriples();
        }
        catch (LookaheadSuccess success)
        {
            return true;
        }
        finally
        {
            saveLookahead(1, xla);
        }
    }

    private final boolean lookaheadPatternTriples(int xla)
    {
        scanDepth = xla;
        scanLimit = scanToken = token;
        try
        {
            return !scanPatternTriples();
        }
        catch (LookaheadSuccess success)
        {
            return true;
        }
        finally
        {
            saveLookahead(2, xla);
        }
    }

    private final boolean lookaheadFunctionCall(int xla)
    {
        scanDepth = xla;
        scanLimit = scanToken = token;
        try
        {
            return !scanFunctionCallStart();
        }
        catch (LookaheadSuccess success)
        {
            return true;
        }
        finally
        {
            saveLookahead(3, xla);
        }
    }

    // The scan methods below return true when the lookahead does not match.

    private final boolean scanVerb() {
        // Alternatives follow one pattern: save the cursor, try the first, and on failure rewind
        // and try the next; true comes back only when every alternative failed. Here the
        // alternatives are a variable or an IRI.
        Token saved = scanToken;
        if (scanVerbVariable()) {
            scanToken = saved;
            if (scanVerbIri()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanVar() {
        if (scanVariableToken()) {
            return true;
        }
        return false;
    }

    /**
     * Sequence of DOT then a template element; any failing step ends the sequence as a mismatch.
     */
    private final boolean scanNextTemplate() {
        if (scanTokenKind(DOT)) {
            return true;
        }
        if (scanTemplateElement()) {
            return true;
        }
        return false;
    }

    /**
     * Matches a variable, or rewinds and tries a graph term.
     */
    private final boolean scanVarOrTerm() {
        Token saved = scanToken;
        if (scanVar()) {
            scanToken = saved;
            if (scanGraphTerm()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanPatternTriples() {
        if (scanTriples()) {
            return true;
        }
        return false;
    }

    private final boolean scanDataPropertyPredicate() {
        if (scanDataProperty()) {
            return true;
        }
        return false;
    }

    /**
     * DATATYPE must be followed by an IRI for the suffix to match.
     */
    private final boolean scanDatatype() {
        if (scanTokenKind(DATATYPE)) {
            return true;
        }
        if (scanIri()) {
            return true;
        }
        return false;
    }

    private final boolean scanFunctionIri() {
        if (scanIri()) {
            return true;
        }
        return false;
    }

    private final boolean scanLanguageTag() {
        if (scanTokenKind(LANGTAG)) {
            return true;
        }
        return false;
    }

    /**
     * Either a language tag or a datatype suffix.
     */
    private final boolean scanLiteralSuffix() {
        Token saved = scanToken;
        if (scanLanguageTag()) {
            scanToken = saved;
            if (scanDatatype()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanObject() {
        if (scanVarOrTerm()) {
            return true;
        }
        return false;
    }

    /**
     * The quoted string is required; the suffix is optional, so a failed suffix only rewinds the
     * cursor and the literal still matches.
     */
    private final boolean scanRdfLiteral() {
        if (scanString()) {
            return true;
        }
        // the suffix is optional
        Token saved = scanToken;
        if (scanLiteralSuffix()) {
            scanToken = saved;
        }
        return false;
    }

    private final boolean scanVerbObject() {
        if (scanVerb()) {
            return true;
        }
        if (scanObject()) {
            return true;
        }
        return false;
    }

    /**
     * Checks only the head of a predicate literal, which is enough for the caller to tell it apart
     * from a triple.
     */
    private final boolean scanPredicateLiteral() {
        if (scanPredicateHead()) {
            return true;
        }
        return false;
    }

    private final boolean scanTemplateTriples() {
        if (scanTriples()) {
            return true;
        }
        return false;
    }

    /**
     * A template element is a triple or, after rewinding, a predicate literal.
     */
    private final boolean scanTemplateElement() {
        Token saved = scanToken;
        if (scanTemplateTriples()) {
            scanToken = saved;
            if (scanPredicateLiteral()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanString() {
        Token saved = scanToken;
        if (scanTokenKind(STRING_LITERAL1)) {
            scanToken = saved;
            if (scanTokenKind(STRING_LITERAL2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A triple start is a subject followed by a verb and an object; with a limit of three tokens
     * the scan usually ends by LookaheadSuccess before the full object is read.
     */
    private final boolean scanTriples() {
        if (scanVarOrTerm()) {
            return true;
        }
        if (scanVerbObject()) {
            return true;
        }
        return false;
    }

    private final boolean scanPrefixedName() {
        if (scanPrefixedNameToken()) {
            return true;
        }
        return false;
    }

    private final boolean scanAnnotationProperty() {
        if (scanTokenKind(ANNOTATIONPROPERTY)) {
            return true;
        }
        if (scanIri()) {
            return true;
        }
        return false;
    }

    private final boolean scanObjectPropertyPredicate() {
        if (scanObjectProperty()) {
            return true;
        }
        return false;
    }

    private final boolean scanFullIriToken() {
        if (scanTokenKind(IRI_REF)) {
            return true;
        }
        return false;
    }

    /**
     * Keyword-led forms such as this one need the keyword and then an IRI.
     */
    private final boolean scanDataProperty() {
        if (scanTokenKind(DATAPROPERTY)) {
            return true;
        }
        if (scanIri()) {
            return true;
        }
        return false;
    }

    private final boolean scanPredicateKeyword() {
        if (scanTokenKind(PREDICATE)) {
            return true;
        }
        return false;
    }

    private final boolean scanPrefixedNameToken() {
        Token saved = scanToken;
        if (scanTokenKind(PNAME_LN)) {
            scanToken = saved;
            if (scanTokenKind(PNAME_NS)) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanObjectProperty() {
        if (scanTokenKind(OBJECTPROPERTY)) {
            return true;
        }
        if (scanIri()) {
            return true;
        }
        return false;
    }

    private final boolean scanFullIri() {
        if (scanFullIriToken()) {
            return true;
        }
        return false;
    }

    /**
     * Tries a full IRI token first, then a prefixed name.
     */
    private final boolean scanIri() {
        Token saved = scanToken;
        if (scanFullIri()) {
            scanToken = saved;
            if (scanPrefixedName()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanOwlClassKeyword() {
        if (scanTokenKind(CLASS)) {
            return true;
        }
        return false;
    }

    private final boolean scanBooleanTerm() {
        if (scanBoolean()) {
            return true;
        }
        return false;
    }

    private final boolean scanNumericTerm() {
        if (scanNumeric()) {
            return true;
        }
        return false;
    }

    private final boolean scanRdfLiteralTerm() {
        if (scanRdfLiteral()) {
            return true;
        }
        return false;
    }

    private final boolean scanOwlClassPredicate() {
        if (scanOwlClassKeyword()) {
            return true;
        }
        return false;
    }

    private final boolean scanFunctionNameToken() {
        if (scanTokenKind(IDENTIFIER)) {
            return true;
        }
        return false;
    }

    private final boolean scanAnnotationPropertyTerm() {
        if (scanAnnotationProperty()) {
            return true;
        }
        return false;
    }

    private final boolean scanDataPropertyTerm() {
        if (scanDataProperty()) {
            return true;
        }
        return false;
    }

    /**
     * Five alternatives tried in turn from the same saved position: class, object property, data
     * property, annotation property and the PREDICATE keyword.
     */
    private final boolean scanPredicateHead() {
        Token saved = scanToken;
        if (scanOwlClassPredicate()) {
            scanToken = saved;
            if (scanObjectPropertyPredicate()) {
                scanToken = saved;
                if (scanDataPropertyPredicate()) {
                    scanToken = saved;
                    if (scanAnnotationPropertyPredicate()) {
                        scanToken = saved;
                        if (scanPredicateKeyword()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * The function name is an IDENTIFIER or an IRI, and must be followed by LPAREN.
     */
    private final boolean scanFunctionCall() {
        Token saved = scanToken;
        if (scanFunctionNameToken()) {
            scanToken = saved;
            if (scanFunctionIri()) {
                return true;
            }
        }
        if (scanTokenKind(LPAREN)) {
            return true;
        }
        return false;
    }

    private final boolean scanDecimalTerm() {
        if (scanDecimal()) {
            return true;
        }
        return false;
    }

    private final boolean scanObjectPropertyTerm() {
        if (scanObjectProperty()) {
            return true;
        }
        return false;
    }

    private final boolean scanDecimal() {
        if (scanTokenKind(DECIMAL)) {
            return true;
        }
        return false;
    }

    private final boolean scanFalse() {
        if (scanTokenKind(FALSE)) {
            return true;
        }
        return false;
    }

    private final boolean scanIriTerm() {
        if (scanIri()) {
            return true;
        }
        return false;
    }

    /**
     * Seven term alternatives tried in turn from the same saved position, mirroring the cases of
     * term().
     */
    private final boolean scanTerm() {
        Token saved = scanToken;
        if (scanIriTerm()) {
            scanToken = saved;
            if (scanObjectPropertyTerm()) {
                scanToken = saved;
                if (scanDataPropertyTerm()) {
                    scanToken = saved;
                    if (scanAnnotationPropertyTerm()) {
                        scanToken = saved;
                        if (scanRdfLiteralTerm()) {
                            scanToken = saved;
                            if (scanNumericTerm()) {
                                scanToken = saved;
                                if (scanBooleanTerm()) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    private final boolean scanFunctionCallStart() {
        if (scanFunctionCall()) {
            return true;
        }
        return false;
    }

    private final boolean scanVerbIri() {
        if (scanIri()) {
            return true;
        }
        return false;
    }

    /**
     * The empty pair is LPAREN immediately followed by RPAREN.
     */
    private final boolean scanNil() {
        if (scanTokenKind(LPAREN)) {
            return true;
        }
        if (scanTokenKind(RPAREN)) {
            return true;
        }
        return false;
    }

    private final boolean scanAnnotationPropertyPredicate() {
        if (scanAnnotationProperty()) {
            return true;
        }
        return false;
    }

    private final boolean scanTermAlternatives() {
        if (scanTerm()) {
            return true;
        }
        return false;
    }

    private final boolean scanInteger() {
        if (scanTokenKind(INTEGER)) {
            return true;
        }
        return false;
    }

    private final boolean scanGraphTerm() {
        if (scanGraphTermChoice()) {
            return true;
        }
        return false;
    }

    /**
     * A graph term is one of the term alternatives or the empty pair.
     */
    private final boolean scanGraphTermChoice() {
        Token saved = scanToken;
        if (scanTermAlternatives()) {
            scanToken = saved;
            if (scanNil()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanIntegerTerm() {
        if (scanInteger()) {
            return true;
        }
        return false;
    }

    private final boolean scanNumeric() {
        Token saved = scanToken;
        if (scanIntegerTerm()) {
            scanToken = saved;
            if (scanDecimalTerm()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanVariableToken() {
        if (scanTokenKind(VAR)) {
            return true;
        }
        return false;
    }

    private final boolean scanTrue() {
        if (scanTokenKind(TRUE)) {
            return true;
        }
        return false;
    }

    private final boolean scanBoolean() {
        Token saved = scanToken;
        if (scanTrue()) {
            scanToken = saved;
            if (scanFalse()) {
                return true;
            }
        }
        return false;
    }

    private final boolean scanVerbVariable() {
        if (scanVariableToken()) {
            return true;
        }
        return false;
    }

    /**
     * Fills the mask array that generateParseException reads per decision point; the next two
     * methods do the same for the higher kind ranges.
     */
    private static void initExpectedMaskA() {
        expectedMaskA = new int[]{};
    }

    private static void initExpectedMaskB() {
        expectedMaskB = new int[]{};
    }

    private static void initExpectedMaskC() {
        expectedMaskC = new int[]{};
    }

    /**
     * Uses a null encoding, leaving the choice to CharStream.
     */
    public Parser(InputStream stream) {
        this(stream, null);
    }

    public Parser(InputStream stream, String encoding) {
        try {
            charStream = new CharStream(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenManager = new TokenManager(charStream);
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        // Every decision point starts unstamped and every lookahead chain with one empty entry;
        // each constructor and reInit repeats this so a reused parser carries nothing over from
        // earlier input.
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    public void reInit(InputStream stream) {
        reInit(stream, null);
    }

    public void reInit(InputStream stream, String encoding) {
        try {
            charStream.reInit(stream, encoding, 1, 1);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        tokenManager.reInit(charStream);
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    public Parser(Reader reader) {
        charStream = new CharStream(reader, 1, 1);
        tokenManager = new TokenManager(charStream);
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    public void reInit(Reader reader) {
        charStream.reInit(reader, 1, 1);
        tokenManager.reInit(charStream);
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    public Parser(TokenManager manager) {
        tokenManager = manager;
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    public void reInit(TokenManager manager) {
        tokenManager = manager;
        token = new Token();
        currentKind = -1;
        tokenIndex = 0;
        for (int i = 0; i < 55; i++)
            choiceStamps[i] = -1;
        for (int i = 0; i < cachedLookaheads.length; i++)
            cachedLookaheads[i] = new LookaheadCall();
    }

    /**
     * Advances token, reusing a token already read ahead when there is one; on a kind match it
     * counts the token and returns it, otherwise it puts token back and throws an exception
     * listing the expected kinds.
     */
    private final Token consumeToken(int kind) throws ParseException {
        Token oldToken;
        if ((oldToken = token).next != null)
            token = token.next;
        else
            token = token.next = tokenManager.getNextToken();
        currentKind = -1;
        if (token.kind == kind) {
            tokenIndex++;
            // periodically drop cached lookahead positions that are out of date
            if (++cacheCounter > 100) {
                cacheCounter = 0;
                for (int i = 0; i < cachedLookaheads.length; i++) {
                    LookaheadCall call = cachedLookaheads[i];
                    while (call != null) {
                        // An entry whose generation lies behind the current position can no longer
                        // be replayed for errors here, so its token reference is dropped.
                        if (call.generation < tokenIndex)
                            call.firstToken = null;
                        call = call.next;
                    }
                }
            }
            return token;
        }
        // Restoring the old token leaves the error positioned at the last good token.
        token = oldToken;
        mismatchKind = kind;
        throw generateParseException();
    }

    /**
     * Moves the scan cursor one token, reading from the token manager only when the cursor passes
     * the furthest point any scan reached; returns true on mismatch. Each step past scanLimit uses
     * up one unit of scanDepth.
     */
    private final boolean scanTokenKind(int kind) {
        if (scanToken == scanLimit) {
            scanDepth--;
            if (scanToken.next == null) {
                scanLimit = scanToken = scanToken.next = tokenManager.getNextToken();
            } else {
                scanLimit = scanToken = scanToken.next;
            }
        } else {
            scanToken = scanToken.next;
        }
        // During error replay, records the kind tested at its distance from the current token,
        // building the multi-token expected sequences.
        if (inLookahead) {
            int i = 0;
            Token tok = token;
            while (tok != null && tok != scanToken) {
                i++;
                tok = tok.next;
            }
            if (tok != null)
                addErrorToken(kind, i);
        }
        if (scanToken.kind != kind)
            return true;
        // With the depth used up and the last new token matched, the lookahead has succeeded, and
        // throwing cuts short the rest of the scan.
        if (scanDepth == 0 && scanToken == scanLimit)
            throw lookaheadError;
        return false;
    }

    /**
     * Advances one token with no kind check and counts it like a successful consume.
     */
    public final Token getNextToken() {
        if (token.next != null)
            token = token.next;
        else
            token = token.next = tokenManager.getNextToken();
        currentKind = -1;
        tokenIndex++;
        return token;
    }

    /**
     * Returns the token index positions ahead of the current one (index 0 is the current token
     * itself), reading more input as needed.
     */
    public final Token getToken(int index) {
        Token t = useScanToken ? scanToken : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null)
                t = t.next;
            else
                t = t.next = tokenManager.getNextToken();
        }
        return t;
    }

    /**
     * Reads the kind of the next token without consuming it, fetching it from the token manager on
     * first use, and caches it in currentKind.
     */
    private final int peekKind() {
        if ((nextToken = token.next) == null)
            return currentKind = (token.next = tokenManager.getNextToken()).kind;
        return currentKind = nextToken.kind;
    }

    /**
     * Collects expected kinds by position: a kind at the next position extends the current run;
     * any other position closes the run, stores it if no equal sequence is stored yet, and starts
     * again at pos. The call with pos 0 only flushes.
     */
    private void addErrorToken(int kind, int pos) {
        if (pos >= 100)
            return;
        if (pos == recentCount + 1) {
            recentKinds[recentCount++] = kind;
            return;
        }
        if (recentCount != 0) {
            expectedSequence = new int[recentCount];
            for (int i = 0; i < recentCount; i++)
                expectedSequence[i] = recentKinds[i];
            boolean exists = false;
            Enumeration<int[]> sequences = expectedSequences.elements();
            while (sequences.hasMoreElements()) {
                int[] oldSequence = sequences.nextElement();
                if (oldSequence.length == expectedSequence.length) {
                    exists = true;
                    for (int i = 0; i < expectedSequence.length; i++) {
                        if (oldSequence[i] != expectedSequence[i]) {
                            exists = false;
                            break;
                        }
                    }
                    if (exists)
                        break;
                }
            }
            if (!exists)
                expectedSequences.addElement(expectedSequence);
            if (pos != 0)
                recentKinds[(recentCount = pos) - 1] = kind;
        }
    }

    /**
     * Builds the error: single expected kinds from the failed consume and from decision points
     * stamped at the current position, then longer sequences from replaying the recorded
     * lookaheads.
     */
    public ParseException generateParseException() {
        expectedSequences.removeAllElements();
        // Eighty flags, one per token kind; a kind set here becomes a one-element expected
        // sequence.
        boolean[] tokenKinds = new boolean[80];
        for (int i = 0; i < 80; i++)
            tokenKinds[i] = false;
        if (mismatchKind >= 0) {
            tokenKinds[mismatchKind] = true;
            mismatchKind = -1;
        }
        for (int i = 0; i < expectedMaskA.length; i++) {
            // Only decision points whose default branch ran at the current position contribute
            // their acceptable kinds.
            if (choiceStamps[i] == tokenIndex) {
                for (int j = 0; j < 32; j++) {
                    if ((expectedMaskA[i] & 1 << j) != 0)
                        tokenKinds[j] = true;
                    if ((expectedMaskB[i] & 1 << j) != 0)
                        tokenKinds[32 + j] = true;
                    if ((expectedMaskC[i] & 1 << j) != 0)
                        tokenKinds[64 + j] = true;
                }
            }
        }
        for (int i = 0; i < 80; i++) {
            if (tokenKinds[i]) {
                expectedSequence = new int[1];
                expectedSequence[0] = i;
                expectedSequences.addElement(expectedSequence);
            }
        }
        recentCount = 0;
        rescanLookaheads();
        // Flushes the last run gathered during replay into expectedSequences.
        addErrorToken(0, 0);
        int[][] sequences = new int[expectedSequences.size()][];
        for (int i = 0; i < expectedSequences.size(); i++)
            sequences[i] = expectedSequences.elementAt(i);
        return new ParseException(token, sequences, tokenImage);
    }

    public final void enableTracing() {}

    public final void disableTracing() {}

    /**
     * Replays every recorded lookahead whose scanned range reaches past the current position, with
     * inLookahead set so each tested kind is recorded; a LookaheadSuccess ends only the chain it
     * came from.
     */
    private final void rescanLookaheads() {
        inLookahead = true;
        for (int i = 0; i < 4; i++) {
            try {
                LookaheadCall call = cachedLookaheads[i];
                do {
                    if (call.generation > tokenIndex) {
                        scanDepth = call.lookahead;
                        scanLimit = scanToken = call.firstToken;
                        switch (i) {
                        case 0:
                            scanNextTemplate();
                            break;
                        case 1:
                            scanTemplateTriples();
                            break;
                        case 2:
                            scanPatternTriples();
                            break;
                        case 3:
                            scanFunctionCallStart();
                            break;
                        }
                    }
                    call = call.next;
                } while (call != null);
            } catch (LookaheadSuccess success) {}
        }
        inLookahead = false;
    }

    /**
     * Reuses the first entry in the chain whose range no longer reaches past the current position,
     * or appends a new one; generation is the index of the furthest token scanned, e.g. at
     * tokenIndex 10 a three-token lookahead that read one new token leaves scanDepth 2 and stores
     * 11.
     */
    private final void saveLookahead(int index, int lookahead) {
        LookaheadCall call = cachedLookaheads[index];
        while (call.generation > tokenIndex) {
            if (call.next == null) {
                call = call.next = new LookaheadCall();
                break;
            }
            call = call.next;
        }
        call.generation = tokenIndex + lookahead - scanDepth;
        call.firstToken = token;
        call.lookahead = lookahead;
    }

    // Decodes an XOR-obfuscated string literal.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys, picked by its position modulo 5, and the
        // result is interned so equal strings share one instance.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
            case 0:
                key = 91;
                break;
            case 1:
                key = 13;
                break;
            case 2:
                key = 46;
                break;
            case 3:
                key = 94;
                break;
            default:
                key = 22;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Runs once at class load: builds the string table, then the mask arrays that
     * generateParseException reads.
     */
    static 
    {
        String[] strings = new String[13];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        strings[5] = decode("");
        strings[6] = decode("");
        strings[7] = decode("");
        strings[8] = decode("");
        strings[9] = decode("");
        strings[10] = decode("");
        strings[11] = decode("");
        strings[12] = decode("");
        stringTable = strings;
        initExpectedMaskA();
        initExpectedMaskB();
        initExpectedMaskC();
    }

}
