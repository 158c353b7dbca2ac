package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A predicate factory holding a namespace and a name.
 */
public class NamedPredicate
	implements PredicateFactory
{
	protected final String namespace;
	protected final String name;

	public NamedPredicate( final String _namespace, final String _name )
	{
		this.namespace = _namespace;
		this.name = _name;
	}

	public String getSymbol()
	{
		return this.namespace;
	}

	public String getName()
	{
		return this.name;
	}

	/**
	 * Returns the name followed by the arguments
	 * <code>$i</code> in parentheses, where <code>i</code> increments from
	 * 1 to the number of arguments specified. 
	 * 
	 * @param _nargs the number of arguments
	 * @return the formatted name
	 */
	public String formatWithArgs( final int _nargs )
	{
		final StringBuffer sb = new StringBuffer();
		sb.append( this.name );
		sb.append( '(' );
		for( int i = 1; i <= _nargs; i++ )
		{
			if( i != 1 )
				sb.append( ',' );
			sb.append( '$' );
			sb.append( i );
		}
		sb.append( ')' );
		return sb.toString();
	}

	public Predicate createPredicate( final List<Term> _args )
		throws KAON2Exception
	{
		if(_args.isEmpty())
			throw new KAON2Exception(text);

		// move the first argument from the head to the tail
		_args.add( _args.remove( 0 ) );

		// prepend a constant holding the formatted name
		final String description = formatWithArgs( _args.size() - 1 );
		_args.add( 0, KAON2Manager.factory().constant( description ) );
		
		return KAON2Manager.factory().evaluate( _args.size() );
	}
	
	private static String text = 

    "";
	static {
	    char[] buf = text.toCharArray();
	    for (int i = 0, k = buf.length; i < k; i++) {
	        switch ( i % 5 ) {
	            case 0:
	                buf[ i ] ^= 23;
	                break;
	            case 1:
	                buf[ i ] ^= 62;
	                break;
	            case 2:
	                buf[ i ] ^= 95;
	                break;
	            case 3:
	                buf[ i ] ^= 87;
	                break;
	            default:
	                buf[ i ] ^= 99;
	                break;
	        }
	    }
	    text = new String( buf ).intern();
	}
}
