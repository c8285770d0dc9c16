package com.tallevo.banbantong.manager;

/**
 *用来管理监听登录失效
 */
public interface ILoginOutManager{
	void attchLoginOutListener(ILoginOutListener listener);
	
	void detachLoginOutListener(ILoginOutListener listener);
	
	void notifyLoginOut();
	
}
