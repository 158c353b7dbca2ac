/*
 * Represents, on the client, a predicate match whose actual matching is done by the remote
 * reasoner behind a RemoteOntology. The negation, arity and mandatory values are copied once from
 * a PredicateInfo at construction, so the getters answer locally without network traffic. Only
 * estimateCost makes a round trip, through ontology.remote.matchLiteral, and it rewraps RMI
 * failures as KAON2Exception.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.PredicateMatch;
import org.semanticweb.kaon2.RuleCompilationContext;

/**
 * Client-side predicate match which forwards literal matching
 * to the remote side of its ontology.
 */
public class RemoteLiteralInfo implements PredicateMatch
{

    /**
     * The matched predicate.
     */
    protected final Predicate predicate;

    /**
     * Negation flag of the match.
     */
    protected final boolean negated;

    /**
     * Arity of the predicate.
     */
    protected final int arity;

    /**
     * True if the predicate is mandatory.
     */
    protected final boolean mandatory;

    /**
     * The ontology this match belongs to.
     */
    final RemoteOntology ontology;

    /**
     * Constructs a <code>RemoteLiteralInfo</code> object.
     */
    public RemoteLiteralInfo(RemoteOntology ontology, Predicate predicate, PredicateInfo info) {
        // All fields are final and are filled only here. The copied flags therefore keep the
        // values that info held at construction, even if that PredicateInfo changes later.
        this.ontology = ontology;
        this.predicate = predicate;
        this.negated = info.negated;
        this.arity = info.arity;
        this.mandatory = info.mandatory;
    }

    /*****************************************************************************
     * Implementation of PredicateMatch interface                                *
     *****************************************************************************/

    public Predicate getPredicate() {
        return predicate;
    }

    public RuleCompilationContext getOwnerReasoner() {
        // The owning RemoteOntology is returned as the rule compilation context, so callers
        // compile rules against the ontology this match came from.
        return ontology;
    }

    public boolean isTrivial() {
        // The answer is fixed: a remote match is never reported as trivial, whatever the
        // predicate.
        return false;
    }

    public int getArity() {
        return arity;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    public int estimateCost(Literal literal, boolean[] out_mode) throws KAON2Exception {
        try {
            // The cost comes straight from the remote side. The same literal and out_mode array
            // are passed through unchanged, and only a RemoteException is translated into a
            // KAON2Exception.
            return ontology.remote.matchLiteral(predicate, literal, out_mode);
        } catch (RemoteException ex) {
            throw new KAON2Exception(errorMessage, ex);
        }
    }

    // Error message, stored XOR-encoded
    private static String errorMessage = decode("".toCharArray());

    /**
     * Decodes an XOR-encoded string.
     */
    private static String decode(char[] chars) {
        // Each character is XORed with one of five keys picked by index modulo 5. For example,
        // index 6 has remainder 1 and uses the second key. Applying the routine twice gives back
        // the input.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 32;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
