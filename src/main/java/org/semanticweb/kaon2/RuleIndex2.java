/*
 * Builds the engine's clause and rule objects from lists of clauses and atoms, using two reusable
 * buffers. Each builder first loads its atoms into the atom buffer and its clauses into the clause
 * buffer. It then passes the new object each buffer's current array, start offset and element
 * count rather than the lists themselves. createClause picks one of two builders by counting
 * positive literals. The two rule builders also link the finished object back into the per-sign
 * states they created.
 */
package org.semanticweb.kaon2;

import java.util.List;

public class RuleIndex2 {
    /**
     * Each builder reads atoms and atomStart right after its own load or reserve, so the offset
     * passed on belongs to the atoms just loaded.
     */
    protected final AtomBuffer nodes;
    protected final ClauseBuffer lists;

    public RuleIndex2() {
        super();
        nodes = new AtomBuffer();
        lists = new ClauseBuffer();
    }

    /**
     * Resets the atom and clause buffers together.
     */
    public void reset() {
        nodes.resetAtoms();
        lists.resetClauses();
    }

    public PairShape createBinaryLiteral(List<Clause> clauses, Atom term1, Atom term2, boolean dep) {
        // reserve(2) makes room for exactly two atoms, which are written by hand at atomStart and
        // atomStart+1 instead of being loaded from a list. That is why the count passed on is the
        // constant 2.
        nodes.reserve(2);
        Atom[] n = nodes.atoms;
        int nStart = nodes.atomStart;

        n[nStart] = term1;
        n[nStart+1] = term2;

        lists.loadClauses(clauses);

        return new PairShape(lists.clauses, lists.clauseStart, clauses.size(), n, nStart, 2, dep);
    }

    /**
     * Same steps as createBinaryLiteral, but it builds a PairClause instead of a PairShape.
     */
    public PairClause createBinaryLiteralNegated(List<Clause> clauses, Atom term1, Atom term2, boolean dep) {
        nodes.reserve(2);
        Atom[] n = nodes.atoms;
        int nStart = nodes.atomStart;

        n[nStart] = term1;
        n[nStart+1] = term2;

        lists.loadClauses(clauses);

        return new PairClause(lists.clauses, lists.clauseStart, clauses.size(), n, nStart, 2, dep);
    }

    /**
     * Load-then-construct pattern shared by the list builders below: the atom count comes from
     * literals.size() and the clause count from clauses.size().
     */
    public InclusionRule createLiteralGroup(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new InclusionRule(lists.clauses, lists.clauseStart, clauses.size(),
                                           nodes.atoms, nodes.atomStart, literals.size(), dep);
    }

    /**
     * Differs from createLiteralGroup only in building a SubsumingClause.
     */
    public SubsumingClause createLiteralGroupOther(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new SubsumingClause(lists.clauses, lists.clauseStart, clauses.size(),
                                           nodes.atoms, nodes.atomStart, literals.size(), dep);
    }

    public ClauseBase createLiteralSet(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new ClauseBase(lists.clauses, lists.clauseStart, clauses.size(),
                                       nodes.atoms, nodes.atomStart, literals.size(), dep);
    }

    /**
     * Differs from createLiteralGroup only in building a SequenceNode.
     */
    public SequenceNode createLiteralList(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new SequenceNode(lists.clauses, lists.clauseStart, clauses.size(),
                                        nodes.atoms, nodes.atomStart, literals.size(), dep);
    }

    public Clause2 createRuleWithCounts(List<Clause> clauses, List<Atom> conclusions, int conclusionRank,
                                   List<Atom> positive, VariableTerm positiveArg,
                                   List<Atom> negative, VariableTerm negativeArg, int count,
                                   boolean dep) {
        // Positive, negative and conclusion atoms are loaded one after another. Each
        // ClauseRuleState records the array and start right after its own load, before the next
        // load moves atomStart.
        nodes.loadAtoms(positive);
        ClauseRuleState posState = new ClauseRuleState(nodes.atoms, nodes.atomStart, positive.size());

        nodes.loadAtoms(negative);
        ClauseRuleState negState = new ClauseRuleState(nodes.atoms, nodes.atomStart, negative.size());

        nodes.loadAtoms(conclusions);
        lists.loadClauses(clauses);

        // Only the conclusion atoms, loaded last, are passed directly to the clause, together with
        // conclusionRank and the two states.
        Clause2 result = new Clause2(lists.clauses, lists.clauseStart, clauses.size(),
                nodes.atoms, nodes.atomStart, conclusions.size(), conclusionRank,
                posState, positiveArg, negState, negativeArg, count, dep);

        // The states are created before the clause, so their back link to it can only be set after
        // construction.
        posState.setClause(result);
        negState.setClause(result);

        return result;
    }

    public NaryCompoundTerm createRuleWithIndices(List<Clause> clauses,
            List<Atom> conclusions,
            int conclusionRank,
            List<Atom> positive, VariableTerm positiveArg,
            List<Atom> negative, VariableTerm negativeArg,
            int[] indices, boolean dep) {
        // Same sequence as createRuleWithCounts, except that it builds a NaryCompoundTerm and
        // takes an index array instead of a count.
        nodes.loadAtoms(positive);
        ClauseRuleState posPie = new ClauseRuleState(nodes.atoms, nodes.atomStart, positive.size());

        nodes.loadAtoms(negative);
        ClauseRuleState negPie = new ClauseRuleState(nodes.atoms, nodes.atomStart, negative.size());

        nodes.loadAtoms(conclusions);
        lists.loadClauses(clauses);

        NaryCompoundTerm result = new NaryCompoundTerm(lists.clauses, lists.clauseStart, clauses.size(),
                nodes.atoms, nodes.atomStart, conclusions.size(), conclusionRank,
                posPie, positiveArg, negPie, negativeArg, indices, dep);

        posPie.setClause(result);
        negPie.setClause(result);

        return result;
    }

    /**
     * Same load-then-construct steps, building a FactClause.
     */
    public FactClause createFact(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new FactClause(lists.clauses, lists.clauseStart, clauses.size(),
                                        nodes.atoms, nodes.atomStart, literals.size(), dep);
    }

    /**
     * Creates a clause of the kind its literals call for: a disjunction node where more than one literal
     * is positive, a Horn clause otherwise.
     */
    public Clause createClause(List<Clause> clauses, List<Atom> literals, boolean dep) {
        // For example, literals A (positive), B (positive) and C (negative) give positive = 2 and
        // a DisjunctionNode. A positive with B negative gives 1 and a ClauseBase. No positive
        // literal at all also yields a ClauseBase.
        int positive = 0;
        for (int i = 0; i < literals.size(); i++)
            if (literals.get(i).isPositive())
                positive++;
        if (positive > 1)
            return createConjunction(clauses, literals, dep);
        else
            return createLiteralSet(clauses, literals, dep);
    }

    /**
     * createClause calls this for literal lists with two or more positive literals.
     */
    public DisjunctionNode createConjunction(List<Clause> clauses, List<Atom> literals, boolean dep) {
        nodes.loadAtoms(literals);
        lists.loadClauses(clauses);

        return new DisjunctionNode(lists.clauses, lists.clauseStart, clauses.size(),
                                             nodes.atoms, nodes.atomStart, literals.size(), dep);
    }
}
