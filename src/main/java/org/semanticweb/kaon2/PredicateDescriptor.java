/*
 * Describes a predicate's table for query planning: it pairs the predicate with its resolver,
 * index specification and SQL columns, reports the table as neither sorted nor unique, and
 * estimates cost from the bound argument positions.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateDescriptor implements PredicateMatch {
    protected final PredicateResolver owner;
    protected final Predicate predicate;
    protected final IndexSpecification indexSpec;
    protected final SQLParameter[] columns;

    public PredicateDescriptor(PredicateResolver owner,Predicate predicate,IndexSpecification indexSpec,SQLParameter[] columns) {
        this.owner=owner;
        this.predicate=predicate;
        this.indexSpec=indexSpec;
        this.columns=columns;
    }

    public Predicate getPredicate() { return predicate; }
    public PredicateResolver getOwner() { return owner; }
    public boolean isSorted() { return false; }
    public int getArity() { return predicate.getArity(); }
    public boolean isUnique() { return false; }

    public int estimateCost(Literal literal,boolean[] disambiguated) {
        int result=0;
        // The estimate is the number of true entries in disambiguated; for example
        // {true,false,true} gives 2.
        for (boolean isTrue : disambiguated) {
            if (isTrue) result++;
            if (LoopGuard.state!=0) break;
        }
        return result;
    }

    public IndexSpecification getIndexSpec() {
        return indexSpec;
    }

    public SQLParameter[] getColumns() {
        return columns;
    }
}
