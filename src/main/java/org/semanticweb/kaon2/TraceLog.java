package org.semanticweb.kaon2;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * The trace of the reduction of an ontology to rules: when a reasoner traces, the clauses of the
 * translation and the resulting rules are written to its trace writer.
 */
public final class TraceLog {
    /**
     * The only instance; its writer is shared by every reasoner that traces.
     */
    public static final TraceLog INSTANCE=new TraceLog();

    protected PrintWriter writer;

    private TraceLog() {
    }

    public synchronized void setWriter(PrintWriter writer) {
        this.writer=writer;
    }

    public synchronized PrintWriter getWriter() {
        return writer;
    }

    /**
     * Writes the data ranges and the clauses the translation of the axioms produced.
     */
    public synchronized void traceSetup(Set<DataRange> dataRanges,TermFactory termFactory,RuleIndex2 ruleIndex,ClauseCollector clauseCollector) {
        // A null writer turns tracing off. The check is made under the same monitor as setWriter.
        if (writer==null)
            return;
        for (DataRange dataRange : dataRanges)
            writer.println(dataRange);
        // Each element of clauseCollector.clauses is cast to Clause, so anything else throws
        // ClassCastException.
        for (Object clause : clauseCollector.clauses)
            writer.println(((Clause)clause).format(termFactory));
        // Flushed so the trace can be read even if later reasoning fails.
        writer.flush();
    }

    /**
     * Writes the rules of the reduction.
     */
    public synchronized void traceResult(Set<DataRange> dataRanges,Collection<Rule> rules) {
        if (writer==null)
            return;
        for (Rule rule : rules)
            writer.println(rule);
        writer.flush();
    }
}
