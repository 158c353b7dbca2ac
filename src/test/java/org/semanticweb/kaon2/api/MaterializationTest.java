/*
 * Materializes the Learner extension and the grandparent rule on the family ontology, checks that
 * both are marked and answer as before, then adds a parent fact. After the change the extension,
 * materialized with false, is no longer marked. The rule, materialized with true, stays marked and
 * its answers include the new pair.
 */
package org.semanticweb.kaon2.api;

import java.util.Collections;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

import static org.junit.Assert.*;
import static org.semanticweb.kaon2.api.QueryTest.*;

/** Materialized extensions and rules answer as before and are dropped (or kept and renewed) when the ontology changes. */
public class MaterializationTest {
    @Test
    public void materializedExtensionsAndRules() throws Exception {
        Ontology ontology = family(f.subClassOf(c("Student"), c("Learner")));
        Reasoner reasoner = ontology.createReasoner();
        Rule grandparents = f.rule(lit(GRANDPARENT, X, Z), new Formula[] { lit(PARENT, X, Y), lit(PARENT, Y, Z) });
        reasoner.materializeExtensions(Collections.<Predicate>singleton(c("Learner")), false);
        reasoner.materializeRules(Collections.singleton(grandparents), true);
        assertTrue(reasoner.isExtensionMaterialized(c("Learner")));
        assertTrue(reasoner.isRuleMaterialized(grandparents));
        assertFalse(reasoner.isExtensionMaterialized(c("Person")));
        assertEquals(list("y"), sorted(query(reasoner, lit(c("Learner"), X), X)));

        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(f.objectPropertyMember(PARENT, i("z"), i("q")), OntologyChangeEvent.ChangeType.ADD)));
        assertFalse(reasoner.isExtensionMaterialized(c("Learner")));
        assertTrue(reasoner.isRuleMaterialized(grandparents));
        // y is a parent of z and z now of q, so y,q joins w,z and x,z.
        assertEquals(list("w,z", "x,z", "y,q"), sorted(query(reasoner, lit(GRANDPARENT, X, Z), X, Z)));
    }
}
