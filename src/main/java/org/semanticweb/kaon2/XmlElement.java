package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An element of an XML tree built by {@link ElementTreeHandler}: its namespace and local name, its attributes (keyed
 * by the namespace followed by the local name of the attribute) and its child elements in document order.
 */
public class XmlElement {
    public final String namespace;
    public final String localName;
    public final Map<String,String> attributes;
    protected final List<XmlElement> children;

    public XmlElement(String namespace,String localName) {
        this.namespace=namespace;
        this.localName=localName;
        this.attributes=new HashMap<String,String>();
        this.children=new ArrayList<XmlElement>();
    }

    /**
     * This is the live list, not a copy: elements added to it become children of this element, in
     * the order they are added.
     */
    public List<XmlElement> getChildren() {
        return children;
    }

}
