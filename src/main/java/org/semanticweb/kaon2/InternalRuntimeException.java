package org.semanticweb.kaon2;

/**
* An unchecked exception for internal errors.
*/
public class InternalRuntimeException extends RuntimeException
	{	
	/** 
	* Create a new <CODE>InternalRuntimeException</CODE> with a given message.
	* @param internalErrorMessage the error message for the exception
   */	
	public InternalRuntimeException(String internalErrorMessage)
		{		
		super(internalErrorMessage);
		} 
	}
