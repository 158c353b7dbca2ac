/*
 * Holds an immutable pairing of a Variable with a Term as a Map.Entry, and rejects setValue with
 * an UnsupportedOperationException. Equality accepts any Map.Entry whose key and value match,
 * through objectsEqual, which treats two nulls as equal.
 */
package org.semanticweb.kaon2;

import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class VariableBinding implements Map.Entry<Variable,Term> {
    protected final Variable key;
    protected final Term value;
    private static final String s;

    // XOR-decoded message constant
    static {
        char[] chars="".toCharArray();
        for (int i=0; i<chars.length; i++)
            chars[i]^=(i%5==0 ? 101 : i%5==1 ? 121 : i%5==2 ? 48 : i%5==3 ? 2 : 20);
        s=new String(chars).intern();
    }

    public VariableBinding(Variable variable,Term term) {
        key=variable;
        value=term;
    }

    public Variable getKey() { return key; }
    public Term getValue() { return value; }
    public Term setValue(Term ignored) { throw new UnsupportedOperationException(s); }

    @Override
    public int hashCode() { return key.hashCode()+value.hashCode(); }

    @Override
    public boolean equals(Object obj) {
        if (this==obj) return true;
        if (!(obj instanceof Map.Entry)) return false;
        Map.Entry ent=(Map.Entry)obj;
        return objectsEqual(key,ent.getKey()) && objectsEqual(value,ent.getValue());
    }

    protected boolean objectsEqual(Object o1, Object o2) {
        return o1==o2 || (o1!=null && o1.equals(o2));
    }
}
