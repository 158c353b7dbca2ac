package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds named values and the listeners that are notified when the context is cleared.
 */
public class BindingContext {
    protected final Map<String,Object> values=new HashMap<String,Object>();
    protected final List<ContextHandler> listeners=new ArrayList<ContextHandler>(2);

    public Object getValue(String name) {
        return values.get(name);
    }

    public void setValue(String name,Object value) {
        values.put(name,value);
    }

    public void removeValue(String name) {
        values.remove(name);
    }

    /**
     * Notifies all listeners, then removes all values and listeners. 
     */
    public void notifyAndClear() {
		for (int i=0;i<listeners.size();i++)
			listeners.get(i).flush(this);
    	values.clear();
    	listeners.clear();
    }

    public void addListener(ContextHandler listener) {
    	listeners.add(listener);
    }
    
}
