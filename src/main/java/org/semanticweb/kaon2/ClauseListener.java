package org.semanticweb.kaon2;

/**
 * Completes an inference of a {@link RuleResolver} in which the clause taken from the agenda is the side
 * premise: for each main premise found in an index of selected literals (or of their terms), it unifies
 * the literal of the side premise with the indexed term and resolves the other selected literals of the
 * main premise.
 */
public final class ClauseListener implements Visitor<Clause> {
    protected final RuleResolver resolver;
    protected final DerivationSet selection;

    public ClauseListener(RuleResolver resolver) {
        this.resolver=resolver;
        this.selection=new DerivationSet();
    }

    public void visit(Clause mainPremise,int position,Term2 sideTerm,Chain sideChain,Term2 mainTerm,Chain mainChain) {
        TermFactory termFactory=resolver.termFactory;
        // The side premise is the clause in the first node of the stack.
        LinkNode node=resolver.nodeStack.get(0);
        Clause sidePremise=node.payload;
        resolver.factory.getSink().select(mainPremise,selection);
        // An unrestricted selection is narrowed to position 0 before the position check.
        if (selection.isUnrestricted())
            selection.restrictTo(0);
        // Inferences are made only at selected positions of the main premise.
        if (!selection.contains(position))
            return;
        // Renamed apart so that the variables of the side premise cannot clash with those of the
        // main premise.
        Chain renaming=resolver.renameApart(sidePremise);
        Chain unifier=new Chain();
        if (!unifier.unify(mainTerm,renaming.transformLiteral(termFactory,sideTerm)))
            return;
        unifier.solve(termFactory);
        node.previous=unifier;
        node.next=resolver.compose(renaming,unifier);
        node.depth=position;
        // Copied because the selection field is refilled on every visit, including visits made
        // during the search below.
        DerivationSet mainSelection=new DerivationSet();
        for (int i=0;i<selection.size();i++)
            mainSelection.add(selection.get(i));
        resolver.initSearch(mainPremise,mainSelection);
        // The position is set to 0 for the search and reset to -1 afterwards, so later visits find
        // it unset.
        resolver.nodeIndex[position]=0;
        resolver.expandNext();
        resolver.nodeIndex[position]=-1;
    }
}
