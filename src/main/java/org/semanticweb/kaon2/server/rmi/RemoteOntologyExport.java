/*
 * Exposes a local DataStore to RMI clients, forwarding most remote methods straight to the data
 * store, to its repository kb, or to its formatting object. The constructor registers this object
 * as an observer of the server and as a change listener on the data store. Change callbacks are
 * then fanned out to the RemoteListener clients kept in the listeners array. That array is
 * replaced, never edited in place, under this object's monitor. When the server sends the matching
 * update argument, the object stops observing and unexports itself.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.rmi.server.Unreferenced;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import org.semanticweb.kaon2.RewritingFilter;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.PredicateMatch;
import org.semanticweb.kaon2.BindingContext;
import org.semanticweb.kaon2.TaggedRandomId;
import org.semanticweb.kaon2.InterruptFlag;
import org.semanticweb.kaon2.DataStore;
import org.semanticweb.kaon2.OntologyChangeListener2;
import org.semanticweb.kaon2.Indexed;

/**
 * This class implements the remote version of an ontology.
 */
public class RemoteOntologyExport extends UnicastRemoteObject implements RemoteOntology2, OntologyChangeListener2, Observer, Unreferenced {

    /**
     * Observed for the unexport signal; also supplies the known names for isReady and is handed to
     * each RemoteTermIterator.
     */
    protected final org.semanticweb.kaon2.server.OntologyServer server;
    /**
     * Receives queries registered with a lock and cancels them by the same lock.
     */
    protected final CallScheduler handler;
    protected final DataStore ontology;
    /**
     * Repository taken from the data store once, in the constructor; predicate, table and
     * query-plan requests go through it.
     */
    protected final RewritingFilter kb;
    /**
     * Starts empty and is only ever reassigned to a freshly built array, never written into, by
     * attachClient and removeListenerAt, both reached under this object's monitor.
     */
    protected RemoteListener[] listeners;
    /**
     * Notification object that update() must match before unexporting; assigned once in the static
     * initializer.
     */
    private static String updateArgument;

    static {
        updateArgument = decode("");
    }

    // Reverses the XOR encoding of the string constant.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 85;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 68;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs the remote ontology for a specified local one.
     * @param server the server
	 * @param handler call scheduler
     * @param ontology the ontology to be exported
     */
    public RemoteOntologyExport(org.semanticweb.kaon2.server.OntologyServer server, CallScheduler handler, DataStore ontology) throws KAON2Exception, RemoteException {
        this.server = server;
        this.server.addObserver(this);
		this.handler = handler;
        this.ontology = ontology;
        this.kb = ontology.getRepository();
        this.listeners = new RemoteListener[0];
        // Registered last, after listeners is non-null, so a change callback arriving now can
        // already iterate the array.
        this.ontology.addOntologyChangeListener(this);
    }

	/* (non-Javadoc)
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	public void update(Observable observable, Object obj) {
		// Acts only on notifications from its own server; because equals is called on
		// updateArgument, a null obj never matches.
		if ((observable == server) && updateArgument.equals(obj)) {
			// Deregistering first keeps a later notification from attempting a second unexport.
			server.deleteObserver(this);
			try {
				// force=true unexports even while calls are running; NoSuchObjectException, thrown
				// if already unexported, is a RemoteException and is swallowed with any other
				// failure.
				unexportObject(this,true);
			}
			catch (RemoteException e) {
				// ignored
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.rmi.server.Unreferenced#unreferenced()
	 */
	public void unreferenced() {
		// Called by the RMI runtime when no client holds a reference; it only stops observing the
		// server and leaves the object exported.
		server.deleteObserver(this);
	}

	public void registerQuery(RemoteListener listener, TaggedRandomId lock, long timeout) throws KAON2Exception, RemoteException {
		// The lock is taken before enqueueing, so if acquireLock throws, nothing is queued for the
		// listener.
		ontology.acquireLock(lock,timeout);
        handler.enqueue(listener,this,lock);
	}

    public void setFilter(TaggedRandomId lock) throws KAON2Exception, RemoteException {
        // Undoes registerQuery: releases the data store lock, then cancels the scheduled call held
        // under the same lock.
        ontology.releaseLock(lock);
        handler.cancel(lock);
    }

    public void notifyAxiomRemoved(RemoteListener listener, TaggedRandomId lock) {
		// Only the list change holds the monitor; the lock is released outside it, and a
		// KAON2Exception from the release is swallowed so callers never see it.
		synchronized (this) {
			removeListenerInternal(listener);
		}
		try {
	        ontology.releaseLock(lock);
		}
		catch (KAON2Exception e) {
			// ignored
		}
	}

    /**
     * Adds a listener to this ontology. A listener will be notified whenever
     * this ontology changes (e.g., a new axiom is added).
     * @param listener the listener
     */
    public synchronized void attachClient(RemoteListener listener) throws RemoteException {
		// A listener already present, compared with equals, is not added twice; otherwise a copy
		// one longer is built with the new listener appended at the end.
		int length = listeners.length;
		for (int i=0; i<length; i++) {
			if (listeners[i].equals(listener)) return;
			if (RemoteOntology.breakLoops) break;
		}
		RemoteListener[] list = new RemoteListener[length+1];
		System.arraycopy(listeners,0,list,0,length);
		list[length] = listener;
		listeners = list;
    }

    /**
     * Removes a listener watching this ontology from it.
     * @param listener the listener
     */
    public synchronized void detachClient(RemoteListener listener) throws RemoteException {
		removeListenerInternal(listener);
    }
	
	/**
	 * Removes the first entry equal to listener and does nothing if none matches; callers are
	 * expected to hold this object's monitor.
	 */
	protected void removeListenerInternal(RemoteListener listener) {
		int length = listeners.length;
		for (int i=0; i<length; i++) {
			if (listeners[i].equals(listener)) {
				removeListenerAt(i);
				return;
			}
			if (RemoteOntology.breakLoops) break;
		}
	}

	/**
	 * Builds an array one shorter that keeps order: entries before position are copied as they are
	 * and later ones shift down by one. Example: length 4, position 1 copies index 0, then indices
	 * 2..3 into 1..2. position must be a valid index.
	 */
	protected void removeListenerAt(int position) {
		int length = listeners.length;
		RemoteListener[] list = new RemoteListener[length-1];
		System.arraycopy(listeners,0,list,0,position);
		System.arraycopy(listeners,position+1,list,position,length-position-1);
		listeners = list;
	}

    /**
     * Notifies all listeners about new ontology changes.
     * @param changes a set of axiom changes to be sent to the listeners
     * @param added the set of entities added as a result of these changes
     * @param removed the set of entities removed as a result of these changes
     */
    public synchronized void ontologyChanged(List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
		// Walks from the last index down, so removeListenerAt(i) only shifts entries above i,
		// which were already notified, and the entries still to visit keep their indices. A
		// listener throwing RemoteException is dropped and not retried.
		int i = listeners.length-1;
		while (i>=0) {
			RemoteListener l = listeners[i];
			try {
				l.onOntologyChanges(changes,added,removed);
			}
			catch (RemoteException e) {
				// Assume that the client does not listen anymore...
				removeListenerAt(i);
			}
			i--;
			if (RemoteOntology.breakLoops) break;
		}
	}

	/**
	 * Notifies all listeners about an annotation change.
	 */
	public synchronized void annotationChanged(OntologyChangeEvent.ChangeType type,Annotation annotation){
		// Same backward walk as ontologyChanged, dropping any listener whose call throws
		// RemoteException.
		int i = listeners.length-1;
		while (i>=0) {
			RemoteListener l = listeners[i];
			try {
				l.onAnnotationChange(type,annotation);
			}
			catch (RemoteException e) {
				// Assume that the client does not listen anymore...
				removeListenerAt(i);
			}
			i--;
			if (RemoteOntology.breakLoops) break;
		}
	}

	/**
	 * Notifies all listeners about a change of a string element.
	 */
	public synchronized void nameChanged(OntologyChangeEvent.ChangeType type,String element){
		// Same backward walk as ontologyChanged, dropping any listener whose call throws
		// RemoteException.
		int i = listeners.length-1;
		while (i>=0) {
			RemoteListener l = listeners[i];
			try {
				l.onNamedChange(type,element);
			}
			catch (RemoteException e) {
				// Assume that the client does not listen anymore...
				removeListenerAt(i);
			}
			i--;
			if (RemoteOntology.breakLoops) break;
		}
	}

    /**
     * Notifies all listeners that the ontology has changed.
     */
    public synchronized void flush() {
		// Same backward walk as ontologyChanged, dropping any listener whose call throws
		// RemoteException.
		int i = listeners.length-1;
		while (i>=0) {
			RemoteListener l = listeners[i];
			try {
				l.onFlush();
			}
			catch (RemoteException e) {
				// Assume that the client does not listen anymore...
				removeListenerAt(i);
			}
			i--;
			if (RemoteOntology.breakLoops) break;
		}
	}

	public boolean isActive() throws KAON2Exception, RemoteException {
        return ontology.isValidating();
	}

	public void setActive(boolean value) throws KAON2Exception, RemoteException {
		ontology.setValidating(value);
	}

	public String getOntologyUri() throws KAON2Exception, RemoteException {
		return ontology.getOntologyURI();
	}

	public Term getIdentifierTerm() throws KAON2Exception, RemoteException {
		return ontology.getModuleTerm();
	}

	public void setIdentifierTerm(Term term) throws KAON2Exception, RemoteException {
		ontology.setModuleTerm(term);
	}

	public Set<Annotation> getAnnotations() throws KAON2Exception, RemoteException{
		return ontology.getAnnotations();
	}

	public void addAnnotation(Annotation annotation) throws KAON2Exception, RemoteException{
        ontology.addAnnotation(annotation);
    }

	public void removeAnnotation(Annotation annotation) throws KAON2Exception, RemoteException{
        ontology.removeAnnotation(annotation);
    }

	public Set<String> getLabels() throws KAON2Exception, RemoteException{
        return ontology.getStringValues();
    }

	public void addLabel(String annotation) throws KAON2Exception, RemoteException{
        ontology.addStringValue(annotation);
    }

	public void removeLabel(String annotation) throws KAON2Exception, RemoteException{
        ontology.removeStringValue(annotation);
    }

	public Set<String> getUris() throws KAON2Exception, RemoteException{
        return ontology.getAllStringValues();
    }

    public boolean containsAxiom(Axiom axiom) throws KAON2Exception, RemoteException{
        return ontology.containsAxiom(axiom);
    }

    public boolean containsEntity(Entity entity) throws KAON2Exception, RemoteException{
        return ontology.containsEntity(entity);
    }

	public void notifyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception, RemoteException{
        ontology.applyChanges(changes);
    }

    public void mapTerm(Term constant1,Term constant2) throws KAON2Exception, RemoteException{
        ontology.replaceTerm(constant1,constant2,null);
    }
    
    public boolean isTermBound(Term term) throws KAON2Exception, RemoteException{
        return ontology.containsTerm(term);
    }

    public void addFacts(FactFormula[] newFacts,FactFormula[] removedFacts) throws KAON2Exception, RemoteException{
        ontology.addFacts(newFacts,removedFacts);
    }
    public void removeFacts(FactFormula[] newFacts,FactFormula[] removedFacts) throws KAON2Exception, RemoteException{
        ontology.removeFacts(newFacts,removedFacts);
    }

    public void commitChanges() throws KAON2Exception, RemoteException{
        ontology.clear();
    }

    public int countResults(Map<String,Indexed> bindings) throws KAON2Exception, RemoteException{
        return ontology.getObjectCount(bindings);
    }

    public <T> Set<T> fetchAll(Map<String,Indexed> bindings) throws KAON2Exception, RemoteException{
        return ontology.getObjects(bindings);
    }

    public <T> Set<T> fetchRange(Map<String,Indexed> bindings,int offset,int limit) throws KAON2Exception, RemoteException{
        return ontology.getObjectsRange(bindings,offset,limit);
    }

    @SuppressWarnings("unchecked")
    public <T> RemoteCursor<T> openCursor(Map<String,Indexed> bindings) throws KAON2Exception, RemoteException{
        // The remote cursor is built with a reference to this export alongside the local cursor.
        Cursor<T> cursor = ontology.openCursor(bindings);
        return new RemoteCursorImpl<T>(this,cursor);
    }

    public void release() throws KAON2Exception, RemoteException{
        ontology.delete();
    }

    public boolean isEmpty() throws KAON2Exception, RemoteException{
        return ontology.isReadOnly();
    }

    public void clearCache() throws KAON2Exception, RemoteException{
        ontology.save();
    }

	public boolean isReady() throws KAON2Exception, RemoteException{
        // Returns true only when each string value of the data store appears among the server's
        // known names; a null set and an empty set both count as ready. Cost grows with names
        // times known names, since containsName scans linearly.
        Set<String> names = ontology.getStringValues();
        if (names!=null) {
            String[] knownNames = server.getKnownNames();
            Iterator<String> iter = names.iterator();
            while (iter.hasNext()) {
                String name = iter.next();
                if (!containsName(name,knownNames)) return false;
                if (RemoteOntology.breakLoops) break;
            }
        }
		return true;
	}
	
	/**
	 * Linear scan from the end using equals; knownNames must be non-null, and a null entry throws
	 * NullPointerException when reached.
	 */
	protected boolean containsName(String name,String[] knownNames) {
		int length = knownNames.length;
		for (int i=length-1; i>=0; i--) {
			if (knownNames[i].equals(name))	return true;
			if (RemoteOntology.breakLoops) break;
		}
		return false;
	}

	public RemoteReasoner getStatistics() throws KAON2Exception, RemoteException {
        // A new RemoteTermIterator is created on every call from the server and the data store's
        // ontology URI.
        return new RemoteTermIterator(server,ontology.getOntologyURI());
	}

	public Set<Description> getDescriptions() throws KAON2Exception, RemoteException {
		return ontology.getDescriptions();
	}

	public OntologyMetadata getPredicates() throws RemoteException {
		// Packs the four predicates and the repository's isTrivial flag into one object, so a
		// client gets them all in a single remote call.
		OntologyMetadata result = new OntologyMetadata();
		result.firstPredicate = kb.getDescriptionPredicate();
		result.secondPredicate = kb.getObjectPropertyPredicate();
		result.thirdPredicate = kb.getDataPropertyPredicate();
		result.fourthPredicate = kb.getAnnotationPropertyPredicate();
		result.enabled = kb.isTrivial();
		return result;
	}

	public Predicate getPredicate(PredicateSymbol symbol) throws KAON2Exception, RemoteException {
		return kb.getPredicate(symbol);
	}

	public boolean isDescriptionSupported(Description description) throws KAON2Exception, RemoteException {
		return kb.acceptsDescription(description);
	}

	public boolean isObjectPropertySupported(ObjectProperty property) throws KAON2Exception, RemoteException {
		return kb.acceptsObjectProperty(property);
	}

	public boolean isAnnotationPropertySupported(AnnotationProperty property) throws KAON2Exception, RemoteException {
		return kb.acceptsAnnotationProperty(property);
	}

	public boolean isDataPropertySupported(DataProperty property) throws KAON2Exception, RemoteException {
		return kb.acceptsDataProperty(property);
	}

	public boolean isPredicateDefined(PredicateSymbol symbol) throws KAON2Exception, RemoteException {
		return kb.acceptsPredicateSymbol(symbol);
	}

	public boolean areEqual(Object o1, Object o2) throws KAON2Exception, RemoteException {
		return kb.acceptsPair(o1,o2);
	}

	public PredicateInfo getPredicateInfo(Predicate predicate) throws KAON2Exception, RemoteException {
        // A predicate without a table yields null rather than an exception; only the arity is
        // copied into the returned info.
        PredicateMatch table = kb.getPredicateTable(predicate);
		if (table==null)
			return null;
		else {
			PredicateInfo result = new PredicateInfo();
			result.arity = table.getArity();
			return result;
		}
	}

    public int matchLiteral(Predicate predicate,Literal literal,boolean[] outMask) throws KAON2Exception, RemoteException {
		// The predicate must have a table: unlike getPredicateInfo, there is no null check before
		// estimateCost, and outMask is passed through to it unchanged.
		return kb.getPredicateTable(predicate).estimateCost(literal,outMask);
    }

	/**
	 * Creates a query for a specified list of query literals.
	 */
    @SuppressWarnings("unchecked")
	@Override
	public RemoteCursorFactory openEvaluator(Literal[] literals,Variable[] flattenVariables, Variable[] outputVariables, int maxQueryVariables) throws KAON2Exception, RemoteException{
         // Query variables are sized by the number of flatten variables. The same fresh bindings
         // and queryVariables objects go both into createPlan and into the returned
         // QueryResultImpl, tying that result to this plan.
         QueryVariables queryVariables = new QueryVariables(flattenVariables.length);
         BindingContext bindings = new BindingContext();
         Cursor2 cursor = kb.createPlan(null,InterruptFlag.INSTANCE,bindings,literals,queryVariables,flattenVariables,outputVariables,maxQueryVariables);
         return new QueryResultImpl(bindings,cursor,queryVariables);
	}

	public String getBaseUri() throws KAON2Exception, RemoteException {
		// From here on, each method fetches ontology.getFormatting() anew and delegates a single
		// call to it.
		return ontology.getFormatting().getFormatName();
	}
	
	public boolean isLoaded() throws KAON2Exception, RemoteException {
		return ontology.getFormatting().formattingPreservationEnabled();
	}
	
	public boolean isAxiomSatisfiable(Axiom axiom) throws KAON2Exception, RemoteException {
		return ontology.getFormatting().canPreserveFormattingForAxiom(axiom);
	}
	
	public Namespaces getNamespaces() throws KAON2Exception, RemoteException {
		return ontology.getFormatting().getNamespaces();
	}
	
	public void addPrefix(String prefix, String uri) throws KAON2Exception, RemoteException {
		ontology.getFormatting().registerNamespacePrefix(prefix, uri);
	}
	
	public String getAxiomText(Axiom axiom) throws KAON2Exception, RemoteException {
		return ontology.getFormatting().getAxiomText(axiom);
	}
	
	public void setAxiomText(Axiom axiom,String text) throws KAON2Exception, RemoteException {
		ontology.getFormatting().setAxiomText(axiom, text);
	}
	
	public void appendAxiomText(Axiom axiom,String whitespace) throws KAON2Exception, RemoteException {
		ontology.getFormatting().addWhitespaceBefore(axiom, whitespace);
	}
	
	public void replaceAxiomText(Axiom axiom,String whitespace) throws KAON2Exception, RemoteException {
		ontology.getFormatting().addWhitespaceAfter(axiom, whitespace);
	}
	
	public void deleteAxiom(Axiom axiom) throws KAON2Exception, RemoteException {
		ontology.getFormatting().deleteWhitespaceBefore(axiom);
	}
	
	public void unregisterAxiom(Axiom axiom) throws KAON2Exception, RemoteException {
		ontology.getFormatting().deleteWhitespaceAfter(axiom);
	}
	
	public RemoteAxiomCursor openFormattingCursor() throws KAON2Exception, RemoteException {
		// Wraps the formatting object's cursor of preserved axioms for remote iteration.
		return new AxiomCursorImpl(ontology.getFormatting().createPreservedAxiomsCursor());
	}
	
	public RemoteAxiomCursor openFormattingCursorAll() throws KAON2Exception, RemoteException {
		// Same wrapping as openFormattingCursor, over the non-preserved axioms instead.
		return new AxiomCursorImpl(ontology.getFormatting().createNonPreservedAxiomsCursor());
	}

	public void close() throws KAON2Exception, RemoteException {
		// Clears only the formatting object; this export stays exported and its listeners stay
		// attached.
		ontology.getFormatting().clear();
	}
}
