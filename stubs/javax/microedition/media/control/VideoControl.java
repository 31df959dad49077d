/*
 * Stand-in for JSR-135's VideoControl, which no served package holds: the members that the player
 * canvas calls, and the display size that a caller can read back. The media engine stand-in's
 * player (javax.microedition.media.FilePlayer) implements it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;

public interface VideoControl extends Control {
	int USE_DIRECT_VIDEO = 1;

	Object initDisplayMode(int mode, Object arg);

	void setVisible(boolean visible);

	void setDisplaySize(int width, int height) throws MediaException;

	void setDisplayFullScreen(boolean fullScreen) throws MediaException;

	int getDisplayWidth();

	int getDisplayHeight();
}
