package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Automaticly chunks the data written to this stream. Calling <code>close()</code> on this stream
 * writes a zero chunk, indicating the end of the input, but it does not close the nested
 * stream. <p>
 */
public class ChunkedOutputStream extends OutputStream {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs a <code>ChunkedOutputStream</code> instance which is coupled to
   * <code>out</code>.
   *
   * @param out the output stream coupled to this stream.
   */
  public ChunkedOutputStream(OutputStream out) {
    this.out=out;
  }

  //////////////////////////////////////////////////////////////////////////////////////////////
  // OutputStream interface
  //////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public void write(int b) throws IOException {
    if (closed)
      throw new IOException(closedMessage);
    out.write('1');
    out.write('\r');
    out.write('\n');
    out.write(b);
    out.write('\r');
    out.write('\n');
  } // write

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    if (closed)
      throw new IOException(closedMessage);
    if (len==0)
      return;
    String tmp=Integer.toString(len,16);
    for (int i=0; i<tmp.length(); i++) {
      out.write(tmp.charAt(i));
      if (GlobalFlags.breakLoops) break;
    } // for
    out.write('\r');
    out.write('\n');
    out.write(b,off,len);
    out.write('\r');
    out.write('\n');
  } // write

  @Override
  public void close() throws IOException {
    out.write('0');
    out.write('\r');
    out.write('\n');
    out.write('\r');
    out.write('\n');
    closed=true;
  } // close

  @Override
  public void flush() throws IOException {
    out.flush();
  } // flush

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data.
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * The output stream of this stream.
   */
  protected final OutputStream out;

  /**
   * Is this stream closed?
   */
  protected boolean closed;

  private static String closedMessage;
  static {
    final char b[] = "".toCharArray();
    for (int ch,i=0,n=b.length; (i < n); i++) {
      switch (i % 5) {
        case 0:  ch = 5; break;
        case 1:  ch = 67; break;
        case 2:  ch = 40; break;
        case 3:  ch = 67; break;
        default: ch = 87; break;
      } // switch
      b[i] ^= ch;
    } // for
    closedMessage = new String(b).intern();
  } // static
}
