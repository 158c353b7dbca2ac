/*
 * Starts the ontology server as a separate Java process on a free local port, serving a temporary
 * folder that holds one ontology file. It then drives the server over RMI from a single worker
 * thread. serveReadChangeListenQuery owns the folder and the process and tears both down in its
 * finally block. talkTo waits for the registry and opens a writer and a reader connection to the
 * same ontology. It checks reading, delivery of changes to the reader's listener, a plan evaluated
 * by the server, and reasoning through the reader, all within three minutes.
 */
package org.semanticweb.kaon2.server;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.semanticweb.kaon2.BindingContext;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.InterruptFlag;
import org.semanticweb.kaon2.Ontology2;
import org.semanticweb.kaon2.OntologyConnection;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.server.rmi.RMIServerHelper;
import org.semanticweb.kaon2.server.rmi.RemoteOntology;
import org.semanticweb.kaon2.server.rmi.RemoteServer;

import static org.junit.Assert.*;

/** The ontology server runs in its own JVM; clients on localhost read, change, listen to and query an ontology of its folder. */
public class RemoteOntologyTest {
    private static final String URI = "http://example.org/remote";
    private static final String NS = "http://example.org/remote#";
    private final KAON2Factory f = KAON2Manager.factory();

    @Test
    public void serveReadChangeListenQuery() throws Exception {
        File folder = Files.createTempDirectory("server").toFile();
        // The first line carries the ontology URI and the prefix t; the second line states the
        // single fact p(a) that talkTo checks later.
        Files.write(new File(folder, "remote.txt").toPath(), ("[[\"" + URI + "\"] [] [\"t\" \"http://t#\"] [] []]\n[t:p [t:a]]\n").getBytes(Charset.defaultCharset()));
        int port;
        // Port 0 lets the operating system pick a free port, and the socket is closed again so the
        // server process can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The child's classpath is the location OntologyServer was loaded from, and its arguments
        // are the served folder and the chosen port.
        String classes = new File(OntologyServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        ProcessBuilder builder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", classes,
            OntologyServer.class.getName(), folder.getPath(), String.valueOf(port));
        // The server's output goes to server.log inside the temporary folder, so it does not block
        // on an unread pipe and the cleanup deletes it with the rest.
        builder.redirectErrorStream(true).redirectOutput(new File(folder, "server.log"));
        final Process server = builder.start();
        // An effectively final copy for the lambda, because port is assigned inside the
        // try-with-resources block.
        final int serverPort = port;
        ExecutorService client = Executors.newSingleThreadExecutor();
        try {
            // Running talkTo on another thread lets get enforce the three-minute limit; a timeout
            // surfaces as TimeoutException and fails the test.
            client.submit(() -> { talkTo(server, serverPort); return null; }).get(3, TimeUnit.MINUTES);
        }
        catch (ExecutionException e) {
            // Unwraps the worker's failure so JUnit reports the original assertion error or
            // exception instead of the ExecutionException wrapper.
            if (e.getCause() instanceof Error)
                throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
        finally {
            // shutdownNow interrupts a talkTo still running after a timeout. The server is asked
            // to stop and is killed forcibly only if it is still alive after 30 seconds.
            client.shutdownNow();
            server.destroy();
            if (!server.waitFor(30, TimeUnit.SECONDS))
                server.destroyForcibly().waitFor(30, TimeUnit.SECONDS);
            // Deletes the folder's direct files, the ontology and the log; the folder delete then
            // succeeds only if nothing else is left inside it.
            for (File file : folder.listFiles())
                file.delete();
            folder.delete();
        }
    }

    private void talkTo(Process server, int port) throws Exception {
        RemoteServer remoteServer = null;
        // Polls every 200 ms until the registry answers. Each failed lookup asserts that the
        // server process is alive and that 60 seconds have not yet passed, so a dead or silent
        // server fails fast.
        for (long deadline = System.currentTimeMillis() + 60000; remoteServer == null; Thread.sleep(200))
            try {
                remoteServer = RMIServerHelper.getRMIServer("localhost", port);
            }
            catch (KAON2Exception notYet) {
                assertTrue("the server stopped", server.isAlive());
                assertTrue("the registry did not answer", System.currentTimeMillis() < deadline);
            }
        // Two separate connections to the same URI: store is kept for building a plan directly,
        // and reader gets its own connection so its listener hears changes made through writer.
        RemoteOntology store = new RemoteOntology("//localhost:" + port + "/?" + URI, remoteServer.connect(URI, new HashMap<String, Object>()));
        Ontology2 writer = open(store);
        Ontology2 reader = open(new RemoteOntology("//localhost:" + port + "/?" + URI, remoteServer.connect(URI, new HashMap<String, Object>())));
        // Hands change lists from the listener callback to this thread; poll waits up to 30
        // seconds for the first list.
        final BlockingQueue<List<OntologyChangeEvent>> heard = new LinkedBlockingQueue<List<OntologyChangeEvent>>();
        reader.addOntologyListener(new OntologyListener() {
            public void ontologyUpdated(Ontology o, Ontology source, List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
                heard.add(changes);
            }
            public void ontologyAnnotationUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, Annotation annotation) {
            }
            public void ontologyImportUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, String imported) {
            }
            public void ontologyChangedDrastically(Ontology o) {
            }
            public void ontologyClosed(Ontology o) {
            }
        });
        assertEquals(URI, writer.getOntologyURI());
        PredicateSymbol p = f.predicateSymbol("http://t#p", 1);
        // p(a) comes from the file written above, while p(b) was never stated.
        assertTrue(writer.containsAxiom(f.literal(true, p, f.individual("http://t#a")), false));
        assertFalse(writer.containsAxiom(f.literal(true, p, f.individual("http://t#b")), false));

        OWLClass cat = f.owlClass(NS + "Cat"), animal = f.owlClass(NS + "Animal");
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        changes.add(new OntologyChangeEvent(f.subClassOf(cat, animal), OntologyChangeEvent.ChangeType.ADD));
        changes.add(new OntologyChangeEvent(f.classMember(cat, f.individual(NS + "tom")), OntologyChangeEvent.ChangeType.ADD));
        // Both additions go in one call, and the reader's listener is expected to receive them as
        // a single list equal to the sent one, in the same order.
        writer.applyChanges(changes);
        assertEquals(changes, heard.poll(30, TimeUnit.SECONDS));
        assertTrue(reader.containsAxiom(f.subClassOf(cat, animal), false));

        // a literal over the store's table of class members, evaluated by the server
        Variable x = f.variable("x");
        // Cat is a constant first argument and x the second, so each row binds x to one member of
        // Cat; tom is the only member added.
        Literal member = f.literal(true, store.getDescriptionPredicate(), f.constant(cat), x);
        // The plan is opened before isAfterLast and getRow are read and closed after the single
        // row is checked.
        Cursor2 rows = store.createPlan(null, InterruptFlag.INSTANCE, new BindingContext(), new Literal[] { member }, new Variable[] { x }, 0);
        rows.open();
        assertFalse(rows.isAfterLast());
        assertEquals(f.individual(NS + "tom"), rows.getRow()[0]);
        rows.close();

        // Built from reader, so reasoning sees the axioms added through writer.
        Reasoner reasoner = reader.createReasoner();
        assertTrue(reasoner.subsumedBy(cat, animal));
        assertFalse(reasoner.subsumedBy(animal, cat));
        Query query = reasoner.createQuery(animal);
        query.open();
        List<Object> answers = new ArrayList<Object>();
        // Collects the first column of each answer until the cursor passes the last row; Cat ⊑
        // Animal with tom in Cat makes tom the only Animal.
        for (; !query.afterLast(); query.next())
            answers.add(query.tupleBuffer()[0]);
        query.close();
        query.dispose();
        assertEquals(Collections.singletonList(f.individual(NS + "tom")), answers);
        // The query, reasoner and both ontologies are disposed before the connections they came
        // from are closed.
        reasoner.dispose();
        reader.dispose();
        writer.dispose();
        writer.getConnection().close();
        reader.getConnection().close();
    }

    private Ontology2 open(RemoteOntology store) throws Exception {
        // Each Ontology2 gets a fresh connection from KAON2Manager and is backed by the given
        // remote store; initialize is called before it is returned.
        Ontology2 ontology = new Ontology2((OntologyConnection) KAON2Manager.newConnection(), store, null);
        ontology.initialize();
        return ontology;
    }
}
