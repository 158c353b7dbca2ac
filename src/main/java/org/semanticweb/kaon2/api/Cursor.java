/*
 * Generic result cursor; every operation except isOpen may raise KAON2Exception.
 */
package org.semanticweb.kaon2.api;

public interface Cursor<T> {

    public boolean hasNext() throws KAON2Exception;

    public T next() throws KAON2Exception;

    public int size() throws KAON2Exception;

    public boolean isOpen();

    public void close() throws KAON2Exception;

}
