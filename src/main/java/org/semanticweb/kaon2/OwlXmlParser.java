package org.semanticweb.kaon2;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler.OperationInterrupt;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX handler of the OWL/XML format (attribute style: entities are named by attributes). It keeps a stack of
 * {@link ElementHandler}s, one for each open element, and passes each SAX event to the handler on top. The root
 * element is the ontology, its children are imports and axioms (subclass, equivalent and disjoint classes, class
 * members, data property members), and the description elements nest: class, intersection, union, complement, some
 * and all values from, has value.
 * <p>
 * The namespace of the format and the names of its elements and attributes are hidden strings (blank), so no element
 * of a document is recognized: the root of every document goes to the {@link XmlErrorHandler}, which finds no error
 * element either and reports that the document is not in this format.
 */
public class OwlXmlParser extends DefaultHandler {
    /** The namespace of the elements of the format; a hidden string (blank). */
    protected static final String NAMESPACE="";

    /**
     * These are indices into ELEMENTS and must stay 0 to 16 in the same order as that array.
     */
    protected static final int ONTOLOGY=0;
    protected static final int IMPORTS=1;
    protected static final int SUB_CLASS_OF=2;
    protected static final int EQUIVALENT_CLASSES=3;
    protected static final int DISJOINT_CLASSES=4;
    protected static final int CLASS_MEMBER=5;
    protected static final int DATA_PROPERTY_MEMBER=6;
    protected static final int OWL_CLASS=7;
    protected static final int OBJECT_INTERSECTION_OF=8;
    protected static final int OBJECT_UNION_OF=9;
    protected static final int OBJECT_COMPLEMENT_OF=10;
    protected static final int OBJECT_SOME_VALUES_FROM=11;
    protected static final int OBJECT_ALL_VALUES_FROM=12;
    protected static final int OBJECT_HAS_VALUE=13;
    protected static final int INDIVIDUAL=14;
    protected static final int DATA_PROPERTY=15;
    protected static final int CONSTANT=16;

    /** The local names of the elements above, by index; hidden strings (blank). */
    protected static final String[] ELEMENTS=new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * These are indices into ATTRIBUTES, in the same order.
     */
    protected static final int URI_ATTRIBUTE=0;
    protected static final int PROPERTY_ATTRIBUTE=1;

    /** The local names of the attributes above, by index; hidden strings (blank). */
    protected static final String[] ATTRIBUTES=new String[] { "", "" };

    /** The handlers of the open elements. */
    final Stack<ElementHandler> handlerStack;
    protected final OperationInterrupt m_interrupt;
    protected final String m_physicalURI;
    protected final ImportListener m_listener;
    protected final Namespaces m_namespaces;
    /**
     * This holds the text since the last element start or finish. For <a>x<b/>y</a>, the text at
     * the end of a is "y".
     */
    protected final StringBuilder m_text;
    /**
     * A one-element array, so the XmlErrorHandler that is given it shares the same cell that
     * elementSeen() reads.
     */
    protected final boolean[] m_elementSeen;
    /** The ontology URI of the root element, once it is read. */
    protected String m_ontologyURI;
    /** Whether the listener has heard the start of the ontology. */
    protected boolean m_started;

    /**
     * @param interrupt     the flag that stops the parsing
     * @param physicalURI   the physical URI of the document
     * @param listener      the listener that hears what is read; with null only the root element is read, and the
     *                      parsing stops there with an {@link InfoRead}
     */
    public OwlXmlParser(OperationInterrupt interrupt,String physicalURI,ImportListener listener) {
        handlerStack=new Stack<ElementHandler>();
        m_interrupt=interrupt;
        m_physicalURI=physicalURI;
        m_listener=listener;
        m_namespaces=new Namespaces();
        m_text=new StringBuilder();
        m_elementSeen=new boolean[1];
        // The document handler stays at the bottom of the stack and receives the start of the root
        // element.
        handlerStack.push(new DocumentHandler(this));
    }

    public String getOntologyURI() {
        return m_ontologyURI;
    }

    public boolean elementSeen() {
        return m_elementSeen[0];
    }

    // SAX events

    @Override
    public void startPrefixMapping(String prefix,String uri) throws SAXException {
        // Prefixes are always registered so attribute values can be expanded. The listener hears
        // them only once the ontology has started; earlier ones are replayed by DocumentHandler.
        // m_started is never set when the listener is null.
        m_namespaces.registerPrefix(prefix,uri);
        if (m_started)
            try {
                m_listener.namespaceMappingRead(prefix,uri);
            }
            catch (KAON2Exception e) {
                throw new SAXException(e);
            }
    }

    @Override
    public void startElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
        // Interruption is checked once for each element start.
        checkInterrupted();
        m_text.setLength(0);
        handlerStack.peek().handleStartElement(namespace,localName,qName,attributes);
    }

    @Override
    public void endElement(String namespace,String localName,String qName) throws SAXException {
        // The handler on top is the one of the element that is ending.
        handlerStack.peek().handleEndElement();
    }

    @Override
    public void characters(char[] characters,int start,int length) {
        // SAX may deliver one text node in several chunks, so they are appended.
        m_text.append(characters,start,length);
    }

    // services for the element handlers

    protected void checkInterrupted() throws SAXException {
        // Other interrupts become a SAXException whose cause is an InterruptedException;
        // OwlXmlFormatHandler.parse unwraps it again.
        if (m_interrupt instanceof InterruptFlag)
            ((InterruptFlag)m_interrupt).throwIfInterruptedSax();
        else if (m_interrupt!=null && m_interrupt.isInterrupted()) {
            SAXException exception=new SAXException();
            exception.initCause(new InterruptedException());
            throw exception;
        }
    }

    /**
     * @return  true if the element is the element of the given kind
     */
    public boolean isElement(String namespace,String localName,int kind) {
        // A kind outside 0 to 16 throws ArrayIndexOutOfBoundsException.
        return NAMESPACE.equals(namespace) && ELEMENTS[kind].equals(localName);
    }

    /**
     * @return  the value of the attribute with its namespace prefix expanded, or null if the element has no such
     *          attribute
     */
    public String getAttributeValue(Attributes attributes,String namespace,String localName) throws SAXException {
        String value=attributes.getValue(namespace,localName);
        // Unprefixed attributes have no namespace in namespace-aware SAX, so the unqualified name
        // is tried as well.
        if (value==null && namespace.length()!=0)
            value=attributes.getValue("",localName);
        // The value is expanded only with the prefixes registered so far.
        return value==null ? null : m_namespaces.expandString(value);
    }

    /**
     * @return  the value of the attribute of the format with the given index
     * @throws XMLParseException    if the element has no such attribute
     */
    public String requireAttribute(Attributes attributes,int attribute) throws SAXException {
        String value=getAttributeValue(attributes,NAMESPACE,ATTRIBUTES[attribute]);
        if (value==null)
            throw new XMLParseException(ATTRIBUTES[attribute]);
        return value;
    }

    /**
     * @return  the text read since the start of the innermost element
     */
    public String getText() {
        return m_text.toString();
    }

    /**
     * Takes the handler of the element that ends off the stack and forgets the text read in it.
     */
    public void finishElement() {
        // Clearing the text keeps the content of a child out of its parent's text.
        popHandler();
        m_text.setLength(0);
    }

    public ElementHandler popHandler() {
        return handlerStack.pop();
    }

    public void reportAxiom(Axiom axiom) throws SAXException {
        try {
            // The listener is not null here: with a null listener the parse stops at the root,
            // before any axiom.
            m_listener.axiomRead(axiom,m_physicalURI);
        }
        catch (KAON2Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * Starts reading a description element: pushes the handler of the element, which gives the description to the
     * callback. An element that is no description element is skipped.
     */
    public void handleDescriptionElement(String namespace,String localName,Attributes attributes,ElementCallback callback) throws SAXException {
        // The restriction handlers get the callback wrapped in a CallbackList, which passes every
        // added description on to it.
        KAON2Factory factory=KAON2Manager.factory();
        if (isElement(namespace,localName,OWL_CLASS)) {
            // A class element yields its description immediately; its content is then skipped.
            callback.addRestriction(factory.owlClass(requireAttribute(attributes,URI_ATTRIBUTE)));
            handlerStack.push(new ParseHandler(this));
        }
        else if (isElement(namespace,localName,OBJECT_INTERSECTION_OF))
            handlerStack.push(new DescriptionListHandler(this,OBJECT_INTERSECTION_OF,callback));
        else if (isElement(namespace,localName,OBJECT_UNION_OF))
            handlerStack.push(new DescriptionListHandler(this,OBJECT_UNION_OF,callback));
        else if (isElement(namespace,localName,OBJECT_COMPLEMENT_OF))
            handlerStack.push(new DescriptionListHandler(this,OBJECT_COMPLEMENT_OF,callback));
        else if (isElement(namespace,localName,OBJECT_SOME_VALUES_FROM))
            handlerStack.push(new DescriptionRestrictionHandler(this,new CallbackList(callback),factory.objectProperty(requireAttribute(attributes,PROPERTY_ATTRIBUTE)),attributes,false));
        else if (isElement(namespace,localName,OBJECT_ALL_VALUES_FROM))
            handlerStack.push(new DescriptionRestrictionHandler(this,new CallbackList(callback),factory.objectProperty(requireAttribute(attributes,PROPERTY_ATTRIBUTE)),attributes,true));
        else if (isElement(namespace,localName,OBJECT_HAS_VALUE))
            handlerStack.push(new ObjectHasValueParser(this,new CallbackList(callback),factory.objectProperty(requireAttribute(attributes,PROPERTY_ATTRIBUTE)),attributes));
        else
            handlerStack.push(new ParseHandler(this));
    }

    /**
     * Reads an individual element: gives the individual it names to the listener and skips its content.
     */
    public void handleIndividualElement(Attributes attributes,IndividualListener listener) throws SAXException {
        // A missing URI attribute throws XMLParseException.
        listener.onIndividual(KAON2Manager.factory().individual(requireAttribute(attributes,URI_ATTRIBUTE)));
        handlerStack.push(new ParseHandler(this));
    }

    /**
     * Reads a data property element: gives the data property it names to the handler and skips its content.
     */
    public void handleDataPropertyElement(Attributes attributes,DataPropertyHandler handler) throws SAXException {
        // A missing URI attribute throws XMLParseException.
        handler.handleDataProperty(KAON2Manager.factory().dataProperty(requireAttribute(attributes,URI_ATTRIBUTE)));
        handlerStack.push(new ParseHandler(this));
    }

    /**
     * Thrown to stop the parsing once the root element is read, when only the information of the ontology is asked.
     */
    public static class InfoRead extends SAXException {
        private static final long serialVersionUID=1L;
    }

    /**
     * A list that gives each description added to it to a callback.
     */
    protected static class CallbackList extends AbstractList<Description> {
        protected final ElementCallback m_callback;

        public CallbackList(ElementCallback callback) {
            m_callback=callback;
        }

        @Override
        public boolean add(Description description) {
            // The description goes straight to the callback and is not stored, so the list always
            // stays empty.
            m_callback.addRestriction(description);
            return true;
        }

        @Override
        public Description get(int index) {
            // No index is valid, since the size is always 0.
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }

        @Override
        public int size() {
            return 0;
        }
    }

    /**
     * The handler of the document: its root must be the ontology element. Any other root goes to the
     * {@link XmlErrorHandler}, which reports the message of an error document or that the document is not in this
     * format.
     */
    protected static class DocumentHandler extends ElementHandler {

        public DocumentHandler(OwlXmlParser parser) {
            super(parser);
        }

        @Override
        public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
            if (!m_parser.isElement(namespace,localName,ONTOLOGY))
                new XmlErrorHandler(m_parser.m_elementSeen).startElement(namespace,localName,qName,attributes);
            // The flag is set before the info-only stop, so later syntax errors are reported with
            // their position rather than as a wrong format.
            m_parser.m_elementSeen[0]=true;
            String ontologyURI=m_parser.getAttributeValue(attributes,NAMESPACE,ATTRIBUTES[URI_ATTRIBUTE]);
            // A root without the URI attribute takes the physical URI as the ontology URI.
            m_parser.m_ontologyURI=(ontologyURI==null ? m_parser.m_physicalURI : ontologyURI);
            // In info-only mode, parsing stops here, after the URI is recorded; parse() catches
            // InfoRead.
            if (m_parser.m_listener==null)
                throw new InfoRead();
            try {
                m_parser.m_listener.importStarted(m_parser.m_ontologyURI,null,m_parser.m_physicalURI);
                // m_started is set first, so mappings declared later go straight to the listener.
                // The loop replays the ones SAX reported before the root start.
                m_parser.m_started=true;
                for (Map.Entry<String,String> prefix : m_parser.m_namespaces.getPrefixes().entrySet())
                    m_parser.m_listener.namespaceMappingRead(prefix.getKey(),prefix.getValue());
            }
            catch (KAON2Exception e) {
                throw new SAXException(e);
            }
            m_parser.handlerStack.push(new OntologyHandler(m_parser));
        }

    }

    /**
     * The handler of the ontology element: imports and axioms.
     */
    protected static class OntologyHandler extends ElementHandler {

        public OntologyHandler(OwlXmlParser parser) {
            super(parser);
        }

        @Override
        public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
            if (m_parser.isElement(namespace,localName,IMPORTS))
                m_parser.handlerStack.push(new ImportHandler(m_parser));
            else if (m_parser.isElement(namespace,localName,SUB_CLASS_OF))
                m_parser.handlerStack.push(new ClassAxiomHandler(m_parser,SUB_CLASS_OF));
            else if (m_parser.isElement(namespace,localName,EQUIVALENT_CLASSES))
                m_parser.handlerStack.push(new ClassAxiomHandler(m_parser,EQUIVALENT_CLASSES));
            else if (m_parser.isElement(namespace,localName,DISJOINT_CLASSES))
                m_parser.handlerStack.push(new ClassAxiomHandler(m_parser,DISJOINT_CLASSES));
            else if (m_parser.isElement(namespace,localName,CLASS_MEMBER))
                m_parser.handlerStack.push(new XmlParser(m_parser));
            else if (m_parser.isElement(namespace,localName,DATA_PROPERTY_MEMBER))
                m_parser.handlerStack.push(new DataPropertyMemberHandler(m_parser));
            else
                super.handleStartElement(namespace,localName,qName,attributes);
        }

        @Override
        public void finish() throws SAXException {
            super.finish();
            try {
                // The listener hears the end of the import after the ontology handler has
                // finished.
                m_parser.m_listener.importEnded();
            }
            catch (KAON2Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * The handler of an import element, whose text is the URI of the imported ontology.
     */
    protected static class ImportHandler extends ElementHandler {

        public ImportHandler(OwlXmlParser parser) {
            super(parser);
        }

        @Override
        public void finish() throws SAXException {
            // The text is read first, while it still holds this element's content. It is trimmed
            // and its prefix expanded.
            String importedURI=m_parser.m_namespaces.expandString(m_parser.getText().trim());
            super.finish();
            try {
                m_parser.m_listener.ontologyImportRead(importedURI);
            }
            catch (KAON2Exception e) {
                throw new SAXException(e);
            }
        }

    }

    /**
     * The handler of an axiom between descriptions: subclass (two descriptions), equivalent or disjoint classes.
     */
    protected static class ClassAxiomHandler extends ElementHandler implements ElementCallback {
        protected final int m_kind;
        protected final List<Description> m_descriptions;

        public ClassAxiomHandler(OwlXmlParser parser,int kind) {
            super(parser);
            m_kind=kind;
            m_descriptions=new ArrayList<Description>();
        }

        @Override
        public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
            m_parser.handleDescriptionElement(namespace,localName,attributes,this);
        }

        public void addRestriction(Description description) {
            m_descriptions.add(description);
        }

        @Override
        public void finish() throws SAXException {
            super.finish();
            KAON2Factory factory=KAON2Manager.factory();
            Axiom axiom;
            if (m_kind==SUB_CLASS_OF) {
                // A subclass axiom needs exactly two descriptions, the first being the subclass.
                // The error message lists whatever descriptions were read.
                if (m_descriptions.size()!=2)
                    throw new XMLParseException(String.valueOf(m_descriptions));
                axiom=factory.subClassOf(m_descriptions.get(0),m_descriptions.get(1));
            }
            else if (m_kind==EQUIVALENT_CLASSES)
                axiom=factory.equivalentClasses(m_descriptions);
            else
                axiom=factory.disjointClasses(m_descriptions);
            m_parser.reportAxiom(axiom);
        }

    }

    /**
     * The handler of an intersection, union or complement: the descriptions of its child elements.
     */
    protected static class DescriptionListHandler extends ElementHandler implements ElementCallback {
        protected final int m_kind;
        protected final ElementCallback m_callback;
        protected final List<Description> m_descriptions;

        public DescriptionListHandler(OwlXmlParser parser,int kind,ElementCallback callback) {
            super(parser);
            m_kind=kind;
            m_callback=callback;
            m_descriptions=new ArrayList<Description>();
        }

        @Override
        public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
            m_parser.handleDescriptionElement(namespace,localName,attributes,this);
        }

        public void addRestriction(Description description) {
            m_descriptions.add(description);
        }

        @Override
        public void finish() throws SAXException {
            super.finish();
            KAON2Factory factory=KAON2Manager.factory();
            // A complement needs exactly one child. Intersection and union copy the children into
            // a LinkedHashSet, which keeps document order and drops duplicates: [A, B, A] becomes
            // {A, B}.
            if (m_kind==OBJECT_COMPLEMENT_OF) {
                if (m_descriptions.size()!=1)
                    throw new XMLParseException(String.valueOf(m_descriptions));
                m_callback.addRestriction(factory.objectNot(m_descriptions.get(0)));
            }
            else if (m_kind==OBJECT_INTERSECTION_OF)
                m_callback.addRestriction(factory.objectAnd(new LinkedHashSet<Description>(m_descriptions)));
            else
                m_callback.addRestriction(factory.objectOr(new LinkedHashSet<Description>(m_descriptions)));
        }

    }

    /**
     * The handler of a data property member: a data property, an individual and a constant element, whose text is
     * the value.
     */
    protected static class DataPropertyMemberHandler extends ElementHandler implements DataPropertyHandler, IndividualListener {
        protected DataPropertyExpression m_property;
        protected Individual m_individual;
        protected String m_value;

        public DataPropertyMemberHandler(OwlXmlParser parser) {
            super(parser);
        }

        @Override
        public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
            // If one of these child elements repeats, the later one overwrites the earlier value.
            if (m_parser.isElement(namespace,localName,DATA_PROPERTY))
                m_parser.handleDataPropertyElement(attributes,this);
            else if (m_parser.isElement(namespace,localName,INDIVIDUAL))
                m_parser.handleIndividualElement(attributes,this);
            else if (m_parser.isElement(namespace,localName,CONSTANT))
                m_parser.handlerStack.push(new ConstantHandler(m_parser,this));
            else
                super.handleStartElement(namespace,localName,qName,attributes);
        }

        public void handleDataProperty(DataPropertyExpression dataProperty) {
            m_property=dataProperty;
        }

        public void onIndividual(Individual individual) {
            m_individual=individual;
        }

        @Override
        public void finish() throws SAXException {
            super.finish();
            // All three parts are required. A missing one shows as "null" in the message.
            if (m_property==null || m_individual==null || m_value==null)
                throw new XMLParseException(String.valueOf(m_property)+' '+m_individual+' '+m_value);
            KAON2Factory factory=KAON2Manager.factory();
            m_parser.reportAxiom(factory.dataPropertyMember(m_property,m_individual,factory.constant(m_value)));
        }

    }

    /**
     * The handler of a constant element: its text is the value of a data property member.
     */
    protected static class ConstantHandler extends ElementHandler {
        protected final DataPropertyMemberHandler m_member;

        public ConstantHandler(OwlXmlParser parser,DataPropertyMemberHandler member) {
            super(parser);
            m_member=member;
        }

        @Override
        public void finish() throws SAXException {
            // The value is taken untrimmed, before the text is cleared, so any surrounding
            // whitespace stays part of the constant.
            m_member.m_value=m_parser.getText();
            super.finish();
        }

    }

}
