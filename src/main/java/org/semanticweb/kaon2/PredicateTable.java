package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateTable extends AbstractPredicateNode {

    private final boolean[] matchFlag=new boolean[1];
    protected final TupleStore index;
    protected final TupleHashTable lookup;

    protected static final boolean[] trueFlags=new boolean[] { true };
    protected static final boolean[] falseFlags=new boolean[] { false };
    protected static final Object[] scratch=new Object[1];

    public PredicateTable(Predicate predicate, PredicateResolver resolver, boolean negated, int arity) {
        super(predicate,resolver,negated);
        index=new TupleStore(arity,1);
        lookup=new TupleHashTable(index);
    }

    public BindingIterator open(Listener listener, BindingContext bindingContext, boolean[] filterFlags, int[][] columnMatrix)
    throws KAON2Exception {
       if (columnMatrix!=null && columnMatrix.length!=0) throw new KAON2Exception(messages[1]);
       if (filterFlags!=null && filterFlags.length!=1) throw new KAON2Exception(messages[0]);
       if (filterFlags!=null && filterFlags[0]) {
           if (listener==null) return new FrameContext(this);
           else return new ListenerRegistration(this,listener);
       } else {
           if (listener==null) return new TableCursor(this,index.getRows());
           else return new ListeningTableCursor(this,listener,index.getRows());
       }
    }

    public boolean contains(Object[] values) {
        lookup.findOrInsert(values,matchFlag);
        return matchFlag[0];
    }

    public boolean find(Object[] values) {
        return (lookup.remove(values)!=-1);
    }

    @Override
    public void setColumns(int[] flags) { }

    @Override
    public void evaluate() {
        lookup.clear();
    }

    @Override
    public int getType() {
        return index.getRowCount();
    }

    private static String[] messages;

    static {
        messages=new String[2];
        messages[0]=decode("");
        messages[1]=decode("");
    }

    // Strings are stored masked with a rotating XOR key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 73; break;
                case 1: key = 51; break;
                case 2: key = 122; break;
                case 3: key = 6; break;
                default: key = 74; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
