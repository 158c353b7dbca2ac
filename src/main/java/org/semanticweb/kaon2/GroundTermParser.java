package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Reads one ground term from text, in the term syntax of {@link FunctionalTermImpl#parse}: a
 * constant value, <tt>[individual]</tt> or <tt>[symbol term ...]</tt>. A word is a variable; it is
 * replaced by the term it is bound to, and a variable left unbound makes the term not ground.
 */
public class GroundTermParser {
    protected final Reader m_reader;
    protected KAON2Factory m_factory;
    protected Namespaces m_namespaces;
    protected Map<String,Term> m_boundVariables;

    public GroundTermParser(Reader reader) {
        m_reader=reader;
        // Set here so that a later default initialization passes these namespaces through. The
        // factory stays null until parsing or initialize.
        m_namespaces=Namespaces.INSTANCE;
    }

    /**
     * Sets what the parser works with; a null argument takes the default.
     *
     * @param factory the factory that makes variables (default: KAON2Manager.factory())
     * @param namespaces the namespaces that expand abbreviated URIs (default: Namespaces.INSTANCE)
     * @param boundVariables the terms that variable names stand for (default: none)
     */
    public void initialize(KAON2Factory factory,Namespaces namespaces,Map<String,Term> boundVariables) {
        m_factory=(factory==null ? KAON2Manager.factory() : factory);
        m_namespaces=(namespaces==null ? Namespaces.INSTANCE : namespaces);
        m_boundVariables=boundVariables;
    }

    /**
     * Reads the term, which must take up the whole input.
     *
     * @throws Base if the text is no ground term; a {@link WrappedKAON2Exception} if reading failed
     */
    public Term parseGroundTerm() throws Base {
        // Reached only when initialize was not called. Bound variables are then none anyway.
        if (m_factory==null)
            initialize(null,m_namespaces,null);
        Term term;
        try {
            StreamTokenizer tokenizer=AxiomParser.createTokenizer(m_reader);
            DescriptionBase.nextToken(tokenizer);
            term=FunctionalTermImpl.parse(tokenizer,m_namespaces);
            // The term must use up the input: "[a] [b]" fails, reporting the text at the first
            // extra token.
            if (tokenizer.ttype!=StreamTokenizer.TT_EOF)
                throw new Base(ConstantParser.tokenTextAt(tokenizer));
        }
        catch (KAON2Exception e) {
            throw new WrappedKAON2Exception(e);
        }
        // Substitution comes after the whole term is read. A null or empty map skips it.
        if (m_boundVariables!=null && !m_boundVariables.isEmpty()) {
            Map<Variable,Term> substitution=new HashMap<Variable,Term>();
            for (Map.Entry<String,Term> entry : m_boundVariables.entrySet())
                substitution.put(m_factory.variable(entry.getKey()),entry.getValue());
            term=term.apply(substitution);
        }
        // Fails on any variable still present, whether unbound or brought in by a bound term.
        if (!term.isGround())
            throw new Base(term.toString());
        return term;
    }

}
