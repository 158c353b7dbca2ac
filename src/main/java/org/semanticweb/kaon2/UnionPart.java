package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * A group in braces inside a group of query text, or several such groups joined by UNION: an answer of any
 * one group is an answer of the part.
 */
public class UnionPart {
    public final List<RuleBody> groups;

    public UnionPart() {
        // 2 is only the starting capacity; the list grows when more groups are joined by UNION.
        this.groups=new ArrayList<RuleBody>(2);
    }
}
