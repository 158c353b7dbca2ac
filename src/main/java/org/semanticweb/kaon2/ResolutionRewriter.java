/*
 * Derives resolvents between a principal clause and the auxiliary clauses indexed in the engine's
 * stop condition. apply picks the partners by the principal's type. Pair clauses are matched with
 * inclusion rules, subsuming clauses and disjunction nodes filed under their predicate. Inclusion
 * rules, subsuming clauses and unrestricted disjunction nodes instead look up pair clauses through
 * the predicate-clause index. Each pairing goes to one of four builders, which copy the partner's
 * literals, replace one literal with a term assembled from the pair and the partner, and append
 * the clause created by the rule index to the caller's list. The atoms and premises lists are
 * reused by every call, so one instance must not serve concurrent calls.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ResolutionRewriter implements Prover {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructor
  //////////////////////////////////////////////////////////////////////////////////////////////

  public ResolutionRewriter() {
    // Two placeholder slots let the builders use premises.set(0) and set(1); on an empty ArrayList
    // those calls would throw IndexOutOfBoundsException.
    premises.add(null);
    premises.add(null);
  } // ResolutionRewriter

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Resolver interface
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Resolves the principal clause against the matching clauses of the auxiliary rules.
   *
   * @param engine the saturation engine
   * @param main the principal clause
   * @param wrapper the derivation settings
   * @param clauses the list to which the resolvents are added
   */
  public void apply(SaturationEngine engine,Clause main,DerivationSet wrapper,List<Clause> clauses) {
    int loopGuard=FragmentDetector.loopGuard;
    TermFactory termFactory=engine.getTermFactory();
    // The engine's stop condition must be a RuleIndexSet or these casts throw ClassCastException;
    // its rule index builds every resolvent.
    RuleIndexSet stopCondition=(RuleIndexSet) engine.getStopCondition();
    RuleIndex2 auxiliaryIndex=((RuleIndexSet) engine.getStopCondition()).getRuleIndex();
    if (main instanceof PairShape) {
      PairShape object=(PairShape) main;
      // The lookup key is the start value of the left term of the pair's first element, and the
      // three auxiliary indexes are searched under that key.
      int objectPredicate=object.getFirst().getLeft().getStart();
      for (Iterator it=stopCondition.getInclusionRules().iterator(objectPredicate); it.hasNext(); ) {
        resolveObjectAxiom(termFactory,auxiliaryIndex,object,(InclusionRule) it.next(),clauses);
        if (loopGuard!=0) break;
      } // for
      for (Iterator it=stopCondition.getSubsumingClauses().iterator(objectPredicate); it.hasNext(); ) {
        resolveObjectAxiom(termFactory,auxiliaryIndex,object,(SubsumingClause) it.next(),clauses);
        if (loopGuard!=0) break;
      } // for
      // The disjunction index is walked with isEmpty, getValue and advance; the count reported for
      // each entry is passed on as the position of the literal to rewrite.
      ClauseIterator it=stopCondition.getDisjunctionIndex().valuesFor(objectPredicate);
      while (!it.isEmpty()) {
        resolveObjectRewrite(termFactory,auxiliaryIndex,object,(DisjunctionNode) it.getValue(),it.getCount(),clauses);
        it.advance();
        if (loopGuard!=0) break;
      } // while
      if (loopGuard==0) return;
    } // if
    // Mirror of the PairShape case, but each partner goes through the inverse builders, which
    // order the new term's arguments the other way round.
    if (main instanceof PairClause) {
      PairClause inverse=(PairClause) main;
      int inversePredicate=inverse.getFirst().getLeft().getStart();
      for (Iterator it=stopCondition.getInclusionRules().iterator(inversePredicate); it.hasNext(); ) {
        resolveInverseAxiom(termFactory,auxiliaryIndex,inverse,(InclusionRule) it.next(),clauses);
        if (loopGuard!=0) break;
      } // for
      for (Iterator it=stopCondition.getSubsumingClauses().iterator(inversePredicate); it.hasNext(); ) {
        resolveInverseAxiom(termFactory,auxiliaryIndex,inverse,(SubsumingClause) it.next(),clauses);
        if (loopGuard!=0) break;
      } // for
      ClauseIterator it=stopCondition.getDisjunctionIndex().valuesFor(inversePredicate);
      while (!it.isEmpty()) {
        resolveInverseRewrite(termFactory,auxiliaryIndex,inverse,(DisjunctionNode) it.getValue(),it.getCount(),clauses);
        it.advance();
        if (loopGuard!=0) break;
      } // while
      if (loopGuard==0) return;
    } // if
    // Here the principal is itself the auxiliary clause: pair clauses filed under the predicate of
    // its first literal are fetched and passed to the same builders, with this rule as the
    // partner.
    if (main instanceof InclusionRule) {
      int objectPredicate=main.getLiteral(0).getLeft().getStart();
      for (Iterator it=stopCondition.getPredicateClauses().iterator(objectPredicate); it.hasNext(); ) {
        Clause otherPrincipal=(Clause) it.next();
        principal: {
          if (otherPrincipal instanceof PairShape) {
            resolveObjectAxiom(termFactory,auxiliaryIndex,(PairShape) otherPrincipal,main,clauses);
            if (loopGuard==0) break principal;
          } // if
          if (otherPrincipal instanceof PairClause)
            resolveInverseAxiom(termFactory,auxiliaryIndex,(PairClause) otherPrincipal,main,clauses);
        } // principal
        if (loopGuard!=0) break;
      } // for
      if (loopGuard==0) return;
    } // if
    // Same lookup as for inclusion rules, with the subsuming clause acting as the partner.
    if (main instanceof SubsumingClause) {
      int objectPredicate=main.getLiteral(0).getLeft().getStart();
      for (Iterator it=stopCondition.getPredicateClauses().iterator(objectPredicate); it.hasNext(); ) {
        Clause otherPrincipal=(Clause) it.next();
        principal: {
          if (otherPrincipal instanceof PairShape) {
            resolveObjectAxiom(termFactory,auxiliaryIndex,(PairShape) otherPrincipal,main,clauses);
            if (loopGuard==0) break principal;
          } // if
          if (otherPrincipal instanceof PairClause)
            resolveInverseAxiom(termFactory,auxiliaryIndex,(PairClause) otherPrincipal,main,clauses);
        } // principal
        if (loopGuard!=0) break;
      } // for
      if (loopGuard==0) return;
    } // if
    // Disjunction nodes take part only when the derivation settings are unrestricted and the left
    // term of their first literal has kind 2; literal 0 is the one rewritten.
    if (main instanceof DisjunctionNode && wrapper.isUnrestricted()) {
      DisjunctionNode disjunction=(DisjunctionNode) main;
      Term2 dyadic=disjunction.getLiteral(0).getLeft();
      if (dyadic.getKind()==2) {
        int objectPredicate=dyadic.getStart();
        for (Iterator it=stopCondition.getPredicateClauses().iterator(objectPredicate); it.hasNext(); ) {
          Clause otherPrincipal=(Clause) it.next();
          principal: {
            if (otherPrincipal instanceof PairShape) {
              resolveObjectRewrite(termFactory,auxiliaryIndex,(PairShape) otherPrincipal,disjunction,0,clauses);
              if (loopGuard==0) break principal;
            } // if
            if (otherPrincipal instanceof PairClause)
              resolveInverseRewrite(termFactory,auxiliaryIndex,(PairClause) otherPrincipal,disjunction,0,clauses);
          } // principal
          if (loopGuard!=0) break;
        } // for
      } // if
    } // if
  } // resolve

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Binary rules
  //////////////////////////////////////////////////////////////////////////////////////////////

  protected void resolveObjectAxiom(TermFactory termFactory,RuleIndex2 auxiliaryIndex,PairShape main,Clause other,List<Clause> goal) {
    int loopGuard=FragmentDetector.loopGuard;
    // Copies the partner's literals into the shared atoms list; literal 0 is then replaced.
    atoms.clear();
    for (int i=0; i<other.length(); ++i) {
      atoms.add(other.getLiteral(i));
      if (loopGuard!=0) break;
    } // for
    Term2 base=other.getLiteral(0).getLeft();
    // The left term of literal 0 must have subterms at indexes 0 and 1; an EmptyTerm here would
    // throw from copyWith.
    Term2 farBase=termFactory.normalize(base.copyWith(0));
    Term2 nearBase=termFactory.normalize(base.copyWith(1));
    // Worked case: if that term's subterms normalize to x at 0 and y at 1, the new term takes the
    // start of the pair's second element and the arguments (y, x); resolveInverseAxiom builds (x,
    // y) instead.
    Term2 remote=termFactory.makeTerm(false,main.getSecond().getLeft().getStart(),nearBase,farBase);
    atoms.set(0,termFactory.makeAtom(true,remote));
    premises.set(0,main);
    premises.set(1,other);
    Clause resolvent;
    // Inclusion rules are built with createLiteralGroupOther and other partners with
    // createLiteralGroup; resolveInverseAxiom uses the opposite pairing.
    if (other instanceof InclusionRule) {
      resolvent=auxiliaryIndex.createLiteralGroupOther(premises,atoms,true);
      if (loopGuard!=0) resolvent=auxiliaryIndex.createLiteralGroup(premises,atoms,true);
    } // if
    else
      resolvent=auxiliaryIndex.createLiteralGroup(premises,atoms,true);
    goal.add(resolvent);
  } // resolveObjectAxiom

  protected void resolveInverseAxiom(TermFactory termFactory,RuleIndex2 auxiliaryIndex,PairClause main,Clause other,List<Clause> goal) {
    int loopGuard=FragmentDetector.loopGuard;
    atoms.clear();
    for (int i=0; i<other.length(); ++i) {
      atoms.add(other.getLiteral(i));
      if (loopGuard!=0) break;
    } // for
    Term2 base=other.getLiteral(0).getLeft();
    Term2 farBase=termFactory.normalize(base.copyWith(0));
    Term2 nearBase=termFactory.normalize(base.copyWith(1));
    // Arguments are (farBase, nearBase), the reverse of resolveObjectAxiom.
    Term2 remote=termFactory.makeTerm(false,main.getSecond().getLeft().getStart(),farBase,nearBase);
    atoms.set(0,termFactory.makeAtom(true,remote));
    premises.set(0,main);
    premises.set(1,other);
    Clause resolvent;
    if (other instanceof InclusionRule) {
      resolvent=auxiliaryIndex.createLiteralGroup(premises,atoms,true);
      if (loopGuard!=0) resolvent=auxiliaryIndex.createLiteralGroupOther(premises,atoms,true);
    } // if
    else
      resolvent=auxiliaryIndex.createLiteralGroupOther(premises,atoms,true);
    goal.add(resolvent);
  } // resolveInverseAxiom

  protected void resolveObjectRewrite(TermFactory termFactory,RuleIndex2 auxiliaryIndex,PairShape main,DisjunctionNode other,int index,List<Clause> goal) {
    atoms.clear();
    for (int i=0; i<other.length(); ++i) {
      atoms.add(other.getLiteral(i));
      if (FragmentDetector.loopGuard!=0) break;
    } // for
    // Unlike the axiom builders, the literal replaced is the one at index, which apply passes as
    // the index count or as 0.
    Term2 base=other.getLiteral(index).getLeft();
    Term2 farBase=termFactory.normalize(base.copyWith(0));
    Term2 nearBase=termFactory.normalize(base.copyWith(1));
    Term2 remote=termFactory.makeTerm(false,main.getSecond().getLeft().getStart(),nearBase,farBase);
    atoms.set(index,termFactory.makeAtom(true,remote));
    // The replaced literal can break the list's order, so atoms are re-sorted before
    // removeSubsumedList is applied and the conjunction is created.
    ClauseComparators.sort(atoms);
    termFactory.removeSubsumedList(atoms);
    premises.set(0,main);
    premises.set(1,other);
    goal.add(auxiliaryIndex.createConjunction(premises,atoms,true));
  } // resolveObjectRewrite

  protected void resolveInverseRewrite(TermFactory termFactory,RuleIndex2 auxiliaryIndex,PairClause main,DisjunctionNode other,int index,List<Clause> goal) {
    atoms.clear();
    for (int i=0; i<other.length(); ++i) {
      atoms.add(other.getLiteral(i));
      if (FragmentDetector.loopGuard!=0) break;
    } // for
    Term2 base=other.getLiteral(index).getLeft();
    Term2 farBase=termFactory.normalize(base.copyWith(0));
    Term2 nearBase=termFactory.normalize(base.copyWith(1));
    // Same steps as resolveObjectRewrite, with the arguments in (farBase, nearBase) order.
    Term2 remote=termFactory.makeTerm(false,main.getSecond().getLeft().getStart(),farBase,nearBase);
    atoms.set(index,termFactory.makeAtom(true,remote));
    ClauseComparators.sort(atoms);
    termFactory.removeSubsumedList(atoms);
    premises.set(0,main);
    premises.set(1,other);
    goal.add(auxiliaryIndex.createConjunction(premises,atoms,true));
  } // resolveInverseRewrite

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  protected final List<Atom> atoms=new ArrayList<Atom>();
  /**
   * Two-slot scratch list holding the principal at 0 and the partner at 1 for the rule index; like
   * atoms, it is overwritten by each builder call.
   */
  protected final List<Clause> premises=new ArrayList<Clause>();

} // ResolutionRewriter
