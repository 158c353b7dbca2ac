package org.semanticweb.kaon2;

public class NamedPart {
    public final ClauseGroup store;

    public NamedPart() {
        this.store=new ClauseGroup();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
