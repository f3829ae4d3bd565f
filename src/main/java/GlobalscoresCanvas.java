/*
 * Shows the global score list on a full-screen canvas. getScore shows a loading line and starts a
 * thread whose run fetches the list through request, numbers each line and repaints. request is
 * static and is also used by SaveForm to post a score: it sends a GET for a null body and a POST
 * otherwise. The listed keys switch back to the game canvas.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The global score list, fetched from the score server named by the suite's
 * Score-Server-URL attribute. GET answers "name TAB score" lines, best first;
 * a POST of "name TAB e-mail TAB country TAB score" submits a score.
 */
public class GlobalscoresCanvas extends Canvas implements Runnable {
	final CobraStrikeForce_N240_320 game;
	String lines[] = new String[0];

	public GlobalscoresCanvas(final CobraStrikeForce_N240_320 game) {
		this.game = game;
		setFullScreenMode(true);
	}

	public void getScore() {
		lines = new String[]{"Loading..."};
		repaint();
		new Thread(this).start();
	}

	public void run() {
		try {
			String list = request(game, null);
			Vector v = new Vector();
			int start = 0;
			int end;
			// Only newline-terminated lines are kept, so an empty answer gives an empty list. Each
			// line is numbered from 1 and its tab shown as a space, so "Ann\t77\n" becomes "1. Ann
			// 77".
			while ((end = list.indexOf('\n', start)) != -1) {
				v.addElement((v.size() + 1) + ". " + list.substring(start, end).replace('\t', ' '));
				start = end + 1;
			}
			String l[] = new String[v.size()];
			v.copyInto(l);
			lines = l;
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-200 status from request, shows this two-line message.
			lines = new String[]{"The score server", "cannot be reached."};
		}
		repaint();
	}

	/** Sends body (a POST) or null (a GET) to the score server and returns its answer. */
	static String request(CobraStrikeForce_N240_320 game, String body) throws IOException {
		HttpConnection c = (HttpConnection) Connector.open(game.getAppProperty("Score-Server-URL"));
		try {
			if (body != null) {
				c.setRequestMethod(HttpConnection.POST);
				OutputStream out = c.openOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// A status other than 200 becomes an IOException, which run turns into the error
			// lines.
			int code = c.getResponseCode();
			if (code != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = c.openInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				data.write(b);
			}
			in.close();
			return new String(data.toByteArray(), "UTF-8");
		} finally {
			c.close();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, game.W, game.H);
		ImageFont.drawMenuString(g, "Global Scorecard", game.W / 2, 40, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
		for (int i = 0; i < lines.length; i++) {
			// Lines are centred on the screen, 13 pixels apart starting at y 80.
			ImageFont.drawHelpString(g, lines[i], game.W / 2, 80 + 13 * i, Graphics.TOP | Graphics.LEFT);
		}
		ImageFont.drawHelpString(g, "Back(#)", game.W - 50, game.H - 40, Graphics.TOP | Graphics.LEFT);
	}

	protected void keyPressed(int keyCode) {
		switch (keyCode) {
			case -5:
			case -7:
			case '5':
			case '#':
				game.display.setCurrent(game.GC);
				break;
		}
	}
}
