package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer's DeviceInfo: only a parameter type of listener callbacks here. */
public class DeviceInfo {
}
