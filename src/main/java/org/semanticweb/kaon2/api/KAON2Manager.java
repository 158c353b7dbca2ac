/*
 * Static entry point: returns the shared KAON2FactoryImpl instance, creates a new
 * OntologyConnection, and resolves an ontology URI from a physical location through
 * OntologyConnection.
 */
package org.semanticweb.kaon2.api;

import java.net.Proxy;

import org.semanticweb.kaon2.KAON2FactoryImpl;
import org.semanticweb.kaon2.OntologyConnection;

public class KAON2Manager {

    protected KAON2Manager() {
    }

    public static KAON2Factory factory() {
        return KAON2FactoryImpl.INSTANCE;
    }

    /**
     * Each call builds a separate connection; nothing is cached here.
     */
    public static KAON2Connection newConnection() {
        return new OntologyConnection();
    }

    public static String getOntologyURI(String physicalURI,Proxy proxy) throws KAON2Exception {
        return OntologyConnection.resolveUri(physicalURI,proxy);
    }

}
