/*
 * Checks that a rule rewriter registered on a reasoner changes query answers. Over the family
 * ontology from QueryTest, no individual is an Ancestor at first. A rewriter then copies the
 * incoming rules and appends Ancestor(X) <- GRANDPARENT(X, Y), after which the grandparents w and
 * x are the answers.
 */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

import static org.junit.Assert.*;
import static org.semanticweb.kaon2.api.QueryTest.*;

/** The rules a rule rewriter plug-in adds to the reduction answer queries. */
public class RewriterTest {
    @Test
    public void ruleRewriterPlugIn() throws Exception {
        Reasoner reasoner = family().createReasoner();
        assertEquals(list(), sorted(query(reasoner, lit(c("Ancestor"), X), X)));
        // Registered on the same reasoner after the first query has run, and the second query
        // shows the added rule takes effect without building a new reasoner.
        reasoner.addRuleRewriterFactory(new RewriterFactory<Rule, Rule>() {
            public Rewriter<Rule, Rule> createRewiter(Reasoner owner) {
                return new Rewriter<Rule, Rule>() {
                    public Collection<Rule> rewrite(RewriterContext context, Collection<Rule> rules) {
                        // The result starts as a copy of the incoming rules, so the reduction's
                        // own rules stay alongside the appended one.
                        List<Rule> result = new ArrayList<Rule>(rules);
                        result.add(f.rule(lit(c("Ancestor"), X), new Formula[] { lit(GRANDPARENT, X, Y) }));
                        return result;
                    }
                };
            }
        }, Reasoner.RuleProcessingStage.AFTER_REWRITING);
        assertEquals(list("w", "x"), sorted(query(reasoner, lit(c("Ancestor"), X), X)));
    }
}
