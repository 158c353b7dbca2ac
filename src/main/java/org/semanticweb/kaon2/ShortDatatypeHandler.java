/*
 * Datatype handler for Java Short values: it recognizes Short objects, reports arity one, prints
 * with toString and parses text with Short.valueOf. Its URI and its parse-error message are the
 * two entries of a static table, filled once by the class initializer.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

class ShortDatatypeHandler implements DatatypeHandler {
  public boolean isDatatypeInstance(Object object)
  {
    return ((object instanceof Short));
  }

  public String getDatatypeURI()
  {
    return strings[0];
  }

  public int getArity() {
    return 1;
  }

  /**
   * A null object throws NullPointerException.
   */
  public String toString(Object object) {
    return object.toString();
  }

  /**
   * E.g. "12" gives Short 12, while "40000" lies outside the short range of -32768 to 32767 and
   * "abc" is not a number; both raise NumberFormatException, which is rewrapped as KAON2Exception
   * with the cause kept.
   */
  public Object parseObject(String value) throws KAON2Exception
  {
    try {
      return Short.valueOf(value);
    } catch (NumberFormatException e) {
      throw new KAON2Exception(strings[1], e);
    }
  }

  private static String[] strings;

  static
  {
    // each character is XORed with a five-value repeating mask
    String[] encoded = { "", "" };

    // The output table has one entry per input string, in the same order.
    strings = new String[encoded.length];
    for (int i = 0; i < encoded.length; i++) {
      char[] chars = encoded[i].toCharArray();
      // The mask slot restarts at 0 for each string.
      for (int j = 0; j < chars.length; j++) {
        int mask;
        switch (j % 5) {
          case 0: mask = 42; break;
          case 1: mask = 52; break;
          case 2: mask = 12; break;
          case 3: mask = 99; break;
          default: mask = 46; break;
        }
        chars[j] = (char) (chars[j] ^ mask);
      }
      strings[i] = new String(chars).intern();
    }
  }
}
