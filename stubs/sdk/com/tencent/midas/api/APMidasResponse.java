/* Stand-in for Midas (Tencent billing): the pay answer PayModule reads. */
package com.tencent.midas.api;

public class APMidasResponse {
	public int resultCode = -1;
	public String resultMsg = "";
	public int payChannel = -1;
	public int payState = -1;
	public int provideState = -1;
	public int realSaveNum = 0;
	public String extendInfo = "";
	public String payReserve1 = "";
	public String payReserve2 = "";
	public String payReserve3 = "";
}
