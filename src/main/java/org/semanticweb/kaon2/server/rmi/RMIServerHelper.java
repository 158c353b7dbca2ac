package org.semanticweb.kaon2.server.rmi;

import java.net.URI;
import java.net.URISyntaxException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Finds ontology servers in RMI registries.
 */
public class RMIServerHelper {
    /** The port of a registry when a location gives none. */
    public static final int DEFAULT_PORT=Registry.REGISTRY_PORT;
    /** The name under which a server binds its {@link RemoteServer} in its registry. */
    public static final String SERVER_NAME=RemoteServer.class.getName();

    /**
     * @param host the host of the server's registry; null means the local host
     * @param port the port of the registry; a negative port means {@link #DEFAULT_PORT}
     * @return the server bound in the registry
     * @throws KAON2Exception if the registry cannot be reached or holds no server
     */
    public static RemoteServer getRMIServer(String host,int port) throws KAON2Exception {
        try {
            // getRegistry makes no network call; an unreachable registry shows up as a
            // RemoteException from lookup.
            Registry registry=LocateRegistry.getRegistry(host,port<0 ? DEFAULT_PORT : port);
            return (RemoteServer)registry.lookup(SERVER_NAME);
        }
        catch (RemoteException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
        catch (NotBoundException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
    }

    /**
     * Tells whether two physical URIs name ontologies of the same server: both have the form
     * <code>scheme://host:port/?ontologyURI</code> with the same scheme, host and port.
     */
    public static boolean areOpenAtSameServer(String physicalURI1,String physicalURI2) {
        if (physicalURI1==null || physicalURI2==null)
            return false;
        try {
            URI uri1=new URI(physicalURI1);
            URI uri2=new URI(physicalURI2);
            // Both need a host and a query, so file or plain http URIs never match.
            if (uri1.getQuery()==null || uri2.getQuery()==null || uri1.getHost()==null || uri2.getHost()==null)
                return false;
            // The scheme must match exactly; the host is compared ignoring case.
            if (uri1.getScheme()==null ? uri2.getScheme()!=null : !uri1.getScheme().equals(uri2.getScheme()))
                return false;
            return uri1.getHost().equalsIgnoreCase(uri2.getHost()) && portOf(uri1)==portOf(uri2);
        }
        catch (URISyntaxException e) {
            // An unparsable URI never matches.
            return false;
        }
    }

    protected static int portOf(URI uri) {
        return uri.getPort()<0 ? DEFAULT_PORT : uri.getPort();
    }
}
