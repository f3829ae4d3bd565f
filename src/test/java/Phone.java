import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the game in MicroEmulator's headless phone and drives it as the keypad does. */
class Phone {

	/**
	 * Boots the headless emulator with the large device and returns the started MIDlet. Options go
	 * before the MIDlet class name.
	 */
	static CobraStrikeForce_N240_320 start(String... options) {
		List<String> args = new ArrayList<String>(Arrays.asList("--usesystemclassloader",
				"--device", "org/microemu/device/large/device.xml"));
		args.addAll(Arrays.asList(options));
		args.add("CobraStrikeForce_N240_320");
		Headless.main(args.toArray(new String[0]));
		return (CobraStrikeForce_N240_320) MIDletBridge.getCurrentMIDlet();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 15 seconds, polling every 10 ms.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited in vain for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void press(CobraStrikeForce_N240_320 game, int... keys) {
		for (int key : keys) {
			// The canvas handlers are called directly on the test thread, a press and then a
			// release for each key.
			game.GC.keyPressed(key);
			game.GC.keyReleased(key);
		}
	}

	/** From wherever the game is, back to the main menu with "Start Game" selected. */
	static void toMenu(CobraStrikeForce_N240_320 game) {
		// Only the loading page is waited out. The menu state is then set directly, skipping the
		// intro.
		waitFor("the intro", () -> game.indexMenuPage != -2);
		game.fScreen = 1;
		game.indexMenuPage = 0;
		game.menuSelectIndex = 0;
	}

	/** Start Game from the main menu, through the story, into play. */
	static void play(CobraStrikeForce_N240_320 game) {
		toMenu(game);
		// The first '5' starts the game, and the second leaves the story.
		press(game, '5', '5');
		waitFor("play", () -> game.fScreen == 2);
	}
}
