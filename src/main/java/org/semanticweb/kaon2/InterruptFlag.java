/*
 * Gives long-running work a shared, polled cancellation signal. One thread calls interrupt, and
 * the worker's loops call one of the check methods, as the rewriter's normalization loops do with
 * checkInterrupted. Each check method throws the exception type its caller's interface expects: a
 * plain InterruptedException, a KAON2Exception or a SAXException. The flag stays set until resume
 * is called, so every later check keeps throwing until then.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.xml.sax.SAXException;

public final class InterruptFlag implements OntologyFormatHandler.OperationInterrupt {
	
	public static final InterruptFlag INSTANCE=new InterruptFlag();
	
	/**
	 * Volatile so that an interrupt set by one thread is seen by a worker polling on another
	 * thread, without locking.
	 */
	protected volatile boolean interrupted;
	
	public void resume() {
		interrupted=false;
	}
	
	public void interrupt() {
		interrupted=true;
	}
	
	public boolean isInterrupted() {
		return interrupted;
	}
	
	public void checkInterrupted() throws InterruptedException {
		if (interrupted) throw new InterruptedException();
	}

	public void throwIfInterruptedKaon() throws KAON2Exception {
		// The InterruptedException is attached as the cause, so callers can tell a cancellation
		// apart from other KAON2 failures by walking the cause chain.
		if(interrupted) throw new KAON2Exception(message,new InterruptedException());
	}

	public void throwIfInterruptedSax() throws SAXException {
		if(interrupted) {
			SAXException ex=new SAXException(message);
			// initCause attaches the InterruptedException, so getCause on the thrown SAXException
			// returns it.
			ex.initCause(new InterruptedException());
			throw ex;
		}
	}
	
	/**
	 * Filled once by the static block below, before any throw method can read it.
	 */
	static private String message;
	
	// The array initiator
    
    static {
       	char[] chars;
       	char c;
       	int i;
       	int length;
       	int index;
       	int mode;
       	char[] output;

    	chars="".toCharArray();
    	length=chars.length;
    	mode=(length>1 ? 1 : 0);
    	index=0;
    	output=new char[length];
    	while (true) {
		    if (mode==0) {
		    	for (i=index;i<length;i++) {
		    		c=chars[i];
	            	switch (index++ % 5) {
		              	case 0:
		              		c^=26;
		               		break;
		               	case 1:
		               		c^=34;
		               		break;
		               	case 2:
		               		c^=49;
		               		break;
		               	case 3:
		               		c^=7;
		               		break;
		                default:
		              		c^=37;
		               		break;
		            }
	            	output[i]=c;
		    	}
		    	mode=1;
		    } else if (index<length) {
		    	mode=0;
		    } else {
		    	message=new String(output).intern();
		    	break;
		    }
    	}
    }
    
}
