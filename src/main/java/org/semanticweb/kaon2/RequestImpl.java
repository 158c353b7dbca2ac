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
	protected final Database database;
	protected final Map<String,Condition> conditions;
	
	public RequestImpl(Database database) {
		this.database=database;
		this.conditions=new HashMap<String,Condition>();
	}
	
	public synchronized Request<T> setCondition(String conditionName,Object value) {
		conditions.put(conditionName,new SingleValueCondition(value));
		return this;
	}
	
	public synchronized Request<T> setConditionMultipleValues(String conditionName,Object... values) {
		conditions.put(conditionName,new MultiValueCondition(values));
		return this;
	}
	
	public synchronized Request<T> setCondition(String conditionName,int index,Object value) {
		conditions.put(conditionName+'['+index+']',new SingleValueCondition(value));
		return this;
	}
	
	public synchronized Request<T> setConditionMultipleValues(String conditionName,int index,Object... values) {
		conditions.put(conditionName+'['+index+']',new MultiValueCondition(values));
		return this;
	}
	
	public synchronized Request<T> setSorting(Comparator<T> comparator) {
		setCondition(sortingKey, new SingleValueCondition(comparator));
		return this;
	}
	
	public synchronized int size() throws KAON2Exception {
		Lease lease=database.acquire(true,false);
		try {
			return database.executor.count(conditions);
		} finally {
			database.release(lease);
		}
	}

	public synchronized Set<T> get() throws KAON2Exception {
		Lease lease=database.acquire(true,false);
		try {
			return database.executor.fetch(conditions);
		} finally {
			database.release(lease);
		}
	}
	
	public synchronized Set<T> get(int offset,int count) throws KAON2Exception {
		Lease lease=database.acquire(true,false);
		try {
			return database.executor.fetchRange(conditions,offset,count);
		} finally {
			database.release(lease);
		}
	}
	
	public synchronized int sizeAll() throws KAON2Exception {
		int size=0;
		for (Database database : database.getPartitions()) {
			Lease lease=database.acquire(true,false);
			try {
				size+=database.executor.count(conditions);
			} finally {
				database.release(lease);
			}
			if (LoopFlags.stopRequested)
				break;
		}
		return size;
	}
	
	public synchronized Set<T> getAll() throws KAON2Exception {
		Set<T> result=new LinkedHashSet<T>();
		for (Database database : database.getPartitions()) {
			Lease lease=database.acquire(true,false);
			try {
				result.addAll(database.executor.<T>fetch(conditions));
			} finally {
				database.release(lease);
			}
			if (LoopFlags.stopRequested)
				break;
		}
		return result;
	}

	public synchronized Set<T> getAll(int offset,int count) throws KAON2Exception {
		Set<T> result=getAll();
		Set<T> range=new LinkedHashSet<T>();
		Iterator<T> it=result.iterator();
		int current=count-offset;
		while (it.hasNext() && offset-->0) {
			it.next();
			if (LoopFlags.stopRequested)
				break;
		}
		while (it.hasNext() && current-->=0) {
			range.add(it.next());
			if (LoopFlags.stopRequested)
				break;
		}
		return range;
	}
	
	public synchronized Cursor<T> openCursor() throws KAON2Exception {
		return createCursor(database.executor);
	}

	public synchronized Cursor<T> openCursorAll() throws KAON2Exception {
		Database[] partitions=database.getPartitions();
		@SuppressWarnings("unchecked")
		Cursor<T>[] cursors=new Cursor[partitions.length];
		try {
			for (int index=0;index<partitions.length;index++) {
				cursors[index]=createCursor(partitions[index].executor);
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

	protected RequestCursor<T> createCursor(QueryExecutor executor) throws KAON2Exception {
		return new RequestCursor<T>(executor,new HashMap<String,Condition>(conditions),database.getLockTimeout());
	}
	
	public static void putSorting(Map<String,Condition> conditions,Comparator<?> comparator) {
		conditions.put(sortingKey,new SingleValueCondition(comparator));
	}
	
	private static String sortingKey="".intern();
}
