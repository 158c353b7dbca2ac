/*
 * Builds its public version and vendor constants once, when the class loads. versionString joins a
 * constant prefix to the package's manifest Implementation-Version, or to a fallback constant when
 * the manifest gives none. xorString masks each char with a key chosen by its index mod 5,
 * changing the array in place and returning the interned result.
 */
package org.semanticweb.kaon2;

public class VersionInfo {
    public static final String prefix=xorString(xorChars(""));
    public static final String versionString;
    public static final String vendor=xorString(xorChars(""));
    public static final String website=xorString(xorChars(""));
    public static final String contact=xorString(xorChars(""));

    static {
    	String version=VersionInfo.class.getPackage().getImplementationVersion();
    	if (version==null) version=xorString(xorChars(""));
    	versionString=xorString(xorChars(""))+version+"";
    }

    private static String xorString(char[] input) {
        for (int i=0; i<input.length; ++i)
            input[i]^=(i%5==0 ? 0x45 : i%5==1 ? 0x1 : i%5==2 ? 0x40 : i%5==3 ? 0x19 : 0x7d);
        return new String(input).intern();
    }

    private static char[] xorChars(String input) {
        char[] result=input.toCharArray();
        // only single-character inputs get the extra mask
        if (result.length==1)
            result[0]^=0x7d;
        return result;
    }
}
