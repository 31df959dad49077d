/*
 * Plays a list of videos on a full-screen MIDP Canvas, driven by a state machine held in state.
 * run loops forever and calls repaint on every pass. It moves through the startup steps (two
 * splash timers, the list requests sent through DataFetcher, the download) and creates and starts
 * the Player. paint draws the screen for the current state and also runs the file-existence check
 * of state 4, while the key and pointer handlers drive the playback controls and the
 * recommendation menu. parseResponse fills the name, URL and store-link arrays that later steps
 * index, playerUpdate advances to the next entry at end of media, and paintstate lets showNotify
 * restore a screen when the canvas is shown again.
 */
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;

/**
 * Runnable and PlayerListener are both implemented by this object: run is the control loop, and
 * playerUpdate receives the events of each Player that state 9 creates, since it registers this
 * canvas as the listener.
 */
public final class VideoPlayerCanvas extends Canvas implements Runnable, PlayerListener {
	private BitmapFont font;

	/**
	 * Sends the HTTP requests. requestData clears its aborted flag before each one, and run gates
	 * each step on its stage counter: equal to 1 before the list request, above 1 before the
	 * store-link request, and above 2 and above 3 around the download.
	 */
	private DataFetcher fetcher;

	private ImageStore imageStore;

	private playerMidlet midlet;

	/**
	 * Fetched again from the player on each paint in state 8 while knobMoved is set; a null result
	 * skips the level change.
	 */
	private VolumeControl volumeControl = null;

	private ExitScreen exitScreen;

	/**
	 * 640 by 360 are only defaults until the constructor reads getWidth and getHeight. Every
	 * position here is a percentage of these; for example (88 * width) / 100 is 563 at width 640.
	 */
	private int width = 640;

	private int height = 360;

	/**
	 * Set by run in state 8, then resized by the touch and key handlers whenever the control band
	 * is shown or hidden.
	 */
	private VideoControl videoControl = null;

	private Player player;

	private Display display;
	/**
	 * Reused for each existence check of a video file: opened on videoDirectory plus the file
	 * name, asked exists, then closed.
	 */
	private FileConnection fc = null;

	String imgUrlArr[] = null;

	/**
	 * Store links from the second response; entries 0 to 5 are opened by the six menu tiles in
	 * state 10.
	 */
	private String store_linkArr[] = null;

	/**
	 * Number of entries in the video list. Slot 0 of the name and URL arrays is never filled, so
	 * with a count of 3 the playable entries are 1 and 2.
	 */
	private int videoCount = 0;

	/**
	 * Start time of the current splash timer, compared with System.currentTimeMillis by run in
	 * states 1 and 2.
	 */
	private long lastTime;

	/**
	 * The MIDlet-id application property, appended to prefixURL to form the first request.
	 */
	private String midletID;

	/**
	 * Current screen: 1 logo splash, 2 background splash, 3 and 4 spinner while the list requests
	 * run (4 also checks the first file in paint), 5 spinner while downloading, 6 connection
	 * error, 7 click-to-play, 9 creating the player, 8 playing with the control band, 10 the
	 * recommendation menu. run, paint, showNotify, playerUpdate and the input handlers all read
	 * and set it.
	 */
	int state = 1;

	/**
	 * Static copy of the state last painted, read by showNotify. paint stores 9 for state 8 and 8
	 * for state 9, and showNotify swaps them back: a video that was showing returns paused in
	 * state 8, and a player still being created returns to state 9.
	 */
	private static int paintstate;

	/**
	 * Set by requestData and cleared by parseResponse for cases 1 and 2; run holds states 2, 3 and
	 * 5 while it is true.
	 */
	boolean waitingframe = false;

	/**
	 * Each row is {source x, width} of an exitIcon region passed to drawRegion. The same row of
	 * exitIconWidthHeight holds {source y, height}. For example, row 5 is the 50 by 50 region at
	 * (746, 50). Hit tests reuse [n][1] of both arrays as the box width and height.
	 */
	private int[][] exitIconXY = { { 0, 224 }, { 234, 187 }, { 431, 138 }, { 582, 104 }, { 693, 50 }, { 746, 50 },
			{ 800, 63 }, { 867, 26 }, { 902, 30 } };

	private int[][] exitIconWidthHeight = { { 0, 245 }, { 169, 76 }, { 198, 47 }, { 160, 85 }, { 194, 50 }, { 194, 50 },
			{ 188, 56 }, { 217, 27 }, { 214, 30 } };

	/**
	 * Same {source x, width} / {source y, height} split for controlIcons and focusControlIcons
	 * regions. Row 0 is play, row 2 is paused, row 1 opens the state-10 menu, and row 5 is next
	 * part. Row 3 is the volume knob, a 17 by 17 region at (152, 8).
	 */
	private int iconXY[][] = { { 0, 48 }, { 50, 48 }, { 100, 48 }, { 152, 17 }, { 176, 20 }, { 202, 48 }, { 0, 0 } };

	private int iconWidthHeight[][] = { { 0, 34 }, { 0, 34 }, { 0, 34 }, { 8, 17 }, { 8, 17 }, { 0, 34 }, { 0, 0 } };

	private int bg_imgXYArr[][] = { { 0, 85 }, { 90, 85 }, { 180, 85 }, { 270, 85 }, { 360, 85 }, { 450, 85 } };

	private int bg_imgWidthHeight[][] = { { 0, 10 }, { 0, 10 }, { 0, 10 }, { 0, 10 }, { 0, 10 }, { 0, 10 } };

	private int menuXY[][] = { { 0, 106 }, { 110, 32 }, { 148, 32 } };

	private int menuWidthHeight[][] = { { 0, 41 }, { 9, 32 }, { 9, 32 } };

	private int fcIconXY[][] = { { 0, 106 }, { 110, 32 }, { 148, 32 } };

	private int fcIconWidthHeight[][] = { { 0, 41 }, { 9, 32 }, { 9, 32 } };

	/**
	 * Same {source x, width} / {source y, height} split for focusExitIcon. Row 0 is drawn over the
	 * size toggle at 83% width and row 1 over exit at 92%; row 1 is the 50 by 48 region at (57,
	 * 5).
	 */
	private int focusExitIconXY[][] = { { 4, 50 }, { 57, 50 } };

	private int focusExitIconWidthHeight[][] = { { 5, 48 }, { 5, 48 } };

	private Image logo;

	private Image clickPlayIcon;

	/**
	 * Set only after every image in the constructor has loaded; paint draws the screens only when
	 * it is true.
	 */
	private boolean imagesLoaded = false;

	/**
	 * midletID is appended to this to form the first request, which is sent with request number 1.
	 */
	private String prefixURL = "http://clips.example/ipvpink/clip.aspx?getreq=2&get_id=";

	/**
	 * Milliseconds the logo splash stays up (4000); run lowers it to 2000 for the wait in state 2.
	 */
	private long timer_delay = 4000;

	private Image exitIcon;

	private Image controlIcons;

	private Image focusControlIcons;

	private Image controlBandBackground;

	private Image facebookIcon;

	private String videoUrlArr[] = null;

	private String videoNameArr[] = null;

	/**
	 * Keeps state 5 to one download request per visit; cleared whenever the counter moves to the
	 * next entry.
	 */
	private boolean sent_flag = false;

	private Image bg;

	private Image writeReplyIcon;

	private Image focusSelection;

	private Image tileIcon;

	private Image menuBackground;

	private Image footer;

	private Image splashBg;

	/**
	 * Six 64 by 64 recommendation images loaded from imageStore under keys recimg0 to recimg5 when
	 * play is chosen in state 7, then drawn as the state-10 tiles.
	 */
	private Image recImg[] = new Image[6];

	private int video_currentCount = 0;

	/**
	 * URL that state 5 downloads, set together with nextVideoName.
	 */
	private String nextVideoUrl = null;

	/**
	 * File name inside videoDirectory that state 9 opens and the existence checks test.
	 */
	String nextVideoName;

	// x position of the volume slider knob
	private int knobX = (5 * width) / 100;

	/**
	 * Set by a drag or an UP/DOWN key in state 8. From then on, each paint in state 8 applies the
	 * knob travel since the last apply to the volume.
	 */
	private boolean knobMoved = false;

	/**
	 * Computed once from the default width 640, giving 32, like knobX. It is the knob position
	 * last applied to the volume.
	 */
	private int appliedKnobX = (5 * width) / 100;

	/**
	 * Pixels the knob moved since it was last applied, with one pixel counted as one volume level.
	 * For example, a knob moved from 32 to 42 adds 10, taking volumeValue from 98 to 108.
	 */
	private int knobTravel = 0;

	/**
	 * Chooses the play or paused icon in paint. It flips with toggle_count and is set true again
	 * by paint in states 7 and 10.
	 */
	private boolean playing = true;

	/**
	 * Set by every touch; paint in state 7 shows the wait text once and clears it.
	 */
	private boolean touched = false;

	/**
	 * Last touch point, kept after the touch for the hidden-band check in paint.
	 */
	private int touchX = 0;

	private int touchY = 0;

	/**
	 * Keyboard focus in the state-8 control band; paint draws the focused image of the segment it
	 * names.
	 */
	private int focusSegment = 0;

	/**
	 * Its parity decides the play/pause action: an even count pauses, an odd one resumes, and each
	 * press increments it. showNotify sets it to 1 after pausing, so the next press resumes.
	 */
	private int toggle_count = 0;

	/**
	 * Entry count of the store-link response; sizes store_linkArr and imgUrlArr.
	 */
	private int linkcounter = 0;

	/**
	 * Focus in the state-10 menu: 0 the reply icon (back to state 9), 1 the facebookIcon link, 2
	 * to 7 the tiles column by column (top, then bottom), 8 exit.
	 */
	private int menu_counter = 0;

	/**
	 * True sizes the video to the top 85% of the screen, leaving room for the band; false gives it
	 * the whole height.
	 */
	private boolean controlBandShown = true;

	/**
	 * width and height take the real full-screen size only after every image loads. An IOException
	 * keeps 640 by 360 and imagesLoaded false, so paint shows only the placeholder.
	 */
	VideoPlayerCanvas(playerMidlet playerMidlet) {
		font = new BitmapFont();
		fetcher = new DataFetcher(this);
		imageStore = new ImageStore();

		midlet = playerMidlet;

		System.out.println(midlet.getAppProperty("MIDlet-id"));
		midletID = midlet.getAppProperty("MIDlet-id");

		display = Display.getDisplay(midlet);
		setFullScreenMode(true);
		exitScreen = new ExitScreen(midlet);
		// Starts the 4000 ms splash timer that run checks in state 1.
		lastTime = System.currentTimeMillis();
		new CanvasRunner(this);
		try {

			if (!imagesLoaded) {

				logo = Image.createImage("/logo.PNG");

				splashBg = Image.createImage("/splash.png");
				exitIcon = Image.createImage("/fullscr_exit.png");
				controlIcons = Image.createImage("/menu_play_pause.png");
				focusControlIcons = Image.createImage("/f_menu_play_pause.png");
				focusExitIcon = Image.createImage("/f_fullscr_exit.png");
				replyIcon = Image.createImage("/icon_reply.png");
				focusSelection = Image.createImage("/f_slection.png");
				controlBandBackground = Image.createImage("/menu_back.png");
				facebookIcon = Image.createImage("/facebook.png");
				Image.createImage("/f_facebook.png");

				bg = Image.createImage("/background.png");
				clickPlayIcon = Image.createImage("/click_play.png");
				Image.createImage("/progressbar.png");
				Image.createImage("/recomendation.png");
				Image.createImage("/downloading.png");
				Image.createImage("/next-part.png");
				writeReplyIcon = Image.createImage("/write_reply.png");
				footer = Image.createImage("/footer.png");

				Image.createImage("/lke_ftxt.png");

				tileIcon = Image.createImage("/icon.png");

				menuBackground = Image.createImage("/last_background.png");
				menuExitIcon = Image.createImage("/cross_exit.png");

				width = getWidth();
				height = getHeight();

				imagesLoaded = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Draws the background, the download message and a rotating ring of twelve dots.
	private void drawSpinner(Graphics g, int x, int y, int spinnerWidth, int spinnerHeight) {

		g.drawImage(bg, 0, 0, 0);
		g.setColor(0xffffff);
		g.drawString("Please be Patience,Your", 40 * width / 100, 22 * height / 100, 0);
		g.drawString("Download is in Progress...", 40 * width / 100, 27 * height / 100, 0);
		// With the 130 by 130 box that paint passes, min is 130, dotWidth 21, radius 43 (integer
		// division happens before the double) and the start offset 65 - 10 = 55, so dot centres
		// sit around (x + 65, y + 65).
		int min = Math.min(spinnerWidth, spinnerHeight);
		int dotWidth = min / 6;
		int rectWidthOffset = dotWidth / 2;
		double radius = min / 3;
		int startPointOnCircle = min / 2 - rectWidthOffset;
		x += startPointOnCircle;
		y += startPointOnCircle;
		// Centres the ring across a box wider than it is tall; a square box adds 0.
		x += (spinnerWidth - min) / 2;
		int colorIndex = 0;

		for (int cellIndex = 1; cellIndex <= 12; ++cellIndex) {
			// Places cell n where hour n sits on a clock face: cell 3 gets 0 degrees (right), cell
			// 12 gets 90 (top) and cell 1 gets (360 + 60) % 360 = 60.
			int degree = cellIndex - 3;
			degree = (360 + -30 * degree) % 360;
			double r = Math.toRadians(degree);
			int dx = (int) (radius * Math.cos(r));
			int dy = (int) (radius * Math.sin(r));
			dy = -dy; // increment y from top to bottom, not bottom to top
			// colorIndex is 0 for the cell equal to spinnerStep modulo 12 and grows clockwise,
			// fading from (0, 255, 0) to (231, 24, 0) at index 11.
			colorIndex = (cellIndex - spinnerStep + 12) % 12;
			g.setColor(0 + 21 * colorIndex, 255 + -21 * colorIndex, 0 + 0 * colorIndex);

			g.fillRoundRect(x + dx, y + dy, dotWidth, dotWidth, dotWidth, dotWidth);
		}
		// spinnerStep runs from 0 to 11 and advances once per paint, so the green dot moves one
		// cell clockwise each frame.
		if (spinnerStep <= 10) {
			spinnerStep++;
		} else {
			spinnerStep = 0;
		}

	}

	/**
	 * Records that a press fell inside some hit box of the current state; pointerReleased acts
	 * only while it is true.
	 */
	private boolean pressed = false;

	/**
	 * Only marks a press inside a hit box; each action runs in pointerReleased. Every press also
	 * resets volumeValue to 98, which lets paint change the volume again after the level has gone
	 * past 100.
	 */
	public final void pointerPressed(int x, int y) {
		touched = true;
		volumeValue = 98;
		touchX = x;
		touchY = y;
		switch (state) {

		case 6:
			// Both compares are strict, so edges are excluded: at width 640 the state-6 exit box
			// spans x 564 to 612, since 563 + 50 = 613.
			if (x > (88 * width) / 100 && x < ((88 * width) / 100) + exitIconXY[5][1]
					&& y > (86 * height) / 100 && y < ((86 * height) / 100) + exitIconWidthHeight[5][1]) {
				pressed = true;
			}
			break;
		case 7:
			if (x > (45 * width) / 100 && x < ((45 * width) / 100) + clickPlayIcon.getWidth() && y > (45 * height) / 100
					&& y < ((45 * height) / 100) + clickPlayIcon.getHeight()) {
				pressed = true;

			}
			break;
		case 8:
			// These five boxes match the icons paint draws in state 8: play/pause at 34%, next
			// part at 46%, menu at 58%, size toggle at 83% and exit at 92% of the width.
			if (x > (34 * width) / 100 && x < ((34 * width) / 100) + iconXY[0][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[0][1]) {
				pressed = true;
			}
			if (x > (58 * width) / 100 && x < ((58 * width) / 100) + iconXY[1][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[1][1]) {
				pressed = true;
			}

			if (x > (83 * width) / 100 && x < (83 * width) / 100 + exitIconXY[4][1] && y > (86 * height) / 100
					&& y < (86 * height) / 100 + exitIconWidthHeight[4][1]) {
				pressed = true;
			}
			if (x > (46 * width) / 100 && x < ((46 * width) / 100) + iconXY[5][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[5][1]) {
				pressed = true;
			}

			if (x > (92 * width) / 100 && x < (92 * width) / 100 + exitIconXY[5][1] && y > (86 * height) / 100
					&& y < (86 * height) / 100 + exitIconWidthHeight[5][1]) {
				pressed = true;
			}
			break;
		case 10:
			// Boxes take their size from the drawn images and sit where paint places them in state
			// 10.
			if (x > (10 * width) / 100 && x < (10 * width) / 100 + replyIcon.getWidth() && y > (35 * height) / 100
					&& y < (35 * height) / 100 + replyIcon.getHeight()) {
				pressed = true;
			}
			if (x > (1 * width) / 100 && x < (1 * width) / 100 + facebookIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + facebookIcon.getHeight()) {
				pressed = true;
			}
			if (x > (92 * width) / 100 && x < (92 * width) / 100 + menuExitIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + menuExitIcon.getHeight()) {
				pressed = true;
			}

			if (x > (40 * width) / 100 && x < ((40 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}

			if (x > (40 * width) / 100 && x < ((40 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}
			if (x > (60 * width) / 100 && x < ((60 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}

			if (x > (60 * width) / 100 && x < ((60 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}
			if (x > (80 * width) / 100 && x < ((80 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}

			if (x > (80 * width) / 100 && x < ((80 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight()) {
				pressed = true;
			}
			if (x > (92 * width) / 100 && x < (92 * width) / 100 + menuExitIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + menuExitIcon.getHeight()) {
				pressed = true;
			}
			break;
		}

	}

	/**
	 * Each box acts only when pressed is true and the release lies inside it, and the first box
	 * that acts clears pressed. Because a press in any box sets pressed, pressing one box and
	 * releasing on another acts on the second.
	 */
	public final void pointerReleased(int x, int y) {
		touched = true;
		volumeValue = 98;
		touchX = x;
		touchY = y;
		switch (state) {
		case 6:
			if (x > (88 * width) / 100 && x < ((88 * width) / 100) + exitIconXY[5][1]
					&& y > (86 * height) / 100 && y < ((86 * height) / 100) + exitIconWidthHeight[5][1] && pressed) {
				pressed = false;
				ExitScreen.show(midlet, exitScreen);

			}
			break;
		case 7:

			if (x > (45 * width) / 100 && x < ((45 * width) / 100) + clickPlayIcon.getWidth() && y > (45 * height) / 100
					&& y < ((45 * height) / 100) + clickPlayIcon.getHeight() && pressed) {
				pressed = false;

				// A failed image load is dropped, so the screen still moves to state 9, where run
				// creates the player.
				try {
					for (int i2 = 0; i2 < 6; i2++) {
						recImg[i2] = imageStore.loadImage("recimg" + i2, 64, 64);
					}
				} catch (Exception e) {

				}
				state = 9;

			}
			break;
		case 8:
			if (x > (34 * width) / 100 && x < ((34 * width) / 100) + iconXY[0][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[0][1] && pressed) {
				pressed = false;
				if (toggle_count++ % 2 == 0) {
					playing = false;
					if (!playing) {

						try {
							player.stop();
						} catch (MediaException ex) {
							ex.printStackTrace();
						}


					}
				} else {
					playing = true;
				}

				if (playing) {
					try {
						player.start();
					} catch (MediaException ex) {
						ex.printStackTrace();
					}
				}
			}
			if (x > (58 * width) / 100 && x < ((58 * width) / 100) + iconXY[1][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[1][1] && pressed) {
				// The player is closed here; a later visit to state 9 creates a new one in run.
				pressed = false;
				if (player != null) {
					player.close();
				}
				state = 10;

			}

			// Any release reveals a hidden band. This runs before the size toggle, so a tap on the
			// toggle while the band is hidden reveals it and then hides it again, leaving it
			// hidden.
			if (!controlBandShown && x > 0 && x < width && y > 0 && y < height) {
				controlBandShown = true;
			}
			if (x > (83 * width) / 100 && x < (83 * width) / 100 + exitIconXY[4][1] && y > (86 * height) / 100
					&& y < (86 * height) / 100 + exitIconWidthHeight[4][1] && pressed) {
				pressed = false;

				if (controlBandShown) {
					controlBandShown = false;
				} else {
					controlBandShown = true;
				}

			}
			// Runs on every release in state 8, on a box or not: a hidden band gives the video the
			// whole screen, a shown one the top 85%, e.g. 306 of 360 rows.
			if (!controlBandShown) {
				try {
					videoControl.setDisplayFullScreen(false);
					videoControl.setDisplaySize(width, height);
				} catch (MediaException e) {
					e.printStackTrace();
				}

			} else {
				try {
					videoControl.setDisplayFullScreen(false);
					videoControl.setDisplaySize(width, (85 * height) / 100);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (x > (46 * width) / 100 && x < ((46 * width) / 100) + iconXY[5][1] && y > (88 * height) / 100
					&& y < ((88 * height) / 100) + iconWidthHeight[5][1] && pressed) {
				pressed = false;

				// Next part acts only while a later entry exists: with videoCount 3 it works at
				// videoCounter 1 and not at 2.
				if (videoCounter < videoCount - 1) {
					player.close();
					try {
						sent_flag = false;
						videoCounter++;
						nextVideoUrl = videoUrlArr[videoCounter];
						nextVideoName = videoNameArr[videoCounter];
						if (videoCounter < videoCount) {
							try {
								nextVideoName = videoNameArr[videoCounter];
								fc = (FileConnection) Connector.open(videoDirectory + nextVideoName,
										Connector.READ_WRITE);
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							// A missing file goes to state 5 to download nextVideoUrl; a stored
							// one goes straight to the click-to-play screen.
							if (!fc.exists()) {
								state = 5;
							} else {
								state = 7;
							}
							fc.close();
						} else {
							state = 10;
						}

					} catch (Exception e) {
						state = 10;
					}
				}
			}
			if (x > (92 * width) / 100
					&& x < (92 * width) / 100 + exitIconXY[5][1] && y > (86 * height) / 100 && y < (86 * height) / 100
					+ exitIconWidthHeight[5][1] && pressed) {
				pressed = false;
				// The player is stopped, not closed, before the exit screen shows.
				if (player != null) {
					try {
						player.stop();
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}

				ExitScreen.show(midlet, exitScreen);
			}
			break;
		case 10:
			if (x > (10 * width) / 100
					&& x < (10 * width) / 100 + replyIcon.getWidth() && y > (35 * height) / 100 && y < (35 * height) / 100
					+ replyIcon.getHeight() && pressed) {
				pressed = false;
				state = 9;

			}
			if (x > (1 * width) / 100 && x < (1 * width) / 100 + facebookIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + facebookIcon.getHeight() && pressed) {
				pressed = false;
				try {
					// platformRequest asks the device to handle the URL;
					// ConnectionNotFoundException means it cannot.
					midlet.platformRequest("http://m.facebook.com/pages/SamplePage/100000000000000");
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}

			}
			if (x > (92 * width) / 100 && x < (92 * width) / 100 + menuExitIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + menuExitIcon.getHeight() && pressed) {
				pressed = false;
				ExitScreen.show(midlet, exitScreen);
			}
			if (x > (40 * width) / 100 && x < ((40 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[0]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}

			if (x > (40 * width) / 100 && x < ((40 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[1]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}
			if (x > (60 * width) / 100 && x < ((60 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[2]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}

			if (x > (60 * width) / 100 && x < ((60 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[3]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}
			if (x > (80 * width) / 100 && x < ((80 * width) / 100) + tileIcon.getWidth() && y > (25 * height) / 100
					&& y < ((25 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[4]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}

			if (x > (80 * width) / 100 && x < ((80 * width) / 100) + tileIcon.getWidth() && y > (50 * height) / 100
					&& y < ((50 * height) / 100) + tileIcon.getHeight() && pressed) {
				pressed = false;
				try {
					midlet.platformRequest(store_linkArr[5]);
				} catch (ConnectionNotFoundException ex) {
					ex.printStackTrace();
				}
			}
			if (x > (92 * width) / 100 && x < (92 * width) / 100 + menuExitIcon.getWidth() && y > (87 * height) / 100
					&& y < (87 * height) / 100 + menuExitIcon.getHeight() && pressed) {
				pressed = false;
				ExitScreen.show(midlet, exitScreen);
			}
			break;
		}

	}

	public final void pointerDragged(int x, int y) {
		switch (state) {
		case 8:
			// Drags count only on the slider track, with strict bounds: at 640 by 360, x must be
			// 33 to 124 and y 314 to 330. The new position reaches the volume on the next paint.
			if (x > (5 * width) / 100 && x < (19.5 * width) / 100 && y > (87 * height) / 100
					&& y < (92 * height) / 100) {
				knobX = x;
				knobMoved = true;
			}
			break;
		}
	}

	/**
	 * Handles keys in states 6, 7, 8 and 10; any other state ignores keys.
	 */
	public final void keyPressed(int keyCode) {

		int gameAction = this.getGameAction(keyCode);

		boolean remapped = false;
		// The remapping below applies only when none of KEY_NUM0 to KEY_NUM9 maps to a game
		// action. remapped keeps a value already remapped from matching a later check. The states
		// below accept both forms, for example FIRE or KEY_NUM5.
		if (this.getGameAction(KEY_NUM0) == 0 && this.getGameAction(KEY_NUM1) == 0 && this.getGameAction(KEY_NUM2) == 0
				&& this.getGameAction(KEY_NUM3) == 0 && this.getGameAction(KEY_NUM4) == 0 && this.getGameAction(KEY_NUM5) == 0
				&& this.getGameAction(KEY_NUM6) == 0 && this.getGameAction(KEY_NUM7) == 0 && this.getGameAction(KEY_NUM8) == 0
				&& this.getGameAction(KEY_NUM9) == 0) {

			if (gameAction == 0x6a) { // #
				gameAction = KEY_POUND;
				remapped = true;
			}
			if (gameAction == 0x75) { // *
				gameAction = KEY_STAR;
				remapped = true;
			}
			if (gameAction == 0x6d) { // 0
				gameAction = KEY_NUM0;
				remapped = true;
			}
			if (gameAction == 0x72) { // 1
				gameAction = KEY_NUM1;
				remapped = true;
			}
			if (gameAction == 0x74) { // 2
				gameAction = KEY_NUM2;
				remapped = true;
			}
			if (gameAction == 0x79 && remapped == false) { // 3
				gameAction = KEY_NUM3;
				remapped = true;
			}
			if (gameAction == 0x66 && remapped == false) { // 4
				gameAction = KEY_NUM4;
				remapped = true;
			}
			if (gameAction == 0x67 && remapped == false) { // 5
				gameAction = KEY_NUM5;
				remapped = true;
			}
			if (gameAction == 0x68 && remapped == false) { // 6
				gameAction = KEY_NUM6;
				remapped = true;
			}
			if (gameAction == 0x76 && remapped == false) { // 7
				gameAction = KEY_NUM7;
				remapped = true;
			}
			if (gameAction == 0x62 && remapped == false) { // 8
				gameAction = KEY_NUM8;
				remapped = true;
			}
			if (gameAction == 0x6e && remapped == false) { // 9
				gameAction = KEY_NUM9;
				remapped = true;
			}
		}

		switch (state) {

		case 6: // while calling next, error in connection

			if (gameAction == FIRE || gameAction == KEY_NUM5) {
				ExitScreen.show(midlet, exitScreen);
			}
			break;
		case 7: // click-to-play screen

			if (gameAction == FIRE || gameAction == KEY_NUM5) {
				for (int i1 = 0; i1 < 6; i1++) {
					recImg[i1] = imageStore.loadImage("recimg" + i1, 64, 64);
				}
				state = 9;
			}

			break;

		case 8: // after click on play

			// focusSegment stays within 0..5. 0 is the volume knob, 1 play/pause, 2 next part, 3 the
			// state-10 menu, 4 the size toggle and 5 exit. RIGHT stops at 5 and LEFT at 0.
			if (gameAction == RIGHT || gameAction == KEY_NUM6) {
				controlBandShown = true;
				if (focusSegment > 4) {
					focusSegment = 4;
				}
				focusSegment++;
			}
			if (gameAction == LEFT || gameAction == KEY_NUM4) {
				controlBandShown = true;
				if (focusSegment > 0) {
				} else {
					focusSegment = 1;
				}
				focusSegment--;
			}
			if (gameAction == FIRE || gameAction == KEY_NUM5) {
				if (focusSegment == 1) {
					if (toggle_count++ % 2 == 0) {
						playing = false;
						if (!playing) {

							try {
								player.stop();
							} catch (MediaException ex) {
								ex.printStackTrace();
							}


						}
					} else {
						playing = true;
					}

					if (playing) {
						try {
							player.start();
						} catch (MediaException ex) {
							ex.printStackTrace();
						}
					}
				}

				// Unlike the touch path, no bound check runs first. Past the last entry the array
				// reads throw, and the catch moves to state 10.
				if (focusSegment == 2) {
					player.close();
					try {
						sent_flag = false;
						videoCounter++;
						nextVideoUrl = videoUrlArr[videoCounter];
						nextVideoName = videoNameArr[videoCounter];
						if (videoCounter < videoCount) {
							try {
								nextVideoName = videoNameArr[videoCounter];
								fc = (FileConnection) Connector.open(videoDirectory + nextVideoName,
										Connector.READ_WRITE);
							} catch (IOException ex) {
								ex.printStackTrace();
							}
							if (!fc.exists()) {
								state = 5;
							} else {
								state = 7;
							}
							fc.close();
						}
						if (videoCounter >= videoCount) {
							state = 10;
						}

					} catch (Exception e) {
						state = 10;
					}
				}

				// Same as the touch menu button: the player is closed before state 10.
				if (focusSegment == 3) {

					if (player != null) {
						player.close();
					}
					state = 10;

				}

				// Any FIRE reveals the band first, so FIRE on segment 4 always ends with the band
				// hidden: a shown band stays shown here and the toggle hides it, while a hidden
				// one is revealed and then hidden.
				if (!controlBandShown) {
					controlBandShown = true;
				}
				if (focusSegment == 4) {

					if (controlBandShown) {
						controlBandShown = false;
					} else {
						controlBandShown = true;
					}

				}

				// The display size is reapplied after every FIRE in state 8, whatever the focus.
				if (!controlBandShown) {
					try {
						videoControl.setDisplayFullScreen(false);
						videoControl.setDisplaySize(width, height);
					} catch (MediaException e) {
						e.printStackTrace();
					}

				} else {
					try {
						videoControl.setDisplayFullScreen(false);
						videoControl.setDisplaySize(width, (85 * height) / 100);
					} catch (MediaException e) {
						e.printStackTrace();
					}
				}
				// As on touch, the player is stopped, not closed, before the exit screen.
				if (focusSegment == 5) {

					if (player != null) {
						try {
							player.stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					ExitScreen.show(midlet, exitScreen);

				}

			}
			// UP moves the knob 5 pixels right. At width 640, any position from 115 up is first
			// set to 121, so the knob stops at 126.
			if (gameAction == UP || gameAction == KEY_NUM2) {

				if (knobX >= (18 * width) / 100) {
					knobX = (19 * width) / 100;
				}
				knobX += 5;
				knobMoved = true;

			}
			// DOWN moves it 5 pixels left. At width 640, a position below 44 is first set to 38,
			// so the lowest reachable value is 33.
			if (gameAction == DOWN || gameAction == KEY_NUM8) {
				if (knobX < (7 * width) / 100) {
					knobX = (6 * width) / 100;
				}
				knobX -= 5;
				knobMoved = true;

			}

			break;

		case 10:
			// Checking 1 before 0 keeps one RIGHT press at 0 from running on to 4; each press
			// moves one step.
			if (gameAction == RIGHT || gameAction == KEY_NUM6) {
				if (menu_counter == 1) {
					menu_counter = 4;

				}
				if (menu_counter == 0) {
					menu_counter = 1;

				}
			}
			// Likewise 1 is checked before 4, so one LEFT press from 4 stops at 1.
			if (gameAction == LEFT || gameAction == KEY_NUM4) {
				if (menu_counter == 1) {
					menu_counter = 0;

				}
				if (menu_counter == 4) {
					menu_counter = 1;

				}
			}

			// DOWN and UP step through 0 to 8 one at a time, clamped at both ends by the same
			// set-then-step pattern that keeps focusSegment in range.
			if (gameAction == DOWN || gameAction == KEY_NUM8) {

				if (menu_counter > 7) {
					menu_counter = 7;
				}
				menu_counter++;

			}
			if (gameAction == UP || gameAction == KEY_NUM2) {

				if (menu_counter <= 1) {
					menu_counter = 1;
				}
				menu_counter--;

			}

			if (gameAction == FIRE || gameAction == KEY_NUM5) {

				if (menu_counter == 0) {
					state = 9;
				}
				if (menu_counter == 1) {
					try {
						midlet.platformRequest("http://m.facebook.com/pages/SamplePage/100000000000000");
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}

				}
				if (menu_counter == 2) {
					try {
						midlet.platformRequest(store_linkArr[0]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				if (menu_counter == 3) {
					try {
						midlet.platformRequest(store_linkArr[1]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}
				if (menu_counter == 4) {
					try {
						midlet.platformRequest(store_linkArr[2]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				if (menu_counter == 5) {
					try {
						midlet.platformRequest(store_linkArr[3]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}
				if (menu_counter == 6) {
					try {
						midlet.platformRequest(store_linkArr[4]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				if (menu_counter == 7) {
					try {
						midlet.platformRequest(store_linkArr[5]);
					} catch (ConnectionNotFoundException ex) {
						ex.printStackTrace();
					}
				}

				if (menu_counter == 8) {
					ExitScreen.show(midlet, exitScreen);
				}
			}
			break;
		}

	}

	public final void hideNotify() {
	}

	/**
	 * Called by MIDP when the canvas becomes visible again; it rebuilds state from paintstate, the
	 * value paint stored last.
	 */
	public final void showNotify() {
		switch (paintstate) {

		case 1: // while on splash screen
			state = 1;

			break;
		// Returns to state 1, so the splash runs again. lastTime is not reset, so run may leave
		// state 1 on its next pass if the delay has already passed.
		case 2: // while on splash screen

			state = 1;
			break;
		case 3: // while image on spinner
			state = 3;

			break;
		case 4:
			state = 4;
			break;
		case 5:
			state = 5;
			break;
		case 6:// while calling next, error in connection
			state = 6;
			break;
		case 7:// click-to-play screen
			state = 7;
			break;
		case 8: // after click on play
			state = 9;
			break;
		// Brings back a video that was showing as paused: the player is stopped, focus sits on
		// play/pause, and toggle_count 1 makes the next press resume.
		case 9:
			state = 8;
			playing = false;
			toggle_count = 1;

			focusSegment = 1;
			if (!playing && focusSegment == 1) {

				try {
					player.stop();
				} catch (MediaException ex) {
					ex.printStackTrace();
				}


			}
			break;
		case 10:

			state = 10;
			break;
		}

	}

	/**
	 * On END_OF_MEDIA, closes the finished player and moves to the next entry the same way next
	 * part does; other events are ignored. Past the last entry the array reads throw and the catch
	 * moves to state 10, so with videoCount 3 the end of entry 2 leads to the menu.
	 */
	public final void playerUpdate(Player player, String event, Object eventData) {
		try {
			if (event == END_OF_MEDIA) {

				player.close();
				// volumeValue returns to 98 for the next video.
				volumeValue = 98;
				sent_flag = false;
				videoCounter++;
				nextVideoUrl = videoUrlArr[videoCounter];
				nextVideoName = videoNameArr[videoCounter];
				if (videoCounter < videoCount) {
					try {
						nextVideoName = videoNameArr[videoCounter];
						fc = (FileConnection) Connector.open(videoDirectory + nextVideoName, Connector.READ_WRITE);
					} catch (IOException ex) {
						ex.printStackTrace();
					}
					if (!fc.exists()) {
						state = 5;
					} else {
						state = 7;
					}
					fc.close();
				}

				if (videoCounter >= videoCount) {
					state = 10;
				}
			}
		} catch (Exception e) {
			state = 10;

		}
	}

	private Image focusExitIcon;

	private Image replyIcon;

	private Image menuExitIcon;

	/**
	 * Draws the screen for the current state and records it in paintstate; state 4 also does its
	 * file check here. Until every image has loaded, only a placeholder is drawn.
	 */
	public final void paint(Graphics g) {

		if (imagesLoaded) {
			switch (state) {

			case 1: // while on splash screen
				paintstate = 1;
				drawSplashScreen(logo, g);

				break;
			case 2:// while on home screen
				paintstate = 2;
				g.drawImage(splashBg, 0, 0, 0); // set splash image
				break;
			case 3: // while image on spinner
				paintstate = 3;
				drawSpinner(g, (40 * width) / 100, (40 * height) / 100, 130, 130);
				break;
			case 4: // check whether the first video is already stored
				paintstate = 4;
				drawSpinner(g, (40 * width) / 100, (40 * height) / 100, 130, 130);
				// Checks entry 1, the first slot the list fills. Any exception leaves state at 4,
				// so the check repeats on the next paint.
				try {

					try {
						nextVideoName = videoNameArr[1];
						fc = (FileConnection) Connector.open(videoDirectory + nextVideoName,
								Connector.READ_WRITE);
					} catch (IOException e) {
						e.printStackTrace();
					}
					// When the file is already stored, nextVideoName names it, so state 9 plays it
					// after click-to-play.
					if (!fc.exists()) {
						nextVideoUrl = videoUrlArr[1];
						nextVideoName = videoNameArr[1];
						state = 5;
					} else {
						state = 7;
					}
					fc.close();

				} catch (Exception e) {

				}
				break;
			case 5: // downloading
				paintstate = 5;
				drawSpinner(g, (40 * width) / 100, (40 * height) / 100, 130, 130);
				break;
			case 6:// while calling next, error in connection
				paintstate = 6;
				g.drawImage(bg, 0, 0, 0);
				g.drawRegion(exitIcon, exitIconXY[0][0], exitIconWidthHeight[0][0], exitIconXY[0][1], exitIconWidthHeight[0][1],
						Sprite.TRANS_NONE, (50 * width) / 100, (50 * height) / 100, Graphics.HCENTER | Graphics.VCENTER);
				font.drawString(g, "CONNECTION ERROR  !!", ((50) * width) / 100 - BitmapFont.stringWidth("CONNECTION ERROR  !!", 1) / 2, (43 * height) / 100, 1);
				font.drawString(g, "PLEASE TRY LATER", ((50) * width) / 100 - BitmapFont.stringWidth("PLEASE TRY LATER", 1) / 2, (50 * height) / 100, 1);

				// The exit icon shows its focused image only while menu_counter is 7.
				if (menu_counter == 7) {
					g.drawRegion(focusExitIcon, focusExitIconXY[1][0], focusExitIconWidthHeight[1][0], focusExitIconXY[1][1], focusExitIconWidthHeight[1][1],
							Sprite.TRANS_NONE, (92 * width) / 100, (86 * height) / 100, 0);
				} else {
					g.drawRegion(exitIcon, exitIconXY[5][0], exitIconWidthHeight[5][0], exitIconXY[5][1], exitIconWidthHeight[5][1], Sprite.TRANS_NONE,
							(92 * width) / 100, (86 * height) / 100, 0);
				}

				break;
			case 7: // click-to-play screen
				paintstate = 7;

				g.drawImage(bg, 0, 0, 0);
				// touched shows "Please Wait" for one paint after a touch, then is cleared.
				if (touched) {
					font.drawString(g, "Please Wait . . ", ((48) * width) / 100 - BitmapFont.stringWidth("Please Wait . .", 1) / 2, (25 * height) / 100, 1);
				}
				g.drawRegion(exitIcon, exitIconXY[3][0], exitIconWidthHeight[3][0], exitIconXY[3][1], exitIconWidthHeight[3][1], Sprite.TRANS_NONE, (41 * width) / 100,
						(40 * height) / 100, 0);
				g.drawImage(clickPlayIcon, (45 * width) / 100, (43) * height / 100, 0);
				playing = true;

				// Next Part shows once videoCounter has moved past the first entry.
				if (videoCounter > 1) {
					font.drawString(g, "Next Part", ((40) * width) / 100, (30 * height) / 100, 1);
				}
				touched = false;
				break;
			case 8: // after click on play
				paintstate = 9;
				g.drawImage(controlBandBackground, 0, (85 * height) / 100, 0);

				if (playing) {
					g.drawRegion(controlIcons, iconXY[0][0], iconWidthHeight[0][0], iconXY[0][1], iconWidthHeight[0][1], Sprite.TRANS_NONE, (34 * width) / 100,
							(88 * height) / 100, 0);
					if (focusSegment == 1) {
						g.drawRegion(focusControlIcons, iconXY[0][0], iconWidthHeight[0][0], iconXY[0][1], iconWidthHeight[0][1], Sprite.TRANS_NONE, (34 * width) / 100,
								(88 * height) / 100, 0);
					} else {
						g.drawRegion(controlIcons, iconXY[0][0], iconWidthHeight[0][0], iconXY[0][1], iconWidthHeight[0][1], Sprite.TRANS_NONE,
								(34 * width) / 100, (88 * height) / 100, 0);
					}
				} else if (!playing) {
					if (focusSegment == 1) {
						g.drawRegion(focusControlIcons, iconXY[2][0], iconWidthHeight[2][0], iconXY[2][1], iconWidthHeight[2][1], Sprite.TRANS_NONE,
								(34 * width) / 100, (88 * height) / 100, 0);
					} else {
						g.drawRegion(controlIcons, iconXY[2][0], iconWidthHeight[2][0], iconXY[2][1], iconWidthHeight[2][1], Sprite.TRANS_NONE,
								(34 * width) / 100, (88 * height) / 100, 0);
					}
				}
				// The next part icon shows under the same condition the touch handler checks.
				if (videoCounter < videoCount - 1) {
					g.drawRegion(controlIcons, iconXY[5][0], iconWidthHeight[5][0], iconXY[5][1], iconWidthHeight[5][1], Sprite.TRANS_NONE, (46 * width) / 100,
							(88 * height) / 100, 0);
					if (focusSegment == 2) {
						g.drawRegion(focusControlIcons, iconXY[5][0], iconWidthHeight[5][0], iconXY[5][1], iconWidthHeight[5][1], Sprite.TRANS_NONE,
								(46 * width) / 100, (88 * height) / 100, 0);
					}
				}
				g.drawRegion(controlIcons, iconXY[1][0], iconWidthHeight[1][0], iconXY[1][1], iconWidthHeight[1][1], Sprite.TRANS_NONE, (58 * width) / 100,
						(88 * height) / 100, 0);
				if (focusSegment == 3) {
					g.drawRegion(focusControlIcons, iconXY[1][0], iconWidthHeight[1][0], iconXY[1][1], iconWidthHeight[1][1], Sprite.TRANS_NONE,
							(58 * width) / 100, (88 * height) / 100, 0);
				}

				g.drawRegion(exitIcon, exitIconXY[4][0], exitIconWidthHeight[4][0], exitIconXY[4][1], exitIconWidthHeight[4][1], Sprite.TRANS_NONE,
						(83 * width) / 100, (86 * height) / 100, 0);
				g.drawRegion(exitIcon, exitIconXY[5][0], exitIconWidthHeight[5][0], exitIconXY[5][1], exitIconWidthHeight[5][1], Sprite.TRANS_NONE,
						(92 * width) / 100, (86 * height) / 100, 0);
				if (focusSegment == 4) {
					g.drawRegion(focusExitIcon, focusExitIconXY[0][0], focusExitIconWidthHeight[0][0], focusExitIconXY[0][1], focusExitIconWidthHeight[0][1], Sprite.TRANS_NONE,
							(83 * width) / 100, (86 * height) / 100, 0);
				}
				if (focusSegment == 5) {
					g.drawRegion(focusExitIcon, focusExitIconXY[1][0], focusExitIconWidthHeight[1][0], focusExitIconXY[1][1], focusExitIconWidthHeight[1][1], Sprite.TRANS_NONE,
							(92 * width) / 100, (86 * height) / 100, 0);
				}

				// volume slider knob; moving it changes the volume by the distance moved
				g.drawRegion(controlIcons, iconXY[3][0], iconWidthHeight[3][0], iconXY[3][1], iconWidthHeight[3][1], Sprite.TRANS_NONE, (knobX),
						(87 * height) / 100, 0);
				if (knobMoved) {

					g.drawRegion(controlIcons, iconXY[3][0], iconWidthHeight[3][0], iconXY[3][1], iconWidthHeight[3][1], Sprite.TRANS_NONE, knobX,
							(87 * height) / 100, 0);
					volumeControl = (VolumeControl) player.getControl("VolumeControl");
					// The change applies only while volumeValue is at most 100. For example, a
					// knob moved from 32 to 50 gives travel 18 and level 98 + 18 = 116, after
					// which no change applies until a touch, state 10 or end of media sets it back
					// to 98.
					if (volumeControl != null && volumeValue <= 100) {
						knobTravel = knobX - appliedKnobX;
						appliedKnobX = knobX;
						volumeValue = volumeValue + knobTravel;

						volumeControl.setLevel(volumeValue);

					}
				}
				if (focusSegment == 0) {
					g.drawRegion(focusControlIcons, iconXY[3][0], iconWidthHeight[3][0], iconXY[3][1], iconWidthHeight[3][1], Sprite.TRANS_NONE,
							knobX, (87 * height) / 100, 0);
					if (knobMoved) {

						g.drawRegion(focusControlIcons, iconXY[3][0], iconWidthHeight[3][0], iconXY[3][1], iconWidthHeight[3][1], Sprite.TRANS_NONE,
								knobX, (87 * height) / 100, 0);
						volumeControl = (VolumeControl) player.getControl("VolumeControl");
						if (volumeControl != null && volumeValue < 100) {
							// If the block above already ran in this paint, appliedKnobX already
							// equals knobX, so this adds nothing.
							knobTravel = knobX - appliedKnobX;
							appliedKnobX = knobX;
							volumeValue = volumeValue + knobTravel;

							volumeControl.setLevel(volumeValue);

						}
					}
				}

				// When the band is hidden and the last touch fell on the size-toggle box (tested
				// at 90% height here), or focus is on segment 3, the background is drawn over the
				// frame.
				if (touchX > (83 * width) / 100 && touchX < (83 * width) / 100 + exitIconXY[4][1]
						&& touchY > (90 * height) / 100 && touchY < (90 * height) / 100 + exitIconWidthHeight[4][1]
						&& !controlBandShown) {
					g.drawImage(bg, 0, 0, 0);
					g.drawRegion(controlIcons, iconXY[6][0], iconWidthHeight[6][0], iconXY[6][1], iconWidthHeight[6][1], Sprite.TRANS_NONE,
							(95 * width) / 100, (75 * height) / 100, 0);
				}
				if (focusSegment == 3 && !controlBandShown) {
					g.drawImage(bg, 0, 0, 0);
					g.drawRegion(controlIcons, iconXY[6][0], iconWidthHeight[6][0], iconXY[6][1], iconWidthHeight[6][1], Sprite.TRANS_NONE,
							(95 * width) / 100, (75 * height) / 100, 0);
				}
				break;
			// Nothing is drawn here; run creates the player in this state.
			case 9: // after click on play
				paintstate = 8;
				break;
			case 10:
				paintstate = 10;
				// Tiles sit at 40, 60 and 80% width and 25 and 50% height. A focused tile draws
				// its image under focusSelection; an unfocused one draws it over tileIcon.
				g.drawImage(bg, 0, 0, 0);
				g.drawImage(menuBackground, 0, 0, 0);
				g.drawImage(replyIcon, (10 * width) / 100, (35 * height) / 100, 0);
				if (menu_counter == 2) {
					g.drawImage(recImg[0], (40 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(focusSelection, (40 * width) / 100, (25 * height) / 100, 0);

				} else {
					g.drawImage(tileIcon, (40 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(recImg[0], (40 * width) / 100, (25 * height) / 100, 0);

				}

				if (menu_counter == 3) {
					g.drawImage(recImg[1], (40 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(focusSelection, (40 * width) / 100, (50 * height) / 100, 0);

				} else {
					g.drawImage(tileIcon, (40 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(recImg[1], (40 * width) / 100, (50 * height) / 100, 0);

				}

				if (menu_counter == 4) {
					g.drawImage(recImg[2], (60 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(focusSelection, (60 * width) / 100, (25 * height) / 100, 0);

				} else {
					g.drawImage(tileIcon, (60 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(recImg[2], (60 * width) / 100, (25 * height) / 100, 0);

				}

				if (menu_counter == 5) {
					g.drawImage(recImg[3], (60 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(focusSelection, (60 * width) / 100, (50 * height) / 100, 0);

				} else {
					g.drawImage(tileIcon, (60 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(recImg[3], (60 * width) / 100, (50 * height) / 100, 0);

				}

				if (menu_counter == 6) {
					g.drawImage(recImg[4], (80 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(focusSelection, (80 * width) / 100, (25 * height) / 100, 0);
				} else {
					g.drawImage(tileIcon, (80 * width) / 100, (25 * height) / 100, 0);
					g.drawImage(recImg[4], (80 * width) / 100, (25 * height) / 100, 0);

				}

				if (menu_counter == 7) {
					g.drawImage(recImg[5], (80 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(focusSelection, (80 * width) / 100, (50 * height) / 100, 0);
				} else {
					g.drawImage(tileIcon, (80 * width) / 100, (50 * height) / 100, 0);
					g.drawImage(recImg[5], (80 * width) / 100, (50 * height) / 100, 0);
				}

				g.drawImage(footer, 0, (85 * height) / 100, 0);

				g.drawImage(writeReplyIcon, (12 * width) / 100, (54 * height) / 100, 0);
				font.drawString(g, "Most Hot Videos", ((55) * width) / 100, (10 * height) / 100, 1);
				// Resets playing and volumeValue so the next video starts with the play icon and
				// volumeValue at 98.
				playing = true;
				volumeValue = 98;
				g.drawImage(menuExitIcon, (92 * width) / 100, (87 * height) / 100, 0);

				g.drawImage(facebookIcon, (1 * width) / 100, (87 * height) / 100, 0);

				break;
			}
		} else {
			// Placeholder while the images are not loaded.
			g.drawString("" + 0, 10, 10, 0);
		}
	}

	/**
	 * Maps a step number to a request: 3 fetches the video list (fetcher number 1), 4 the store
	 * links and images (2), and 5 downloads nextVideoUrl (3). waitingframe is set even for another
	 * number, which sends nothing.
	 */
	private void requestData(int requestNo) {
		if (fetcher != null) {
			fetcher.aborted = false;
			waitingframe = true;
			switch (requestNo) {
			case 3:

				fetcher.request(prefixURL + midletID, 1);
				break;
			case 4:
				fetcher.request("http://clips.example/ipvpink/clip.aspx?getreq=1&get_id=2", 2);
				break;
			case 5:
				fetcher.request(nextVideoUrl, 3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Never returns, and calls repaint on every pass. States 4, 6, 7 and 10 change only through
	 * paint, input or player events.
	 */
	public final void run() {
		while (true) {
			switch (state) {
			case 1:
				// After 4000 ms of logo, shows the background splash and restarts the timer at
				// 2000 ms.
				if ((System.currentTimeMillis() - lastTime) > timer_delay) {
					state = 2;

					lastTime = System.currentTimeMillis();
					timer_delay = 2000;
				}
				break;
			case 2:
				// Waits 2000 ms and for the fetcher to be idle at stage 1 before asking for the
				// list; state 3 is set even if the request throws.
				if ((System.currentTimeMillis() - lastTime) > timer_delay && waitingframe == false && fetcher.stage == 1) {
					try {
						requestData(3);
					} catch (Exception e) {
					}

					state = 3;
				}
				break;
			case 3:
				// Requests the store links once the list is parsed and stage has passed 1; paint
				// then checks the first file in state 4.
				if (waitingframe == false && fetcher.stage > 1) {
					requestData(4);
					state = 4;
				}
				break;
			case 5:
				// The download is sent once stage passes 2, and the move to state 7 waits for
				// stage to pass 3.
				if (!waitingframe && !sent_flag && fetcher.stage > 2) {
					sent_flag = true;
					try {
						requestData(5);
					} catch (Exception e) {
					}
				}

				if (!waitingframe && fetcher.stage > 3) {
					state = 7;
				}

				break;
			case 8:
				// Runs on every pass while state stays 8: gets the video control, binds it to this
				// canvas at 85% height and calls start. Any exception is dropped.
				try {
					try {
						videoControl = (VideoControl) player
								.getControl("javax.microedition.media.control.VideoControl");
						if (videoControl == null) {
							throw (new Exception("No VideoControl!!"));
						}
						videoControl.initDisplayMode(VideoControl.USE_DIRECT_VIDEO, this);
						videoControl.setVisible(true);
						videoControl.setDisplaySize(width, (85 * height) / 100);
						player.start();
					} catch (Exception ex) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 9:

				try {
					player = Manager.createPlayer(videoDirectory + nextVideoName);
					player.addPlayerListener(this);
					player.realize();
					player.prefetch();
					state = 8;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// state becomes 8 even when creating the player fails, since this assignment after
				// the catch runs either way.
				state = 8;
				break;
			}
			repaint();
		}
	}

	// A video name must be a single file name inside the videos directory.
	private static String videoFileName(String name) {
		String lower = name.toLowerCase();
		// Lowercasing first catches %2F and %5C as well; the name is returned as given, not
		// lowered.
		if (lower.indexOf('/') >= 0 || lower.indexOf('\\') >= 0 || lower.indexOf("%2f") >= 0
				|| lower.indexOf("%5c") >= 0) {
			throw new IllegalArgumentException("Invalid video name");
		}
		// k skips a leading run of dots and encoded dots. If that run is the whole name, as in ..
		// or .%2E, the name is rejected. An empty name is rejected the same way, since k and the
		// length are both 0. A name such as a.3gp stops the loop at k = 0 and passes.
		int k = 0;
		while (k < lower.length()) {
			if (lower.charAt(k) == '.') {
				k++;
			} else if (lower.startsWith("%2e", k)) {
				k += 3;
			} else {
				break;
			}
		}
		if (k == lower.length()) {
			throw new IllegalArgumentException("Invalid video name");
		}
		return name;
	}

	/**
	 * Reads the value after paramName plus one separator character, up to the next #. For
	 * showlist=3#nm1=a.3gp# and showlist, the start is 0 + 8 + 1 = 9 and the end 10, giving 3. The
	 * first match of the name anywhere is used, even inside a longer key. An absent # gives end -1
	 * and substring throws, and an absent name starts the read at paramName.length().
	 */
	private static String extractParam(String fullparamData, String paramName) {

		fullparamData = fullparamData.trim();
		paramName = paramName.trim();
		int paramNameIndex = fullparamData.indexOf(paramName);
		int paramValueStart = paramName.length() + paramNameIndex + 1;
		int paramValueEnd = fullparamData.indexOf("#", paramValueStart);
		return fullparamData.substring(paramValueStart, paramValueEnd);
	}

	/**
	 * Case 1 sizes the name and URL arrays from showlist and fills slots 1 to count - 1, leaving
	 * slot 0 null; case 2 fills store links and image URLs from slot 0. A bad number or a name
	 * that videoFileName rejects throws out of this method with waitingframe still set.
	 */
	public final void parseResponse(String httpResponse, int case_no) {
		switch (case_no) {
		case 1: // to get video list
			videoCount = Integer.parseInt(extractParam(httpResponse, "showlist"));
			videoUrlArr = new String[videoCount];
			videoNameArr = new String[videoCount];

			// With showlist 3 this reads nm1, urlvid1, nm2 and urlvid2.
			for (int ii = 1; ii < videoCount; ii++) {
				videoNameArr[ii] = videoFileName(extractParam(httpResponse, "nm" + ii));
				videoUrlArr[ii] = extractParam(httpResponse, "urlvid" + ii);
			}

			waitingframe = false;

			break;
		case 2: // to get store links and image list

			linkcounter = Integer.parseInt(extractParam(httpResponse, "showlist"));
			store_linkArr = new String[linkcounter];
			imgUrlArr = new String[linkcounter];

			for (int i = 0; i < linkcounter; i++) {
				imgUrlArr[i] = extractParam(httpResponse, "imgurl" + i);
				store_linkArr[i] = extractParam(httpResponse, "st_plate" + i);
			}

			waitingframe = false;

			break;

		default:
			break;
		}
	}

	/**
	 * Volume level passed to setLevel. It starts at 98 and is set back to 98 by each touch, by the
	 * state-10 screen and at end of media.
	 */
	private int volumeValue = 98;

	/**
	 * The JSR-75 fileconn.dir.videos property, a file URL of the video directory. File names are
	 * appended to it directly for both the existence checks and createPlayer.
	 */
	public String videoDirectory = System.getProperty("fileconn.dir.videos");
	/**
	 * Index of the current entry; starts at 1 because slot 0 of the name and URL arrays is never
	 * filled.
	 */
	private int videoCounter = 1;
	/**
	 * Spinner frame, 0 to 11, advanced by drawSpinner on each paint.
	 */
	private int spinnerStep;

	/**
	 * Clears the screen to white and centres the image: at 640 by 360, an image 200 wide and 100
	 * tall lands at (220, 130).
	 */
	private void drawSplashScreen(Image image, Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, width, height);
		g.drawImage(image, (width - image.getWidth()) / 2, (height - image.getHeight()) / 2, 0);
	}


}
