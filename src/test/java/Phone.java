import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Starts the app as its users do, once per test JVM: ClipServer on loopback with a data folder,
 * then playerMidlet on MicroEmulator Headless with the README's settings and an empty videos
 * folder. Records what the MIDlet asks of the device (platformRequest URLs, "notifyDestroyed").
 */
final class Phone {
	static VideoPlayerCanvas canvas;

	static Path videos;

	static final List<String> deviceRequests = Collections.synchronizedList(new ArrayList<String>());

	/** A data folder with the sample store list and clip 1 made of parts of these byte sizes. */
	static File data(String name, int... partSizes) throws IOException {
		Path data = Paths.get("target", "data-" + name);
		deleteTree(data);
		Files.createDirectories(data.resolve("clips/1"));
		for (String folder : new String[] { "stores", "images" }) {
			try (Stream<Path> files = Files.walk(Paths.get("stubs/data", folder))) {
				for (Path file : (Iterable<Path>) files::iterator) {
					Files.copy(file, data.resolve(Paths.get("stubs/data").relativize(file)));
				}
			}
		}
		for (int i = 0; i < partSizes.length; i++) {
			Files.write(data.resolve("clips/1/part" + (i + 1) + ".3gp"), new byte[partSizes[i]]);
		}
		return data.toFile();
	}

	/** Creates the videos folder for this JVM; what is put there before start() is already stored. */
	static Path videos(String name) throws IOException {
		videos = Paths.get(System.getProperty("user.home"), ".microemulator/filesystem/c", name);
		deleteTree(videos);
		System.setProperty("fileconn.dir.videos", "file:///c/" + name + "/");
		return Files.createDirectories(videos);
	}

	static void start(File data) throws Exception {
		ClipServer server = new ClipServer(0, data);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		Headless.main(new String[] { "--logCallLocation", "false", "--resizableDevice", "640", "360", "--impl",
				"org.microemu.cldc.file.FileSystem", "--appclassloader", "system", "--propertiesjad", "VideoPlayer.jad",
				"playerMidlet" });
		MicroEmulator emulator = MIDletBridge.getMicroEmulator();
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Phone.class.getClassLoader(),
				new Class<?>[] { MicroEmulator.class }, (proxy, method, args) -> {
					if (method.getName().equals("platformRequest")) {
						deviceRequests.add((String) args[0]);
					} else if (method.getName().equals("notifyDestroyed")) {
						deviceRequests.add("notifyDestroyed");
					}
					return method.invoke(emulator, args);
				}));
		waitFor("the canvas", () -> current() instanceof VideoPlayerCanvas);
		canvas = (VideoPlayerCanvas) current();
	}

	static Displayable current() {
		return MIDletBridge.getCurrentMIDlet() == null ? null
				: Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
	}

	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + "; canvas state " + (canvas == null ? "-" : canvas.state));
			}
			Thread.sleep(20);
		}
	}

	static void waitForState(int state) throws InterruptedException {
		waitFor("state " + state, () -> canvas.state == state);
	}

	/** A private field, read as the tests need it. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs an input event on the emulator's event thread, serialized with paint as on the phone. */
	static void event(Runnable event) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			event.run();
			done.countDown();
		});
		if (!done.await(10, TimeUnit.SECONDS)) {
			fail("the event thread did not run an event");
		}
	}

	static void key(int gameAction) throws InterruptedException {
		event(() -> canvas.keyPressed(canvas.getKeyCode(gameAction)));
	}

	static void touch(int x, int y) throws InterruptedException {
		event(() -> canvas.pointerPressed(x, y));
		event(() -> canvas.pointerReleased(x, y));
	}

	private static void deleteTree(Path path) throws IOException {
		if (Files.exists(path)) {
			try (Stream<Path> files = Files.walk(path)) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}
}
