/*
 * Stand-in for VLC-Android's VLCOptions (org.videolan.vlc.util), for the libVLC stand-in that
 * decodes nothing: no library options, and the media options are only recorded on the Media.
 */
package org.videolan.vlc.util;

import android.content.Context;

import org.videolan.libvlc.Media;

import java.util.ArrayList;

public class VLCOptions {
	public static ArrayList<String> getLibOptions(Context context) {
		return new ArrayList<String>();
	}

	public static void setMediaOptions(Media media, Context context, int flags, int hwAcceleration) {
		media.flags = flags;
		media.hwAcceleration = hwAcceleration;
	}
}
