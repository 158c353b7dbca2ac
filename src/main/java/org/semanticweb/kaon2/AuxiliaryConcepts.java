package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * An atomic class that stands for a complex description; the reduction introduces them for descriptions
 * in facts and rules and for the parts of descriptions that the structural transformation names. Its URI
 * is the text of its description.
 */
public final class AuxiliaryConcepts extends NamedClass {
    private static final long serialVersionUID=1L;
    /**
     * One map is shared by all callers; nothing in this class removes entries.
     */
    protected static final Map<Description,AuxiliaryConcepts> instances=new HashMap<Description,AuxiliaryConcepts>();

    protected final Description description;

    protected AuxiliaryConcepts(Description description) {
        super(description.toString());
        this.description=description;
    }

    /**
     * Returns the class standing for the given description.
     */
    public static synchronized AuxiliaryConcepts forDescription(Description description) {
        AuxiliaryConcepts result=instances.get(description);
        if (result==null) {
            result=new AuxiliaryConcepts(description);
            instances.put(description,result);
        }
        return result;
    }

    public Description getDescription() {
        return description;
    }

    public boolean equals(Object that) {
        // Identity is enough only because forDescription hands out a single instance per
        // description.
        return this==that;
    }

    public int hashCode() {
        // This agrees with the identity equals, since each description maps to one instance.
        return description.hashCode()*7+1;
    }
}
