/*
 * Mutable parameter bundle for sendBuyGoods. Its defaults are zone "1", a server-side order, empty
 * strings instead of nulls and no resource data.
 */
package com.tencent.ysdk.module.pay;

public class PayBuyGoodsPara {
  public String zoneId = "1";
  // 1 服务端下单(goodsTokenUrl)  3 SDK下单(prodcutId)
  public int tokenType = 1;
  /**
   * Read for tokenType 3; goodsTokenUrl is the field read for tokenType 1.
   */
  public String prodcutId = "";
  public String goodsTokenUrl = "";
  public int mallType = 0;
  public boolean isCanChange = false;
  public byte[] resData = null;
  public String reserv = "";
  public String unit = "";
  public boolean isShowNum = true;
  public String payChannel = "";
  public int gameLogo = 0;
  public String ysdkExt = "";
}
