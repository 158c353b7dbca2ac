/*
 * Builds and hash-conses the terms and literals of clauses. Each symbol occupies a numbered slot
 * in one of several SymbolBlocks, each covering blockSize consecutive positions, so
 * position/blockSize selects the block. getAtomic, getUnary and getBinary cache both a shared
 * Header, keyed by the unsigned slot and the argument headers, and the term itself, keyed by a
 * signed slot and the argument terms, so repeated requests return the same object. simplify,
 * mergeClauses and the duplicate-removal methods depend on that identity through ==. Literals are
 * Atoms cached by polarity and term pair, with top filling the second place of single-term
 * literals. sort puts a clause into canonical form.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

public final class TermFactory {

	/**
	 * Width of each block's position range; with blockSize 700,000,000, position 1,400,000,005
	 * lies in block 2.
	 */
	protected final int blockSize;
	protected final SymbolBlock[] blocks;

	/**
	 * Literal caches keyed by polarity (1 or -1) and by one term or an ordered pair of terms.
	 */
	protected final IntObjectMap<Term2, Atom> unaryCache;
	protected final IntObjectPairMap<Term2, Term2, Atom> binaryCache;
	/**
	 * nodeCache maps a slot to the Header of its constant, shared by both polarities, and
	 * conceptCache maps a signed slot key to the EmptyTerm itself.
	 */
	protected final IntMap<Header> nodeCache;
	protected final IntMap<Term2> conceptCache;

	/**
	 * Header and term caches for compound terms: headers are keyed by the unsigned slot plus
	 * argument headers, and terms by the signed slot key plus argument terms.
	 */
	protected final IntObjectMap<Header, Header> derivedNodes;
	protected final IntObjectMap<Term2, Term2> unaryDescriptions;
	protected final IntObjectPairMap<Header, Header, Header> binaryNodes;
	protected final IntObjectPairMap<Term2, Term2, Term2> binaryDescriptions;

	/**
	 * Variables indexed by number; getVariable creates them on demand and grows the array.
	 */
	protected VariableTerm[] variables;

	/**
	 * Value registered with the TOP slot when a factory is constructed.
	 */
	public static final Object marker;

	private static String illegalArgumentMessage;

	/**
	 * Shared constant term for TOP; getSingle puts it second in single-term literals, and
	 * getConjunction treats it as absent.
	 */
	public static Term2 top;

	/** the index of the first variable of a clause */
	public static final int VARIABLE_BASE=100;

	/** the block of the slots of predicates */
	public static final int PREDICATE_BLOCK=0;
	/** the block of the slots of individuals and other constants */
	public static final int INDIVIDUAL_BLOCK=1;
	/** the block of the slots of function symbols */
	public static final int FUNCTION_BLOCK=2;
	/** the number of blocks */
	public static final int BLOCK_COUNT=3;

	/**
	 * position/blockSize selects the block, and that block resolves the full position.
	 */
	public Object getValue(int position) {
		return blocks[position/blockSize].getValue(position);
	}

	public Symbol getNode(int position) {
		return blocks[position/blockSize].getSymbol(position);
	}

	/**
	 * Here position is a block index such as PREDICATE_BLOCK, not a slot, and the block returns
	 * the symbol's slot, allocating one if needed.
	 */
	public int lookupSlot(Symbol symbol,int position,Object value,int arity) {
		return blocks[position].lookup(symbol,value,arity);
	}

	/**
	 * These three builders make negative-polarity terms only; makeTerm is the way to choose the
	 * polarity.
	 */
	public Term2 makeAtom(Symbol symbol,int position,Object value) {
		int slotID=lookupSlot(symbol,position,value,0);
		return getAtomic(false,slotID);
	}

	public Term2 makeUnary(Symbol symbol,int position,Object value,Term2 term) {
		int slotID=lookupSlot(symbol,position,value,1);
		return getUnary(false,slotID,term);
	}

	public Term2 makeBinary(Symbol symbol,int position,Object value,Term2 term0,Term2 term1) {
		int slotID=lookupSlot(symbol,position,value,2);
		return getBinary(false,slotID,term0,term1);
	}

	/**
	 * Headers are cached by the unsigned slot, so a constant's positive and negative terms share
	 * one Header with depth 0 and ground true.
	 */
	public Term2 getAtomic(boolean isPositive,int slotID) {
		int key=(isPositive ? (Clause.debugFlag==0 ? slotID : -slotID) : -slotID);
		Term2 result=conceptCache.get(key);
		if (result==null) {
			Header header=nodeCache.get(slotID);
			if (header==null) {
				header=new Header(getNode(slotID),0,true);
				nodeCache.put(slotID,header);
			}
			result=new EmptyTerm(header,isPositive,slotID);
			conceptCache.put(key,result);
		}
		return result;
	}

	/**
	 * The new header has depth one more than the argument's and copies its groundness, so a
	 * function applied to a unary term over a constant has depth 2.
	 */
	public Term2 getUnary(boolean isPositive,int slotID,Term2 term) {
		int key=(isPositive ? (Clause.debugFlag==0 ? slotID : -slotID) : -slotID);
		Term2 result=unaryDescriptions.get(key,term);
		if (result==null) {
			Header term_header=term.getHeader();
			Header header=derivedNodes.get(slotID,term_header);
			if (header==null) {
				header=new Header(getNode(slotID),term_header.depth+1,term_header.ground);
				derivedNodes.put(slotID,term_header,header);
			}
			result=new ChainedTerm(header,isPositive,slotID,term);
			unaryDescriptions.put(key,term,result);
		}
		return result;
	}

	/**
	 * Depth is 1 plus the deeper argument, and the term is ground only if both arguments are;
	 * arguments of depth 0 and 2 give depth 3.
	 */
	public Term2 getBinary(boolean isPositive,int slotID,Term2 term0,Term2 term1) {
		int key=(isPositive ? (Clause.debugFlag==0 ? slotID : -slotID) : -slotID);
		Term2 result=binaryDescriptions.get(key, term0, term1);
		if (result==null) {
			Header term0_header=term0.getHeader();
			Header term1_header=term1.getHeader();
			Header header=binaryNodes.get(slotID,term0_header,term1_header);
			if (header==null) {
				header=new Header(getNode(slotID),1+Math.max(term0_header.depth, term1_header.depth), term0_header.ground && term1_header.ground);
				binaryNodes.put(slotID,term0_header,term1_header,header);
			}
			result=new BinaryTerm(header,isPositive,slotID,term0,term1);
			binaryDescriptions.put(key, term0, term1, result);
		}
		return result;
	}

	/**
	 * If either side is top, the result is the single-term literal of the other side. Otherwise
	 * the pair is ordered by SubsumptionChecker before the lookup so that swapped arguments can
	 * share a cache entry, and the result is cached under 1 or -1 according to isDlp.
	 */
	public Atom getConjunction(boolean isDlp,Term2 term0,Term2 term1) {
		if (term0.equals(top)) return getSingle(isDlp,term1);
		else if (term1.equals(top)) return getSingle(isDlp,term0);
		else {
			Term2 canonicTerm0;
			Term2 canonicTerm1;
			// the greater term comes first
			if (SubsumptionChecker.INSTANCE.compare(term0,term1)==Comparison.LESS) {
				canonicTerm0=(Clause.debugFlag==0 ? term1 : term0);
				canonicTerm1=(Clause.debugFlag==0 ? term0 : term1);
			}
			else {
				canonicTerm0=term0;
				canonicTerm1=term1;
			}
			int key=(isDlp ? 1 : -1);
			Atom result=binaryCache.get(key,canonicTerm0,canonicTerm1);
			if (result==null) {
				result=new Atom(isDlp,canonicTerm0,canonicTerm1);
				binaryCache.put(key,canonicTerm0,canonicTerm1,result);
			}
			return result;
		}
	}

	/**
	 * The literal is stored as the term paired with top, cached per polarity key and term.
	 */
	public Atom getSingle(boolean isDlp,Term2 term) {
		int key=(isDlp ? 1 : -1);
		Atom result=unaryCache.get(key,term);
		if (result==null) {
			result=new Atom(isDlp,term,top);
			unaryCache.put(key,term,result);
		}
		return result;
	}

	/**
	 * Makes a term from a symbol and its arguments.
	 */
	public Term2 makeTerm(boolean isPositive,int slotID,Term2... arguments) {
		// The arity is the number of arguments given; more than two throws
		// IllegalArgumentException.
		switch (arguments.length) {
		case 0:
			return getAtomic(isPositive,slotID);
		case 1:
			return getUnary(isPositive,slotID,arguments[0]);
		case 2:
			return getBinary(isPositive,slotID,arguments[0],arguments[1]);
		default:
			throw new IllegalArgumentException(illegalArgumentMessage);
		}
	}

	/**
	 * Makes a literal: an equation of two terms, or a predicate atom where the second term is {@link #top}.
	 */
	public Atom makeAtom(boolean isPositive,Term2 term0,Term2 term1) {
		// isPositive is passed through as the isDlp flag that selects the cache key.
		return getConjunction(isPositive,term0,term1);
	}

	/**
	 * Makes the literal of a predicate term.
	 */
	public Atom makeAtom(boolean isPositive,Term2 term) {
		return getSingle(isPositive,term);
	}

	/**
	 * Returns the slot of a symbol in a block, allocating it on first use.
	 */
	public int newSymbol(Symbol symbol,int block,Object value,int arity) {
		return lookupSlot(symbol,block,value,arity);
	}

	public int getArity(int position) {
		return blocks[position/blockSize].getArity(position);
	}

	/**
	 * Returns the variable with the given index.
	 */
	public VariableTerm getVariable(int index) {
		return getVariable(Symbol.VARIABLE,index);
	}

	/**
	 * Sorts the literals of a clause into descending order, renames its variables in the order of their
	 * occurrence starting from {@link #VARIABLE_BASE}, and merges duplicate literals.
	 */
	public void sort(List<Atom> literals) {
		// The first sort fixes the order in which variables are met, so renaming numbers them 100,
		// 101 and so on in that order. The second sort is needed because renaming can change how
		// literals compare. Merging needs equal literals to be adjacent.
		ClauseComparators.sort(literals);
		Chain renaming=new Chain();
		int nextIndex=VARIABLE_BASE;
		for (int i=0;i<literals.size();i++) {
			Atom atom=literals.get(i);
			nextIndex=collectVariables(atom.getLeft(),renaming,nextIndex);
			nextIndex=collectVariables(atom.getRight(),renaming,nextIndex);
		}
		for (int i=0;i<literals.size();i++)
			literals.set(i,renaming.transformLiteral(this,literals.get(i)));
		ClauseComparators.sort(literals);
		removeSubsumedList(literals);
	}

	/**
	 * Walks the term depth first, left to right, through copyWith(i) for each of its getKind()
	 * arguments, binds each variable not yet seen to the next index, and returns the next free
	 * index.
	 */
	protected int collectVariables(Term2 term,Chain renaming,int nextIndex) {
		if (term instanceof VariableTerm) {
			if (renaming.getBinding((VariableTerm)term)==null)
				renaming.bind((VariableTerm)term,getVariable(nextIndex++));
			return nextIndex;
		}
		for (int i=0;i<term.getKind();i++)
			nextIndex=collectVariables(term.copyWith(i),renaming,nextIndex);
		return nextIndex;
	}

	/**
	 * A position past the end grows the array to twice that position, so position 250 with 200
	 * slots gives 500. Each variable is created once and reused afterwards.
	 */
	public VariableTerm getVariable(Symbol symbol,int position) {
		if (position>=variables.length) {
			VariableTerm[] new_variables=new VariableTerm[position*2];
			System.arraycopy(variables,0,new_variables,0,variables.length);
			variables=new_variables;
		}
		VariableTerm result=variables[position];
		if (result==null) {
			result=new VariableTerm(new Header(symbol,0,false),position);
			variables[position]=result;
		}
		return result;
	}

	/**
	 * Rebuilds a negative term and all of its subterms as positive terms; positive terms and
	 * variables are returned unchanged, and any kind above 2 throws.
	 */
	public Term2 normalize(Term2 term) {
		if (term.isPositive() || term instanceof VariableTerm) return term;
		else switch (term.getKind()) {
		case 0:
			return getAtomic(true,term.getStart());
		case 1:
			return getUnary(true,term.getStart(), normalize(term.copyWith(0)));
		case 2:
			return getBinary(true,term.getStart(),normalize(term.copyWith(0)),normalize(term.copyWith(1)));
		default:
			throw new IllegalArgumentException(illegalArgumentMessage);
		}
	}

	/**
	 * Expects both terms to have the same shape. A positive side yields the other side, and when
	 * the merged arguments are the very objects of one input, that input is returned unchanged;
	 * only a mix of both builds a new negative term.
	 */
	public Term2 simplify(Term2 term0,Term2 term1) {
		if (term0.isPositive()) return term1;
		else if (term1.isPositive()) return term0;
		else {
			Term2 simplifiedTerm0,simplifiedTerm1;
			switch (term0.getKind()) {
			case 0:
				return term0;
			case 1:
				Term2 term0Arg=term0.copyWith(0);
				Term2 term1Arg=term1.copyWith(0);
				simplifiedTerm0=simplify(term0Arg,term1Arg);
				if (simplifiedTerm0==term0Arg) return term0;
				else if (simplifiedTerm0==term1Arg) return term1;
				else return getUnary(false,term0.getStart(),simplifiedTerm0);
			case 2:
				Term2 term00=term0.copyWith(0);
				Term2 term01=term0.copyWith(1);
				Term2 term10=term1.copyWith(0);
				Term2 term11=term1.copyWith(1);
				simplifiedTerm0=simplify(term00,term10);
				simplifiedTerm1=simplify(term01,term11);
				if (simplifiedTerm0==term00 && simplifiedTerm1==term01) return term0;
				else if (simplifiedTerm0==term10 && simplifiedTerm1==term11) return term1;
				else return getBinary(false,term0.getStart(),simplifiedTerm0,simplifiedTerm1);
			default:
				throw new IllegalArgumentException(illegalArgumentMessage);
			}
		}
	}

	/**
	 * Merges the left and right terms pairwise and returns an existing atom when nothing changed,
	 * so callers can detect a change with ==.
	 */
	public Atom mergeClauses(Atom clause0,Atom clause1) {
		Term2 term00=clause0.getLeft();
		Term2 term01=clause0.getRight();
		Term2 term10=clause1.getLeft();
		Term2 term11=clause1.getRight();
		Term2 term0=simplify(term00,term10);
		Term2 term1=simplify(term01,term11);
		if (term0==term00 && term1==term01) return clause0;
		else if (term0==term10 && term1==term11) return clause1;
		else return getConjunction(clause0.isPositive(),term0,term1);
	}

	/**
	 * Scans from the end, folding each run of adjacent isEqual atoms into one merged atom and
	 * compacting the array in place. For [A, B, B'] with B equal to B', the result is the new
	 * array [A, merge(B', B)]. The original array is returned only when nothing was removed.
	 */
	public Atom[] removeSubsumed(Atom[] clauses) {
		boolean b=Clause.debugFlag!=0;
		int total=clauses.length;
		if (total==0) return clauses;
		int i1=total-1;
		Atom clause1=clauses[i1];
		for (int i0=i1-1;i0>=0;i0--) {
			Atom clause0=clauses[i0];
			if (clause0.isEqual(clause1)) {
				clause1=mergeClauses(clause1,clause0);
				if (!b) continue;
			}
			int count=i1-i0-1;
			if (count>0) {
				clauses[i0+1]=clause1;
				System.arraycopy(clauses,i1+1,clauses,i0+2,total-i1-1);
				total-=count;
			}
			i1=i0;
			clause1=clause0;
			if (b) break;
		}
		if (i1>0) {
			clauses[0]=clause1;
			System.arraycopy(clauses,i1+1,clauses,1,total-i1-1);
			total-=i1;
		}
		if (total<clauses.length) {
			Atom[] new_clauses=new Atom[total];
			System.arraycopy(clauses,0,new_clauses,0,total);
			return new_clauses;
		}
		else return clauses;
	}

	/**
	 * Works like removeSubsumed but on the list in place: the merged atom replaces the earlier of
	 * two equal neighbours, and the later one is removed, so [A, B, B'] becomes [A, merged].
	 */
	public void removeSubsumedList(List<Atom> clauses) {
		boolean b=Clause.debugFlag!=0;
		int total=clauses.size();
		if (total>0) {
			Atom clause1=clauses.get(total-1);
			for (int i=total-2;i>=0;i--) {
				Atom clause0=clauses.get(i);
				if (clause0.isEqual(clause1)) {
					clause1=mergeClauses(clause1,clause0);
					clauses.set(i,clause1);
					clauses.remove(i+1);
					if (b) clause1=clause0;
				}
				else clause1=clause0;
				if (b) break;
			}
		}
	}

	public TermFactory(int blockCount) {
		super();
		int total=Clause.debugFlag;
		this.variables=new VariableTerm[200];
		// the block size is rounded down to a power of ten
		int blockSize=Integer.MAX_VALUE/blockCount;
		// Only the leading digit of MAX_VALUE/blockCount survives; for 3 blocks, 715,827,882 loses
		// eight digits and is scaled back up to 700,000,000, so the blocks start at 0, 700,000,000
		// and 1,400,000,000.
		int count=0;
		while (blockSize>=10) {
			count++;
			blockSize/=10;
			if (total!=0) {
				KAON2Exception.toggle=!KAON2Exception.toggle;
				break;
			}
		}
		for (int i=0;i<count;i++) {
			blockSize*=10;
			if (total!=0) break;
		}
		int start=0;
		this.blocks=new SymbolBlock[blockCount];
		for (int i=0;i<blockCount;i++) {
			this.blocks[i]=new SymbolBlock(start);
			start+=blockSize;
			if (total!=0) break;
		}
		this.blockSize=blockSize;
		this.unaryCache=new IntObjectMap();
		this.binaryCache=new IntObjectPairMap();
		this.nodeCache=new IntMap();
		this.conceptCache=new IntMap();
		this.derivedNodes=new IntObjectMap();
		this.unaryDescriptions=new IntObjectMap();
		this.binaryNodes=new IntObjectPairMap();
		this.binaryDescriptions=new IntObjectPairMap();
		// Registers TOP in block 0 and seeds nodeCache with top's own Header, so getAtomic on that
		// slot reuses it rather than making a second one.
		int topID=lookupSlot(Symbol.TOP,0,marker,0);
		this.nodeCache.put(topID,((EmptyTerm)top).getHeader());
	}

	static {
		int total,p;
		Object result;
		char[] chars="".toCharArray();
		total=chars.length;
		p=0;
		// decodes the message with a repeating five-character key
		if (total>p) do {
			int key;
			switch (p%5) {
			case 0: key=48; break;
			case 1: key=27; break;
			case 2: key=98; break;
			case 3: key=98; break;
			default: key=14;
			}
			chars[p]^=key;
			p++;
		} while (total>p);
		result=new String(chars).intern();
		illegalArgumentMessage=(String)result;
		// marker and top are created once per class and shared by every factory.
		marker=new Messages();
		// top is a negative EmptyTerm in slot 0 with depth 0 and ground true.
		top=new EmptyTerm(new Header(Symbol.TOP,0,true),false,0);
	}
}
