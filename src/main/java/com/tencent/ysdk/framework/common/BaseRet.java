/*
 * Public result fields default to ret 1, flag -1, empty msg and platform 0; toString prefixes the
 * runtime class name.
 */
package com.tencent.ysdk.framework.common;

public class BaseRet {
    public int ret = 1;
    public int flag = -1;
    public String msg = "";
    public int platform = 0;

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{ret=" + ret + ", flag=" + flag + ", msg=" + msg + ", platform=" + platform + "}";
    }
}
