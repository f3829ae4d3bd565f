import gongrui.util.image.MyImage;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Bitmap fonts: each image is one row of the printable ASCII characters, space to '~',
 * in cells of one width. Strings are drawn with x at their centre and y at their top.
 */
public class ImageFont {
	static final char FIRST = ' ';
	/**
	 * 95 cells, from ' ' (32) through '~' (126).
	 */
	static final int CHARS = '~' - FIRST + 1;

	public static Image HelpFont;
	public static Image MenuFont;
	public static Image MenuFont1;

	public static void initFontPool() {
		HelpFont = MyImage.createImage("/text/whiteHelp.png");
		MenuFont = MyImage.createImage("/text/menuFont.png");
		MenuFont1 = MyImage.createImage("/text/menuFont1.png");
	}

	/**
	 * anchor is not used. Text is always centred on x, with y at its top.
	 */
	public static void drawMenuString(Graphics g, String s, int x, int y, int anchor, int space, Image font) {
		int w = font.getWidth() / CHARS;
		// n cells and n-1 gaps, centred. For example, 10 characters with w 8 and space 0 give left
		// = x - 40.
		int left = x - (s.length() * (w + space) - space) / 2;
		for (int i = 0; i < s.length(); i++) {
			int c = s.charAt(i) - FIRST;
			// c > 0 skips the space and every character outside the font. These still take a cell,
			// so they leave a gap.
			if (c > 0 && c < CHARS) {
				g.drawRegion(font, c * w, 0, w, font.getHeight(), Sprite.TRANS_NONE,
						left + i * (w + space), y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	public static void drawHelpString(Graphics g, String s, int x, int y, int anchor) {
		drawMenuString(g, s, x, y, anchor, 0, HelpFont);
	}
}
