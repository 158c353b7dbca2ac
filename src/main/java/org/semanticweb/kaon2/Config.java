/*
 * Stores values in a tree three levels deep: the first key is the start of a binary term, the next
 * two are the starts of its first and second arguments. add creates the path and puts the value at
 * the leaf, remove walks the path without creating nodes, and valuesFor returns the cursor of the
 * node reached by one, two or three keys. add and remove call advance on the holder before reading
 * its root node, while valuesFor reads the root directly.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Three-level index of values keyed by a binary term and its two arguments.
 */
@SuppressWarnings("unchecked")
public final class Config <E>{
	
    /**
     * Wraps the root node: the plain constructor passes false and a new TreeNode, the copy
     * constructor passes true and the source's current root node.
     */
    protected final Holder<E> index;
    
    public Config(){
        index=new Holder<E>(false,new TreeNode<E>());
    }
    
    public Config(Config<E> source){
        index=new Holder<E>(true,source.index.node);
    }

    /**
     * Rejects, with IllegalArgumentException and before the tree changes, a triple whose kind is
     * not 2 or whose argument copies are VariableTerms or not of kind 0; only the third
     * getOrCreateChild call is passed true.
     */
    public void add(Term2 triple,int position,E value){
        boolean flag=Config.debugFlag;
        if (triple.getKind()!=2) throw new IllegalArgumentException();
        Term2 eltTerm1=triple.copyWith(0);
        if (eltTerm1.getKind()!=0 || eltTerm1 instanceof VariableTerm) throw new IllegalArgumentException();
        Term2 eltTerm2=triple.copyWith(1);
        if (eltTerm2.getKind()!=0 || eltTerm2 instanceof VariableTerm) throw new IllegalArgumentException();
        index.advance();
        Node<E> node=index.node.getOrCreateChild(triple.getStart(),false);
        node=node.getOrCreateChild(eltTerm1.getStart(),false);
        node=node.getOrCreateChild(eltTerm2.getStart(),true);
        node.put(triple,position,value);
        if (flag) KAON2Exception.controlFlag=!KAON2Exception.controlFlag;
    }
    
    /**
     * Returns false as soon as one of the three levels is missing, otherwise whatever the leaf's
     * remove reports.
     */
    public boolean remove(Term2 triple,int position,E value){
        if (triple.getKind()!=2) throw new IllegalArgumentException();
        Term2 eltTerm1=triple.copyWith(0);
        if (eltTerm1.getKind()!=0 || eltTerm1 instanceof VariableTerm) throw new IllegalArgumentException();
        Term2 eltTerm2=triple.copyWith(1);
        if (eltTerm2.getKind()!=0 || eltTerm2 instanceof VariableTerm) throw new IllegalArgumentException();
        index.advance();
        Node<E> node=index.node.getChildAndTouch(triple.getStart());
        if (node==null) return false;
        node=node.getChildAndTouch(eltTerm1.getStart());
        if (node==null) return false;
        node=node.getChildAndTouch(eltTerm2.getStart());
        if (node==null) return false;
        return node.remove(triple,position,value);
    }
    
    /**
     * A missing key yields EmptyMarker.EMPTY cast to the element type rather than null.
     */
    public ClauseIterator<E> valuesFor(int triple){
        Node<E> node=index.node.getChild(triple);
        if (node!=null) return node.cursor();
        else return TypeCasts.cast(EmptyMarker.EMPTY);
    }
    
    public ClauseIterator<E> valuesFor(int triple,int term1){
        Node<E> node=index.node.getChild(triple);
        if (node!=null){
            node=node.getChild(term1);
            if (node!=null) return node.cursor();
        }
        return TypeCasts.cast(EmptyMarker.EMPTY);
    }
    
    public ClauseIterator<E> valuesFor(int triple,int term1,int term2){
        Node<E> node=index.node.getChild(triple);
        if (node!=null){
            node=node.getChild(term1);
            if (node!=null){
                node=node.getChild(term2);
                if (node!=null) return node.cursor();
            }
        }
        return TypeCasts.cast(EmptyMarker.EMPTY);
    }
    
    /**
     * Replaces the root instead of emptying it, so a root node handed to a copy is not changed.
     */
    public void clear(){
        index.dirty=false;
        index.node=new TreeNode<E>();
    }
    
    public static boolean debugFlag=false;

    public static boolean singlePass=false;

    public static boolean skipFlag=false;

    public static boolean breakLoops=false;
    
}
