/*
 * Stand-in for libVLC's IVLCVout (org.videolan.libvlc). It decodes and draws nothing: views and
 * window sizes are ignored, and attachViews reports one fixed 1280x720 video layout on the main
 * looper.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.TextureView;

public class IVLCVout {
	public interface OnNewVideoLayoutListener {
		void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
	}

	private static final int WIDTH = 1280;
	private static final int HEIGHT = 720;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	// Used on the main thread only.
	private OnNewVideoLayoutListener attached;

	IVLCVout() {
	}

	public void setVideoView(SurfaceView view) {
	}

	public void setVideoView(TextureView view) {
	}

	public void setSubtitlesView(SurfaceView view) {
	}

	public void setWindowSize(int width, int height) {
	}

	public void attachViews(final OnNewVideoLayoutListener listener) {
		attached = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (attached == listener) {
					listener.onNewVideoLayout(IVLCVout.this, WIDTH, HEIGHT, WIDTH, HEIGHT, 1, 1);
				}
			}
		});
	}

	public void detachViews() {
		attached = null;
	}
}
