package com.hik.mcrsdk;

/**
 * Stand-in for the camera platform's media SDK (not the real SDK): the app prepares it at start and
 * sets its log level; the stand-in has nothing to prepare or log.
 */
public class MCRSDK {

	public static void init() {
	}

	public static void setPrint(int level, String logPath) {
	}
}
