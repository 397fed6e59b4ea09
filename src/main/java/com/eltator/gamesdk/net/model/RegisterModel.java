package com.eltator.gamesdk.net.model;

/**
 * 注册返回：注册成功即登录，带账号及会话
 */
public class RegisterModel extends LoginReturn {
}
