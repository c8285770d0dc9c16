/*
 * Keeps a static stack of activities so that one can be finished and removed, or all finished at
 * once to leave the app; the stack is static, so every caller shares it.
 */
package com.tallevo.banbantong.utils;

import android.app.Activity;

import java.util.Stack;

/** 
 * 应用程序Activity管理类：用于Activity管理和应用程序退出 
 *  
 */  
public class AppManager {  
    private static Stack<Activity> activityStack = new Stack<Activity>();  
    private static AppManager instance;  
    private final static String TAG = AppManager.class.getSimpleName();
      
    private AppManager(){
    }  
      
    public synchronized static AppManager getInstance() {  
        if (instance == null) {  
        	instance = new AppManager();  
        }  
        return instance;  
    }  
  
    public void addActivity(Activity activity) {  
        activityStack.add(activity);  
    }
    
    public void finishActivity(Activity activity) {  
        if (null != activity) {  
        	activityStack.remove(activity);
        	activity.finish();
        }  
    }
    
    /**
     * Finishes every tracked activity and then empties the stack, so the next add starts a fresh
     * list.
     */
    public void finishAllActivity(){
    	for(Activity activity : activityStack) {
    		activity.finish();
    	}
    	activityStack.clear();
    }
}
