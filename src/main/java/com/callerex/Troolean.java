/*
 * Three-valued flag stored as an int: -1 unknown, 0 no, 1 yes. fromInteger reverses toInteger and
 * maps any other int to DUNNO.
 */
package com.callerex;

public enum Troolean {
    DUNNO(-1),
    NO(0),
    YES(1);

    private final int _value;

    Troolean(int value) {
        _value = value;
    }

    public int toInteger() {
        return _value;
    }

    public static Troolean fromInteger(int value) {
        switch (value) {
            case 0:
                return NO;
            case 1:
                return YES;
            case -1:
            default:
                return DUNNO;
        }
    }
}
