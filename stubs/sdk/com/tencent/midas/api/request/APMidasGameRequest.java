/* Stand-in for Midas (Tencent billing): a game-coin recharge. */
package com.tencent.midas.api.request;

public class APMidasGameRequest extends APMidasBaseRequest {
	public String saveValue = "";
}
