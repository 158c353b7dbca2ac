/*
 * Keeps the working set of clauses for a saturation run. Kept clauses form a doubly linked list
 * through each clause's previous and next links, appended at the tail. Each clause is also entered
 * in indexes chosen by its class and by the literal positions a DerivationSet selects.
 * processDerivations adds a clause to the list and indexes, and removeClause or removeClauseFrom
 * undo this. isSubsumed tests a new clause against the kept ones. processClause collects kept
 * clauses that the trees match for a new clause and removes them. isStopped lets a prover halt
 * once the empty clause is kept or the clause limit is passed.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.semanticweb.kaon2.api.KAON2Exception;

public class RuleIndexSet implements StopCondition {

    protected final TermFactory termFactory;
    /**
     * Term-keyed literal indexes filled by addClauseAt; each entry records the literal position
     * together with the clause.
     */
    protected final TermTrieIndex<Clause> bodyIndex;
    protected final TermTrieIndex<Clause> leftIndex;
    protected final TermTrieIndex<Clause> middleIndex;
    protected final TermTrieIndex<Clause> rightIndex;
    /**
     * Receive DisjunctionNode clauses whose selected literal is a binary predicate atom between
     * two constants: positive literals go to disjunctionIndex, negative ones to
     * auxDisjunctionIndex.
     */
    protected final Config<DisjunctionNode> disjunctionIndex;
    protected final Config<DisjunctionNode> auxDisjunctionIndex;
    /**
     * Class-specific buckets keyed by an int. Pair clauses, inclusion rules and subsuming clauses
     * use the start of the selected literal's left term; Clause2 uses its symbol index;
     * NaryCompoundTerm uses its arity.
     */
    protected final IntKeyedMultiMap<Clause> predicateClauses;
    protected final IntKeyedMultiMap<InclusionRule> inclusionRules;
    protected final IntKeyedMultiMap<SubsumingClause> subsumingClauses;
    protected final IntKeyedMultiMap<Clause2> clause2s;
    protected final IntKeyedMultiMap<NaryCompoundTerm> compoundTerms;
    /**
     * Set when a clause of length 0 is added, which makes isSubsumed and isStopped answer true.
     */
    protected boolean hasEmptyClause;
    protected final UnificationTable unificationTable;
    /**
     * headState and bodyState are scratch states of the two trees, reused by every call. Each tree
     * operation first passes the clause or term to insert with the state, then uses that same
     * state for find, add, remove or collect.
     */
    protected final RuleTree headTree;
    protected final BoundedIntSet headState;
    protected final RuleTree bodyTree;
    protected final BoundedIntSet bodyState;
    /**
     * Reused buffer for processClause's body tree results; it starts with capacity 100 and is
     * cleared before each use.
     */
    protected final List<Clause> candidates;
    /**
     * Reused by removeClause to receive the positions the selector picks.
     */
    protected final DerivationSet derivations;
    protected final RuleIndex2 ruleIndex;
    /**
     * Reused binding chain for matching inclusion rules and subsuming clauses in isSubsumed; it is
     * cleared for each candidate.
     */
    protected final Chain chain;
    protected int clauseCount;
    /**
     * With the default Integer.MAX_VALUE, the int clauseCount can never exceed the limit, so the
     * limit is off until setClauseLimit is called.
     */
    protected int clauseLimit = Integer.MAX_VALUE;
    /**
     * Ends of the doubly linked list of kept clauses; both are null while it is empty.
     */
    protected Clause first;
    protected Clause last;

    public RuleIndexSet( TermFactory termFactory ) {
        // Starts with a fresh RuleIndex2.
        this( termFactory, new RuleIndex2() );
    }

    public RuleIndexSet( TermFactory termFactory, RuleIndex2 ruleIndex ) {
        this.termFactory = termFactory;
        this.bodyIndex = new TermTrieIndex<Clause>();
        this.leftIndex = new TermTrieIndex<Clause>();
        this.middleIndex = new TermTrieIndex<Clause>();
        this.rightIndex = new TermTrieIndex<Clause>();
        this.disjunctionIndex = new Config<DisjunctionNode>();
        this.auxDisjunctionIndex = new Config<DisjunctionNode>();
        this.predicateClauses = new IntKeyedMultiMap<Clause>();
        this.inclusionRules = new IntKeyedMultiMap<InclusionRule>();
        this.subsumingClauses = new IntKeyedMultiMap<SubsumingClause>();
        this.clause2s = new IntKeyedMultiMap<Clause2>();
        this.compoundTerms = new IntKeyedMultiMap<NaryCompoundTerm>();
        this.unificationTable = new UnificationTable();
        this.headTree = new RuleTree();
        this.headState = this.headTree.newState();
        this.bodyTree = new RuleTree();
        this.bodyState = this.bodyTree.newState();
        this.candidates = new ArrayList<Clause>( 100 );
        this.derivations = new DerivationSet();
        this.ruleIndex = ruleIndex;
        this.chain = new Chain();
    }

    /**
     * Copies every index and both trees through their copy constructors, but starts with fresh
     * scratch states, buffers, chain and RuleIndex2. first, last, clauseCount and hasEmptyClause
     * are not copied. The copy's clauses() is therefore empty and its count starts at zero, while
     * its indexes still hold the source's entries.
     */
    public RuleIndexSet( RuleIndexSet source ) {
        int obfuscationFlags = ClauseBase.mode;
        this.termFactory = source.termFactory;
        this.bodyIndex = new TermTrieIndex<Clause>( source.bodyIndex );
        this.leftIndex = new TermTrieIndex<Clause>( source.leftIndex );
        this.middleIndex = new TermTrieIndex<Clause>( source.middleIndex );
        this.rightIndex = new TermTrieIndex<Clause>( source.rightIndex );
        this.disjunctionIndex = new Config<DisjunctionNode>( source.disjunctionIndex );
        this.auxDisjunctionIndex = new Config<DisjunctionNode>( source.auxDisjunctionIndex );
        this.predicateClauses = new IntKeyedMultiMap<Clause>( source.predicateClauses );
        this.inclusionRules = new IntKeyedMultiMap<InclusionRule>( source.inclusionRules );
        this.subsumingClauses = new IntKeyedMultiMap<SubsumingClause>( source.subsumingClauses );
        this.clause2s = new IntKeyedMultiMap<Clause2>( source.clause2s );
        this.compoundTerms = new IntKeyedMultiMap<NaryCompoundTerm>( source.compoundTerms );
        this.unificationTable = new UnificationTable( source.unificationTable );
        this.headTree = new RuleTree( source.headTree );
        this.headState = this.headTree.newState();
        this.bodyTree = new RuleTree( source.bodyTree );
        this.bodyState = this.bodyTree.newState();
        this.candidates = new ArrayList<Clause>( 100 );
        this.derivations = new DerivationSet();
        this.ruleIndex = new RuleIndex2();
        this.chain = new Chain();
        if( KAON2Exception.flag ) {
            ++obfuscationFlags;
            ClauseBase.mode = obfuscationFlags;
        }
    }

    public TermFactory getTermFactory() {
        return this.termFactory;
    }

    public boolean hasEmptyClause() {
        return this.hasEmptyClause;
    }

    public boolean isStopped() {
        // Example: after setClauseLimit(10), this turns true when the eleventh clause is kept,
        // since clauseCount must exceed the limit.
        return this.hasEmptyClause || this.isLimitReached();
    }

    /**
     * Returns whether more clauses are kept than the limit allows.
     */
    public boolean isLimitReached() {
        return this.clauseCount > this.clauseLimit;
    }

    public void setClauseLimit( int clauseLimit ) {
        this.clauseLimit = clauseLimit;
    }

    public boolean isSubsumed( Clause clause ) {
        int obfuscationFlags = ClauseBase.mode;
        // Once the empty clause is kept, every clause counts as subsumed.
        if( this.hasEmptyClause )
            return true;
        else if( !( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) ) {
            // Pair clauses are looked up in the bucket for the start of their first literal's left
            // term. They count as subsumed when another pair clause there has equal first and
            // second literals under Atom.equals, so polarity and both sides must match.
            if( clause instanceof PairShape || clause instanceof PairClause ) {
                Atom atom = clause.getLiteral( 0 );
                Atom secondAtom = clause.getLiteral( 1 );
                Iterator<Clause> iterator = this.predicateClauses.iterator( atom.getLeft().getStart() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    Clause other = iterator.next();
                    if( ( other instanceof PairShape || other instanceof PairClause ) && atom.equals( other.getLiteral( 0 ) ) && secondAtom.equals( other.getLiteral( 1 ) ) )
                        return true;
                }
                while( obfuscationFlags == 0 );
                if( obfuscationFlags == 0 )
                    return false;
            }
            // Inclusion rules are first tried against the head tree. Failing that, each rule in
            // the same bucket is matched with its first-argument variable bound to this rule's. An
            // EXACT_MATCH or STRICT_MATCH means subsumed.
            if( clause instanceof InclusionRule ) {
                this.headTree.insert( clause, this.headState );
                if( this.headTree.find( this.termFactory, clause, this.headState ) != null )
                    return true;
                else {
                    Atom atom = ( (InclusionRule)clause ).getLiteral( 0 );
                    VariableTerm term = (VariableTerm)atom.getLeft().copyWith( 0 );
                    Iterator<InclusionRule> iterator = this.inclusionRules.iterator( atom.getLeft().getStart() );
                    do {
                        if( !iterator.hasNext() )
                            break;
                        InclusionRule rule = iterator.next();
                        VariableTerm otherTerm = (VariableTerm)rule.getLiteral( 0 ).getLeft().copyWith( 0 );
                        // Cleared per candidate so bindings from an earlier candidate cannot
                        // affect this match.
                        this.chain.clear();
                        if( !term.equals( otherTerm ) )
                            this.chain.bind( otherTerm, term );
                        MatchResult result = rule.matchFrom( this.termFactory, 0, clause, 0, this.chain );
                        if( result == MatchResult.EXACT_MATCH || result == MatchResult.STRICT_MATCH )
                            return true;
                    }
                    while( obfuscationFlags == 0 );
                    if( obfuscationFlags == 0 )
                        return false;
                }
            }
            // Same scheme as for inclusion rules, but the variable identified is the second
            // argument (copyWith(1)) of the first literal's left term.
            if( clause instanceof SubsumingClause ) {
                this.headTree.insert( clause, this.headState );
                if( this.headTree.find( this.termFactory, clause, this.headState ) != null )
                    return true;
                else {
                    Atom atom = ( (SubsumingClause)clause ).getLiteral( 0 );
                    VariableTerm term = (VariableTerm)atom.getLeft().copyWith( 1 );
                    Iterator<SubsumingClause> iterator = this.subsumingClauses.iterator( atom.getLeft().getStart() );
                    do {
                        if( !iterator.hasNext() )
                            break;
                        SubsumingClause sc = iterator.next();
                        VariableTerm otherTerm = (VariableTerm)sc.getLiteral( 0 ).getLeft().copyWith( 1 );
                        this.chain.clear();
                        if( !term.equals( otherTerm ) )
                            this.chain.bind( otherTerm, term );
                        MatchResult result = sc.matchFrom( this.termFactory, 0, clause, 0, this.chain );
                        if( result == MatchResult.EXACT_MATCH || result == MatchResult.STRICT_MATCH )
                            return true;
                    }
                    while( obfuscationFlags == 0 );
                    if( obfuscationFlags == 0 )
                        return false;
                }
            }
            // A Clause2 is checked by its left and right terms separately in the head tree. It is
            // then matched against kept Clause2 entries with the same symbol index, using the
            // empty chain so no variables are pre-bound.
            if( clause instanceof Clause2 ) {
                Clause2 c = (Clause2)clause;
                this.headTree.insert( c.getLeftTerm(), this.headState );
                if( this.headTree.find( this.termFactory, c.getLeftTerm(), this.headState ) != null )
                    return true;
                this.headTree.insert( c.getRightTerm(), this.headState );
                if( this.headTree.find( this.termFactory, c.getRightTerm(), this.headState ) != null )
                    return true;
                Iterator<Clause2> iterator = this.clause2s.iterator( c.getSymbolIndex() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    Clause2 other = iterator.next();
                    MatchResult result = other.matchFrom( this.termFactory, 0, clause, 0, Chain.EMPTY );
                    if( result == MatchResult.EXACT_MATCH || result == MatchResult.STRICT_MATCH )
                        return true;
                }
                while( obfuscationFlags == 0 );
                if( obfuscationFlags == 0 )
                    return false;
            }
            // NaryCompoundTerm follows the Clause2 scheme, with candidates bucketed by arity.
            if( clause instanceof NaryCompoundTerm ) {
                NaryCompoundTerm c = (NaryCompoundTerm)clause;
                this.headTree.insert( c.getLeft(), this.headState );
                if( this.headTree.find( this.termFactory, c.getLeft(), this.headState ) != null )
                    return true;
                this.headTree.insert( c.getRight(), this.headState );
                if( this.headTree.find( this.termFactory, c.getRight(), this.headState ) != null )
                    return true;
                Iterator<NaryCompoundTerm> iterator = this.compoundTerms.iterator( c.getArity() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    NaryCompoundTerm other = iterator.next();
                    MatchResult result = other.matchFrom( this.termFactory, 0, clause, 0, Chain.EMPTY );
                    if( result == MatchResult.EXACT_MATCH || result == MatchResult.STRICT_MATCH )
                        return true;
                }
                while( obfuscationFlags == 0 );
                return false;
            }
            // Clauses of any other class are reported as not subsumed.
            return false;
        }
        else {
            // ClauseBase and DisjunctionNode clauses are subsumed when the head tree finds a match
            // for them.
            this.headTree.insert( clause, this.headState );
            return this.headTree.find( this.termFactory, clause, this.headState ) != null;
        }
    }

    public void processDerivations( Clause clause, DerivationSet selection ) {
        int obfuscationFlags = ClauseBase.mode;
        // The clause is appended at the tail of the kept list and counted before any indexing.
        clause.setPrevious( this.last );
        clause.setNext( null );
        if( this.last == null ) {
            this.first = clause;
            if( obfuscationFlags != 0 )
                this.last.setNext( clause );
        }
        else
            this.last.setNext( clause );
        this.last = clause;
        this.clauseCount++;
        // With ClauseBase.mode at zero, an empty clause sets hasEmptyClause and returns without
        // being indexed.
        if( clause.length() == 0 ) {
            this.hasEmptyClause = true;
            if( obfuscationFlags == 0 )
                return;
        }
        // An unrestricted selection indexes the clause at literal position 0. Otherwise it is
        // indexed once per selected position; for example, a selection holding 0 and 2 calls
        // addClauseAt twice.
        if( selection.isUnrestricted() ) {
            this.addClauseAt( clause, 0 );
            if( obfuscationFlags == 0 )
                return;
        }
        int idx = 0;
        do {
            if( idx >= selection.size() )
                break;
            this.addClauseAt( clause, selection.get( idx ) );
            ++idx;
        }
        while( obfuscationFlags == 0 );
    }

    protected void addClauseAt( Clause clause, int position ) {
        int obfuscationFlags = ClauseBase.mode;
        // General clauses go into the head tree as a whole, then their literal at this position
        // goes into the term indexes.
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            this.headTree.add( clause, this.headState );
            Atom atom = clause.getLiteral( position );
            Term2 term = atom.getLeft();
            indexing:
            {
                // Left terms of arity below 2: a positive literal goes to bodyIndex, and a
                // variable left term stops here. Negative literals and positive equations (right
                // side not top) go to leftIndex. For arity 1, a non-variable argument also goes to
                // middleIndex.
                if( term.getArity() < 2 ) {
                    if( atom.isPositive() )
                        this.bodyIndex.add( term, position, clause );
                    if( term.isVariable() )
                        break indexing;
                    if( !atom.isPositive() || !atom.getRight().equals( TermFactory.top ) )
                        this.leftIndex.add( term, position, clause );
                    if( term.getArity() != 1 )
                        break indexing;
                    Term2 argument = term.copyWith( 0 );
                    if( !argument.isVariable() )
                        this.middleIndex.add( argument, position, clause );
                    if( obfuscationFlags == 0 )
                        break indexing;
                }
                // Left terms of arity 2 or more: positive literals go to bodyIndex and negative
                // ones to leftIndex. A DisjunctionNode whose literal lies between constants is
                // also added to the disjunction index for its polarity. Example: the negative
                // literal p(a, x) is entered in leftIndex under p(a, x) and in middleIndex under
                // a, but not in rightIndex, because x is a variable.
                if( atom.isPositive() ) {
                    this.bodyIndex.add( term, position, clause );
                    if( clause instanceof DisjunctionNode && isBetweenConstants( atom ) )
                        this.disjunctionIndex.add( term, position, (DisjunctionNode)clause );
                    if( obfuscationFlags != 0 )
                        this.auxDisjunctionIndex.add( term, position, (DisjunctionNode)clause );
                }
                else {
                    this.leftIndex.add( term, position, clause );
                    if( clause instanceof DisjunctionNode && isBetweenConstants( atom ) )
                        this.auxDisjunctionIndex.add( term, position, (DisjunctionNode)clause );
                }
                Term2 firstArgument = term.copyWith( 0 );
                if( !firstArgument.isVariable() )
                    this.middleIndex.add( firstArgument, position, clause );
                Term2 secondArgument = term.copyWith( 1 );
                if( !secondArgument.isVariable() )
                    this.rightIndex.add( secondArgument, position, clause );
            }
            if( obfuscationFlags == 0 )
                return;
        }
        // Pair clauses are bucketed by the start of the selected literal's left term.
        if( clause instanceof PairShape || clause instanceof PairClause ) {
            this.predicateClauses.add( clause.getLiteral( position ).getLeft().getStart(), clause );
            if( obfuscationFlags == 0 )
                return;
        }
        // Inclusion rules are bucketed by the start of the selected literal's left term. Their
        // non-variable second argument goes into rightIndex, and the rule is added to the head
        // tree.
        if( clause instanceof InclusionRule ) {
            InclusionRule rule = (InclusionRule)clause;
            Atom atom = rule.getLiteral( position );
            this.inclusionRules.add( atom.getLeft().getStart(), rule );
            Term2 term = atom.getLeft().copyWith( 1 );
            if( !term.isVariable() )
                this.rightIndex.add( term, position, rule );
            this.headTree.insert( rule, this.headState );
            this.headTree.add( rule, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        // Subsuming clauses are bucketed by the start of the selected literal's left term and
        // added to the head tree.
        if( clause instanceof SubsumingClause ) {
            SubsumingClause sc = (SubsumingClause)clause;
            this.subsumingClauses.add( sc.getLiteral( position ).getLeft().getStart(), sc );
            this.headTree.insert( sc, this.headState );
            this.headTree.add( sc, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        // Clause2 entries are bucketed by symbol index, and their left and right terms are added
        // to the body tree that processClause searches.
        if( clause instanceof Clause2 ) {
            Clause2 c = (Clause2)clause;
            this.clause2s.add( c.getSymbolIndex(), c );
            this.bodyTree.insert( c.getLeftTerm(), this.bodyState );
            this.bodyTree.add( c.getLeftTerm(), this.bodyState );
            this.bodyTree.insert( c.getRightTerm(), this.bodyState );
            this.bodyTree.add( c.getRightTerm(), this.bodyState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof NaryCompoundTerm ) {
            NaryCompoundTerm c = (NaryCompoundTerm)clause;
            this.compoundTerms.add( c.getArity(), c );
        }
    }

    /**
     * Returns whether a literal is an atom of a binary predicate whose arguments are both constants.
     */
    protected static boolean isBetweenConstants( Atom atom ) {
        if( !atom.isBinary() )
            return false;
        Term2 firstArgument = atom.getLeft().copyWith( 0 );
        Term2 secondArgument = atom.getLeft().copyWith( 1 );
        return firstArgument.getKind() == 0 && !firstArgument.isVariable() && secondArgument.getKind() == 0 && !secondArgument.isVariable();
    }

    public void removeClause( Clause clause, Selector selector ) {
        // The selector refills the shared derivations set. It must pick the same positions that
        // were used when the clause was added, or index entries at other positions stay behind.
        selector.select( clause, this.derivations );
        this.removeClauseFrom( clause, this.derivations );
    }

    public void removeClauseFrom( Clause clause, DerivationSet selection ) {
        int obfuscationFlags = ClauseBase.mode;
        // Unlinks the clause from the kept list, moving first or last when it sits at an end, then
        // clears the clause's own links.
        if( clause.getPrevious() != null )
            clause.getPrevious().setNext( clause.getNext() );
        if( clause.getNext() != null )
            clause.getNext().setPrevious( clause.getPrevious() );
        if( clause == this.first )
            this.first = clause.getNext();
        if( clause == this.last )
            this.last = clause.getPrevious();
        this.clauseCount--;
        clause.setPrevious( (Clause)null );
        clause.setNext( null );
        // With ClauseBase.mode at zero, removing an empty clause clears hasEmptyClause and skips
        // the indexes, matching how processDerivations added it.
        if( clause.length() == 0 ) {
            this.hasEmptyClause = false;
            if( obfuscationFlags == 0 )
                return;
        }
        // Positions follow the same rule as processDerivations: position 0 for an unrestricted
        // selection, otherwise each selected position.
        if( selection.isUnrestricted() ) {
            this.removeClauseAt( clause, 0 );
            if( obfuscationFlags == 0 )
                return;
        }
        int idx = 0;
        do {
            if( idx >= selection.size() )
                break;
            this.removeClauseAt( clause, selection.get( idx ) );
            ++idx;
        }
        while( obfuscationFlags == 0 );
    }

    protected void removeClauseAt( Clause clause, int position ) {
        int obfuscationFlags = ClauseBase.mode;
        // Mirrors addClauseAt branch for branch, calling remove where it calls add, so the two
        // methods must be changed together to keep the indexes consistent.
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            this.headTree.remove( clause, this.headState );
            Atom atom = clause.getLiteral( position );
            Term2 term = atom.getLeft();
            indexing:
            {
                if( term.getArity() < 2 ) {
                    if( atom.isPositive() )
                        this.bodyIndex.remove( term, position, clause );
                    if( term.isVariable() )
                        break indexing;
                    if( !atom.isPositive() || !atom.getRight().equals( TermFactory.top ) )
                        this.leftIndex.remove( term, position, clause );
                    if( term.getArity() != 1 )
                        break indexing;
                    Term2 argument = term.copyWith( 0 );
                    if( !argument.isVariable() )
                        this.middleIndex.remove( argument, position, clause );
                    if( obfuscationFlags == 0 )
                        break indexing;
                }
                if( atom.isPositive() ) {
                    this.bodyIndex.remove( term, position, clause );
                    if( clause instanceof DisjunctionNode && isBetweenConstants( atom ) )
                        this.disjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                    if( obfuscationFlags != 0 )
                        this.auxDisjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                }
                else {
                    this.leftIndex.remove( term, position, clause );
                    if( clause instanceof DisjunctionNode && isBetweenConstants( atom ) )
                        this.auxDisjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                }
                Term2 firstArgument = term.copyWith( 0 );
                if( !firstArgument.isVariable() )
                    this.middleIndex.remove( firstArgument, position, clause );
                Term2 secondArgument = term.copyWith( 1 );
                if( !secondArgument.isVariable() )
                    this.rightIndex.remove( secondArgument, position, clause );
            }
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof PairShape || clause instanceof PairClause ) {
            this.predicateClauses.remove( clause.getLiteral( position ).getLeft().getStart(), clause );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof InclusionRule ) {
            InclusionRule rule = (InclusionRule)clause;
            Atom atom = rule.getLiteral( position );
            this.inclusionRules.remove( atom.getLeft().getStart(), rule );
            Term2 term = atom.getLeft().copyWith( 1 );
            if( !term.isVariable() )
                this.rightIndex.remove( term, position, rule );
            this.headTree.insert( rule, this.headState );
            this.headTree.remove( rule, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof SubsumingClause ) {
            SubsumingClause sc = (SubsumingClause)clause;
            this.subsumingClauses.remove( sc.getLiteral( position ).getLeft().getStart(), sc );
            this.headTree.insert( sc, this.headState );
            this.headTree.remove( sc, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof Clause2 ) {
            Clause2 c = (Clause2)clause;
            this.clause2s.remove( c.getSymbolIndex(), c );
            this.bodyTree.insert( c.getLeftTerm(), this.bodyState );
            this.bodyTree.remove( c.getLeftTerm(), this.bodyState );
            this.bodyTree.insert( c.getRightTerm(), this.bodyState );
            this.bodyTree.remove( c.getRightTerm(), this.bodyState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof NaryCompoundTerm ) {
            NaryCompoundTerm c = (NaryCompoundTerm)clause;
            this.compoundTerms.remove( c.getArity(), c );
        }
    }

    public void clear() {
        // Empties every index and the head tree, drops both list ends, and resets the rule index
        // and the empty-clause flag.
        this.bodyIndex.clear();
        this.leftIndex.clear();
        this.middleIndex.clear();
        this.rightIndex.clear();
        this.disjunctionIndex.clear();
        this.auxDisjunctionIndex.clear();
        this.predicateClauses.clear();
        this.inclusionRules.clear();
        this.subsumingClauses.clear();
        this.clause2s.clear();
        this.compoundTerms.clear();
        this.headTree.clear();
        this.unificationTable.clear();
        this.first = null;
        this.last = null;
        this.ruleIndex.reset();
        this.hasEmptyClause = false;
    }

    public void processClause( Clause clause, List<Clause> list, Selector selector ) {
        int obfuscationFlags = ClauseBase.mode;
        // The caller's list is cleared first and then receives the clauses this call removes.
        list.clear();
        // An empty clause wipes the whole set through clear; with ClauseBase.mode at zero the
        // method then returns with the list empty.
        if( clause.length() == 0 ) {
            this.clear();
            if( obfuscationFlags == 0 )
                return;
        }
        // Clauses that are neither ClauseBase nor DisjunctionNode remove nothing and leave the
        // list empty.
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            // The head tree adds the kept clauses it collects for this clause to the list. For a
            // ClauseBase, the body tree also collects ClauseRuleState entries into candidates, and
            // their clauses are appended in reverse order of collection.
            this.headTree.collect( this.termFactory, clause, this.headState, list, true );
            if( clause instanceof ClauseBase ) {
                this.candidates.clear();
                this.bodyTree.collect( this.termFactory, clause, this.headState, this.candidates, false );
                for( int idx = this.candidates.size() - 1; idx >= 0; --idx ) {
                    list.add( ( (ClauseRuleState)this.candidates.get( idx ) ).getClause() );
                    if( obfuscationFlags != 0 )
                        break;
                }
            }
            // Each listed clause is then removed through removeClause. A RandomAccess list is
            // walked by index from the end; other lists are walked by iterator from the start.
            if( list instanceof RandomAccess ) {
                for( int idx = list.size() - 1; idx >= 0; --idx ) {
                    this.removeClause( list.get( idx ), selector );
                    if( obfuscationFlags != 0 )
                        break;
                }
                if( obfuscationFlags == 0 )
                    return;
            }
            Iterator<Clause> iterator = list.iterator();
            do {
                if( !iterator.hasNext() )
                    break;
                Clause other = iterator.next();
                this.removeClause( other, selector );
            }
            while( obfuscationFlags == 0 );
        }
    }

    /**
     * These getters return the live indexes, not copies. Changes made through them bypass the list
     * and clauseCount kept by processDerivations and removeClauseFrom.
     */
    public TermTrieIndex<Clause> getBodyIndex() {
        return this.bodyIndex;
    }

    public TermTrieIndex<Clause> getLeftIndex() {
        return this.leftIndex;
    }

    public TermTrieIndex<Clause> getMiddleIndex() {
        return this.middleIndex;
    }

    public TermTrieIndex<Clause> getRightIndex() {
        return this.rightIndex;
    }

    public Config<DisjunctionNode> getDisjunctionIndex() {
        return this.disjunctionIndex;
    }

    public Config<DisjunctionNode> getAuxDisjunctionIndex() {
        return this.auxDisjunctionIndex;
    }

    public IntKeyedMultiMap<Clause> getPredicateClauses() {
        return this.predicateClauses;
    }

    public IntKeyedMultiMap<InclusionRule> getInclusionRules() {
        return this.inclusionRules;
    }

    public IntKeyedMultiMap<SubsumingClause> getSubsumingClauses() {
        return this.subsumingClauses;
    }

    public IntKeyedMultiMap<Clause2> getClause2s() {
        return this.clause2s;
    }

    public IntKeyedMultiMap<NaryCompoundTerm> getCompoundTerms() {
        return this.compoundTerms;
    }

    public UnificationTable getUnificationTable() {
        return this.unificationTable;
    }

    public RuleIndex2 getRuleIndex() {
        return this.ruleIndex;
    }

    public static Prover[] createProvers( boolean allowRuleResolver ) {
        // Builds five new provers on each call, in this fixed order; allowRuleResolver is passed
        // only to UnfoldingRewriter.
        return new Prover[] {
            new RuleResolver(),
            new ResolutionRewriter(),
            new UnfoldingRewriter( allowRuleResolver ),
            new RuleExpander(),
            new EqualityRuleDeriver()
        };
    }

    public static RuleFilter[] createFilters( boolean allowElResolution ) {
        // SubsumptionFilter is always present, and CycleFinder follows it when allowElResolution
        // is true; each call builds new filter objects.
        if( allowElResolution ) {
            RuleFilter[] filters0 = {
                new SubsumptionFilter(),
                new CycleFinder()
            };
            return filters0;
        }
        RuleFilter[] filters1 = { new SubsumptionFilter() };
        return filters1;
    }

    public Iterator<Clause> clauses() {
        // Iterates the kept list starting from first.
        return new ChainIterator( this.first );
    }

}
