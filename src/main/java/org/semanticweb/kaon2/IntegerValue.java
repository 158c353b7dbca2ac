/*
 * Holds one immutable int so it can be passed around and serialized as an object; serialVersionUID
 * fixes the version of the serialized form.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

public final class IntegerValue implements Serializable
{
	protected final int value;

	public IntegerValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	private static final long serialVersionUID = 2401276516316049721L;
}
