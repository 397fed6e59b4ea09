// Stand-in for the X5 SslError.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
