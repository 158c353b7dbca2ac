/*
 * Selector that, for a SequenceNode clause, fills the cleared derivation set with each literal
 * position from zero up to the clause length; any other clause leaves the set empty.
 */
package org.semanticweb.kaon2;

public class ClauseWriter implements Selector {
    public static final Selector instance = new ClauseWriter();
    protected ClauseWriter() {}
    public void select(Clause clause, DerivationSet derivation) {
        derivation.clear();
        if (clause instanceof SequenceNode) {
            int count = 0;
            do {
                if (count >= clause.length())
                    return;
                derivation.add(count);
                count++;
            } while (Clause.stopRequested == 0);
        } 
    }
}
