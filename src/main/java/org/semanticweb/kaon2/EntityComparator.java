package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;

/**
* Orders entities by their kind first and, within the same kind, by URI.
**/
public class EntityComparator implements Comparator<Entity>
	{
	// Flyweight 
	public static final Comparator<Entity> INSTANCE=new EntityComparator();
	public int compare(Entity a,Entity b)
		{
		if (a.equals(b)) return 0;
		int aClass=typeOrder(a);
		int bClass=typeOrder(b);
		if (aClass!=bClass) return aClass-bClass;
		return a.getURI().compareTo(b.getURI());
		}
	
	protected int typeOrder(Entity a)
		{
		return (Integer)a.accept(BuiltinTypeVisitor.INSTANCE);
		}
	}
