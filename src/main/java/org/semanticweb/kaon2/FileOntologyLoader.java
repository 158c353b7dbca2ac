package org.semanticweb.kaon2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

/**
 * The loader of ontologies kept in files: a physical URI that names a file (<code>new File(URI)</code> accepts it).
 * It reads a file with the format handler of the {@link OntologyFormatRegistry} that recognizes the file, into an
 * {@link AxiomAccessors} that preserves the formatting of the file; {@link DataStore#save()} writes the ontology back
 * through the handler of the format it was read in. It creates an ontology for any such URI whose file does not
 * exist yet, in the default format; the file is written by the first save.
 */
public class FileOntologyLoader implements OntologyLoader {
    public static final OntologyLoader INSTANCE;

    static {
        // The loader is registered only once this class is initialized.
        INSTANCE=new FileOntologyLoader();
        // INSTANCE is assigned first, so the registry never receives null.
        OntologyConnection.registerLoader(INSTANCE);
    }

    protected FileOntologyLoader() {
    }

    /**
     * @return  the file that the URI names, or null if it names none
     */
    protected static File toFile(URI physicalURI) {
        try {
            // new File(URI) accepts only absolute file URIs without authority, query or fragment.
            // An http URI, for example, gives null.
            return new File(physicalURI);
        }
        catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * @return  the handler that recognizes the file, or null if it is no file or no handler recognizes it
     */
    protected static OntologyFormatHandler findHandler(URI physicalURI) throws KAON2Exception {
        File file=toFile(physicalURI);
        // A directory or a missing file gives null, so accepts is false and load throws.
        if (file==null || !file.isFile())
            return null;
        return OntologyFormatRegistry.findHandler(file,physicalURI.toString());
    }

    protected static OntologyInfo getOntologyInfo(URI physicalURI) throws KAON2Exception {
        OntologyFormatHandler handler=findHandler(physicalURI);
        if (handler==null)
            return null;
        try {
            // An invalid format counts as unreadable rather than as an error, so resolveUri then
            // returns null.
            return OntologyFormatRegistry.getOntologyInfo(handler,toFile(physicalURI),physicalURI.toString());
        }
        catch (InvalidFormatException e) {
            return null;
        }
    }

    public boolean accepts(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        // This accepts only existing files. canCreate needs a path that does not exist, so the two
        // never both hold.
        return findHandler(physicalURI)!=null;
    }

    public DataStore load(String ontologyURI,URI physicalURI,OntologyLoadingTask loadingTask) throws KAON2Exception,InterruptedException {
        // The handler is looked up again here, so a file that changed after accepts fails with an
        // exception.
        OntologyFormatHandler handler=findHandler(physicalURI);
        if (handler==null)
            throw new KAON2Exception(physicalURI.toString());
        StoreBuilder builder=new StoreBuilder(ontologyURI,physicalURI.toString(),handler.getFormatName());
        try {
            // The finally block closes the stream even when parsing throws.
            InputStream input=new BufferedInputStream(new FileInputStream(toFile(physicalURI)));
            try {
                handler.parseOntology(loadingTask.getInterruptFlag(),input,physicalURI.toString(),loadingTask.getConnection().getOntologyResolver(),builder,loadingTask.getProgressListener());
            }
            finally {
                input.close();
            }
        }
        catch (InvalidFormatException e) {
            throw new KAON2Exception(physicalURI.toString(),e);
        }
        catch (IOException e) {
            throw new KAON2Exception(physicalURI.toString(),e);
        }
        // This throws if the handler never called importStarted.
        return builder.getDataStore();
    }

    public boolean canCreate(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        File file=toFile(physicalURI);
        // An existing directory is refused as well.
        return file!=null && !file.exists();
    }

    public DataStore create(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        if (!canCreate(ontologyURI,physicalURI,parameters))
            throw new KAON2Exception(physicalURI.toString());
        // The file is not written here; the first save writes it.
        return new AxiomAccessors(ontologyURI,physicalURI.toString(),OntologyFormatRegistry.getDefaultHandler().getFormatName(),new Namespaces(),true,true);
    }

    /**
     * @return  the ontology URI that the file declares, its physical URI if it declares none, or null if this loader
     *          cannot read it
     */
    public String resolveUri(URI physicalURI,Proxy proxy) throws KAON2Exception {
        OntologyInfo info=getOntologyInfo(physicalURI);
        if (info==null)
            return null;
        // A file that declares no ontology URI is known by its physical URI.
        return info.m_ontologyURI==null ? physicalURI.toString() : info.m_ontologyURI;
    }

    public Term loadModule(URI physicalURI,Proxy proxy) throws KAON2Exception {
        OntologyInfo info=getOntologyInfo(physicalURI);
        return info==null ? null : info.m_module;
    }

    /**
     * Builds the data store of a file from what the format handler reads. Axioms are added in batches, and then
     * the formatting gets the text each was read from; whitespace is appended to the formatting after the axioms
     * read before it, so the formatting keeps the source order.
     */
    protected static class StoreBuilder implements ImportListener {
        protected final String m_requestedURI;
        protected final String m_physicalURI;
        protected final String m_formatName;
        protected final List<OntologyChangeEvent> m_pendingChanges;
        /**
         * Texts are kept in reading order. A second text for the same axiom replaces the first but
         * keeps its place.
         */
        protected final Map<Axiom,String> m_pendingTexts;
        protected AxiomAccessors m_dataStore;

        public StoreBuilder(String requestedURI,String physicalURI,String formatName) {
            m_requestedURI=requestedURI;
            m_physicalURI=physicalURI;
            m_formatName=formatName;
            m_pendingChanges=new ArrayList<OntologyChangeEvent>();
            m_pendingTexts=new LinkedHashMap<Axiom,String>();
        }

        public DataStore getDataStore() throws KAON2Exception {
            if (m_dataStore==null)
                throw new KAON2Exception(m_physicalURI);
            return m_dataStore;
        }

        protected AxiomAccessors dataStore() throws KAON2Exception {
            // Every event before importStarted fails here.
            if (m_dataStore==null)
                throw new KAON2Exception(m_physicalURI);
            return m_dataStore;
        }

        /**
         * Creates the data store under the ontology URI that the file declares, or the requested URI if it declares
         * none.
         */
        public void importStarted(String ontologyURI,Term module,String physicalURI) throws KAON2Exception {
            // A second importStarted fails, because one builder makes exactly one store.
            if (m_dataStore!=null)
                throw new KAON2Exception(m_physicalURI);
            m_dataStore=new AxiomAccessors(ontologyURI==null ? m_requestedURI : ontologyURI,m_physicalURI,m_formatName,new Namespaces(),true,true);
            if (module!=null)
                m_dataStore.setModuleTerm(module);
        }

        public void importEnded() throws KAON2Exception {
            // Without this flush, axioms read after the last whitespace would never be added.
            flush();
        }

        public void namespaceMappingRead(String prefix,String uri) throws KAON2Exception {
            dataStore().getFormatting().registerNamespacePrefix(prefix,uri);
        }

        public void ontologyAnnotationRead(Annotation annotation) throws KAON2Exception {
            dataStore().addAnnotation(annotation);
        }

        public void ontologyImportRead(String ontologyURI) throws KAON2Exception {
            dataStore().addStringValue(ontologyURI);
        }

        public void axiomRead(Axiom axiom,String physicalURI) throws KAON2Exception {
            // This call only makes the event fail when no import has started. The axiom is queued,
            // not yet added.
            dataStore();
            m_pendingChanges.add(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD));
        }

        /**
         * Keeps the text that the axiom was read from; the formatting gets it once the axiom is added.
         */
        public void axiomTextRead(Axiom axiom,String text) {
            // The text stays here until the next flush.
            m_pendingTexts.put(axiom,text);
        }

        public void whitespaceRead(String whitespace) throws KAON2Exception {
            // Without this flush, queued axioms would be added after this whitespace.
            flush();
            dataStore().getFormatting().addWhitespaceBefore(null,whitespace);
        }

        protected void flush() throws KAON2Exception {
            if (!m_pendingChanges.isEmpty()) {
                // A copy is passed because the list is cleared right after.
                dataStore().applyChanges(new ArrayList<OntologyChangeEvent>(m_pendingChanges));
                m_pendingChanges.clear();
            }
            // Texts are set only after the changes are applied, so the formatting already holds
            // their axioms.
            for (Map.Entry<Axiom,String> text : m_pendingTexts.entrySet())
                dataStore().getFormatting().setAxiomText(text.getKey(),text.getValue());
            m_pendingTexts.clear();
        }
    }

}
