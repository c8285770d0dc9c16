/*
 * Application subclass that, at process start, hands the application context to ContextService,
 * loads the native SystemTransform library and initialises MCRSDK and RtspClient. After that it
 * only holds a logged-in SchoolUserBean and a LoginFinishListener, which other components set,
 * read and clear.
 */
package com.tallevo.banbantong;

import android.app.Application;

import com.tallevo.banbantong.bean.SchoolUserBean;
import com.tallevo.banbantong.push.LoginFinishListener;
import com.tallevo.banbantong.utils.ContextService;
import com.hik.mcrsdk.MCRSDK;
import com.hik.mcrsdk.rtsp.RtspClient;

public class BBTApplication extends Application {

	private SchoolUserBean userBean;
	private LoginFinishListener loginFinishListener;
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity is created, so every later
		// ContextService.getInstance().getContext() call has a context.
		ContextService.getInstance().setContextService(getApplicationContext());
		// System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, and that
		// aborts start-up.
		System.loadLibrary("SystemTransform");
		MCRSDK.init();
		RtspClient.initLib();
		MCRSDK.setPrint(1, null);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
	public void setUserBean(SchoolUserBean userBean) {
		this.userBean=userBean;
	}
	public SchoolUserBean getUserBean(){
		return userBean;
	}
	public LoginFinishListener getLoginFinishListener() {
		return loginFinishListener;
	}
	public void setLoginFinishListener(LoginFinishListener loginFinishListener) {
		this.loginFinishListener = loginFinishListener;
	}
	public void clearLoginFinishListener(){
		this.loginFinishListener = null;
	}
	public void clearUserBean() {
		userBean=null;
	}
}
