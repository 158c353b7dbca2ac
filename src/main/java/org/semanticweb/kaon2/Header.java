package org.semanticweb.kaon2;

/**
 * The shared description of all terms with the same structure: the kind of the top symbol, the depth
 * of the term and whether it is ground. Terms that differ only in their marking share one header, so
 * two terms are structurally equal exactly when their headers are identical.
 */
public final class Header {
    public final Symbol symbol;
    public final int depth;
    public final boolean ground;
    public final boolean flag;

    public Header(Symbol symbol,int depth,boolean ground) {
        this.symbol=symbol;
        this.depth=depth;
        this.ground=ground;
        // flag always equals ground as built here.
        this.flag=ground;
    }

    public String toString() {
        return symbol+"/"+depth;
    }
}
