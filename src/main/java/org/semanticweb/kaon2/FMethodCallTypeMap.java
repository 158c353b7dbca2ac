/*
 * Table from FMethodCallType ordinals to the case numbers 1 to 6, filled once when the class
 * loads. Each constant is set in its own try block, so a constant missing at run time leaves its
 * slot at 0 and the others are still filled.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.flogic.FMethodCallType;

class FMethodCallTypeMap {
    /* SYNTHETIC */ static final int[] ordinalMap= new int[FMethodCallType.values().length];
    static {
        try {
            ordinalMap[FMethodCallType.NONINHERITABLE_SCALAR.ordinal()]=1;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[FMethodCallType.NONINHERITABLE_SET_VALUED.ordinal()]=2;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[FMethodCallType.INHERITABLE_SCALAR.ordinal()]=3;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[FMethodCallType.INHERITABLE_SET_VALUED.ordinal()]=4;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[FMethodCallType.SIGNATURE_SCALAR.ordinal()]=5;
        }
        catch (NoSuchFieldError ignored) {
        }
        try {
            ordinalMap[FMethodCallType.SIGNATURE_SET_VALUED.ordinal()]=6;
        }
        catch (NoSuchFieldError ignored) {
        }
    }
}
