/* Stand-in for the WeChat open SDK: the message shared to WeChat. */
package com.tencent.mm.opensdk.modelmsg;

public class WXMediaMessage {
	public Object mediaObject;
	public String title;
	public String description;
}
