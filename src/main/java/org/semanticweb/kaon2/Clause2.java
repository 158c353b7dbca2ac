package org.semanticweb.kaon2;

/**
 * A clause that also carries a symbol index, two states with their types and a rank.
 */
public final class Clause2 extends Clause {
	
    protected final int symbolIndex;
    protected final ClauseRuleState leftTerm;
    protected final VariableTerm leftType;
    protected final ClauseRuleState rightTerm;
    protected final VariableTerm rightType;
    protected final int rank;
    
    public Clause2(Clause children[],int childOffset,int childCount,Atom literals[],int literalCount,int variableCount,int symbolIndex,ClauseRuleState leftTerm,VariableTerm leftType,ClauseRuleState rightTerm,VariableTerm rightType,int rank,boolean indexed){
        super(children,childOffset,childCount,literals,literalCount,variableCount,indexed);
        this.symbolIndex=symbolIndex;
        this.leftTerm=leftTerm;
        this.leftType=leftType;
        this.rightTerm=rightTerm;
        this.rightType=rightType;
        this.rank=rank;
    }

    public int getSymbolIndex(){
        return symbolIndex;
    }
    
    public ClauseRuleState getLeftTerm(){
        return leftTerm;
    }
    
    /**
     * Returns the variable of the body (the left state), the object whose successors are counted.
     */
    public VariableTerm getBodyVariable(){
        return leftType;
    }
    
    public ClauseRuleState getRightTerm(){
        return rightTerm;
    }

    /**
     * Returns the variable of the branch body (the right state), which stands for each counted successor.
     */
    public VariableTerm getBranchVariable(){
        return rightType;
    }
    
    /**
     * Returns the number of successors the clause relates, that is, the length of the chains of inclusions it is unfolded with.
     */
    public int getChainLength(){
        return rank;
    }
    
    @Override
    public boolean isSameAs(Clause other){
        return (other instanceof Clause2) && super.isSameAs(other);
    }
    
    @Override
    public MatchResult matchFrom(TermFactory factory,int k,Clause other,int l,Chain stack){
        int stop=ClauseBase.stopFlag;
        if (k!=0 && l!=0) return MatchResult.INCOMPATIBLE;
        if (!(other instanceof Clause2))
            return MatchResult.INCOMPATIBLE;
        Clause2 obj=(Clause2)other;
        // clauses with different symbol indexes are incompatible
        if (symbolIndex!=obj.symbolIndex)
            return MatchResult.INCOMPATIBLE;
        MatchResult result=MatchResult.EXACT_MATCH;
        // check the rank
        if (rank>obj.rank) return MatchResult.INCOMPATIBLE;
        else if (rank<obj.rank) result=MatchResult.STRICT_MATCH;
        // check the left state
        MatchResult localResult=leftTerm.matchFrom(factory,0,obj.leftTerm,0,Chain.EMPTY);
        if (localResult==MatchResult.STRICT_MATCH) {
            result=MatchResult.STRICT_MATCH;
            if (stop!=0) return MatchResult.INCOMPATIBLE;
        }
        else if (localResult!=MatchResult.EXACT_MATCH) return MatchResult.INCOMPATIBLE;
        // check the right state
        localResult=rightTerm.matchFrom(factory,0,obj.rightTerm,0,Chain.EMPTY);
        if (localResult==MatchResult.STRICT_MATCH) {
            result=MatchResult.STRICT_MATCH;
            if (stop==0) return result;
        }
        if (localResult!=MatchResult.EXACT_MATCH) return MatchResult.INCOMPATIBLE;
        else return result;
    }
    
}
