package com.eltator.gamesdk.net.model;

/**
 * 一键注册返回
 */
public class FastRegResult extends RegisterModel {
}
