/*
 * Drives the main menu in one emulated game, reset to the first menu entry before each test.
 * Drawing is checked by painting into off-screen images and finding the columns that differ from
 * the top left pixel.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
	static CobraStrikeForce_N240_320 game;

	@BeforeClass
	public static void start() {
		game = Phone.start();
	}

	@Before
	public void menu() {
		Phone.toMenu(game);
	}

	/** The columns of image that hold pixels other than its top left one: {first, last}, or {-1, -1}. */
	static int[] inkColumns(Image image) {
		int w = image.getWidth();
		int h = image.getHeight();
		int rgb[] = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		int ink[] = {-1, -1};
		// Scans pixel by pixel; i % w is the column, so the result spans every column that holds
		// any pixel not equal to the first one.
		for (int i = 0; i < rgb.length; i++) {
			if (rgb[i] != rgb[0]) {
				ink[0] = ink[0] == -1 ? i % w : Math.min(ink[0], i % w);
				ink[1] = Math.max(ink[1], i % w);
			}
		}
		return ink;
	}

	static Image black(int w, int h) {
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.setColor(0x000000);
		g.fillRect(0, 0, w, h);
		return image;
	}

	/** The ink columns of the help text band of the page the game paints now. */
	static int[] helpTextInk() {
		Image page = black(game.W, game.H);
		game.GC.paint(page.getGraphics());
		// Only the band from y 140 to 239 is scanned, where the help page's text is expected.
		return inkColumns(Image.createImage(page, 0, 140, game.W, 100, 0));
	}

	@Test
	public void menuLinesAreDrawnAroundTheirCentreAndUnknownCharactersAsSpace() {
		Image line = black(240, 20);
		ImageFont.drawMenuString(line.getGraphics(), "Start Game", 120, 2, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
		int ink[] = inkColumns(line);
		assertTrue("text drawn", ink[0] >= 0);
		// The first and last ink columns sum to about 240 when the text's middle is at x 120,
		// within 2 pixels.
		assertTrue("centred at 120: " + ink[0] + ".." + ink[1], Math.abs(ink[0] + ink[1] - 240) <= 4);
		assertTrue("one line wide", ink[1] - ink[0] > 50 && ink[1] - ink[0] < 100);

		Image unknown = black(240, 20);
		// These characters lie above '~', and the tab falls below space, so ImageFont draws none
		// of them.
		ImageFont.drawMenuString(unknown.getGraphics(), "\u00e9\u4e2d\t", 120, 2, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
		assertEquals(-1, inkColumns(unknown)[0]);
	}

	@Test
	public void upAndDownMoveTheSelectionAndWrapAtBothEnds() {
		Phone.press(game, '2');
		// From entry 0, up wraps to the last index 6, and down goes back to 0.
		assertEquals(6, game.menuSelectIndex);
		Phone.press(game, '8');
		assertEquals(0, game.menuSelectIndex);
		Phone.press(game, '8', '8');
		assertEquals(2, game.menuSelectIndex);
	}

	@Test
	public void instructionsShowTheirTextAndBackReturnsToTheMenu() {
		Phone.press(game, '8', '5');
		assertEquals(11, game.indexMenuPage);
		int ink[] = helpTextInk();
		assertTrue("text around the centre: " + ink[0] + ".." + ink[1], ink[0] > 50 && ink[1] < 190);
		Phone.press(game, '#');
		assertEquals(0, game.indexMenuPage);
	}

	@Test
	public void minimisingStopsTheClockAndRestoringGoesOnWithThePage() throws InterruptedException {
		Phone.press(game, '8', '5');
		game.pauseApp();
		// The first sleep lets a frame that is under way finish before the counter is read.
		Thread.sleep(100);
		int frame = game.m;
		Thread.sleep(300);
		assertEquals(frame, game.m);
		game.startApp();
		Phone.waitFor("the clock to go on", () -> game.m != frame);
		assertTrue("text kept", helpTextInk()[0] >= 0);
	}

	@Test
	public void soundTogglesTheMenuLine() {
		Phone.press(game, '8', '8', '5');
		assertEquals("Sound Off", game.GC.menu[2]);
		assertEquals(0, game.sound);
		Phone.press(game, '5');
		assertEquals("Sound On", game.GC.menu[2]);
		assertEquals(1, game.sound);
	}
}
