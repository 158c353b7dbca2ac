package org.semanticweb.kaon2;

/**
* A hash map whose keys, values and entries all share one element type.
*/
public class IdentityMap<E> extends AbstractHashMap<E,E,E>
    {
    public IdentityMap (int initialCapacity, float loadFactor)
        {   
        super(initialCapacity,loadFactor);
        }

    public IdentityMap (int initialCapacity)
        {   
        super(initialCapacity);
        }

    public IdentityMap()
        {   
        }	
    
    @Override
    protected MapEntry<E, E, E> createEntry (int hash, E key, E value, MapEntry<E, E, E> next)
    	{        
        return new IdentityMapEntry<>(queue, hash, key, value, next);
    	}	
	
	}
