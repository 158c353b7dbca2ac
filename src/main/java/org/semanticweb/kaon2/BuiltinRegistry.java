package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * The built-in functions that a database can evaluate: each name (as ExpressionParser.nameOf gives it)
 * is registered with the SQL expression class that translates the function.
 */
public class BuiltinRegistry {
    protected final Map<String,Class<? extends SQLExpression>> m_types;

    public BuiltinRegistry() {
        m_types=new HashMap<String,Class<? extends SQLExpression>>();
    }

    public synchronized <T extends SQLExpression> void registerType(String name,Class<T> clazz) throws KAON2Exception {
        m_types.put(name,clazz);
    }

    public synchronized boolean isRegistered(String name) {
        return m_types.containsKey(name);
    }
}
