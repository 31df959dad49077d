import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;

import org.junit.Test;

/** The connection error screen and its exit button: a clip list naming a part outside the videos folder. */
public class ConnectionErrorTest {
	@Test
	public void aRejectedPartNameShowsTheConnectionErrorScreenWithItsExitButton() throws Exception {
		Phone.videos("error");
		File data = Phone.data("error");
		Files.write(data.toPath().resolve("clips/1/..%2Fpart1.3gp"), new byte[10]);
		Phone.start(data);
		Phone.waitForState(6);
		Phone.touch(570, 330);
		Phone.waitFor("the exit screen", () -> Phone.current() instanceof ExitScreen);
		ExitScreen screen = (ExitScreen) Phone.current();
		Command back = Phone.field(screen, "backCommand");
		Phone.event(() -> screen.commandAction(back, screen));
		Phone.waitFor("the canvas", () -> Phone.current() == Phone.canvas);
		Phone.waitForState(6);
	}
}
