package org.semanticweb.kaon2;

/**
 * The source of the rows of a predicate in the database: the name of a table (or view), or the text of an SQL
 * query given by the user, which is used as it is, as a subquery.
 */
public class IndexSpecification {
    protected final String text;
    protected final boolean query;

    /**
     * @param table the name of a table or view
     */
    public IndexSpecification(String table) {
        this(table,false);
    }

    /**
     * @param text the name of a table, or the text of an SQL query
     * @param query whether the text is a query
     */
    public IndexSpecification(String text,boolean query) {
        this.text=text;
        this.query=query;
    }

    public String getText() {
        return text;
    }

    public boolean isQuery() {
        return query;
    }

    /**
     * Writes the source as an item of a FROM clause (without its alias).
     */
    public void appendTo(StringBuffer buffer) {
        // A query is wrapped in parentheses so it can stand as a FROM item with the alias after
        // it. The text is appended as it is, with no quoting.
        if (query)
            buffer.append('(').append(text).append(')');
        else
            buffer.append(text);
    }

    @Override
    public String toString() {
        return text;
    }
}
