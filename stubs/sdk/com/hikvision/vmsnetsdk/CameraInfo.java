package com.hikvision.vmsnetsdk;

/**
 * Stand-in for the camera platform SDK's camera description (not the real SDK); the app only
 * creates one.
 */
public class CameraInfo {
}
