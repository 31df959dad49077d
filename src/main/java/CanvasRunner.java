/**
 * Runs the canvas's state loop on a thread of its own.
 */
public final class CanvasRunner {
	CanvasRunner(VideoPlayerCanvas canvas) {
		new Thread(canvas).start();
	}
}
