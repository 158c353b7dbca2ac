/*
 * Adapts an ontology held by a server, reached through a RemoteOntology2 stub, to the local
 * DataStore, RewritingFilter and OntologyFormatting interfaces. Because it extends
 * UnicastRemoteObject, the object is also exported as a RemoteListener, so the server can call
 * back with change notifications, which are passed to registered listeners as tasks on a shared
 * pool. Almost every method makes one forwarding call and turns any RemoteException into a
 * KAON2Exception with a message from stringTable. Annotations and per-predicate tables are cached
 * on the client side. Each beginUpdate must be matched by an endUpdate; when the count returns to
 * zero, the object detaches from the server, unexports itself and drops its references, so it must
 * not be used afterwards.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.RewritingFilter;
import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.Indexed;
import org.semanticweb.kaon2.RuleVisitor;
import org.semanticweb.kaon2.Node;
import org.semanticweb.kaon2.Ontology2;
import org.semanticweb.kaon2.OntologyChangeListener2;
import org.semanticweb.kaon2.DataStore;
import org.semanticweb.kaon2.PredicateMatch;
import org.semanticweb.kaon2.BindingContext;
import org.semanticweb.kaon2.InterruptFlag;
import org.semanticweb.kaon2.TaggedRandomId;
import org.semanticweb.kaon2.TupleBuffer;
import org.semanticweb.kaon2.ThreadPool;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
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
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Client-side ontology that forwards its operations to a remote ontology over RMI.
 */
public class RemoteOntology extends UnicastRemoteObject implements DataStore, RemoteListener, RewritingFilter, OntologyFormatting {

  /**
   * Message and name strings are filled in once by the static initializer below. Index 0 and index
   * 1 are used as exception messages, index 2 as the phase name in replaceTerm, and index 3 as the
   * pool name.
   */
  private static String[] stringTable;
  // Decodes the string table.
static { int magic;
// Each character is XORed with keys[j], and j cycles through the five keys, so the loop reverses
// itself: running it twice restores the input.
int[] keys = new int[] {50, 27, 100, 94, 45};
String[] obf = new String[] {"",
  "",
  "",
  "",
};
char[] work;
String value;
for (magic=0; magic<obf.length; magic++) {
  work = obf[magic].toCharArray();
  for (int i=0, j=0, k=work.length; i<k; i++, j=(j+1)%keys.length)
    work[i]^=keys[j];
  value = new String(work);
  // Interning makes equal table entries share one canonical String instance.
  obf[magic] = value.intern();
} stringTable=obf; };

  /**
   * This shared zero-length array is passed as the input variables when a plan starts from
   * createStartCursor instead of a caller's cursor.
   */
  protected static final Variable[] noVariables = new Variable[0];
  /**
   * Being static, this pool is shared by every instance, so listener callbacks run on it rather
   * than on the RMI thread that delivered the server's notification.
   */
  protected static final ThreadPool notificationPool = new ThreadPool(stringTable[3], 0, 1);
  protected final String ontologyId;
  /**
   * Counts beginUpdate calls that have not yet been matched by endUpdate. Teardown happens only
   * when the count returns exactly to zero.
   */
  protected int referenceCount;
  protected RemoteOntology2 remote;
  protected List<OntologyChangeListener2> listeners;
  /**
   * Fetched once in the constructor. The four predicate getters and isTrivial read it without a
   * remote call, so they reflect the server state at construction time.
   */
  protected OntologyMetadata metadata;

  /**
   * Null means the set has not been loaded. It is reset by local add or remove and by the server's
   * onAnnotationChange callback.
   */
  protected Set<Annotation> annotationCache;
  /**
   * A key mapped to null records that the server returned no info for that predicate. This lets
   * getPredicateTable tell "known absent" apart from "never asked".
   */
  protected Map<Predicate, PredicateMatch> predicateCache;
  
  public RemoteOntology(String id, RemoteOntology2 remote) throws RemoteException {
    this.ontologyId = id;
    this.remote = remote;
    // The metadata is fetched before attaching, so it is already present by the time any server
    // callback can arrive.
    this.metadata = remote.getPredicates();
    // The listener list must exist before attachClient, because from then on the server may call
    // the on... methods, which iterate over it.
    this.listeners = new ArrayList<>();
    // Passing this works because the UnicastRemoteObject superclass constructor has already
    // exported the object, so the server receives a live callback reference.
    remote.attachClient(this);
    predicateCache = new HashMap<>();
  }

  public void acquireLock(TaggedRandomId lock, long timeout) throws KAON2Exception {
    try {
      // The server is given this client, the lock id and the timeout. The call returns whatever
      // the server decides; no lock state is kept locally.
      remote.registerQuery(this,lock,timeout);
    } catch (RemoteException e) {
      // A RemoteException never escapes to callers. It is wrapped with the stringTable[0] message,
      // and the same pattern repeats in every forwarding method below.
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void releaseLock(TaggedRandomId lock) throws KAON2Exception {
    try {
      remote.setFilter(lock);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void beginUpdate() {
    referenceCount++;
  }

  /**
   * This method must only be called after a matching beginUpdate. With a count of 1, one call
   * takes it to 0 and runs the full teardown below.
   */
  public void endUpdate() {
    --referenceCount;
    if (referenceCount==0) {
      try {
        // Detaching comes first so the server stops calling back. The failure is swallowed so that
        // unexporting and clearing still happen when the server is unreachable.
        remote.detachClient(this);
      } catch (RemoteException e) {
        // ignore
      }
      try {
        // Passing true unexports the object even if remote calls into it are still in progress.
        unexportObject(this,true);
      } catch (RemoteException e) {
        // ignored
      }
      // After this, every forwarding method dereferences a null remote, and the listener methods a
      // null list. The object must not be used again.
      remote = null;
      listeners = null;
      annotationCache = null;
      predicateCache = null;
    }
  }

  /**
   * This is synchronized with the dispatch methods, so the list is never changed while they
   * iterate over it. Adding a listener that is already present (by equals) does nothing.
   */
  public synchronized void addOntologyChangeListener(OntologyChangeListener2 listener) {
    if (!listeners.contains(listener))
      listeners.add(listener);
  }

  public synchronized void removeOntologyChangeListener(OntologyChangeListener2 listener) {
    // Only the first equal entry is removed. If the listener is absent, nothing happens.
    listeners.remove(listener);
  }

  /**
   * Each listener gets its own task on notificationPool, so a slow listener does not hold up this
   * RMI callback beyond queuing its task.
   */
  public synchronized void onOntologyChanges(List<OntologyChangeEvent> list, Set<Entity> set, Set<Entity> set2) throws RemoteException {
    for (int i=0;i<listeners.size();i++) {
      notificationPool.execute(new OntologyChangedTask(listeners.get(i),list,set,set2));
      // The static interrupted flag is checked after each submission. Once it is set, the
      // remaining listeners get no task for this event, and because the flag is static this
      // applies to every instance.
      if (interrupted) break;
    }
  }

  public synchronized void onAnnotationChange(OntologyChangeEvent.ChangeType changeType, Annotation annotation) {
    // The cache is cleared before the tasks are queued, so a listener that reads getAnnotations
    // sees a freshly fetched set.
    annotationCache = null;
    for (int i=0;i<listeners.size();i++) {
      notificationPool.execute(new AnnotationChangedTask(listeners.get(i),changeType,annotation));
      if (interrupted) break;
    }
  }

  public synchronized void onNamedChange(OntologyChangeEvent.ChangeType changeType, String name) {
    for (int i=0;i<listeners.size();i++) {
      notificationPool.execute(new NameChangedTask(listeners.get(i),changeType,name));
      if (interrupted) break;
    }
  }

  public synchronized void onFlush() {
    for (int i=0;i<listeners.size();i++) {
      notificationPool.execute(new FlushTask(listeners.get(i)));
      if (interrupted) break;
    }
  }

  /**
   * A commit callback from the server produces no listener notification.
   */
  public void onCommit() throws RemoteException {
  }

  public boolean isValidating() throws KAON2Exception {
    try {
      return remote.isActive();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void setValidating(boolean b) throws KAON2Exception {
    try {
      remote.setActive(b);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public String getOntologyURI() throws KAON2Exception {
    try {
      return remote.getOntologyUri();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public String getPhysicalURI() throws KAON2Exception {
    // Returns the id given at construction, with no remote call.
    return ontologyId;
  }

  public Term getModuleTerm() throws KAON2Exception {
    try {
      return remote.getIdentifierTerm();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void setModuleTerm(Term term) throws KAON2Exception {
    try {
      remote.setIdentifierTerm(term);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public Set<Annotation> getAnnotations() throws KAON2Exception {
    // The set is loaded lazily. The first call fetches it, and later calls return the same
    // unmodifiable view until something invalidates it. If the fetch fails, the cache stays null,
    // so the next call retries.
    if (annotationCache==null)
      try {
        annotationCache = Collections.unmodifiableSet(remote.getAnnotations());
      } catch (RemoteException e) {
        throw new KAON2Exception(stringTable[0],e);
      }
    return annotationCache;
  }

  public void addAnnotation(Annotation annotation) throws KAON2Exception {
    // The cache is cleared before the remote call, so the next read fetches the set again even if
    // this call throws.
    annotationCache = null;
    try {
      remote.addAnnotation(annotation);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void removeAnnotation(Annotation annotation) throws KAON2Exception {
    annotationCache = null;
    try {
      remote.removeAnnotation(annotation);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public Set<String> getStringValues() throws KAON2Exception {
    try {
      return remote.getLabels();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void addStringValue(String label) throws KAON2Exception {
    try {
      remote.addLabel(label);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void removeStringValue(String label) throws KAON2Exception {
    try {
      remote.removeLabel(label);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public Set<String> getAllStringValues() throws KAON2Exception {
    try {
      return remote.getUris();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public boolean containsAxiom(Axiom axiom) throws KAON2Exception {
    try {
      return remote.containsAxiom(axiom);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public boolean containsEntity(Entity entity) throws KAON2Exception {
    try {
      return remote.containsEntity(entity);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void applyChanges(List<OntologyChangeEvent> list) throws KAON2Exception {
    try {
      remote.notifyChanges(list);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void replaceTerm(Term term, Term term2, ProgressListener progressListener) throws KAON2Exception {
    // This call is made before the try block. If it fails, the exception is thrown before any
    // progress event is fired, so operationAborted is not sent.
    String name = getOntologyURI();
    try {
      if (progressListener!=null) {
        progressListener.operationStarted();
        progressListener.ontologyProcessingStarted(name);
        progressListener.phaseStarted(stringTable[2]);
        // The whole replacement is reported as one work unit: 0 of 1 before the remote call and 1
        // of 1 after it, because mapTerm gives no intermediate progress.
        progressListener.workUnitCompleted(0,1);
      }
      remote.mapTerm(term,term2);
      if (progressListener!=null) {
        progressListener.workUnitCompleted(1,1);
        progressListener.phaseCompleted(stringTable[2]);
        progressListener.ontologyProcessingCompleted(name);
        progressListener.operationCompleted();
      }
    } catch (RemoteException e) {
      // Both failure paths report operationAborted before rethrowing. A RemoteException is
      // wrapped; a KAON2Exception is rethrown unchanged.
      if (progressListener!=null) {
        progressListener.operationAborted();
      }
      throw new KAON2Exception(stringTable[0],e);
    } catch (KAON2Exception e) {
      if (progressListener!=null) {
        progressListener.operationAborted();
      }
      throw e;
    }
  }

  public boolean containsTerm(Term term) throws KAON2Exception {
    try {
      return remote.isTermBound(term);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void addFacts(FactFormula[] positive, FactFormula[] negative) throws KAON2Exception {
    try {
      // The positive and negative arrays are forwarded together in a single call.
      remote.addFacts(positive,negative);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void removeFacts(FactFormula[] positive, FactFormula[] negative) throws KAON2Exception {
    try {
      remote.removeFacts(positive,negative);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public void commit() throws KAON2Exception {
    try {
      remote.commitChanges();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public int getObjectCount(Map<String, Indexed> queryTemplate) throws KAON2Exception {
    try {
      return remote.countResults(queryTemplate);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  /**
   * T is not checked at runtime. If it does not match the elements the server returns, a
   * ClassCastException appears where an element is used, not here.
   */
  public <T> Set<T> getObjects(Map<String, Indexed> queryTemplate) throws KAON2Exception {
    try {
      return remote.fetchAll(queryTemplate);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public <T> Set<T> getObjectsRange(Map<String, Indexed> queryTemplate, int from, int numResults) throws KAON2Exception {
    try {
      return remote.fetchRange(queryTemplate, from, numResults);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public <T> Cursor<T> openCursor(Map<String, Indexed> queryTemplate) throws KAON2Exception {
    try {
      RemoteCursor base = remote.openCursor(queryTemplate);
      // The remote cursor is wrapped so that callers see the local Cursor interface. From here on,
      // failures carry the stringTable[1] message instead of stringTable[0].
      return new RemoteCursorAdapter<>(base);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public void save() throws KAON2Exception {
    try {
      remote.clearCache();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean isReadOnly() throws KAON2Exception {
    try {
      return remote.isEmpty();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public void delete() throws KAON2Exception {
    try {
      remote.release();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public RewritingFilter getRepository() throws KAON2Exception {
    // This same object also serves as the RewritingFilter, so the repository shares its caches and
    // connection.
    return this;
  }

  public boolean supportsReasoning() throws KAON2Exception {
    try {
      return remote.isReady();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[0],e);
    }
  }

  public Reasoner createReasoner(Ontology2 ontology) throws KAON2Exception {
    try {
      // The reasoner handle comes from remote.getStatistics and is paired with the caller's
      // ontology, not with this object.
      RemoteReasoner rh = remote.getStatistics();
      return new RemoteReasoner2(ontology,rh);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public Set<Description> getDescriptions() throws KAON2Exception {
    try {
      return remote.getDescriptions();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public OntologyFormatting getFormatting() {
    return this;
  }

  /**
   * These four getters return predicates from metadata fixed in the constructor and never contact
   * the server.
   */
  public Predicate getDescriptionPredicate() {
    return metadata.firstPredicate;
  }

  public Predicate getObjectPropertyPredicate() {
    return metadata.secondPredicate;
  }

  public Predicate getDataPropertyPredicate() {
    return metadata.thirdPredicate;
  }

  public Predicate getAnnotationPropertyPredicate() {
    return metadata.fourthPredicate;
  }

  public Predicate getPredicate(PredicateSymbol symbol) throws KAON2Exception {
    try {
      return remote.getPredicate(symbol);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsDescription(Description description) throws KAON2Exception {
    try {
      return remote.isDescriptionSupported(description);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception {
    try {
      return remote.isObjectPropertySupported(objectProperty);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception {
    try {
      return remote.isAnnotationPropertySupported(annotationProperty);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsDataProperty(DataProperty dataProperty) throws KAON2Exception {
    try {
      return remote.isDataPropertySupported(dataProperty);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsPredicateSymbol(PredicateSymbol predicateSymbol) throws KAON2Exception {
    try {
      return remote.isPredicateDefined(predicateSymbol);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean acceptsPair(Object o, Object o2) throws KAON2Exception {
    try {
      return remote.areEqual(o,o2);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  /**
   * Synchronized because predicateCache is a plain HashMap. For example, the first call for P asks
   * the server; if info comes back, a RemoteLiteralInfo is cached and returned, and if null comes
   * back, null is cached and later calls return null with no round trip.
   */
  public synchronized PredicateMatch getPredicateTable(Predicate predicate) throws KAON2Exception {
    PredicateMatch table = predicateCache.get(predicate);
    if (table==null && !predicateCache.containsKey(predicate))
      try {
        PredicateInfo info = remote.getPredicateInfo(predicate);
        if (info!=null)
          table = new RemoteLiteralInfo(this,predicate,info);
        predicateCache.put(predicate,table);
      } catch (RemoteException e) {
        throw new KAON2Exception(stringTable[1],e);
      }
    return table;
  }

  public int indexOf(Literal literal) throws KAON2Exception {
    PredicateMatch table = getPredicateTable(literal.getPredicate());
    // The result depends only on whether the literal's predicate has a table: -1 when it has none,
    // and otherwise the fixed value 6 whatever the literal.
    return table==null ? -1 : 6;
  }

  public Cursor2 createPlan(RuleVisitor listener, InterruptFlag monitor, BindingContext program, Literal[] literal, Cursor2 inputCursor, Variable[] inputVariables, Variable[] outputVariables, int firstLiteralToEvaluate) throws KAON2Exception {
    try {
      // The remote side builds the evaluator from the literals, the variable lists and the index
      // of the first literal to evaluate.
      RemoteCursorFactory factory = remote.openEvaluator(literal,inputVariables,outputVariables,firstLiteralToEvaluate);
      // The buffered cursor is told the output width as outputVariables.length, so outputVariables
      // must not be null.
      return new RemoteBufferedCursor(listener,monitor,program,inputCursor,factory,outputVariables.length);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public Cursor2 createPlan(RuleVisitor listener, InterruptFlag monitor, BindingContext program, Literal[] literal, Variable[] distinguishedVariables, int firstLiteralToEvaluate) throws KAON2Exception {
    // With no caller input, the plan is fed the one-row start cursor and an empty input variable
    // list.
    return createPlan(listener,monitor,program,literal, createStartCursor(),noVariables,distinguishedVariables,firstLiteralToEvaluate);
  }

  /**
   * @return a cursor with one empty row, the start of a plan without input
   */
  protected static Cursor2 createStartCursor() {
    // An arity of 0 matches the empty noVariables list, so the single row added next carries no
    // values.
    TupleBuffer start = new TupleBuffer(0);
    start.add(new Object[0]);
    return start;
  }

  public boolean isTrivial() {
    // Reports the enabled flag from the metadata cached at construction, with no remote call.
    return metadata.enabled;
  }

  public String getFormatName() throws KAON2Exception {
    try {
      return remote.getBaseUri();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean formattingPreservationEnabled() throws KAON2Exception {
    try {
      return remote.isLoaded();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  public boolean canPreserveFormattingForAxiom(Axiom axiom) throws KAON2Exception {
    try {
      return remote.isAxiomSatisfiable(axiom);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public Namespaces getNamespaces() throws KAON2Exception {
    try {
      return remote.getNamespaces();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void registerNamespacePrefix(String prefix, String uri) throws KAON2Exception {
    try {
      remote.addPrefix(prefix,uri);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public String getAxiomText(Axiom axiom) throws KAON2Exception {
    try {
      return remote.getAxiomText(axiom);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void setAxiomText(Axiom axiom, String string) throws KAON2Exception {
    try {
      remote.setAxiomText(axiom,string);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  /**
   * These four whitespace methods each map to one remote text or axiom call with the given axiom,
   * and they keep no local state.
   */
  public void addWhitespaceBefore(Axiom axiom, String string) throws KAON2Exception {
    try {
      remote.appendAxiomText(axiom,string);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void addWhitespaceAfter(Axiom axiom, String string) throws KAON2Exception {
    try {
      remote.replaceAxiomText(axiom,string);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
    try {
      remote.deleteAxiom(axiom);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
    try {
      remote.unregisterAxiom(axiom);
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
    try {
      // Both axiom cursors wrap a server cursor in RemoteAxiomCursor2 bound to this ontology. This
      // one uses openFormattingCursor, and the non-preserved one below uses
      // openFormattingCursorAll.
      return new RemoteAxiomCursor2(this,remote.openFormattingCursor());
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
    try {
      return new RemoteAxiomCursor2(this,remote.openFormattingCursorAll());
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1], e);
    }
  }

  public void clear() throws KAON2Exception {
    try {
      // Only forwards close to the server. It neither changes referenceCount nor unexports this
      // object; that local teardown happens only in endUpdate.
      remote.close();
    } catch (RemoteException e) {
      throw new KAON2Exception(stringTable[1],e);
    }
  }

  /**
   * These public static flags are shared by every instance. interrupted is read by the four
   * listener dispatch loops to stop queuing further tasks.
   */
  public static boolean interrupted;
  public static boolean breakLoops;
  public static boolean j;

}
