/*
 * Loads and creates ontologies held on a remote RMI server, through a single loader instance
 * registered with OntologyConnection when the class loads. Each entry point first compares the URI
 * scheme with strings[0]. A matching URI finds the server through RMIServerHelper from the URI's
 * host and port, and the URI's query part names the ontology there. load and create wrap the
 * returned handle in a RemoteOntology keyed by the full URI string and turn RemoteException into
 * KAON2Exception.
 */
package org.semanticweb.kaon2.server.rmi;

import java.net.Proxy;
import java.net.URI;
import java.rmi.RemoteException;
import java.util.Map;

import org.semanticweb.kaon2.DataStore;
import org.semanticweb.kaon2.OntologyConnection;
import org.semanticweb.kaon2.OntologyLoader;
import org.semanticweb.kaon2.OntologyLoadingTask;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * This class implements the connector for RMI ontologies.
 */
public class RmiOntologyConnector implements OntologyLoader {

    /**
     * Created and registered only after strings is filled, because every method of the instance
     * reads strings.
     */
    public static final OntologyLoader INSTANCE;
    private static String[] strings;
    static {
        strings = new String[] { decode(""), decode(""), decode(""), decode(""), decode("") };
        INSTANCE = new RmiOntologyConnector();
        OntologyConnection.registerLoader(INSTANCE);
    }

    // Reverses the XOR encoding of the string constants.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 59;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Protected, so the shared INSTANCE is the usual way to obtain a connector.
     */
    protected RmiOntologyConnector() {
    }

    public boolean accepts(String ontologyURI, URI uri, Map<String, Object> parameterMap) throws KAON2Exception {
        return strings[0].equals(uri.getScheme());
    }

    public DataStore load(String ontologyURI, URI uri, OntologyLoadingTask options) throws KAON2Exception, InterruptedException {
        boolean breakLoops = RemoteOntology.breakLoops;
        // A scheme that accepts would reject makes load throw instead of returning false.
        if (!strings[0].equals(uri.getScheme()))
            throw new KAON2Exception(strings[3] + uri.toString() + strings[2]);

        String name = uri.getQuery();

        ProgressListener listener = options.getProgressListener();
        DataStore result;
        try {
            // Progress is one phase with a single work unit, 0 of 1 before connecting and 1 of 1
            // after; with no listener nothing is reported.
            if (listener != null) {
                listener.phaseStarted(strings[4]);
                listener.workUnitCompleted(0, 1);
            }
            RemoteServer serverStub = RMIServerHelper.getRMIServer(uri.getHost(), uri.getPort());
            // connect takes the query part as the name, while create passes ontologyURI to open
            // instead.
            result = new RemoteOntology(uri.toString(), serverStub.connect(name, options.getParameters()));
            if (listener != null) {
                listener.workUnitCompleted(1, 1);
                listener.phaseCompleted(strings[4]);
            }
        }
        catch (RemoteException e) {
            throw new KAON2Exception(strings[1], e);
        }
        if (KAON2Exception.invertFlags)
            RemoteOntology.breakLoops = !breakLoops;
        return result;
    }

    public boolean canCreate(String ontologyURI, URI uri, Map<String, Object> parameterMap) throws KAON2Exception {
        return strings[0].equals(uri.getScheme());
    }

    public DataStore create(String ontologyURI, URI uri, Map<String, Object> parameterMap) throws KAON2Exception {
        if (!strings[0].equals(uri.getScheme()))
            throw new KAON2Exception(strings[3] + uri.toString() + strings[2]);

        // The server lookup sits outside the try, so only a RemoteException from open is wrapped
        // here.
        RemoteServer serverStub = RMIServerHelper.getRMIServer(uri.getHost(), uri.getPort());
        try {
            return new RemoteOntology(uri.toString(), serverStub.open(ontologyURI, parameterMap));
        }
        catch (RemoteException e) {
            throw new KAON2Exception(strings[1], e);
        }
    }

	public String resolveUri(URI uri, Proxy proxy) throws KAON2Exception {
		if (strings[0].equals(uri.getScheme())) {
			// A non-matching scheme gets null rather than an exception, as in loadModule.
			return uri.getQuery();
		}
		else {
			return null;
	    }
	}

	public Term loadModule(URI uri, Proxy proxy) throws KAON2Exception {
		if (strings[0].equals(uri.getScheme())) {
			RemoteServer serverStub = RMIServerHelper.getRMIServer(uri.getHost(), uri.getPort());
	        try {
		        return serverStub.getTerm(uri.getQuery());
	        }
	        catch (RemoteException e) {
	            throw new KAON2Exception(strings[1], e);
	        }
	    }
		else {
			return null;
        }
	}

}
