/*
 * Stand-in for the phone's media engine. MicroEmulator's own Manager answers null for a video, so
 * this class, compiled before the emulator's jars on the class path, shadows it. It opens a stored
 * part through FileConnection and hands out a FilePlayer for it.
 */
package javax.microedition.media;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public final class Manager {
	private Manager() {
	}

	public static Player createPlayer(String locator) throws IOException, MediaException {
		FileConnection file = (FileConnection) Connector.open(locator, Connector.READ);
		try {
			if (!file.exists()) {
				throw new MediaException("No media at " + locator);
			}
			return new FilePlayer(file.fileSize());
		} finally {
			file.close();
		}
	}
}
