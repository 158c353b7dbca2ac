package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Reads object property expressions from the text syntax: a word is an object property, and
 * <tt>[keyword expression]</tt> is its inverse. As the inverse is the only bracketed object
 * property expression, its keyword (a hidden string) need not be recognised: any word is taken,
 * and <tt>[expression]</tt>, as the blank keyword prints it, is read too.
 */
public class ObjectPropertyParser {

    /**
     * Reads the object property expression that starts at the current token, and moves to the
     * token after it.
     */
    public static ObjectPropertyExpression parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Anything other than '[' must be a word naming a property; expectToken rejects every
        // other token.
        if (tokenizer.ttype!='[') {
            DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
            ObjectPropertyExpression property=ObjectPropertyFactory.create(namespaces.expandString(tokenizer.sval));
            DescriptionBase.nextToken(tokenizer);
            return property;
        }
        DescriptionBase.nextToken(tokenizer);
        ObjectPropertyExpression inverted;
        // A word after '[' is either the keyword or the property itself. Looking one token ahead
        // decides which: "[p]" is the inverse of p.
        if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
            String word=tokenizer.sval;
            DescriptionBase.nextToken(tokenizer);
            // A ']' right after the word means the word was the property. Otherwise it was the
            // keyword and the expression follows, as in "[kw p]" or "[kw [kw p]]".
            if (tokenizer.ttype==']')
                inverted=ObjectPropertyFactory.create(namespaces.expandString(word));
            else
                inverted=parse(tokenizer,namespaces);
        }
        else
            inverted=parse(tokenizer,namespaces);
        // Every '[' must be closed here, after the inner expression has consumed its own tokens.
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.nextToken(tokenizer);
        return InverseObjectPropertyFactory.create(inverted);
    }

}
