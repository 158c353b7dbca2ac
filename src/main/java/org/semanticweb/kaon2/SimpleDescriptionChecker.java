/*
 * Visitor that returns a Boolean telling whether a description passes the generator's
 * polarity-count limit of at most 1. Atomic descriptions only check their own count. Composite
 * ones also visit their parts: ObjectAll, ObjectSome and minimum cardinalities above 0 use this
 * visitor on their filler. ObjectNot and maximum cardinalities use the generator's negativeChecker
 * on theirs. ObjectAnd and ObjectOr visit each operand in turn, stopping early when
 * AxiomNormalizer.stopRequested is nonzero. Visit methods not overridden here keep the
 * NullKAON2Visitor behaviour.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Visitor that asks the name generator for the polarity count of each
 * visited description and returns false as soon as a count exceeds 1.
 */
public class SimpleDescriptionChecker extends NullKAON2Visitor
    {
    /**
     * Supplies the polarity counts and the negativeChecker used for operands of ObjectNot and
     * maximum cardinalities.
     */
    final NameGenerator generator;

    protected SimpleDescriptionChecker( final NameGenerator _generator )
        {
        this.generator = _generator;
        }
    
    @Override
    public Object visit( final OWLClass d ){ return this.generator.getPolarityCount( d ) <= 1; }
    
    @Override
    public Object visit( final DataAll d ){ return this.generator.getPolarityCount( d ) <= 1; }

    @Override
    public Object visit( final DataSome d ){ return this.generator.getPolarityCount( d ) <= 1; }

    @Override
    public Object visit( final DataCardinality d ){ return this.generator.getPolarityCount( d ) <= 1; }

    @Override
    public Object visit( final DataHasValue d ){ return this.generator.getPolarityCount( d ) <= 1; }
    
    /**
     * The && short-circuits, so the filler is visited only when this node's count is at most 1.
     * The filler's result is cast to Boolean.
     */
    @Override
    public Object visit( final ObjectAll d )
        { return this.generator.getPolarityCount( d ) <= 1 && (Boolean) d.getDescription().accept( this ); }
    
    @Override
    public Object visit( final ObjectSome d )
        { return this.generator.getPolarityCount( d ) <= 1 && (Boolean) d.getDescription().accept( this ); }
        
    @Override
    public Object visit( final ObjectExistsSelf d ){ return this.generator.getPolarityCount( d ) <= 1; }
    
    /**
     * A minimum cardinality of 0 skips the filler check, unless the restriction also reports
     * itself as a maximum cardinality. A restriction that is both minimum and maximum has its
     * filler checked by both visitors.
     */
    @Override
    public Object visit( final ObjectCardinality d )
        {
        // must be simple and go deep inside.
        if( this.generator.getPolarityCount( d ) > 1 )
            return false;
        
        // a minimum cardinality greater than 0 checks its description with this visitor.
        if( d.isMinimumCardinality() && d.getCardinality() > 0 && !(Boolean) d.getDescription().accept( this ) )
            return false;
        
        // a maximum cardinality checks its description with the negative checker.
        if( d.isMaximumCardinality() && !(Boolean) d.getDescription().accept( this.generator.negativeChecker ) )
            return false;
        
        // Reached when the count is at most 1 and every required filler check passed.
        return true;
        }
    
    @Override
    public Object visit( final ObjectOneOf d ){ return this.generator.getPolarityCount( d ) <= 1; }
    
    @Override
    public Object visit( final ObjectHasValue d ){ return this.generator.getPolarityCount( d ) <= 1; }
    
    /**
     * The operand is checked with negativeChecker, not with this visitor.
     */
    @Override
    public Object visit( final ObjectNot d )
        { return this.generator.getPolarityCount( d ) <= 1 && (Boolean) d.getDescription().accept( this.generator.negativeChecker ); }
    
    @Override
    public Object visit( final ObjectOr d )
        {
        // must be simple and go deep inside.
        if( this.generator.getPolarityCount( d ) > 1 )
            return false;

        // The stop flag is read only after an operand passes. Breaking out then returns true
        // without visiting the remaining operands.
        for( final Description _description : d.getDescriptions() )
            if( !(Boolean) _description.accept( this ) )
                return false;
            else if( AxiomNormalizer.stopRequested != 0 )
                break;
        
        return true;
        }
    
    @Override
    public Object visit( final ObjectAnd d )
        {
        // must be simple and go deep inside.
        if( this.generator.getPolarityCount( d ) > 1 )
            return false;
        
        // Same loop as ObjectOr: all operands must pass, and a raised stop flag ends the loop with
        // true.
        for( final Description _description : d.getDescriptions() )
            if( !(Boolean) _description.accept( this ) )
                return false;
            else if( AxiomNormalizer.stopRequested != 0 )
                break;
        
        return true;
        }
    }
