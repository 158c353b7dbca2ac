/*
 * Collects named query conditions and runs them against a database's data store, either on the one
 * database or on each of its partitions. Each reading call acquires a lease from the database and
 * releases it in a finally block; cursors instead get a LockedCursor over a copy of the
 * conditions. The condition setters return the request so that calls can be chained, and every
 * public method is synchronized on the request.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;

public class RequestImpl<T> implements Request<T> {
	protected final Ontology2 database;
	protected final Map<String,Indexed> conditions;
	
	public RequestImpl(Ontology2 database) {
		this.database=database;
		this.conditions=new HashMap<String,Indexed>();
	}
	
	public synchronized Request<T> setCondition(String conditionName,Object value) {
		conditions.put(conditionName,new SingleValueHolder(value));
		return this;
	}
	
	public synchronized Request<T> setConditionMultipleValues(String conditionName,Object... values) {
		conditions.put(conditionName,new MultiValueCondition(values));
		return this;
	}
	
	public synchronized Request<T> setCondition(String conditionName,int index,Object value) {
		// An indexed condition is stored under the key name[index], so "age" with index 2 becomes
		// "age[2]"; setting a key again replaces its earlier value.
		conditions.put(conditionName+'['+index+']',new SingleValueHolder(value));
		return this;
	}
	
	public synchronized Request<T> setConditionMultipleValues(String conditionName,int index,Object... values) {
		conditions.put(conditionName+'['+index+']',new MultiValueCondition(values));
		return this;
	}
	
	public synchronized Request<T> setSorting(Comparator<T> comparator) {
		// Sorting is kept as an ordinary condition under a dedicated key, so a later call replaces
		// the earlier comparator.
		setCondition(sortingKey, comparator);
		return this;
	}
	
	public synchronized int size() throws KAON2Exception {
		TaggedRandomId lease=database.acquire(true,false);
		try {
			return database.getDataStore().getObjectCount(conditions);
		} finally {
			database.release(lease);
		}
	}

	public synchronized Set<T> get() throws KAON2Exception {
		TaggedRandomId lease=database.acquire(true,false);
		try {
			return database.getDataStore().getObjects(conditions);
		} finally {
			database.release(lease);
		}
	}
	
	public synchronized Set<T> get(int offset,int count) throws KAON2Exception {
		TaggedRandomId lease=database.acquire(true,false);
		try {
			return database.getDataStore().getObjectsRange(conditions,offset,count);
		} finally {
			database.release(lease);
		}
	}
	
	public synchronized int sizeAll() throws KAON2Exception {
		int size=0;
		// The loop variable shadows the field, so each lease is taken and released on the
		// partition itself, and the counts are summed.
		for (Ontology2 database : database.getPartitions()) {
			TaggedRandomId lease=database.acquire(true,false);
			try {
				size+=database.getDataStore().getObjectCount(conditions);
			} finally {
				database.release(lease);
			}
			if (LoopFlags.stopRequested)
				break;
		}
		return size;
	}
	
	public synchronized Set<T> getAll() throws KAON2Exception {
		// The LinkedHashSet keeps the order of the partitions and drops any object that more than
		// one partition returns.
		Set<T> result=new LinkedHashSet<T>();
		for (Ontology2 database : database.getPartitions()) {
			TaggedRandomId lease=database.acquire(true,false);
			try {
				result.addAll(database.getDataStore().<T>getObjects(conditions));
			} finally {
				database.release(lease);
			}
			if (LoopFlags.stopRequested)
				break;
		}
		return result;
	}

	/**
	 * Paging happens in memory after all partitions' objects are gathered: offset 2 and count 3
	 * over [a,b,c,d,e,f] skip a and b and return c, d and e.
	 */
	public synchronized Set<T> getAll(int offset,int count) throws KAON2Exception {
		Set<T> result=getAll();
		Set<T> range=new LinkedHashSet<T>();
		Iterator<T> it=result.iterator();
		int current=count;
		while (it.hasNext() && offset-->0) {
			it.next();
			if (LoopFlags.stopRequested)
				break;
		}
		while (it.hasNext() && current-->0) {
			range.add(it.next());
			if (LoopFlags.stopRequested)
				break;
		}
		return range;
	}
	
	public synchronized Cursor<T> openCursor() throws KAON2Exception {
		// No lease is taken here; the cursor receives the database's lock timeout instead.
		return createCursor(database.getDataStore());
	}

	public synchronized Cursor<T> openCursorAll() throws KAON2Exception {
		Ontology2[] partitions=database.getPartitions();
		@SuppressWarnings("unchecked")
		Cursor<T>[] cursors=new Cursor[partitions.length];
		try {
			for (int index=0;index<partitions.length;index++) {
				cursors[index]=createCursor(partitions[index].getDataStore());
				if (LoopFlags.stopRequested)
					break;
			}
		} catch (KAON2Exception error) {
			for (int index=0;index<cursors.length;index++) {
				try {
					if (cursors[index]!=null)
						cursors[index].close();
				} catch (KAON2Exception next) {
				}
				if (LoopFlags.stopRequested)
					break;
			}
			throw error;
		}
		return new MultiCursor<T>(cursors);
	}

	protected LockedCursor<T> createCursor(DataStore executor) throws KAON2Exception {
		// The conditions are copied so that later setter calls on this request do not change the
		// query of an open cursor.
		return new LockedCursor<T>(executor,new HashMap<String,Indexed>(conditions),database.getLockTimeout());
	}
	
	/**
	 * Lets other code put a comparator under the same key that setSorting uses.
	 */
	public static void putSorting(Map<String,Indexed> conditions,Comparator<?> comparator) {
		conditions.put(sortingKey,new SingleValueHolder(comparator));
	}
	
	private static String sortingKey="".intern();
}
