/*
 * Runs the stub score server on a free port, points the game at it through a JAD property, and
 * drives a game over into the submit prompt. The method order is fixed by name, so the local save
 * test runs before submitting, and the record store holds only its scores when it checks them.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Saving comes first, on an empty record store; submitting follows. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ScoreTest {
	static CobraStrikeForce_N240_320 game;
	static Process server;

	@BeforeClass
	public static void start() throws IOException {
		// Binding port 0 picks a free port, which is released for the server to take.
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
				String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/score-server.log")).start();
		File jad = File.createTempFile("cobra", ".jad");
		jad.deleteOnExit();
		FileWriter out = new FileWriter(jad);
		out.write("Score-Server-URL: http://localhost:" + port + "/\n");
		out.close();
		game = Phone.start("--propertiesjad", jad.getPath());
		// The server is ready once a socket connects.
		Phone.waitFor("the score server", () -> {
			try {
				new Socket("localhost", port).close();
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	/** Plays until the player's life is gone, and goes on to the submit prompt with the given score. */
	static void gameOverWith(int score) {
		Phone.play(game);
		game.player.life = 0;
		Phone.waitFor("game over", () -> game.fScreen == 3);
		// The score is set after game over so that play cannot change it; then '5' reaches screen
		// 4, and '5' again reaches the submit prompt, page 29.
		game.score = score;
		Phone.press(game, '5');
		assertEquals(4, game.fScreen);
		Phone.press(game, '5');
		assertEquals(29, game.indexMenuPage);
		assertEquals(1, game.fScreen);
	}

	@Test
	public void noSavesTheScoreInTheTopFiveAndTheRecordStore() throws Exception {
		int scores[] = {30, 50, 40, 0};
		for (int i = 0; i < scores.length; i++) {
			gameOverWith(scores[i]);
			Phone.press(game, '#');
			assertEquals(0, game.indexMenuPage);
		}
		// The 0 is not inserted, as it beats no entry.
		assertArrayEquals(new int[]{50, 40, 30, 0, 0}, game.Gscore);
		SaveForm.gameData = null;
		SaveForm.getRecords();
		// The names of the entries and the last name, e-mail and country are all empty except A
		// and B, each followed by its separator.
		assertEquals("@50/*40~^30(A)0!B#0%&$+", SaveForm.gameData);

		game.Gscore = new int[5];
		Method scoreinit = CobraStrikeForce_N240_320.class.getDeclaredMethod("scoreinit");
		scoreinit.setAccessible(true);
		// scoreinit is called through reflection to reload the cleared top five from the record
		// store.
		scoreinit.invoke(game);
		assertArrayEquals(new int[]{50, 40, 30, 0, 0}, game.Gscore);

		Phone.press(game, '8', '8', '8', '5');
		assertEquals(13, game.indexMenuPage);
		Phone.press(game, '#');
		assertEquals(0, game.indexMenuPage);
	}

	@Test
	public void submitSavesTheNameAndTheGlobalScorecardShowsIt() throws InterruptedException {
		gameOverWith(77);
		Phone.press(game, '*');
		Phone.waitFor("the form", () -> game.display.getCurrent() == game.sv);
		game.sv.commandAction(game.sv.backCommand, game.sv);
		Phone.waitFor("the prompt", () -> game.display.getCurrent() == game.GC);
		assertEquals(29, game.indexMenuPage);

		Phone.press(game, '*');
		game.sv.name.setString("Ann");
		game.sv.commandAction(game.sv.submitCommand, game.sv);
		assertEquals(0, game.indexMenuPage);
		assertEquals("Ann", game.newlyname);
		assertEquals("Ann", game.Gname[0]);
		assertEquals(77, game.Gscore[0]);

		// From entry 0, '2' three times reaches index 4, the global scorecard page 14.
		Phone.press(game, '2', '2', '2', '5');
		assertEquals(14, game.indexMenuPage);
		// The post runs on its own thread, so the list is fetched again until it holds the score.
		Phone.waitFor("the submitted score on the scorecard", () -> {
			Phone.press(game, '*');
			Phone.waitFor("the list", () -> game.gsCanvas.lines.length == 0 || !game.gsCanvas.lines[0].equals("Loading..."));
			return game.gsCanvas.lines.length > 0 && game.gsCanvas.lines[0].equals("1. Ann 77");
		});
		game.gsCanvas.keyPressed('#');
		Phone.waitFor("the game", () -> game.display.getCurrent() == game.GC);

		// With the server gone, the next fetch shows the error lines.
		server.destroy();
		server.waitFor();
		Phone.press(game, '*');
		Phone.waitFor("the server to be missed", () -> game.gsCanvas.lines[0].equals("The score server"));
		game.gsCanvas.keyPressed('#');
	}
}
