// Stand-in for the X5 WebSettings: hands on to the system WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    /**
     * This enum offers only NARROW_COLUMNS, while X5 also offers NORMAL and SINGLE_COLUMN.
     */
    public enum LayoutAlgorithm { NARROW_COLUMNS }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public void setMediaPlaybackRequiresUserGesture(boolean b) {
        s.setMediaPlaybackRequiresUserGesture(b);
    }

    public void setJavaScriptCanOpenWindowsAutomatically(boolean b) {
        s.setJavaScriptCanOpenWindowsAutomatically(b);
    }

    public void setLayoutAlgorithm(LayoutAlgorithm l) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
    }

    public void setDomStorageEnabled(boolean b) {
        s.setDomStorageEnabled(b);
    }

    public void setJavaScriptEnabled(boolean b) {
        s.setJavaScriptEnabled(b);
    }

    public String getUserAgentString() {
        return s.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        s.setUserAgentString(ua);
    }
}
