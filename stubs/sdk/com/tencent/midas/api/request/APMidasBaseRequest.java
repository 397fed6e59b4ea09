/* Stand-in for Midas (Tencent billing): the session and zone PayModule fills in. */
package com.tencent.midas.api.request;

public class APMidasBaseRequest {
	public String offerId = "";
	public String openId = "";
	public String openKey = "";
	public String sessionId = "";
	public String sessionType = "";
	public String pf = "";
	public String pfKey = "";
	public String acctType = "";
	public String zoneId = "";
	public boolean isCanChange = true;
	public byte[] resData;
}
