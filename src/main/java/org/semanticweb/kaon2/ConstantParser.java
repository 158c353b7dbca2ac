/*
 * Models the description of individuals that have one given constant along a data property,
 * interned so equal instances are shared. It also provides the reading and writing of constant
 * values for the text syntax. Parsing reads the property and then the constant through
 * parseConstant, which tells strings, numbers, booleans and entity names apart. Printing goes
 * through appendConstant and appendQuoted.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.StringWithLanguage;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The class of individuals that have a given value along a data property, and the text syntax of
 * constant values: a string is quoted (a language tag follows as <tt>@tag</tt>), a number or a
 * boolean is written plainly, and an entity (such as an individual) is its URI.
 */
public class ConstantParser extends DescriptionBase implements DataHasValue {
    private static final long serialVersionUID=-3026612850946203434L;

    protected static final InternPool<ConstantParser> pool=new InternPool<ConstantParser>();

    protected final DataPropertyExpression dataProperty;
    protected final Constant literalValue;

    protected ConstantParser(DataPropertyExpression dataProperty,Constant literalValue) {
        this.dataProperty=dataProperty;
        this.literalValue=literalValue;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public Constant getLiteralValue() {
        return literalValue;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    /**
     * The complement says that every value along the property lies outside the one-element set, so
     * not having the value 5 becomes all values not in {5}.
     */
    public Description getComplementNNF() {
        return DataAllValuesFrom.create(DataNotImpl.create(DataOneOfFactory.create(literalValue)),dataProperty);
    }

    public Description getSimplified() {
        return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        appendOpening(buffer,DATA_HAS_VALUE);
        buffer.append(' ');
        dataProperty.toString(buffer,namespaces);
        buffer.append(' ');
        literalValue.toString(buffer,namespaces);
        buffer.append(']');
    }

    public int computeHashCode() {
        return dataProperty.hashCode()*7+literalValue.hashCode();
    }

    /**
     * The property is compared by reference and the value by equals. Both enter computeHashCode,
     * so equal instances hash alike.
     */
    public boolean isEqualTo(CacheableBase other) {
        ConstantParser that=(ConstantParser)other;
        return dataProperty==that.dataProperty && literalValue.equals(that.literalValue);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ConstantParser create(DataPropertyExpression dataProperty,Constant literalValue) {
        return pool.intern(new ConstantParser(dataProperty,literalValue));
    }

    public static ConstantParser parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword, then reads the property and the value; the raw value is wrapped into
        // a Constant before interning.
        nextToken(tokenizer);
        DataPropertyExpression dataProperty=DataPropertyFactory.parse(tokenizer,namespaces);
        Object value=parseConstant(tokenizer,namespaces);
        return create(dataProperty,ObjectConstant.constantOf(value));
    }

    /**
     * Appends a constant value in the text syntax.
     */
    public static void appendConstant(Object value,StringBuffer buffer,Namespaces namespaces) {
        // Entities print as their URI shortened by the known namespaces. A value that is not an
        // entity, number, boolean or language string is printed as the quoted text of its
        // String.valueOf.
        if (value instanceof Entity)
            buffer.append(namespaces.abbreviateAsNamespace(((Entity)value).getURI()));
        else if (value instanceof Number || value instanceof Boolean)
            buffer.append(value.toString());
        else if (value instanceof StringWithLanguage) {
            StringWithLanguage string=(StringWithLanguage)value;
            appendQuoted(string.getString(),buffer);
            if (string.getLanguage()!=null)
                buffer.append('@').append(string.getLanguage());
        }
        else
            appendQuoted(String.valueOf(value),buffer);
    }

    /**
     * Wraps the text in double quotes and escapes quotes, backslashes, newlines, carriage returns
     * and tabs, so a"b becomes "a\"b".
     */
    protected static void appendQuoted(String string,StringBuffer buffer) {
        buffer.append('"');
        for (int index=0;index<string.length();index++) {
            char c=string.charAt(index);
            switch (c) {
            case '"':
            case '\\':
                buffer.append('\\').append(c);
                break;
            case '\n':
                buffer.append("\\n");
                break;
            case '\r':
                buffer.append("\\r");
                break;
            case '\t':
                buffer.append("\\t");
                break;
            default:
                buffer.append(c);
            }
        }
        buffer.append('"');
    }

    /**
     * Reads the constant value that starts at the current token, and moves to the token after it:
     * a quoted string (with an optional language tag), a number, a boolean, or else the individual
     * named by the word.
     */
    public static Object parseConstant(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        Object value;
        switch (tokenizer.ttype) {
        case '"':
        // Either quote character starts a string; the tokenizer has already removed the quotes and
        // put the text in sval.
        case '\'':
            String string=tokenizer.sval;
            nextToken(tokenizer);
            String language=null;
            // The language tag may come as a separate '@' token followed by a word, or as one word
            // starting with '@'. A lone "@" word is not taken as a tag.
            if (tokenizer.ttype=='@') {
                nextToken(tokenizer);
                expectToken(tokenizer,StreamTokenizer.TT_WORD);
                language=tokenizer.sval;
                nextToken(tokenizer);
            }
            else if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.length()>1 && tokenizer.sval.charAt(0)=='@') {
                language=tokenizer.sval.substring(1);
                nextToken(tokenizer);
            }
            // This case returns directly, because the token after the string, or after its tag,
            // has already been consumed above.
            return language==null ? string : new StringWithLanguage(string,language);
        case StreamTokenizer.TT_NUMBER:
            double number=tokenizer.nval;
            // StreamTokenizer gives every number as a double, so whole values within int range
            // become Integer and all others Double. For example, 3.0 gives 3, while 2.5 or 3e9
            // stays a Double.
            if (number==Math.rint(number) && Math.abs(number)<=Integer.MAX_VALUE)
                value=Integer.valueOf((int)number);
            else
                value=Double.valueOf(number);
            break;
        case StreamTokenizer.TT_WORD:
            value=parseWord(tokenizer.sval,namespaces);
            break;
        default:
            throw new KAON2Exception("Expected a constant but found "+describe(tokenizer.ttype,null)+position(tokenizer));
        }
        nextToken(tokenizer);
        return value;
    }

    /**
     * The text of the current token and its line, for messages about unexpected input.
     */
    public static String tokenTextAt(StreamTokenizer tokenizer) {
        String text;
        // Numbers are shown from nval and double-quoted strings with their quotes put back; other
        // token types go through describe.
        if (tokenizer.ttype==StreamTokenizer.TT_NUMBER)
            text=String.valueOf(tokenizer.nval);
        else if (tokenizer.ttype=='"')
            text='"'+tokenizer.sval+'"';
        else
            text=describe(tokenizer.ttype,tokenizer.sval);
        return text+position(tokenizer);
    }

    protected static Object parseWord(String word,Namespaces namespaces) {
        if ("true".equals(word) || "false".equals(word))
            return Boolean.valueOf(word);
        char first=word.charAt(0);
        // A word counts as numeric if it starts with a digit, or with a sign or dot followed by
        // more text. It is then tried as Integer, Long and Double in that order, so 5000000000
        // becomes a Long and 1.5 a Double.
        if (Character.isDigit(first) || ((first=='-' || first=='+' || first=='.') && word.length()>1)) {
            try {
                return Integer.valueOf(word);
            }
            catch (NumberFormatException notInteger) {
            }
            try {
                return Long.valueOf(word);
            }
            catch (NumberFormatException notLong) {
            }
            try {
                return Double.valueOf(word);
            }
            catch (NumberFormatException notNumber) {
            }
        }
        // Other words, and ones such as -x for which every numeric parse fails, have their
        // namespace prefix expanded, and the full URI is passed to ElementParser.create.
        return ElementParser.create(namespaces.expandString(word));
    }

}
