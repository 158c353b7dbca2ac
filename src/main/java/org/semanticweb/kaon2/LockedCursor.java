package org.semanticweb.kaon2;

import java.util.Map;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * <p>
 * <code>Cursor</code> implementation that holds a lock on the ontology store
 * while it is open and releases the lock when it is closed.
 * </p>
 * 
 */
public class LockedCursor<T> implements Cursor<T> {

	/**
	 * The ontology store.
	 */
	protected final DataStore store;

	/**
	 * The lock.
	 */
	protected final TaggedRandomId lock;

	/**
	 * The cursor.
	 */
	protected Cursor<T> cursor;

	/**
	 * Creates the object.
	 * 
	 * @param store
	 *            the ontology store
	 * @param conditions
	 *            the conditions
	 * @param timeout
	 *            the timeout.
	 * @throws KAON2Exception
	 *             if some error occurs
	 */
	public LockedCursor(DataStore store,
			Map<String, Indexed> conditions, long timeout)
			throws KAON2Exception {
		this.store = store;
		lock = new TaggedRandomId(true, false);
		this.store.acquireLock(lock, timeout);
		try {
			cursor = this.store.openCursor(conditions);
		} catch (KAON2Exception e) {
			this.store.releaseLock(lock);
			throw e;
		}
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() {
		try {
			close();
		} catch (KAON2Exception e) {
			// ignore
		}
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.api.Cursor#close()
	 */
	public synchronized void close() throws KAON2Exception {
		if (isOpen()) {
			try {
				cursor.close();
			} finally {
				cursor = null;
				store.releaseLock(lock);
			}
		}
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.api.Cursor#isOpen()
	 */
	public synchronized boolean isOpen() {
		return cursor != null;
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.api.Cursor#size()
	 */
	public synchronized int size() throws KAON2Exception {
		checkOpen();
		return cursor.size();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.api.Cursor#next()
	 */
	public synchronized T next() throws KAON2Exception {
		checkOpen();
		return cursor.next();
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.api.Cursor#hasNext()
	 */
	public synchronized boolean hasNext() throws KAON2Exception {
		checkOpen();
		return cursor.hasNext();
	}

	/**
	 * Checks if this cursor is open and throws exception if not.
	 * 
	 * @throws KAON2Exception
	 *             if the cursor is not open
	 */
	protected void checkOpen() throws KAON2Exception {
		if (!isOpen()) {
			throw new KAON2Exception(closedMessage);
		}
	}

	/**
	 * Decodes a string stored in encoded form.
	 * 
	 * @param text
	 *            the encoded text
	 * @return the decoded text
	 */
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 3;
					break;
				case 2:
					key = 59;
					break;
				case 3:
					key = 53;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Exception message.
	 */
	private final static String closedMessage = decode("");

}
