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
        // A later registration under the same name replaces the earlier one.
        m_types.put(name,clazz);
    }

    public synchronized boolean isRegistered(String name) {
        return m_types.containsKey(name);
    }

    /**
     * Creates the SQL expression registered for a built-in function, from the translated arguments.
     *
     * @return the expression, or <code>null</code> if no expression is registered under the name
     */
    public synchronized SQLExpression createExpression(String name,SQLExpression[] arguments) throws KAON2Exception {
        Class<? extends SQLExpression> type=m_types.get(name);
        if (type==null)
            return null;
        try {
            // Each registered class needs a public constructor taking SQLExpression[]. The cast to
            // Object passes the array as the single argument instead of spreading it as varargs.
            return type.getConstructor(SQLExpression[].class).newInstance((Object)arguments);
        }
        catch (java.lang.reflect.InvocationTargetException e) {
            // A KAON2Exception thrown by the constructor is rethrown unchanged rather than
            // wrapped.
            if (e.getCause() instanceof KAON2Exception)
                throw (KAON2Exception)e.getCause();
            throw new KAON2Exception("The SQL expression "+type.getName()+" cannot be created.",e.getCause());
        }
        catch (ReflectiveOperationException e) {
            throw new KAON2Exception("The SQL expression "+type.getName()+" cannot be created.",e);
        }
    }
}
