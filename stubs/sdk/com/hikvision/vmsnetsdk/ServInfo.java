package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the camera platform SDK's login answer (not the real SDK): the session id.
 */
public class ServInfo {
	public String sessionID;
}
