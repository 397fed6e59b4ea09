/*
 * Holds an empty setUa method; calling it has no effect.
 */
package com.eltator.mobile.webview;

public class Util {

    public void setUa() {
    }

}
