/*
 * Value pairing a string with an optional language tag; either field may be null, and equals and
 * hashCode handle nulls in both.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;

public class StringWithLanguage implements Serializable {

    private static final long serialVersionUID = 1L;

    protected final String m_string;
    protected final String m_language;

    public StringWithLanguage(String string,String language) {
        m_string=string;
        m_language=language;
    }

    public String getString() {
        return m_string;
    }

    public String getLanguage() {
        return m_language;
    }

    public boolean equals(Object that) {
        if (this==that)
            return true;
        if (!(that instanceof StringWithLanguage))
            return false;
        StringWithLanguage thatString=(StringWithLanguage)that;
        return (m_string==thatString.m_string || (m_string!=null && m_string.equals(thatString.m_string)))
            && (m_language==thatString.m_language || (m_language!=null && m_language.equals(thatString.m_language)));
    }

    public int hashCode() {
        // For a string hash of 4 and a language hash of 9 this gives 4*3+9 = 21; a null field
        // contributes 0.
        return (m_string==null ? 0 : m_string.hashCode())*3+(m_language==null ? 0 : m_language.hashCode());
    }

    public String toString() {
        // With language "en", "hello" prints as hello@en; with no language the bare string is
        // returned.
        return m_language==null ? m_string : m_string+"@"+m_language;
    }

}
