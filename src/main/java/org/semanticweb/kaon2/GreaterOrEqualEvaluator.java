/*
 * The compare overloads give the greater-or-equal test for strings, for each primitive numeric
 * type and for BigInteger and BigDecimal; which overload runs for a given pair of values is left
 * to ComparisonEvaluator.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Return true if the first expression is greater than or equal to the second expression.
 */
public class GreaterOrEqualEvaluator extends ComparisonEvaluator {
    public GreaterOrEqualEvaluator(ExpressionEvaluator first,ExpressionEvaluator second) {
        super(first,second);
    }

    public GreaterOrEqualEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(GreaterOrEqualEvaluator.class.getSimpleName(),arguments);
    }

    @Override
    protected boolean compare(String first,String second) {
        // String.compareTo orders by UTF-16 code units, case-sensitively and without locale, so
        // "a" >= "Z" is true because 97 is greater than 90.
        return first.compareTo(second)>=0;
    }

    @Override
    protected boolean compare(byte first,byte second) {
        return first>=second;
    }

    @Override
    protected boolean compare(short first,short second) {
        return first>=second;
    }

    @Override
    protected boolean compare(int first,int second) {
        return first>=second;
    }

    @Override
    protected boolean compare(long first,long second) {
        return first>=second;
    }

    @Override
    protected boolean compare(float first,float second) {
        // Any comparison with NaN is false, so NaN >= NaN and 1.0f >= NaN both give false.
        return first>=second;
    }

    @Override
    protected boolean compare(double first,double second) {
        return first>=second;
    }

    @Override
    protected boolean compare(BigInteger first,BigInteger second) {
        return first.compareTo(second)>=0;
    }

    @Override
    protected boolean compare(BigDecimal first,BigDecimal second) {
        // BigDecimal.compareTo ignores scale, so 2.0 against 2.00 yields 0 and the test holds,
        // unlike equals.
        return first.compareTo(second)>=0;
    }
}
