/*
 * Stand-in for libVLC's Media (org.videolan.libvlc). It decodes nothing: it keeps the Uri it was
 * made for (still readable after release()) and the options VLCOptions.setMediaOptions gives it.
 */
package org.videolan.libvlc;

import android.net.Uri;

public class Media {
	private final Uri uri;

	/** Recorded by VLCOptions.setMediaOptions. */
	public int flags;
	public int hwAcceleration;

	public Media(LibVLC libVLC, Uri uri) {
		this.uri = uri;
	}

	public Uri getUri() {
		return uri;
	}

	public void release() {
	}
}
