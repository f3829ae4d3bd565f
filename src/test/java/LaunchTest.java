/*
 * Checks the launch order: page -2 while loading, the intro page -1 next, then '5' opens menu page
 * 0 on screen 1.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LaunchTest {

	@Test
	public void loadingGivesWayToTheIntroAndFireToTheMenu() {
		CobraStrikeForce_N240_320 game = Phone.start();
		assertEquals(-2, game.indexMenuPage);
		Phone.waitFor("the intro", () -> game.indexMenuPage == -1);
		Phone.press(game, '5');
		assertEquals(0, game.indexMenuPage);
		assertEquals(1, game.fScreen);
	}
}
