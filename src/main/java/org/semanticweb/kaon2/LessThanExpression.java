package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A built-in predicate that evaluates value1 &lt; value2.
 */
public class LessThanExpression extends SqlNodeBase
    {
    /**
     * Create a new built-in predicate.
     */
    public LessThanExpression (SQLExpression [] arguments) throws KAON2Exception
        {
        super(arguments);
        }

    /**
     * Get the operator string of this built-in predicate.
     *
     * @return the operator string of this built-in predicate (i.e., <code>&lt;</code>)
     */
    @Override
    public String getOperator()
        {
        return "<";
        }
    }
