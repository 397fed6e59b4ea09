package com.tencent.ysdk.module.pay;

/**
 * 道具: id*price*num 与 name*desc 组成 payitem / goodsmeta
 */
public class PayItem {
  public String id = "";
  public String name = "";
  public String desc = "";
  public String unit = "";
  public int price = 0;
  public int num = 0;
}
