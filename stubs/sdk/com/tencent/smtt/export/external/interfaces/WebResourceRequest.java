// Stand-in for the X5 WebResourceRequest.
package com.tencent.smtt.export.external.interfaces;

public interface WebResourceRequest {
}
