/*
 * Orders mixed values first by a type rank: null, then String, Double, Float, Integer, Date, and
 * all else last. Ties are broken by class name, then by entity URI, natural order or hash code.
 * For example, compare("a", 2.0) gives 1 - 2 = -1, so strings sort before doubles.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;
import java.util.Date;

import org.semanticweb.kaon2.api.Entity;

public class TypeRankComparator implements Comparator<Object> {

    public static final Comparator<Object> INSTANCE = new TypeRankComparator();

    public int compare( Object object, Object other ) {
        int res = 0;
        // The same reference, including two nulls, compares as 0. Otherwise null has rank 0 and
        // sorts before every other value.
        if( object != other ) {
            res = this.rank( object );
            int otherRank = this.rank( other );
            if( res != otherRank ) {
                res -= otherRank;
            }
            else if( object.getClass() != other.getClass() ) {
                res = object.getClass().getName().compareTo( other.getClass().getName() );
            }
            else if( object instanceof Entity ) {
                res = ( (Entity)object ).getURI().compareTo( ( (Entity)other ).getURI() );
            }
            else if( object instanceof Comparable ) {
                // Reached only when both objects have the same class, so compareTo receives a
                // value of its own class.
                res = ( (Comparable)TypeCasts.cast( object ) ).compareTo( other );
            }
            else {
                // Last resort: distinct objects with equal hash codes compare as 0.
                res = Integer.compare( object.hashCode(), other.hashCode() );
            }
        }
        return res;
    }

    protected int rank( Object object ) {
        int res;
        if( object == null )
            res = 0;
        else if( object instanceof String )
            res = 1;
        else if( object instanceof Double )
            res = 2;
        else if( object instanceof Float )
            res = 3;
        else if( object instanceof Integer )
            res = 4;
        else if( object instanceof Date )
            res = 5;
        else
            res = 6;
        return res;
    }

}
