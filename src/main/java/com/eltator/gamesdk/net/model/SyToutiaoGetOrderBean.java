package com.eltator.gamesdk.net.model;

/**
 * 下单结果，交给头条统计上报
 */
public class SyToutiaoGetOrderBean extends AlipayOrderResult {
}
