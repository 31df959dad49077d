import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Does the canvas's requests, each on a thread of its own. stage counts what has arrived: 1
 * before any request, 2 after the clip list, 3 after the store list and all its images, 4 after
 * a part. A failure sets aborted and shows the connection error screen (state 6).
 */
public final class DataFetcher {
	boolean aborted = false;

	volatile int stage = 1;

	private final VideoPlayerCanvas canvas;

	private final ImageStore imageStore = new ImageStore();

	DataFetcher(VideoPlayerCanvas canvas) {
		this.canvas = canvas;
	}

	void request(final String url, final int caseNo) {
		new Thread() {
			public void run() {
				fetch(url, caseNo);
			}
		}.start();
	}

	private void fetch(String url, int caseNo) {
		try {
			byte[] body = get(url);
			switch (caseNo) {
			case 1: // clip list
				canvas.parseResponse(new String(body, "UTF-8"), 1);
				stage = 2;
				break;
			case 2: // store links and the images shown beside them
				canvas.parseResponse(new String(body, "UTF-8"), 2);
				for (int i = 0; i < canvas.imgUrlArr.length; i++) {
					imageStore.saveImage("recimg" + i, get(canvas.imgUrlArr[i]));
				}
				stage = 3;
				break;
			case 3: // a part, into the videos folder
				FileConnection file = (FileConnection) Connector.open(canvas.videoDirectory + canvas.nextVideoName,
						Connector.READ_WRITE);
				try {
					if (!file.exists()) {
						file.create();
					}
					OutputStream out = file.openOutputStream();
					try {
						out.write(body);
					} finally {
						out.close();
					}
				} finally {
					file.close();
				}
				stage = 4;
				canvas.waitingframe = false;
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			aborted = true;
			canvas.state = 6;
		}
	}

	private static byte[] get(String url) throws IOException {
		HttpConnection connection = (HttpConnection) Connector.open(url);
		try {
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
			}
			InputStream in = connection.openInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
					body.write(buffer, 0, n);
				}
				return body.toByteArray();
			} finally {
				in.close();
			}
		} finally {
			connection.close();
		}
	}
}
