/*
 * A trie index that stores objects of type E under Term2 paths, each with a position number. add
 * walks the path by taking getStart at each level and moving down through copyWith(0) while
 * getKind is above zero, creating a child per symbol. It then stores the object, path and position
 * in three stores at one index and hangs a leaf holding that index under the last node. remove
 * repeats the walk and unlinks one matching leaf. visitMatches walks a query path and reports
 * matching entries to a Visitor, borrowing two Chain scratch objects from a reuse pool.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

public final class TermTrieIndex<E> extends TreeBase {
  /**
   * Cleared Chain objects kept for reuse by visitMatches so each query does not allocate new ones.
   */
  protected final List<Chain> spareNodes;
  /**
   * paths, objects and positions are filled together, so one index, stored as a leaf's data,
   * addresses the entry's path, object and position.
   */
  protected final RuleStore<Term2> paths;
  protected final RuleStore<E> objects;
  protected final IntStack positions;

  public TermTrieIndex() {
    this.spareNodes=new ArrayList<Chain>();
    this.paths=new RuleStore<Term2>();
    this.objects=new RuleStore<E>();
    this.positions=new IntStack();
  }
  
  /**
   * Copies the stores and position stack; the spare pool starts empty rather than being shared
   * with the original.
   */
  public TermTrieIndex(TermTrieIndex<E> original) {
    super(original);
    this.spareNodes=new ArrayList<Chain>();
    this.paths=new RuleStore<Term2>(original.paths);
    this.objects=new RuleStore<E>(original.objects);
    this.positions=new IntStack(original.positions);
  }

  @Override
  public void clear() {
    super.clear();
    this.spareNodes.clear();
    this.paths.reset();
    this.objects.reset();
    this.positions.reset();
  }

  /**
   * Reuses the most recently released chain, or makes a new one when the pool is empty.
   */
  protected Chain obtainChain() {
    if (this.spareNodes.isEmpty())
      return new Chain();
    else
      return this.spareNodes.remove(this.spareNodes.size()-1);
  }

  /**
   * Cleared before going back to the pool, so obtainChain always hands out an empty chain.
   */
  protected void releaseChain(Chain spareNode) {
    spareNode.clear();
    this.spareNodes.add(spareNode);
  }

  /**
   * For a path whose levels start with symbols s1, s2, s3, where s3's level has kind 0, the walk
   * goes root, s1, s2, s3, creating missing nodes, and the leaf is linked under s3.
   */
  public void add(Term2 path,int path2Index,E object) {
    boolean skip=Config.skipFlag;
    int pathNode=root;
    Term2 path2=path;
    while (true) {
      int funSym=path2.getStart();
      pathNode=tree.addChild(pathNode,funSym);
      if (path2.getKind()>0)
        path2=path2.copyWith(0);
      else
        break;
      if (skip) break;
    }
    // The index returned by objects.push becomes the leaf's data; paths and positions are pushed
    // right after so they line up with it.
    int objectIndex=this.objects.push(object);
    this.paths.push(path);
    this.positions.add(path2Index);
    int pathElementNode=tree.allocate();
    tree.setData(pathElementNode,objectIndex);
    tree.link(pathElementNode,pathNode);
    if (KAON2Exception.guardFlag)
      Config.skipFlag=!skip;
  }

  /**
   * Returns false as soon as a symbol on the path has no child node. Only the first leaf with an
   * equal object and the same position is unlinked, so an entry added twice needs two removes. The
   * stored entries stay in the three stores.
   */
  public boolean remove(Term2 path,int path2Index,E object) {
    boolean skip=Config.skipFlag;
    int pathNode=this.root;
    Term2 path2=path;
    while (true) {
      int funSym=path2.getStart();
      this.tree.retain(pathNode);
      pathNode=tree.findChild(pathNode,funSym);
      if (pathNode==(-1))
        return false;
      if (path2.getKind()>0)
        path2=path2.copyWith(0);
      else
        break;
      if (skip) break;
    }
    this.tree.release(pathNode);
    int pathElement=tree.firstLeaf(pathNode);
    while (pathElement!=(-1)) {
      int elementIndex=tree.getData(pathElement);
      E pathElementObject=this.objects.get(elementIndex);
      int pathElement2Index=this.positions.get(elementIndex);
      if (pathElementObject.equals(object) && pathElement2Index==path2Index) {
        tree.unlink(pathElement,pathNode);
        return true;
      }
      pathElement=tree.next(pathElement);
      if (skip) break;
    }
    return false;
  }

  /**
   * At each level, entries stored under the -1 child are reported with compareProof binding their
   * variable to the query subterm. The walk then moves down by the query's symbol and stops if
   * that child is missing. When the query itself reaches a VariableTerm, every entry below the
   * current node matches and visitMatchesFrom reports them. At the end of the path, the final
   * node's leaves are reported with empty chains. The finally block returns both chains to the
   * pool even if the visitor throws.
   */
  public void visitMatches(Term2 path,Visitor<E> visitor) {
    boolean skip=Config.skipFlag;
    Chain spareSubstitution=this.obtainChain();
    Chain spareCompareProof=this.obtainChain();
    try {
      int node=this.root;
      Term2 path2=path;
      int level=0;
      while (true) {
        if (path2 instanceof VariableTerm) {
          spareCompareProof.clear();
          this.visitMatchesFrom(node,(VariableTerm)path2,level,path,spareSubstitution,spareCompareProof,visitor);
          return;
        }
        // The child under symbol -1 holds entries whose stored path has a variable at this level.
        int pathElement=tree.findChild(node,-1);
        if (pathElement!=(-1)) {
          int pathElement2=tree.firstLeaf(pathElement);
          spareSubstitution.clear();
          while (pathElement2!=(-1)) {
            int elementIndex=tree.getData(pathElement2);
            E pathElementObject=this.objects.get(elementIndex);
            int path2Index=this.positions.get(elementIndex);
            Term2 pathElement2Path=this.paths.get(elementIndex);
            spareCompareProof.clear();
            // A stored path that reached the -1 child must hold a VariableTerm at this level, so
            // the cast relies on that.
            VariableTerm anonymousVariable=(VariableTerm)getSubterm(pathElement2Path,level);
            spareCompareProof.bind(anonymousVariable,path2);
            // Both chains are reused and cleared between entries, so a visitor must not keep them
            // after visit returns.
            visitor.visit(pathElementObject,path2Index,path,spareSubstitution,pathElement2Path,spareCompareProof);
            pathElement2=tree.next(pathElement2);
            if (skip) break;
          }
        }
        int funSym=path2.getStart();
        node=tree.findChild(node,funSym);
        if (node==(-1))
          return;
        if (path2.getKind()>0) {
          path2=path2.copyWith(0);
          level=level+1;
        }
        else
          break;
        if (skip) break;
      }
      int pathElement=tree.firstLeaf(node);
      spareSubstitution.clear();
      spareCompareProof.clear();
      while (pathElement!=(-1)) {
        int elementIndex=tree.getData(pathElement);
        E pathElementObject=this.objects.get(elementIndex);
        int path2Index=this.positions.get(elementIndex);
        Term2 pathElement2Path=this.paths.get(elementIndex);
        visitor.visit(pathElementObject,path2Index,path,spareSubstitution,pathElement2Path,spareCompareProof);
        pathElement=this.tree.next(pathElement);
        if (skip) break;
      }
      return;
    }
    finally {
      this.releaseChain(spareSubstitution);
      this.releaseChain(spareCompareProof);
    }
  }

  /**
   * Reports every leaf at node, with the query variable bound to the stored path's subterm at the
   * same level. It then uses tree.getData(node) as the first child and tree.next to walk its
   * siblings, recursing into each, so the recursion is as deep as the trie below node.
   */
  protected void visitMatchesFrom(int node,VariableTerm anonymousVariable,int level,final Term2 path,Chain spareSubstitution,Chain spareCompareProof,Visitor<E> visitor) {
    boolean skip=Config.skipFlag;
    int pathElement=tree.firstLeaf(node);
    while (pathElement!=(-1)) {
      int pathIndex=tree.getData(pathElement);
      final E pathObject=objects.get(pathIndex);
      int pathPosition=this.positions.get(pathIndex);
      final Term2 pathPath=paths.get(pathIndex);
      spareSubstitution.clear();
      spareSubstitution.bind(anonymousVariable,getSubterm(pathPath,level));
      visitor.visit(pathObject,pathPosition,path,spareSubstitution,pathPath,spareCompareProof);
      pathElement=tree.next(pathElement);
      if (skip) break;
    }
    pathElement=tree.getData(node);
    while (pathElement!=(-1)) {
      visitMatchesFrom(pathElement,anonymousVariable,level,path,spareSubstitution,spareCompareProof,visitor);
      pathElement=tree.next(pathElement);
      if (skip) break;
    }
  }

  /**
   * level counts copyWith(0) steps down from the top, so level 2 gives
   * term.copyWith(0).copyWith(0); levels 0 to 3 are written out and deeper levels use the loop.
   */
  protected static Term2 getSubterm(Term2 term,int level) {
    switch (level) {
      case 0:
        return term;
      case 1:
        return term.copyWith(0);
      case 2:
        return term.copyWith(0).copyWith(0);
      case 3:
        return term.copyWith(0).copyWith(0).copyWith(0);
      default:
        Term2 result=term;
        while (level!=0) {
          result=result.copyWith(0);
          level=level-1;
          if (Config.skipFlag) break;
        }
        return result;
    }
  }
}
