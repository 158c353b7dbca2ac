package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * The state of a reasoner over an ontology: the settings of the reduction, the cached reduction and the
 * results that depend on the axioms. An {@link OntologyChangeListener} keeps it up to date with the
 * changes of the ontology.
 */
public class KnowledgeBase {
    protected final Ontology ontology;
    protected final InterruptFlag monitor;
    protected final RewriterContextImpl context;
    protected final OntologyChangeListener listener;
    protected final Map<String,Object> parameters;
    protected TermFactory termFactory;
    protected boolean disposed;

    /** counts the changes of the ontology seen so far */
    public int changeCount;
    /** the results that hold until the axioms change */
    public final ReasoningState reasoningState;
    /** the reduction of the ontology, or null where it is to be computed */
    public Collection<Rule> cachedResult;
    /** the state kept for incremental changes, or null where changes invalidate the state */
    public Object incrementalState;
    /** the axioms added since the state was computed, where it is kept incrementally */
    public final List<Axiom> addedAxioms;
    /** whether and how entities are registered with the term factory before the translation */
    public ProcessingMode processingMode;
    /** whether the reduction is traced */
    public boolean traceEnabled;
    /** whether all inference rules take part in the saturation */
    public boolean objectRules;
    /** whether the saturation filters clauses with cycles as well */
    public boolean dataRules;
    /** selects the literals of the clauses of the saturation */
    public Selector selector;
    /** is told the steps of the saturation, or null */
    public SaturationListener saturationListener;
    /** whether the clauses are saturated even when no axiom needs it */
    public boolean saturateAlways;
    /** the rewriters of the axioms and of the rules, by processing stage */
    public final Map<Object,List<RewriterFactory<?,?>>> rewriterFactories;

    /**
     * The listener is built and registered last, once every field it may read has been set.
     */
    public KnowledgeBase(Ontology ontology) {
        this.ontology=ontology;
        this.monitor=new InterruptFlag();
        this.context=new RewriterContextImpl(this,monitor);
        this.parameters=new HashMap<String,Object>();
        this.reasoningState=new ReasoningState();
        this.addedAxioms=new ArrayList<Axiom>();
        this.processingMode=ProcessingMode.DISABLED;
        // Defaults: all inference rules take part, cycles are not filtered, the clause filter
        // selects and entities are not registered before the translation.
        this.objectRules=true;
        this.dataRules=false;
        this.selector=ClauseFilter.INSTANCE;
        this.rewriterFactories=new HashMap<Object,List<RewriterFactory<?,?>>>();
        this.termFactory=new TermFactory(TermFactory.BLOCK_COUNT);
        this.listener=new OntologyChangeListener(this);
        ontology.addOntologyListener(listener);
    }

    public Ontology getOntology() {
        return ontology;
    }

    public InterruptFlag getMonitor() {
        return monitor;
    }

    public RewriterContextImpl getContext() {
        return context;
    }

    /**
     * Synchronized with invalidate, which replaces the term factory, so a caller sees either the
     * old factory or the new one.
     */
    public synchronized TermFactory getTermFactory() {
        return termFactory;
    }

    public Map<String,Object> getParameters() {
        return parameters;
    }

    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Forgets everything computed from the axioms of the ontology.
     */
    public synchronized void invalidate() {
        cachedResult=null;
        reasoningState.reset();
        addedAxioms.clear();
        incrementalState=null;
        termFactory=new TermFactory(TermFactory.BLOCK_COUNT);
    }

    /**
     * Detaches this knowledge base from its ontology and forgets its state.
     */
    public synchronized void dispose() {
        // Calls after the first do nothing.
        if (!disposed) {
            disposed=true;
            ontology.removeOntologyListener(listener);
            invalidate();
        }
    }

    /**
     * Returns the axioms of the ontology, imported ones included. The axioms of an in-memory store are read
     * from its tables; other ontologies are asked by a request.
     */
    public Collection<Axiom> getAxioms() throws KAON2Exception {
        if (!(ontology instanceof Ontology2))
            return ontology.createAxiomRequest().getAll();
        // A LinkedHashSet keeps the order of the partitions and keeps one copy of an axiom that
        // several partitions hold.
        Set<Axiom> result=new LinkedHashSet<Axiom>();
        for (Ontology2 partition : ((Ontology2)ontology).getPartitions()) {
            if (!(partition.getDataStore() instanceof AxiomAccessors))
                result.addAll(partition.createAxiomRequest().get());
            else {
                // The partition stays leased while its tables are read, and the lease is released
                // even if reading fails.
                TaggedRandomId lease=partition.acquire(true,false);
                try {
                    result.addAll(((AxiomAccessors)partition.getDataStore()).getAllAxioms());
                }
                finally {
                    partition.release(lease);
                }
            }
        }
        return result;
    }

    /**
     * Returns whether an axiom is an assertion about individuals.
     */
    public static boolean isFact(Axiom axiom) {
        // Negative assertions count as facts too; only these seven kinds of axiom do.
        return axiom instanceof ClassMember || axiom instanceof ObjectPropertyMember || axiom instanceof DataPropertyMember ||
            axiom instanceof NegativeObjectPropertyMember || axiom instanceof NegativeDataPropertyMember ||
            axiom instanceof SameIndividual || axiom instanceof DifferentIndividuals;
    }

    /**
     * Returns whether an axiom says nothing a reasoner uses: declarations and annotations.
     */
    public static boolean isSkippedAxiom(Axiom axiom) {
        return axiom instanceof Declaration || axiom instanceof EntityAnnotation;
    }

    /**
     * The results that hold until the axioms of the ontology change.
     */
    public static final class ReasoningState {
        /**
         * Null means satisfiability is not yet known, as after reset.
         */
        protected Boolean tboxRBoxSatisfiable;
        protected GroundModelChecker tboxModels;
        protected SubsumptionHierarchy subsumptionHierarchy;

        public Boolean getTBoxRBoxSatisfiable() {
            return tboxRBoxSatisfiable;
        }

        public void setTBoxRBoxSatisfiable(Boolean value) {
            tboxRBoxSatisfiable=value;
        }

        /** the models of the reduction of the axioms other than facts, or null where not computed */
        public GroundModelChecker getTBoxModels() {
            return tboxModels;
        }

        public void setTBoxModels(GroundModelChecker value) {
            tboxModels=value;
        }

        public SubsumptionHierarchy getSubsumptionHierarchy() {
            return subsumptionHierarchy;
        }

        public void setSubsumptionHierarchy(SubsumptionHierarchy value) {
            subsumptionHierarchy=value;
        }

        /**
         * Called by invalidate; all three results are dropped together.
         */
        public void reset() {
            tboxRBoxSatisfiable=null;
            tboxModels=null;
            subsumptionHierarchy=null;
        }
    }
}
