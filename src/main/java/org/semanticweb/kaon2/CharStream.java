package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The characters of query text for the {@link TokenManager}: read one by one, with any number of characters
 * looked at ahead, and with the line and column of each character. A line ends at "\n", "\r" or "\r\n".
 */
public class CharStream {
    protected Reader m_reader;
    /** The characters looked at but not yet read: m_buffer[m_start] to m_buffer[m_start+m_count-1]. */
    protected char[] m_buffer;
    protected int m_start;
    protected int m_count;
    protected boolean m_endOfInput;
    /** The line and column of the next character. */
    protected int m_line;
    protected int m_column;
    /** The last character read. */
    protected int m_lastChar;

    public CharStream(InputStream stream,String encoding,int startLine,int startColumn) throws UnsupportedEncodingException {
        reInit(stream,encoding,startLine,startColumn);
    }

    public CharStream(Reader reader,int startLine,int startColumn) {
        reInit(reader,startLine,startColumn);
    }

    public void reInit(InputStream stream,String encoding,int startLine,int startColumn) throws UnsupportedEncodingException {
        reInit(encoding==null ? new InputStreamReader(stream) : new InputStreamReader(stream,encoding),startLine,startColumn);
    }

    public void reInit(Reader reader,int startLine,int startColumn) {
        m_reader=reader;
        // Starts at 256 characters; fill doubles it when needed.
        m_buffer=new char[256];
        m_start=0;
        m_count=0;
        m_endOfInput=false;
        m_line=startLine;
        m_column=startColumn;
        // -1 means nothing has been read yet, so a leading \n counts as a line break.
        m_lastChar=-1;
    }

    /**
     * Returns the character <code>offset</code> places after the next one (0 for the next one) without
     * reading it, or -1 where the text has ended.
     */
    public int peek(int offset) {
        // peek(3) needs four buffered characters, so fill runs until there are four or the reader
        // has ended.
        while (m_count<=offset && !m_endOfInput)
            fill();
        // Past the end of the text this returns -1, because m_count stays at or below offset once
        // the input has ended.
        return offset<m_count ? m_buffer[m_start+offset] : -1;
    }

    /**
     * Reads the next character; returns -1 at the end of the text.
     */
    public int read() {
        int c=peek(0);
        if (c<0)
            return c;
        m_start++;
        m_count--;
        // A \n right after \r belongs to the same line break, so neither the line nor the column
        // moves.
        if (c=='\n' && m_lastChar=='\r') {
            // the second half of "\r\n": the line has already ended
            m_lastChar=c;
            return c;
        }
        // A lone \r or \n ends a line; the next character is in column 1.
        if (c=='\n' || c=='\r') {
            m_line++;
            m_column=1;
        }
        else
            m_column++;
        m_lastChar=c;
        return c;
    }

    /** Returns the line of the next character. */
    public int getLine() {
        return m_line;
    }

    /** Returns the column of the next character. */
    public int getColumn() {
        return m_column;
    }

    protected void fill() {
        // Makes room only when the free space at the end of the buffer is used up.
        if (m_start+m_count==m_buffer.length) {
            // Grows when more than half of the buffer is unread, and otherwise slides the unread
            // characters to the front. With 256 places, 200 unread characters double it to 512,
            // while 100 unread are moved to index 0.
            if (m_count*2>m_buffer.length) {
                char[] larger=new char[m_buffer.length*2];
                System.arraycopy(m_buffer,m_start,larger,0,m_count);
                m_buffer=larger;
            }
            else
                System.arraycopy(m_buffer,m_start,m_buffer,0,m_count);
            m_start=0;
        }
        try {
            int read=m_reader.read(m_buffer,m_start+m_count,m_buffer.length-m_start-m_count);
            if (read<0)
                m_endOfInput=true;
            else
                m_count+=read;
        }
        catch (IOException error) {
            // An I/O failure surfaces as a ParseError with the IOException as its cause.
            ParseError parseError=new ParseError(error.getMessage());
            parseError.initCause(error);
            throw parseError;
        }
    }
}
