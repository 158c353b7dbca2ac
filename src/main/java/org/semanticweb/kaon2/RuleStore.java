/*
 * Provides a stack whose child stacks start at their parent's size and share their parent's
 * element array. When a push outgrows the array, setElements installs the larger array in that
 * stack and in each of its ancestors. Sibling stacks created earlier keep the old array.
 */
package org.semanticweb.kaon2;

/**
 * A hierarchical, re-usable expandable stack of elements.
 */
public final class RuleStore<F> {

    protected static final int INITIAL_CAPACITY = 512;

    protected final RuleStore<F> parent; // or null for top-level
    protected int size;
    protected Object[] elements;

    public RuleStore() {
        this.parent = null;
        this.elements = new Object[INITIAL_CAPACITY];
        this.size = 0;
    }

    public RuleStore(RuleStore<F> parent) {
        this.parent = parent;
        this.elements = this.parent.elements;
        this.size = this.parent.size;
    }

    @SuppressWarnings("unchecked")
	protected void setElements(Object[] newElements) {
        this.elements = newElements;
        if (this.parent != null) this.parent.setElements(newElements);
    }

    public int push(F element) {
        int index = this.size++;
        // The array grows once size reaches its length: with 512 slots, pushing at index 511 makes
        // size 512, and the array is copied into one of 512 * 3 / 2 + 1 = 769 slots.
        if (this.size >= this.elements.length) {
            Object[] newElements = new Object[(this.elements.length * 3 / 2) + 1];
            System.arraycopy(this.elements, 0, newElements, 0, this.elements.length);
            setElements(newElements);
        }
        this.elements[index] = element;
        return index;
    }

    public void reset() {
         if (this.parent == null) {
              this.size = 0;
              if (!TreeBase.flag) return;
         }
         this.size = this.parent.size;
    }

    @SuppressWarnings("unchecked")
	public F get(int index) {
        return (F)elements[index];
    }

}
