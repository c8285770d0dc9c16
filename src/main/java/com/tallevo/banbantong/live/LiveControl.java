package com.tallevo.banbantong.live;

import android.view.SurfaceView;

import com.hik.mcrsdk.rtsp.RtspClient;

/**
 * Plays one camera's live stream on a surface through the RTSP client. The state is LIVE_IDLE (0)
 * until the stream plays (LIVE_PLAYING, 2); the callback is told each step with the codes below.
 */
public class LiveControl {

	public static final int LIVE_IDLE = 0;
	public static final int LIVE_STARTING = 1;
	public static final int LIVE_PLAYING = 2;

	public static final int MSG_STREAM_STARTED = 10000;
	public static final int MSG_PLAYER_FAILED = 10001;
	public static final int MSG_PLAYING = 10002;
	public static final int MSG_STOPPED = 10003;
	public static final int MSG_RTSP_FAILED = 10006;

	/**
	 * volatile so getLiveState, which is not synchronized, sees the latest state from any thread.
	 */
	private volatile int liveState = LIVE_IDLE;
	private LiveCallBack callBack;
	private String url;
	private String name;
	private String password;
	private RtspClient rtspClient;

	public void setLiveCallBack(LiveCallBack callBack) {
		this.callBack = callBack;
	}

	public void setLiveParams(String url, String name, String password) {
		this.url = url;
		this.name = name;
		this.password = password;
	}

	public int getLiveState() {
		return liveState;
	}

	/**
	 * Opens the RTSP stream of the URL set by setLiveParams and plays it on surfaceView.
	 */
	public synchronized void startLive(SurfaceView surfaceView) {
		// Starting and playing both ignore the call; stop must run before a restart.
		if (liveState != LIVE_IDLE) {
			return;
		}
		// A missing surface fails without changing the state or opening a stream.
		if (surfaceView == null) {
			notify(MSG_PLAYER_FAILED);
			return;
		}
		liveState = LIVE_STARTING;
		rtspClient = new RtspClient();
		if (!rtspClient.startRtspProc(url, name, password)) {
			// Dropping the client and going back to idle lets a later startLive try again.
			rtspClient = null;
			liveState = LIVE_IDLE;
			notify(MSG_RTSP_FAILED);
			return;
		}
		// Callbacks run on the caller's thread while this object's lock is held.
		notify(MSG_STREAM_STARTED);
		liveState = LIVE_PLAYING;
		notify(MSG_PLAYING);
	}

	/**
	 * Closes the stream; does nothing when none is open.
	 */
	public synchronized void stop() {
		if (rtspClient == null) {
			return;
		}
		rtspClient.stopRtspProc();
		rtspClient = null;
		liveState = LIVE_IDLE;
		notify(MSG_STOPPED);
	}

	/**
	 * The int parameter overloads Object.notify(). It only calls the callback, which may be null.
	 */
	private void notify(int code) {
		if (callBack != null) {
			callBack.onMessageCallback(code);
		}
	}
}
