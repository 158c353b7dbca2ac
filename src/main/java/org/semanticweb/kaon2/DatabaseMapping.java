package org.semanticweb.kaon2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.PostgreSQLSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * The database of an ontology and the tables mapped to its predicates, named by parameters (those of an ontology
 * or a reasoner), by a settings file, or by system properties. The keys:
 * <pre>
 * database.settings            a properties file holding more of these keys
 * database.url                 the JDBC URL, for example jdbc:postgresql://localhost:5432/name
 * database.user                the user (optional)
 * database.password            the password (optional)
 * database.specifics           the class of the DatabaseSpecifics (default: PostgreSQLSpecifics)
 * database.connections         the largest number of open connections (default: 4)
 * database.table.N.predicate   KIND URI, where KIND is class, objectProperty, dataProperty or predicate
 * database.table.N.table       the name of the table or view holding the rows of the predicate, or
 * database.table.N.sql         an SQL query giving them (used as it is, as a subquery)
 * database.table.N.columns     one column for each argument: NAME:TYPE or, for individuals, NAME:TYPE:URIPREFIX
 * </pre>
 * TYPE is one of string, integer, short, byte, float, double, date, boolean; the URI of an individual is URIPREFIX
 * followed by the value of its (string or integer) column. Values of a settings file are overridden by system
 * properties, and those by the parameters.
 */
public class DatabaseMapping {
    public static final String PREFIX="database.";
    public static final String SETTINGS=PREFIX+"settings";
    public static final String URL=PREFIX+"url";
    public static final String USER=PREFIX+"user";
    public static final String PASSWORD=PREFIX+"password";
    public static final String SPECIFICS=PREFIX+"specifics";
    public static final String CONNECTIONS=PREFIX+"connections";
    public static final String TABLE=PREFIX+"table.";

    /**
     * The position of a name is the type code passed to SQLParameter. The two null entries hold
     * positions that no column text can select, because equals with null is false.
     */
    protected static final String[] TYPE_NAMES={ null,null,"string","integer","short","byte","float","double","date","boolean" };

    protected final Map<String,String> settings;

    /**
     * Reads the settings from the parameters, the system properties and the settings file that either names.
     */
    public DatabaseMapping(Map<String,?> parameters) throws KAON2Exception {
        // A sorted map, so registerTables visits tables in string order of their keys:
        // database.table.10 comes before database.table.2.
        settings=new TreeMap<String,String>();
        Properties system=System.getProperties();
        // A settings file named by the parameters wins over one named by a system property.
        Object file=(parameters==null ? null : parameters.get(SETTINGS));
        if (file==null)
            file=system.getProperty(SETTINGS);
        // The file is copied first, then the system properties, then the parameters, so each later
        // source overrides the earlier ones key by key.
        if (file!=null)
            copy(readSettings(file.toString()),settings);
        copy(system,settings);
        if (parameters!=null)
            copy(parameters,settings);
    }

    /**
     * Reads a settings file.
     */
    public static Properties readSettings(String fileName) throws KAON2Exception {
        Properties properties=new Properties();
        try {
            InputStream input=new FileInputStream(fileName);
            try {
                properties.load(input);
            }
            finally {
                input.close();
            }
        }
        catch (IOException error) {
            throw new KAON2Exception("The database settings file "+fileName+" cannot be read.",error);
        }
        return properties;
    }

    /**
     * Only String keys starting with "database." and non-null values are taken. Values are
     * trimmed, so a table predicate never starts with blanks.
     */
    protected static void copy(Map<?,?> source,Map<String,String> target) {
        for (Map.Entry<?,?> entry : source.entrySet())
            if (entry.getKey() instanceof String && ((String)entry.getKey()).startsWith(PREFIX) && entry.getValue()!=null)
                target.put((String)entry.getKey(),entry.getValue().toString().trim());
    }

    public String get(String key) {
        return settings.get(key);
    }

    /**
     * @return whether the settings name a database
     */
    public boolean isConfigured() {
        // Only the URL decides; a mapping with tables but no URL counts as unconfigured.
        return settings.get(URL)!=null;
    }

    /**
     * When the parameters name a database, adds the resolver of the mapped predicates to the index as a source of
     * stored predicates. The resolver (with its pool of connections) is shared by all indexes with the same settings.
     *
     * @return the resolver, or <code>null</code> if no database is named
     */
    public static PredicateResolver install(OntologyIndex index,Map<String,?> parameters) throws KAON2Exception {
        DatabaseMapping mapping=new DatabaseMapping(parameters);
        if (!mapping.isConfigured())
            return null;
        PredicateResolver resolver=mapping.getSharedResolver();
        index.addSource(resolver);
        return resolver;
    }

    /** The resolvers created by {@link #getSharedResolver()}, by their settings. */
    protected static final Map<Map<String,String>,PredicateResolver> s_resolvers=new HashMap<Map<String,String>,PredicateResolver>();

    /**
     * @return the resolver for these settings, created on first use
     */
    public PredicateResolver getSharedResolver() throws KAON2Exception {
        // Resolvers are keyed by the entries of the settings, so two mappings with equal settings
        // share one resolver and one pool. Creation runs inside the lock, so concurrent callers
        // wait while the pool is built.
        synchronized (s_resolvers) {
            PredicateResolver resolver=s_resolvers.get(settings);
            if (resolver==null) {
                resolver=createResolver();
                // The key is a copy, so its hash cannot drift if this mapping's settings change
                // later.
                s_resolvers.put(new TreeMap<String,String>(settings),resolver);
            }
            return resolver;
        }
    }

    /**
     * Closes the connections of all shared resolvers and forgets them.
     */
    public static void closeSharedResolvers() {
        synchronized (s_resolvers) {
            // Each resolver is reset before the map is cleared. A later getSharedResolver then
            // builds a new resolver and pool.
            for (PredicateResolver resolver : s_resolvers.values())
                resolver.reset();
            s_resolvers.clear();
        }
    }

    public DatabaseSpecifics createSpecifics() throws KAON2Exception {
        String className=settings.get(SPECIFICS);
        if (className==null)
            return new PostgreSQLSpecifics();
        try {
            // The class needs a public no-argument constructor. A class that is not a
            // DatabaseSpecifics fails the cast and is reported the same way.
            return (DatabaseSpecifics)Class.forName(className).getConstructor().newInstance();
        }
        catch (ReflectiveOperationException|ClassCastException error) {
            throw new KAON2Exception("The database specifics "+className+" cannot be created.",error);
        }
    }

    /**
     * Loads the JDBC driver and creates the pool of connections to the database.
     */
    public ConnectionPool createConnectionPool() throws KAON2Exception {
        String url=settings.get(URL);
        if (url==null)
            throw new KAON2Exception("No database is named: "+URL+" is not set.");
        DatabaseSpecifics specifics=createSpecifics();
        try {
            // Loading the driver class lets it register with DriverManager before any connection
            // is opened.
            Class.forName(specifics.getDriverClassName());
        }
        catch (ClassNotFoundException error) {
            throw new KAON2Exception("The JDBC driver "+specifics.getDriverClassName()+" is not on the class path.",error);
        }
        int connections=4;
        if (settings.get(CONNECTIONS)!=null)
            connections=Integer.parseInt(settings.get(CONNECTIONS));
        return new ConnectionPool(specifics,url,settings.get(USER),settings.get(PASSWORD),connections);
    }

    /**
     * Creates a resolver over the database and registers the mapped tables.
     */
    public PredicateResolver createResolver() throws KAON2Exception {
        PredicateResolver resolver=new PredicateResolver(createConnectionPool(),new BuiltinRegistry());
        registerTables(resolver);
        return resolver;
    }

    /**
     * Registers the tables named by the settings with the resolver.
     */
    public void registerTables(PredicateResolver resolver) throws KAON2Exception {
        for (String key : settings.keySet())
            if (key.startsWith(TABLE) && key.endsWith(".predicate")) {
                // Only the word "predicate" is cut off, so the trailing dot stays.
                // database.table.7.predicate gives database.table.7., and appending columns gives
                // database.table.7.columns.
                String table=key.substring(0,key.length()-"predicate".length());
                // With limit 2, the first run of blanks separates the kind from the URI, and
                // everything after it is the URI. A value with no blank gives one element and is
                // rejected.
                String[] predicate=settings.get(key).split("\\s+",2);
                if (predicate.length!=2)
                    throw new KAON2Exception("The setting "+key+" must be a kind and a URI.");
                String columnList=settings.get(table+"columns");
                if (columnList==null)
                    throw new KAON2Exception("The setting "+table+"columns is missing.");
                List<SQLParameter> columns=new ArrayList<SQLParameter>();
                // The order of the columns is the order of the predicate's arguments, and their
                // count is its arity.
                for (String column : columnList.split(","))
                    columns.add(parseColumn(column.trim()));
                IndexSpecification source;
                // When both are set, sql takes precedence over table; the flag marks the text as a
                // query.
                if (settings.get(table+"sql")!=null)
                    source=new IndexSpecification(settings.get(table+"sql"),true);
                else if (settings.get(table+"table")!=null)
                    source=new IndexSpecification(settings.get(table+"table"));
                else
                    throw new KAON2Exception("The setting "+table+"table or "+table+"sql is missing.");
                resolver.registerTable(createPredicate(predicate[0],predicate[1],columns.size()),source,columns.toArray(new SQLParameter[columns.size()]));
            }
    }

    /**
     * Creates the predicate of a kind (class, objectProperty, dataProperty or predicate).
     */
    public static Predicate createPredicate(String kind,String uri,int arity) throws KAON2Exception {
        // A class needs exactly one column and a property exactly two. The kind predicate takes
        // any number, and every other combination is rejected.
        if ("class".equals(kind) && arity==1)
            return KAON2Manager.factory().owlClass(uri);
        if ("objectProperty".equals(kind) && arity==2)
            return KAON2Manager.factory().objectProperty(uri);
        if ("dataProperty".equals(kind) && arity==2)
            return KAON2Manager.factory().dataProperty(uri);
        if ("predicate".equals(kind))
            return KAON2Manager.factory().predicateSymbol(uri,arity);
        throw new KAON2Exception("A predicate of the kind "+kind+" cannot have "+arity+" arguments.");
    }

    /**
     * Parses a column: NAME:TYPE, or NAME:TYPE:URIPREFIX for a column of individuals.
     */
    public static SQLParameter parseColumn(String specification) throws KAON2Exception {
        // Limit 3 leaves any further colons in the prefix: id:string:p:q gives name id, type
        // string and prefix p:q.
        String[] parts=specification.split(":",3);
        if (parts.length<2)
            throw new KAON2Exception("The column "+specification+" must be NAME:TYPE or NAME:TYPE:URIPREFIX.");
        int type=-1;
        // The names are distinct, so at most one position matches.
        for (int index=0;index<TYPE_NAMES.length;index++)
            if (parts[1].equals(TYPE_NAMES[index]))
                type=index;
        if (type==-1)
            throw new KAON2Exception("Unknown column type "+parts[1]+".");
        if (parts.length==2)
            return new SQLParameter(parts[0],type);
        // Only string or integer columns can carry individuals.
        if (type!=SQLExpression.TYPE_STRING && type!=SQLExpression.TYPE_INTEGER)
            throw new KAON2Exception("A column of individuals must be a string or an integer column: "+specification);
        return new IndividualColumnMapping(parts[0],type,parts[2]);
    }
}
