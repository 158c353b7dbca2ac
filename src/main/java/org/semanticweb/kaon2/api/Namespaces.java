/*
 * Keeps a two-way mapping between short prefixes and namespace URIs, used to expand prefixed names
 * and to abbreviate full URIs. The forward map keeps registration order. The reverse map holds one
 * preferred prefix per namespace, the first one registered, and unregisterPrefix repairs it when
 * that prefix is removed. Public mutators are synchronized and throw UnsupportedOperationException
 * on a copy made by getImmutable.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Namespaces implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final Namespaces INSTANCE=new Namespaces();
    public static final Namespaces EMPTY_INSTANCE=getImmutable(new Namespaces());

    protected final Map<String,String> m_namespaceByPrefix;
    protected final Map<String,String> m_prefixByNamespace;
    protected final boolean m_immutable;
    /**
     * Counter for generated prefixes; it only grows, so a freed number is not handed out again.
     */
    protected int m_nextPrefixIndex;

    public Namespaces() {
        this(new LinkedHashMap<String,String>(),new HashMap<String,String>(),false);
    }

    protected Namespaces(Map<String,String> namespaceByPrefix,Map<String,String> prefixByNamespace,boolean immutable) {
        m_namespaceByPrefix=namespaceByPrefix;
        m_prefixByNamespace=prefixByNamespace;
        m_immutable=immutable;
    }

    public static Namespaces getImmutable(Namespaces namespaces) {
        if (namespaces.m_immutable)
            return namespaces;
        synchronized (namespaces) {
            return new Namespaces(new LinkedHashMap<String,String>(namespaces.m_namespaceByPrefix),new HashMap<String,String>(namespaces.m_prefixByNamespace),true);
        }
    }

    public synchronized void registerPrefix(String prefix,String namespace) {
        checkMutable();
        // Drops any old binding of this prefix first, so the reverse map does not keep pointing a
        // namespace at a prefix that now means something else.
        unregisterPrefix(prefix);
        m_namespaceByPrefix.put(prefix,namespace);
        // A namespace that already has a preferred prefix keeps it; the new prefix still expands
        // but is not used when abbreviating.
        if (!m_prefixByNamespace.containsKey(namespace))
            m_prefixByNamespace.put(namespace,prefix);
    }

    public synchronized void unregisterPrefix(String prefix) {
        checkMutable();
        String namespace=m_namespaceByPrefix.remove(prefix);
        if (namespace!=null && prefix.equals(m_prefixByNamespace.get(namespace))) {
            m_prefixByNamespace.remove(namespace);
            // Promotes the earliest-registered remaining prefix for the same namespace; if none is
            // left, the namespace loses its reverse entry.
            for (Map.Entry<String,String> entry : m_namespaceByPrefix.entrySet())
                if (entry.getValue().equals(namespace)) {
                    m_prefixByNamespace.put(namespace,entry.getKey());
                    break;
                }
        }
    }

    /**
     * @return  a copy of the registered prefixes, each mapped to its namespace, in the order of registration
     */
    public synchronized Map<String,String> getPrefixes() {
        return new LinkedHashMap<String,String>(m_namespaceByPrefix);
    }

    public synchronized String expandString(String string) {
        // Splits at the first colon: with p bound to N, "p:x" becomes N followed by x, while an
        // unknown prefix or a missing colon returns the input unchanged.
        int colon=string.indexOf(':');
        if (colon==-1)
            return string;
        String namespace=m_namespaceByPrefix.get(string.substring(0,colon));
        if (namespace==null)
            return string;
        return namespace+string.substring(colon+1);
    }

    public synchronized String abbreviateAsNamespace(String uri) {
        String bestNamespace=null;
        for (String namespace : m_prefixByNamespace.keySet())
            if (uri.startsWith(namespace) && (bestNamespace==null || namespace.length()>bestNamespace.length()) && isLocalName(uri.substring(namespace.length())))
                bestNamespace=namespace;
        if (bestNamespace==null)
            return uri;
        return m_prefixByNamespace.get(bestNamespace)+":"+uri.substring(bestNamespace.length());
    }

    public synchronized String ensureNamespacePrefixExists(String uri) {
        String namespace=getNamespace(uri);
        if (namespace.length()==0)
            return null;
        String prefix=m_prefixByNamespace.get(namespace);
        if (prefix==null) {
            // Checked only when a prefix must be created, so an immutable instance still returns
            // prefixes it already knows.
            checkMutable();
            do {
                // Tries ns0, ns1 and so on, skipping any number already taken by a registered
                // prefix.
                prefix="ns"+(m_nextPrefixIndex++);
            } while (m_namespaceByPrefix.containsKey(prefix));
            registerPrefix(prefix,namespace);
        }
        return prefix;
    }

    protected static String getNamespace(String uri) {
        // Cuts after the last '#' or '/', falling back to the last ':'; "a/b#c" gives "a/b#",
        // "x:y" gives "x:", and a URI with none of these gives "".
        int end=Math.max(uri.lastIndexOf('#'),uri.lastIndexOf('/'));
        if (end==-1)
            end=uri.lastIndexOf(':');
        return uri.substring(0,end+1);
    }

    protected static boolean isLocalName(String localName) {
        for (int index=0;index<localName.length();index++) {
            char c=localName.charAt(index);
            if (c=='/' || c=='#' || c==':' || c=='?')
                return false;
        }
        return true;
    }

    protected void checkMutable() {
        if (m_immutable)
            throw new UnsupportedOperationException();
    }

}
