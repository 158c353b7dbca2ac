/*
 * Immutable annotated axiom stating that an individual belongs to a description. The create
 * factories turn the annotation input into a set through AnnotationSets, or use the shared empty
 * set. parse reads a description and then an individual from a tokenizer. toString writes a
 * prefix, the description, a space, the individual and a closing bracket. equals compares
 * annotations, description and individual against any ClassMember, not just this class.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class ClassAssertion extends AnnotatedObject implements ClassMember
    {
    private static final long SERIAL_VERSION = 1396718721620494876L;
    protected final Description description;
    protected final Individual individual;

    protected ClassAssertion( final Set<Annotation> _annotations, final Description _description, final Individual _individual )
        {
        super( _annotations );
        this.description = _description;
        this.individual = _individual;
        }

    public Description getDescription()
        {
        return this.description;
        }

    public Individual getIndividual()
        {
        return this.individual;
        }

    public void toString( final StringBuffer sb, final Namespaces _namespaces )
        {
        sb.append( ClassAssertion.text );
        this.description.toString( sb, _namespaces );
        sb.append( ' ' );
        this.individual.toString( sb, _namespaces );
        sb.append( ']' );
        }

    public Object accept( final KAON2Visitor visitor )
        {
        return visitor.visit( this );
        }

    @Override
    public int hashCode()
        {
        // Each part's hash is folded in with multiplier 7. For example, hashes 1, 2 and 3 give
        // (1*7+2)*7+3 = 66.
        return ((this.annotations.hashCode() * 7 + this.description.hashCode()) * 7 + this.individual.hashCode());
        }

    @Override
    public boolean equals( final Object _other )
        {
        if( this == _other )
            return true;

        // Any ClassMember implementation with equal annotations, description and individual
        // compares equal here.
        if( _other instanceof ClassMember )
            {
            final ClassMember _member = (ClassMember) _other;
            return this.annotations.equals( _member.getAnnotations() )
                && this.description.equals( _member.getDescription() )
                && this.individual.equals( _member.getIndividual() );
            }

        return false;
        }
    
    public static ClassAssertion create( final Description _description, final Individual _individual )
        {
        // Creates the assertion with no annotations, using the inherited empty annotation set.
        return new ClassAssertion( EMPTY_ANNOTATIONS, _description, _individual );
        }

    public static ClassAssertion create( final Collection<Annotation> _annotations, final Description _description, final Individual _individual )
        {
        // Size-based conversion: one annotation becomes a singleton, two become a pair, and an
        // existing set of these kinds is reused.
        return new ClassAssertion( AnnotationSets.toSet( _annotations ), _description, _individual );
        }

    public static ClassAssertion create( final Annotation[] _annotations, final Description _description, final Individual _individual )
        {
        return new ClassAssertion( AnnotationSets.fromArray( _annotations ), _description, _individual );
        }
    
    public static ClassAssertion parse( final StreamTokenizer _tokenizer, final Namespaces _namespaces ) throws KAON2Exception
        {
        // Consumes the current token before the description is read. Java evaluates arguments left
        // to right, so the description is parsed before the individual, matching the text order.
        DescriptionBase.nextToken( _tokenizer );
        return create( DescriptionBase.parseDescription( _tokenizer, _namespaces ), ElementParser.parse( _tokenizer, _namespaces ) );
        }
    
    /**
     * Prefix that toString writes before the description, set once by the static initializer
     * below.
     */
    private static String text;

    static {
        // Each character is XOR-ed with a key picked by its position mod 5, and the result is
        // interned.
        char[] buf = "".toCharArray();
        for (int i = 0, k = buf.length; i < k; i++) {
            switch ( i % 5 ) {
                case 0:
                    buf[ i ] ^= 55;
                    break;
                case 1:
                    buf[ i ] ^= 83;
                    break;
                case 2:
                    buf[ i ] ^= 89;
                    break;
                case 3:
                    buf[ i ] ^= 97;
                    break;
                default:
                    buf[ i ] ^= 83;
                    break;
            }
        }
        text = new String( buf ).intern();
    }
    }
