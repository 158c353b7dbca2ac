package org.semanticweb.kaon2;

import java.net.URI;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Turns a triple of a CONSTRUCT template into a literal from which a fact can be made: a predicate that the
 * ontology declares as an object, data or annotation property becomes that property; any other triple is
 * made as in a pattern.
 */
public class TemplateLiteralProvider extends LiteralFactory {

    protected TemplateLiteralProvider(Parser parser) {
        super(parser);
    }

    public Literal createLiteral(Object subject,Object predicate,Object object) throws ParseException {
        // Without an ontology, or with a predicate that is not a URI, the triple is made as in a
        // pattern.
        if (predicate instanceof URI && parser.ontology!=null) {
            String uri=predicate.toString();
            Predicate property=null;
            try {
                // Checked in this order, so a URI declared as several kinds becomes an object
                // property first.
                if (parser.isObjectPropertyDeclared(uri))
                    property=KAON2Manager.factory().objectProperty(uri);
                else if (parser.isDataPropertyDeclared(uri))
                    property=KAON2Manager.factory().dataProperty(uri);
                else if (parser.isAnnotationPropertyDeclared(uri))
                    property=KAON2Manager.factory().annotationProperty(uri);
            }
            catch (KAON2Exception error) {
                // Factory errors are rethrown through the parser's wrapException.
                throw parser.wrapException(error);
            }
            if (property!=null)
                return KAON2Manager.factory().literal(true,property,parser.toTerm(subject),parser.toTerm(object));
        }
        return super.createLiteral(subject,predicate,object);
    }
}
