package org.semanticweb.kaon2.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.rmi.NoSuchObjectException;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.kaon2.DirectoryOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.server.rmi.RMIServerHelper;
import org.semanticweb.kaon2.server.rmi.RemoteServerImpl;

/**
 * An ontology server: serves the ontologies of a directory over RMI. It creates its own RMI registry and binds a
 * {@link org.semanticweb.kaon2.server.rmi.RemoteServer} in it under {@link RMIServerHelper#SERVER_NAME}; a client
 * finds it with {@link RMIServerHelper#getRMIServer(String,int)}.
 * <p>
 * Start: <code>java org.semanticweb.kaon2.server.OntologyServer directory [port | settings-file]</code>. Without a
 * second argument the port is read from the file {@value #SETTINGS_FILE} of the directory, if there is one; a
 * settings file is a properties file with the key {@value #PORT_SETTING}. The server stops when its JVM is shut down
 * (Ctrl-C, SIGTERM) or when {@link #stop()} is called.
 */
@SuppressWarnings("deprecation")
public class OntologyServer extends ServerSession {
    public static final String SETTINGS_FILE="server.properties";
    public static final String PORT_SETTING="port";

    protected final File directory;
    protected final DirectoryOntologyResolver resolver;
    protected Registry registry;
    protected RemoteServerImpl remoteServer;

    public OntologyServer(File directory) {
        super(KAON2Manager.newConnection());
        this.directory=directory;
        this.resolver=new DirectoryOntologyResolver(directory);
        connection.setOntologyResolver(resolver);
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * @return the URIs of the ontologies this server can serve: those of the files of its directory and those open
     */
    public String[] getKnownNames() {
        // A TreeSet sorts the URIs and lists a URI that is both a file and open only once.
        Set<String> names=new TreeSet<String>();
        // The resolver is read under its own monitor; code that changes it must hold the same
        // lock.
        synchronized (resolver) {
            names.addAll(resolver.getOntologyUris());
        }
        names.addAll(connection.getOntologyURIs());
        return names.toArray(new String[names.size()]);
    }

    /**
     * Creates the RMI registry on the given port and binds the server in it.
     */
    public synchronized void start(int port) throws RemoteException {
        remoteServer=new RemoteServerImpl(this);
        // The registry lives in this JVM; createRegistry throws a RemoteException if the port
        // cannot be used.
        registry=LocateRegistry.createRegistry(port);
        // rebind replaces any earlier binding of the name.
        registry.rebind(RMIServerHelper.SERVER_NAME,remoteServer);
    }

    /**
     * Unbinds the server, closes the remote objects and the connection and removes the registry.
     */
    public synchronized void stop() {
        // Does nothing before start() or after an earlier stop(), so the shutdown hook can run
        // after an explicit stop.
        if (registry==null)
            return;
        try {
            // Unbinding comes first, so no new client finds the server while it closes.
            registry.unbind(RMIServerHelper.SERVER_NAME);
        }
        catch (RemoteException e) {
            // the registry is going away anyway
        }
        catch (NotBoundException e) {
            // nothing to unbind
        }
        remoteServer.shutdown();
        // Notifies the remote objects before the connection closes.
        close();
        try {
            // Forced: the registry goes even while calls are in progress.
            UnicastRemoteObject.unexportObject(registry,true);
        }
        catch (NoSuchObjectException e) {
            // already unexported
        }
        registry=null;
        remoteServer=null;
    }

    /**
     * @param argument the second argument of the start: a port, the path of a settings file, or null
     * @return the port of the registry
     */
    public static int readPort(File directory,String argument) throws IOException {
        // Only plain digits are a port: "8080" is a port, "conf/server.properties" is a file. A
        // number beyond int range throws NumberFormatException.
        if (argument!=null && argument.matches("[0-9]+"))
            return Integer.parseInt(argument);
        File settings=argument==null ? new File(directory,SETTINGS_FILE) : new File(argument);
        // Only the default file may be missing. A named settings file that does not exist makes
        // FileInputStream throw.
        if (argument==null && !settings.isFile())
            return RMIServerHelper.DEFAULT_PORT;
        Properties properties=new Properties();
        InputStream input=new FileInputStream(settings);
        try {
            properties.load(input);
        }
        finally {
            input.close();
        }
        String port=properties.getProperty(PORT_SETTING);
        // trim drops trailing blanks that Properties keeps. A value that is not a number throws
        // NumberFormatException.
        return port==null ? RMIServerHelper.DEFAULT_PORT : Integer.parseInt(port.trim());
    }

    public static void main(String[] args) throws Exception {
        // Exit status 2 for a wrong command line.
        if (args.length<1 || args.length>2 || !new File(args[0]).isDirectory()) {
            System.err.println("usage: java "+OntologyServer.class.getName()+" directory [port | settings-file]");
            System.exit(2);
        }
        // Absolute, so the resolver and the startup message use the full path.
        File directory=new File(args[0]).getAbsoluteFile();
        int port=readPort(directory,args.length>1 ? args[1] : null);
        final OntologyServer server=new OntologyServer(directory);
        server.start(port);
        // main returns after printing. The exported RMI objects keep the JVM running until
        // shutdown, when this hook stops the server.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.stop();
            }
        });
        System.out.println("Serving the ontologies of "+directory+" on port "+port);
    }
}
