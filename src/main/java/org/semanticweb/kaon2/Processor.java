/*
 * Declares one operation over an output channel, callback and input, throwing two exception types.
 */
package org.semanticweb.kaon2;

public interface Processor
    {
    public void process( final OutputChannel _output, final ProcessorCallback _callback, final ProcessorInput _input ) throws ProcessingException, ProcessorException;
    }
