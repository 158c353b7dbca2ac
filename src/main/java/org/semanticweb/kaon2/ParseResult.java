package org.semanticweb.kaon2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Holds state used while parsing.
 * <p>
 * What the parser reads from a query text: the base URI and namespaces, the query form, the answer
 * variables (or all with SELECT *), the FROM ontology URI, the WHERE pattern, the CONSTRUCT template,
 * the ORDER BY variables with their directions, LIMIT (-1 for none) and OFFSET.
 */
public class ParseResult {

	public URI baseUri;
	public final Namespaces namespaces;
	public QueryForm queryForm;
	public boolean distinct;
	public boolean selectAll;
	public final List<Variable> selectVariables;
	public String fromUri;
	public RuleBody constructTemplate;
	public final RuleBody wherePattern;
	public final List<Variable> orderVariables;
	public final List<Boolean> orderAscending;
	public int limit;
	public int offset;
	
	/**
	 * the default URI to be used 
	 */
	private static String defaultUri;
	
	static {
		String[] encoded = new String[] {
    	        "",
    	    };
    	    String value = encoded[0];
    	    char[] chars = value.toCharArray();
    	    // XOR-decode with a five-value repeating key
    	    for (int i = 0; i < chars.length; ++i) chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x55 : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x23 : i % 5 == 3 ? 0x8 : 0x46));
    	    value = new String(chars);
    	    defaultUri = value.intern();				
	}
	
	public ParseResult(Namespaces namespaces) {
		this.baseUri=URI.create(defaultUri);
		this.namespaces = namespaces;
		this.distinct = false;
		this.selectAll = false;
		this.selectVariables = new ArrayList<Variable>();
		this.fromUri = null;
		this.constructTemplate = null;
		this.wherePattern = new RuleBody();
		this.orderVariables = new ArrayList<Variable>();
		this.orderAscending = new ArrayList<Boolean>();
		this.limit = -1;
		this.offset = 0;
	}
	
}
