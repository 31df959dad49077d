import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the phone starts. It creates the video player canvas once and shows it on every
 * start and resume.
 */
public final class playerMidlet extends MIDlet {
	private VideoPlayerCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new VideoPlayerCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
