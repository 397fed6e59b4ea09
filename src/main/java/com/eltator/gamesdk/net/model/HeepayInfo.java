package com.eltator.gamesdk.net.model;

/**
 * 汇付宝微信下单返回
 */
public class HeepayInfo extends AlipayOrderResult {
}
