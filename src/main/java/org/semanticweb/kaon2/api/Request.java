/*
 * Query builder over typed results: conditions and sorting are set first, then results are read as
 * a set, as a page by offset and count, as a size, or through a cursor.
 */
package org.semanticweb.kaon2.api;

import java.util.Comparator;
import java.util.Set;

public interface Request<T> {

    /**
     * Setters return a Request, so conditions and sorting can be chained before the final get or
     * size call.
     */
    public Request<T> setCondition(String conditionName,Object value);

    public Request<T> setConditionMultipleValues(String conditionName,Object... values);

    public Request<T> setCondition(String conditionName,int index,Object value);

    public Request<T> setConditionMultipleValues(String conditionName,int index,Object... values);

    public Request<T> setSorting(Comparator<T> comparator);

    public int size() throws KAON2Exception;

    public Set<T> get() throws KAON2Exception;

    public Set<T> get(int offset,int count) throws KAON2Exception;

    public int sizeAll() throws KAON2Exception;

    public Set<T> getAll() throws KAON2Exception;

    public Set<T> getAll(int offset,int count) throws KAON2Exception;

    public Cursor<T> openCursor() throws KAON2Exception;

    public Cursor<T> openCursorAll() throws KAON2Exception;

}
