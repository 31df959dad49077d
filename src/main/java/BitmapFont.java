import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws the canvas's text in white, with its top left at x, y, in the device font of the given
 * style (1 is Font.STYLE_BOLD).
 */
public final class BitmapFont {
	public void drawString(Graphics g, String text, int x, int y, int style) {
		g.setColor(0xffffff);
		g.setFont(font(style));
		g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
	}

	public static int stringWidth(String text, int style) {
		return font(style).stringWidth(text);
	}

	private static Font font(int style) {
		return Font.getFont(Font.FACE_SYSTEM, style, Font.SIZE_MEDIUM);
	}
}
