/* Stand-in for the WeChat open SDK: an image (a local file) in a shared message. */
package com.tencent.mm.opensdk.modelmsg;

public class WXImageObject {
	public String imagePath;
}
