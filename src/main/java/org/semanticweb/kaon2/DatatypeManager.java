package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

/**
 * The registry of datatype handlers: turns a lexical form and a datatype URI into a value, finds the
 * namespace of a value's datatype, and records which datatypes are included in or disjoint from others.
 * The built-in handlers are registered when the registry is created; more come through Datatypes.
 */
public class DatatypeManager {
    /**
     * Created eagerly, so the built-in handlers are registered before any caller can reach the
     * registry.
     */
    public static final DatatypeManager INSTANCE=new DatatypeManager();

    /** All handlers, in the order of registration. */
    protected final List<DatatypeHandler> m_handlers;
    /** The handlers by datatype URI. */
    protected final Map<String,DatatypeHandler> m_handlersByURI;
    /** For each datatype URI, the URIs of the datatypes that include it. */
    protected final Map<String,Set<String>> m_inclusions;
    /** For each datatype URI, the URIs of the datatypes disjoint from it. */
    protected final Map<String,Set<String>> m_disjointness;

    protected DatatypeManager() {
        m_handlers=new ArrayList<DatatypeHandler>();
        m_handlersByURI=new HashMap<String,DatatypeHandler>();
        m_inclusions=new HashMap<String,Set<String>>();
        m_disjointness=new HashMap<String,Set<String>>();
        // The order of registration is the order in which getNamespace asks the handlers, so an
        // earlier handler that accepts a value hides later ones.
        registerHandler(new ByteDatatypeHandler());
        registerHandler(new ShortDatatypeHandler());
        registerHandler(new IntegerDatatypeHandler());
        // This handler receives the registry while the constructor is still running, before the
        // handlers after it are registered.
        registerHandler(new FloatDatatypeHandler(this));
        registerHandler(new IntegerDatatype());
        registerHandler(new NonNegativeByteDatatype());
        registerHandler(new NonNegativeIntegerDatatype());
        registerHandler(new NonNegativeIntegerDatatype2());
        registerHandler(new NonPositiveIntegerDatatype());
        registerHandler(new PositiveIntegerDatatype());
    }

    /**
     * Registers a handler. A later handler for the same URI replaces an earlier one; a handler with an
     * empty URI cannot be looked up by URI and is found only through its values.
     */
    public synchronized void registerHandler(DatatypeHandler handler) {
        // The handler is always appended, even when it replaces another by URI. The replaced
        // handler stays in the list and still answers getNamespace.
        m_handlers.add(handler);
        String uri=handler.getDatatypeURI();
        if (uri!=null && uri.length()!=0)
            m_handlersByURI.put(uri,handler);
    }

    public synchronized void addInclusion(String subURI,String superURI) {
        addToSet(m_inclusions,subURI,superURI);
    }

    public synchronized void addDisjointness(String firstURI,String secondURI) {
        addToSet(m_disjointness,firstURI,secondURI);
        // Disjointness is stored both ways so it can be looked up from either datatype; inclusion
        // is stored only from sub to super.
        addToSet(m_disjointness,secondURI,firstURI);
    }

    /**
     * Returns the value that a lexical form denotes in a datatype. If no handler is registered for the
     * datatype, the value is the lexical form itself.
     *
     * @param lexicalForm       the lexical form
     * @param datatypeURI       the URI of the datatype
     * @return                  the value
     * @throws KAON2Exception   if the lexical form is not valid for the datatype
     */
    public Object createValue(String lexicalForm,String datatypeURI) throws KAON2Exception {
        DatatypeHandler handler;
        // Only the lookup holds the lock. Parsing runs outside it, so a slow or failing parse does
        // not block registration.
        synchronized (this) {
            handler=m_handlersByURI.get(datatypeURI);
        }
        // A null or unregistered URI leaves the value a String equal to the lexical form.
        if (handler==null)
            return lexicalForm;
        else
            return handler.parseObject(lexicalForm);
    }

    /**
     * Returns the namespace of the datatype of a value, or null if no handler with a URI knows the value.
     */
    public synchronized String getNamespace(Object value) {
        // Handlers without a URI are skipped even if they accept the value, and the search goes
        // on.
        for (DatatypeHandler handler : m_handlers) {
            if (handler.isDatatypeInstance(value)) {
                String uri=handler.getDatatypeURI();
                if (uri!=null && uri.length()!=0) {
                    // The namespace runs up to and including the last '#' or '/': a/b#c gives
                    // a/b#. With neither, end is -1 and the result is empty.
                    int end=Math.max(uri.lastIndexOf('#'),uri.lastIndexOf('/'));
                    return uri.substring(0,end+1);
                }
            }
        }
        return null;
    }

    protected static void addToSet(Map<String,Set<String>> map,String key,String value) {
        Set<String> set=map.get(key);
        if (set==null) {
            set=new HashSet<String>();
            map.put(key,set);
        }
        set.add(value);
    }
}
