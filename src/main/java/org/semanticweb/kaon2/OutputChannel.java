package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Carries the bytes of an input stream to an output stream until the input ends; {@link BackgroundRunner} does this
 * on a thread of its own.
 */
public class OutputChannel {
    /**
     * Each read asks for at most this many bytes; the input may return fewer.
     */
    protected static final int BUFFER_SIZE=4096;

    protected final InputStream m_input;
    protected final OutputStream m_output;

    public OutputChannel(InputStream input,OutputStream output) {
        m_input=input;
        m_output=output;
    }

    /**
     * Copies every byte of the input to the output, then flushes the output.
     */
    public void transfer() throws IOException {
        byte[] buffer=new byte[BUFFER_SIZE];
        int read;
        // Only the count actually read is written. Copying stops only when read returns -1, at the
        // end of the input.
        while ((read=m_input.read(buffer,0,buffer.length))!=-1)
            m_output.write(buffer,0,read);
        // The output is flushed but never closed; closing both streams is left to the caller.
        m_output.flush();
    }
}
