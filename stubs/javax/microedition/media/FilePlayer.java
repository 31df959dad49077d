/*
 * The player of the media engine stand-in (see Manager). It decodes nothing and draws no picture:
 * it follows the MMAPI life cycle, runs a media time of one millisecond per byte of the part while
 * started, plays it once and sends END_OF_MEDIA from its own thread at the end, and is its own
 * VolumeControl and VideoControl.
 */
package javax.microedition.media;

import java.util.Vector;

import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

final class FilePlayer implements Player, VolumeControl, VideoControl, Runnable {
	private final long duration;

	private final Vector listeners = new Vector();

	private int state = UNREALIZED;

	/** Media time when the player last started, stopped or was set. */
	private long mediaTime;

	private long startedAt;

	private int level = 100;

	private boolean muted;

	private int displayMode = -1;

	private boolean visible;

	private int displayWidth;

	private int displayHeight;

	private boolean fullScreen;

	FilePlayer(long bytes) {
		duration = bytes;
	}

	public synchronized void realize() {
		checkOpen();
		if (state == UNREALIZED) {
			state = REALIZED;
		}
	}

	public synchronized void prefetch() {
		realize();
		if (state == REALIZED) {
			state = PREFETCHED;
		}
	}

	public void start() {
		synchronized (this) {
			prefetch();
			if (state == STARTED) {
				return;
			}
			if (mediaTime >= duration) {
				mediaTime = 0;
			}
			startedAt = System.currentTimeMillis();
			state = STARTED;
			new Thread(this).start();
		}
		send(PlayerListener.STARTED, new Long(getMediaTime()));
	}

	public void stop() {
		synchronized (this) {
			checkOpen();
			if (state != STARTED) {
				return;
			}
			mediaTime = getMediaTime();
			state = PREFETCHED;
			notifyAll();
		}
		send(PlayerListener.STOPPED, new Long(mediaTime));
	}

	public void deallocate() {
		stop();
		synchronized (this) {
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}
	}

	public void close() {
		synchronized (this) {
			if (state == CLOSED) {
				return;
			}
			state = CLOSED;
			notifyAll();
		}
		send(PlayerListener.CLOSED, null);
	}

	/** Plays until the end of the part, unless stopped first. */
	public void run() {
		synchronized (this) {
			while (state == STARTED && getMediaTime() < duration) {
				try {
					wait(duration - getMediaTime());
				} catch (InterruptedException e) {
					return;
				}
			}
			if (state != STARTED) {
				return;
			}
			mediaTime = duration;
			state = PREFETCHED;
		}
		send(PlayerListener.END_OF_MEDIA, new Long(duration));
	}

	public synchronized long setMediaTime(long now) {
		checkRealized();
		mediaTime = Math.max(0, Math.min(now, duration));
		startedAt = System.currentTimeMillis();
		notifyAll();
		return mediaTime;
	}

	public synchronized long getMediaTime() {
		checkOpen();
		if (state != STARTED) {
			return mediaTime;
		}
		return Math.min(duration, mediaTime + System.currentTimeMillis() - startedAt);
	}

	public synchronized int getState() {
		return state;
	}

	public synchronized long getDuration() {
		checkOpen();
		return duration;
	}

	public synchronized String getContentType() {
		checkRealized();
		return "video/3gpp";
	}

	/** Each start plays the part once; the canvas sets no loop count. */
	public synchronized void setLoopCount(int count) {
		checkOpen();
		// Unlike MMAPI, which accepts any loop count except 0 and uses -1 to loop forever, this
		// stub throws for every count but 1.
		if (count != 1) {
			throw new IllegalArgumentException("Loop count " + count + " is not supported");
		}
	}

	public void addPlayerListener(PlayerListener listener) {
		checkOpen();
		if (listener != null) {
			listeners.addElement(listener);
		}
	}

	public void removePlayerListener(PlayerListener listener) {
		checkOpen();
		listeners.removeElement(listener);
	}

	public synchronized Control[] getControls() {
		checkRealized();
		return new Control[] { this };
	}

	public synchronized Control getControl(String type) {
		checkRealized();
		if (type.indexOf('.') < 0) {
			type = "javax.microedition.media.control." + type;
		}
		if (type.equals(VolumeControl.class.getName()) || type.equals(VideoControl.class.getName())) {
			return this;
		}
		return null;
	}

	public synchronized void setMute(boolean mute) {
		muted = mute;
	}

	public synchronized boolean isMuted() {
		return muted;
	}

	public synchronized int setLevel(int newLevel) {
		// Unlike MMAPI, where a level change sends VOLUME_CHANGED to the player listeners, this
		// stub sends no event.
		level = Math.max(0, Math.min(newLevel, 100));
		return level;
	}

	public synchronized int getLevel() {
		return level;
	}

	public synchronized Object initDisplayMode(int mode, Object arg) {
		if (displayMode != -1) {
			throw new IllegalStateException("Display mode already set");
		}
		// MMAPI also supports USE_GUI_PRIMITIVE and requires a Canvas argument for
		// USE_DIRECT_VIDEO. This stub rejects every other mode, ignores arg, and draws nothing.
		if (mode != USE_DIRECT_VIDEO) {
			throw new IllegalArgumentException("Only USE_DIRECT_VIDEO is supported");
		}
		displayMode = mode;
		return null;
	}

	public synchronized void setVisible(boolean visible) {
		this.visible = visible;
	}

	public synchronized void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	public synchronized void setDisplayFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public synchronized int getDisplayWidth() {
		return displayWidth;
	}

	public synchronized int getDisplayHeight() {
		return displayHeight;
	}

	private void checkOpen() {
		if (state == CLOSED) {
			throw new IllegalStateException("Player is closed");
		}
	}

	private void checkRealized() {
		checkOpen();
		if (state == UNREALIZED) {
			throw new IllegalStateException("Player is not realized");
		}
	}

	private void send(String event, Object data) {
		for (int i = 0; i < listeners.size(); i++) {
			((PlayerListener) listeners.elementAt(i)).playerUpdate(this, event, data);
		}
	}
}
