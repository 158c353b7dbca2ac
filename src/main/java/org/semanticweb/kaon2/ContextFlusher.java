package org.semanticweb.kaon2;

/**
 * Resets the state stored under a fixed key in a binding context.
 */
public class ContextFlusher implements ContextHandler {

    /** Context key of the state to reset. */
    private static String key;

    /** The only instance of the context flusher. */
    public static final ContextFlusher INSTANCE;

    static {
        String s="";
        char cs[]=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 53;  break;
                    case 1:  cs[i] ^= 31;  break;
                    case 2:  cs[i] ^= 127;  break;
                    case 3:  cs[i] ^= 119;  break;
                    default: cs[i] ^= 75; break;
                }
            }
        }
        key=new String(cs).intern();
        INSTANCE=new ContextFlusher();
    }

    /** Create a new context flusher. */
    protected ContextFlusher() {
    }

    public void flush(BindingContext context) {
        PooledConnection state=(PooledConnection)context.getValue(key);
        if (state!=null) state.release();
    }

}
