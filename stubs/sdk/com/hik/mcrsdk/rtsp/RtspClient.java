package com.hik.mcrsdk.rtsp;

/**
 * Stand-in for the camera platform's RTSP client (not the real client or a camera): once initLib
 * has run, it accepts a stream at an rtsp:// address with an account and keeps it open until
 * stopped; any other address is refused.
 */
public class RtspClient {

	private static volatile boolean libReady;
	private String url;

	public static boolean initLib() {
		libReady = true;
		return true;
	}

	public boolean startRtspProc(String url, String name, String password) {
		if (!libReady || url == null || !url.startsWith("rtsp://") || name == null || name.length() == 0) {
			return false;
		}
		this.url = url;
		return true;
	}

	public boolean stopRtspProc() {
		boolean open = url != null;
		url = null;
		return open;
	}
}
