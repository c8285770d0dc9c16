/*
 * Callback that is told when the login has become invalid.
 */
package com.tallevo.banbantong.manager;

/**
 * 用来标识登录信息失效的接口
 */
public interface ILoginOutListener{
	void loginoutInvalid();
}
