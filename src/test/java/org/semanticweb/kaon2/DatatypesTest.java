/*
 * Checks the byte handler both ways, rejects a number outside the byte range and tests the
 * positive-integer bounds at 0 and 1. It then registers an anonymous handler for Date values, so
 * that DatatypeManager can build a value from text by the handler's URI. The registration changes
 * shared state that outlives this test.
 */
package org.semanticweb.kaon2;

import java.util.Date;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;
import org.semanticweb.kaon2.extensionapi.datatype.Datatypes;

import static org.junit.Assert.*;

/** Datatype handlers parse and print their values; a registered handler makes values by its URI. */
public class DatatypesTest {
    @Test
    public void handlersParsePrintAndRegister() throws KAON2Exception {
        DatatypeHandler bytes = new ByteDatatypeHandler();
        Object seven = bytes.parseObject("7");
        assertTrue(bytes.isDatatypeInstance(seven));
        assertEquals("7", bytes.toString(seven));
        try {
            // 300 lies outside the byte range, which ends at 127, so parsing must raise
            // KAON2Exception.
            bytes.parseObject("300");
            fail("300 read as a byte");
        }
        catch (KAON2Exception expected) {
        }
        assertFalse(new PositiveIntegerDatatype().isDatatypeInstance(Integer.valueOf(0)));
        assertTrue(new PositiveIntegerDatatype().isDatatypeInstance(Integer.valueOf(1)));

        Datatypes.registerDatatypeHandler(new DatatypeHandler() {
            public boolean isDatatypeInstance(Object o) { return o instanceof Date; }
            public String getDatatypeURI() { return "http://example.org/dt#day"; }
            public int getArity() { return 1; }
            public String toString(Object o) { return Long.toString(((Date)o).getTime()); }
            public Object parseObject(String s) { return new Date(Long.parseLong(s)); }
        });
        // The text goes through the registered parseObject, so 86400000 milliseconds become the
        // Date one day after the epoch.
        assertEquals(new Date(86400000L), DatatypeManager.INSTANCE.createValue("86400000", "http://example.org/dt#day"));
    }
}
