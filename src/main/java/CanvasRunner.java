/**
 * Runs the canvas's state loop on a thread of its own. The loop never ends by itself; if the host
 * throws out of it (MicroEmulator's repaint can fail when it races its event thread), the loop is
 * run again and carries on from the canvas's state.
 */
public final class CanvasRunner implements Runnable {
	private final VideoPlayerCanvas canvas;

	CanvasRunner(VideoPlayerCanvas canvas) {
		this.canvas = canvas;
		new Thread(this).start();
	}

	public void run() {
		while (true) {
			try {
				canvas.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}
}
