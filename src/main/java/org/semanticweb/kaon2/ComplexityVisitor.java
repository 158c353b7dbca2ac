package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ComplexityVisitor extends NullKAON2Visitor {
    final NameGenerator generator;

    protected ComplexityVisitor(NameGenerator generator) {
        this.generator = generator;
    }

    public Object visit(OWLClass c) { return new Integer(0); }
    public Object visit(DataAll DataAll) { return new Integer(1); }
    public Object visit(DataSome DataSome) { return new Integer(1); }

    public Object visit(DataCardinality DC) {
        int result = 0;

        if (DC.isMinimumCardinality() && DC.getCardinality() > 0)
            result = Math.max(result,(DC.getCardinality()-1)*DC.getCardinality()/2);

        if (DC.isMaximumCardinality())
            result = Math.max(result,1);

        return new Integer(result);
    }

    public Object visit(DataHasValue DHV) { return new Integer(0); }
    public Object visit(ObjectAll All) { return new Integer(1); }
    public Object visit(ObjectSome Some) { return new Integer(NameGenerator.intValue(generator.computeComplexity(Some.getDescription()))); }
    public Object visit(ObjectExistsSelf Self) { return new Integer(0); }

    public Object visit(ObjectCardinality OC) {
        int result = 0;

        if (OC.isMinimumCardinality() && OC.getCardinality() > 0)
            result = Math.max(result,(OC.getCardinality()-1)*OC.getCardinality()/2+OC.getCardinality()*NameGenerator.intValue(generator.computeComplexity(OC.getDescription())));

        if (OC.isMaximumCardinality())
            result += Math.max(result,1);

        return new Integer(result);
    }

    public Object visit(ObjectOneOf OneOf) { return new Integer(0); };
    public Object visit(ObjectHasValue HV) { return new Integer(0); }
    public Object visit(ObjectNot Not) { return new Integer(generator.negatedComplexity(Not.getDescription())); }

    public Object visit(ObjectOr Or) {
        int max = 0;

        for (Description description : Or.getDescriptions()) {
            max = Math.max(max,NameGenerator.intValue(generator.computeComplexity(description)));
            if (GlobalFlags.stopRequested != 0)
                break;
        }

        return new Integer(max);
    }

    public Object visit(ObjectAnd And) {
        int sum = 0;

        for (Description description : And.getDescriptions()) {
            sum += NameGenerator.intValue(generator.computeComplexity(description));
            if (GlobalFlags.stopRequested != 0)
                break;
        }

        return new Integer(sum);
    }
}
