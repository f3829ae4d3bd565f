/*
 * Keeps the local top five, plus the last name, e-mail and country, in record 1 of one record
 * store, and offers a form to submit a score. On Submit, commandAction copies the fields into the
 * game, saveGame inserts the score and rewrites the record, and a thread's run posts the score
 * through GlobalscoresCanvas.request. Either command then returns to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The top five and the player's last name, e-mail and country, kept in the record store,
 * and the form that submits a score to the global score server.
 */
public class SaveForm extends Form implements CommandListener, Runnable {
	static final String STORE = "CobraStrikeForce";
	/**
	 * Ten one-character delimiters, written in order after each name and each score of the five
	 * entries.
	 */
	static final String SEPARATORS = "@/*~^()!#%";
	static String gameData;

	final CobraStrikeForce_N240_320 game;
	int score;
	TextField name;
	TextField email;
	TextField country;
	Command submitCommand = new Command("Submit", Command.OK, 1);
	Command backCommand = new Command("Back", Command.BACK, 1);

	public SaveForm(boolean submit, int score, final CobraStrikeForce_N240_320 game) {
		super("Submit Score");
		this.score = score;
		this.game = game;
		name = new TextField("Name", game.newlyname, 20, TextField.ANY);
		email = new TextField("E-mail", game.newlyemail, 40, TextField.EMAILADDR);
		country = new TextField("Country", game.newlycountry, 20, TextField.ANY);
		append(name);
		append(email);
		append(country);
		addCommand(submitCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	static void getRecords() {
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			if (rs.getNumRecords() > 0) {
				// Record 1 is the one saveGame adds to an empty store; with no records, gameData
				// keeps its value.
				gameData = new String(rs.getRecord(1), "UTF-8");
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String text(String s) {
		return s == null ? "" : s;
	}

	public void saveGame() {
		// Inserts at the first place whose score is strictly lower, shifting the rest down and
		// dropping the fifth: with {50, 40, 30, 0, 0}, a 45 gives {50, 45, 40, 30, 0}, while a 0
		// beats no entry and is not inserted.
		for (int i = 0; i < 5; i++) {
			if (score > game.Gscore[i]) {
				for (int j = 4; j > i; j--) {
					game.Gname[j] = game.Gname[j - 1];
					game.Gscore[j] = game.Gscore[j - 1];
				}
				game.Gname[i] = text(game.newlyname);
				game.Gscore[i] = score;
				break;
			}
		}
		StringBuffer data = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			data.append(game.Gname[i]).append(SEPARATORS.charAt(2 * i));
			data.append(game.Gscore[i]).append(SEPARATORS.charAt(2 * i + 1));
		}
		// Then name & e-mail $ country +, each empty if unset.
		data.append(text(game.newlyname)).append('&').append(text(game.newlyemail));
		data.append('$').append(text(game.newlycountry)).append('+');
		gameData = data.toString();
		try {
			RecordStore rs = RecordStore.openRecordStore(STORE, true);
			byte[] record = gameData.getBytes("UTF-8");
			if (rs.getNumRecords() == 0) {
				rs.addRecord(record, 0, record.length);
			} else {
				rs.setRecord(1, record, 0, record.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void commandAction(Command c, Displayable d) {
		if (c == submitCommand) {
			game.newlyname = name.getString();
			game.newlyemail = email.getString();
			game.newlycountry = country.getString();
			saveGame();
			new Thread(this).start();
			game.indexMenuPage = 0;
		}
		game.display.setCurrent(game.GC);
	}

	/** Sends the score to the global score server. */
	public void run() {
		try {
			GlobalscoresCanvas.request(game, game.newlyname + "\t" + game.newlyemail + "\t"
					+ game.newlycountry + "\t" + score);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
