// Stand-in for the X5 WebResourceResponse.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceResponse {
    String getReasonPhrase();
}
