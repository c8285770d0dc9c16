package com.hikvision.vmsnetsdk;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the camera platform's client SDK (not the real SDK or platform): login checks the
 * account against the platform's accounts and opens a session; getRealPlayURL gives a camera's
 * rtsp address for that session, url1 for the sub stream (1) and url2 for the main stream (2). The
 * accounts are name=password lines in the file that the system property vms.accounts names, else
 * stubs/vms-accounts.properties in the working folder.
 */
public class VMSNetSDK {

	private static VMSNetSDK instance;

	/** Open sessions by id, each with the host of the platform it was opened on. */
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	public static synchronized VMSNetSDK getInstance() {
		if (instance == null) {
			instance = new VMSNetSDK();
		}
		return instance;
	}

	public boolean login(String serverUrl, String userName, String password, int loginType,
			String serverAddress, ServInfo servInfo) {
		String host = host(serverUrl);
		if (host == null || servInfo == null || userName == null || password == null
				|| !password.equals(accounts().getProperty(userName))) {
			return false;
		}
		servInfo.sessionID = UUID.randomUUID().toString();
		sessions.put(servInfo.sessionID, host);
		return true;
	}

	public boolean getRealPlayURL(String serverUrl, String sessionId, String cameraId, int streamType,
			RealPlayURL realPlayURL) {
		String host = sessionId == null ? null : sessions.get(sessionId);
		if (host == null || cameraId == null || cameraId.length() == 0 || realPlayURL == null) {
			return false;
		}
		String url = "rtsp://" + host + ":554/" + cameraId;
		if (streamType == 1) {
			realPlayURL.url1 = url + "/sub";
		} else if (streamType == 2) {
			realPlayURL.url2 = url + "/main";
		} else {
			return false;
		}
		return true;
	}

	private static String host(String serverUrl) {
		try {
			return serverUrl == null ? null : new URI(serverUrl).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	private static Properties accounts() {
		Properties accounts = new Properties();
		String path = System.getProperty("vms.accounts", "stubs/vms-accounts.properties");
		try (InputStream in = new FileInputStream(path)) {
			accounts.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return accounts;
	}
}
