/*
 * Callback that fills autocompleteStrings with strings derived from a tuple.
 */
package org.semanticweb.kaon2.autocomplete;

public interface TupleToAutocomplete {
    
    public void createAutocompleteString(Object[] tuple, String[] autocompleteStrings);
}
