/*
 * Builds a small ontology of Fruit members and registers a query over Fruit with an
 * AutocompleteManager under the id "fruit". It then checks the suffixes the manager returns for a
 * prefix. The first test covers the synchronous call, the callback call and a fresh answer after
 * the ontology gains a member. The second covers the result limit with its marker string, and an
 * unknown query id. Each test disposes its manager at the end.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.autocomplete.AutocompleteManager;
import org.semanticweb.kaon2.autocomplete.TupleToAutocomplete;

import static org.junit.Assert.*;

/** Completions of a prefix from the answers of a reasoner's query, cached until the ontology changes. */
public class AutocompleteTest {
    private static final String NS = "http://example.org/fruit#";
    private static final KAON2Factory f = KAON2Manager.factory();
    /** completes the local names of the individuals that a query returns */
    private static final TupleToAutocomplete LOCAL_NAME = new TupleToAutocomplete() {
        // Writes the part of the URI after '#' into both output slots, so the manager matches
        // prefixes against the local name; NS+"apple" gives "apple".
        public void createAutocompleteString(Object[] tuple, String[] autocompleteStrings) {
            String uri = ((Entity)tuple[0]).getURI();
            autocompleteStrings[0] = autocompleteStrings[1] = uri.substring(uri.indexOf('#') + 1);
        }
    };

    private static OntologyChangeEvent fruit(String name) {
        return new OntologyChangeEvent(f.classMember(f.owlClass(NS + "Fruit"), f.individual(NS + name)), OntologyChangeEvent.ChangeType.ADD);
    }

    private static Ontology fruits(String... names) throws Exception {
        // The nanoTime suffix makes each call create a distinct ontology, each in a new
        // connection.
        Ontology ontology = KAON2Manager.newConnection().createOntology("http://example.org/fruit-" + System.nanoTime(), new HashMap<String, Object>());
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        for (String name : names)
            changes.add(fruit(name));
        ontology.applyChanges(changes);
        return ontology;
    }

    private static AutocompleteManager manager(Ontology ontology) throws Exception {
        Variable x = f.variable("X");
        // The query has the single answer variable X and asks for the members of Fruit, so each
        // tuple holds one individual at index 0, which is what LOCAL_NAME reads.
        Query query = ontology.createReasoner().createQuery(f.literal(true, f.owlClass(NS + "Fruit"), new Term[] { x }), new Variable[] { x }, null, null);
        AutocompleteManager manager = new AutocompleteManager();
        manager.registerQuery("fruit", query, LOCAL_NAME);
        return manager;
    }

    private static List<String> sorted(String[] suffixes) {
        List<String> result = new ArrayList<String>(Arrays.asList(suffixes));
        Collections.sort(result);
        return result;
    }

    @Test
    public void completionsFromQuerySyncAsyncAndAfterChange() throws Exception {
        Ontology ontology = fruits("apple", "apricot", "banana");
        AutocompleteManager manager = manager(ontology);
        // The prefix "ap" matches apple and apricot but not banana, and each result is the rest of
        // the name after the prefix. The sorted helper makes the check independent of result
        // order.
        assertEquals(Arrays.asList("ple", "ricot"), sorted(manager.getSuffixes("fruit", "ap", 10, null)));

        final CountDownLatch done = new CountDownLatch(1);
        final String[][] heard = new String[1][];
        // The callback variant reports on another thread. The latch lets the test wait up to ten
        // seconds, and the array carries the results back out of the lambda.
        manager.getSuffixes("call", "fruit", "ap", 10, null, (callID, queryID, prefix, maxResults, moreString, results) -> {
            heard[0] = results;
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("ple", "ricot"), sorted(heard[0]));

        ontology.applyChanges(Arrays.asList(fruit("apex")));
        // Once apex is added, the same call also returns "ex", so answers cached before the change
        // are not reused.
        assertEquals(Arrays.asList("ex", "ple", "ricot"), sorted(manager.getSuffixes("fruit", "ap", 10, null)));
        manager.dispose();
    }

    @Test
    public void moreMarkerAndUnknownQuery() throws Exception {
        AutocompleteManager manager = manager(fruits("apple", "apricot", "avocado"));
        // With a limit of 2 and three matches, the expected answers shrink to one letter plus the
        // marker, one per distinct next letter: p for apple and apricot, v for avocado. With a
        // limit of 3, all full suffixes come back.
        assertEquals(Arrays.asList("p+", "v+"), sorted(manager.getSuffixes("fruit", "a", 2, "+")));
        assertEquals(Arrays.asList("pple", "pricot", "vocado"), sorted(manager.getSuffixes("fruit", "a", 3, "+")));
        try {
            // An id that was never registered must raise KAON2Exception instead of returning a
            // result.
            manager.getSuffixes("vegetable", "a", 2, "+");
            fail("an unknown query id completed");
        }
        catch (KAON2Exception expected) {
        }
        manager.dispose();
    }
}
