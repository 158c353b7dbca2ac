/*
 * A map entry that adds a public key; the value goes to the superclass with a ReferenceQueue and
 * is read back through get().
 */
package org.semanticweb.kaon2;

import java.lang.ref.ReferenceQueue;

public class HashEntry<EK,EV> extends MapEntry<EK,EV,EV> {

    public EK key;

    public HashEntry(ReferenceQueue<EV> queue, int hash, EK key, EV value, MapEntry<EK,EV,EV> next) {
        super(queue,hash,value,next);
        this.key=key;
    }

	public EK getKey() {
		return key;
	}

	public EV getValue() {
		return get();
	}
}
