package org.semanticweb.kaon2;

public class NamedPart {
    public final RuleBody group;

    public NamedPart() {
        this.group=new RuleBody();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
