package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the camera platform SDK's network line description (not the real SDK); the app
 * only keeps an empty list of them.
 */
public class LineInfo {
}
