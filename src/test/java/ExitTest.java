/*
 * Checks that the menu's Exit entry, reached by pressing '2' from the first entry, ends the MIDlet
 * once chosen with '5'.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	@Test
	public void exitInTheMenuEndsTheMidlet() {
		CobraStrikeForce_N240_320 game = Phone.start();
		Phone.toMenu(game);
		Phone.press(game, '2');
		assertEquals("Exit", game.GC.menu[game.menuSelectIndex]);
		Phone.press(game, '5');
		Phone.waitFor("the host to end the game", () -> MIDletBridge.getCurrentMIDlet() != game);
	}
}
