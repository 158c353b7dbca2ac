/*
 * Loads ontologies written inline in a URI. For a location whose scheme equals the scheme
 * constant, the text after the scheme is parsed by the loading task and the result is wrapped in a
 * data store. The static initializer builds the string constants, creates the single instance and
 * registers it with OntologyConnection. It also maps one ontology URI to a resource located next
 * to this class. The loader never creates new ontologies, and resolveUri turns a matching URI into
 * its inline text.
 */
package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

public class SchemeResolver implements OntologyLoader {
    /**
     * Compared with String.equals, so the scheme match is case-sensitive.
     */
    public static final String scheme;
    public static final OntologyLoader INSTANCE;
    private static String[] strings;

    static {
        // The constants are set before INSTANCE is created and registered, so accepts and load
        // already see them once the loader can be reached.
        String[] decoded = new String[2];
        scheme = decode(prepare(""));
        decoded[0] = decode(prepare(""));
        decoded[1] = decode(prepare(""));
        strings = decoded;
        INSTANCE = new SchemeResolver();
        OntologyConnection.registerLoader(INSTANCE);
        // getResource resolves a relative name against this class's package on the class path, and
        // the resulting URL string becomes the location mapped to the ontology URI.
        OntologyConnection.mapOntologyUri(decode(prepare("")), INSTANCE.getClass().getResource(decode(prepare(""))).toString());
    }

    protected SchemeResolver() {
        // singleton class
    }

    public boolean accepts(String ontologyURI, URI location, Map<String,Object> options) throws KAON2Exception {
        return scheme.equals(location.getScheme());
    }

    public DataStore load(String ontologyURI, URI location, OntologyLoadingTask task) throws KAON2Exception, InterruptedException {
        Namespaces namespaces = new Namespaces();
        // Each load gets a fresh Namespaces that binds the scheme name, as a prefix, to
        // strings[0].
        namespaces.registerPrefix(scheme, strings[0]);
        // For a URI of the form scheme:body, getSchemeSpecificPart returns body with percent
        // escapes decoded, and that text is parsed as the ontology.
        String definition = location.getSchemeSpecificPart();
        task.parse(definition);
        return new ParsedDataStore(task.getResult(), ontologyURI, namespaces);
    }

    /**
     * Always false, and create always throws, so this loader never makes new ontologies.
     */
    public boolean canCreate(String ontologyURI, URI location, Map<String,Object> options) throws KAON2Exception {
        return false;
    }

    public DataStore create(String ontologyURI, URI location, Map<String,Object> options) throws KAON2Exception {
        throw new KAON2Exception(strings[1]);
    }

    /**
     * Returns null for every location.
     */
    public Term loadModule(URI location, Proxy proxy) {
        return null;
    }

    /**
     * Uses the same test as accepts, but returns the inline text, or null, instead of a boolean.
     */
    public String resolveUri(URI location, Proxy proxy) {
        if (scheme.equals(location.getScheme())) {
            return location.getSchemeSpecificPart();
        }
        return null;
    }

    /**
     *  First stage of decoding an obfuscated string constant.
     */
    private static char[] prepare(String s) {
        // Changes only a one-character array, whose single char is XORed with a fixed value.
        // Arrays of any other length, empty ones included, come back untouched. The do-while body
        // runs once, because a length of one makes its condition false.
        char[] chars = s.toCharArray();
        char[] current = chars;
        int length;
        char[] result;
        do {
            length = current.length;
            result = chars;
            if (length != 1) {
                return result;
            }
            chars = result;
            current = result;
        } while (length == 0);
        result = chars;
        current[0] ^= 0x56;
        return result;
    }

    /**
     *  Second stage of decoding an obfuscated string constant.
     */
    private static String decode(char[] chars) {
        // Every character is XORed in place with one of five fixed keys, chosen by its position
        // modulo 5. The array then becomes an interned String, and an empty array returns at once.
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length == 1) {
            done = 0;
        } else {
            done = 1;
        }
        // done = 1 means check whether all characters are finished; done = 0 means transform the
        // character at index. For a non-empty array, the inner loop breaks after one character.
        while (true) {
            if (done != 0) {
                if (end <= index) {
                    return new String(buffer).intern();
                }
                done = 0;
                continue;
            }
            char[] target = buffer;
            int position = index;
            while (true) {
                char c = target[position];
                int key;
                switch (index % 5) {
                    case 0:
                        key = 12;
                        break;
                    case 1:
                        key = 76;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 72;
                        break;
                    default:
                        key = 86;
                        break;
                }
                target[position] = (char) (c ^ key);
                index++;
                if (end != 0) {
                    done = 1;
                    break;
                }
                target = buffer;
                position = end;
            }
        }
    }

}
