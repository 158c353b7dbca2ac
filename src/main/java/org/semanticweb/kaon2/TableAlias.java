package org.semanticweb.kaon2;

/**
 * A source of rows in the FROM clause of an SQL query, under an alias.
 */
public class TableAlias {
    public final IndexSpecification source;
    public final String alias;

    public TableAlias(IndexSpecification source,String alias) {
        this.source=source;
        this.alias=alias;
    }

    /**
     * Writes the FROM item: the source followed by the alias.
     */
    public void appendTo(StringBuffer buffer) {
        source.appendTo(buffer);
        // With alias t1 this writes the source text, a space and t1; toString returns t1 alone.
        buffer.append(' ').append(alias);
    }

    @Override
    public String toString() {
        return alias;
    }
}
