/*
 * Creates a table works_in in the PostgreSQL database named by database.settings. It then creates
 * ontologies whose parameters map worksIn and age onto that table and broken onto an SQL
 * statement, and adds locatedIn facts for two departments. The tests check the answers of
 * conjunctive queries that mix table rows with ontology facts. The second test checks that bad
 * mappings raise KAON2Exception and that later queries through the same mapping still succeed.
 * After each test the shared resolvers are closed.
 */
package org.semanticweb.kaon2;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;

import static org.junit.Assert.*;

/** A query of an ontology's reasoner joins a predicate mapped to a PostgreSQL table (settings in database.settings) with the ontology's facts. */
public class DatabaseTest {
    private static final String NS = "http://example.org/database#";
    private static final KAON2Factory f = KAON2Manager.factory();
    private static final Variable X = f.variable("X"), D = f.variable("D"), C = f.variable("C");

    private static String settingsFile() throws Exception {
        // The resource is turned into a file path because the database.settings parameter and
        // readSettings take a path.
        return new File(DatabaseTest.class.getResource("/database.settings").toURI()).getPath();
    }

    /** Creates the table works_in(name, dept, age) and fills it. */
    private static void createTable() throws Exception {
        Properties s = DatabaseMapping.readSettings(settingsFile());
        try (Connection c = DriverManager.getConnection(s.getProperty("database.url"), s.getProperty("database.user"), s.getProperty("database.password"));
             Statement st = c.createStatement()) {
            // Dropping the table first makes every test start from the same four rows, whatever an
            // earlier run left behind.
            st.execute("DROP TABLE IF EXISTS works_in");
            st.execute("CREATE TABLE works_in(name varchar(20), dept varchar(20), age integer)");
            st.execute("INSERT INTO works_in VALUES ('alice','d1',51),('bob','d2',33),('carol','d1',40),('dave','d9',28)");
        }
    }

    /** An ontology whose parameters name the settings file and map worksIn and the data property age to the table and broken to the given SQL. */
    private static Ontology ontology(String sql, String columns) throws Exception {
        Map<String, Object> p = new HashMap<String, Object>();
        p.put("database.settings", settingsFile());
        p.put("database.table.1.predicate", "objectProperty " + NS + "worksIn");
        p.put("database.table.1.table", "works_in");
        // The expected answers rely on name and dept values becoming individuals in NS, so d1 in
        // the table meets NS+d1 in the locatedIn facts.
        p.put("database.table.1.columns", "name:string:" + NS + ", dept:string:" + NS);
        p.put("database.table.2.predicate", "objectProperty " + NS + "broken");
        p.put("database.table.2.sql", sql);
        p.put("database.table.2.columns", columns);
        p.put("database.table.3.predicate", "dataProperty " + NS + "age");
        p.put("database.table.3.table", "works_in");
        p.put("database.table.3.columns", "name:string:" + NS + ", age:integer");
        // The nanoTime suffix gives each call its own ontology URI in a new connection.
        Ontology o = KAON2Manager.newConnection().createOntology(NS + System.nanoTime(), p);
        ObjectProperty locatedIn = f.objectProperty(NS + "locatedIn");
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        // Only d1 and d2 get a location. dave's department d9 has none, so dave drops out of every
        // join with locatedIn.
        changes.add(new OntologyChangeEvent(f.objectPropertyMember(locatedIn, f.individual(NS + "d1"), f.individual(NS + "Berlin")), OntologyChangeEvent.ChangeType.ADD));
        changes.add(new OntologyChangeEvent(f.objectPropertyMember(locatedIn, f.individual(NS + "d2"), f.individual(NS + "Paris")), OntologyChangeEvent.ChangeType.ADD));
        o.applyChanges(changes);
        return o;
    }

    /** Answers property(X,D), locatedIn(D,C) for X and C. */
    private static List<String> livesIn(Ontology o, String property) throws Exception {
        return answers(o, f.literal(true, f.objectProperty(NS + property), X, D), f.literal(true, f.objectProperty(NS + "locatedIn"), D, C));
    }

    /** Answers the body for X and C. */
    private static List<String> answers(Ontology o, Formula... body) throws Exception {
        Query query = o.createReasoner().createQuery(body, new Variable[] { X, C });
        List<String> result = new ArrayList<String>();
        query.open();
        while (!query.afterLast()) {
            // The namespace is stripped so that answers read like "alice Berlin", and the list is
            // sorted so comparisons ignore order.
            result.add((query.tupleBuffer()[0] + " " + query.tupleBuffer()[1]).replace(NS, ""));
            query.next();
        }
        query.close();
        query.dispose();
        Collections.sort(result);
        return result;
    }

    @After
    public void closeConnections() {
        // Releases the resolvers that DatabaseMapping keeps across ontologies, so no test starts
        // with another's.
        DatabaseMapping.closeSharedResolvers();
    }

    @Test
    public void tableJoinedWithOntologyFacts() throws Exception {
        createTable();
        Ontology o = ontology("SELECT name, dept FROM works_in", "name:string:" + NS + ", dept:string:" + NS);
        // alice and carol work in d1, which is in Berlin, and bob works in d2, which is in Paris.
        // dave is missing because d9 has no location.
        assertEquals(Arrays.asList("alice Berlin", "bob Paris", "carol Berlin"), livesIn(o, "worksIn"));
        // Joins the age data property with worksIn and the fixed city Berlin, with C bound to the
        // age. Only Berlin staff remain: alice with 51 and carol with 40.
        assertEquals(Arrays.asList("alice 51", "carol 40"), answers(o, f.literal(true, f.dataProperty(NS + "age"), X, C),
                f.literal(true, f.objectProperty(NS + "worksIn"), X, D), f.literal(true, f.objectProperty(NS + "locatedIn"), D, f.individual(NS + "Berlin"))));
    }

    /**
     * The timeout fails the test if a query hangs after a failed statement instead of failing.
     */
    @Test(timeout = 30000)
    public void badMappingsFailAndTheConnectionRecovers() throws Exception {
        createTable();
        try {
            // The column type text must be rejected. Both creating the ontology and querying it
            // sit inside the try, so the exception may come from either.
            livesIn(ontology("SELECT name, dept FROM works_in", "name:text, dept:string:" + NS), "worksIn");
            fail("a column of an unknown type was mapped");
        }
        catch (KAON2Exception expected) {
        }
        // The SQL names a column the table lacks, so only broken fails, while worksIn in the same
        // ontology keeps its valid table mapping.
        Ontology o = ontology("SELECT no_such_column, dept FROM works_in", "name:string:" + NS + ", dept:string:" + NS);
        // Repeating five times checks that every failed statement, not just the first, leaves
        // worksIn still answering correctly.
        for (int i = 0; i < 5; i++) {
            try {
                livesIn(o, "broken");
                fail("a failing SQL statement gave answers");
            }
            catch (KAON2Exception expected) {
            }
            assertEquals(Arrays.asList("alice Berlin", "bob Paris", "carol Berlin"), livesIn(o, "worksIn"));
        }
    }
}
