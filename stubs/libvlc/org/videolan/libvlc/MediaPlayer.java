/*
 * Stand-in for libVLC's MediaPlayer (org.videolan.libvlc). It decodes nothing. play() opens the
 * media's URL with an HTTP GET on a background thread: a refused answer (not 2xx, or an IOException)
 * gives EncounteredError; otherwise Opening, Buffering up to 100 and Playing follow, all delivered
 * on the main looper. The length is the answer's Content-Duration header (whole seconds; none for
 * live streams, length 0). Time runs on a real clock from play(), freezes on pause() and is reset
 * by stop().
 */
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class MediaPlayer {
	public static class Event {
		public static final int Opening = 0x102;
		public static final int Buffering = 0x103;
		public static final int Playing = 0x104;
		public static final int EncounteredError = 0x10a;

		public final int type;
		private final float buffering;

		Event(int type, float buffering) {
			this.type = type;
			this.buffering = buffering;
		}

		public float getBuffering() {
			return buffering;
		}
	}

	public interface EventListener {
		void onEvent(Event event);
	}

	private static final float[] BUFFERING_STEPS = {0f, 50f, 100f};

	private final LibVLC libVLC;
	private final IVLCVout vout = new IVLCVout();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private EventListener listener;
	private Media media;

	// Guarded by this. Events of an older session (before stop, setMedia or release) are dropped.
	private int session;
	private boolean started;
	private boolean opened;
	private boolean playing;
	private boolean released;
	private long origin;
	private long frozenTime;
	private long length;

	public MediaPlayer(LibVLC libVLC) {
		this.libVLC = libVLC;
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public synchronized void setMedia(Media media) {
		reset();
		this.media = media;
	}

	public void play() {
		int openSession;
		Uri uri;
		synchronized (this) {
			if (released || media == null || playing) {
				return;
			}
			origin = System.currentTimeMillis() - frozenTime;
			playing = true;
			if (started) {
				// Resume after pause(): no new opening.
				if (opened) {
					send(session, new Event(Event.Playing, 0f));
				}
				return;
			}
			started = true;
			openSession = ++session;
			uri = media.getUri();
		}
		send(openSession, new Event(Event.Opening, 0f));
		open(openSession, uri, libVLC.getUserAgent());
	}

	private void open(final int openSession, final Uri uri, final String userAgent) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean refused;
				long duration = 0;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					if (userAgent != null) {
						connection.setRequestProperty("User-Agent", userAgent);
					}
					int code = connection.getResponseCode();
					refused = code < 200 || code > 299;
					String header = connection.getHeaderField("Content-Duration");
					if (header != null) {
						duration = Long.parseLong(header.trim()) * 1000;
					}
				} catch (IOException e) {
					refused = true;
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
				answered(openSession, refused, duration);
			}
		}).start();
	}

	private synchronized void answered(int openSession, boolean refused, long duration) {
		if (openSession != session) {
			return;
		}
		if (refused) {
			// The session is kept, so the error event still arrives.
			clear();
			send(openSession, new Event(Event.EncounteredError, 0f));
			return;
		}
		length = duration;
		opened = true;
		for (float step : BUFFERING_STEPS) {
			send(openSession, new Event(Event.Buffering, step));
		}
		if (playing) {
			send(openSession, new Event(Event.Playing, 0f));
		}
	}

	private void send(final int eventSession, final Event event) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (MediaPlayer.this) {
					if (eventSession != session) {
						return;
					}
				}
				if (listener != null) {
					listener.onEvent(event);
				}
			}
		});
	}

	/** Ends the current session (the caller holds the lock): its pending events are dropped. */
	private void reset() {
		session++;
		clear();
	}

	/** Back to stopped, keeping the session (the caller holds the lock). */
	private void clear() {
		started = false;
		opened = false;
		playing = false;
		frozenTime = 0;
		length = 0;
	}

	public synchronized void pause() {
		if (!playing) {
			return;
		}
		frozenTime = currentTime();
		playing = false;
	}

	public synchronized void stop() {
		reset();
	}

	public synchronized void release() {
		reset();
		released = true;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized long getTime() {
		return currentTime();
	}

	public synchronized long setTime(long time) {
		long t = Math.max(0, Math.min(time, length));
		if (playing) {
			origin = System.currentTimeMillis() - t;
		} else {
			frozenTime = t;
		}
		return t;
	}

	public synchronized long getLength() {
		return length;
	}

	public synchronized float getPosition() {
		return length > 0 ? (float) currentTime() / length : 0f;
	}

	public synchronized void setPosition(float position) {
		setTime((long) (position * length));
	}

	private long currentTime() {
		long t = playing ? System.currentTimeMillis() - origin : frozenTime;
		return length > 0 ? Math.min(t, length) : t;
	}
}
