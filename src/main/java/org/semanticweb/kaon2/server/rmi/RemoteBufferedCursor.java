package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.BindingContext;
import org.semanticweb.kaon2.TupleStore;
import org.semanticweb.kaon2.TableCache;
import org.semanticweb.kaon2.InterruptFlag;
import org.semanticweb.kaon2.TupleHashTable;
import org.semanticweb.kaon2.PredicateRow;
import org.semanticweb.kaon2.RuleVisitor;

/**
 * Remote buffered cursor.
 */
public class RemoteBufferedCursor implements Cursor2
{

    /**
     * An empty tuple.
     */
    protected static final Object[] NULL_ARGS = new Object[]{null};

    /**
     * Statically configured size of a single block.
     */
    protected static final int BATCH_SIZE = 100;


    /**
     * Listener to notify on Cursor2 events.
     */
    protected final RuleVisitor listener;

    /**
     * Interrupt source.
     */
    protected final InterruptFlag source;

    /**
     * Inner cursor.
     */
    protected final Cursor2 inner;

    /**
     * Factory to use.
     */
    protected final RemoteCursorFactory cursorFactory;

    /**
     * Cursor width.
     */
    protected final int width;

    /**
     * Tuple buffer.
     */
    protected final Object[] rowBuffer;

    /**
     * Block buffer.
     */
    protected final TupleStore joinBuffer;

    /**
     * Writer filling the block buffer.
     */
    protected final TupleHashTable cache;

    /**
     * Current map of values.  When this field is non-null, all subsequent blocks will
     * be adjusted relative to this map.
     */
    protected TableCache valueMapper;

    /**
     * Current position in the inner cursor.
     */
    protected int position;

    /**
     * The current block.
     */
    protected TupleStore currentBlock;

    /**
     * Index of the next tuple in <code>currentBlock</code>.
     */
    protected int blockIndex;


    /**
     * Constructor.
     */
    public RemoteBufferedCursor(RuleVisitor listener,
                                InterruptFlag source,
                                BindingContext context,
                                Cursor2 inner,
                                RemoteCursorFactory cursorFactory,
                                int width) {
        boolean b = RemoteOntology.breakLoops;
        this.listener = listener;
        this.source = source;
        this.inner = inner;
        this.cursorFactory = cursorFactory;

        this.width = width;
        this.rowBuffer = new Object[this.width];

        this.joinBuffer = new TupleStore(Math.max(1,inner.getRow().length));
        this.cache = new TupleHashTable(this.joinBuffer);
        this.valueMapper = null;
        if (b) {
            KAON2Exception.flag = !KAON2Exception.flag;
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getWidth() {
        return width;
    }

    /**
     * {@inheritDoc}
     */
    public void open() throws KAON2Exception {
        // Reset internal state
        position = 0;
        currentBlock = null;
        valueMapper = null;

        // Initialize cache
        inner.open();
        fetchBlock(BATCH_SIZE);
        if (currentBlock != null) fillRow();

        // Notify listeners
        if (this.listener != null) listener.visitCursorOpen(this);
    }

    /**
     * {@inheritDoc}
     */
    public void close() throws KAON2Exception {
        // Notify listeners
        if (this.listener != null) listener.visitCursorClose(this);

        // Close inner cursor and clean up
        currentBlock = null;
        valueMapper = null;
        inner.close();
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getRow() {
        return rowBuffer;
    }

    /**
     * {@inheritDoc}
     */
    public boolean isAfterLast() {
        return currentBlock == null;
    }

    /**
     * {@inheritDoc}
     */
    public void next() throws KAON2Exception {
        if (this.currentBlock != null) {
            ++position;

            if (blockIndex >= currentBlock.size()) {
                fetchBlock(BATCH_SIZE);
            }
            if (currentBlock != null) fillRow();
            if (this.listener != null) listener.visitCursorNext(this);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getPosition() throws KAON2Exception {
        return position;
    }

    /**
     * {@inheritDoc}
     */
    public Cursor2 getInner() {
        return inner;
    }

    /**
     * Fetches the next non-empty block from the inner cursor into
     * <code>currentBlock</code>, which is set to <code>null</code> once the
     * inner cursor is exhausted.
     *
     * @param size maximal number of tuples read from the inner cursor per block
     * @throws KAON2Exception on communication failures
     */
    protected void fetchBlock(int size) throws KAON2Exception {
        boolean b = RemoteOntology.breakLoops;
        while (!inner.isAfterLast()) {
            // The quickest way to drain cache
            cache.clear();
            int width = this.inner.getRow().length;
            fill: {
                if (width == 0) {
                    if (inner.isAfterLast()) break fill;
                    cache.findOrInsert(NULL_ARGS,null);
                    inner.next();
                    if (!b) break fill;
                }

                // Add tuples from the table.
                Object tuple[] = this.inner.getRow();
                int key = size;
                while (!inner.isAfterLast() && key-->0) {
                    for (int index = width - 1; index >= 0; --index) {
                        Object value = tuple[index];
                        if (value instanceof PredicateRow) {
                            PredicateRow seed = (PredicateRow) value;
                            this.valueMapper = seed.getOwner();
                            tuple[index] = new RemoteTermReference(seed.getIndex());
                        }
                        if (b) break;
                    }

                    // Add tuple to the cache
                    cache.findOrInsert(tuple,null);
                    inner.next();
                    if (b) break;
                }
            }

            // Get the cache contents and translate back global value references
            try {
                currentBlock = cursorFactory.processTuple(this.joinBuffer);
            } catch (RemoteException ex) {
                throw new KAON2Exception(errorMessage, ex);
            }

            // Stop at the first non-empty block
            if (currentBlock.size() > 0) {
                blockIndex = 0;
                return;
            }
            if (b) break;
        }
        currentBlock = null;
    }

    /**
     * Fill row buffer from the current block.
     */
    protected void fillRow() {
        this.currentBlock.copyTuple(this.blockIndex++, this.rowBuffer, width);
        if (valueMapper != null) {
            int key = width - 1;
            while (key >= 0) {
                Object value = rowBuffer[key];
                if (value instanceof RemoteTermReference) {
                    rowBuffer[key] = this.valueMapper.getEntry(((RemoteTermReference) value).index);
                }
                if (RemoteOntology.breakLoops) break;
                key--;
            }
        }
    }

    // Error message, stored XOR-encoded
    private static String errorMessage = decode("".toCharArray());

    /**
     * Decodes an XOR-encoded string.
     */
    private static String decode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 16;
                    break;
                case 3:
                    key = 39;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
