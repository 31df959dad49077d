/*
 * Exercises one app run that all six tests share, started once in startAtClickToPlay.
 * NAME_ASCENDING runs a_ through f_ in letter order, and each test begins in the canvas state the
 * previous one left: click-to-play (7), playback (8), the exit screen, and the menu (10). Input
 * goes through Phone.event, so it is serialized with paint the way it is on the phone. A failing
 * test can therefore leave the later tests starting in the wrong state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Playback, next part, the menu and exit in the order a user meets them, on one run of the app: a
 * clip of four parts, of which parts 1 and 3 are already stored. Parts 3 and 4 are short, so that
 * they end by themselves.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {
	/**
	 * The stub player runs one millisecond of media per byte. This 60000-byte part lasts 60 s,
	 * which is long enough not to end during the tests. It is filled with ones because the server
	 * sends zeros, so an unchanged file shows the app did not download it again.
	 */
	private static final byte[] STORED_PART_1 = filled(60000);

	/**
	 * At 300 bytes this part ends after 0.3 s, so test d sees it end by itself.
	 */
	private static final byte[] STORED_PART_3 = filled(300);

	@BeforeClass
	public static void startAtClickToPlay() throws Exception {
		Path videos = Phone.videos("playback");
		Files.write(videos.resolve("part1.3gp"), STORED_PART_1);
		Files.write(videos.resolve("part3.3gp"), STORED_PART_3);
		// The server offers parts of 60000, 60000, 300 and 3000 bytes, all zero-filled. Parts 1
		// and 3 are already stored with ones.
		Phone.start(Phone.data("playback", 60000, 60000, 300, 3000));
		Phone.waitForState(7);
	}

	@Test
	public void a_playShowsTheStoredPartAtFullWidthAnd85PercentHeight() throws Exception {
		assertArrayEquals(STORED_PART_1, Files.readAllBytes(Phone.videos.resolve("part1.3gp")));
		Phone.touch(300, 170);
		Player player = playing();
		VideoControl video = (VideoControl) player.getControl("VideoControl");
		assertEquals(640, video.getDisplayWidth());
		// 306 is 85% of the 360-pixel screen height: 0.85 × 360 = 306.
		assertEquals(306, video.getDisplayHeight());
	}

	@Test
	public void b_controlsPauseResumeSetTheVolumeToggleTheSizeAndMoveTheFocus() throws Exception {
		Player player = Phone.field(Phone.canvas, "player");
		// A second touch on the same point resumes. PREFETCHED is how the player reports being
		// paused.
		Phone.touch(230, 330);
		assertEquals(Player.PREFETCHED, player.getState());
		Phone.touch(230, 330);
		assertEquals(Player.STARTED, player.getState());
		focus(1);
		Phone.key(Canvas.FIRE);
		assertEquals(Player.PREFETCHED, player.getState());
		Phone.key(Canvas.FIRE);
		assertEquals(Player.STARTED, player.getState());

		VolumeControl volume = (VolumeControl) player.getControl("VolumeControl");
		// One DOWN press lowers the level by one, from 100 to 99.
		Phone.key(Canvas.DOWN);
		Phone.waitFor("volume 99", () -> volume.getLevel() == 99);
		drag(100, volume, 100);
		drag(50, volume, 48);
		// Thirty presses each way bring the knob to x 33 going down and x 126 going up.
		keys(Canvas.DOWN, 30);
		assertEquals(33, (int) Phone.field(Phone.canvas, "knobX"));
		keys(Canvas.UP, 30);
		assertEquals(126, (int) Phone.field(Phone.canvas, "knobX"));

		VideoControl video = (VideoControl) player.getControl("VideoControl");
		Phone.touch(540, 330);
		assertEquals(360, video.getDisplayHeight());
		// A touch in the video area, at y 100, leaves full screen.
		Phone.touch(320, 100);
		assertEquals(306, video.getDisplayHeight());
		focus(4);
		Phone.key(Canvas.FIRE);
		assertEquals(360, video.getDisplayHeight());
		// Segment 0 also toggles the size back to 306.
		focus(0);
		Phone.key(Canvas.FIRE);
		assertEquals(306, video.getDisplayHeight());

		// Focus starts at 0, so eight presses would reach 8. It ends at 5, which shows focus stops
		// at the last segment without wrapping, and moving it leaves playback running.
		keys(Canvas.RIGHT, 8);
		assertEquals(5, (int) Phone.field(Phone.canvas, "focusSegment"));
		assertEquals(Player.STARTED, player.getState());
	}

	@Test
	public void c_exitAsksAndBackReturnsToPausedPlaybackWithFocusOnPlay() throws Exception {
		Player player = Phone.field(Phone.canvas, "player");
		// The touch at 600,330 opens the exit screen, and playback pauses while that screen is
		// shown.
		Phone.touch(600, 330);
		ExitScreen screen = exitScreen();
		assertEquals(Player.PREFETCHED, player.getState());
		Command back = Phone.field(screen, "backCommand");
		Phone.event(() -> screen.commandAction(back, screen));
		Phone.waitFor("paused playback", () -> Phone.current() == Phone.canvas && Phone.canvas.state == 8
				&& Boolean.FALSE.equals(Phone.field(Phone.canvas, "playing")));
		// Back leaves playback paused and puts the focus on play, segment 1.
		assertEquals(1, (int) Phone.field(Phone.canvas, "focusSegment"));
		assertEquals(Player.PREFETCHED, player.getState());
	}

	@Test
	public void d_partsFollowByTouchByFireAndAtTheEndOfEachPartUntilTheMenu() throws Exception {
		// Part 2 is not stored yet, so the next-part button downloads it and returns to
		// click-to-play.
		Phone.touch(300, 330);
		Phone.waitForState(7);
		assertEquals(60000, Files.size(Phone.videos.resolve("part2.3gp")));
		assertEquals(2, (int) Phone.field(Phone.canvas, "videoCounter"));

		Phone.key(Canvas.FIRE);
		playing();
		focus(2);
		// Part 3 is already stored, so next part reaches state 7 at once. The byte check proves
		// the stored file was not overwritten with the server's zeros.
		Phone.key(Canvas.FIRE);
		assertEquals(7, Phone.canvas.state);
		assertArrayEquals(STORED_PART_3, Files.readAllBytes(Phone.videos.resolve("part3.3gp")));

		// Part 3 ends after 0.3 s. Its end fetches part 4 and returns to state 7 without another
		// press.
		Phone.key(Canvas.FIRE);
		Phone.waitForState(7);
		assertEquals(3000, Files.size(Phone.videos.resolve("part4.3gp")));
		// Part 4 is the last part, so its end after 3 s opens the menu (state 10).
		Phone.key(Canvas.FIRE);
		playing();
		Phone.waitForState(10);
	}

	@Test
	public void e_menuMovesItsFocusOpensLinksAndReplaysThePart() throws Exception {
		// Twelve presses go past either end. menu_counter stays at 8 at the bottom and at 0 at the
		// top.
		keys(Canvas.DOWN, 12);
		assertEquals(8, (int) Phone.field(Phone.canvas, "menu_counter"));
		keys(Canvas.UP, 12);
		assertEquals(0, (int) Phone.field(Phone.canvas, "menu_counter"));
		int[] rightRightLeftLeft = new int[4];
		int[] keys = { Canvas.RIGHT, Canvas.RIGHT, Canvas.LEFT, Canvas.LEFT };
		for (int i = 0; i < 4; i++) {
			Phone.key(keys[i]);
			rightRightLeftLeft[i] = Phone.field(Phone.canvas, "menu_counter");
		}
		// Starting from 0, RIGHT gives 1, RIGHT again gives 4, LEFT gives 1, and LEFT gives 0.
		assertArrayEquals(new int[] { 1, 4, 1, 0 }, rightRightLeftLeft);

		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.DOWN);
		Phone.key(Canvas.FIRE);
		Phone.touch(390, 190);
		Phone.touch(10, 320);
		// Phone's proxy records each platformRequest URL, and the list must keep this order: the
		// FIRE press first, then each touch.
		Phone.waitFor("three device requests", () -> Phone.deviceRequests.size() == 3);
		assertEquals(Arrays.asList("http://store.example/apps/0", "http://store.example/apps/3",
				"http://m.facebook.com/pages/SamplePage/100000000000000"), Phone.deviceRequests);

		// The touch at 70,130 replays the part. Next part from the last part then goes back to the
		// menu.
		Phone.touch(70, 130);
		playing();
		focus(2);
		Phone.key(Canvas.FIRE);
		assertEquals(10, Phone.canvas.state);
	}

	@Test
	public void f_exitFromTheMenuEndsTheMidlet() throws Exception {
		// Eight DOWN presses reach menu_counter 8, the exit item.
		keys(Canvas.DOWN, 8);
		Phone.key(Canvas.FIRE);
		ExitScreen screen = exitScreen();
		Command exit = Phone.field(screen, "exitCommand");
		Phone.event(() -> screen.commandAction(exit, screen));
		// Phone.event waits until commandAction has run, so notifyDestroyed is already recorded
		// and the test needs no wait here.
		assertTrue(Phone.deviceRequests.contains("notifyDestroyed"));
	}

	/** Waits for state 8 with a started player, and returns the player. */
	private static Player playing() throws Exception {
		// player can be null while parts are switching, so it is read again after the null check.
		Phone.waitFor("playback", () -> Phone.canvas.state == 8 && Phone.field(Phone.canvas, "player") != null
				&& Phone.<Player>field(Phone.canvas, "player").getState() == Player.STARTED);
		return Phone.field(Phone.canvas, "player");
	}

	private static ExitScreen exitScreen() throws InterruptedException {
		Phone.waitFor("the exit screen", () -> Phone.current() instanceof ExitScreen);
		return (ExitScreen) Phone.current();
	}

	private static void focus(int segment) throws InterruptedException {
		// Focus lies in 0 to 5, so six LEFT presses reach segment 0 from anywhere. The RIGHT
		// presses then count out the target segment.
		keys(Canvas.LEFT, 6);
		keys(Canvas.RIGHT, segment);
	}

	private static void keys(int gameAction, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Phone.key(gameAction);
		}
	}

	/**
	 * Presses on the volume knob and drags it to x: the volume follows the knob's travel, and the
	 * release sets it back to 98.
	 */
	private static void drag(int x, VolumeControl volume, int level) throws Exception {
		// The press at 40,320 lands on the volume knob, and the drag moves it along y 320.
		Phone.event(() -> Phone.canvas.pointerPressed(40, 320));
		Phone.event(() -> Phone.canvas.pointerDragged(x, 320));
		Phone.waitFor("volume " + level, () -> volume.getLevel() == level);
		Phone.event(() -> Phone.canvas.pointerReleased(x, 320));
		Phone.waitFor("volume 98", () -> volume.getLevel() == 98);
	}

	private static byte[] filled(int size) {
		byte[] bytes = new byte[size];
		Arrays.fill(bytes, (byte) 1);
		return bytes;
	}
}
