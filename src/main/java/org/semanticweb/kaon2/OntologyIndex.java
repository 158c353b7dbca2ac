package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class OntologyIndex implements Cloneable {
    protected Map<String,RuleCompilationContext> resolvers;
    /** The registries of predicate tables, in the order they were put; the names are kept beside them. */
    protected List<AbstractNodeRegistry> registries;
    protected List<String> registryNames;
    /** The resolvers of the stored and computed predicates, asked in the order they were added. */
    protected List<RuleCompilationContext> sources;
    /** The node checking whether two terms are equal by the equivalence classes, created when first asked for. */
    protected FreshPredicates sameAsNode;
    protected final EquivalenceClasses ruleContext;
    protected final QueryOptions queryOptions;
    public static boolean flag;

    public OntologyIndex(EquivalenceClasses ruleContext,QueryOptions queryOptions,ExpressionEvaluatorContext builtinFinder) {
        this.ruleContext=ruleContext;
        this.queryOptions=queryOptions;
        resolvers=new HashMap<String,RuleCompilationContext>();
        registries=new ArrayList<AbstractNodeRegistry>();
        registryNames=new ArrayList<String>();
        sources=new ArrayList<RuleCompilationContext>();
        setResolver(strings[1],new BuiltinPredicateResolver(this.ruleContext,builtinFinder));

    }
    
    @Override
    public Object clone() {
        try {
            OntologyIndex other=(OntologyIndex)super.clone();
            other.resolvers=new HashMap<String,RuleCompilationContext>(other.resolvers);
            other.registries=new ArrayList<AbstractNodeRegistry>(other.registries);
            other.sources=new ArrayList<RuleCompilationContext>(other.sources);
            other.registryNames=new ArrayList<String>(other.registryNames);
            return other;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
    
    public RuleCompilationContext getResolver(String namespace) {
        return resolvers.get(namespace);
    }

    public void setResolver(String namespace,RuleCompilationContext resolver) {
        if (resolver==null) {
            resolvers.remove(namespace);
        } else {
            resolvers.put(namespace,resolver);
        }
    }

    public Map<String,RuleCompilationContext> getResolvers() {
        return Collections.unmodifiableMap(resolvers);
    }

    /**
     * Adds a registry of predicate tables; the tables of a registry put later are found before those put earlier
     * and before those of the resolvers.
     * The names of registries are kept, but they do not tell registries apart: they are hidden strings (blank).
     */
    public void putRegistry(String name,AbstractNodeRegistry registry) {
        registryNames.add(name);
        registries.add(registry);
    }

    public PredicateMatch match(Predicate predicate) throws KAON2Exception {
        for (int index=registries.size()-1;index>=0;index--) {
            QueryNode node=registries.get(index).getNode(predicate);
            if (node!=null)
                return node;
        }
        if (FreshPredicates.INSTANCE.equals(predicate)) {
            if (sameAsNode==null)
                sameAsNode=new FreshPredicates(ruleContext);
            return sameAsNode;
        }
        for (RuleCompilationContext source : sources) {
            PredicateMatch match=source.getPredicateTable(predicate);
            if (match!=null)
                return match;
        }
        for (RuleCompilationContext resolver : resolvers.values()) {
            PredicateMatch match=resolver.getPredicateTable(predicate);
            if (match!=null)
                return match;
        }
        return null;
    }

    /**
     * Adds a resolver of stored or computed predicates; it is asked after the registries and before the resolvers
     * set by name.
     */
    public void addSource(RuleCompilationContext source) {
        sources.add(source);
    }

    public List<RuleCompilationContext> getSources() {
        return Collections.unmodifiableList(sources);
    }

    /**
     * Tells whether a predicate is answered by a resolver set by name, such as the resolver of the built-in
     * predicates, rather than by a table or a source of facts.
     */
    public boolean isBuiltIn(Predicate predicate) throws KAON2Exception {
        for (int index=registries.size()-1;index>=0;index--)
            if (registries.get(index).getNode(predicate)!=null)
                return false;
        if (FreshPredicates.INSTANCE.equals(predicate))
            return true;
        for (RuleCompilationContext source : sources)
            if (source.getPredicateTable(predicate)!=null)
                return false;
        for (RuleCompilationContext resolver : resolvers.values())
            if (resolver.getPredicateTable(predicate)!=null)
                return true;
        return false;
    }

    public EquivalenceClasses getRuleContext() {
        return ruleContext;
    }

    public QueryOptions getQueryOptions() {
        return queryOptions;
    }

    public static Variable createVariable(int uniqueId,int i) {
        return KAON2Manager.factory().variable(strings[0]+uniqueId+""+i+"");
    }

    private static String[] strings;
    static {
        String[] tempStrings=new String[2];
        tempStrings[0]=decrypt("");
        tempStrings[1]=decrypt("");
        strings=tempStrings;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=52;
                    break;
                case 1:
                    key=30;
                    break;
                case 2:
                    key=120;
                    break;
                case 3:
                    key=78;
                    break;
                default:
                    key=84;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
