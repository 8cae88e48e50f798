/*
 * Holds a public array of Class objects that starts empty rather than null.
 */
package com.prilelin;

public class ClassHolder {
    public Class[] clzz;

    public ClassHolder() {
        clzz = new Class[]{};
    }
}
