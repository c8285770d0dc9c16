/*
 * Single-method callback that receives an integer flag from its caller.
 */
package com.tallevo.banbantong.live;

public interface LiveCallBack {
	void onMessageCallback(int flag);
}
