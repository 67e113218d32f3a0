/*
 * Stand-in for the phone's media player (MMAPI), not the phone's own: MicroEmulator's MIDI player
 * needs an audio device and answers getControl only for the short name. Its players play nothing
 * but keep the MMAPI states, and their VolumeControl, asked by its full or its short name, keeps
 * its level. It stands ahead of microemu-midp on the tests' and the start's classpath and is never
 * packaged in the MIDlet jar.
 */
package javax.microedition.media;

import java.io.InputStream;

import javax.microedition.media.control.VolumeControl;

public final class Manager {

	public static Player createPlayer(InputStream stream, String type) {
		if (stream == null) {
			throw new IllegalArgumentException("stream is null");
		}
		return new SilentPlayer(type);
	}

	private static final class SilentPlayer implements Player, VolumeControl {

		private final String type;

		private int state = UNREALIZED;

		private int level = 100;

		private boolean muted;

		SilentPlayer(String type) {
			this.type = type;
		}

		private void checkOpen() {
			if (state == CLOSED) {
				throw new IllegalStateException("player is closed");
			}
		}

		public void realize() {
			checkOpen();
			if (state == UNREALIZED) {
				state = REALIZED;
			}
		}

		public void prefetch() {
			realize();
			if (state == REALIZED) {
				state = PREFETCHED;
			}
		}

		public void start() {
			prefetch();
			state = STARTED;
		}

		public void stop() {
			checkOpen();
			if (state == STARTED) {
				state = PREFETCHED;
			}
		}

		public void deallocate() {
			stop();
			if (state == PREFETCHED) {
				state = REALIZED;
			}
		}

		public void close() {
			state = CLOSED;
		}

		public int getState() {
			return state;
		}

		public Control getControl(String name) {
			checkOpen();
			if (state == UNREALIZED) {
				throw new IllegalStateException("player is unrealized");
			}
			if ("VolumeControl".equals(name)
					|| "javax.microedition.media.control.VolumeControl".equals(name)) {
				return this;
			}
			return null;
		}

		public Control[] getControls() {
			return new Control[] { this };
		}

		public int setLevel(int level) {
			this.level = Math.max(0, Math.min(100, level));
			return this.level;
		}

		public int getLevel() {
			return level;
		}

		public void setMute(boolean mute) {
			muted = mute;
		}

		public boolean isMuted() {
			return muted;
		}

		public long setMediaTime(long now) {
			return 0;
		}

		public long getMediaTime() {
			return 0;
		}

		public long getDuration() {
			return TIME_UNKNOWN;
		}

		public String getContentType() {
			return type;
		}

		public void setLoopCount(int count) {
		}

		public void addPlayerListener(PlayerListener listener) {
		}

		public void removePlayerListener(PlayerListener listener) {
		}
	}
}
