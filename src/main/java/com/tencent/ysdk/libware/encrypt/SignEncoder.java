package com.tencent.ysdk.libware.encrypt;

/**
 * 签名: 源串的 md5, 小写十六进制
 */
public class SignEncoder {
  public String encode(String src) {
    return HashUtil.hash(src);
  }
}
