/*
 * Starts the app with a clip of two 3000-byte parts and an empty videos folder. It waits for state
 * 2 and then state 7, then checks what the canvas fetched and stored before the first press.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** From the start to click-to-play, with part 1 downloaded. */
public class StartTest {
	@Test
	public void startFetchesTheListsAndDownloadsPartOneBeforeClickToPlay() throws Exception {
		Phone.videos("start");
		Phone.start(Phone.data("start", 3000, 3000));
		assertEquals(1, Phone.canvas.state);
		Phone.waitForState(2);
		Phone.waitForState(7);
		assertArrayEquals(new byte[3000], Files.readAllBytes(Phone.videos.resolve("part1.3gp")));
		// Only part 1 is fetched ahead of the press; part 2 waits until it is asked for.
		assertEquals(false, Files.exists(Phone.videos.resolve("part2.3gp")));
		String[] names = Phone.field(Phone.canvas, "videoNameArr");
		// Index 0 stays null because the clip list names its parts from nm1 onward.
		assertArrayEquals(new String[] { null, "part1.3gp", "part2.3gp" }, names);
		String[] links = Phone.field(Phone.canvas, "store_linkArr");
		assertEquals("http://store.example/apps/5", links[5]);
		for (int i = 0; i < 6; i++) {
			// loadImage returns a blank 1 by 1 image when a store is missing, so a width of 64
			// proves each recimg0 to recimg5 was saved.
			Image image = new ImageStore().loadImage("recimg" + i, 1, 1);
			assertEquals(64, image.getWidth());
		}
	}
}
