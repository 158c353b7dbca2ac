/*
 * Receives progress of an operation: start, completion or abort, per-ontology and per-phase
 * boundaries, and counts of finished work units out of a total.
 */
package org.semanticweb.kaon2.api;

public interface ProgressListener {

    public void operationStarted();

    public void operationCompleted();

    public void operationAborted();

    public void ontologyProcessingStarted(String ontologyURI);

    public void ontologyProcessingCompleted(String ontologyURI);

    public void phaseStarted(String phaseName);

    public void phaseCompleted(String phaseName);

    public void workUnitCompleted(int completedUnits,int totalUnits);

}
