/*
 * Gives data property expressions an order for sorting.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * Orders data property expressions by their URIs.
 */
public class DataPropertyMapper implements Comparator<DataPropertyExpression> {

    public static final Comparator<DataPropertyExpression> MAPPER=new DataPropertyMapper();

    public int compare(DataPropertyExpression first,DataPropertyExpression second) {
        // Equal expressions return 0 before any other test.
        if (first.equals(second))
            return 0;
        // URIs decide only when both sides are entities. Mixed or composite expressions fall back
        // to their string forms.
        if (first instanceof Entity && second instanceof Entity)
            return ((Entity)first).getURI().compareTo(((Entity)second).getURI());
        return first.toString().compareTo(second.toString());
    }

}
