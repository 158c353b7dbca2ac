package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.List;

public abstract class Clause
    {
    public static List<Clause> emptyList;
    
    public static Clause[] EMPTY_ARRAY;

    protected final Clause[] children;
    protected final int childOffset;
    protected final int count;

    protected final Atom[] literals;
    protected final int literalOffset;
    protected final int length;
    
    protected Clause parent;
    protected Clause next;
    
    protected final boolean ordered;

    public static int debugFlag;

    public static int stopRequested;

    public static int mode;

    public static int stopFlag;

    protected Clause previous;

    private static String[] STRINGS;

    static
        {
        final String[] encoded = { "", "", "" };
        STRINGS = new String[ encoded.length ];
        for( int n = 0; n < encoded.length; n++ )
            {
            final char[] buf = encoded[ n ].toCharArray();
            for( int i = 0; i < buf.length; i++ )
                {
                switch( i % 5 )
                    {
                    case 0:
                        buf[ i ] ^= 71;
                        break;
                    case 1:
                        buf[ i ] ^= 13;
                        break;
                    case 2:
                        buf[ i ] ^= 93;
                        break;
                    case 3:
                        buf[ i ] ^= 10;
                        break;
                    default:
                        buf[ i ] ^= 47;
                        break;
                    }
                }
            STRINGS[ n ] = new String( buf ).intern();
            }
        emptyList = Collections.emptyList();
        EMPTY_ARRAY = new Clause[ 0 ];
        }

    public Clause(
            final Clause[] _children, final int _childOffset, final int _count,
            final Atom[] _literals, final int _literalOffset, final int _length,
            final boolean _ordered
            )
        {
        this.children = _children;
        this.childOffset = _childOffset;
        this.count = _count;

        this.literals = _literals;
        this.literalOffset = _literalOffset;
        this.length = _length;
        
        this.ordered = _ordered;
        }

    /**
     * Tell whether the clause is ordered.
     * <p>
     * This method returns the status: it doesn't check whether the clause
     * is actually ordered.
     */
    final public boolean isOrdered()
        {
        return this.ordered;
        }

    final public Clause getParent()
        {
        return this.parent;
        }
    
    final public void setParent( final Clause _parent )
        {
        this.parent = _parent;
        }
    
    final public Clause getNext()
        {
        return this.next;
        }
    
    final public void setNext( final Clause _next )
        {
        this.next = _next;
        }

    final public Clause getPrevious()
        {
        return this.previous;
        }

    final public void setPrevious( final Clause _previous )
        {
        this.previous = _previous;
        }

    /**
     * Tell whether this clause can subsume the given one at all; the kinds of clauses narrow it.
     */
    public boolean isCompatibleWith( final Clause clause )
        {
        return true;
        }

    /**
     * Tell whether this clause is valid: it contains a positive equation between equal terms
     * or a literal together with its complement.
     */
    public boolean isRedundant()
        {
        final int length = this.length();
        for( int i = 0; i < length; i++ )
            {
            final Atom literal = this.getLiteral( i );
            if( literal.isTautology() )
                return true;
            for( int j = i + 1; j < length; j++ )
                {
                final Atom other = this.getLiteral( j );
                if( literal.isPositive() != other.isPositive()
                        && literal.getLeft().isEqual( other.getLeft() ) && literal.getRight().isEqual( other.getRight() ) )
                    return true;
                }
            }
        return false;
        }

    final public int size()
        {
        return this.count;
        }

    final public Clause getChild( final int i )
        {
        return this.children[ i + this.childOffset ];
        }

    final public int length()
        {
        return this.length;
        }

    final public Atom getLiteral( final int i )
        {
        return this.literals[ this.literalOffset + i ];
        }
    
    final public void setLiteral( final int i, final Atom literal )
        {
        this.literals[ this.literalOffset + i ] = literal;
        }

    @Override
    final public String toString()
        {
        final StringBuffer sb = new StringBuffer();
        this.appendTo( sb );
        return sb.toString();
        }

    final public void appendTo( final StringBuffer sb )
        {
        final int length = this.length();
        if( length == 0 )
            sb.append( STRINGS[ 2 ] );
        else
            // print the clause
            for( int i = 0; i < length; i++ )
                {
                if( i != 0 )
                    sb.append( STRINGS[ 1 ] );
                this.getLiteral( i ).appendTo( sb );
                }
        }

    final public void appendToWithContext( final StringBuffer sb, final TermFactory context )
        {
        final int length = this.length();
        if( length == 0 )
            sb.append( STRINGS[ 2 ] );
        else
            // print the clause
            for( int i = 0; i < length; i++ )
                {
                if( i != 0 )
                    sb.append( STRINGS[ 1 ] );
                this.getLiteral( i ).appendTo( sb, context );
                }
        }

    final public String format( final TermFactory context )
        {
        final StringBuffer sb = new StringBuffer();
        this.appendToWithContext( sb, context );
        return sb.toString();
        }

    /**
     * Match the specified clause into this and return the corresponding result.
     * @param myStart the index of the first literal of this clause that should be considered
     * @param clause the clause to be matched
     * @param clauseStart the index of the first literal of clause that should be considered
     * @return the result of matching the specified clause into this
     */
    public MatchResult matchFrom( final TermFactory _factory, final int myStart, final Clause clause, final int clauseStart, final Chain _chain )
        {
        final int thisLength = this.length();
        final int clauseLength = clause.length();

        if( thisLength > clauseLength )
            return MatchResult.INCOMPATIBLE;

        // pair up the literals in both clauses
        int k = clauseStart;

        for( int i = myStart; i < thisLength; i++ )
            {
            final Atom literal = _chain.apply( _factory, this.getLiteral( i ) );
            int l = k;
            int h = clauseLength - 1;
            
            if( ( thisLength - i ) > ( h - l + 1 ) )
                return MatchResult.NO_MATCH;
            
            for(;;)
                {
                if( l > h )
                    return MatchResult.NO_MATCH;
                final int m = ( l + h ) / 2;
                final Atom clauseLiteral = clause.getLiteral( m );

                final int comparison = ClauseComparators.LITERAL_COMPARATOR.compare( literal, clauseLiteral );
                if( comparison == 0 )
                    {
                    if( clauseLiteral.isEqual( literal ) )
                        {
                        k = m + 1;
                        break;
                        }
                    else
                        {
                        return MatchResult.NO_MATCH;
                        }
                    }
                else if( comparison > 0 )
                    h = m - 1;
                else
                    l = m + 1;
                }
            }

        return thisLength == clauseLength ? MatchResult.EXACT_MATCH : MatchResult.STRICT_MATCH;
        }
    
    /**
     * Match the specified clause into this and return the corresponding result.
     * Unification is done starting from a reset chain.
     * @param clause the clause to be matched
     * @return the result of matching the specified clause into this
     */
    public MatchResult match( final TermFactory _factory, final Clause clause, final Chain _chain )
        {
        final int myLength = this.length();
        final int yourLength = clause.length();
        
        if( !this.isCompatibleWith( clause ) )
            return MatchResult.INCOMPATIBLE;

        if( myLength == 0 )
            {
            _chain.reset();
            
            return yourLength > 0 ? MatchResult.STRICT_MATCH : MatchResult.INCOMPATIBLE;
            }
        
        if( myLength > yourLength )
            // clause 1 is longer than clause 2 -> not a match
            return MatchResult.INCOMPATIBLE;

        // store this clause's first literal
        final Atom thisFirstLiteral = this.getLiteral( 0 );
        final Term2 thisFirstLiteral0 = thisFirstLiteral.getLeft();
        
        // now find a literal in clause that has the same sign,
        // then try unifying both.
        for( int i = 0; i < yourLength; i++ )
            {
            // this is to speed up the failure test
            if( yourLength - i < myLength )
                return MatchResult.NO_MATCH;
            
            final Atom yourLiteral = clause.getLiteral( i );
            
            if( thisFirstLiteral.isPositive() == yourLiteral.isPositive() )
                {
                // the first literals have the same sign, let's see if they unify
                final Term2 yourFirstLiteral0 = yourLiteral.getLeft();
                
                // better check the ends before attempting to unify...
                if( thisFirstLiteral0.getEnd() - yourFirstLiteral0.getEnd() > 0 )
                    continue;

                // do not rely on the client having reset the chain,
                // so do it again now.
                _chain.reset();
                
                if( unify( yourFirstLiteral0, thisFirstLiteral0, _chain ) )
                    {
                    final MatchResult matchResult = matchFrom( _factory, 0, clause, i, _chain );
                    if( matchResult == MatchResult.STRICT_MATCH || matchResult == MatchResult.EXACT_MATCH )
                        return matchResult;
                    }
                }
            
            if( debugFlag != 0 )
                return MatchResult.NO_MATCH;
            }
        
        // if no literals unify, the clause is a fail
        return MatchResult.NO_MATCH;
        }
    
    /**
     * Tries to unify term a with the pattern term b.
     * @param a the term to be matched
     * @param b the pattern term, whose variables get bound in the chain
     * @param _chain the chain of bindings
     * @return <code>true</code> if unification succeeds, <code>false</code> otherwise.
     */
    protected final boolean unify( final Term2 a, final Term2 b, final Chain _chain )
        {
        Term2 a0 = a;
        Term2 b0 = b;
        
        for(;;)
            {
            if( b0 instanceof VariableTerm )
                {
                if( !a0.isPositive() )
                    // variables can only be matched by positive terms
                    return false;
                
                final VariableTerm vb0 = (VariableTerm) b0;
                final Term2 x = _chain.getBinding( vb0 );
                
                if( x == null )
                    {
                    _chain.bind( vb0, a0 );
                    return true;
                    }
                else
                    return x.equals( a0 );
                }

            // term symbols must be the same
            if( a0.getStart() != b0.getStart() )
                return false;
            
            if( !b0.isPositive() || a0.isPositive() )
                switch( a0.getKind() )
                    {
                    case 0:
                        return true;
                    case 1:
                        a0 = a0.copyWith( 0 );
                        b0 = b0.copyWith( 0 );
                        if( debugFlag == 0 )
                            continue;
                    case 2:
                        return unify( a0.copyWith( 0 ), b0.copyWith( 0 ), _chain ) 
                            && unify( a0.copyWith( 1 ), b0.copyWith( 1 ), _chain );
                    default:
                        throw new IllegalArgumentException( STRINGS[ 0 ] );
                    }

            return false;
            }
        }

    public final boolean hasUnboundPair()
        {
        final int myLength = this.length();
        for( int i = 0; i < myLength; i++ )
            {
            final Atom literal = this.getLiteral( i );
            if( literal.isTrivial() )
                return true;
            
            // only literals that are not positive start a search
            if( literal.isPositive() )
                continue;

            final Term2 literal0 = literal.getLeft();
            final Term2 literal1 = literal.getRight();

            for( int j = i + 1; j < myLength; j++ )
                {
                final Atom otherLiteral = this.getLiteral( j );
                
                // first, check whether the headers match.
                if( !literal0.hasSameHeader( otherLiteral.getLeft() ) )
                    break;
                
                if( !otherLiteral.isPositive() )
                    continue;

                if( literal1.hasSameHeader( otherLiteral.getRight() ) )
                    return true;
                }
            }
        
        return false;
        }
    
    public boolean isSameAs( final Clause k )
        {
        if( length() != k.length() )
            return false;
        
        for (int i = length() - 1; 0 <= i; --i )
            {
            if( !getLiteral( i ).equals( k.getLiteral( i ) ) )
                return false;
            }
        
        return true;
        }
    }
