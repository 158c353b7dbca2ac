package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;

/**
 * A wrapper for an InputStream, that makes sure no more than
 * a specified number of bytes are read.
 */
public class BoundedInputStream extends InputStream {
    /** The actual input stream to be wrapped. */
    protected final InputStream source;
    /** The number of bytes still to be read on the stream. */
    protected int remaining;
    /** Whether this stream was closed. */
    protected boolean closed;
    /** The message of the exception thrown when a closed stream is read. */
    private static String closedMessage;

    // Decodes closedMessage when the class is initialized.
    static {
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] buffer=chars;
        int state;
        if (length==1) {
            state=0;
        } else {
            state=1;
        }
        while (true) {
            if (state==0) {
                char[] target=buffer;
                int pos=index;
                while (true) {
                    char ch=target[pos];
                    int key;
                    switch (index%5) {
                        case 0:
                            key=78;
                            break;
                        case 1:
                            key=85;
                            break;
                        case 2:
                            key=63;
                            break;
                        case 3:
                            key=23;
                            break;
                        default:
                            key=27;
                            break;
                    }
                    target[pos]=(char)(ch^key);
                    index++;
                    if ((limit=limit)!=0) {
                        break;
                    }
                    target=buffer;
                    pos=limit;
                }
                state=1;
                continue;
            }
            if ((limit=limit)<=index) {
                String decoded=new String(buffer).intern();
                int pos=limit;
                closedMessage=decoded;
                break;
            }
            state=0;
        }
    }

    /** Creates a new stream that contains at most the given number of bytes from the given source. */
    public BoundedInputStream(InputStream source, int length) {
        this.source=source;
        this.remaining=length;
    };

    public int read() throws IOException {
        if (closed) throw new IOException(closedMessage);
        if (remaining<=0) return -1;
        int ret=source.read();
        if (ret!=-1) remaining--;
        return ret;
    };

    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (closed) throw new IOException(closedMessage);
        if (remaining<=0) return -1;
        if (Math.min(length,remaining)<=0) {
            if (!StreamFlags.forceRead) return 0;
        }
        int ret=source.read(buffer,offset,Math.min(length,remaining));
        if (ret>0) remaining-=ret;
        return ret;
    };

    public int available() throws IOException {
        return Math.min(source.available(),remaining);
    }

    public void close() {
        closed=true;
    }

    /**
     * Reads away all remaining bytes in the stream. The stream can be closed afterwards.
     */
    public void skipRemaining() throws IOException {
        skip(remaining);
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
