package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

/**
 * The format of a file of axioms in the text syntax: the syntax the objects print with
 * <code>toString(StringBuffer, Namespaces)</code> and the factory reads back with <code>axiom(String, Namespaces)</code>.
 * <p>
 * A file starts with a header, one bracketed group of five groups of quoted strings, in this order: the ontology URI
 * (none or one), the text of the module term (none or one), the namespace prefixes (pairs of prefix and namespace),
 * the URIs of the imported ontologies, the texts of the ontology-level annotations. A line break ends the header.
 * After it come the axioms, each one bracketed group, and the whitespace between them, which is reported to the
 * listener so that the formatting can be preserved. The header has no keywords: its parts are told apart by their
 * position.
 * <p>
 * On export the axioms whose formatting is preserved are written in their source order with their whitespace (an
 * axiom without a kept text is printed); then every other axiom of the ontology is printed on a line of its own.
 * The header declares the ontology's prefixes and one for each other namespace that the axioms use
 * ({@link OntologyExporter}). The axioms of a data store are read from its own tables ({@link StoreAxiomSource}).
 * <p>
 * The text of each axiom read is handed to the {@link FileOntologyLoader}, which keeps it in the formatting.
 * <p>
 * The format name and the file extension are hidden strings (blank).
 */
public class TextFormatHandler implements OntologyFormatHandler {
    /** The name of the format; a hidden string (blank). */
    protected static final String FORMAT_NAME="";
    /** The extension of the files of the format; a hidden string (blank). */
    protected static final String FILE_EXTENSION="";

    /**
     * Positions of the header groups in file order; reordering them breaks reading of files
     * already written. HEADER_SECTIONS is how many groups readHeader requires.
     */
    protected static final int HEADER_ONTOLOGY_URI=0;
    protected static final int HEADER_MODULE=1;
    protected static final int HEADER_PREFIXES=2;
    protected static final int HEADER_IMPORTS=3;
    protected static final int HEADER_ANNOTATIONS=4;
    protected static final int HEADER_SECTIONS=5;

    public String getFormatName() {
        return FORMAT_NAME;
    }

    public String getFileExtension() {
        return FILE_EXTENSION;
    }

    public void exportOntology(OperationInterrupt interrupt,Writer out,String ontologyURI,String physicalURI,Term module,Set<Annotation> annotations,Set<String> imports,OntologyContents contents) throws KAON2Exception,IOException,InterruptedException {
        OntologyFormatting formatting=contents.getOntologyFormatting();
        // A fresh copy, so the prefixes added for the axioms do not change the formatting's own
        // namespaces.
        Namespaces namespaces=new Namespaces();
        for (Map.Entry<String,String> prefix : formatting.getNamespaces().getPrefixes().entrySet())
            namespaces.registerPrefix(prefix.getKey(),prefix.getValue());
        Set<Axiom> axioms=(contents instanceof StoreAxiomSource ? ((StoreAxiomSource)contents).getAllAxioms() : contents.createAxiomRequest().get());
        // Must run before the header is written, since the header lists every prefix the axioms
        // are printed with.
        new OntologyExporter(namespaces).declarePrefixes(axioms);
        out.write(headerText(ontologyURI,module,namespaces,imports,annotations));
        out.write('\n');
        Set<Axiom> written=new HashSet<Axiom>();
        boolean afterAxiom=false;
        FormattingElementCursor cursor=formatting.createPreservedAxiomsCursor();
        try {
            // Moves onto the first element before the loop tests afterLast.
            cursor.next();
            while (!cursor.afterLast()) {
                checkInterrupt(interrupt);
                Axiom axiom=cursor.getCurrentAxiom();
                String text=cursor.getCurrentText();
                if (axiom!=null) {
                    // An element with an axiom right after another such element gets a line break
                    // first.
                    if (afterAxiom)
                        out.write('\n');
                    written.add(axiom);
                }
                if (text!=null)
                    out.write(text);
                afterAxiom=(axiom!=null);
                cursor.next();
            }
        }
        finally {
            // Closed even when an interrupt or a write error leaves the loop.
            cursor.close();
        }
        // Remaining axioms follow the set's iteration order, each ending with a line break, so
        // only the first can need a leading break.
        for (Axiom axiom : axioms) {
            checkInterrupt(interrupt);
            if (!written.contains(axiom)) {
                if (afterAxiom)
                    out.write('\n');
                StringBuffer buffer=new StringBuffer();
                axiom.toString(buffer,namespaces);
                out.write(buffer.toString());
                out.write('\n');
                afterAxiom=false;
            }
        }
        // Flushed but not closed; the writer stays with the caller.
        out.flush();
    }

    public void parseOntology(OperationInterrupt interrupt,InputStream in,String physicalURI,OntologyResolver resolver,ImportListener listener,ProgressListener progressListener) throws InvalidFormatException,KAON2Exception,IOException,InterruptedException {
        // Decoded with the platform default charset, so the same bytes can read differently on
        // another platform.
        parseOntology(interrupt,new InputStreamReader(in,Charset.defaultCharset()),physicalURI,resolver,listener,progressListener);
    }

    /**
     * Reads the file. The imported ontologies are not read here: the listener hears their URIs, and whoever loads
     * the ontology loads them with the resolver.
     */
    public void parseOntology(OperationInterrupt interrupt,Reader in,String physicalURI,OntologyResolver resolver,ImportListener listener,ProgressListener progressListener) throws InvalidFormatException,KAON2Exception,IOException,InterruptedException {
        SourceScanner scanner=new SourceScanner(in);
        // The whole header is read and checked before the listener hears anything, so a malformed
        // header fails before importStarted.
        List<List<String>> header=readHeader(scanner);
        Namespaces namespaces=new Namespaces();
        List<String> prefixes=header.get(HEADER_PREFIXES);
        // readHeader guarantees an even count, so index+1 is always in range.
        for (int index=0;index<prefixes.size();index+=2)
            namespaces.registerPrefix(prefixes.get(index),prefixes.get(index+1));
        if (progressListener!=null)
            progressListener.phaseStarted(physicalURI);
        // getModule parses with the header's prefixes, so they must be registered above first.
        listener.importStarted(getOntologyURI(header),getModule(header,namespaces),physicalURI);
        for (int index=0;index<prefixes.size();index+=2)
            listener.namespaceMappingRead(prefixes.get(index),prefixes.get(index+1));
        for (String importedURI : header.get(HEADER_IMPORTS))
            listener.ontologyImportRead(importedURI);
        for (String annotation : header.get(HEADER_ANNOTATIONS))
            listener.ontologyAnnotationRead(parseAnnotation(annotation,namespaces));
        // the line break that ends the header
        if (scanner.peek()=='\r')
            scanner.read();
        // Accepts both CRLF and LF; only this one break is consumed, and further whitespace is
        // reported as usual.
        if (scanner.peek()=='\n')
            scanner.read();
        int axiomCount=0;
        while (true) {
            checkInterrupt(interrupt);
            // Whitespace between axioms is reported so the formatting can be kept; whitespace
            // before the header is not, as readHeader drops it.
            String whitespace=scanner.readWhitespace();
            if (whitespace.length()>0)
                listener.whitespaceRead(whitespace);
            int next=scanner.peek();
            if (next==-1)
                break;
            if (next!='[')
                throw new KAON2Exception(physicalURI+':'+scanner.getPosition());
            String text=scanner.readGroup();
            Axiom axiom=KAON2Manager.factory().axiom(text,namespaces);
            listener.axiomRead(axiom,physicalURI);
            // Only a StoreBuilder listener receives the source text of each axiom.
            if (listener instanceof FileOntologyLoader.StoreBuilder)
                ((FileOntologyLoader.StoreBuilder)listener).axiomTextRead(axiom,text);
            axiomCount++;
            if (progressListener!=null)
                progressListener.workUnitCompleted(axiomCount,0);
        }
        // Reached only at end of input; an exception skips importEnded and phaseCompleted.
        listener.importEnded();
        if (progressListener!=null)
            progressListener.phaseCompleted(physicalURI);
    }

    public OntologyInfo getOntologyInfo(InputStream in,String physicalURI) throws InvalidFormatException,KAON2Exception {
        return getOntologyInfo(new InputStreamReader(in,Charset.defaultCharset()),physicalURI);
    }

    /**
     * Reads the header only.
     */
    public OntologyInfo getOntologyInfo(Reader in,String physicalURI) throws InvalidFormatException,KAON2Exception {
        try {
            List<List<String>> header=readHeader(new SourceScanner(in));
            Namespaces namespaces=new Namespaces();
            List<String> prefixes=header.get(HEADER_PREFIXES);
            for (int index=0;index<prefixes.size();index+=2)
                namespaces.registerPrefix(prefixes.get(index),prefixes.get(index+1));
            // Only the header is read; the reader is not closed here.
            return new OntologyInfo(getOntologyURI(header),getModule(header,namespaces),FORMAT_NAME);
        }
        catch (IOException e) {
            throw new KAON2Exception(physicalURI,e);
        }
    }

    protected static void checkInterrupt(OperationInterrupt interrupt) throws InterruptedException {
        if (interrupt!=null && interrupt.isInterrupted())
            throw new InterruptedException();
    }

    /**
     * @return  the header of the ontology, without the line break that ends it
     */
    protected static String headerText(String ontologyURI,Term module,Namespaces namespaces,Set<String> imports,Set<Annotation> annotations) {
        // For an ontology URI u and nothing else this gives [[q] [] [] [] []], q being u as
        // appendQuoted writes it.
        StringBuffer buffer=new StringBuffer();
        buffer.append('[');
        buffer.append('[');
        if (ontologyURI!=null)
            ConstantParser.appendQuoted(ontologyURI,buffer);
        buffer.append("] [");
        // The module and annotations are printed in the text syntax and then quoted, so on read
        // they are parsed a second time.
        if (module!=null) {
            StringBuffer moduleText=new StringBuffer();
            module.toString(moduleText,namespaces);
            ConstantParser.appendQuoted(moduleText.toString(),buffer);
        }
        buffer.append("] [");
        boolean first=true;
        // Prefixes are written as flat pairs, prefix then namespace; readHeader rejects an odd
        // count.
        for (Map.Entry<String,String> prefix : namespaces.getPrefixes().entrySet()) {
            if (!first)
                buffer.append(' ');
            first=false;
            ConstantParser.appendQuoted(prefix.getKey(),buffer);
            buffer.append(' ');
            ConstantParser.appendQuoted(prefix.getValue(),buffer);
        }
        buffer.append("] [");
        first=true;
        for (String importedURI : imports) {
            if (!first)
                buffer.append(' ');
            first=false;
            ConstantParser.appendQuoted(importedURI,buffer);
        }
        buffer.append("] [");
        first=true;
        for (Annotation annotation : annotations) {
            if (!first)
                buffer.append(' ');
            first=false;
            StringBuffer annotationText=new StringBuffer();
            annotation.toString(annotationText,namespaces);
            ConstantParser.appendQuoted(annotationText.toString(),buffer);
        }
        buffer.append(']');
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * Reads the header that starts the source: leading whitespace, then a group of five groups of quoted strings.
     *
     * @throws InvalidFormatException   if the source does not start with such a header
     */
    protected static List<List<String>> readHeader(SourceScanner scanner) throws InvalidFormatException,IOException {
        scanner.readWhitespace();
        if (scanner.peek()!='[')
            throw new InvalidFormatException();
        String text;
        try {
            text=scanner.readGroup();
        }
        catch (KAON2Exception e) {
            // End of input inside the group is reported as an unknown format, like any other bad
            // header.
            throw new InvalidFormatException();
        }
        // The group text includes its outer brackets, so the first token is the outer '['.
        StreamTokenizer tokenizer=AxiomParser.createTokenizer(new StringReader(text));
        List<List<String>> sections=new ArrayList<List<String>>();
        tokenizer.nextToken();
        if (tokenizer.ttype!='[')
            throw new InvalidFormatException();
        for (int section=0;section<HEADER_SECTIONS;section++) {
            tokenizer.nextToken();
            if (tokenizer.ttype!='[')
                throw new InvalidFormatException();
            List<String> strings=new ArrayList<String>();
            tokenizer.nextToken();
            // Only quoted strings may appear in a section; any other token ends the run and fails
            // the ']' check.
            while (tokenizer.ttype=='"') {
                strings.add(tokenizer.sval);
                tokenizer.nextToken();
            }
            if (tokenizer.ttype!=']')
                throw new InvalidFormatException();
            sections.add(strings);
        }
        // A sixth group, or any other token after the fifth, fails here.
        tokenizer.nextToken();
        if (tokenizer.ttype!=']')
            throw new InvalidFormatException();
        tokenizer.nextToken();
        if (tokenizer.ttype!=StreamTokenizer.TT_EOF)
            throw new InvalidFormatException();
        // At most one URI and one module, and prefixes must pair up; imports and annotations may
        // be any number.
        if (sections.get(HEADER_ONTOLOGY_URI).size()>1 || sections.get(HEADER_MODULE).size()>1 || sections.get(HEADER_PREFIXES).size()%2!=0)
            throw new InvalidFormatException();
        return sections;
    }

    protected static String getOntologyURI(List<List<String>> header) {
        List<String> section=header.get(HEADER_ONTOLOGY_URI);
        return section.isEmpty() ? null : section.get(0);
    }

    protected static Term getModule(List<List<String>> header,Namespaces namespaces) throws KAON2Exception {
        List<String> section=header.get(HEADER_MODULE);
        return section.isEmpty() ? null : KAON2Manager.factory().groundTerm(section.get(0),namespaces);
    }

    /**
     * Reads an annotation as it prints: <tt>[property value]</tt>, the value an individual or another constant.
     */
    protected static Annotation parseAnnotation(String text,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=AxiomParser.createTokenizer(new StringReader(text));
        // Accepts exactly [property value] and then the end of the text; anything else throws.
        DescriptionBase.nextToken(tokenizer);
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        AnnotationProperty property=AnnotationPropertyImpl.parse(tokenizer,namespaces);
        Object value=ConstantParser.parseConstant(tokenizer,namespaces);
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.nextToken(tokenizer);
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_EOF);
        // An individual value gives an individual annotation; any other constant is wrapped by the
        // factory.
        if (value instanceof Individual)
            return KAON2Manager.factory().annotationByIndividual(property,(Individual)value);
        return KAON2Manager.factory().annotationByConstant(property,KAON2Manager.factory().constant(value));
    }

    /**
     * Reads a source in the units of the format: runs of whitespace and bracketed groups. It follows the tokenizer of
     * the text syntax: characters up to the space are whitespace, a double quote opens a string in which a backslash
     * escapes the next character, and brackets outside strings nest.
     */
    protected static class SourceScanner {
        protected final Reader m_reader;
        /** The next character, -1 at the end, -2 if not read yet. */
        protected int m_next;
        /**
         * Characters consumed so far; reading at end of input does not advance it.
         */
        protected long m_position;

        public SourceScanner(Reader reader) {
            m_reader=reader;
            m_next=-2;
        }

        public int peek() throws IOException {
            // Repeated peeks read the reader once; -2 is used because -1 already means end of
            // input.
            if (m_next==-2)
                m_next=m_reader.read();
            return m_next;
        }

        public int read() throws IOException {
            int result=peek();
            if (result!=-1) {
                m_next=-2;
                m_position++;
            }
            return result;
        }

        public long getPosition() {
            return m_position;
        }

        public String readWhitespace() throws IOException {
            StringBuilder result=new StringBuilder();
            // Every character up to and including ' ' counts, control characters too.
            while (peek()!=-1 && peek()<=' ')
                result.append((char)read());
            return result.toString();
        }

        /**
         * Reads the group that starts at the next character, which is '['.
         *
         * @throws KAON2Exception   if the source ends inside the group
         */
        public String readGroup() throws IOException,KAON2Exception {
            // The next character must be '['; otherwise the loop ends after one character.
            StringBuilder result=new StringBuilder();
            int depth=0;
            boolean inString=false;
            do {
                int c=read();
                if (c==-1)
                    throw new KAON2Exception(String.valueOf(m_position));
                result.append((char)c);
                if (inString) {
                    // The escaped character is appended unexamined, so a backslashed quote or
                    // bracket neither ends the string nor changes depth.
                    if (c=='\\') {
                        int escaped=read();
                        if (escaped==-1)
                            throw new KAON2Exception(String.valueOf(m_position));
                        result.append((char)escaped);
                    }
                    else if (c=='"')
                        inString=false;
                }
                else if (c=='"')
                    inString=true;
                else if (c=='[')
                    depth++;
                else if (c==']')
                    depth--;
            } while (depth>0);
            return result.toString();
        }
    }

}
