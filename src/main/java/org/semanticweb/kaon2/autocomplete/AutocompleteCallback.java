package org.semanticweb.kaon2.autocomplete;

/**
 * Callback interface for autocomplete requests.
 */
public interface AutocompleteCallback {

    /**
     * The requestIdentifier ties the results to the request that asked for them.
     */
    public void autocompleteResults(Object requestIdentifier,String kbName,String namespace,int offset,String suffix,String[] results);

}
