/*
 * Stand-in for libVLC's LibVLC (org.videolan.libvlc). It decodes nothing: it only keeps the user
 * agent that MediaPlayer sends when it opens a media's URL.
 */
package org.videolan.libvlc;

import android.content.Context;

import java.util.ArrayList;

public class LibVLC {
	private String userAgent;

	public LibVLC(Context context, ArrayList<String> options) {
	}

	public void setUserAgent(String name, String http) {
		userAgent = http;
	}

	String getUserAgent() {
		return userAgent;
	}

	public void release() {
	}
}
