/*
 * A node of a singly linked chain of rules, each carrying its rule, an integer index and a link to
 * the following node. All fields are final, so a chain is grown by making a new node whose next is
 * an existing chain, and nodes are never changed later.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A node of the rule chain.
 * 
 */
public class RuleChainNode {

    public final Rule rule;
    public final int index;
    public final RuleChainNode next;

    public RuleChainNode(Rule rule, int index, RuleChainNode next) {
        this.rule = rule;
        this.index = index;
        this.next = next;
    }
}
