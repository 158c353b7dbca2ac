package org.semanticweb.kaon2.autocomplete;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.ThreadPool;

/**
 * A generic class for autocompletion. This class caches its results, and automatically flushes the cache when necessary.
 */
public class AutocompleteManager {
	protected final OntologyListener m_ontologyListener=new AutocompleteOntologyListener();
	protected final Map<Ontology,RegisteredQuery> m_registeredQueriesByOntology=new HashMap<Ontology,RegisteredQuery>();
	protected final Map<String,RegisteredQuery> m_registeredQueriesByID=new HashMap<String,RegisteredQuery>();
	protected final ThreadPool m_threadPool;

	/**
	 * Constructs a new <code>AutocompleteManager</code> with its own thread pool.
	 */
	public AutocompleteManager() {
		this(new ThreadPool(lookupStrings[3],0,20));
	}

	/**
	 * Constructs a new <code>AutocompleteManager</code> using the given thread pool.
	 * @param threadPool the thread pool this <code>AutocompleteManager</code> will use for autocompletion
	 */
	public AutocompleteManager(ThreadPool threadPool) {
		m_threadPool=threadPool;
	}

	/**
	 * Disposes this <code>AutocompleteManager</code>. Unregisters all the registered queries from this <code>AutocompleteManager</code>
	 * and removes all listeners that have been registered so far. This method leaves the thread pool passed in the
	 * constructor open.
	 */
	public synchronized void dispose() {
		for (Map.Entry<Ontology,RegisteredQuery> entry : m_registeredQueriesByOntology.entrySet()) {
			Ontology ontology=entry.getKey();
			ontology.removeOntologyListener(m_ontologyListener);
			RegisteredQuery query=entry.getValue();
			while (query!=null) {
				query.m_query.dispose();
				query=query.m_nextRegisteredQueryForOntology;
			}
		}
		m_registeredQueriesByOntology.clear();
		m_registeredQueriesByID.clear();
	}

	/**
	 * Clears the internal autocompletion cache associated with this <code>AutocompleteManager</code>.
	 */
	public synchronized void clearCache() {
		for (RegisteredQuery query : m_registeredQueriesByID.values())
			query.m_trieHolder=null;
	}

	/**
	 * Returns a <code>Set</code> consisting of the query ids of the {@link Query}-based autocompletion queries registered
	 * with this <code>AutocompleteManager</code>.
	 * @return a <code>Set</code> consisting of the query ids of the {@link Query}-based autocompletion queries registered
	 * with this <code>AutocompleteManager</code>
	 */
	public synchronized Set<String> getRegisteredQueryIDs() {
		return new HashSet<String>(m_registeredQueriesByID.keySet());
	}

	/**
	 * Registers a {@link Query}-based autocompletion query with this <code>AutocompleteManager</code>.
	 * @param queryID a query id of this autocompletion query
	 * @param query a {@link Query}-based autocompletion query
	 * @param tupleToAutocomplete an object with a method capable of translating the bindings in <code>query</code> into autocompletion
	 * results
	 * @throws IllegalArgumentException if a query with <code>queryID</code> has already been registered with this <code>AutocompleteManager</code>
	 */
	public synchronized void registerQuery(String queryID,Query query,TupleToAutocomplete tupleToAutocomplete) throws IllegalArgumentException {
		if (m_registeredQueriesByID.containsKey(queryID))
			throw new IllegalArgumentException(lookupStrings[1] + queryID + lookupStrings[0]);
		Ontology ontology=query.getReasoner().getOntology();
		RegisteredQuery registeredQuery=m_registeredQueriesByOntology.get(ontology);
		registeredQuery=new RegisteredQuery(queryID,registeredQuery,query,tupleToAutocomplete);
		m_registeredQueriesByOntology.put(ontology,registeredQuery);
		m_registeredQueriesByID.put(queryID,registeredQuery);
		if (registeredQuery.m_nextRegisteredQueryForOntology==null)
			ontology.addOntologyListener(m_ontologyListener);
	}

	/**
	 * Unregisters a {@link Query}-based autocompletion query from this <code>AutocompleteManager</code>. This also disposes the
	 * corresponding query. 
	 * @param queryID a query id of this autocompletion query
	 * @throws IllegalArgumentException if no query with <code>queryID</code> is registered with this <code>AutocompleteManager</code>
	 */
	public synchronized void unregisterQuery(String queryID) throws IllegalArgumentException {
		RegisteredQuery registeredQuery=m_registeredQueriesByID.remove(queryID);
		if (registeredQuery==null)
			throw new IllegalArgumentException(lookupStrings[1] + queryID + lookupStrings[0]);
		Ontology ontology=registeredQuery.m_query.getReasoner().getOntology();
		RegisteredQuery previousRegisteredQuery=m_registeredQueriesByOntology.get(ontology);
		if (previousRegisteredQuery==registeredQuery) {
			if (registeredQuery.m_nextRegisteredQueryForOntology==null)
				m_registeredQueriesByOntology.remove(ontology);
			else
				m_registeredQueriesByOntology.put(ontology,registeredQuery.m_nextRegisteredQueryForOntology);
		}
		else {
			RegisteredQuery currentRegisteredQuery=previousRegisteredQuery.m_nextRegisteredQueryForOntology;
			while (currentRegisteredQuery!=registeredQuery) {
				previousRegisteredQuery=currentRegisteredQuery;
				currentRegisteredQuery=currentRegisteredQuery.m_nextRegisteredQueryForOntology;
			}
			previousRegisteredQuery.m_nextRegisteredQueryForOntology=registeredQuery.m_nextRegisteredQueryForOntology;
		}
		registeredQuery.m_query.dispose();
	}

	/**
	 * Asynchronously generates autocompletion suggestions for a given terminal prefix using a {@link Query}-based autocompletion query
	 * registered with this <code>AutocompleteManager</code>.
	 * @param callID an object used to distinguish between different autocompletion queries
	 * @param queryID the query id of an autocompletion query registered with this <code>AutocompleteManager</code>
	 * @param prefix a terminal prefix
	 * @param maxResults the maximum number of autocompletion results
	 * @param moreString a marker for truncated results (or <code>null</code>)
	 * @param callback the callback object that will be notified when results are available; it is not notified if the query fails
	 */
	public synchronized void getSuffixes(final Object callID,final String queryID,final String prefix,final int maxResults,
			final String moreString,final AutocompleteCallback callback) throws KAON2Exception,InterruptedException {
		m_threadPool.execute(new Runnable() {
			public void run() {
				try {
					String[] suffixes=getSuffixes(queryID,prefix,maxResults,moreString);
					callback.autocompleteResults(callID,queryID,prefix,maxResults,moreString,suffixes);
				}
				catch (KAON2Exception e) {
					// failures are dropped silently
				}
				catch (InterruptedException ie) {
					// failures are dropped silently
				}
			}
		});
	}

	/**
	 * Asynchronously generates autocompletion suggestions for a given terminal prefix using a {@link Query}-based autocompletion query
	 * registered with this <code>AutocompleteManager</code>. The <code>AutocompleteCallback</code> object
	 * will be called using the <code>SwingUtilities.invokeLater</code> method when autocompletion results have been obtained.
	 * @param callID an object used to distinguish between different autocompletion queries
	 * @param queryID the query id of an autocompletion query registered with this <code>AutocompleteManager</code>
	 * @param prefix a terminal prefix
	 * @param maxResults the maximum number of autocompletion results
	 * @param moreString a marker for truncated results (or <code>null</code>)
	 * @param callback the callback object that will be notified when results are available; it is not notified if the query fails
	 */
	public synchronized void getSuffixesSwing(final Object callID,final String queryID,final String prefix,final int maxResults,
			final String moreString,final AutocompleteCallback callback) throws KAON2Exception,InterruptedException {
		m_threadPool.execute(new Runnable() {
			public void run() {
				try {
					final String[] results=getSuffixes(queryID,prefix,maxResults,moreString);
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							callback.autocompleteResults(callID,queryID,prefix,maxResults,moreString,results);
						}
					});
				}
				catch (KAON2Exception e) {
					// failures are dropped silently
				}
				catch (InterruptedException ie) {
					// failures are dropped silently
				}
			}
		});
	}

	/**
	 * Synchronously generates autocompletion suggestions for a given terminal prefix using a {@link Query}-based autocompletion query
	 * registered with this <code>AutocompleteManager</code>.
	 * @param queryID the query id of an autocompletion query registered with this <code>AutocompleteManager</code>
	 * @param prefix a terminal prefix
	 * @param maxResults the maximum number of autocompletion results
	 * @param moreString a marker for truncated results (or <code>null</code>)
	 * @return an array containing autocompletion suggestions
	 * @throws KAON2Exception if no query with <code>queryID</code> is registered, or if evaluating the corresponding autocompletion
	 * query generated an exception
	 */
	public synchronized String[] getSuffixes(String queryID,String prefix,int maxResults,String moreString) throws KAON2Exception,InterruptedException {
		RegisteredQuery registeredQuery=m_registeredQueriesByID.get(queryID);
		if (registeredQuery==null)
			throw new KAON2Exception(lookupStrings[1] + queryID + lookupStrings[2]);
		AutocompleteTrie trie=getTrie(prefix,registeredQuery);
		return trie.getSuffixes(prefix,maxResults,moreString);
	}

	protected AutocompleteTrie getTrie(String prefix,RegisteredQuery registeredQuery) throws KAON2Exception, InterruptedException {
		// reuse a cached trie whose prefix covers the requested one, dropping cleared references on the way
		TrieHolder previousTrieHolder=null;
		TrieHolder trieHolder=registeredQuery.m_trieHolder;
		while (trieHolder!=null) {
			AutocompleteTrie trie=trieHolder.get();
			if (trie==null) {
				if (previousTrieHolder==null)
					registeredQuery.m_trieHolder=trieHolder.m_next;
				else
					previousTrieHolder.m_next=trieHolder.m_next;
			}
			else if (prefix.startsWith(trie.m_prefix))
				return trie;
			else
				previousTrieHolder=trieHolder;
			trieHolder=trieHolder.m_next;
		}
		AutocompleteTrie trie=new AutocompleteTrie(prefix);
		Query query=registeredQuery.m_query;
		TupleToAutocomplete tupleToAutocomplete=registeredQuery.m_tupleToAutocomplete;
		query.open();
		try {
			int prefixLength=prefix.length();
			Term[] tupleBuffer=query.tupleBuffer();
			String[] autocompleteResult=new String[2];
			while(!query.afterLast()) {
				tupleToAutocomplete.createAutocompleteString(tupleBuffer,autocompleteResult);
				if (autocompleteResult[0]!=null && autocompleteResult[1]!=null)
					if (autocompleteResult[0].startsWith(prefix))
						trie.addString(autocompleteResult[0].substring(prefixLength),autocompleteResult[1]);
				query.next();
			}
		}
		finally {
			registeredQuery.m_query.close();
		}
		// drop cleared tries and tries made redundant by the new one
		previousTrieHolder=null;
		trieHolder=registeredQuery.m_trieHolder;
		while (trieHolder!=null) {
			AutocompleteTrie currentTrie=trieHolder.get();
			if (currentTrie==null || currentTrie.m_prefix.startsWith(trie.m_prefix)) {
				if (previousTrieHolder==null)
					registeredQuery.m_trieHolder=trieHolder.m_next;
				else
					previousTrieHolder.m_next=trieHolder.m_next;
			}
			else
				previousTrieHolder=trieHolder;
			trieHolder=trieHolder.m_next;
		}
		registeredQuery.m_trieHolder=new TrieHolder(trie,registeredQuery.m_trieHolder);
		return trie;
	}

	protected static class TrieHolder extends SoftReference<AutocompleteTrie> {
		protected TrieHolder m_next;

		public TrieHolder(AutocompleteTrie trie,TrieHolder next) {
			super(trie);
			m_next=next;
		}
	}

	protected static class RegisteredQuery {
		public final String m_queryID;
		public RegisteredQuery m_nextRegisteredQueryForOntology;
		public final Query m_query;
		public final TupleToAutocomplete m_tupleToAutocomplete;
		public TrieHolder m_trieHolder;

		public RegisteredQuery(String queryID,RegisteredQuery nextRegisteredQueryForOntology,Query query,TupleToAutocomplete tupleToAutocomplete) {
			m_queryID=queryID;
			m_nextRegisteredQueryForOntology=nextRegisteredQueryForOntology;
			m_query=query;
			m_tupleToAutocomplete=tupleToAutocomplete;
		}
	}

	protected class AutocompleteOntologyListener implements OntologyListener {
		public void ontologyUpdated(Ontology thisOntology,Ontology changedOntology,List<OntologyChangeEvent> changes,Set<Entity> updatedEntities,Set<Entity> removedEntities) {
			clearCacheForOntology(thisOntology);
		}

		public void ontologyImportUpdated(Ontology thisOntology,Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,String importedOntologyURI) {
		}

		public void ontologyChangedDrastically(Ontology thisOntology) {
			clearCacheForOntology(thisOntology);
		}

		public void ontologyAnnotationUpdated(Ontology thisOntology,Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,Annotation annotation) {
		}

		public void ontologyClosed(Ontology ontology) {
			synchronized (AutocompleteManager.this) {
				RegisteredQuery registeredQuery=m_registeredQueriesByOntology.get(ontology);
				while (registeredQuery!=null) {
					m_registeredQueriesByID.remove(registeredQuery.m_queryID);
					registeredQuery.m_query.dispose();
					registeredQuery=registeredQuery.m_nextRegisteredQueryForOntology;
				}
				m_registeredQueriesByOntology.remove(ontology);
				ontology.removeOntologyListener(m_ontologyListener);
			}
		}

		protected void clearCacheForOntology(Ontology ontology) {
			RegisteredQuery registeredQuery=m_registeredQueriesByOntology.get(ontology);
			while (registeredQuery!=null) {
				registeredQuery.m_trieHolder=null;
				registeredQuery=registeredQuery.m_nextRegisteredQueryForOntology;
			}
		}
	}
    public static boolean shortCircuit;
    private static String[] lookupStrings;
    
    static {
        String[] encoded = { "", "", "", "" };
        String[] strings = new String[4];
        for (int n = 0; n < 4; ++n) {
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            if (i<chars.length) do {
                int key;
                switch (i%5) {
                    case 0:
                        key = 24;
                        break;
                    case 1:
                        key = 28;
                        break;
                    case 2:
                        key = 60;
                        break;
                    case 3:
                        key = 15;
                        break;
                    default:
                        key = 74;
                }
                chars[i] = (char)(chars[i]^key);
                ++i;
            } while (i<chars.length);
            strings[n] = new String(chars).intern();
        }
        lookupStrings = strings;
    }
}
