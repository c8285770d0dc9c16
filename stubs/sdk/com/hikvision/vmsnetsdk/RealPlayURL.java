package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the camera platform SDK's live addresses (not the real SDK): url1 of the sub
 * stream, url2 of the main stream.
 */
public class RealPlayURL {
	public String url1;
	public String url2;
}
