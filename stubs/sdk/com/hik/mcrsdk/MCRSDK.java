package com.hik.mcrsdk;

/**
 * Stand-in for the camera platform's media SDK (not the real SDK): init prepares it, setPrint sets
 * its log level, both with nothing to do here.
 */
public class MCRSDK {

	private static boolean ready;
	private static int printLevel;

	public static void init() {
		ready = true;
	}

	public static void setPrint(int level, String logPath) {
		printLevel = level;
	}
}
