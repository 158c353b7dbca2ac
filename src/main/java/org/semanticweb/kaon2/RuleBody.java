/*
 * Mutable container for a rule body: its literals plus lists of named parts, store holders and
 * union parts. All four lists start empty; the last three start with capacity 2.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.logic.Literal;

public class RuleBody {

    public final List<Literal> literals;
    public final List<NamedPart> namedParts;
    public final List<StoreHolder> storeHolders;
    public final List<UnionPart> unionParts;

    public RuleBody() {
        this.literals = new ArrayList<>();
        this.namedParts = new ArrayList<>( 2 );
        this.storeHolders = new ArrayList<>( 2 );
        this.unionParts = new ArrayList<>( 2 );
    }

}
