/*
 * Turns a subject, predicate and object into a positive literal. Subject and object become terms
 * through the owning parser, and failures are raised as exceptions wrapped by that same parser.
 * One predicate text held in the static texts table is special: with a URI object it yields a
 * one-argument class literal on the subject. Every other URI predicate becomes a binary untyped
 * predicate over subject and object.
 */
package org.semanticweb.kaon2;

import java.net.URI;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.Query;

public class LiteralFactory implements LiteralProvider {
    final Parser parser;
    /**
     * These message and predicate texts are filled once by the static initializer, which runs
     * before any instance is built.
     */
    private static String[] texts;

    static {
        String[] decoded=new String[5];
        decoded[0]=decode("");
        decoded[1]=decode("");
        decoded[2]=decode("");
        decoded[3]=decode("");
        decoded[4]=decode("");
        texts=decoded;
    }

    /** Removes the XOR mask from a stored string constant. */
    private static String decode(String masked) {
        char[] chars=masked.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int key;
            switch (index%5) {
            case 0:
                key=80;
                break;
            case 1:
                key=82;
                break;
            case 2:
                key=100;
                break;
            case 3:
                key=99;
                break;
            default:
                key=21;
                break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        return new String(chars).intern();
    }

    protected LiteralFactory(Parser parser) {
        this.parser=parser;
    }

    public Literal createLiteral(Object subject, Object predicate, Object object) throws ParseException {
        Literal literal;

        if (predicate instanceof URI) {
            String sPredicate=predicate.toString();
            // The comparison is by string value, so any URI object whose text equals the special
            // predicate takes this branch.
            if (texts[4].equals(sPredicate)) {
                if (object instanceof URI) {
                    String sClass=object.toString();
                    OWLClass owlClass=KAON2Manager.factory().owlClass(sClass);
                    // The class comes from the object's text, and the subject is its only
                    // argument.
                    Term arg=parser.toTerm(subject);
                    literal=KAON2Manager.factory().literal(true,owlClass,arg);
                }
                else
                    throw parser.wrapException(new KAON2Exception(texts[3]+object.toString()+texts[2]));
            }
            else {
                URI URIp=(URI)predicate;
                String s=URIp.toString();
                // The arity is 2 because the literal always carries exactly the subject term and
                // the object term, in that order.
                Query.UntypedPredicate symbol=new Query.UntypedPredicate(s,2);

                Term[] terms=new Term[2];
                terms[0]=parser.toTerm(subject);
                terms[1]=parser.toTerm(object);
                literal=KAON2Manager.factory().literal(true,symbol,terms);
            }
        }
        else {
            // A predicate that is not a URI is rejected, and its text is embedded between two
            // stored message parts.
            throw parser.wrapException(new KAON2Exception(texts[0]+predicate.toString()+texts[1]));
        }
        return literal;
    }
}
