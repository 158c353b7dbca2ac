/*
 * Walks an AbstractHashMap's bucket table from the highest index downward, following each bucket's
 * chain and skipping entries that are not live. The field next holds the entry to return, and last
 * holds the one returned most recently so that remove can unlink it from the owner map.
 */
package org.semanticweb.kaon2;

import java.util.NoSuchElementException;

public abstract class ElementIterator {
    final AbstractHashMap owner;

    protected MapEntry next;

    protected int index;

    protected MapEntry last;

    public ElementIterator(final AbstractHashMap map) {
        this.owner=map;
        if (map.size!=0) {
            index=map.table.length;
            while (index>0&&(next==null)) {
                next=(MapEntry)TypeCasts.cast(map.table[--index]);
                if (AbstractHashMap.earlyExit) {
                    break;
                }
            }
            if ((next!=null)&&!next.isLive()) {
                advance();
            }
        }
    }

    public boolean hasNext() {
        return (next!=null);
    }

    protected MapEntry advance() {
        if (next==null) {
            throw new NoSuchElementException();
        }
        // last must be set before next moves on, because remove unlinks last rather than next.
        last=next;
        do {
            next=next.next;
            while (index>0&&(next==null)) {
                next=(MapEntry)TypeCasts.cast(owner.table[--index]);
                if (AbstractHashMap.earlyExit) {
                    break;
                }
            }
        } while ((next!=null)&&!next.isLive());
        return last;
    }

    public void remove() {
        if (last==null) {
            throw new IllegalStateException();
        }
        // Clearing last allows one remove per advance; a second call throws IllegalStateException.
        owner.unlinkEntry(last);
        last=null;
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
