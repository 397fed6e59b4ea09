/* Stand-in for the WeChat open SDK: the sign-in request and its answer (an auth code). */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
	}

	public static class Resp extends BaseResp {
		public String code;
	}
}
