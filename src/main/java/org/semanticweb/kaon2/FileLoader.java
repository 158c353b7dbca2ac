/*
 * Reads a RuleNode from the file given at construction and offers parse-event callbacks whose
 * bodies are empty.
 */
package org.semanticweb.kaon2;

import java.io.File;
import java.io.IOException;

public class FileLoader {
	protected final File file;
	
	public FileLoader(File file) {
		this.file = file;
	}
	
	/**
	 * Returns what RuleNode.read builds from the file; if reading throws IOException, the stack
	 * trace is printed and the given ruleSet comes back unchanged as the fallback.
	 */
	public RuleNode load(RuleNode ruleSet) {
		try {
			ruleSet = RuleNode.read(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ruleSet;
	}
	
	public void onParseEventStart(RuleEvaluator3 event) {
		
	}
	
	public void onParseEventEnd(RuleEvaluator3 event) {
		
	}
	
	public void onParseEventError(RuleEvaluator3 event) {
		
	}
	
	public void onParseNodeStart(Listener node) {
		
	}
	
	public void onParseNodeEnd(Listener node) {
		
	}
	
	public void onParseTagStart(RuleAxiom tag) {
		
	}
	
	public void onParseErrorStart(Cursor2 error) {
		
	}
	
	public void onParseErrorEnd(Cursor2 error) {
		
	}
	
	public void onParseErrorReport(Cursor2 error) {
		
	}
}
