package org.semanticweb.kaon2;

/**
 * Completes an inference of a {@link RuleResolver} on a selected literal (or a term of it) of the main
 * premise with a side premise found in the index of the literals that take part in inferences: it
 * unifies the literal of the side premise with the term of the main premise and continues with the next
 * selected literal.
 */
public final class ConstraintListener implements Visitor<Clause> {
    protected final RuleResolver resolver;

    public ConstraintListener(RuleResolver resolver) {
        this.resolver=resolver;
    }

    public void visit(Clause sidePremise,int position,Term2 mainTerm,Chain mainChain,Term2 sideTerm,Chain sideChain) {
        // Only a match at position 0 of the side premise is used; matches at other positions are
        // ignored.
        if (position!=0)
            return;
        TermFactory termFactory=resolver.termFactory;
        // The top node of the stack takes the side premise and the unifier for the search that
        // follows.
        LinkNode node=resolver.nodeStack.get(resolver.nodeStack.size()-1);
        Chain renaming=resolver.renameApart(sidePremise);
        Chain unifier=new Chain();
        if (!unifier.unify(mainTerm,renaming.transformLiteral(termFactory,sideTerm)))
            return;
        unifier.solve(termFactory);
        node.payload=sidePremise;
        node.previous=unifier;
        node.next=resolver.compose(renaming,unifier);
        resolver.expandNext();
        // Cleared after the search, so the node does not keep this side premise into later visits.
        node.payload=null;
    }
}
