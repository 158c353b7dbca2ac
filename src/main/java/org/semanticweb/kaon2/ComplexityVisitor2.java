/*
 * Visitor that gives an OWL description an integer complexity score, with each visit returning an
 * Integer. Named classes score 0 or 1, and most restrictions score 1. Universal restrictions,
 * conjunctions and disjunctions recurse through the NameGenerator it holds, passing
 * positiveComplexity results through NameGenerator.weight, while negation forwards
 * negativeComplexity unweighted. At-most cardinalities grow quadratically in the bound. The loops
 * over operands quit early once AxiomNormalizer.stopRequested becomes nonzero and return the
 * partial result.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ComplexityVisitor2 extends NullKAON2Visitor {

	final NameGenerator generator;

	/**
	 * The generator supplies the recursive positive and negative scores and must be non-null
	 * before any compound description is visited.
	 */
	protected ComplexityVisitor2(NameGenerator generator) {
		super();
		this.generator=generator;
	}

	@Override
	public Object visit(OWLClass atom) {
		// A class whose URI equals either entry of excludedUris scores 0, and any other named
		// class scores 1; the static block fills both entries before any visit can run.
		if (excludedUris[0].equals(atom.getURI()) || excludedUris[1].equals(atom.getURI())) return new Integer(0);
		else return new Integer(1);
	}

	@Override
	public Object visit(DataAll all) {
		return new Integer(1);
	}

	@Override
	public Object visit(DataSome some) {
		return new Integer(1);
	}

	@Override
	public Object visit(DataCardinality number) {
		// A minimum bound above zero adds 1 and a maximum bound n adds n(n+1)/2, and both apply
		// when both flags hold. For example, a maximum of 3 gives 6, a minimum of 0 gives 0, and
		// with both flags at 3 the score is 7.
		int result=0;
		if (number.isMinimumCardinality() && number.getCardinality()>0) ++result;
		if (number.isMaximumCardinality()) result+=(number.getCardinality()*(number.getCardinality()+1))/2;
		return new Integer(result);
	}

	@Override
	public Object visit(DataHasValue value) {
		return new Integer(1);
	}

	@Override
	public Object visit(ObjectAll all) {
		// The score is the weighted positive complexity of the filler, so it depends on the filler
		// alone.
		return new Integer(NameGenerator.weight(generator.positiveComplexity(all.getDescription())));
	}

	@Override
	public Object visit(ObjectSome some) {
		return new Integer(1);
	}

	@Override
	public Object visit(ObjectExistsSelf self) {
		return new Integer(1);
	}

	@Override
	public Object visit(ObjectCardinality number) {
		// A maximum bound n adds n(n+1)/2 plus n+1 times the weighted negative complexity of the
		// filler. For example, a maximum of 2 whose filler weighs 3 gives 3 + 3*3 = 12, and a
		// positive minimum bound adds 1 more.
		int result=0;
		if (number.isMinimumCardinality() && number.getCardinality()>0) result++;
		if (number.isMaximumCardinality()) result+=(number.getCardinality()*(number.getCardinality()+1))/2+(number.getCardinality()+1)*NameGenerator.weight(generator.negativeComplexity(number.getDescription()));
		return new Integer(result);
	}

	@Override
	public Object visit(ObjectOneOf oneOf) {
		return new Integer(1);
	}

	@Override
	public Object visit(ObjectHasValue value) {
		return new Integer(1);
	}

	@Override
	public Object visit(ObjectNot not) {
		// The operand's negative complexity is returned without applying NameGenerator.weight.
		return new Integer(generator.negativeComplexity(not.getDescription()));
	}

	@Override
	public Object visit(ObjectOr or) {
		// A disjunction sums the weighted scores of its operands, so each extra disjunct adds to
		// the cost; no operands give 0.
		int result=0;
		for (Description description : or.getDescriptions()) {
			result+=NameGenerator.weight(generator.positiveComplexity(description));
			if (AxiomNormalizer.stopRequested!=0) break;
		}
		return new Integer(result);
	}

	@Override
	public Object visit(ObjectAnd and) {
		// A conjunction takes the largest weighted operand score instead of the sum; no operands
		// give 0.
		int result=0;
		for (Description description : and.getDescriptions()) {
			result=Math.max(result,NameGenerator.weight(generator.positiveComplexity(description)));
			if (AxiomNormalizer.stopRequested!=0) break;
		}
		return new Integer(result);
	}

	/**
	 * Holds the two URIs whose named classes score 0, and is filled once by the static block
	 * below.
	 */
	private static String[] excludedUris;

	static {
		excludedUris=new String[2];
		int total,p;
		Object result;
		int index;
		char[] chars;
		// Each entry is made by XORing its characters in place with a key chosen by position
		// modulo 5 and then interning the result; the guard keeps the do-while from running on
		// zero-length input.
		chars="".toCharArray();
		total=chars.length;
		p=0;
		// both entries are decoded with the same repeating five-character key
		if (total>p) do {
			int key;
			switch (p%5) {
			case 0: key=119; break;
			case 1: key=57; break;
			case 2: key=99; break;
			case 3: key=33; break;
			default: key=66;
			}
			chars[p]^=key;
			p++;
		} while (total>p);
		result=new String(chars).intern();
		index=0;
		excludedUris[index]=(String)result;
		chars="".toCharArray();
		total=chars.length;
		p=0;
		if (total>p) do {
			int key;
			switch (p%5) {
			case 0: key=119; break;
			case 1: key=57; break;
			case 2: key=99; break;
			case 3: key=33; break;
			default: key=66;
			}
			chars[p]^=key;
			p++;
		} while (total>p);
		result=new String(chars).intern();
		index=1;
		excludedUris[index]=(String)result;
	}
}
