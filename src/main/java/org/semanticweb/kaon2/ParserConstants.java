package org.semanticweb.kaon2;

/**
 * The token kinds of query text, in the order the {@link Parser} numbers them, and the text of each kind.
 * Keywords are matched without regard to case. The kinds 1 to 6 are skipped (white space, comments); the
 * kinds 12 to 17, 20 and 21 name parts of other tokens and are never returned; REDUCED and OPTIONAL are
 * reserved but have no place in the grammar.
 */
public interface ParserConstants {
    /**
     * Each value is an index into tokenImage; a new kind needs its image at the same position, or
     * error messages name the wrong token.
     */
    int EOF=0;
    int IRI_REF=7;
    int PNAME_NS=8;
    int PNAME_LN=9;
    int VAR=10;
    int LANGTAG=11;
    /**
     * Kinds 12 to 17 lie between LANGTAG and INTEGER; they only build other tokens, so they have
     * no constant here.
     */
    int INTEGER=18;
    int DECIMAL=19;
    int STRING_LITERAL1=22;
    int STRING_LITERAL2=23;
    int BASE=24;
    int PREFIX=25;
    int SELECT=26;
    int DISTINCT=27;
    int REDUCED=28;
    int CONSTRUCT=29;
    int ASK=30;
    int FROM=31;
    int NAMED=32;
    int WHERE=33;
    int OPTIONAL=34;
    int UNION=35;
    /** Before a group that is evaluated on its own and joined as a required part. */
    int REQUIRED=36;
    int FILTER=37;
    /** Before <code>?v := expression</code>. */
    int LET=38;
    /** Before a group that must not match (default negation). */
    int NOT=39;
    int ORDER=40;
    int BY=41;
    int ASC=42;
    int DESC=43;
    int LIMIT=44;
    int OFFSET=45;
    /**
     * Unlike the other keywords, these images are lower case; keywords match regardless of case,
     * so this only changes how error messages print them.
     */
    int TRUE=46;
    int FALSE=47;
    /** Before the IRI of an OWL class. */
    int CLASS=48;
    /** Before the IRI of a data property. */
    int DATAPROPERTY=49;
    /** Before the IRI of an object property. */
    int OBJECTPROPERTY=50;
    /** Before the IRI of an annotation property. */
    int ANNOTATIONPROPERTY=51;
    /** Before the IRI of a predicate whose arity is the number of its arguments. */
    int PREDICATE=52;
    int LPAREN=53;
    int RPAREN=54;
    int LBRACE=55;
    int RBRACE=56;
    int LBRACKET=57;
    int RBRACKET=58;
    int SEMICOLON=59;
    int COMMA=60;
    int DOT=61;
    int BANG=62;
    int COLON=63;
    int EQ=64;
    int NE=65;
    int LT=66;
    int GT=67;
    int LE=68;
    int GE=69;
    int SC_OR=70;
    int SC_AND=71;
    int PLUS=72;
    int MINUS=73;
    int STAR=74;
    int SLASH=75;
    int REM=76;
    int ASSIGN=77;
    int DATATYPE=78;
    /** A bare name of a function. */
    int IDENTIFIER=79;

    /**
     * Entry k is the text of kind k. Fixed tokens are quoted, and kinds matched by a pattern are
     * in angle brackets. ParseException prints entry 0 without quotes for end of input.
     */
    String[] tokenImage={
        "<EOF>",
        "\" \"",
        "\"\\t\"",
        "\"\\n\"",
        "\"\\r\"",
        "\"\\f\"",
        "<COMMENT>",
        "<IRI_REF>",
        "<PNAME_NS>",
        "<PNAME_LN>",
        "<VAR>",
        "<LANGTAG>",
        "<PN_CHARS_BASE>",
        "<PN_CHARS_U>",
        "<PN_CHARS>",
        "<PN_PREFIX>",
        "<PN_LOCAL>",
        "<VARNAME>",
        "<INTEGER>",
        "<DECIMAL>",
        "<EXPONENT>",
        "<ECHAR>",
        "<STRING_LITERAL1>",
        "<STRING_LITERAL2>",
        "\"BASE\"",
        "\"PREFIX\"",
        "\"SELECT\"",
        "\"DISTINCT\"",
        "\"REDUCED\"",
        "\"CONSTRUCT\"",
        "\"ASK\"",
        "\"FROM\"",
        "\"NAMED\"",
        "\"WHERE\"",
        "\"OPTIONAL\"",
        "\"UNION\"",
        "\"REQUIRED\"",
        "\"FILTER\"",
        "\"LET\"",
        "\"NOT\"",
        "\"ORDER\"",
        "\"BY\"",
        "\"ASC\"",
        "\"DESC\"",
        "\"LIMIT\"",
        "\"OFFSET\"",
        "\"true\"",
        "\"false\"",
        "\"CLASS\"",
        "\"DATAPROPERTY\"",
        "\"OBJECTPROPERTY\"",
        "\"ANNOTATIONPROPERTY\"",
        "\"PREDICATE\"",
        "\"(\"",
        "\")\"",
        "\"{\"",
        "\"}\"",
        "\"[\"",
        "\"]\"",
        "\";\"",
        "\",\"",
        "\".\"",
        "\"!\"",
        "\":\"",
        "\"=\"",
        "\"!=\"",
        "\"<\"",
        "\">\"",
        "\"<=\"",
        "\">=\"",
        "\"||\"",
        "\"&&\"",
        "\"+\"",
        "\"-\"",
        "\"*\"",
        "\"/\"",
        "\"%\"",
        "\":=\"",
        "\"^^\"",
        "<IDENTIFIER>",
    };
}
