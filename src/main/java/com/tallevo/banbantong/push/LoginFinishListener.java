/*
 * Callback contract for code that must run once a login completes.
 */
package com.tallevo.banbantong.push;

public interface LoginFinishListener {
    /**
     * 登陆完成回调
     */
    public void loginFinish();
}
