/*
 * Records axioms into the normalizer's change buffer while also translating them through the
 * inherited ObjectPropertyTranslator logic. Each overridden class or property axiom visit first
 * adds the axiom itself to normalizer.changeBuffer and then calls the superclass visit, so the
 * buffer holds the axiom even if the translation that follows throws. Class membership assertions
 * are only recorded and never passed to the superclass. Constraints produced by the translator
 * come back through addConstraint, are simplified, and are buffered as descriptions. A
 * KAON2Exception from the buffer is rethrown as ConversionException, which must be unchecked
 * because these methods declare no checked exceptions.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class AxiomForwardingVisitor extends ObjectPropertyTranslator {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  protected AxiomForwardingVisitor(AxiomNormalizer axiomNormalizer) {
    super(axiomNormalizer);
    // Keeps its own reference to the normalizer handed to the superclass so every override can
    // reach changeBuffer directly.
    normalizer=axiomNormalizer;
  } // AxiomForwardingVisitor(AxiomNormalizer)

  //////////////////////////////////////////////////////////////////////////////////////////////
  // KAON2Visitor methods
  //////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public Object visit(ClassMember classMember) {
    // Adds the individual to the description in the buffer and returns null without calling
    // super.visit, so memberships take no part in translation.
    try {
      normalizer.changeBuffer.addMembership(classMember.getDescription(),classMember.getIndividual());      
    } // try
    catch (KAON2Exception e) {
      throw new ConversionException(e);
    } // catch
    return null;
  } // visit(ClassMember)

  //////////////////////////////////////////////////////////////////////////////////////////////
  // ObjectPropertyTranslator methods
  //////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  protected void addConstraint(Description constraint) {
    // The translator calls this for each constraint it derives; the constraint is simplified
    // first, so the buffer receives the simplified description rather than the one passed in.
    try {
      Description simple=simplify(constraint);
      normalizer.changeBuffer.addDescription(simple);
    } // try
    catch (KAON2Exception e) {
      throw new ConversionException(e);
    } // catch
  } // addConstraint

  /**
   * Same add-then-delegate pattern as the other axiom visits; the superclass result is returned
   * unchanged.
   */
  @Override
  public Object visit(SubClassOf subClassOf) {
    normalizer.changeBuffer.addAxiom(subClassOf);
    return super.visit(subClassOf);
  } // visit(SubClassOf)

  @Override
  public Object visit(EquivalentClasses equivalentClasses) {
    normalizer.changeBuffer.addAxiom(equivalentClasses);
    return super.visit(equivalentClasses);
  } // visit(EquivalentClasses)

  @Override
  public Object visit(DisjointClasses disjointClasses) {
    normalizer.changeBuffer.addAxiom(disjointClasses);
    return super.visit(disjointClasses);
  } // visit(DisjointClasses)

  /**
   * Only attribute code 1 is buffered and translated; every other code returns null with nothing
   * recorded, so such axioms are dropped here.
   */
  @Override
  public Object visit(DataPropertyAttribute dataPropertyAttribute) {
    switch (dataPropertyAttribute.getAttribute()) {
      case 1: 
        normalizer.changeBuffer.addAxiom(dataPropertyAttribute);
        return super.visit(dataPropertyAttribute);
      default: return null;
    } // switch
  } // visit(DataPropertyAttribute)
  
  @Override
  public Object visit(DataPropertyDomain dataPropertyDomain) {
    normalizer.changeBuffer.addAxiom(dataPropertyDomain);
    return super.visit(dataPropertyDomain);
  } // visit(DataPropertyDomain)
  
  @Override
  public Object visit(DataPropertyRange dataPropertyRange) {
    normalizer.changeBuffer.addAxiom(dataPropertyRange);
    return super.visit(dataPropertyRange);
  } // visit(DataPropertyRange)

  /**
   * Codes 1 and 2 share one path through the fall-through from case 1; any other attribute code is
   * skipped and yields null.
   */
  @Override
  public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
    switch (objectPropertyAttribute.getAttribute()) {
      case 1: 
      case 2:
        normalizer.changeBuffer.addAxiom(objectPropertyAttribute);
        return super.visit(objectPropertyAttribute);
      default: return null;
    } // switch
  } // visit(ObjectPropertyAttribute)
  
  @Override
  public Object visit(ObjectPropertyDomain objectPropertyDomain) {
    normalizer.changeBuffer.addAxiom(objectPropertyDomain);
    return super.visit(objectPropertyDomain);
  } // visit(ObjectPropertyDomain)
  
  @Override
  public Object visit(ObjectPropertyRange objectPropertyRange) {
    normalizer.changeBuffer.addAxiom(objectPropertyRange);
    return super.visit(objectPropertyRange);
  } // visit(ObjectPropertyRange)

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  final AxiomNormalizer normalizer;

} // AxiomForwardingVisitor
