package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.RandomAccess;

import org.semanticweb.kaon2.api.KAON2Exception;

public class RuleIndexSet implements StopCondition {

    protected final TermFactory termFactory;
    protected final TermIndex<Clause> bodyIndex;
    protected final TermIndex<Clause> leftIndex;
    protected final TermIndex<Clause> middleIndex;
    protected final TermIndex<Clause> rightIndex;
    protected final LiteralIndex<DisjunctionNode> disjunctionIndex;
    protected final LiteralIndex<DisjunctionNode> auxDisjunctionIndex;
    protected final IntKeyedMultiMap<Clause> predicateClauses;
    protected final IntKeyedMultiMap<InclusionRule> inclusionRules;
    protected final IntKeyedMultiMap<SubsumingClause> subsumingClauses;
    protected final IntKeyedMultiMap<Clause2> clause2s;
    protected final IntKeyedMultiMap<NaryCompoundTerm> compoundTerms;
    protected boolean hasEmptyClause;
    protected final UnificationTable unificationTable;
    protected final TreeBase headTree;
    protected final BoundedIntSet headState;
    protected final TreeBase bodyTree;
    protected final BoundedIntSet bodyState;
    protected final List<Clause> candidates;
    protected final DerivationSet derivations;
    protected final RuleIndex2 ruleIndex;
    protected final Chain chain;
    protected Clause first;
    protected Clause last;

    public RuleIndexSet( TermFactory termFactory ) {
        this( termFactory, new RuleIndex2() );
    }

    public RuleIndexSet( TermFactory termFactory, RuleIndex2 ruleIndex ) {
        this.termFactory = termFactory;
        this.bodyIndex = new TermIndex<Clause>();
        this.leftIndex = new TermIndex<Clause>();
        this.middleIndex = new TermIndex<Clause>();
        this.rightIndex = new TermIndex<Clause>();
        this.disjunctionIndex = new LiteralIndex<DisjunctionNode>();
        this.auxDisjunctionIndex = new LiteralIndex<DisjunctionNode>();
        this.predicateClauses = new IntKeyedMultiMap<Clause>();
        this.inclusionRules = new IntKeyedMultiMap<InclusionRule>();
        this.subsumingClauses = new IntKeyedMultiMap<SubsumingClause>();
        this.clause2s = new IntKeyedMultiMap<Clause2>();
        this.compoundTerms = new IntKeyedMultiMap<NaryCompoundTerm>();
        this.unificationTable = new UnificationTable();
        this.headTree = new TreeBase();
        this.headState = this.headTree.createState();
        this.bodyTree = new TreeBase();
        this.bodyState = this.bodyTree.createState();
        this.candidates = new ArrayList<Clause>( 100 );
        this.derivations = new DerivationSet();
        this.ruleIndex = ruleIndex;
        this.chain = new Chain();
    }

    public RuleIndexSet( RuleIndexSet source ) {
        int obfuscationFlags = ClauseBase.mode;
        this.termFactory = source.termFactory;
        this.bodyIndex = new TermIndex<Clause>( source.bodyIndex );
        this.leftIndex = new TermIndex<Clause>( source.leftIndex );
        this.middleIndex = new TermIndex<Clause>( source.middleIndex );
        this.rightIndex = new TermIndex<Clause>( source.rightIndex );
        this.disjunctionIndex = new LiteralIndex<DisjunctionNode>( source.disjunctionIndex );
        this.auxDisjunctionIndex = new LiteralIndex<DisjunctionNode>( source.auxDisjunctionIndex );
        this.predicateClauses = new IntKeyedMultiMap<Clause>( source.predicateClauses );
        this.inclusionRules = new IntKeyedMultiMap<InclusionRule>( source.inclusionRules );
        this.subsumingClauses = new IntKeyedMultiMap<SubsumingClause>( source.subsumingClauses );
        this.clause2s = new IntKeyedMultiMap<Clause2>( source.clause2s );
        this.compoundTerms = new IntKeyedMultiMap<NaryCompoundTerm>( source.compoundTerms );
        this.unificationTable = new UnificationTable( source.unificationTable );
        this.headTree = new TreeBase( source.headTree );
        this.headState = this.headTree.createState();
        this.bodyTree = new TreeBase( source.bodyTree );
        this.bodyState = this.bodyTree.createState();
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

    public boolean containsEmptyClause() {
        return this.hasEmptyClause;
    }

    public boolean isRedundant( Clause clause ) {
        int obfuscationFlags = ClauseBase.mode;
        if( this.hasEmptyClause )
            return true;
        else if( !( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) ) {
            if( clause instanceof PairShape || clause instanceof PairClause ) {
                Atom atom = clause.getAtom( 0 );
                Atom secondAtom = clause.getAtom( 1 );
                Iterator<Clause> iterator = this.predicateClauses.iterator( atom.getLeft().getStart() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    Clause other = iterator.next();
                    if( ( other instanceof PairShape || other instanceof PairClause ) && atom.equals( other.getAtom( 0 ) ) && secondAtom.equals( other.getAtom( 1 ) ) )
                        return true;
                }
                while( obfuscationFlags == 0 );
                if( obfuscationFlags == 0 )
                    return false;
            }
            if( clause instanceof InclusionRule ) {
                this.headTree.insert( clause, this.headState );
                if( this.headTree.find( this.termFactory, clause, this.headState ) != null )
                    return true;
                else {
                    Atom atom = ( (InclusionRule)clause ).getAtom( 0 );
                    TermVariable term = (TermVariable)atom.getLeft().getArgument( 0 );
                    Iterator<InclusionRule> iterator = this.inclusionRules.iterator( atom.getLeft().getStart() );
                    do {
                        if( !iterator.hasNext() )
                            break;
                        InclusionRule rule = iterator.next();
                        TermVariable otherTerm = (TermVariable)rule.getAtom( 0 ).getLeft().getArgument( 0 );
                        this.chain.clear();
                        if( !term.equals( otherTerm ) )
                            this.chain.bind( otherTerm, term );
                        MatchResult result = rule.match( this.termFactory, 0, clause, 0, this.chain );
                        if( result == MatchResult.EQUAL || result == MatchResult.SUBSUMES )
                            return true;
                    }
                    while( obfuscationFlags == 0 );
                    if( obfuscationFlags == 0 )
                        return false;
                }
            }
            if( clause instanceof SubsumingClause ) {
                this.headTree.insert( clause, this.headState );
                if( this.headTree.find( this.termFactory, clause, this.headState ) != null )
                    return true;
                else {
                    Atom atom = ( (SubsumingClause)clause ).getAtom( 0 );
                    TermVariable term = (TermVariable)atom.getLeft().getArgument( 1 );
                    Iterator<SubsumingClause> iterator = this.subsumingClauses.iterator( atom.getLeft().getStart() );
                    do {
                        if( !iterator.hasNext() )
                            break;
                        SubsumingClause sc = iterator.next();
                        TermVariable otherTerm = (TermVariable)sc.getAtom( 0 ).getLeft().getArgument( 1 );
                        this.chain.clear();
                        if( !term.equals( otherTerm ) )
                            this.chain.bind( otherTerm, term );
                        MatchResult result = sc.match( this.termFactory, 0, clause, 0, this.chain );
                        if( result == MatchResult.EQUAL || result == MatchResult.SUBSUMES )
                            return true;
                    }
                    while( obfuscationFlags == 0 );
                    if( obfuscationFlags == 0 )
                        return false;
                }
            }
            if( clause instanceof Clause2 ) {
                Clause2 c = (Clause2)clause;
                this.headTree.insert( c.getFirst(), this.headState );
                if( this.headTree.find( this.termFactory, c.getFirst(), this.headState ) != null )
                    return true;
                this.headTree.insert( c.getSecond(), this.headState );
                if( this.headTree.find( this.termFactory, c.getSecond(), this.headState ) != null )
                    return true;
                Iterator<Clause2> iterator = this.clause2s.iterator( c.getKey() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    Clause2 other = iterator.next();
                    MatchResult result = other.match( this.termFactory, 0, clause, 0, Chain.EMPTY );
                    if( result == MatchResult.EQUAL || result == MatchResult.SUBSUMES )
                        return true;
                }
                while( obfuscationFlags == 0 );
                if( obfuscationFlags == 0 )
                    return false;
            }
            if( clause instanceof NaryCompoundTerm ) {
                NaryCompoundTerm c = (NaryCompoundTerm)clause;
                this.headTree.insert( c.getFirst(), this.headState );
                if( this.headTree.find( this.termFactory, c.getFirst(), this.headState ) != null )
                    return true;
                this.headTree.insert( c.getSecond(), this.headState );
                if( this.headTree.find( this.termFactory, c.getSecond(), this.headState ) != null )
                    return true;
                Iterator<NaryCompoundTerm> iterator = this.compoundTerms.iterator( c.getKey() );
                do {
                    if( !iterator.hasNext() )
                        break;
                    NaryCompoundTerm other = iterator.next();
                    MatchResult result = other.match( this.termFactory, 0, clause, 0, Chain.EMPTY );
                    if( result == MatchResult.EQUAL || result == MatchResult.SUBSUMES )
                        return true;
                }
                while( obfuscationFlags == 0 );
                return false;
            }
            return false;
        }
        else {
            this.headTree.insert( clause, this.headState );
            return this.headTree.find( this.termFactory, clause, this.headState ) != null;
        }
    }

    public void addClause( Clause clause, DerivationSet selection ) {
        int obfuscationFlags = ClauseBase.mode;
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
        if( clause.size() == 0 ) {
            this.hasEmptyClause = true;
            if( obfuscationFlags == 0 )
                return;
        }
        if( selection.onlyFirst() ) {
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
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            this.headTree.add( clause, this.headState );
            Atom atom = clause.getAtom( position );
            Term2 term = atom.getLeft();
            indexing:
            {
                if( term.getArity() < 2 ) {
                    if( atom.isPositive() )
                        this.bodyIndex.add( term, position, clause );
                    if( term.isVariable() )
                        break indexing;
                    if( !atom.isPositive() || !atom.getRight().equals( TermFactory.TRUE ) )
                        this.leftIndex.add( term, position, clause );
                    if( term.getArity() != 1 )
                        break indexing;
                    Term2 argument = term.getArgument( 0 );
                    if( !argument.isVariable() )
                        this.middleIndex.add( argument, position, clause );
                    if( obfuscationFlags == 0 )
                        break indexing;
                }
                if( atom.isPositive() ) {
                    this.disjunctionIndex.add( term, position, (DisjunctionNode)clause );
                    if( obfuscationFlags != 0 )
                        this.auxDisjunctionIndex.add( term, position, (DisjunctionNode)clause );
                }
                else
                    this.auxDisjunctionIndex.add( term, position, (DisjunctionNode)clause );
                Term2 firstArgument = term.getArgument( 0 );
                if( !firstArgument.isVariable() )
                    this.middleIndex.add( firstArgument, position, clause );
                Term2 secondArgument = term.getArgument( 1 );
                if( !secondArgument.isVariable() )
                    this.rightIndex.add( secondArgument, position, clause );
            }
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof PairShape || clause instanceof PairClause ) {
            this.predicateClauses.add( clause.getAtom( position ).getLeft().getStart(), clause );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof InclusionRule ) {
            InclusionRule rule = (InclusionRule)clause;
            Atom atom = rule.getAtom( position );
            this.inclusionRules.add( atom.getLeft().getStart(), rule );
            Term2 term = atom.getLeft().getArgument( 1 );
            if( !term.isVariable() )
                this.rightIndex.add( term, position, rule );
            this.headTree.insert( rule, this.headState );
            this.headTree.add( rule, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof SubsumingClause ) {
            SubsumingClause sc = (SubsumingClause)clause;
            this.subsumingClauses.add( sc.getAtom( position ).getLeft().getStart(), sc );
            this.headTree.insert( sc, this.headState );
            this.headTree.add( sc, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof Clause2 ) {
            Clause2 c = (Clause2)clause;
            this.clause2s.add( c.getKey(), c );
            this.bodyTree.insert( c.getFirst(), this.bodyState );
            this.bodyTree.add( c.getFirst(), this.bodyState );
            this.bodyTree.insert( c.getSecond(), this.bodyState );
            this.bodyTree.add( c.getSecond(), this.bodyState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof NaryCompoundTerm ) {
            NaryCompoundTerm c = (NaryCompoundTerm)clause;
            this.compoundTerms.add( c.getKey(), c );
        }
    }

    public void removeClause( Clause clause, Selector selector ) {
        selector.select( clause, this.derivations );
        this.removeClauseFrom( clause, this.derivations );
    }

    public void removeClauseFrom( Clause clause, DerivationSet selection ) {
        int obfuscationFlags = ClauseBase.mode;
        if( clause.getPrevious() != null )
            clause.getPrevious().setNext( clause.getNext() );
        if( clause.getNext() != null )
            clause.getNext().setPrevious( clause.getPrevious() );
        if( clause == this.first )
            this.first = clause.getNext();
        if( clause == this.last )
            this.last = clause.getPrevious();
        clause.setPrevious( (Clause)null );
        clause.setNext( null );
        if( clause.size() == 0 ) {
            this.hasEmptyClause = false;
            if( obfuscationFlags == 0 )
                return;
        }
        if( selection.onlyFirst() ) {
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
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            this.headTree.remove( clause, this.headState );
            Atom atom = clause.getAtom( position );
            Term2 term = atom.getLeft();
            indexing:
            {
                if( term.getArity() < 2 ) {
                    if( atom.isPositive() )
                        this.bodyIndex.remove( term, position, clause );
                    if( term.isVariable() )
                        break indexing;
                    if( !atom.isPositive() || !atom.getRight().equals( TermFactory.TRUE ) )
                        this.leftIndex.remove( term, position, clause );
                    if( term.getArity() != 1 )
                        break indexing;
                    Term2 argument = term.getArgument( 0 );
                    if( !argument.isVariable() )
                        this.middleIndex.remove( argument, position, clause );
                    if( obfuscationFlags == 0 )
                        break indexing;
                }
                if( atom.isPositive() ) {
                    this.disjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                    if( obfuscationFlags != 0 )
                        this.auxDisjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                }
                else
                    this.auxDisjunctionIndex.remove( term, position, (DisjunctionNode)clause );
                Term2 firstArgument = term.getArgument( 0 );
                if( !firstArgument.isVariable() )
                    this.middleIndex.remove( firstArgument, position, clause );
                Term2 secondArgument = term.getArgument( 1 );
                if( !secondArgument.isVariable() )
                    this.rightIndex.remove( secondArgument, position, clause );
            }
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof PairShape || clause instanceof PairClause ) {
            this.predicateClauses.remove( clause.getAtom( position ).getLeft().getStart(), clause );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof InclusionRule ) {
            InclusionRule rule = (InclusionRule)clause;
            Atom atom = rule.getAtom( position );
            this.inclusionRules.remove( atom.getLeft().getStart(), rule );
            Term2 term = atom.getLeft().getArgument( 1 );
            if( !term.isVariable() )
                this.rightIndex.remove( term, position, rule );
            this.headTree.insert( rule, this.headState );
            this.headTree.remove( rule, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof SubsumingClause ) {
            SubsumingClause sc = (SubsumingClause)clause;
            this.subsumingClauses.remove( sc.getAtom( position ).getLeft().getStart(), sc );
            this.headTree.insert( sc, this.headState );
            this.headTree.remove( sc, this.headState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof Clause2 ) {
            Clause2 c = (Clause2)clause;
            this.clause2s.remove( c.getKey(), c );
            this.bodyTree.insert( c.getFirst(), this.bodyState );
            this.bodyTree.remove( c.getFirst(), this.bodyState );
            this.bodyTree.insert( c.getSecond(), this.bodyState );
            this.bodyTree.remove( c.getSecond(), this.bodyState );
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof NaryCompoundTerm ) {
            NaryCompoundTerm c = (NaryCompoundTerm)clause;
            this.compoundTerms.remove( c.getKey(), c );
        }
    }

    public void clear() {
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
        this.ruleIndex.clear();
        this.hasEmptyClause = false;
    }

    public void retrieve( Clause clause, List<Clause> list, Selector selector ) {
        int obfuscationFlags = ClauseBase.mode;
        list.clear();
        if( clause.size() == 0 ) {
            this.clear();
            if( obfuscationFlags == 0 )
                return;
        }
        if( clause instanceof ClauseBase || clause instanceof DisjunctionNode ) {
            this.headTree.insert( clause, this.headState );
            this.headTree.collect( this.termFactory, clause, this.headState, list, true );
            if( clause instanceof ClauseBase ) {
                this.candidates.clear();
                this.bodyTree.collect( this.termFactory, clause, this.headState, this.candidates, false );
                for( int idx = this.candidates.size() - 1; idx >= 0; --idx ) {
                    list.add( ( (WrappedClause)this.candidates.get( idx ) ).getClause() );
                    if( obfuscationFlags != 0 )
                        break;
                }
            }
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

    public TermIndex<Clause> getBodyIndex() {
        return this.bodyIndex;
    }

    public TermIndex<Clause> getLeftIndex() {
        return this.leftIndex;
    }

    public TermIndex<Clause> getMiddleIndex() {
        return this.middleIndex;
    }

    public TermIndex<Clause> getRightIndex() {
        return this.rightIndex;
    }

    public LiteralIndex<DisjunctionNode> getDisjunctionIndex() {
        return this.disjunctionIndex;
    }

    public LiteralIndex<DisjunctionNode> getAuxDisjunctionIndex() {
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
        return new Prover[] {
            new RuleResolver(),
            new ResolutionRewriter(),
            new UnfoldingRewriter( allowRuleResolver ),
            new DeletionRule()
        };
    }

    public static RuleFilter[] createFilters( boolean allowElResolution ) {
        if( allowElResolution ) {
            RuleFilter[] filters0 = {
                new PrimaryFilter(),
                new SecondaryFilter(),
                new ExtraFilter()
            };
            return filters0;
        }
        RuleFilter[] filters1 = { new PrimaryFilter(), new SecondaryFilter() };
        return filters1;
    }

    public Iterator<Clause> clauseIterator() {
        return new ChainIterator( this.last );
    }

}
