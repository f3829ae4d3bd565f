/*
 * Plays one emulated game through its main flows: starting, moving, killing, pausing, the pause
 * menu and the boss cycle. Each test enters play again through Phone.play, and fields are set
 * directly to reach a state quickly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
	static CobraStrikeForce_N240_320 game;

	@BeforeClass
	public static void start() {
		game = Phone.start();
	}

	static boolean any(Object things[]) {
		for (int i = 0; i < things.length; i++) {
			if (things[i] != null) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startGameResetsTheScoreAndPlaysAfterTheStory() {
		Phone.toMenu(game);
		// A non-zero score shows that choosing Start Game resets it before the story page 20.
		game.score = 99;
		Phone.press(game, '5');
		assertEquals(20, game.indexMenuPage);
		assertEquals(0, game.score);
		Phone.press(game, '5');
		assertEquals(2, game.fScreen);
	}

	@Test
	public void theHelicopterMovesWithinTheScreenAndFiresByItself() {
		Phone.play(game);
		int x = game.player.x;
		// The key is held, not released, so the helicopter keeps moving until the edge stops it.
		game.GC.keyPressed('6');
		Phone.waitFor("the helicopter to move right", () -> game.player.x > x);
		Phone.waitFor("the right edge", () -> game.player.x >= game.W - 5);
		assertTrue(game.player.x <= game.W);
		game.GC.keyReleased('6');
		assertEquals(0, game.player.spx);
		Phone.waitFor("its bullets", () -> any(game.bullet));
	}

	@Test
	public void aKillAddsToScoreAndHits() {
		Phone.play(game);
		int kills = game.hitDetail[2];
		// An enemy is placed beside the player, and the kill is detected by the rise in
		// hitDetail[2].
		game.enemy[0] = game.new Enemy(game.player.x + 60, game.player.y + 8, 3, 1);
		Phone.waitFor("the kill", () -> game.hitDetail[2] > kills);
		assertTrue(game.score >= 2);
	}

	@Test
	public void poundPausesAndResumes() throws InterruptedException {
		Phone.play(game);
		Phone.press(game, '#');
		// gm is read only after a short wait, so a frame already running cannot change it.
		Thread.sleep(100);
		int frame = game.gm;
		Thread.sleep(300);
		assertEquals(frame, game.gm);
		Phone.press(game, '#');
		Phone.waitFor("play to go on", () -> game.gm > frame);
	}

	@Test
	public void thePauseMenuContinuesStartsANewGameOrLeaves() {
		Phone.play(game);
		Phone.press(game, '*');
		assertEquals(99, game.indexMenuPage);
		assertEquals(1, game.fScreen);
		Phone.press(game, '5');
		assertEquals(2, game.fScreen);

		game.score = 50;
		// '*', '8', '5' opens the pause menu, moves down once and chooses; here that starts a new
		// game.
		Phone.press(game, '*', '8', '5');
		assertEquals(20, game.indexMenuPage);
		Phone.press(game, '5');
		assertEquals(2, game.fScreen);
		assertEquals(0, game.score);

		Phone.press(game, '*', '8', '5');
		assertEquals(0, game.indexMenuPage);
		assertEquals(1, game.fScreen);
	}

	@Test
	public void aDestroyedBossIsFollowedByPlay() {
		Phone.play(game);
		game.player.y = game.H - 50;
		// Setting bossTime brings on the boss; the player is moved low on the screen first.
		game.GC.bossTime = 2000;
		Phone.waitFor("the boss", () -> game.boss != null);
		assertEquals(1, game.bossType);
		assertTrue(!game.GC.bgMove);
		game.boss.life = 1;
		Phone.waitFor("the boss destroyed", () -> game.bossDestroyed);
		assertTrue(game.score >= 20);
		Phone.waitFor("the boss phase to end", () -> !game.bossDestroyed && !game.isBoss);
		assertTrue(game.GC.bgMove && game.player.isShoot && game.tree[0].canMove);
		game.enemy = new CobraStrikeForce_N240_320.Enemy[25];
		Phone.waitFor("enemies", () -> any(game.enemy));

		// After type 3, the next boss comes back as type 1.
		game.bossType = 3;
		game.GC.bossTime = 2000;
		Phone.waitFor("the fourth boss", () -> game.boss != null);
		assertEquals(1, game.bossType);
		assertTrue(game.boss.life > 0);
	}
}
