package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * A rewriter converting a collection of OWL axioms and rules into rules.
 */
public class AxiomToRuleRewriter implements Rewriter<Axiom,Rule> {
    /**
     * The empty body of a rule representing a fact.
     */
    protected final static Literal[] NO_LITERALS=new Literal[0];
    /**
     * The rewriter with {@link #dlSafe} set.
     */
    public static final Rewriter<Axiom,Rule> DL_SAFE_REWRITER=new AxiomToRuleRewriter(true);
    /**
     * The rewriter with {@link #dlSafe} not set.
     */
    public static final Rewriter<Axiom,Rule> PLAIN_REWRITER=new AxiomToRuleRewriter(false);

    /**
     * Whether facts are translated as well and facts for the individuals are added to the result.
     */
    protected final boolean dlSafe;

    /**
     * Create a DL-Safe or non-DL-Safe rewriter.
     *
     * @param dlSafe whether facts are translated as well and facts for the individuals are added
     */
    protected AxiomToRuleRewriter(boolean dlSafe) {
        this.dlSafe = dlSafe;
    }

    /**
     * Rewrites a collection of OWL axioms and rules into a collection of rules.
     *
     * @param context an ontology rewriter context
     * @param src a collection of OWL axioms and rules
     * @return the rewritten rules
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     *      if an axiom is neither an OWL axiom nor a rule, or in a case of error during the rewriting
     * @throws java.lang.InterruptedException
     *      if the rewriting was interrupted
     */
    public Collection<Rule> rewrite(RewriterContext context, Collection<Axiom> src) throws KAON2Exception,InterruptedException {
        int stop=AxiomNormalizer.stopRequested;
    	InterruptFlag monitor=((RewriterContextImpl) context).getMonitor();
        KnowledgeBase knowledgeBase=((RewriterContextImpl) context).getKnowledgeBase();
        Collection<Axiom> axioms=new ChainedHashSet<Axiom>();
        Collection<Axiom> facts=new ChainedHashSet<Axiom>();
        Collection<Rule> rules=new ChainedHashSet<Rule>();
        for (Axiom axiom : src) {
        	if ((axiom instanceof OWLAxiom)) {
        		if (KnowledgeBase.isFact(axiom)) {
        			facts.add(axiom);
        			if (stop==0) continue;
        		}
            	axioms.add(axiom);
           		if (stop==0) continue;
        	}
        	if (axiom instanceof Rule) {
        		rules.add((Rule) axiom);
            	if (stop==0) continue;
        	}
        	throw new KAON2Exception(strings[2]);
        }
        normalizeRules(monitor,axioms,rules);
        expandClassMembers(monitor,axioms,facts);
        addTransitivityRules(axioms,rules);
        
        PropertyRegistry propertyRegistry=new PropertyRegistry();
        List<Clause> clauses=new ArrayList<Clause>();
        NameGenerator nameGenerator=new NameGenerator("");
        TranslationState translationState=new TranslationState();
        RuleIndex2 ruleIndex=new RuleIndex2();
        ClauseCollector clauseCollector=new ClauseCollector(this,knowledgeBase,clauses);
        UnificationContext unification=new UnificationContext(knowledgeBase.getTermFactory(),ruleIndex,propertyRegistry,translationState,clauseCollector);
        AxiomNormalizer axiomNormalizer=new AxiomNormalizer(monitor,knowledgeBase.getTermFactory(),nameGenerator,propertyRegistry,knowledgeBase.processingMode,unification,clauseCollector);
        axiomNormalizer.processAxioms(axioms,true);
        
        if (knowledgeBase.traceEnabled) TraceLog.INSTANCE.traceSetup(translationState.getDataRanges(),knowledgeBase.getTermFactory(),ruleIndex,clauseCollector);
        ResultBuilder resultBuilder;
        build: {
            if (translationState.isIndexed() || knowledgeBase.saturateAlways) {
                RuleIndexSet targetAuxiliaryRules=new RuleIndexSet(knowledgeBase.getTermFactory(),ruleIndex);
                axiomNormalizer.propagateTo(targetAuxiliaryRules.getUnificationTable());
                ClauseSink disjunctiveSink=new ListClauseSink();
                for (Clause clause : clauses) {
				    disjunctiveSink.add(clause);
	        	    if (stop!=0) break;
                }
                SaturationEngine saturationEngine=new SaturationEngine(monitor,knowledgeBase.getTermFactory(),RuleIndexSet.createProvers(knowledgeBase.objectRules),RuleIndexSet.createFilters(knowledgeBase.dataRules),knowledgeBase.selector,disjunctiveSink,targetAuxiliaryRules,knowledgeBase.saturationListener);
                saturationEngine.runSaturation();
                if (targetAuxiliaryRules.isLimitReached()) throw new ClauseLimitException();
                resultBuilder=new ResultBuilder(monitor,knowledgeBase.getTermFactory(),translationState.isComplete(),translationState.isMarked());
                resultBuilder.translateClauses(targetAuxiliaryRules);
                if (stop==0) break build;
            }
            resultBuilder=new ResultBuilder(monitor,knowledgeBase.getTermFactory(),translationState.isComplete(),translationState.isMarked());
            for (Clause clause : clauses) {
            	resultBuilder.addRule(clause);
            	if (stop!=0) break;
            }
        }
        if (dlSafe) {
            clauses.clear();
            axiomNormalizer.processAxioms(facts,true);
            for (Clause clause : clauses) {
            	resultBuilder.addRule(clause);
            	if (stop!=0) break;
            }
        }
        
        Collection<Rule> target=resultBuilder.getRules();
        if (translationState.isComplete()) {
        	for (Rule rule : rules) {
        		target.add(rule.getDLSafeVersion());
        		if (stop!=0) break;
        	}
        	if (stop!=0) target.addAll(rules);
        }
        else target.addAll(rules);

        if (dlSafe) addIndividualFacts(target);

        if (knowledgeBase.traceEnabled) TraceLog.INSTANCE.traceResult(translationState.getDataRanges(),target);
        
        if (KAON2Exception.stopFlag) {
            stop++;
            AxiomNormalizer.stopRequested=stop;
        }
        return target;
    }

    /**
     * Normalizes rules in a given collection and replaces all description predicates with auxiliary predicates.
     *
     * @param monitor an interrupt monitor
     * @param axioms a collection to which the axioms relating the auxiliary classes to the complex classes are added
     * @param rules a collection of rules to normalise
     */
    protected static void normalizeRules(InterruptFlag monitor,Collection<Axiom> axioms,Collection<Rule> rules) throws InterruptedException {
        List<Rule> newRules=new ArrayList<Rule>();
        for (Iterator<Rule> it=rules.iterator();it.hasNext();) {
            Rule rule=it.next();
            Rule normalized=rule.normalize();
            if (normalized!=null) normalized=replaceDescriptionPredicates(normalized,axioms);
            if (rule!=normalized) {
                it.remove();
                if (normalized!=null) newRules.add(normalized);
            }
            monitor.checkInterrupted();
        	if (AxiomNormalizer.stopRequested!=0) break;
        }
        rules.addAll(newRules);
    }

    /**
     * Replaces each class member of a complex class in the facts by a class member of a new auxiliary atomic class, and adds an axiom indicating that this new class is subsumed by the original complex class.
     *
     * @param monitor an interrupt monitor
     * @param axioms the collection where the subclass axiom is added
     * @param facts a collection of facts whose class members of complex classes are replaced
     */
    protected static void expandClassMembers(InterruptFlag monitor,Collection<Axiom> axioms,Collection<Axiom> facts) throws InterruptedException {
        List<Axiom> newFacts=new ArrayList<Axiom>();
        for (Iterator<Axiom> it=facts.iterator();it.hasNext();) {
        	Axiom axiom=it.next();
            if (axiom instanceof ClassMember) {
            	ClassMember fact=(ClassMember) axiom;
                Description description=fact.getDescription();
                if (!(description instanceof OWLClass)) {
                    it.remove();
                    AuxiliaryConcepts auxiliaryConcept=AuxiliaryConcepts.forDescription(description);
                    axioms.add(KAON2Manager.factory().subClassOf(auxiliaryConcept,description));
                    newFacts.add(KAON2Manager.factory().classMember(auxiliaryConcept,fact.getIndividual()));
                }
            }
            monitor.checkInterrupted();
        	if (AxiomNormalizer.stopRequested!=0) break;
        }
        facts.addAll(newFacts);
    }

    /**
     * Replaces all the description predicates in a rule with auxiliary atomic classes corresponding to those descriptions.
     *
     * @param rule an input rule
     * @param axioms a collection where the subclass axioms relating the auxiliary classes to the corresponding complex classes are added
     * @return the rule with replaced predicates
     */
    protected static Rule replaceDescriptionPredicates(Rule rule,Collection<Axiom> axioms) {
        int stop=AxiomNormalizer.stopRequested;
    	Formula[] head=null;
        for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
            Formula formula=rule.getHeadFormula(headIndex);
            if (formula instanceof Literal) {
                Literal literal=(Literal) formula;
                Predicate predicate=literal.getPredicate();
                if ((predicate instanceof Description) && !(predicate instanceof OWLClass)) {
                    if (head==null) head=rule.getHeadFormulae();
                    Description description=(Description) predicate;
                    AuxiliaryConcepts auxiliaryConcept=AuxiliaryConcepts.forDescription(description);
                    head[headIndex]=literal.replacePredicate(auxiliaryConcept);
                    axioms.add(KAON2Manager.factory().subClassOf(auxiliaryConcept,description));
                }
            }
        	if (stop!=0) break;
        }
        Formula[] body=null;
        for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
            Formula formula=rule.getBodyFormula(bodyIndex);
            if (formula instanceof Literal) {
                Literal literal=(Literal) formula;
                Predicate predicate=literal.getPredicate();
                if ((predicate instanceof Description) && !(predicate instanceof OWLClass)) {
                    if (body==null) body=rule.getBodyFormulae();
                    Description description=(Description) predicate;
                    AuxiliaryConcepts auxiliaryConcept=AuxiliaryConcepts.forDescription(description);
                    body[bodyIndex]=literal.replacePredicate(auxiliaryConcept);
                    axioms.add(KAON2Manager.factory().subClassOf(description,auxiliaryConcept));
                }
            }
        	if (stop!=0) break;
        }
        return rule.replaceHeadOrBody(head,body);
    }
    
    /**
     * Adds for all transitive object property attributes a transitivity rule for the corresponding property.
     *
     * @param axioms a collection of axioms
     * @param rules the collection where the transitivity rules are added
     */
    protected static void addTransitivityRules(Collection<Axiom> axioms,Collection<Rule> rules) {
        for (Axiom axiom : axioms) {
            if (axiom instanceof ObjectPropertyAttribute) {
                ObjectPropertyAttribute attribute=(ObjectPropertyAttribute) axiom;
                // transitive property
                if (attribute.getAttribute()==4) {
                    ObjectPropertyExpression property=attribute.getObjectProperty();
                    Variable variableX=KAON2Manager.factory().variable("");
                    Variable variableY=KAON2Manager.factory().variable("");
                    Variable variableZ=KAON2Manager.factory().variable("");
                    rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,property,variableX,variableZ),new Formula[]{KAON2Manager.factory().literal(true,property,variableX,variableY),KAON2Manager.factory().literal(true,property,variableY,variableZ)}));
                }
            }
        	if (AxiomNormalizer.stopRequested!=0) break;
        }
    }
    
    /**
     * Adds facts for the individuals occurring in the given rules: HU membership and facts relating them to Skolem constants for the collected predicate symbols.
     *
     * @param target a collection of rules
     */
    protected static void addIndividualFacts(Collection<Rule> target) throws KAON2Exception, InterruptedException {
    	int stop=AxiomNormalizer.stopRequested;
    	boolean includeHU=false;
    	Set<Individual> individuals=new ChainedHashSet<Individual>();
    	Set<PredicateSymbol> predicateSymbols=new ChainedHashSet<PredicateSymbol>();
    	for (Rule rule : target) {
        	for (int headIndex=0;headIndex<rule.getHeadLength();headIndex++) {
        		if (collectSymbols(rule.getHeadLiteral(headIndex),predicateSymbols,individuals)) includeHU=true;
            	if (stop!=0) break;
        	}
        	for (int bodyIndex=0;bodyIndex<rule.getBodyLength();bodyIndex++) {
        		if (collectSymbols(rule.getBodyLiteral(bodyIndex),predicateSymbols,individuals)) includeHU=true;
            	if (stop!=0) break;
        	}
        	if (stop!=0) break;
    	}
    	// Nothing to add without individuals, or without HU and collected predicate symbols.
        if (individuals.isEmpty() || (!includeHU && predicateSymbols.isEmpty())) return;
        
        // Create a predicate-symbol array and the corresponding array of Skolem ids.
        PredicateSymbol[] predicateSymbolArray=new PredicateSymbol[predicateSymbols.size()];
        int[] skolemIDArray=new int[predicateSymbols.size()];
        boolean[] includeHUArray=new boolean[predicateSymbols.size()];
        int skolemIndex=0;
        for (PredicateSymbol symbol : predicateSymbols) {
        	String uriString=symbol.getURI();
            predicateSymbolArray[skolemIndex]=symbol;
            skolemIDArray[skolemIndex]=Integer.parseInt(uriString.substring(strings[0].length()+1));
            includeHUArray[skolemIndex++]=includeHU && uriString.startsWith(strings[0]);
            if (stop!=0) break;
        }

       for (Individual individual : individuals) {
    	   if (includeHU) target.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),individual),NO_LITERALS));
           for (int predSkolemIndex=0;predSkolemIndex<predicateSymbolArray.length;predSkolemIndex++) {
               Constant constant=KAON2Manager.factory().constant(new SkolemTerm(skolemIDArray[predSkolemIndex],individual));
               target.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,predicateSymbolArray[predSkolemIndex],individual,constant),NO_LITERALS));
               if (includeHUArray[predSkolemIndex]) target.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),constant),NO_LITERALS));
               if (stop!=0) break;
           }
           if (stop!=0) break;
       }
	}
    
	/**
	 * Collects the individuals and predicate symbols appearing in a given literal and returns true iff HU is the predicate of the literal.
	 * 
     * @param literal a literal to be checked
     * @param predicateSymbolsToSave a set to which the matching predicate symbols are saved
     * @param individualsToSave a set to which the individuals among the arguments are saved
     * @return whether the literal mentions HU or not
	 */
    protected static boolean collectSymbols(Literal literal,Set<PredicateSymbol> predicateSymbolsToSave,Set<Individual> individualsToSave) {
    	boolean res=false;
        for (int argumentIndex=0;argumentIndex<literal.getArity();argumentIndex++) {
        	Term term=literal.getArgument(argumentIndex);
            if (term instanceof Constant) {
                Object value=((Constant) term).getValue();
                if (value instanceof Individual) individualsToSave.add((Individual) value);
            }
        	if (AxiomNormalizer.stopRequested!=0) break;
        }
        Predicate predicate=literal.getPredicate();
        if (KAON2Manager.factory().hu().equals(predicate)) {
        	res=true;
        } else if (predicate instanceof PredicateSymbol) {
        	PredicateSymbol symbol=(PredicateSymbol) predicate;
        	String uriString=symbol.getURI();
        	if (uriString.startsWith(strings[0]) || uriString.startsWith(strings[1])) predicateSymbolsToSave.add(symbol);
        }
        return res;
    }

    // The array of encoded strings
    
    private static String[] strings;
    
    // The array initiator
    
    static {
       	char[] chars;
       	char c;
       	int i;
       	int length;
       	int index;
       	int mode;
       	char[] output;

    	chars="".toCharArray();
    	length=chars.length;
    	mode=(length>1 ? 1 : 0);
    	index=0;
    	output=new char[length];
    	strings=new String[3];
    	while (true) {
		    if (mode==0) {
		    	for (i=index;i<length;i++) {
		    		c=chars[i];
	            	switch (index++ % 5) {
		              	case 0:
		              		c^=48;
		               		break;
		               	case 1:
		               		c^=13;
		               		break;
		               	case 2:
		               		c^=5;
		               		break;
		               	case 3:
		               		c^=2;
		               		break;
		                default:
		              		c^=50;
		               		break;
		            }
	            	output[i]=c;
		    	}
		    	mode=1;
		    } else if (index<length) {
		    	mode=0;
		    } else {
		    	strings[0]=new String(output).intern();
		    	break;
		    }
    	}
    	chars="".toCharArray();
    	length=chars.length;
    	mode=(length>1 ? 1 : 0);
    	index=0;
    	output=new char[length];
    	while (true) {
		    if (mode==0) {
		    	for (i=index;i<length;i++) {
		    		c=chars[i];
	            	switch (index++ % 5) {
		              	case 0:
		              		c^=48;
		               		break;
		               	case 1:
		               		c^=13;
		               		break;
		               	case 2:
		               		c^=5;
		               		break;
		               	case 3:
		               		c^=2;
		               		break;
		                default:
		              		c^=50;
		               		break;
		            }
	            	output[i]=c;
		    	}
		    	mode=1;
		    } else if (index<length) {
		    	mode=0;
		    } else {
		    	strings[1]=new String(output).intern();
		    	break;
		    }
    	}
    	chars="".toCharArray();
    	length=chars.length;
    	mode=(length>1 ? 1 : 0);
    	index=0;
    	output=new char[length];
    	while (true) {
		    if (mode==0) {
		    	for (i=index;i<length;i++) {
		    		c=chars[i];
	            	switch (index++ % 5) {
		              	case 0:
		              		c^=48;
		               		break;
		               	case 1:
		               		c^=13;
		               		break;
		               	case 2:
		               		c^=5;
		               		break;
		               	case 3:
		               		c^=2;
		               		break;
		                default:
		              		c^=50;
		               		break;
		            }
	            	output[i]=c;
		    	}
		    	mode=1;
		    } else if (index<length) {
		    	mode=0;
		    } else {
		    	strings[2]=new String(output).intern();
		    	break;
		    }
    	}
    }
    
}
