/*
 * Receives one batch of autocomplete results along with the request identifier, query ID, prefix
 * and result limit.
 */
package org.semanticweb.kaon2.autocomplete;

/**
 * Callback interface for autocomplete requests.
 */
public interface AutocompleteCallback {

    public void autocompleteResults(Object requestIdentifier,String queryID,String prefix,int maxResults,String moreString,String[] results);

}
