package org.semanticweb.kaon2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Holds state used while parsing.
 */
public class ParseResult {

	public URI uri;
	public final Namespaces namespaces;
	public ParseNode parent;
	public boolean flagged;
	public boolean negated;
	public final List<Variable> variables;
	public String label;
	public ClauseGroup pendingTerm;
	public final ClauseGroup pendingAtoms;
	public final List<Variable> bodyVariables;
	public final List<Boolean> bodyNegated;
	public int mark;
	public int depth;
	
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
		this.uri=URI.create(defaultUri);
		this.namespaces = namespaces;
		this.flagged = false;
		this.negated = false;
		this.variables = new ArrayList<Variable>();
		this.label = null;
		this.pendingTerm = null;
		this.pendingAtoms = new ClauseGroup();
		this.bodyVariables = new ArrayList<Variable>();
		this.bodyNegated = new ArrayList<Boolean>();
		this.mark = -1;
		this.depth = 0;
	}
	
}
