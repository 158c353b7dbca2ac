/*
 * Keeps one ontology's axioms in memory and answers queries over them. OWL axioms go to keyed
 * axiom sets reached through per-type accessors, facts and decomposed molecules become rows of
 * predicate nodes in the OntologyRepository, and other formulas and query definitions sit in plain
 * sets. Changes enter through performChanges, addFacts and removeFacts; performChanges rewrites
 * module terms, validates, and sends each axiom by its runtime class to addAxiom or removeAxiom,
 * whose visitors collect affected entities before listeners are told. Reads go through getObjects,
 * which picks axioms or entities from a parameter map and, for literals and transfer rules, walks
 * every combination of requested column values recursively. The module term is state shared by all
 * paths: setModuleTerm migrates stored rows and formulas, and termReplacer stamps it onto incoming
 * axioms.
 */
package org.semanticweb.kaon2;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * A data store that keeps the axioms of an ontology in memory and manipulates them through axiom accessors.
 */
public class AxiomAccessors implements DataStore {
    /**
     * A one-element column mask that binds only the first column; containsEntity and containsTerm
     * use it to query unary predicates for one specific value.
     */
    protected static final boolean[] trueFlags;
    /**
     * Predicates that may not be added as plain facts; validateChanges rejects added literals over
     * them and containsLiteral reports them absent without touching the store.
     */
    protected static final Set<Predicate> reservedPredicates;
    /**
     * Axiom types that getAxioms leaves out when the exclude-builtins parameter is true, both on
     * exact lookups and in the assignability scan.
     */
    protected static final Set<Class<?>> memberAxiomClasses;
    /**
     * Maps an entity's implementation class to the interface whose entity predicate stores it;
     * containsEntity looks up by exact runtime class, while getEntities iterates the values to
     * test assignability.
     */
    protected static final Map<Class<? extends Entity>, Class<? extends Entity>> entityPredicateClasses;
    
    /**
     * Parameter keys that collectTransferRulesFor binds, in order, to the leading columns of the
     * transfer predicate; signatureParams is the full key list checked to decide whether a request
     * applies to a rule group at all.
     */
    protected static final String[] dataPropertyParams;
    protected static final String[] objectPropertyParams;
    protected static final String[] methodCallParams;
    protected static final String[] signatureParams;
    
    /** the instance of <code>DataPropertyTransferRule</code> */
    protected static final FMoleculeFactory dataPropertyTransferRule;
    /** the instance of <code>NegatedDataPropertyTransferRule</code> */
    protected static final FMoleculeFactory negatedDataPropertyTransferRule;
    /** the instance of <code>ObjectPropertyTransferRule</code> */
    protected static final FMoleculeFactory objectPropertyTransferRule;
    /** the instance of <code>NegatedObjectPropertyTransferRule</code> */
    protected static final FMoleculeFactory negatedObjectPropertyTransferRule;
    /** the instance of <code>new MethodCallRuleGetter(FMethodCallType.NONINHERITABLE_SET_VALUED)</code> */
    protected static final FMoleculeFactory noninheritableSetValuedGetRule;
    /** the instance of <code>new MethodCallRuleSetter(FMethodCallType.NONINHERITABLE_SET_VALUED)</code> */
    protected static final FMoleculeFactory noninheritableSetValuedSetRule;
    /** the instance of <code>new MethodCallRuleGetter(FMethodCallType.INHERITABLE_SET_VALUED)</code> */
    protected static final FMoleculeFactory inheritableSetValuedGetRule;
    /** the instance of <code>new MethodCallRuleSetter(FMethodCallType.INHERITABLE_SET_VALUED)</code> */
    protected static final FMoleculeFactory inheritableSetValuedSetRule;
    /** the instance of <code>new MethodCallRuleGetter(FMethodCallType.SIGNATURE_SCALAR)</code> */
    protected static final FMoleculeFactory signatureScalarGetRule;
    /** the instance of <code>new MethodCallRuleSetter(FMethodCallType.SIGNATURE_SCALAR)</code> */
    protected static final FMoleculeFactory signatureScalarSetRule;
    /** the instance of <code>new MethodCallRuleGetter(FMethodCallType.SIGNATURE_SET_VALUED)</code> */
    protected static final FMoleculeFactory signatureSetValuedGetRule;
    /** the instance of <code>new MethodCallRuleSetter(FMethodCallType.SIGNATURE_SET_VALUED)</code> */
    protected static final FMoleculeFactory signatureSetValuedSetRule;
    
    // encoded string table, decoded at class initialization
    private static String[] messages = {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))
    };

    /** The request condition that lists the requested axiom types. */
    public static final String AXIOM_TYPES_CONDITION=messages[1];
    /** The request condition that lists the requested entity types. */
    public static final String ENTITY_TYPES_CONDITION=messages[2];

    /**
     * Hands out and releases per-fact locks for acquireLock and releaseLock; no other method here
     * consults it.
     */
    protected final LockManager lockManager;
    protected final String ontologyUri;
    protected final String physicalUri;
    /**
     * Null means stored predicates carry no module column; when set, it is the value stored in the
     * last column of module-carrying predicates.
     */
    protected Term moduleTerm;
    /**
     * Rebuilt whenever moduleTerm changes so incoming axioms in performChanges and
     * instantiateFacts get the current module term.
     */
    protected TermReplacingVisitor termReplacer;
    protected final OntologyFormatting formatting;
    /**
     * Backing set for ontology annotations; callers only ever see unmodifiableAnnotations, so
     * every change passes through addAnnotation or removeAnnotation and fires an event.
     */
    protected final Set<Annotation> annotations;
    protected final Set<Annotation> unmodifiableAnnotations;
    /**
     * A TreeSet, so string values iterate in sorted order; exposed only through the read-only view
     * in the next field.
     */
    protected final Set<String> stringValues;
    protected final Set<String> unmodifiableStringValues;
    protected final OntologyRepository repository;
    /**
     * Keyed by formula interface; shares its Set instances with formulasByFormulaType, so adding
     * through one map is visible through the other.
     */
    protected final Map<Class<?>,Set<Formula>> formulasByClass;
    /**
     * Keyed by formula implementation class, which addAxiom, removeAxiom and containsAxiom look up
     * with the exact runtime class of a formula.
     */
    protected final Map<Class<?>,Set<Formula>> formulasByFormulaType;
    protected final Set<QueryDefinition> queryDefinitions;
    /**
     * Keyed by axiom interface for queries; holds the same KeyedAxiomSet objects as
     * handlersByEntityType, which is keyed by implementation class for updates.
     */
    protected final Map<Class<?>,KeyedAxiomSet> handlersByAxiomType;
    protected final Map<Class<?>,KeyedAxiomSet> handlersByEntityType;
    protected final DescriptionIndex descriptionIndex;
    /**
     * Scratch list reused by containsMolecule, addMolecule and removeMolecule; each fills it with
     * decomposed literals and clears it in a finally block, so every call starts with it empty.
     */
    protected final List<Literal> literalBuffer;
    /**
     * Invoked when an axiom graph is added or removed.
     */
    protected OntologyChangeListener2 listeners[];
    /**
     * Controls validation.
     */
    protected boolean validating;
    
    static {
        // Built once at class load; every static lookup table and shared rule factory below is
        // fixed after this block.
        trueFlags=new boolean[] { true };

        // Equality and inequality are stored through SameIndividual and DifferentIndividuals, not
        // as raw literals, so they belong here with the auxiliary predicate.
        reservedPredicates=new HashSet<Predicate>();
        reservedPredicates.add(BuiltinPredicates.auxiliaryPredicate);
        reservedPredicates.add(BuiltinPredicates.equality);
        reservedPredicates.add(BuiltinPredicates.inequality);
        
        memberAxiomClasses=new HashSet<Class<?>>();
        memberAxiomClasses.add(ClassMember.class);
        memberAxiomClasses.add(ObjectPropertyMember.class);
        memberAxiomClasses.add(DataPropertyMember.class);
        memberAxiomClasses.add(SameIndividual.class);
        memberAxiomClasses.add(DifferentIndividuals.class);
        
        // Keys are implementation classes and values the public entity interfaces; an entity whose
        // runtime class is not listed cannot be mapped to an entity predicate.
        entityPredicateClasses=new HashMap<Class<? extends Entity>,Class<? extends Entity>>();
        entityPredicateClasses.put(BuiltinPredicates.class,PredicateSymbol.class);
        entityPredicateClasses.put(NamedClass.class,OWLClass.class);
        entityPredicateClasses.put(DataRangeFactory.class,Datatype.class);
        entityPredicateClasses.put(DataPropertyFactory.class,DataProperty.class);
        entityPredicateClasses.put(ObjectPropertyFactory.class,ObjectProperty.class);
        entityPredicateClasses.put(AnnotationPropertyImpl.class,AnnotationProperty.class);
        entityPredicateClasses.put(ElementParser.class,Individual.class);
        
        // Each array lists the request keys for one group of transfer rules; data and object
        // property groups bind two columns, method calls three, and signatureParams holds all five
        // keys.
        dataPropertyParams=new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")) };
        objectPropertyParams=new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")) };
        methodCallParams=new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
        signatureParams=new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };

        // One shared factory per transfer rule kind; collectTransferRules pairs each with a base
        // predicate and a flag choosing the module-carrying predicate variant.
        dataPropertyTransferRule=new DataPropertyTransferRule();
        negatedDataPropertyTransferRule=new NegatedDataPropertyTransferRule();
        objectPropertyTransferRule=new ObjectPropertyTransferRule();
        negatedObjectPropertyTransferRule=new NegatedObjectPropertyTransferRule();
        noninheritableSetValuedGetRule=new MethodCallRuleGetter(FMethodCallType.NONINHERITABLE_SET_VALUED);
        noninheritableSetValuedSetRule=new MethodCallRuleSetter(FMethodCallType.NONINHERITABLE_SET_VALUED);
        inheritableSetValuedGetRule=new MethodCallRuleGetter(FMethodCallType.INHERITABLE_SET_VALUED);
        inheritableSetValuedSetRule=new MethodCallRuleSetter(FMethodCallType.INHERITABLE_SET_VALUED);
        signatureScalarGetRule=new MethodCallRuleGetter(FMethodCallType.SIGNATURE_SCALAR);
        signatureScalarSetRule=new MethodCallRuleSetter(FMethodCallType.SIGNATURE_SCALAR);
        signatureSetValuedGetRule=new MethodCallRuleGetter(FMethodCallType.SIGNATURE_SET_VALUED);
        signatureSetValuedSetRule=new MethodCallRuleSetter(FMethodCallType.SIGNATURE_SET_VALUED);
    }
    
    /**
     * Creates a data store object.
     * 
     * @param ontologyURI the logical URI of the constructed ontology
     * @param ontologyURL the physical URI of the constructed ontology
     * @throws KAON2Exception in case of error
     */
    public AxiomAccessors(String ontologyURI,String ontologyURL,String formatName,Namespaces namespaces,boolean preserveFormatting,boolean ignoreMethod) throws KAON2Exception {
        // Builds the store and registers every axiom and formula type; the dispatch maps must be
        // complete here because later lookups by exact class expect an entry.
        lockManager=new LockManager();
        
        this.ontologyUri=ontologyURI;
        this.physicalUri=ontologyURL;
        this.moduleTerm=null;
        // With moduleTerm still null this replacer starts out mapping to no module; setModuleTerm
        // rebuilds it.
        this.termReplacer=new TermReplacingVisitor(null,moduleTerm);
        this.validating=true;
        
        // Preserved formatting gets an AxiomForwarder over this store and is later told about each
        // change list in performChanges; the default formatting keeps only the format name.
        if (preserveFormatting) formatting=new PreservedFormatting(this,new AxiomForwarder(this),formatName,namespaces,ignoreMethod);
        else formatting=new DefaultFormatting(this,formatName);
        // Starts as an empty array rather than null so the fire methods can loop without a check.
        listeners=new OntologyChangeListener2[] {};
        annotations=new HashSet<Annotation>();
        unmodifiableAnnotations=Collections.unmodifiableSet(annotations);
        stringValues=new TreeSet<String>();
        unmodifiableStringValues = Collections.unmodifiableSet(stringValues);
        repository=new OntologyRepository(ontologyUri);
        formulasByClass=new HashMap<Class<?>,Set<Formula>>();
        formulasByFormulaType=new HashMap<Class<?>,Set<Formula>>();
        handlersByAxiomType=new HashMap<Class<?>,KeyedAxiomSet>();
        handlersByEntityType=new HashMap<Class<?>,KeyedAxiomSet>();
        descriptionIndex=new DescriptionIndex();
        literalBuffer=new ArrayList<Literal>();
        
        // Axiom types with several positional parts get one accessor per part, each labelled with
        // a parameter name from the message table; these become KeyedAxiomSet handlers.
        registerAccessors(EntityAnnotation.class,EntityAnnotationFactory.class,new AxiomAccessor[] {
                new EntityAnnotationPropertyAccessor(this,messages[8]),
                new EntityAnnotationEntityAccessor(this,messages[27]),
                new EntityAnnotationValueAccessor(this,messages[24])
        });
        registerAccessors(Declaration.class,DeclarationFactory.class,new AxiomAccessor[] {
                new DeclarationEntityAccessor(this,messages[27])
        });

        // Sub-property axioms register separate accessors for the sub and super side, so queries
        // can filter on either.
        registerAccessors(SubDataPropertyOf.class,DataSubPropertyAxiom.class,new AxiomAccessor[] {
                new SubDataPropertyAccessor(this,messages[7]),
                new SuperDataPropertyAccessor(this,messages[17])
        });
        // N-ary axioms such as equivalent or disjoint properties use a single accessor and go
        // through registerAccessor, which wraps it in a PredicateAxiomHandler with no member
        // predicate.
        registerAccessor(EquivalentDataProperties.class,EquivalentDataPropertiesAxiom.class,new EquivalentDataPropertiesAccessor(this,messages[20]),null,false);
        registerAccessor(DisjointDataProperties.class,DisjointDataPropertiesFactory.class,new DisjointDataPropertiesAccessor(this,messages[20]),null,false);

        registerAccessors(DataPropertyAttribute.class,DataPropertyAttributeFactory.class,new AxiomAccessor[] {
                new DataPropertyAttributePropertyAccessor(this,messages[26]),
                new DataPropertyAttributeAccessor(this,messages[11])
        });
        registerAccessors(DataPropertyDomain.class,DataPropertyDomainImpl.class,new AxiomAccessor[] {
                new DataPropertyDomainPropertyAccessor(this,messages[26]),
                new DataPropertyDomainAccessor(this,messages[23])
        });
        registerAccessors(DataPropertyRange.class,DataPropertyRangeImpl.class,new AxiomAccessor[] {
                new DataPropertyRangePropertyAccessor(this,messages[26]),
                new DataPropertyRangeAccessor(this,messages[10])
        });
        
        registerAccessors(InverseObjectProperties.class,InverseObjectPropertiesImpl.class,new AxiomAccessor[] {
                new InverseObjectPropertiesFirstAccessor(this,messages[14]),
                new InverseObjectPropertiesSecondAccessor(this,messages[15])
        });
        registerAccessors(SubObjectPropertyOf.class,SubObjectPropertyOfAxiom.class,new AxiomAccessor[] {
                new SubObjectPropertyAccessor(this,messages[25]),
                new SuperObjectPropertyAccessor(this,messages[18])
        });
        registerAccessor(EquivalentObjectProperties.class,EquivalentObjectPropertiesImpl.class,new EquivalentObjectPropertiesAccessor(this,messages[22]),null,false);
        registerAccessor(DisjointObjectProperties.class,DisjointObjectPropertiesFactory.class,new DisjointObjectPropertiesAccessor(this,messages[22]),null,false);

        registerAccessors(ObjectPropertyAttribute.class,ObjectPropertyAttributeFactory.class,new AxiomAccessor[] {
                new ObjectPropertyAttributePropertyAccessor(this,messages[16]),
                new ObjectPropertyAttributeAccessor(this,messages[11])
        });
        registerAccessors(ObjectPropertyDomain.class,ObjectPropertyDomainAxiom.class,new AxiomAccessor[] {
                new ObjectPropertyDomainPropertyAccessor(this,messages[16]),
                new ObjectPropertyDomainAccessor(this,messages[23])
        });
        registerAccessors(ObjectPropertyRange.class,ObjectPropertyRangeImpl.class,new AxiomAccessor[] {
                new ObjectPropertyRangePropertyAccessor(this,messages[16]),
                new ObjectPropertyRangeAccessor(this,messages[10])
        });
        
        // Class axioms follow the same split: SubClassOf has two positional accessors, while
        // disjoint, equivalent and disjoint-union axioms each have one n-ary accessor.
        registerAccessors(SubClassOf.class,SubClassOfFactory.class,new AxiomAccessor[] {
                new SubClassAccessor(this,messages[31]),
                new SuperClassAccessor(this,messages[21])
        });
        registerAccessor(DisjointClasses.class,DisjointClassesImpl.class,new DisjointClassesAccessor(this,messages[29]),null,false);
        registerAccessor(EquivalentClasses.class,EquivalentClassesAxiom.class,new EquivalentClassesAccessor(this,messages[29]),null,false);
        registerAccessor(DisjointUnion.class,DisjointUnionFactory.class,new DisjointUnionAccessor(this,messages[29]),null,false);

        // Membership axioms are the types listed in memberAxiomClasses; property memberships
        // expose property, source and target as separate filterable parts.
        registerAccessors(ClassMember.class,ClassAssertion.class,new AxiomAccessor[] {
                new ClassMemberDescriptionAccessor(this,messages[30]),
                new ClassMemberIndividualAccessor(this,messages[12])
        });
        registerAccessors(ObjectPropertyMember.class,ObjectPropertyAssertion.class,new AxiomAccessor[] {
                new ObjectPropertyMemberPropertyAccessor(this,messages[16]),
                new ObjectPropertyMemberSourceAccessor(this,messages[19]),
                new ObjectPropertyMemberTargetAccessor(this,messages[9])
        });
        registerAccessors(NegativeObjectPropertyMember.class,NegativeObjectPropertyMemberFactory.class,new AxiomAccessor[] {
                new NegativeObjectPropertyMemberPropertyAccessor(this,messages[16]),
                new NegativeObjectPropertyMemberSourceAccessor(this,messages[19]),
                new NegativeObjectPropertyMemberTargetAccessor(this,messages[9])
        });
        registerAccessors(DataPropertyMember.class,DataPropertyMemberFactory.class,new AxiomAccessor[] {
                new DataPropertyMemberPropertyAccessor(this,messages[26]),
                new DataPropertyMemberSourceAccessor(this,messages[19]),
                new DataPropertyMemberTargetAccessor(this,messages[13])
        });
        registerAccessors(NegativeDataPropertyMember.class,NegativeDataPropertyMemberImpl.class,new AxiomAccessor[] {
                new NegativeDataPropertyMemberPropertyAccessor(this,messages[26]),
                new NegativeDataPropertyMemberSourceAccessor(this,messages[19]),
                new NegativeDataPropertyMemberTargetAccessor(this,messages[13])
        });
        // SameIndividual and DifferentIndividuals are tied to the equality and inequality store
        // predicates; only DifferentIndividuals sets the withGraph flag.
        registerAccessor(SameIndividual.class,SameIndividualsAxiom.class,new SameIndividualAccessor(this,messages[28]),repository.getStorePredicate(BuiltinPredicates.equality),false);
        registerAccessor(DifferentIndividuals.class,DifferentIndividualsAxiom.class,new DifferentIndividualsAccessor(this,messages[28]),repository.getStorePredicate(BuiltinPredicates.inequality),true);

        // Each formula interface is paired with the implementation class that incoming formulas of
        // that kind carry at runtime.
        registerFormulaType(Rule.class,RuleFactory.class);
        registerFormulaType(Conjunction.class,Conjunction2.class);
        registerFormulaType(Disjunction.class,FormulaBuilder.class);
        registerFormulaType(ClassicalNegation.class,ClassicalNegation2.class);
        registerFormulaType(Forall.class,ForallFormula.class);
        registerFormulaType(Exists.class,ExistentialFormula.class);
        registerFormulaType(Implication.class,ImplicationFormula.class);
        registerFormulaType(Equivalence.class,EquivalenceImpl.class);
        
        // Created last; setModuleTerm, replaceTerm and the query paths all read this set, so it
        // must exist before the store is used.
        queryDefinitions=new HashSet<QueryDefinition>();
    }
    
    /**
     * Registers a new set of AxiomAccessor to the data store.
     * 
     * @param axiomType the type of the handled axiom
     * @param predicateType the implementation type for the axiom
     * @param newHandlers the new handlers
     */
    protected <T extends Axiom> void registerAccessors(Class<T> axiomType,Class<?> predicateType,AxiomAccessor[] newHandlers) {
        // The keyed set is bound to the repository's axiom node for this axiom type, which holds
        // the stored axioms.
        registerAxiomSet(new KeyedAxiomSet(repository.getAxiomNode(axiomType),newHandlers),axiomType,predicateType);
    }
    
    /**
     * Registers a new axiom accessor to the data store.
     * 
     * @param axiomType the type of the handled axiom
     * @param predicateType the implementation type for the axiom
     * @param newHandler the new handler
     * @param memberPredicate the member predicate for the axiom, or <code>null</code>
     * @param withGraph flag passed to the axiom handler
     */
    protected <T extends Axiom> void registerAccessor(Class<T> axiomType,Class<?> predicateType,AxiomAccessor newHandler,Predicate memberPredicate,boolean withGraph) {
        // Without a member predicate the handler gets a null graph node; findPredicateNode can
        // also return null when nothing is stored for that predicate yet.
        SetPredicateNode graphNode=null;
        if (memberPredicate!=null) graphNode=repository.findPredicateNode(memberPredicate);
        registerAxiomSet(new PredicateAxiomHandler(repository.getAxiomNode(axiomType),newHandler,graphNode,withGraph),axiomType,predicateType);
    }
    
    /**
     * Registers a new keyed axiom set to the data store.
     * 
     * @param newHandler the axiom handler
     * @param axiomType the type of the handled axiom
     * @param predicateType the implementation type for the axiom
     */
    protected <T extends Axiom> void registerAxiomSet(KeyedAxiomSet newHandler,Class<T> axiomType,Class<?> predicateType) {
        // The same handler is registered under both keys, so the query map and the update map
        // always reach the same stored axioms; a second registration with an equal key replaces
        // the first.
        handlersByAxiomType.put(axiomType,newHandler);
        handlersByEntityType.put(predicateType,newHandler);
    }
    
    /**
     * Register a formula handling scheme to the data store.
     * 
     * @param formulaType the identifying Java class
     * @param formulaTypeClass the implementing Java class
     */
    protected <T extends Formula> void registerFormulaType(Class<T> formulaType,Class<?> formulaTypeClass) {
        // One set is shared by both maps, so a formula added under its implementation class is
        // found when querying by its interface.
        Set<Formula> newFormulas=new HashSet<Formula>();
        formulasByClass.put(formulaType,newFormulas);
        formulasByFormulaType.put(formulaTypeClass,newFormulas);
    }
    
    /**
     * Acquires a lock for a given fact.
     *
     * @param fact the fact
     * @param timeout the timeout in milliseconds 
     * @throws KAON2Exception if the lock cannot be acquired
     */
    public void acquireLock(TaggedRandomId fact,long timeout) throws KAON2Exception {
        // Delegates to the lock manager; the timeout is in milliseconds and failure surfaces as
        // KAON2Exception.
        lockManager.acquire(fact,timeout);
    }
    
    /**
     * Releases a given lock.
     *
     * @param fact the fact
     * @throws KAON2Exception if the lock cannot be released
     */
    public void releaseLock(TaggedRandomId fact) throws KAON2Exception {
        lockManager.release(fact);
    }

    /**
     * Adds an ontology change listener.
     *
     * @param listener the ontology change listener to be added
     */
    public synchronized void addOntologyChangeListener(OntologyChangeListener2 listener) {
        // Copy-on-write: a listener equal to one already present is ignored, otherwise a new array
        // one slot longer replaces the old one, so a fire loop already running keeps iterating the
        // array it started with.
        int count=listeners.length;
        for (int index=0;index<count;index++) {
            OntologyChangeListener2 current=listeners[index];
            if (current.equals(listener)) return;
        }
        OntologyChangeListener2 copy[]=new OntologyChangeListener2[count+1];
        System.arraycopy(listeners,0,copy,0,count);
        copy[count]=listener;
        listeners=copy;
    }

    /**
     * Removes an ontology change listener.
     *
     * @param listener the ontology change listener to be removed
     */
    public synchronized void removeOntologyChangeListener(OntologyChangeListener2 listener) {
        // Removes the first equal listener by copying around it; with three listeners and a match
        // at index 1, slot 0 is copied and then slot 2 moves into slot 1. An absent listener
        // leaves the array unchanged.
        int count=listeners.length;
        for (int index=0;index<count;index++) {
            OntologyChangeListener2 current=listeners[index];
            if (current.equals(listener)) {
                OntologyChangeListener2 copy[]=new OntologyChangeListener2[count-1];

                System.arraycopy(listeners,0,copy,0,index);
                System.arraycopy(listeners,index+1,copy,index,count-index-1);
                listeners=copy;
                return;
            }
        }
    }

    /**
     * Fire methods hold the same monitor as add and remove, so a listener list cannot change
     * during one notification round from another thread.
     */
    protected synchronized void fireOntologyChanged(List<OntologyChangeEvent> ontologyChanges,Set<Entity> addedEntities,Set<Entity> removedEntities) {
        for (OntologyChangeListener2 current : listeners) current.ontologyChanged(ontologyChanges,addedEntities,removedEntities);
    }
    
    protected synchronized void fireStringValueChanged(ChangeType type,String uri) {
        for (OntologyChangeListener2 current : listeners) current.nameChanged(type,uri);
    }

    protected synchronized void fireAnnotationChanged(ChangeType type,Annotation annotation) {
        for (OntologyChangeListener2 current : listeners) current.annotationChanged(type,annotation);
    }

    /**
     * Used after bulk operations such as setModuleTerm, replaceTerm, addFacts, removeFacts and
     * clear, where no event list is built; listeners are only told to flush.
     */
    protected synchronized void fireRefreshed() {
        for (OntologyChangeListener2 current : listeners) current.flush();
    }
    
    /**
     * Checks whether validation mode is turned on.
     *
     * @return true if validation mode is turned on
     */
    public boolean isValidating() {
        // When false, validateChanges, addFacts and removeFacts skip the duplicate and conflict
        // checks, but the structural checks on added formulas in validateChanges still run.
        return validating;
    }

    /**
     * Sets the validation mode on or off.
     *
     * @param valid whether validation mode should be turned on
     */
    public void setValidating(boolean valid) { validating=valid; }

    /**
     * No-ops: this store applies each change immediately and has no batching to open or close.
     */
    public void beginUpdate() {}

    public void endUpdate() {}

    public String getOntologyURI() {
        return ontologyUri;
    }

    public String getPhysicalURI() {
        return physicalUri;
    }

    public Term getModuleTerm() {
        return moduleTerm;
    }

    /**
     * Migrates stored rows between module states: old and new both set rewrites the last column,
     * old set and new null moves rows to the module-free predicate, old null and new set moves
     * module-free rows to the module-carrying predicate; both null changes no rows.
     */
    public void setModuleTerm(Term newModuleTerm) throws KAON2Exception {
        try {
            // Visitors are created with null entity sets, so migrated terms are not reported as
            // added or removed entities.
            EntityCollector e=new EntityCollector(this,null,null);
            RemoveVisitor r=new RemoveVisitor(this,null,null);
            if ((moduleTerm!=null)&&(newModuleTerm!=null)) {
                Set<PredicateSymbol> predicates=repository.getPredicateSymbols();
                for (PredicateSymbol current : predicates) if (PredicateUtil.hasModule(current)) replaceModuleTerm(current,moduleTerm,newModuleTerm,e,r);
            }
            else if ((moduleTerm!=null)&&(newModuleTerm==null)) {
                Set<PredicateSymbol> predicates=repository.getPredicateSymbols();
                for (PredicateSymbol current : predicates) if (PredicateUtil.hasModule(current)) removeModuleTerm(current,moduleTerm,e,r);
            }
            else if ((moduleTerm==null)&&(newModuleTerm!=null)) {
                Set<PredicateSymbol> predicates=repository.getPredicateSymbols();
                for (PredicateSymbol current : predicates) if (!PredicateUtil.hasModule(current)) addModuleTerm(current,newModuleTerm,e,r);
            }
        }
        finally {
            // Runs even when row migration throws, so formulas, query definitions, moduleTerm and
            // termReplacer always switch to the new module term and listeners are flushed.
            TermReplacingVisitor replaceTerm=new TermReplacingVisitor(moduleTerm,newModuleTerm);

            for (Set<Formula> current : formulasByClass.values()) {
                // Rewriting builds a fresh set and then refills the shared one, because rewritten
                // formulas can hash differently and must not replace entries while the set is
                // iterated; refilling keeps the Set instance that both formula maps share.
                Set<Formula> copy=new HashSet<Formula>();

                for (Formula formula : current) copy.add((Formula)formula.accept(replaceTerm));
                current.clear();
                current.addAll(copy);
            }
            
            Set<QueryDefinition> copy=new HashSet<QueryDefinition>();
            for (QueryDefinition definition : queryDefinitions) copy.add((QueryDefinition)definition.accept(replaceTerm));
            queryDefinitions.clear();
            queryDefinitions.addAll(copy);

            // Updated only after formulas are rewritten, since the replacing visitor above needs
            // both the old and the new term.
            moduleTerm=newModuleTerm;
            termReplacer=new TermReplacingVisitor(null,moduleTerm);
            fireRefreshed();
        }
    }

    /**
     * Replaces the old module term with the new one in the last column of the predicate's rows.
     */
    protected void replaceModuleTerm(PredicateSymbol predicateSymbol,Term oldModuleTerm,Term newModuleTerm,KAON2Visitor a,KAON2Visitor r) throws KAON2Exception {
        // Queries with no bound columns, so the cursor visits every row; the module term sits in
        // the last column of each row.
        SetPredicateNode setPredicate=repository.getPredicateNode(predicateSymbol);
        Cursor2 cursor=setPredicate.query(null,null,null,(int[][])null);
        
        cursor.open();
        try {
            // The cursor fills this same array on every step, so the row is fetched once and read
            // again after each next call.
            Object[] row=cursor.getRow();
            int rowSize=row.length;
            int moduleIndex=rowSize-1;
            while (!cursor.isAfterLast()) {
                // Rows under other module values are left alone; for a match the row is removed,
                // its module slot overwritten in place, and the row added again.
                if (oldModuleTerm.equals(row[moduleIndex])) {
                    // delete old row
                    if (setPredicate.removeRow(row)) for (int index=0;index<rowSize;index++) ((Term)row[index]).accept(r);
                    // add new row
                    row[moduleIndex]=newModuleTerm;
                    // As in addLiteral, the add visitor runs when addRow returns false.
                    if (!setPredicate.addRow(row)) for (int index=0;index<rowSize;index++) ((Term)row[index]).accept(a);
                }
                cursor.next();
            }
        }
        finally {
            cursor.close();
        }
    }

    protected void removeModuleTerm(PredicateSymbol predicateSymbol,Term oldModuleTerm,KAON2Visitor a,KAON2Visitor r) throws KAON2Exception {
        SetPredicateNode setPredicate=repository.getPredicateNode(predicateSymbol);
        // Matching rows move to the module-free variant of the predicate; only the argument
        // columns, up to moduleIndex, are passed to the add visitor, not the module term.
        SetPredicateNode moduleFreeNode=repository.getPredicateNode(PredicateUtil.withoutModule(predicateSymbol));
        Cursor2 cursor=setPredicate.query(null,null,null,(int[][])null);

        cursor.open();
        try {
            Object[] row=cursor.getRow();
            int rowSize=row.length;
            int moduleIndex=rowSize-1;
            while (!cursor.isAfterLast()) {
                if (oldModuleTerm.equals(row[moduleIndex])) {
                    // delete old row
                    if (setPredicate.removeRow(row)) for (int index=0;index<rowSize;index++) ((Term)row[index]).accept(r);
                    // add new row
                    if (!moduleFreeNode.addRow(row)) for (int index=0;index<moduleIndex;index++) ((Term)row[index]).accept(a);
                }
                cursor.next();
            }
        }
        finally {
            cursor.close();
        }
    }

    protected void addModuleTerm(PredicateSymbol predicateSymbol,Term newModuleTerm,KAON2Visitor a,KAON2Visitor r) throws KAON2Exception {
        SetPredicateNode setPredicate=repository.getPredicateNode(predicateSymbol);
        // Every row moves into the module-carrying variant of the predicate, which has one extra
        // column for the module term.
        SetPredicateNode moduleNode=repository.getPredicateNode(PredicateUtil.withModule(predicateSymbol));
        Cursor2 cursor=setPredicate.query(null,null,null,(int[][])null);

        cursor.open();
        try {
            Object[] row=cursor.getRow();
            int rowSize=row.length;
            // A binary row (a,b) becomes (a,b,m): arity is one more than the stored row, and the
            // module term is written into the last slot once because it never changes.
            int arity=rowSize+1;
            Object[] extendedRow=new Object[arity];
            
            extendedRow[rowSize]=newModuleTerm;
            
            while (!cursor.isAfterLast()) {
                if (setPredicate.removeRow(row)) for (int index=0;index<rowSize;index++) ((Term)row[index]).accept(r);
                // Only the argument columns are copied on each step; the last slot keeps the
                // module term set before the loop.
                System.arraycopy(row,0,extendedRow,0,rowSize);
                if (!moduleNode.addRow(extendedRow)) for (int index=0;index<arity;index++) ((Term)extendedRow[index]).accept(a);
                cursor.next();
            }
        }
        finally {
            cursor.close();
        }
    }

    /**
     * Gets the set of annotations of the ontology.
     *
     * @return an unmodifiable set containing all annotations of the ontology
     */
    public Set<Annotation> getAnnotations() {
        // A live read-only view: callers see later additions and removals without calling again.
        return unmodifiableAnnotations;
    }

    /**
     * Adds an annotation to the ontology.
     *
     * @param annotation the annotation to be added
     * @throws KAON2Exception if the annotation already exits in the ontology
     */
    public void addAnnotation(Annotation annotation) throws KAON2Exception {
        // Duplicates are rejected instead of ignored, so an event is fired only for a real change.
        if (annotations.contains(annotation)) throw new KAON2Exception(messages[5]+ontologyUri+messages[67]+annotation+messages[4]);
        annotations.add(annotation);
        fireAnnotationChanged(ChangeType.ADD,annotation);
    }

    /**
     * Removes an annotation from the ontology.
     *
     * @param annotation the annotation to be removed
     * @throws KAON2Exception if the annotation does not exist
     */
    public void removeAnnotation(Annotation annotation) throws KAON2Exception {
        // Removing an annotation that is not present throws instead of doing nothing, so each
        // remove event matches an earlier add.
        if (!annotations.contains(annotation)) throw new KAON2Exception(messages[5]+ontologyUri+messages[6]+annotation+messages[4]);
        annotations.remove(annotation);
        fireAnnotationChanged(ChangeType.REMOVE,annotation);
    }

    /**
     * Gets the set of string values associated with the ontology.
     *
     * @return an unmodifiable set containing all string values of the ontology
     */
    public Set<String> getStringValues() {
        return unmodifiableStringValues;
    }

    /**
     * Adds a string value to the ontology.
     *
     * @param value the string value to be added
     * @throws KAON2Exception if the string value already exits in the ontology
     */
    public void addStringValue(String value) throws KAON2Exception {
        // Same contract as addAnnotation: a value already present throws, otherwise it is added
        // and a name-change event fires.
        if (stringValues.contains(value)) throw new KAON2Exception(messages[5]+ontologyUri+messages[34]+value+messages[4]);
        stringValues.add(value);
        fireStringValueChanged(ChangeType.ADD,value);
    }

    /**
     * Removes a string value from the ontology.
     *
     * @param value the string value to be removed
     * @throws KAON2Exception if the string value does not exist
     */
    public void removeStringValue(String value) throws KAON2Exception {
        if (!stringValues.contains(value)) throw new KAON2Exception(messages[5]+ontologyUri+messages[58]+value+messages[4]);
        stringValues.remove(value);
        fireStringValueChanged(ChangeType.REMOVE,value);
    }

    /**
     * Gets the set of string values associated with the ontology.
     *
     * @return the same set as {@link #getStringValues()}
     */
    public Set<String> getAllStringValues() {
        // No extra source of string values exists here, so this returns the same read-only view as
        // getStringValues.
        return getStringValues();
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
        // Literal and FMolecule are tested before Formula because both are formulas yet live as
        // predicate rows, not in the formula sets; other formulas and keyed axioms are found by
        // their exact runtime class, which must be one registered in the constructor.
        if (axiom instanceof Literal) return containsLiteral((Literal)axiom);
        else if (axiom instanceof FMolecule) return containsMolecule((FMolecule)axiom);
        else if (axiom instanceof Formula) {
            Set<Formula> formulas=formulasByFormulaType.get(axiom.getClass());
            return formulas.contains(axiom);
        }
        else if (axiom instanceof QueryDefinition) return queryDefinitions.contains(axiom);
        else {
            KeyedAxiomSet handler=handlersByEntityType.get(axiom.getClass());
            return handler.contains(axiom);
        }
    }
    /** Test whether a literal is contained in a predicate repository. */
    protected boolean containsLiteral(Literal depth0Literal) {
        // Negative literals are never stored, so they are reported absent without a query.
        if (!depth0Literal.isPositive()) return false;
        if (reservedPredicates.contains(depth0Literal.getPredicate())) return false;
        
        // The literal is turned into its store form before the store predicate is resolved, so the
        // lookup uses the same predicate and argument layout as addLiteral.
        Literal depth1Literal=PredicateUtil.toStoreLiteral(depth0Literal);        
        PredicateSymbol storePredicate=repository.getStorePredicate((PredicateSymbol)depth1Literal.getPredicate());
        
        SetPredicateNode predicate=repository.findPredicateNode(storePredicate);        
        // No node means no row was ever stored for this predicate, so the literal cannot be
        // present.
        if (predicate==null) return false;

        try {
            // Every column is bound, so the query succeeds only for a row equal to the literal's
            // arguments, written into the bindings array before open.
            boolean[] columns=new boolean[depth1Literal.getArity()];
            Arrays.fill(columns,true);
            BindingIterator iterator=predicate.query(null,null,columns,(int[][])null);
            Object[] row=iterator.getBindings();
            for (int index=0;index<storePredicate.getArity();index++) row[index]=depth1Literal.getArgument(index);
            iterator.open();
            try {
                return !iterator.isAfterLast();
            }
            finally {
                iterator.close();
            }
        }
        catch (KAON2Exception e) {
            // A query failure is reported as not contained, not as an exception.
            return false;
        }
    }

    /** Test whether a molecule is contained in a predicate repository. */
    protected boolean containsMolecule(FMolecule molecule) {
        try {
            // A molecule counts as present only when every literal it decomposes into is stored; a
            // decomposition with no literals yields true.
            AxiomRewriter.collectMoleculeLiterals(molecule,literalBuffer,true);
            for (int index=0;index<literalBuffer.size();index++) if (!containsLiteral(literalBuffer.get(index))) return false;
            return true;
        }
        finally {
            literalBuffer.clear();
        }
    }

    public boolean containsEntity(Entity entity) throws KAON2Exception {
        try {
            // The entity's runtime class selects the public interface, which selects the entity
            // predicate whose first column lists entities of that kind.
            Class<?> predicateClass=entityPredicateClasses.get(entity.getClass());
            PredicateSymbol predicateSymbol=repository.getEntityPredicate((Class<? extends Entity>)predicateClass);
            SetPredicateNode predicate=repository.findPredicateNode(predicateSymbol);
        
            BindingIterator iterator=predicate.query(null,null,trueFlags,(int[][])null);
            Object[] row=iterator.getBindings();
            row[0]=entity;

            iterator.open();
            try {
                return !iterator.isAfterLast();
            }
            finally {
                iterator.close();
            }
        }
        catch (KAON2Exception e) {
            // Store errors become unchecked IllegalStateException here, unlike containsLiteral,
            // which swallows them.
            throw new IllegalStateException(messages[33],e);
        }
    }

    public void applyChanges(List<OntologyChangeEvent> ontologyChanges) throws KAON2Exception {
        // Public changes always notify listeners; performChanges exposes the flag for callers that
        // must not.
        performChanges(ontologyChanges,true);
    }

    /**
     * Applies a list of axiom additions and removals to the ontology.
     *
     * @param ontologyChanges a list of axiom additions and removals
     * @param notifyListeners whether the listeners are notified about the changes
     * @throws KAON2Exception if the change cannot be made
     */
    protected void performChanges(List<OntologyChangeEvent> ontologyChanges,boolean notifyListeners) throws KAON2Exception {
        // Works on an array copy, so replacing events with module-rewritten ones never touches the
        // caller's list.
        OntologyChangeEvent[] events=new OntologyChangeEvent[ontologyChanges.size()];
        ontologyChanges.toArray(events);
     
        // replace the terms if necessary
        for (int index=0;index<events.length;index++) {
            Axiom originalAxiom=events[index].getAxiom();
            // An identity check detects rewriting: a new event is built only when the replacer
            // returned a different axiom object.
            Axiom modifiedAxiom=termReplacer.replace(originalAxiom);
            if (originalAxiom!=modifiedAxiom) events[index]=new OntologyChangeEvent(modifiedAxiom,events[index].getChangeType());
        }
        // compile the change event list
        ontologyChanges=Arrays.asList(events);
        
        // validate the change event list
        validateChanges(events);

        // save the changes into the store
        Set<Entity> addedEntities=new HashSet<Entity>(events.length);
        // Both visitors share the same two sets, so an entity touched by both an addition and a
        // removal is recorded through one pair of sets handed to listeners.
        Set<Entity> removedEntities=new HashSet<Entity>(events.length);
        EntityCollector addVisitor=new EntityCollector(this,addedEntities,removedEntities);
        RemoveVisitor removeVisitor=new RemoveVisitor(this,addedEntities,removedEntities);
        // Events apply in list order after the whole list passed validation, so a failed check
        // leaves the store unchanged.
        for (OntologyChangeEvent event : events) {
            Axiom axiom=event.getAxiom();
            if (event.getChangeType()==ChangeType.ADD) {
                addAxiom(axiom,addVisitor);
            }
            else removeAxiom(axiom,removeVisitor);
        }
        // update formatting objects if necessary
        if (formatting instanceof PreservedFormatting) ((PreservedFormatting)formatting).onOntologyChanges(ontologyChanges);
        // signal the listeners
        if (notifyListeners) fireOntologyChanged(ontologyChanges,addedEntities,removedEntities);
    }

    /**
     * Substitutes one term for another everywhere in the store and reports progress against the
     * total that countAxioms returns.
     */
    public void replaceTerm(Term oldTerm,Term newTerm,ProgressListener listener) throws KAON2Exception {
        ProgressTracker tracker=null;
        try {
            if (listener!=null) {
                listener.operationStarted();
                listener.ontologyProcessingStarted(ontologyUri);
                listener.phaseStarted(messages[60]);
                // The tracker's total is the axiom count taken before any substitution, and each
                // substitute method advances it once per visited entry.
                tracker=new ProgressTracker(listener,countAxioms());
                listener.workUnitCompleted(0,tracker.totalWork);
            }
            
            // One visitor pair is shared by all three storage kinds; their null entity sets mean
            // no entity tracking happens during substitution.
            SubstitutionVisitor substitutionVisitor=new SubstitutionVisitor(oldTerm,newTerm);
            EntityCollector addVisitor=new EntityCollector(this,null,null);
            RemoveVisitor removeVisitor=new RemoveVisitor(this,null,null);
            
            // store-based axiom types
            for (Map.Entry<Class<?>,KeyedAxiomSet> current : handlersByAxiomType.entrySet()) {
                // Each registered axiom type is rewritten through its repository axiom node, where
                // the axiom is stored in the last column.
                Class<? extends Axiom> axiomClass=TypeCasts.cast(current.getKey());
                substituteInAxiomNode(substitutionVisitor,repository.getAxiomNode(axiomClass),addVisitor,removeVisitor,tracker);
            }
            
            // predicate-based axiom types
            for (SetPredicateNode node : repository.getPredicateNodes()) substituteInPredicateNode(substitutionVisitor,node,addVisitor,removeVisitor,tracker);
            
            // set-based axiom types
            List<Formula> formulaBuffer=new ArrayList<Formula>();
            // The formula buffer is reused for every formula set because substituteInSet empties
            // it before returning.
            for (Set<Formula> current : formulasByClass.values()) substituteInSet(substitutionVisitor,current,formulaBuffer,tracker);
            List<QueryDefinition> queryDefinitionBuffer=new ArrayList<QueryDefinition>();
            substituteInSet(substitutionVisitor,queryDefinitions,queryDefinitionBuffer,tracker);
            
            if (listener!=null) {
                listener.workUnitCompleted(tracker.totalWork,tracker.totalWork);
                listener.phaseCompleted(messages[60]);
                listener.ontologyProcessingCompleted(ontologyUri);
                listener.operationCompleted();
            }
        }
        catch (ClassCastException e) {
            if (listener!=null) listener.operationAborted();
            // A failed cast during substitution, such as a term replaced by something of an
            // incompatible type, is wrapped in KAON2Exception after the listener is told the
            // operation aborted.
            throw new KAON2Exception(messages[59],e);
        }
        catch (KAON2Exception e) {
            if (listener!=null) listener.operationAborted();
            throw e;
        }
        finally {
            // Listeners are flushed whether substitution completed or failed part way.
            fireRefreshed();
        }
    }
    
    /**
     * Adds the sizes of keyed axiom sets, predicate nodes, formula sets and query definitions;
     * replaceTerm uses the sum as the total work for progress.
     */
    protected int countAxioms() {
        int result=0;
        
        // store-based axiom types
        for (Map.Entry<Class<?>,KeyedAxiomSet> current : handlersByAxiomType.entrySet()) result+=current.getValue().size();
        
        // predicate-based axiom types
        for (SetPredicateNode node : repository.getPredicateNodes()) result+=node.size();
        
        // set-based axiom types
        for (Set<Formula> current : formulasByClass.values()) result+=current.size();
        result+=queryDefinitions.size();

        return result;
    }
    
    /** Substitutes all occurrences of a term in a store-based axiom set. */
    protected void substituteInAxiomNode(SubstitutionVisitor substitutionVisitor,SetPredicateNode node,KAON2Visitor addVisitor,KAON2Visitor removeVisitor,ProgressTracker tracker) throws KAON2Exception {
        // The row array is fetched once and refilled by the cursor on each step.
        Cursor2 replacementCursor=node.query(null,null,null,(int[][])null);
        replacementCursor.open();
        
        // the axiom is stored in the last column
        Object[] row=replacementCursor.getRow();
        int lastIndex=row.length-1;
        
        while (!replacementCursor.isAfterLast()) {
            Axiom oldAxiom=(Axiom)row[lastIndex];
            Axiom newAxiom=(Axiom)oldAxiom.accept(substitutionVisitor);
            
            // Changed axioms are removed and re-added through the normal paths, so keyed indexes
            // and entity visitors see the change as one removal plus one addition.
            if (oldAxiom!=newAxiom) {
                removeAxiom(oldAxiom,removeVisitor);
                addAxiom(newAxiom,addVisitor);
            }
            
            if (tracker!=null) tracker.advance();
            replacementCursor.next();
        }
        
        replacementCursor.close();
    }

    /** Substitutes all occurrences of a term in a predicate-based axiom set. */
    protected void substituteInPredicateNode(SubstitutionVisitor substitutionVisitor,SetPredicateNode node,KAON2Visitor addVisitor,KAON2Visitor removeVisitor,ProgressTracker tracker) throws KAON2Exception {
        // Every row of the node is visited with no bound columns.
        Cursor2 replacementCursor=node.query(null,null,null,(int[][])null);
        replacementCursor.open();
        
        Object[] row=replacementCursor.getRow();
        int rowSize=row.length;
        
        while (!replacementCursor.isAfterLast()) {
            // substitute the old row
            Object[] newRow=null;
            // Clones the row only on the first changed column; for a row (a,b,c) where only b
            // changes, one clone is made and slot 1 replaced, and rows with no change are not
            // rewritten.
            for (int index=0;index<rowSize;index++) {
                Term oldTerm=(Term)row[index];
                Term newTerm=(Term)oldTerm.accept(substitutionVisitor);
                if (oldTerm!=newTerm) {
                    if (newRow==null) newRow=row.clone();
                    newRow[index]=newTerm;
                }
            }
            
            // re-insert the new row
            if (newRow!=null) {
                // The old row is removed before the new one is added, and each step runs its
                // visitor only when the store reports a change, using the same addRow convention
                // as addLiteral.
                if (node.removeRow(row)) for (int index=0;index<rowSize;index++) ((Term)row[index]).accept(removeVisitor);
                if (!node.addRow(newRow)) for (int index=0;index<rowSize;index++) ((Term)newRow[index]).accept(addVisitor);
            }

            if (tracker!=null) tracker.advance();            
            replacementCursor.next();
        }
        
        replacementCursor.close();
    }

    /** Substitutes all occurrences of a term in a object-based axiom set. */
    protected <T extends Axiom> void substituteInSet(SubstitutionVisitor substitutionVisitor,Set<T> oldAxioms,List<T> newAxioms,ProgressTracker tracker) {
        // Rewritten elements are gathered first and the set is refilled afterwards, because
        // changing hashes must not be written back while the set is iterated.
        for (T oldAxiom : oldAxioms) {
            newAxioms.add((T)oldAxiom.accept(substitutionVisitor));
            if (tracker!=null) tracker.advance();
        }
        oldAxioms.clear();
        oldAxioms.addAll(newAxioms);
        // The buffer is emptied so the caller can pass it again for the next set.
        newAxioms.clear();
    }

    public boolean containsTerm(Term term) throws KAON2Exception {
        // Individuals are checked against their entity predicate; any other term is looked up in
        // the first column of the repository's term predicate.
        if (term instanceof Individual) return containsEntity((Entity)term);
        else {
            try {
                SetPredicateNode predicate=repository.findPredicateNode(OntologyRepository.termPredicate);

                BindingIterator iterator=predicate.query(null,null,trueFlags,(int[][])null);
                Object[] row=iterator.getBindings();
                row[0]=term;

                iterator.open();
                try {
                    return !iterator.isAfterLast();
                }
                finally {
                    iterator.close();
                }
            }
            catch (KAON2Exception e) {
                // As in containsEntity, store failures become unchecked IllegalStateException.
                throw new IllegalStateException(messages[33],e);
            }
        }
    }

    /**
     * Checks whether the given changes can be applied to the ontology.
     *
     * @param events a list of axiom additions and removals
     * @throws KAON2Exception if the change cannot be made
     */
    protected void validateChanges(OntologyChangeEvent[] events) throws KAON2Exception {
        // check the structure of added formulas
        for (OntologyChangeEvent event : events) {
            // Structural checks run whether or not validating is on: added formulas must be
            // closed, and added literals must be positive, over a PredicateSymbol, and not over a
            // reserved predicate.
            if ((event.getChangeType()==ChangeType.ADD)&&(event.getAxiom() instanceof Formula)) {
                Formula formula=(Formula)event.getAxiom();
                if (!formula.isClosed()) throw new KAON2Exception(messages[50]);
                if (formula instanceof Literal) {
                    Literal literal=(Literal)formula;
                    if (!literal.isPositive()) throw new KAON2Exception(messages[56]);
                    if (!(literal.getPredicate() instanceof PredicateSymbol)) throw new KAON2Exception(messages[53]);
                    PredicateSymbol predicate=(PredicateSymbol)literal.getPredicate();
                    if (reservedPredicates.contains(predicate)) throw new KAON2Exception(messages[52]+predicate.getURI()+messages[55]);
                }
            }
        }
        // check for duplicate and conflicting changes
        if (validating) {
            // Tracks net pending effects: with x absent, [ADD x, REMOVE x] passes because the
            // removal cancels the earlier addition, and with x present, [REMOVE x, ADD x] passes
            // because the addition cancels the removal; [ADD x, ADD x] fails on the second add.
            Set<Axiom> addedAxioms=new HashSet<Axiom>();
            Set<Axiom> removedAxioms=new HashSet<Axiom>();
            for (OntologyChangeEvent event : events) {
                Axiom axiom=event.getAxiom();
                if (event.getChangeType()==ChangeType.ADD) {
                    if (!addedAxioms.add(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[49]);
                    // Presence in the store is checked only when the add does not cancel a pending
                    // removal in the same list.
                    if (!removedAxioms.remove(axiom)) if (containsAxiom(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[51]);
                }
                else {
                    if (!removedAxioms.add(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[48]);
                    // Mirrors the add case: absence in the store is only an error when the removal
                    // does not cancel a pending addition.
                    if (!addedAxioms.remove(axiom)) if (!containsAxiom(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[54]);
                }
            }
        }
    }

    /**
     * Adds an axiom to the store and passes it to the given visitor if it was added.
     *
     * @param axiom the axiom to be added
     * @param s the visitor which will be applied to added axioms
     * @throws KAON2Exception if adding the axiom to the store fails
     */
    protected void addAxiom(Axiom axiom,KAON2Visitor s) throws KAON2Exception {
        // Literals and molecules are routed to predicate rows; other formulas go to the set for
        // their exact implementation class, and the visitor runs only when the set did not already
        // hold the formula.
        if (axiom instanceof Formula) {
            Formula formula=(Formula)axiom;

            if (formula instanceof Literal) addLiteral((Literal)formula,s);
            else if (formula instanceof FMolecule) addMolecule((FMolecule)formula,s);
            else {
                Set<Formula> formulas=formulasByFormulaType.get(axiom.getClass());
                if (formulas.add(formula)) axiom.accept(s);
            }
            return;
        }
        if (axiom instanceof QueryDefinition) {
            // A query definition already present is skipped without calling the visitor.
            if (!queryDefinitions.add((QueryDefinition)axiom)) return;
            axiom.accept(s);
            return;
        }
        // Any other axiom goes to the keyed set registered for its exact runtime class, and the
        // visitor runs only when the add took effect.
        KeyedAxiomSet handler=handlersByEntityType.get(axiom.getClass());
        if (handler.add(axiom)) axiom.accept(s);
    }

    /**
     * Removes an axiom from the store and passes it to the given visitor if it was removed.
     *
     * @param axiom the axiom to be removed
     * @param r the remove visitor which will be applied to removed axioms
     * @throws KAON2Exception if removing the axiom from the store fails
     */
    protected void removeAxiom(Axiom axiom,KAON2Visitor r) throws KAON2Exception {
        // Checked in the same order as addAxiom, so literals and molecules leave the predicate
        // rows they were stored in, not the formula sets.
        if (axiom instanceof Literal) {
            removeLiteral((Literal)axiom,r);
            return;
        }
        if (axiom instanceof FMolecule) {
            removeMolecule((FMolecule)axiom,r);
            return;
        }
        if (axiom instanceof Formula) {
            Set<Formula> formulas=formulasByFormulaType.get(axiom.getClass());
            if (formulas.remove(axiom)) axiom.accept(r);
            return;
        }
        if (axiom instanceof QueryDefinition) {
            if (!queryDefinitions.remove(axiom)) return;
            axiom.accept(r);
            return;
        }
        KeyedAxiomSet handler=handlersByEntityType.get(axiom.getClass());
        if (handler.remove(axiom)) axiom.accept(r);
    }

    /**
     * Adds a literal to the row set of its predicate.
     *
     * @param literal a literal
     * @param s the visitor which will be applied to the stored literal
     */
    protected void addLiteral(Literal literal,KAON2Visitor s) {
        // Converts to store form first so the row layout matches containsLiteral and
        // removeLiteral.
        literal=PredicateUtil.toStoreLiteral(literal);
        SetPredicateNode setPredicate=repository.getPredicateNode((PredicateSymbol)literal.getPredicate());
        Object row[]=new Object[literal.getArity()];
        for (int index=0;index<literal.getArity();index++) row[index]=literal.getArgument(index);
        // The visitor runs when addRow returns false, which is how this store signals the row is
        // new.
        if (!setPredicate.addRow(row)) literal.accept(s);
    }

    /**
     * Removes a literal from the row set of its predicate.
     *
     * @param literal a literal
     * @param r the visitor which will be applied to the removed literal
     */
    protected void removeLiteral(Literal literal,KAON2Visitor r) {
        // A module-less literal is given the current module term first, so it matches the row that
        // was stored with the module column filled.
        if ((moduleTerm!=null)&&(literal.getModule()==null)) literal=literal.replaceModule(moduleTerm);
        literal=PredicateUtil.toStoreLiteral(literal);
        SetPredicateNode setPredicate=repository.getPredicateNode((PredicateSymbol)literal.getPredicate());
        Object row[]=new Object[literal.getArity()];
        for (int index=0;index<literal.getArity();index++) row[index]=literal.getArgument(index);
        // The visitor runs only when a row was actually removed.
        if (setPredicate.removeRow(row)) literal.accept(r);
    }

    /**
     * Decomposes a molecule into literals and adds them.
     *
     * @param depth0Molecule the molecule to be decomposed
     * @param s the visitor which will be used on each literal
     */
    protected void addMolecule(FMolecule depth0Molecule,KAON2Visitor s) {
        try {
            // The shared buffer is cleared in finally, so a failure part way through does not
            // leave stale literals for the next call.
            AxiomRewriter.collectMoleculeLiterals(depth0Molecule,literalBuffer,true);
            for (int index=0;index<literalBuffer.size();index++) addLiteral(literalBuffer.get(index),s);
        }
        finally {
            literalBuffer.clear();
        }
    }

    /**
     * Decomposes a molecule into literals and removes them.
     *
     * @param depth0Molecule the molecule to be decomposed
     * @param r the visitor which will be used on each literal
     */
    protected void removeMolecule(FMolecule depth0Molecule,KAON2Visitor r) {
        try {
            // As in removeLiteral, a molecule without a module gets the current module term before
            // decomposition, so its literals match the stored rows.
            if ((moduleTerm!=null)&&(depth0Molecule.getModule()==null)) depth0Molecule=depth0Molecule.replaceTerms(moduleTerm,depth0Molecule.getObject(),depth0Molecule.getInstanceOf(),depth0Molecule.getSubClassOf());
            AxiomRewriter.collectMoleculeLiterals(depth0Molecule,literalBuffer,true);
            for (int index=0;index<literalBuffer.size();index++) removeLiteral(literalBuffer.get(index),r);
        }
        finally {
            literalBuffer.clear();
        }
    }

    /**
     * Evaluates the rule body against the store and adds one instance of each fact per binding;
     * unlike applyChanges, listeners get only a refresh and no per-axiom events or entity sets.
     */
    public void addFacts(FactFormula rule[],FactFormula facts[]) throws KAON2Exception {
        List<Axiom> axiomList=instantiateFacts(rule,facts);
        if (!axiomList.isEmpty()) {
            // validate the axioms if necessary
            if (validating) {
                // With validation on, the whole list is checked before anything is added: a
                // duplicate within the list or an axiom already stored throws.
                Set<Axiom> addedAxioms=new HashSet<Axiom>();
                for (Axiom axiom : axiomList) {
                    if (!addedAxioms.add(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[65]);
                    if (containsAxiom(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[51]);
                }
            }
            // add axioms to ontology
            EntityCollector addVisitor=new EntityCollector(this,new HashSet<Entity>(),new HashSet<Entity>());
            for (Axiom axiom : axiomList) {
                addAxiom(axiom,addVisitor);
            }
            // notify the listeners
            fireRefreshed();
       }
    }

    /**
     * Counterpart of addFacts: every instantiated axiom must be distinct and present when
     * validating, then all are removed and listeners are refreshed.
     */
    public void removeFacts(FactFormula rule[],FactFormula facts[]) throws KAON2Exception {
        List<Axiom> axiomList=instantiateFacts(rule,facts);
        if (!axiomList.isEmpty()) {
            // validate the axioms if necessary
            if (validating) {
                Set<Axiom> toDeleteAxioms=new HashSet<Axiom>();
                for (Axiom axiom : axiomList) {
                    if (!toDeleteAxioms.add(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[66]);
                    if (!containsAxiom(axiom)) throw new KAON2Exception(messages[57]+axiom+messages[54]);
                }
            }
            // remove axioms from ontology
            RemoveVisitor removeVisitor=new RemoveVisitor(this,new HashSet<Entity>(),new HashSet<Entity>());
            for (Axiom axiom : axiomList) {
                removeAxiom(axiom,removeVisitor);
            }
            // notify the listeners
            fireRefreshed();
        }
    }
    
    /**
     * Empties the repository, formula sets, query definitions, description index and formatting;
     * annotations and string values are left as they are. Both formula maps are cleared though
     * they share sets, which simply clears each set twice.
     */
    public void clear() throws KAON2Exception {
        repository.clear();
        for (Set<Formula> current : formulasByClass.values()) current.clear();
        for (Set<Formula> current : formulasByFormulaType.values()) current.clear();
        queryDefinitions.clear();
        descriptionIndex.clear();
        formatting.clear();
        fireRefreshed();
    }
    
    /**
     * Evaluates the rule body and instantiates the facts with each of its bindings.
     * 
     * @param rule a set of rules
     * @param facts a set of facts
     * @return a list of instantiated axioms
     * @throws KAON2Exception if the rule or the facts are invalid
     */
    protected List<Axiom> instantiateFacts(FactFormula rule[],FactFormula facts[]) throws KAON2Exception {
        // The arrays are cloned before module rewriting, so the caller's arrays keep their
        // original formulas.
        rule=rule.clone();
        for (int index=0;index<rule.length;index++) rule[index]=(FactFormula)termReplacer.replace(rule[index]);
        facts=facts.clone();
        for (int index=0;index<facts.length;index++) facts[index]=(FactFormula)termReplacer.replace(facts[index]);
        List<Axiom> result=new ArrayList<Axiom>();
        Set<Variable> sourceVariables=new HashSet<Variable>();
        for (FactFormula current : rule) current.getFreeVariables(sourceVariables);
        Set<Variable> targetVariables=new HashSet<Variable>();
        for (FactFormula current : facts) current.getFreeVariables(targetVariables);
        // Every variable in the facts must occur in the rule body: a body p(X,Y) with a fact
        // q(X,Z) throws because Z could never be bound.
        if (!sourceVariables.containsAll(targetVariables)) throw new KAON2Exception(messages[37]);

        List<Literal> queryLiterals=new ArrayList<Literal>();
        List<Literal> moleculeLiterals=new ArrayList<Literal>();
        // Body literals with an explicit module must use a predicate symbol other than equality or
        // inequality; any other module-carrying predicate kind is rejected.
        for (FactFormula current : rule) {
            if (current instanceof Literal) {
                Literal literal=(Literal)current;
                if (literal.getModule() != null) {
                    Predicate predicate=literal.getPredicate();
                    if (predicate instanceof PredicateSymbol) {
                        if (KAON2Manager.factory().equal().equals(predicate)||KAON2Manager.factory().notEqual().equals(predicate)) throw new KAON2Exception(messages[35]);
                    }
                    else throw new KAON2Exception(messages[36]);
                }
            }
        }
        for (FactFormula current : rule) {
            if (current instanceof Literal) {
                Literal literal=(Literal)current;
                Predicate predicate=literal.getPredicate();
                // Class and property predicates become member literals over the repository's
                // member predicates, with the original predicate as the first argument; other
                // predicates are mapped to their store predicates.
                if (predicate instanceof Description) literal=toMemberLiteral(literal,repository.getClassMemberPredicate());
                else if (predicate instanceof ObjectProperty) literal=toMemberLiteral(literal,repository.getObjectPropertyMemberPredicate());
                else if (predicate instanceof DataProperty) literal=toMemberLiteral(literal,repository.getDataPropertyMemberPredicate());
                else if (predicate instanceof AnnotationProperty) literal=toMemberLiteral(literal,repository.getAnnotationMemberPredicate());
                else literal=literal.replacePredicate(repository.getStorePredicate((PredicateSymbol)predicate));
                queryLiterals.add(literal);
            }
            else {
                // Molecules are decomposed into literals, each rewritten to its store predicate;
                // the scratch list is emptied after each molecule.
                AxiomRewriter.collectMoleculeLiterals((FMolecule)current,moleculeLiterals,true);
                for (int index=0;index<moleculeLiterals.size();index++) {
                    Literal literal=moleculeLiterals.get(index);
                    queryLiterals.add(literal.replacePredicate(repository.getStorePredicate((PredicateSymbol)literal.getPredicate())));
                }
                moleculeLiterals.clear();
            }
        }

        Literal[] queryArray=new Literal[queryLiterals.size()];
        queryLiterals.toArray(queryArray);
        Variable[] targetArray=new Variable[targetVariables.size()];
        targetVariables.toArray(targetArray);
        
        BindingContext context=new BindingContext();
        // The plan returns rows whose columns follow the order of targetArray, which the loop
        // below relies on when pairing values with variables.
        Cursor2 cursor=repository.createPlan(null,InterruptFlag.INSTANCE,context,queryArray,targetArray,0);
        try {
            // The bindings map is reused across rows; every target variable is overwritten on each
            // row, so no value leaks from one row to the next.
            Map<Variable,Term> bindings=new HashMap<Variable,Term>();
            cursor.open();
            try {
                Object[] sourceRow=cursor.getRow();
                while (!cursor.isAfterLast()) {
                    for (int index=0;index<targetArray.length;index++) {
                        Term term;
                        Object value=sourceRow[index];
                        if (value instanceof Term) {
                            term=(Term)value;
                        }
                        else {
                            // Plain stored values that are not terms are wrapped as constants
                            // before being substituted into the facts.
                            term=KAON2Manager.factory().constant(value);
                        }
                        bindings.put(targetArray[index],term);
                    }
                    // Each fact is instantiated with the current bindings and converted to an OWL
                    // axiom where its predicate allows.
                    for (FactFormula current : facts) result.add(toOWLAxiom(current.apply(bindings)));
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
        }
        finally {
            // The binding context is notified and cleared even when the query fails.
            context.notifyAndClear();
        }
        return result;
    }

    /**
     * Converts a literal over an OWL predicate or over equality into the corresponding OWL axiom.
     */
    protected Axiom toOWLAxiom(Axiom axiom) throws KAON2Exception {
        // A literal Person(c), whose constant c holds an individual, becomes a class membership;
        // property, annotation, equality and inequality literals map the same way, and anything
        // else is returned unchanged.
        if (axiom instanceof Literal) {
            Literal literal=(Literal)axiom;
            Predicate predicate=literal.getPredicate();
            if (predicate instanceof Description) {
                Description description=(Description)predicate;
                Individual individual=getIndividual(literal,0);
                axiom=KAON2Manager.factory().classMember(description,individual);
            }
            else if (predicate instanceof ObjectProperty) {
                ObjectProperty objectProperty=(ObjectProperty)predicate;
                Individual individual0=getIndividual(literal,0);
                Individual individual1=getIndividual(literal,1);
                axiom=KAON2Manager.factory().objectPropertyMember(objectProperty,individual0,individual1);
            }
            else if (predicate instanceof DataProperty) {
                DataProperty dataProperty=(DataProperty)predicate;
                Individual individual=getIndividual(literal,0);
                Constant constant=getConstant(literal,1);
                axiom=KAON2Manager.factory().dataPropertyMember(dataProperty,individual,constant);
            }
            else if (predicate instanceof AnnotationProperty) {
                AnnotationProperty annotationProperty=(AnnotationProperty)predicate;
                Individual individual=getIndividual(literal,0);
                Constant constant=getConstant(literal,1);
                axiom=KAON2Manager.factory().entityAnnotation(annotationProperty,individual,constant);
            }
            else if (KAON2Manager.factory().equal().equals(predicate)) {
                Individual individual0=getIndividual(literal,0);
                Individual individual1=getIndividual(literal,1);
                axiom=KAON2Manager.factory().sameIndividual(individual0,individual1);
            }
            else if (KAON2Manager.factory().notEqual().equals(predicate)) {
                Individual individual0=getIndividual(literal,0);
                Individual individual1=getIndividual(literal,1);
                axiom=KAON2Manager.factory().differentIndividuals(individual0,individual1);
            }
        }
        return axiom;
    }

    /**
     * Returns the individual held by a constant argument of a literal.
     *
     * @param literal the literal
     * @param termIndex the index of the term in the literal
     * @return the individual
     * @throws KAON2Exception if the term is not a constant or its value is not an individual
     */
    protected Individual getIndividual(Literal literal,int termIndex) throws KAON2Exception {
        // The argument must be a Constant whose value is an Individual; each failing condition
        // throws its own message.
        Term term=literal.getArgument(termIndex);
        if (!(term instanceof Constant)) throw new KAON2Exception(messages[47]);
        Constant constant=(Constant)term;
        Object constantValue=constant.getValue();
        if (!(constantValue instanceof Individual)) throw new KAON2Exception(messages[46]);
        return (Individual)constantValue;
    }

    /**
     * Returns the constant argument of a literal.
     *
     * @param literal the literal
     * @param termIndex the index of the term in the literal
     * @return the constant
     * @throws KAON2Exception if the term is not a constant
     */
    protected Constant getConstant(Literal literal,int termIndex) throws KAON2Exception {
        // Unlike getIndividual, the constant's value is not checked, so data values of any kind
        // pass.
        Term term=literal.getArgument(termIndex);
        if (!(term instanceof Constant)) throw new KAON2Exception(messages[47]);
        Constant constant=(Constant)term;
        return constant;
    }

    /**
     * Returns a literal of the given predicate whose first argument is the original
     * predicate as a constant, followed by the original arguments.
     *
     * @param termLiteral the original literal
     * @param predicate the predicate of the new literal
     * @return the converted literal
     */
    protected Literal toMemberLiteral(Literal termLiteral,Predicate predicate) {
        // For hasParent(a,b) this yields member(hasParent,a,b): arity grows by one, the original
        // predicate becomes a constant in slot 0, and the sign is kept.
        Term[] arguments=new Term[termLiteral.getArity()+1];
        for (int index=0;index<termLiteral.getArity();index++) arguments[index+1]=termLiteral.getArgument(index);
        arguments[0]=KAON2Manager.factory().constant(termLiteral.getPredicate());
        return KAON2Manager.factory().literal(termLiteral.isPositive(),predicate,arguments);
    }

    public int getObjectCount(Map<String,Indexed> parameters) throws KAON2Exception {
        // Materializes the full result set just to count it.
        return getObjects(parameters).size();
    }

    public <T> Set<T> getObjects(Map<String,Indexed> parameters) throws KAON2Exception {
        // test which object type is requested
        if (parameters.containsKey(messages[1])) {
            if (parameters.containsKey(messages[2])) throw new KAON2Exception(messages[3]);
            return (Set<T>)TypeCasts.cast(getAxioms(parameters));
        }
        else if (parameters.containsKey(messages[2])) return (Set<T>)TypeCasts.cast(getEntities(parameters));
        else throw new KAON2Exception(messages[0]);
    }
    
    public <T> Set<T> getObjectsRange(Map<String,Indexed> parameters,int offset,int limit) throws KAON2Exception {
        // Builds the full result first and then slices it in iteration order.
        Set<T> temp=getObjects(parameters);
        
        Set<T> result=new LinkedHashSet<T>();
        Iterator<T> iterator=temp.iterator();

        // The number taken is limit minus offset: with offset 2 and limit 5, two elements are
        // skipped and up to three returned; when offset is not below limit nothing is returned.
        int index=limit-offset;
        while ((iterator.hasNext())&&(offset-->0)) iterator.next();
        while ((iterator.hasNext())&&(index-->0)) result.add(iterator.next());

        return result;
    }
    
    public <T> Cursor<T> openCursor(Map<String,Indexed> parameters) throws KAON2Exception {
        // The cursor walks a set built up front, so later store changes do not show in it.
        Set<T> temp=getObjects(parameters);
        return new SetCursor<T>(temp);
    }

    /**
     * Gets every axiom of the ontology, read from the tables of the store without a request.
     *
     * @return the axioms, formulas, facts and query definitions of the ontology
     */
    Set<Axiom> getAllAxioms() {
        // An empty parameter map means no filter applies in any collector, so every stored axiom
        // kind is gathered.
        Map<String,Indexed> none=Collections.emptyMap();
        Set<Axiom> result=new LinkedHashSet<Axiom>();
        // Order is keyed axioms, formulas, literals, transfer rules, then query definitions; the
        // LinkedHashSet keeps that order and drops duplicates.
        for (KeyedAxiomSet handler : handlersByAxiomType.values()) handler.collect(none,result);
        for (Set<Formula> formulas : formulasByClass.values()) result.addAll(formulas);
        collectLiterals(none,result);
        collectTransferRules(none,result);
        result.addAll(queryDefinitions);
        return result;
    }

    /**
     * Gets a set of axioms from the ontology.
     *
     * @param parameters getter parameters
     * @return the set of axioms
     */
    protected Set<Axiom> getAxioms(Map<String,Indexed> parameters) {
        Set<Axiom> result;
        Indexed axiomTypes=parameters.get(messages[1]);
     
        // build the correct data structure for the returned set
        Object sortParameter=getParameter(parameters,messages[45],null);
        // A Comparator under the sort key yields a TreeSet in that order, where axioms the
        // comparator calls equal collapse into one; otherwise insertion order is kept.
        if (sortParameter instanceof Comparator<?>) {
            Comparator<? super Axiom> comparator=(Comparator<Axiom>)TypeCasts.cast(sortParameter);
            result=new TreeSet<Axiom>(comparator);
        }
        else result=new LinkedHashSet<Axiom>();
        
        // add all mentioned axioms
        boolean excludeBuiltins=getBooleanParameter(parameters,messages[44],false);
        // Entries that are not Class objects are ignored; each class is first tried as an exact
        // registered axiom type, then as QueryDefinition, then as a formula implementation class,
        // and only then by assignability.
        for (int index=0;index<axiomTypes.size();index++) {
            Object classCandidate=axiomTypes.get(index);
            if (classCandidate instanceof Class<?>) {
                Class<? extends Axiom> axiomClass=(Class<? extends Axiom>)classCandidate;
     
                KeyedAxiomSet axiomHandler=handlersByAxiomType.get(axiomClass);
                if (axiomHandler!=null) {
                    // query for axioms having the exact type as given by axiomClass
                    if (!excludeBuiltins||!memberAxiomClasses.contains(axiomClass)) axiomHandler.collect(parameters,result);
                }
                else if (QueryDefinition.class==axiomClass) result.addAll(queryDefinitions);
                else {
                    // This map is keyed by implementation class, so passing a formula interface
                    // such as Rule misses here and is served by the assignability scan below.
                    Set<Formula> formulaByFormulaType=formulasByFormulaType.get(axiomClass);
                    if (formulaByFormulaType!=null) result.addAll(formulaByFormulaType);
                    else {
                        // iterate over the storage and add all axioms that are instances of this class
                        for (Map.Entry<Class<?>,KeyedAxiomSet> currentType : handlersByAxiomType.entrySet()) {
                            // A broad type such as Axiom reaches every registered axiom type here,
                            // then every formula set, literals, transfer rules and query
                            // definitions below.
                            if (axiomClass.isAssignableFrom(currentType.getKey())&&(!excludeBuiltins||!memberAxiomClasses.contains(currentType.getKey()))) {
                                KeyedAxiomSet currentSet=currentType.getValue();
                                currentSet.collect(parameters,result);
                            }
                        }
                        // iterate over the storage and add all formulas that are instances of this class
                        for (Map.Entry<Class<?>,Set<Formula>> currentType : formulasByClass.entrySet()) {
                            if (axiomClass.isAssignableFrom(currentType.getKey())) result.addAll(currentType.getValue());
                        }
                        // Stored literals and transfer rules are treated as builtins, so the
                        // exclude flag suppresses both.
                        if (!excludeBuiltins&&axiomClass.isAssignableFrom(Literal.class)) collectLiterals(parameters,result);
                        if (!excludeBuiltins&&axiomClass.isAssignableFrom(FMolecule.class)) collectTransferRules(parameters,result);
                        if (axiomClass.isAssignableFrom(QueryDefinition.class)) result.addAll(queryDefinitions);
                    }
                }
            }
        }
        return result;
    }

    protected void collectLiterals(Map<String,Indexed> parameters,Set<Axiom> result) {
        // When the flag list is present, literals are collected only if at least one entry is
        // Boolean.TRUE; an absent list enables them.
        Indexed flags=parameters.get(messages[38]);
        if (flags!=null) { // some predicates are enabled
            boolean oneEnabled=false;
            for (int index=0;(index<flags.size())&&!oneEnabled;index++) if (Boolean.TRUE.equals(flags.get(index))) oneEnabled=true;
            if (!oneEnabled) return;
        }
        // Every predicate symbol in the repository is tried, and collectPredicateLiterals filters
        // each one.
        for (PredicateSymbol predicate : repository.getPredicateSymbols()) collectPredicateLiterals(parameters,predicate,result);
    }

    protected void collectPredicateLiterals(Map<String,Indexed> parameters,PredicateSymbol predicate,Set<Axiom> result) {
        // ignore internal predicates
        if (AxiomRewriter.auxPredicates.contains(PredicateUtil.withoutModule(predicate))) return;

        try {
            // store the base predicate
            boolean hasModule=PredicateUtil.hasModule(predicate);
            // Filters and returned literals use the module-free predicate, while the query runs on
            // the stored one.
            Predicate basePredicate=PredicateUtil.withoutModule(predicate);
            
            // test if this predicate is included
            Indexed predicates=parameters.get(messages[64]);
            // When a predicate list is given, only predicates equal to one of its entries are
            // collected.
            if (predicates!=null) {
                boolean found=false;
                for (int index=0;(index<predicates.size())&&!found;index++) if (predicates.get(index).equals(basePredicate)) found=true;
                if (!found) return;
            }
            
            // deal with the module argument
            boolean flags[]=new boolean[predicate.getArity()];
            Indexed values[]=new Indexed[flags.length];
            int indices[]=new int[flags.length];
            // For a predicate without a module column, a module filter is satisfied only by a null
            // entry; for one with a module column, the filter values bind its last column.
            Indexed index0=parameters.get(messages[39]);
            if (index0!=null) {
                if (!hasModule) {
                    boolean nullFound=false;
                    for (int index=0;(index<index0.size())&&!nullFound;index++) if (index0.get(index)==null) nullFound=true;
                    if (!nullFound) return;
                }
                else {
                    flags[flags.length-1]=true;
                    values[flags.length-1]=index0;
                }
            }

	        // skip the predicate if an argument beyond its arity is requested
	        int arity=-1;
	        // Finds the highest argument index requested through indexed keys; the suffix drops
	        // the prefix and the final character, and a non-numeric suffix is ignored.
	        for (String currentKey : parameters.keySet()) {
	            if (currentKey.startsWith(messages[63])) {
	                String suffix=currentKey.substring(messages[63].length(),currentKey.length()-1);
	                try {
	                    int currentLength=Integer.parseInt(suffix);
	                    arity=Math.max(currentLength,arity);
	                }
	                catch (NumberFormatException e) {}
	            }
	        }
	        // A request on argument 2 skips binary predicates, whose indices stop at 1, and keeps
	        // ternary ones.
	        if ((arity>=0)&&(arity>=basePredicate.getArity())) return;

	        // deal with the remaining parameters
            for (int index=0;index<basePredicate.getArity();index++) {
                // Argument filters bind only the argument columns, never the module column, which
                // was handled above.
                Indexed currentIndexed=parameters.get(messages[63]+index+']');
                values[index]=currentIndexed;
                if (currentIndexed!=null) {
                    flags[index]=true;
                }
            }

	        // generate the appropriate formulas
	        queryLiterals(predicate,basePredicate,hasModule,values,indices,flags,0,result);
        }
        catch (KAON2Exception e) { }
    }

    /**
     * Walks every combination of requested values: with [a,b] for column 0, no filter for column 1
     * and [c] for column 2, two queries run, one each for (a,c) and (b,c). An empty value list for
     * a column means no query runs.
     */
    protected void queryLiterals(PredicateSymbol predicate,Predicate basePredicate,boolean hasModule,Indexed values[],int indices[],boolean flags[],int parameterIndex,Set<Axiom> result) throws KAON2Exception {
        if (parameterIndex==flags.length) {
            // query the database for matching rows
            SetPredicateNode node=repository.getPredicateNode(predicate);
            BindingIterator iterator=node.query(null,null,flags,(int[][])null);
            Object template[]=iterator.getBindings();
            // Only columns with a value list are filled from the current index combination; the
            // rest stay unbound.
            for (int index=0;index<flags.length;index++) if (values[index]!=null) template[index]=values[index].get(indices[index]);
            iterator.open();
            try {
                Object row[]=iterator.getRow();
                while (!iterator.isAfterLast()) {
                    // store the arguments
                    Term arguments[]=new Term[basePredicate.getArity()];
                    for (int index=0;index<basePredicate.getArity();index++) arguments[index]=(Term)row[index];
                    
                    // deal with the graph argument
                    Term graph;
                    // With a module column the module term is taken from the last column of the
                    // row; otherwise the literal has no module.
                    if (hasModule) graph=(Term)row[row.length-1];
                    else graph=null;
                    
                    // Stored rows always come back as positive literals over the module-free
                    // predicate.
                    result.add(KAON2Manager.factory().literal(graph,true,basePredicate,arguments));
                    
                    iterator.next();
                }
            }
            finally {
                iterator.close();
            }
            return;
        }
        
        Indexed value=values[parameterIndex];
        if (value==null) {
            // if no value has been specified for this parameter, add all possible values
            queryLiterals(predicate,basePredicate,hasModule,values,indices,flags,parameterIndex+1,result);
            return;
        }
        
        // The loop variable lives in the shared indices array so the innermost call can read the
        // chosen value of every column.
        for (indices[parameterIndex]=0;indices[parameterIndex]<value.size();indices[parameterIndex]++) queryLiterals(predicate,basePredicate,hasModule,values,indices,flags,parameterIndex+1,result);
    }

    /**
     * Gets a boolean parameter.
     *
     * @param parameters the parameters
     * @param key the key of the parameter
     * @param defaultValue the default value of the parameter if not specified otherwise
     * @return the value of the key
     */
    protected boolean getBooleanParameter(Map<String,Indexed> parameters,String key,boolean defaultValue) {
        Indexed result=parameters.get(key);
        if ((result==null)||(result.size()==0)) return defaultValue;
        // Only a first element equal to Boolean.TRUE gives true; an absent or empty list gives the
        // default, and any other first value gives false.
        return Boolean.TRUE.equals(result.get(0));
    }

    /**
     * Gets the first value of a parameter.
     *
     * @param parameters the parameters
     * @param key the key of the parameter
     * @param defaultValue the default value of the parameter if not specified otherwise
     * @return the value of the key
     */
    protected Object getParameter(Map<String,Indexed> parameters,String key,Object defaultValue) {
        Indexed result=parameters.get(key);
        if ((result==null)||(result.size()==0)) return defaultValue;
        // Only the first value of the list is returned; later values are ignored.
        return result.get(0);
    }

    /**
     * Tests whether a given string equals one of the supplied ones.
     *
     * @param candidate the given string
     * @param strings the supplied strings
     * @return <code>true</code> if the the string is equal to one of the supplied
     */
    protected static boolean isOneOf(String candidate,String ... strings) {
        // Uses candidate.equals, so the candidate must not be null.
        for (String string : strings) if (candidate.equals(string)) return true;
        return false;
    }

    /**
     * Gets the rules that transfer property values.
     *
     * @param parameters getter parameters
     * @param result the result set
     */
    protected void collectTransferRules(Map<String,Indexed> parameters,Set<Axiom> result) {
        // Twelve rule groups: each pairs a base predicate, a flag choosing the module-carrying
        // variant, the factory that builds a rule from a row, and the parameter keys its columns
        // accept.
        collectTransferRulesFor(parameters,result,AxiomRewriter.instanceOfPositive,false,dataPropertyTransferRule,dataPropertyParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.instanceOfPositive,true,negatedDataPropertyTransferRule,dataPropertyParams);

        collectTransferRulesFor(parameters,result,AxiomRewriter.subClassOfPositive,false,objectPropertyTransferRule,objectPropertyParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.subClassOfPositive,true,negatedObjectPropertyTransferRule,objectPropertyParams);
        
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallPositive,false,noninheritableSetValuedGetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallPositive,true,noninheritableSetValuedSetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallResultPositive,false,inheritableSetValuedGetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallResultPositive,true,inheritableSetValuedSetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallInheritedPositive,false,signatureScalarGetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallInheritedPositive,true,signatureScalarSetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallHigherPositive,false,signatureSetValuedGetRule,methodCallParams);
        collectTransferRulesFor(parameters,result,AxiomRewriter.methodCallHigherPositive,true,signatureSetValuedSetRule,methodCallParams);
    }

    /** Generates the transfer rules stored for the given base predicate. */	
    protected void collectTransferRulesFor(Map<String,Indexed> parameters,Set<Axiom> result,PredicateSymbol basePredicate,boolean negative,FMoleculeFactory transferrer,String parameterNames[]) {
        // skip these rules if a parameter is given that does not apply to them
        for (String current : signatureParams) if (!isOneOf(current,parameterNames)&&parameters.containsKey(current)) return;
        
        try {
            // determine the stored predicate
            PredicateSymbol transferPredicate;
            // When the flag is set, rows come from the module-carrying variant of the base
            // predicate, whose last column holds the module term.
            if (negative) transferPredicate=PredicateUtil.withModule(basePredicate);
            else transferPredicate=basePredicate;

            // skip if nothing is stored for the predicate
            SetPredicateNode predicate=repository.findPredicateNode(repository.getStorePredicate(transferPredicate));
            // Nothing stored for this predicate means no rules to generate.
            if (predicate==null) return;
            
            // deal with method call types
            Indexed methodCallTypes=parameters.get(messages[40]);
            // With a method-call-type filter, only getter factories whose call type is listed
            // pass; setter factories and the property transfer rules are skipped whenever this key
            // is present.
            if (methodCallTypes!=null) {
                boolean valid=false;
                for (int index=0;(index<methodCallTypes.size())&&!valid;index++) {
                    Object methodCallType=methodCallTypes.get(index);
                    if (methodCallType instanceof FMethodCallType) {
                        if ((transferrer instanceof MethodCallRuleGetter)&&methodCallType.equals(((MethodCallRuleGetter)transferrer).callType)) valid=true;
                    }
                }
                if (!valid) return;
            }

            // determine the parameters
            boolean flags[]=new boolean[transferPredicate.getArity()];
            Indexed values[]=new Indexed[flags.length];
            int indices[]=new int[flags.length];
            // The module filter works as in collectPredicateLiterals: module-free variants need a
            // null entry, module-carrying variants bind the last column to the listed values.
            Indexed index0=parameters.get(messages[39]);
            if (index0!=null) {
                if (!negative) {
                    boolean nullFound=false;
                    for (int index=0;(index<index0.size())&&!nullFound;index++) if (index0.get(index)==null) nullFound=true;
                    if (!nullFound) return;
                }
                else {
                    flags[flags.length-1]=true;
                    values[flags.length-1]=index0;
                }
            }
            // Parameter keys bind the leading columns in the order given, so the key at position i
            // filters column i.
            for (int index=0;index<parameterNames.length;index++) {
                values[index]=parameters.get(parameterNames[index]);
                if (values[index]!=null) flags[index]=true;
            }
                
            // query the predicate for all suitable values
            queryTransferRules(result,predicate,transferrer,flags,values,indices,0);
        }
        catch (KAON2Exception e) { }
    }
    
    /**
     * Creates the transfer rules for all matching rows of a predicate.
     *
     * @param result the result set
     * @param predicate the queried predicate
     * @param transferrer the factory creating a rule from a row
     * @param flags the bound columns
     * @param values the requested values per column
     * @param indices the current value index per column
     * @param parameterIndex the column currently being enumerated
     */
    protected void queryTransferRules(Set<Axiom> result,SetPredicateNode predicate,FMoleculeFactory transferrer,boolean flags[],Indexed values[],int indices[],int parameterIndex) throws KAON2Exception {
        // Same combination walk as queryLiterals, but each matching row is handed to the factory
        // to build a rule instead of a literal.
        if (parameterIndex==flags.length) {
            // query the database for matching rows
            BindingIterator iterator=predicate.query(null,null,flags,(int[][])null);
            Object template[]=iterator.getBindings();
            for (int index=0;index<template.length;index++) if (values[index]!=null) template[index]=values[index].get(indices[index]);
            iterator.open();
            try {
                Object row[]=iterator.getRow();
                while (!iterator.isAfterLast()) {
                    result.add(transferrer.create(row));
                    iterator.next();
                }
            }
            finally {
                iterator.close();
            }
            return;
        }
        
        Indexed value=values[parameterIndex];
        if (value==null) {
            // if no value has been specified for this parameter, add all possible values
            queryTransferRules(result,predicate,transferrer,flags,values,indices,parameterIndex+1);
            return;
        }
        
        for (indices[parameterIndex]=0;indices[parameterIndex]<value.size();indices[parameterIndex]++) queryTransferRules(result,predicate,transferrer,flags,values,indices,parameterIndex+1);
    }
    
    /** Gets the entities of the requested types from the ontology. */
    protected Set<Entity> getEntities(Map<String,Indexed> parameters) {
        Set<Entity> result;
        // Ordering follows getAxioms: a Comparator under the sort key gives a TreeSet, otherwise
        // insertion order.
        Object sortParameter=getParameter(parameters,messages[45],null);
        if (sortParameter instanceof Comparator<?>) {
            Comparator<? super Entity> comparator=(Comparator<Entity>)TypeCasts.cast(sortParameter);
            result=new TreeSet<Entity>(comparator);
        }
        else result=new LinkedHashSet<Entity>();

        Indexed classTypes=parameters.get(messages[2]);
        for (int index=0;index<classTypes.size();index++) {
            Object classCandidate=classTypes.get(index);
            if (classCandidate instanceof Class<?>) {
                Class<?> entityClass=(Class<?>)classCandidate;

                // Every registered entity interface assignable to the requested class is
                // collected: Entity gathers all seven kinds, OWLClass only classes.
                for (Class<? extends Entity> predicateClass : entityPredicateClasses.values()) if (entityClass.isAssignableFrom(predicateClass)) collectEntities(predicateClass,result);
            }
        }
        
        return result;
    }

    protected void collectEntities(Class<? extends Entity> predicateClass,Set<Entity> result) {
        PredicateSymbol predicateSymbol=repository.getEntityPredicate(predicateClass);
        SetPredicateNode predicateNode=repository.findPredicateNode(predicateSymbol);
        
        try {
            // All rows are read; the entity sits in the first column.
            Cursor2 cursor=predicateNode.query(null,null,null,(int[][])null);
            cursor.open();
            Object[] row=cursor.getRow();
            try {
                while (!cursor.isAfterLast()) {
                    Entity entity=(Entity)row[0];
                    // Predicate symbols are reduced to their module-free form, so module-carrying
                    // and module-free variants of one predicate appear once in the result.
                    if (entity instanceof PredicateSymbol) entity=PredicateUtil.withoutModule((PredicateSymbol)entity);
                    result.add(entity);
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
        }
        catch (KAON2Exception e) {
            // Store errors surface as unchecked IllegalStateException, as in containsEntity.
            throw new IllegalStateException(messages[33],e);
        }
    }

    public void save() throws KAON2Exception {
        File file;
        try {
            // The physical URI must be a valid file URI; a syntax error or a non-file URI, which
            // File rejects with IllegalArgumentException, becomes a KAON2Exception naming the URI.
            file=new File(new URI(physicalUri));
        }
        catch (URISyntaxException e) { throw new KAON2Exception(messages[42]+physicalUri+messages[4],e); }
        catch (IllegalArgumentException e) { throw new KAON2Exception(messages[42]+physicalUri+messages[4],e); }
        
        try {
            OutputStream bytes=new FileOutputStream(file);
            try {
                // Falls back to the platform default charset when that table entry has no
                // characters; the same name is passed to the serializer so any declared encoding
                // matches the bytes written.
                String encoding=messages[41].length()==0 ? java.nio.charset.Charset.defaultCharset().name() : messages[41];
                Writer writer=new OutputStreamWriter(new BufferedOutputStream(bytes),encoding);
                // Writes in the store's format name with the module term, annotations and string
                // values, reading axioms through a StoreAxiomSource over this store.
                OntologySerializer.write(formatting.getFormatName(),InterruptFlag.INSTANCE,writer,encoding,ontologyUri,moduleTerm,annotations,stringValues,new StoreAxiomSource(this));
                // Flushing the writer pushes buffered text through the buffered stream before the
                // underlying file stream is closed in finally.
                writer.flush();
            }
            finally {
                bytes.close();
            }
        }
        catch (IOException e) { throw new KAON2Exception(messages[43]+e.getMessage(),e); }
        catch (InterruptedException e) {}
    }

    public boolean isReadOnly() {
        return false;
    }

    public void delete() throws KAON2Exception {
        try {
            File file=new File(new URI(physicalUri));
            // A delete that returns false is reported as an error; URI problems use a different
            // message.
            if (!file.delete()) throw new KAON2Exception(messages[62]);
        }
        catch (URISyntaxException e) { throw new KAON2Exception(messages[61],e); }
        catch (IllegalArgumentException e) { throw new KAON2Exception(messages[61],e); }
    }
    
    public RewritingFilter getRepository() {
        return repository;
    }

    public boolean supportsReasoning() {
        return true;
    }

    public Reasoner createReasoner(Ontology2 ontology) throws KAON2Exception {
        // Each call returns a new reasoner over the given ontology.
        return new ReasonerImpl(ontology);
    }
    
    public Set<Description> getDescriptions() throws KAON2Exception {
        return descriptionIndex.getDescriptions();
    }

    public OntologyFormatting getFormatting() {
        return formatting;
    }

    /**
     * Only single-character inputs get an extra XOR before decodeString; longer inputs pass
     * through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars=s.toCharArray();
        if (chars.length==1) chars[0]^=0x62;
        return chars;
    }

    /**
     * Each character is XORed with one of five fixed keys picked by its position modulo 5, and the
     * result is interned so equal table entries share one String instance.
     */
    private static String decodeString(char[] chars) {
        int index=0;
        if (index<chars.length) do {
            int key;
            switch (index%5) {
                case 0:
                    key=76;
                    break;
                case 1:
                    key=122;
                    break;
                case 2:
                    key=21;
                    break;
                case 3:
                    key=88;
                    break;
                default:
                    key=98;
                    break;
            }
            chars[index]^=key;
            index++;
        } while (index<chars.length);
        return new String(chars).intern();
    }
}
