/*
 * A confirmation form for leaving the app. show records the displayable that is current and then
 * switches to this form, so Back can return the user to the same canvas or screen. commandAction
 * compares the command by identity with the two fields. Exit ends the MIDlet, and Back shows the
 * recorded displayable again.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Asks whether to exit. Exit ends the MIDlet; back shows again the screen that was current when
 * show was called.
 */
public final class ExitScreen extends Form implements CommandListener {
	private final playerMidlet midlet;

	private final Command exitCommand = new Command("Exit", Command.EXIT, 1);

	private final Command backCommand = new Command("Back", Command.BACK, 1);

	private Displayable previous;

	ExitScreen(playerMidlet midlet) {
		super("Exit");
		this.midlet = midlet;
		append("Do you want to exit?");
		addCommand(exitCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	static void show(playerMidlet midlet, ExitScreen screen) {
		Display display = Display.getDisplay(midlet);
		// This must be read before setCurrent. If show is called while this form is already
		// current, previous becomes the form itself, and Back then leaves it on screen.
		screen.previous = display.getCurrent();
		display.setCurrent(screen);
	}

	public void commandAction(Command command, Displayable displayable) {
		if (command == exitCommand) {
			midlet.notifyDestroyed();
		} else if (command == backCommand) {
			Display.getDisplay(midlet).setCurrent(previous);
		}
	}
}
