/*
 * Lazily created singleton that keeps a Vector of login-invalid listeners. When notifyLoginOut
 * runs, it calls each listener in turn, in the order they were attached.
 */
package com.tallevo.banbantong.manager;

import java.util.Vector;

/**
 * 用来管理监听登录失效
 */
public class LoginOutManager implements ILoginOutManager{
	private final static String logTag = LoginOutManager.class.getSimpleName();
	private static LoginOutManager instance = null;
	private Vector<ILoginOutListener> listeners;
	
	private LoginOutManager(){
		listeners = new Vector<ILoginOutListener>();
	}

	/**
	 * Synchronized, so two threads calling at the same moment cannot each create their own
	 * instance.
	 */
	public synchronized static LoginOutManager getInstance(){
		if(null == instance){
			instance = new LoginOutManager();
		}
		return instance;
	}

	@Override
	public void attachLoginOutListener(ILoginOutListener listener){
		// Duplicates are not rejected, so a listener attached twice is called twice, and one
		// detach removes only one of the entries.
		listeners.add(listener);
	}

	@Override
	public void detachLoginOutListener(ILoginOutListener listener){
		listeners.remove(listener);
	}

	@Override
	public void notifyLoginOut(){
		// a copy, so that a listener may detach itself while it is told
		for(ILoginOutListener l:new Vector<ILoginOutListener>(listeners)){
			l.loginoutInvalid();
		}
	}
	
}
