package org.semanticweb.kaon2;

/** 
 * An abstract list of objects that can be accessed by index.
 */
public interface Indexed
{
    /** 
     * Determine the size of this list of objects.
     * @return the size of this list of objects
     */
    public int size();
	
    /** 
     * Get the <code>i</code>-th object of this list.
     * @param i the index of the object to obtain
     * @return the <code>i</code>-th object of this list
     */
    public Object get(int i);
}
