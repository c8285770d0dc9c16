/*
 * Contract for attaching and detaching login-invalid listeners, and for telling the attached
 * listeners that the login has expired.
 */
package com.tallevo.banbantong.manager;

/**
 *用来管理监听登录失效
 */
public interface ILoginOutManager{
	void attachLoginOutListener(ILoginOutListener listener);
	
	void detachLoginOutListener(ILoginOutListener listener);
	
	void notifyLoginOut();
	
}
