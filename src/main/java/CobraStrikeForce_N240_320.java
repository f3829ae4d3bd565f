/*
 * Runs a side-scrolling helicopter shooter as a MIDP MIDlet on a 240 by 320 canvas. startApp shows
 * a GCanvas and schedules a ScreenChanger every 40 ms. Each tick calls scroll(), which requests a
 * repaint and, during play, spawns player shots, enemies, pickups and towers on multiples of the
 * frame counter gm. paint() dispatches on fScreen and during play draws each object pool in a
 * fixed order, with most objects moving and testing collisions inside their own paint. Pools are
 * fixed arrays whose free slots are null; an object marks itself for removal with state -7, and
 * other negative states count explosion frames.
 */
import gongrui.util.image.MyImage;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class CobraStrikeForce_N240_320 extends MIDlet {
	/**
	 * Set only by the pause menu's New Game. reset() clears the score once when it is true and
	 * then clears the flag, so the reset after game over keeps the score for the detail screen.
	 */
	boolean canResetScore = false;
	/**
	 * True from the moment the boss timer fires until endBoss(). While it is set, scroll() spawns
	 * no enemies or towers and calls newBoss() on every tick.
	 */
	boolean isBoss = false;
	Boss boss;
	/**
	 * Type of the most recent boss. newBoss() advances it 1, 2, 3, 1, and reset() sets it back to
	 * 0, so the first boss of a round is type 1.
	 */
	int bossType = 0;
	/**
	 * One-shot request: GamePaint sets it to 1 when the boss timer expires and newBoss() consumes
	 * it, so repeated newBoss() calls create one boss per request.
	 */
	int bossNumber = 0;

	/**
	 * Full-screen canvas that renders every screen and turns key events into changes of the shared
	 * game fields; it keeps only the text-scroll and background-scroll state itself.
	 */
	public static class GCanvas extends Canvas {
		String menu[];
		String pausemenu[];

		/**
		 * Lines of the info page now shown; keyFire() and the score-detail key handler replace it
		 * before they switch indexMenuPage.
		 */
		String tempStrArr[];
		/**
		 * The six rows visible in the scrolling text of page 20; paintMoveStr() shifts them up one
		 * row at a time.
		 */
		String moveStrArr[];
		/**
		 * Cleared by newBoss() to freeze the background and set again by endBoss().
		 */
		boolean bgMove;
		/**
		 * Index into the scrolling text of the next line to enter at the bottom.
		 */
		int textln;
		//背景移动的坐标
		int bg_x;
		/**
		 * Frames of play counted since the last boss; GamePaint triggers a boss once it exceeds
		 * 2000.
		 */
		int bossTime;
		final CobraStrikeForce_N240_320 game;

		public GCanvas(final CobraStrikeForce_N240_320 game) {
			this.game = game;
			bgMove=true;
			textln = 0;
			bg_x = 0;
			bossTime = 0;
			menu = new String[]{"Start Game", "Instructions", "Sound On",
					"Top Score", "Global Scorecard", "Nyan Nyan Nyan ", "Exit"};

			pausemenu = new String[]{"Continue", "New Game", "Main Menu", "Exit"};
			moveStrArr = new String[]{"", "", "", "", "", ""};
			setFullScreenMode(true);
		}

		/**
		 * Dispatches on fScreen: 1 is the menu system, 2 is play or the pause overlay, 3 the
		 * game-over picture and 4 the per-enemy score breakdown.
		 */
		public void paint(Graphics g) {
			if (game.fScreen == 1) {
				MenuPaint(g);
			} else if (game.fScreen == 2) {
				if (game.PAUSE == false) {
					GamePaint(g);
					// start() is called on every unpaused frame so the music resumes after a pause
					// toggle; MMAPI returns at once when the player is already started.
					if (game.sound == 1 && game.isMusicPause == false && game.soundMid != null) {
						try {
							game.soundMid.start();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
				} else {
					// isMusicPause flips together with PAUSE on the '#' key, so this stops the
					// music while the overlay is shown.
					if (game.isMusicPause == true && game.sound == 1 && game.soundMid != null) {
						try {
							game.soundMid.stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					g.setColor(0, 0, 0);
					g.fillRect(5, game.H / 2 - 20, game.W - 10, 20);
					g.setColor(255, 255, 255);

					g.drawString("- PAUSE -", game.W / 2, game.H / 2 - 18, Graphics.TOP | Graphics.HCENTER);
				}
			} else if (game.fScreen == 3) {
				g.fillRect(0, 0, game.W, game.H);
				g.drawImage(game.img_gameover, game.W / 2, game.H / 2 - 5, Graphics.VCENTER | Graphics.HCENTER);
				// reset() runs on every repaint of this screen, rebuilding the player and pools
				// and stopping the music; the score survives because canResetScore is normally
				// false here.
				reset();
			} else if (game.fScreen == 4) {
				paintScoredetail(g);
			}
		}

		/**
		 * Accepts both negative device key codes and keypad characters. Up and down also change
		 * currentPage, which drawHelp() clamps, so the same keys page through help text.
		 */
		public void keyPressed(int keyCode) {
			if (game.fScreen == 1) {
				switch (keyCode) {
					case -1:
					case 1:
					case '2':
						// Up selects the previous item; from index 0 it adds length - 1, wrapping
						// to the last item (6 for the seven-entry main menu).
						game.currentPage--;
						switch (game.indexMenuPage) {
							case 0:
								if (game.menuSelectIndex <= 0) {
									game.menuSelectIndex += (menu.length - 1);
								} else {
									game.menuSelectIndex--;
								}
								break;
							case 99:
								if (game.menuSelectIndex <= 0) {
									game.menuSelectIndex += (pausemenu.length - 1);
								} else {
									game.menuSelectIndex--;
								}
								break;
							default:
								break;
						}
						break;
					case -2:
					case '8':
						// Down selects the next item and wraps from the last item back to 0.
						game.currentPage++;
						switch (game.indexMenuPage) {
							case 0:
								if (game.menuSelectIndex >= menu.length - 1) {
									game.menuSelectIndex = 0;
								} else {
									game.menuSelectIndex++;
								}
								break;
							case 99:
								if (game.menuSelectIndex >= pausemenu.length - 1) {
									game.menuSelectIndex = 0;
								} else {
									game.menuSelectIndex++;
								}
								break;
							default:
								break;
						}
						break;
					case -5:
					case -6:
					case '*':
					case '5':
						// Confirm resets help paging to page 1 before keyFire() acts on the
						// current page.
						game.currentPage = 1;
						keyFire();
						break;
					case -7:
					case '#':
						// Back returns to the main menu; from the submit prompt (page 29) it first
						// builds a SaveForm with submit false and calls its saveGame().
						if (game.indexMenuPage == -20) {
							break;
						}
						if (game.indexMenuPage == 29) {
							game.indexMenuPage = 0;
							game.savegame(false);
							game.sv.saveGame();
						} else {
							game.indexMenuPage = 0;
						}
						break;
				}
			} else if (game.fScreen == 2) {
				switch (keyCode) {
					case -6:
					case '*':
						// Opens the pause menu (page 99 on the menu screen), stops the music and
						// loads the white help font used on menu pages; it does nothing while the
						// '#' overlay is up.
						if (game.PAUSE == false) {
							game.indexMenuPage = 99;
							game.fScreen = 1;
							try {
								game.soundMid.stop();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							try {
								ImageFont.HelpFont = Image.createImage("/text/whiteHelp.png");
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						break;
					case -7:
					case '#':
						// Toggles the in-game overlay; both flags flip together so paint() can
						// stop and restart the music.
						game.PAUSE = !game.PAUSE;
						game.isMusicPause = !game.isMusicPause;
						break;
					case -1:
					case 1:
					case '2':
						// Direction keys set a speed of 5 pixels per frame on one axis;
						// keyReleased() zeroes that axis, so holding two keys moves diagonally.
						game.player.spy = -5;
						break;
					case -2:
					case '8':
						game.player.spy = 5;
						break;
					case -3:
					case '4':
						game.player.spx = -5;
						break;
					case -4:
					case '6':
						game.player.spx = 5;
						break;
				}
			} else if (game.fScreen == 3) {
				switch (keyCode) {
					case -5:
					case '5':
						game.currentPage = 1;
						// Confirm on the game-over picture opens the hit breakdown, with paging
						// starting at 1.
						game.fScreen = 4;
						break;
				}
			} else if (game.fScreen == 4) {
				switch (keyCode) {
					case -1:
					case 1:
					case '2':
						game.currentPage--;
						break;
					case -2:
					case '8':
						game.currentPage++;
						break;
					case -5:
					case '5':
						// Confirm on the breakdown prepares the submit prompt and shows it as page
						// 29; confirm there builds a SaveForm with submit true and shows it, while
						// back saves without submitting.
						tempStrArr = new String[]{"Submit your score to",
								"compete with gamers all",
								"around the globe. (This",
								"feature will depend on",
								"carrier networks and",
								"handset compatibility)"};
						game.fScreen = 1;
						try {
							ImageFont.HelpFont = Image.createImage("/text/whiteHelp.png");
						} catch (IOException e) {
							e.printStackTrace();
						}
						game.indexMenuPage = 29;
						break;
				}
			}
		}

		/**
		 * Stops motion on the axis of the released direction key; other keys and other screens are
		 * ignored.
		 */
		public void keyReleased(int keyCode) {
			if (game.fScreen == 2) {
				switch (keyCode) {
					case -1:
					case -2:
					case 1:
					case '2':
					case '8':
						game.player.spy = 0;
						break;
					case -3:
					case -4:
					case '4':
					case '6':
						game.player.spx = 0;
						break;
				}
			}
		}

		/**
		 * Acts on the confirm key for the page in indexMenuPage: on the main menu (0) and the
		 * pause menu (99) it runs the selected item, info pages return to the main menu, page 20
		 * starts play, page 14 switches to the global score canvas and page 29 shows the save
		 * form.
		 */
		public void keyFire() {
			switch (game.indexMenuPage) {
				case 0:
					switch (game.menuSelectIndex) {
						case 0:
							// Start Game clears the score and shows the scrolling intro (page 20);
							// play itself starts on the next confirm.
							tempStrArr = new String[]{"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan "};
							game.score = 0;
							game.indexMenuPage = 20;
							break;
						case 1:
							tempStrArr = new String[]{"Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan "};
							game.indexMenuPage = 11;
							break;
						case 2:
							// Toggles sound between 1 and 0 and relabels the item with the action
							// the next press will take.
							if (game.sound == 1) {
								menu[2] = "Sound Off";
								game.sound = 0;
							} else if (game.sound == 0) {
								menu[2] = "Sound On";
								game.sound = 1;
							}
							break;
						case 3:
							game.indexMenuPage = 13;
							break;
						case 4:
							tempStrArr = new String[]{"", "Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan "};
							game.indexMenuPage = 14;
							break;
						case 5:
							tempStrArr = new String[]{"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan ",
									"Nyan Nyan Nyan ", "Nyan Nyan Nyan ", "Nyan Nyan Nyan "};
							game.indexMenuPage = 15;
							break;
						case 6:
							game.exitGame();
							break;
					}
					break;
				case -1:
					game.indexMenuPage = 0;
					break;
				case 11:
					game.indexMenuPage = 0;
					break;
				case 13:
					game.indexMenuPage = 0;
					break;
				case 14:
					// Hands the display to the global score canvas and then calls its getScore().
					game.display.setCurrent(game.gsCanvas);
					game.gsCanvas.getScore();
					break;
				case 15:
					game.indexMenuPage = 0;
					break;
				case 20:
					// reset() runs before fScreen becomes 2, so the first game frame sees fresh
					// pools, a new helicopter and gm at 0.
					reset();
					game.fScreen = 2;
					// Music starts only when sound is on; otherwise an existing player is stopped.
					if (game.sound == 1) {
						try {
							game.soundMid.start();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else if (game.soundMid != null) {
						try {
							game.soundMid.stop();
						} catch (MediaException e) {
							e.printStackTrace();
						}
					}
					break;
				case 29:
					game.savegame(true);
					game.display.setCurrent(game.sv);
					break;
				case 99:
					switch (game.menuSelectIndex) {
						case 0:
							// Continue returns to play without reset(), so every object keeps its
							// state, and restores the in-game help font.
							game.fScreen = 2;
							try {
								game.soundMid.start();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							ImageFont.HelpFont = MyImage.createImage("/text/txt.png");
							break;
						case 1:
							// New Game sets canResetScore so the reset() that runs when page 20 is
							// confirmed also zeroes the score.
							game.canResetScore = true;
							game.indexMenuPage = 20;
							break;
						case 2:
							game.menuSelectIndex = 0;
							game.indexMenuPage = 0;
							break;
						case 3:
							game.exitGame();
							break;
					}
					break;
			}
		}

		/**
		 * Runs on the Timer thread once per 40 ms tick: it requests a repaint and, during play,
		 * spawns objects on multiples of gm, which GamePaint advances once per painted frame.
		 * Cadence: every 3rd frame the player fires, every 20th empty tower slots are refilled and
		 * every 40th an enemy wave appears (both skipped during a boss), and every 300th a pickup
		 * drops.
		 */
		public void scroll() {
			repaint();
			if (game.fScreen == 2) {
				// newBoss() is called on every tick in boss mode but builds a boss only while
				// bossNumber is 1.
				if (game.isBoss) {
					game.newBoss();
				}
				if (game.gm % 3 == 0) {
					game.player.shoot();
				}
				if (game.gm % 40 == 0 && game.isBoss == false) {
					game.newEnemy();
				}
				if (game.gm % 300 == 0) {
					game.newProp();
				}
				if (game.gm % 20 == 0 && game.isBoss == false) {
					game.newTower();
				}
			}
		}

		/**
		 * Draws the menu page selected by indexMenuPage after advancing the tick m, which wraps
		 * from 501 to 0 and paces the loading bar and the scrolling text.
		 */
		public void MenuPaint(Graphics g) {
			if (game.m > 500) {
				game.m = 0;
			} else {
				game.m++;
			}
			g.setClip(0, 0, game.W, game.H);
			//1.欢迎界面
			switch (game.indexMenuPage) {
				case -2:
					g.setColor(0xFFFFFF);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_loading, game.W / 2, game.H / 2, Graphics.HCENTER | Graphics.VCENTER);
					g.setColor(0x000000);
					// Loading bar: a 101-pixel outline filled 5 pixels per frame, so load 20 gives
					// a 100-pixel bar; after that the intro page (-1) is shown and load restarts
					// at 0.
					g.drawRect(75, 250, 101, 9);
					g.setColor(0xff0000);
					g.fillRect(76, 251, 5 * game.load, 8);
					if (game.load < 20) {
						game.load++;
					} else {
						game.indexMenuPage = -1;
						game.load = 0;
						if (game.sound == 1 && game.soundd == 1) {
							game.soundd = 0;
						}
					}
					break;
				case -1:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_intro, game.W / 2, game.H / 2, Graphics.HCENTER | Graphics.VCENTER);
					break;
				case 0:
					paintMenu(g, menu);
					break;
				case 11:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_menu, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawHelp(g, tempStrArr, "Instructions", 140, 9);
					break;
				case 13:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_menu, 0, 0, Graphics.TOP | Graphics.LEFT);
					g.setColor(0xcc66);
					g.drawRect(50, 100, 150, 150);
					// Top-five table: scores right-aligned at x 180 and ranks at x 75, one row
					// every 17 pixels from y 140.
					for (int i = 0; i < 5; i++) {
						g.drawString(String.valueOf(game.Gscore[i]), 180, 140 + 17 * i, Graphics.TOP | Graphics.RIGHT);
					}
					for (int i = 0; i < 5; i++) {
						g.drawString(String.valueOf(i + 1), 75, 140 + 17 * i, Graphics.TOP | Graphics.LEFT);
					}
					ImageFont.drawMenuString(g, "TOP5", 75, 110, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
					ImageFont.drawMenuString(g, "Score", 180, 110, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
					break;
				case 14:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_menu, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawHelp(g, tempStrArr, "Global Scorecard", 140, 9);
					ImageFont.drawHelpString(g, "Back(#)", game.W - 50, game.H - 40, Graphics.TOP | Graphics.LEFT);
					ImageFont.drawHelpString(g, "Continue(*)", 70, game.H - 40, Graphics.TOP | Graphics.LEFT);
					break;
				case 15:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					g.drawImage(game.img_menu, 0, 0, Graphics.TOP | Graphics.LEFT);
					drawHelp(g, tempStrArr, "Nyan Nyan Nyan ", 140, 9);
					break;
				case 20:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					// Page 20 scrolls the intro text with 12-pixel rows, one new row every 12
					// values of m.
					paintMoveStr(g, tempStrArr, 140, 12);
					break;
				case 29:
					g.setColor(0x000000);
					g.fillRect(0, 0, game.W, game.H);
					drawHelp(g, tempStrArr, "", 140, 8);
					ImageFont.drawHelpString(g, "No(#)", game.W - 20, game.H - 20, Graphics.TOP | Graphics.LEFT);
					ImageFont.drawHelpString(g, "Yes(*)", 25, game.H - 20, Graphics.TOP | Graphics.LEFT);
					break;
				case 99:
					paintMenu(g, pausemenu);
					break;
			}
		}

		/**
		 * Advances gm once per frame, then draws the field back to front: sky and ground, trees,
		 * pickups, towers, relics, enemies, boss, the boss-defeat flash, bullets, player and score
		 * bar. Each object's paint also moves it and tests collisions, so this order is also the
		 * update order within a frame.
		 */
		public void GamePaint(Graphics g) {
			game.gm++;
			System.out.println("gm=" + game.gm);
			g.setClip(0, 0, game.W, game.H);
			// Boss timer: once more than 2000 frames have been counted, gm restarts at 0 and, if
			// no boss exists, bossNumber and isBoss request one; scroll() then calls newBoss().
			if (bossTime > 2000) {

				bossTime = 0;
				game.gm = 0;
				if (game.boss == null) {
					game.bossNumber = 1;
					game.isBoss = true;
				}
			}
			// The count pauses while a boss is active, and ishit() zeroes it when the boss dies,
			// so the next boss is timed from the end of this fight.
			if (game.isBoss == false) {
				bossTime++;
			}
			paintBackground(g);

			game.paintTree(g);

			game.paintProp(g);

			game.paintTower(g);

			game.paintRelic(g);

			game.paintEnemy(g);

			game.paintBoss(g);

			if (game.bossDestroyed) {
				paintBossDestroyed(g);
			}
			game.paintBullet(g);

			game.player.paint(g);

			paintScoreBar(g);
		}

		/**
		 * Lists items from y = H/6 + 70 in 18-pixel steps; the selected item is drawn 2 pixels
		 * higher in MenuFont with the chooser image near the right edge, others in MenuFont1.
		 * Example: with H 320 the third item (i = 2) sits at 53 + 70 + 36 = 159 when selected.
		 */
		public void paintMenu(Graphics g, String[] menu) {
			//输出字体选项
			g.setColor(0x000000);
			g.fillRect(0, 0, game.W, game.H);
			g.drawImage(game.img_menu, 0, 0, Graphics.TOP | Graphics.LEFT);
			for (int i = 0; i < menu.length; i++) {
				if (i == game.menuSelectIndex) {
					ImageFont.drawMenuString(g, menu[i], game.W / 2, game.H / 6 + 70 + i * 18, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
					g.drawImage(game.img_chooser, game.W - 26, game.H / 6 + 72 + i * 18, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					ImageFont.drawMenuString(g, menu[i], game.W / 2, game.H / 6 + 72 + i * 18, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont1);
				}
			}
		}

		/**
		 * Scrolls str upward through the six-row window. Every lh values of m the rows shift up
		 * and the next line, or a blank once str is used up, enters at the bottom; textln wraps
		 * after str.length + 3 steps, leaving three blank rows between repeats. Between shifts
		 * each row rises by m % lh, so with lh 12 row i moves from y + 12i to y + 12i - 11.
		 */
		void paintMoveStr(Graphics g, String[] str, int y, int lh) {
			if (game.m % lh == 0) {
				for (int i = 0; i < moveStrArr.length - 1; i++) {
					moveStrArr[i] = moveStrArr[i + 1];
				}
				if (textln < str.length) {
					moveStrArr[moveStrArr.length - 1] = str[textln];
				} else {
					moveStrArr[moveStrArr.length - 1] = "";
				}
				textln++;
				if (textln == str.length + 3) {
					textln = 0;
				}
			}
			for (int i = 0; i < moveStrArr.length; i++) {
				ImageFont.drawHelpString(g, moveStrArr[i], game.W / 2, y - game.m % lh + lh * i, Graphics.TOP | Graphics.LEFT);
			}
		}

		/**
		 * Draws a 300-row sky gradient and two horizontally tiled scenery layers driven by bg_x,
		 * which falls by one per frame while bgMove is set.
		 */
		void paintBackground(Graphics g) {
			g.fillRect(0, 0, game.W, game.H);
			// co swings between 0 and 450 through tco, changing on even m only while m % 1800 is
			// above 900.
			if (game.m % 2 == 0 && game.m % 1800 > 900) {
				game.co += game.tco;
				if (game.co >= 450) {
					game.tco = -1;
				} else if (game.co <= 0) {
					game.tco = 1;
				}
			}

			// Each row's colour grows with i and shrinks with co; it is applied only when all
			// three parts lie within 1 to 254, otherwise the row reuses the previous colour.
			// Example with co 0: row 0 is (100, 170, 225), and from row 150 c reaches 255, so rows
			// 150 to 299 keep row 149's (249, 219, 254).
			for (int i = 0; i < 300; i++) {
				int a = 100 + i - game.co / 6;
				int b = 170 + i / 3 - game.co / 3;
				int c = 225 + i / 5 - game.co / 2;
				if (a > 0 && a < 255 && b > 0 && b < 255 && c > 0 && c < 255) {
					g.setColor(a, b, c);
				}
				g.drawLine(0, i, game.W, i);
			}

			//正真的背景移动的函数:
			if (bg_x % 560 < game.W) {
				// Java's % keeps the sign, so for bg_x at or below 0 the offset bg_x % 560 runs
				// from 0 down to -559; one copy of the 560-pixel hill layer is drawn at that
				// offset and a second 560 pixels to its right, each only when its left edge is
				// left of W.
				g.drawImage(game.img_bg01, 79 + bg_x % 560, 220, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg11, bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg12, 282 + bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg2, 361 + bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
			}
			if (560 + bg_x % 560 < game.W) {
				g.drawImage(game.img_bg01, 639 + bg_x % 560, 220, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg11, 560 + bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg12, 842 + bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
				g.drawImage(game.img_fg2, 921 + bg_x % 560, 264, Graphics.TOP | Graphics.LEFT);
			}
			// The ground strip tiles every 240 pixels at twice the hill speed. Example: bg_x -130
			// gives 2 * -130 % 240 = -20, so the copies start at -20 and 220.
			if (2 * bg_x % 240 < game.W) {
				g.drawImage(game.img_bg02, 2 * bg_x % 240, game.H - 4, Graphics.BOTTOM | Graphics.LEFT);
			}
			if ((240 + 2 * bg_x % 240) < game.W) {
				g.drawImage(game.img_bg02, 240 + 2 * bg_x % 240, game.H - 4, Graphics.BOTTOM | Graphics.LEFT);
			}
			if (bgMove) {
				bg_x--;
			}
			// Restarts the counter at -216000 so it stays bounded.
			if (bg_x == -216000) {
				bg_x = 0;
			}
		}

		/**
		 * Pages str in blocks of l lines, 13 pixels apart from y, with the title 20 pixels above.
		 * strPages is the ceiling of str.length / l and currentPage is clamped to 1..strPages,
		 * which is how up and down keys page. Example: 8 lines with l 9 give one page, and setting
		 * i to 100 after the last line ends the loop before the index passes str.
		 */
		public void drawHelp(Graphics g, String[] str, String title, int y, int l) {
			ImageFont.drawMenuString(g, title, game.W / 2, y - 20, Graphics.TOP | Graphics.LEFT, 0, ImageFont.MenuFont);
			if (str.length % l == 0) {
				game.strPages = str.length / l;
			} else {
				game.strPages = str.length / l + 1;
			}
			if (game.currentPage < 1) {
				game.currentPage = 1;
			}
			if (game.currentPage > game.strPages) {
				game.currentPage = game.strPages;
			}
			for (int i = game.currentPage * l - l; i < game.currentPage * l; i++) {
				ImageFont.drawHelpString(g, str[i], game.W / 2, y + (i - game.currentPage * l + l) * 13, Graphics.TOP | Graphics.LEFT);
				if (i == str.length - 1) {
					i = 100;
				}
			}
		}

		/**
		 * Draws the 20-pixel status bar: score, a life bar life / 10 pixels wide inside a 51-pixel
		 * frame (500 life fills 50), and the bomb, missile and rocket stocks under their icons.
		 */
		public void paintScoreBar(Graphics g) {
			g.fillRect(0, 0, game.W, 20);
			g.drawImage(game.img_score, 0, 0, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "Score:", 32, 5, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, String.valueOf(game.score), 60, 5, Graphics.TOP | Graphics.LEFT);
			g.setColor(0x000000);
			g.drawRect(12, 12, 51, 4);
			g.setColor(0xff0000);
			g.fillRect(13, 13, game.player.life / 10, 3);
			g.drawImage(game.img_bombs, 80, 3, Graphics.TOP | Graphics.HCENTER);
			ImageFont.drawHelpString(g, String.valueOf(game.player.no_bombs), 80, 11, Graphics.TOP | Graphics.LEFT);
			g.drawImage(game.img_missile1, 110, 3, Graphics.TOP | Graphics.HCENTER);
			ImageFont.drawHelpString(g, String.valueOf(game.player.no_missiles), 110, 11, Graphics.TOP | Graphics.LEFT);
			g.drawImage(game.img_rockets, 140, 3, Graphics.TOP | Graphics.HCENTER);
			ImageFont.drawHelpString(g, String.valueOf(game.player.no_rockets), 140, 11, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * Shows one row per enemy type, 30 pixels apart from y 60: its image, the points it is
		 * worth and its kill count from hitDetail, then the total score. The fixed labels 5, 4, 2,
		 * 3, 1 match the points Enemy.paint adds for types 1 to 5.
		 */
		public void paintScoredetail(Graphics g) {
			g.setColor(0x000000);
			g.fillRect(0, 0, game.W, game.H);
			for (int i = 0; i < game.img_enemy.length; i++) {
				g.drawImage(game.img_enemy[i], 80, 60 + 30 * i, Graphics.VCENTER | Graphics.HCENTER);
				ImageFont.drawHelpString(g, String.valueOf(game.hitDetail[i]), 170, 60 + 30 * i, Graphics.TOP | Graphics.LEFT);
				System.out.println("hitDetail=" + game.hitDetail[i]);
			}
			ImageFont.drawHelpString(g, "5  X", 140, 60, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "4  X", 140, 90, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "2  X", 140, 120, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "3  X", 140, 150, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "1  X", 140, 180, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "points", 125, 50, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, "hits", 175, 50, Graphics.TOP | Graphics.LEFT);
			g.setColor(0xff0000);
			g.drawRect(40, 195, game.W - 20, 1);
			ImageFont.drawHelpString(g, "total", 80, 210, Graphics.TOP | Graphics.LEFT);
			ImageFont.drawHelpString(g, String.valueOf(game.score), 170, 210, Graphics.TOP | Graphics.LEFT);
		}

		/**
		 * Alternates the whole screen red and white on gm's parity while bossDestroyed is set;
		 * GamePaint draws bullets and the player after it so they stay visible.
		 */
		public void paintBossDestroyed(Graphics g) {
			if (game.gm % 2 == 0) {
				g.setColor(0xff0000);
				g.fillRect(0, 0, game.W, game.H);
			} else {
				g.setColor(0xffffff);
				g.fillRect(0, 0, game.W, game.H);
			}
		}

		/**
		 * Leaves boss mode: background, trees, towers, relics and the player's guns resume and the
		 * defeat flash stops. reset() calls it so every new round starts outside boss mode.
		 */
		public void endBoss() {
			game.GC.bgMove=true;
			game.player.isShoot=true;
			game.isBoss = false;
			game.bossDestroyed = false;
			for (int i = 0; i < game.tree.length; i++) {
				if (game.tree[i] != null) {
					game.tree[i].canMove = true;
				}
			}
			for (int i = 0; i < game.tower.length; i++) {
				if (game.tower[i] != null) {
					game.tower[i].canMove = true;
				}
			}
			for (int i = 0; i < game.relics.length; i++) {
				if (game.relics[i] != null) {
					game.relics[i].canMove = true;
				}
			}
		}

		/**
		 * Prepares a new round: a new helicopter, empty pools for pickups, bullets, enemies,
		 * towers and relics, m and gm at 0, no boss, the in-game help font and stopped music.
		 * Trees are kept, and the score is cleared only when canResetScore was set.
		 */
		public void reset() {
			ImageFont.HelpFont = MyImage.createImage("/text/txt.png");
			if (game.canResetScore) {
				game.canResetScore = false;
				game.score = 0;
			}
			game.m = 0;
			game.gm = 0;
			game.bossType = 0;
			game.boss = null;
			endBoss();
			// game.new is needed because Helicopter is an inner class of the MIDlet, and this
			// static nested canvas has no enclosing instance of its own.
			game.player = game.new Helicopter();
			game.prop = new Prop[4];
			// The bullet pool is rebuilt here with 30 slots; the constructor allocates 100.
			game.bullet = new Bullet[30];
			game.enemy = new Enemy[25];
			// Tower slots start empty; scroll() refills them through newTower() on the next
			// multiple of 20 frames outside boss mode.
			game.tower = new Tower[3];
			game.relics = new Relic[3];
			try {
				game.soundMid.stop();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Period of the repaint timer in milliseconds.
	 */
	private final int TimerTime = 40;
	Timer timer;
	ScreenChanger screen_changer;
	Display display;
	GCanvas GC;
	GlobalscoresCanvas gsCanvas;
	SaveForm sv;
	/**
	 * One slot per tower position; a tower destroyed in slot j leaves a Relic in relics[j].
	 */
	Relic relics[];

	int score;
	/**
	 * Kill counts per enemy type, indexed by type - 1, shown on the score-detail screen.
	 */
	int hitDetail[] = new int[5];
	boolean isMusicPause = false;

	/**
	 * While true, GamePaint is skipped, so objects are neither drawn nor moved and only the pause
	 * bar appears.
	 */
	boolean PAUSE = false;
	boolean protect = false;
	boolean bossDestroyed = false;
	/**
	 * Top-five names and scores, filled from saved data by scoreinit().
	 */
	String Gname[] = new String[]{"A", "B", "C", "D", "E"};
	int Gscore[] = new int[5];
	String newlyname;
	String newlyemail;
	String newlycountry;
	String gameData;
	/**
	 * Page shown by drawHelp(), clamped there to 1..strPages.
	 */
	int currentPage;
	int strPages;
	/**
	 * Screen code: 1 menus, 2 play, 3 game over, 4 score detail.
	 */
	public int fScreen = 1;
	/**
	 * Menu page: -2 loading, -1 intro, 0 main menu, 11 instructions, 13 top scores, 14 global
	 * scores, 15 the sixth main-menu item's text, 20 intro scroll, 29 submit prompt, 99 pause
	 * menu.
	 */
	public int indexMenuPage = -2;
	public int menuSelectIndex = 0;
	/**
	 * Canvas size used by all layout arithmetic.
	 */
	int W = 240;
	int H = 320;
	int load = 0;
	/**
	 * Menu tick counter; MenuPaint wraps it from 501 to 0.
	 */
	int m = 0;
	/**
	 * Play frame counter, advanced by GamePaint and zeroed on each boss trigger and by reset();
	 * spawn and fire timings test its multiples.
	 */
	int gm = 0;
	/**
	 * Sky shift co, stepped by tco, which is +1 or -1.
	 */
	int co = 0;
	int tco = 1;
	Helicopter player;
	Prop prop[];
	Bullet bullet[];
	Enemy enemy[];
	Tree tree[];
	Random random = new Random();
	ImageFont myFont;
	Player soundMid;
	/**
	 * 1 when music is wanted; toggled from the main menu.
	 */
	byte sound = 1;
	byte soundd = 1;

	Image img_loading;
	Image img_intro;
	Image img_menu;
	Image img_chooser;
	Image img_player[];
	Image img_bg01; // Backgrounds
	Image img_bg02;
	Image img_blast[];
	Image img_fg11;
	Image img_fg12;
	Image img_fg2;
	Image img_enemy[];
	Image img_ammo_p; // Properties
	Image img_bombs_p;
	Image img_missiles_p;
	Image img_rockets_p;
	Image img_ammo; // Bullets
	Image img_bombs;
	Image img_missile1;
	Image img_rockets;
	Image img_spark;
	Image img_bullet; // 用于敌方的大炮
	Image img_missile2; // 用于塔上方的导弹
	Image img_missile45; // 塔的导弹方向45度
	Image img_top[]; // 树梢
	Image img_score;
	Image img_fgTree;
	Image img_gameover;

	Image img_Boss1;
	Image img_Boss2;
	Image img_Boss3;

	Image img_tower1;

	Image img_tower2;

	Image img_tower3;

	Image img_tower4;
	Tower tower[];
	Image img_towerMan1;

	Image img_towerMan2;

	Image img_towerMan3;

	Image img_towerMan4;

	Image img_cannon[] = new Image[5];

	Image img_relic;
	Image img_smoke[] = new Image[5];
	Image img_shadow;
	Image img_bullet2;
	Image img_missiler45;
	/**
	 * Loads all images and the music player, then builds the first pools: a helicopter, 20 trees
	 * and three towers.
	 */
	public CobraStrikeForce_N240_320() {
		score = 0;
		gsCanvas = new GlobalscoresCanvas(this);
		// Any IOException or MediaException skips every load after it in this block, including the
		// music player, and leaves those fields null.
		try {
			img_bullet2 = MyImage.createImage("/bullet1.png");


			img_Boss1 = MyImage.createImage("/New/ARMY/boss1.png");

			img_Boss2 = MyImage.createImage("/New/ARMY/boss2.png");

			img_Boss3 = MyImage.createImage("/New/ARMY/boss3.png");

			// Loading images
			img_intro = MyImage.createImage("/Menu/intro.png");
			img_loading = MyImage.createImage("/loading.gif");
			img_menu = MyImage.createImage("/Menu/menubg.png");
			img_chooser = MyImage.createImage("/Menu/btn_over.png");
			img_player = new Image[2];
			img_player[0] = MyImage.createImage("/player0.png");
			img_player[1] = MyImage.createImage("/player1.png");
			img_bg01 = MyImage.createImage("/New/fg1_better.png");
			img_bg02 = MyImage.createImage("/New/ground.png");
			img_fg11 = MyImage.createImage("/New/fg1_1_better.png");
			img_fg12 = MyImage.createImage("/New/fg1_2_better.png");
			img_fg2 = MyImage.createImage("/New/fg2_better.png");
			img_score = MyImage.createImage("/score.png");
			img_top = new Image[5];
			for (int i = 0; i < 5; i++) {
				img_top[i] = MyImage.createImage("/top0" + (i + 1) + ".png");
			}
			img_enemy = new Image[5];
			for (int i = 0; i < 5; i++) {
				img_enemy[i] = MyImage.createImage("/enemy0" + (i + 1) + ".png");
			}
			img_fgTree = MyImage.createImage("/New/fgtree.png");
			img_ammo_p = MyImage.createImage("/ammo_p.png");
			img_bombs_p = MyImage.createImage("/bombs_p.png");
			img_missiles_p = MyImage.createImage("/missiles_p.png");
			img_missiler45 = MyImage.createImage("/missiler45.png");
			img_rockets_p = MyImage.createImage("/rockets_p.png");
			img_bullet = MyImage.createImage("/bullet.png");
			img_ammo = MyImage.createImage("/ammo.png");
			img_bombs = MyImage.createImage("/bombs.png");
			img_missile1 = MyImage.createImage("/missile1.png");
			img_missile2 = MyImage.createImage("/missile2.png");
			img_missile45 = MyImage.createImage("/missile45.png");
			img_rockets = MyImage.createImage("/rockets.png");
			img_spark = MyImage.createImage("/spark.png");
			img_tower1 = MyImage.createImage("/New/Tower1.png");
			img_tower2 = MyImage.createImage("/New/Tower2.png");
			img_tower3 = MyImage.createImage("/New/Tower3.png");
			img_tower4 = MyImage.createImage("/New/Tower4.png");
			img_towerMan1 = MyImage.createImage("/New/TowerMan1.png");
			img_towerMan2 = MyImage.createImage("/New/TowerMan2.png");
			img_towerMan3 = MyImage.createImage("/New/TowerMan3.png");
			img_towerMan4 = MyImage.createImage("/New/TowerMan4.png");
			img_relic = MyImage.createImage("/NEW_3_14/relic.png");
			img_shadow = MyImage.createImage("/NEW_3_14/shadow.png");

			img_blast = new Image[8];
			for (int i = 0; i < 8; i++) {
				img_blast[i] = MyImage.createImage("/blast" + (i + 1) + ".png");
			}
			for (int i = 0; i < 5; i++) {
				img_cannon[i] = MyImage.createImage("/New/ARMY/cannon" + (i + 1) + ".png");
			}

			for (int i = 0; i < 5; i++) {
				img_smoke[i] = MyImage.createImage("/NEW_3_14/smoke" + (i + 1) + ".png");
			}

			img_gameover = MyImage.createImage("/gameover.png");

			//加载背景音乐
			InputStream is = getClass().getResourceAsStream("/Cobra.mp3");
			// A loop count of -1 makes the player repeat the track indefinitely once started.
			soundMid = Manager.createPlayer(is, "audio/mpeg");
			soundMid.prefetch();
			soundMid.realize();
			soundMid.setLoopCount(-1);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (MediaException me) {
			me.printStackTrace();
		}

		myFont = new ImageFont();
		ImageFont.initFontPool();
		player = new Helicopter();
		prop = new Prop[4];
		bullet = new Bullet[100];
		enemy = new Enemy[25];
		// Tree i starts 35i pixels further right; the 20 trees share the five tree-top images.
		tree = new Tree[20];
		for (int i = 0; i < 20; i++) {
			tree[i] = new Tree(i);
		}

		tower = new Tower[3];
		for (int i = 0; i < 3; i++) {
			tower[i] = new Tower(i);
		}
		relics = new Relic[3];
	}

	/**
	 * Loads saved scores, shows the canvas (created once and kept across pauses) and starts a
	 * fresh Timer that runs ScreenChanger every 40 ms. pauseApp() cancels the timer, and a
	 * cancelled Timer or an already scheduled TimerTask cannot be scheduled again, so each start
	 * builds both anew.
	 */
	public void startApp() {
		scoreinit();
		screen_changer = new ScreenChanger(this);
		try {
			display = Display.getDisplay(this);
			if (GC == null) {
				GC = new GCanvas(this);
			}
			display.setCurrent(GC);
		} catch (Exception e) {
			e.printStackTrace();
		}

		timer = new Timer();
		timer.schedule(screen_changer, 0, TimerTime);
	}

	public void pauseApp() {
		timer.cancel();
	}

	public void destroyApp(boolean unconditional) {
	}

	/**
	 * Timer task whose only job is to drive GCanvas.scroll() each period.
	 */
	static class ScreenChanger extends TimerTask {
		final CobraStrikeForce_N240_320 game;

		ScreenChanger(final CobraStrikeForce_N240_320 game) {
			this.game = game;
		}

		public void run() {
			game.GC.scroll();
		}
	}

	/**
	 * Parses SaveForm.gameData, one string whose fields are separated by distinct marker
	 * characters in a fixed order:
	 * name@score/name*score~name^score(name)score!name#score%name&email$country+. Each field runs
	 * from just after one marker to the next, found with indexOf, which returns the first
	 * occurrence. A parse error is printed and stops parsing, keeping values already read and
	 * defaults for the rest; null or empty data changes nothing.
	 */
	private void scoreinit() {
		SaveForm.getRecords();
		if (SaveForm.gameData != null && !SaveForm.gameData.equals("")) {
			try {
				Gname[0] = SaveForm.gameData.substring(0, SaveForm.gameData.indexOf('@'));
				Gscore[0] = Integer.parseInt(SaveForm.gameData.substring(SaveForm.gameData.indexOf('@') + 1, SaveForm.gameData.indexOf('/')));
				Gname[1] = SaveForm.gameData.substring(SaveForm.gameData.indexOf('/') + 1, SaveForm.gameData.indexOf('*'));
				Gscore[1] = Integer.parseInt(SaveForm.gameData.substring(SaveForm.gameData.indexOf('*') + 1, SaveForm.gameData.indexOf('~')));
				Gname[2] = SaveForm.gameData.substring(SaveForm.gameData.indexOf('~') + 1, SaveForm.gameData.indexOf('^'));
				Gscore[2] = Integer.parseInt(SaveForm.gameData.substring(SaveForm.gameData.indexOf('^') + 1, SaveForm.gameData.indexOf('(')));
				Gname[3] = SaveForm.gameData.substring(SaveForm.gameData.indexOf('(') + 1, SaveForm.gameData.indexOf(')'));
				Gscore[3] = Integer.parseInt(SaveForm.gameData.substring(SaveForm.gameData.indexOf(')') + 1, SaveForm.gameData.indexOf('!')));
				Gname[4] = SaveForm.gameData.substring(SaveForm.gameData.indexOf('!') + 1, SaveForm.gameData.indexOf('#'));
				Gscore[4] = Integer.parseInt(SaveForm.gameData.substring(SaveForm.gameData.indexOf('#') + 1, SaveForm.gameData.indexOf('%')));
				newlyname = SaveForm.gameData.substring(SaveForm.gameData.indexOf('%') + 1, SaveForm.gameData.indexOf('&'));
				newlyemail = SaveForm.gameData.substring(SaveForm.gameData.indexOf('&') + 1, SaveForm.gameData.indexOf('$'));
				newlycountry = SaveForm.gameData.substring(SaveForm.gameData.indexOf('$') + 1, SaveForm.gameData.indexOf('+'));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes submit and the current score to a new SaveForm and keeps it in sv.
	 */
	public void savegame(boolean submit) {
		sv = new SaveForm(submit, score, this);
		System.out.println("score=" + score);
	}

	/**
	 * destroyApp is empty here; notifyDestroyed tells the platform the MIDlet has ended.
	 */
	public void exitGame() {
		destroyApp(true);
		notifyDestroyed();

	}

	/**
	 * The two points act as box centres and w and h as half-widths: the boxes overlap when the
	 * centres are no further apart on each axis than the summed extents, edges included. Example:
	 * ax 100, bx 115, w1 9, w2 9 overlap horizontally since 15 <= 18.
	 */
	public boolean checkcollided(Graphics g, int ax, int ay, int w1, int h1, int bx, int by, int w2, int h2) {
		boolean b = false;
		if ((Math.abs(ax - bx) <= (w1 + w2) && Math
				.abs(ay - by) <= (h1 + h2))) {
			b = true;
		}
		return b;
	}

	/**
	 * The player's helicopter. A positive state means alive (during the spawn shield it also
	 * counts shield frames); a negative state counts explosion frames.
	 */
	class Helicopter {
		/**
		 * Lives remaining; the explosion of the last one switches to the game-over screen.
		 */
		int pilots = 1;
		int x, y, spx, spy;
		/**
		 * Frame counter advanced in paint(); it paces bombs and missiles (every 25 frames) and
		 * picks the rotor image and muzzle spark.
		 */
		int canShoot = 0;
		/**
		 * Cleared when the boss dies and set again by endBoss(), stopping all player fire
		 * meanwhile.
		 */
		boolean isShoot = true;
		int life;
		int state = 1;
		int no_bombs, no_ammo, no_missiles, no_rockets;
		/**
		 * Spawn shield: while true, collisions cost no life and the sprite flickers.
		 */
		boolean ifprotected = true;
		/**
		 * Set by a hit; the next paint skips drawing once and clears it, making the helicopter
		 * blink.
		 */
		boolean onShoot = false;

		boolean canAddLife = false;

		public Helicopter() {
			x = 40;
			y = 120;
			life = 500;
			no_bombs = 0;
			no_ammo = 0;
			no_missiles = 0;
			no_rockets = 0;
		}

		/**
		 * Puts the helicopter back at the start with full life and a fresh shield, keeping its
		 * ammunition.
		 */
		void newplayer() {
			x = 40;
			y = 120;
			life = 500;
			canShoot = 0;
			state = 1;
			ifprotected = true;
		}

		public void paint(Graphics g) {

			if (state > 0) {

				// Shield phase: state climbs from 1 to 40, then the shield drops and state returns
				// to 1; the sprite is drawn only when canShoot is not a multiple of 3, giving a
				// flicker.
				if (ifprotected) {
					state++;
					if (state >= 40) {
						ifprotected = false;
						state = 1;
					}
					if (canShoot % 3 != 0) {
						g.drawImage(img_spark, x + 10, y + 4, Graphics.TOP | Graphics.LEFT);
						g.drawImage(img_player[Math.abs(canShoot % 2)], x, y, Graphics.VCENTER | Graphics.HCENTER);
					}
				} else {
					if (onShoot == false) {
						if (isShoot && canShoot % 2 == 0) {
							g.drawImage(img_spark, x + 10, y + 4, Graphics.TOP | Graphics.LEFT);
						}
						g.drawImage(img_player[Math.abs(canShoot % 2)], x, y, Graphics.VCENTER | Graphics.HCENTER);

						// The shadow appears once y + 4 passes H - 60, that is for y above 256.
						if (y + 4 > H - 60) {
							g.drawImage(img_shadow, x, H - 20, Graphics.VCENTER | Graphics.HCENTER);
						}
					} else {
						onShoot = false;
					}
				}
				if (life <= 0) {
					state = -1;
				}
				canShoot++;
				move();
			} else {
				// Death: state runs from -1 to -7, drawing blast frames 0 to 5; at -7 a life is
				// spent and either a new helicopter spawns or the game-over screen is set.
				g.drawImage(img_blast[-state - 1], x, y - 15, Graphics.VCENTER | Graphics.HCENTER);
				state--;
				if (state == -7) {
					pilots--;
					if (pilots > 0) {
						newplayer();
					} else {
						fScreen = 3;
					}
				}
			}
		}

		/**
		 * Applies the speed and undoes the step on any axis that left the allowed area, x 0..W and
		 * y 30..H - 45, so the helicopter stops at the edge.
		 */
		public void move() {

			x += spx;
			y += spy;
			if ((x > W) || (x < 0)) {
				x -= spx;
			}
			if ((y > H - 45) || (y < 30)) {
				y -= spy;
			}
		}

		/**
		 * Called every third frame by scroll(): each call fires a rocket if any remain, otherwise
		 * basic ammo, and once canShoot has reached 25 it also drops a bomb and fires a missile if
		 * stocked and restarts that count.
		 */
		public void shoot() {
			if (isShoot && state > 0) {
				if (canShoot >= 25) {
					bombsShoot();
					missilesShoot();
					canShoot = 0;
				}
				rocketsShoot();
			}
		}

		public void bombsShoot() {
			if (no_bombs > 0) {
				newBullet(x, y + 18, 1);
				no_bombs--;
			}
		}

		/**
		 * Basic ammo is unlimited and starts 25 pixels ahead of the helicopter.
		 */
		public void ammoShoot() {
			newBullet(x + 25, y + 10, 2);
		}

		public void missilesShoot() {
			if (no_missiles > 0) {
				newBullet(x, y + 18, 3);
				no_missiles--;
			}
		}

		public void rocketsShoot() {
			if (no_rockets > 0) {
				newBullet(x + 25, y + 9, 4);
				no_rockets--;
			} else {
				ammoShoot();
			}
		}
	}

	/**
	 * Places a pickup in the first free slot; setting i to 900 ends the loop, so at most one is
	 * added and none when all four slots are full.
	 */
	public void newProp() {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i] == null) {
				prop[i] = new Prop();
				i = 900;
			}
		}
	}

	/**
	 * Frees slots whose pickup reached state -7 and paints the rest.
	 */
	public void paintProp(Graphics g) {
		for (int i = 0; i < prop.length; i++) {
			if (prop[i] != null) {
				if (prop[i].sort == -7) {
					prop[i] = null;
				} else {
					prop[i].paint(g);
				}
			}
		}
	}

	/**
	 * A falling pickup. sort 2, 3 or 4 selects bombs, missiles or rockets; negative values count
	 * explosion frames after it lands, and -7 marks it for removal.
	 */
	class Prop {
		int x;
		int y = -24;
		int sort;

		public Prop() {
			// Spawns in the right half: x is 130 to 249, from random.nextInt() % 120 with its sign
			// removed; sort is 2 to 4 the same way.
			x = Math.abs(random.nextInt() % (W / 2)) + W / 2 + 10;
			sort = Math.abs(random.nextInt() % 3) + 2;
		}

		public void paint(Graphics g) {
			if (sort < 0) {
				paintBlast(g, x, y + 20, sort);
				sort--;
			} else {
				switch (sort) {
					case 2:
						g.drawImage(img_bombs_p, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(img_missiles_p, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 4:
						g.drawImage(img_rockets_p, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
				}
				// Collecting adds 50 bombs, 50 missiles or 200 rockets and sets -7 so the pickup
				// vanishes without a blast.
				if (player.state > 0 && iscollided(g, player.x + 3, player.y + 3, 9, 9)) {
					switch (sort) {
						case 2:
							player.no_bombs += 50;
							break;
						case 3:
							player.no_missiles += 50;
							break;
						case 4:
							player.no_rockets += 200;
							break;
					}
					sort = -7;
				}
				move();
			}
		}

		/**
		 * Drifts one pixel left and two down per frame; past H - 40 it turns into an explosion.
		 */
		public void move() {
			x--;
			y += 2;
			if (y > H - 40) {
				sort = -1;
			}
		}

		public boolean iscollided(Graphics g, int x2, int y2, int w2, int h2) {
			boolean b = false;
			// The hit box is centred 15 pixels below the drawn position with half-widths 9, and
			// only a positive sort can be collected.
			if (sort > 0 && checkcollided(g, x, y + 15, 9, 9, x2, y2, w2, h2)) {
				b = true;
			}
			return b;
		}
	}

	/**
	 * Places one bullet in the first free slot; with the pool full the shot is dropped.
	 */
	public void newBullet(int x, int y, int state) {
		for (int i = 0; i < bullet.length; i++) {
			if (bullet[i] == null) {
				bullet[i] = new Bullet(x, y, state);
				i = 900;
			}
		}
	}

	public void paintBullet(Graphics g) {
		for (int i = 0; i < bullet.length; i++) {
			if (bullet[i] != null) {
				if (bullet[i].state == -7) {
					bullet[i] = null;
				} else {
					bullet[i].paint(g);
				}
			}
		}
	}

	/**
	 * One projectile for both sides. state picks sprite and owner (1 to 4 player bombs, ammo,
	 * missiles, rockets; 5 to 9 hostile), pathsort the motion rule and power the damage; negative
	 * state counts explosion frames and -7 removes it.
	 */
	class Bullet {

		int x, y, spx, spy;
		int pathsort;
		int state;
		int power;

		boolean isTower = false;
		int towerExplodTime = 0;

		/**
		 * Player shots. Example bomb arc: spx -1 and spy starting at 1 and growing, so after three
		 * frames it is 3 pixels left and 1 + 2 + 3 = 6 pixels lower.
		 */
		public Bullet(int x, int y, int state) {
			this.x = x;
			this.y = y;
			this.state = state;
			switch (state) {
				case 1:
					spx = -1;
					spy = 1;
					pathsort = 2;
					power = 10;
					break;
				case 2:
					spx = 10;
					spy = 0;
					pathsort = 1;
					power = 1;
					break;
				case 3:
					spx = 4;
					spy = 0;
					pathsort = 5;
					power = 5;
					break;
				case 4:
					spx = 10;
					spy = 0;
					pathsort = 1;
					power = 2;
					break;
			}
		}

		/**
		 * Aimed enemy shell: straight line (pathsort 6) at the given speed, state 5, 10 damage.
		 */
		public Bullet(int x, int y, int spx, int spy) {
			this.x = x;
			this.y = y;
			this.spx = spx;
			this.spy = spy;
			state = 5;
			pathsort = 6;
			power = 10;
		}

		/**
		 * Hostile shots chosen by type; a type matching none of these leaves every field at its
		 * default.
		 */
		public Bullet(int x, int y, int spx, int spy, String type) {
			if (type.equals("boss")) {
				this.x = x;
				this.y = y;
				this.spx = spx;
				this.spy = spy;
				state = 8;
				pathsort = 6;
				power = 10;
			}
			if (type.equals("boss2")) {
				this.x = x;
				this.y = y;
				this.spx = spx;
				this.spy = spy;
				state = 6;
				pathsort = 7;
				power = 20;
			}
			if (type.equals("towerMan1")) {
				this.x = x;
				this.y = y;
				this.spx = spx;
				this.spy = spy;
				power = 2;
				state = 6;
				pathsort = 7;
			}
			if (type.equals("towerMan2")) {
				this.x = x;
				this.y = y;
				this.spx = spx;
				this.spy = spy;
				state = 7;
				pathsort = 8;
				power = 2;
			}
			if (type.equals("solider")) {
				this.x = x;
				this.y = y;
				this.spx = spx;
				this.spy = spy;
				state = 9;
				pathsort = 9;
				power = 1;
			}
		}

		public void paint(Graphics g) {
			// Explosion phase: state falls one per frame and picks the blast frame; paintBullet()
			// frees the slot once it reaches -7.
			if (state < 0) {
				state--;
				// During the boss-defeat flash each exploding bullet scatters six blasts around a
				// random point near the top-left corner (offsets up to 149 across and 179 down,
				// either sign) and loops its state back to -1 after -3, so the blasts keep going
				// until bossDestroyed is cleared.
				if (bossDestroyed) {

					int explodeX = random.nextInt() % 150;
					int explodeY = random.nextInt() % 180;
					paintBlast(g, explodeX, explodeY, state);
					paintBlast(g, explodeX + 20, explodeY, state);
					paintBlast(g, explodeX + 20, explodeY + 50, state);
					paintBlast(g, explodeX - 20, explodeY, state);
					paintBlast(g, explodeX - 20, explodeY - 20, state);
					paintBlast(g, explodeX + 70, explodeY, state);
					if (state < -2) {
						state = -1;
					}
				} else {
					paintBlast(g, x - 10, y, state);
				}
				// A shot that destroyed a tower adds four more blasts for 20 frames, looping its
				// state back to -1 after -6 until that time is up.
				if (isTower) {
					towerExplodTime++;
					if (towerExplodTime < 20) {
						paintBlast(g, x - 20, y + 10, state);
						paintBlast(g, x + 10, y + 20, state);
						paintBlast(g, x - 10, y, state);
						paintBlast(g, x - 15, y + 30, state);
					} else {
						towerExplodTime = 0;
						isTower = false;
					}
					if (state < -6) {
						state = -1;
					}
				}
			} else {
				switch (state) {
					case 1:
						g.drawImage(img_bombs, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 2:
						g.drawImage(img_ammo, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 3:
						g.drawImage(img_missile1, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 4:
						g.drawImage(img_rockets, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 5:
						g.drawImage(img_bullet, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 6:
						g.drawImage(img_missile2, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 7:
						g.drawImage(img_missile45, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 8:
						g.drawImage(img_bullet2, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
					case 9:
						g.drawImage(img_missiler45, x, y, Graphics.VCENTER | Graphics.HCENTER);
						break;
				}
				// ishit() runs before move(), so collisions use the position drawn this frame.
				ishit(g);
				move();
			}
		}

		/**
		 * Motion by pathsort: 1 straight, 2 and 4 falling arc, 3 rising arc, 5 speeding forward
		 * while sinking 1 per frame, 6 straight at (spx, spy), 7 speeding left while sinking, 8
		 * and 9 diagonal up-left and up-right. Leaving the screen sideways removes the bullet;
		 * reaching H - 20 starts an explosion, except for enemy shells (state 5), which vanish.
		 */
		public void move() {
			switch (pathsort) {
				case 1:
					x += spx;
					break;
				case 2:
					x += spx;
					y += spy;
					spy++;
					break;
				case 3:
					x += spx;
					y += spy;
					spy--;
					break;
				case 4:
					x += spx;
					y += spy;
					spy++;
					break;	//模拟坦克炮弹轨迹
				case 5:
					x += spx;
					y++;
					// Missile example: spx runs 4, 5, 6, so after three frames it is 15 pixels
					// right and 3 down.
					spx++;
					break;
				case 6:
					x += spx;
					y += spy;
					break;
				case 7:
					x -= spx;
					y++;
					spx++;
					break;
				case 8:
					x -= spx;
					y -= spy;
					break;
				case 9:
					x += spx;
					y -= spy;
					break;

			}
			if ((x < 0) || (x > W)) {
				state = -7;
			}
			if (y > H - 20) {
				if (state != 5) {
					state = -1;
				} else {
					state = -7;
				}
			}
		}

		/**
		 * Player shots (1 to 4) test the boss, then enemies, then towers, stopping at the first
		 * enemy or tower hit; hostile shots (5 to 9) test only the helicopter. Bombs and missiles
		 * explode on impact, other shots vanish. The result reports an enemy or tower hit only;
		 * boss and player hits leave it false.
		 */
		public boolean ishit(Graphics g) {
			boolean b = false;
			boolean bBoss = false;

			if (state != 5 && state != 6 && state != 7 && state != 8 && state != 9) {
				if (boss != null && state > 0) {
					bBoss = boss.iscollided(g, x, y);
				}
				if (bBoss) {
					boss.onShoot = true;
					if (state == 1 || state == 3) {
						state = -1;
					} else {
						state = -7;
					}
					boss.life -= power;
					// Killing the boss scores 20, halts player fire, starts the defeat flash,
					// zeroes the boss timer and schedules a task on a new Timer 4000 ms later.
					if (boss.life <= 0) {
						state = -1;
						score += 20;
						player.isShoot = false;
						bossDestroyed = true;
						boss = null;
						GC.bossTime = 0;
						new Timer().schedule(new CobraStrikeForceN240320Closure(CobraStrikeForce_N240_320.this), 4000);
					}
				}
				for (int i = 0; i < enemy.length; i++) {
					if (enemy[i] != null) {
						switch (state) {
							case 1:
								// Hit reach per shot type: bombs 6 and ammo 4 across, missiles and
								// rockets 10, all 2 vertically.
								b = enemy[i].iscollided(g, x, y, 6, 2);
								break;
							case 2:
								b = enemy[i].iscollided(g, x, y, 4, 2);
								break;
							case 3:
								b = enemy[i].iscollided(g, x, y, 10, 2);
								break;
							case 4:
								b = enemy[i].iscollided(g, x, y, 10, 2);
								break;
						}
					}
					if (b) {
						if (state == 1 || state == 3) {
							state = -1;
						} else {
							state = -7;
						}
						enemy[i].life -= power;
						i = 200;
						return b;
					}
				}

				for (int j = 0; j < tower.length; j++) {
					if (tower[j] != null) {
						switch (state) {
							case 1:
								b = tower[j].isCollided(g, x, y, 6, 2, j);
								break;
							case 2:
								b = tower[j].isCollided(g, x, y, 4, 2, j);
								break;
							case 3:
								b = tower[j].isCollided(g, x, y, 10, 2, j);
								break;
							case 4:
								b = tower[j].isCollided(g, x, y, 10, 2, j);
								break;
						}
					}
					if (b) {
						// A tower starts with 16 life; at 0 the shot explodes with the extra tower
						// blasts and the tower slot is replaced by a Relic at the same place.
						tower[j].towerLife -= power;
						if (state == 1 || state == 3) {
							state = -1;
						} else {
							state = -7;
						}
						if (tower[j].towerLife <= 0) {
							state = -1;
							isTower = true;
							relics[j] = new Relic(tower[j].towerX, tower[j].tower_bottom_Y, j);
							tower[j] = null;
						}
						return b;
					}
				}
			} else {
				// Hostile shots use a 4-pixel box against a 9-pixel box centred 10 pixels ahead of
				// the helicopter; damage is skipped during the spawn shield, but onShoot still
				// makes it blink.
				if (checkcollided(g, x, y, 4, 4, player.x + 10, player.y, 9, 9)) {
					player.onShoot = true;
					if (state == 6 || state == 7 || state == 9) {
						state = -1;
					} else {
						state = -7;
					}
					if (!player.ifprotected) {
						player.life -= power;
					}
				}
			}
			return b;
		}
	}


	/**
	 * An enemy. state 1 to 5 is its type: 1 flies along curves, 2 to 5 start on the ground line (y
	 * = H - 35) and move right, 5 being the walking soldier. Negative state counts explosion
	 * frames and -7 means remove.
	 */
	class Enemy {
		int x, y, spx, spy;
		int state;
		int life;
		/**
		 * Set from the game's boss mode by paintEnemy(); it stops a halted soldier stepping
		 * backward.
		 */
		boolean isBoss = false;
		int pathsort;
		boolean ready;

		/**
		 * Frame count for the type-2 turret animation, five poses of 20 frames each.
		 */
		int cannonTime = 0;
		/**
		 * Soldier stop-and-shoot state: soliderCanMove is false while halted and soliderShootTimes
		 * allows two halts.
		 */
		boolean soliderCanMove = true;
		int soliderShootTimes = 0;

		/**
		 * Sets starting life by type (2, 7, 2, 5 or 1) and the speed for the chosen path; on
		 * curved paths move() derives the other coordinate from calculate() every frame.
		 */
		public Enemy(int x, int y, int state, int pathsort) {
			this.x = x;
			this.y = y;
			this.state = state;
			switch (state) {
				case 1:
					life = 2;
					break;
				case 2:
					life = 7;
					break;
				case 3:
					life = 2;
					break;
				case 4:
					life = 5;
					break;
				case 5:
					life = 1;
					break;
			}
			this.pathsort = pathsort;
			if (state == 1) {
				this.y = this.x;//颠倒x,y保证在屏幕左边45度的斜线上，第一步相当于提前计算了
			}
			switch (pathsort) {
				case 1:
					spx = 2;
					break;
				case 2:
				case 3:
				case 4:
					spx = 2;
					y = calculate(x, pathsort);//返回的是y
					break;
				case 5:
				case 6:
				case 7:
					spy = 2;
					x = calculate(y, pathsort);
					break;
			}
		}

		public void paint(Graphics g) {
			if (state < 0) {
				g.drawImage(img_blast[-state - 1], x, y - 15, Graphics.VCENTER | Graphics.HCENTER);
				state--;
			} else {
				switch (state) {
					case 1:
						g.drawImage(img_enemy[state - 1], x, y, Graphics.VCENTER | Graphics.HCENTER);
						// Ramming the helicopter destroys this enemy and costs 20 life unless
						// shielded.
						if (player.state > 0 && iscollided(g, player.x + 3, player.y + 3, 9, 9)) {
							state = -1;
							if (!player.ifprotected) {
								player.life -= 20;
								player.onShoot = true;
							}
						}
						break;
					case 2:
						cannonTime++;
						g.drawImage(img_shadow, x, y + 15, Graphics.VCENTER | Graphics.HCENTER);
						g.drawImage(img_enemy[state - 1], x, y, Graphics.VCENTER | Graphics.HCENTER);

						// The turret pose changes every 20 frames through img_cannon 0 to 4; at
						// 100 no turret is drawn for that frame and the count restarts.
						if (cannonTime < 20) {
							g.drawImage(img_cannon[0], x + 6, y - 6, Graphics.VCENTER | Graphics.LEFT);
						} else if (cannonTime >= 20 && cannonTime < 40) {
							g.drawImage(img_cannon[1], x + 3, y - 9, Graphics.VCENTER | Graphics.LEFT);
						} else if (cannonTime >= 40 && cannonTime < 60) {
							g.drawImage(img_cannon[2], x - 3, y - 15, Graphics.VCENTER | Graphics.LEFT);
						} else if (cannonTime >= 60 && cannonTime < 80) {
							g.drawImage(img_cannon[3], x - 18, y - 9, Graphics.VCENTER | Graphics.LEFT);
						} else if (cannonTime >= 80 && cannonTime < 100) {
							g.drawImage(img_cannon[4], x - 21, y - 6, Graphics.VCENTER | Graphics.LEFT);
						} else {
							cannonTime = 0;
						}
						System.out.println("cannon drawed...");

						if (player.state > 0 && iscollided(g, player.x + 3, player.y + 3, 9, 9)) {
							state = -1;
							if (!player.ifprotected) {
								player.life -= 20;
								player.onShoot = true;
							}
						}
						break;
					case 3:
						// Type 3 draws a shadow and then falls through to type 4's body drawing
						// and ram test.
						g.drawImage(img_shadow, x, y + 12, Graphics.VCENTER | Graphics.HCENTER);
					case 4:
						g.drawImage(img_enemy[state - 1], x, y, Graphics.VCENTER | Graphics.HCENTER);

						if (player.state > 0 && iscollided(g, player.x + 3, player.y + 3, 9, 9)) {
							state = -1;
							if (!player.ifprotected) {
								player.life -= 20;
								player.onShoot = true;
							}
						}
						break;
					case 5:
						if (soliderCanMove) {
							// Clips a 20 by 20 window around the soldier and shifts its image by
							// 0, 20 or 40 pixels, changing every second frame, so a different
							// 20-pixel slice shows; the clip is then restored to the full screen.
							g.setClip(x - 10, y - 10, 20, 20);
							g.drawImage(img_enemy[state - 1], x + 20 - (gm / 2 % 3) * 20, y, Graphics.VCENTER | Graphics.HCENTER);
							g.setClip(0, 0, W, H);
						}else{
							g.drawImage(img_towerMan4, x, y, Graphics.VCENTER | Graphics.HCENTER);
						}
						break;
				}
				shoot();
				move();
			}
			// Death check after this frame's hits: the kill is counted in hitDetail and scores 5,
			// 4, 2, 3 or 1 by type; soldiers vanish without a blast.
			if (state > 0) {
				if (life <= 0) {
					hitDetail[state - 1]++;
					switch (state) {
						case 1:
							state = -1;
							score += 5;
							break;
						case 2:
							state = -1;
							score += 4;
							break;
						case 3:
							state = -1;
							score += 2;
							break;
						case 4:
							state = -1;
							score += 3;
							break;
						case 5:
							state = -7;
							score++;
							break;
					}
				}
			}
		}

		/**
		 * Path 1 moves along x only; paths 2 to 4 step x and compute y, paths 5 to 7 step y and
		 * compute x. Straying more than 80 pixels past any screen edge removes the enemy.
		 */
		public void move() {
			switch (pathsort) {
				case 1:
					if (state == 5) {
						// A soldier halts on a multiple of 60, at most twice. shoot() runs before
						// move() in paint, so the shot comes 10 frames later; until then it steps
						// back by spx each frame unless boss mode is on.
						if (gm % 60 == 0 && soliderShootTimes < 2) {
							soliderCanMove = false;
							soliderShootTimes++;
						}
						if (soliderCanMove == true) {
							x += spx;
						} else {
							if (!isBoss) {
								x -= spx;
							}
						}
					} else {
						x += spx;
					}
					break;
				case 2:
				case 3:
				case 4:
					x += spx;
					y = calculate(x, pathsort);//计算y的值
					break;
				case 5:
				case 6:
				case 7:
					y += spy;
					x = calculate(y, pathsort);
					break;
			}
			if (x > W + 80 || x < -80 || y < -80 || y > H + 80) {
				state = -7;
			}
		}

		/**
		 * Path formulas. 2: parabola peaking at H - 40 = 280 when x = 130. 3: bottoming at 50 at x
		 * = 130 (x = 30 gives 150). 4: bottoming at 50 at x = 40 (x = 240 gives 250). 5 to 7 read
		 * the field y, not the argument: 5 gives 240 at y 0 and 140 at y 100, 6 peaks at 240 at y
		 * 120, 7 is 0 at y 120 and 480 at y 0.
		 */
		int calculate(int x, int pathsort) {
			int temp = 0;
			switch (pathsort) {
				case 2:
					temp = -(x - W / 2 - 10) * (x - W / 2 - 10) / 100 - 40 + H;
					break;
				case 3:
					temp = (x - W / 2 - 10) * (x - W / 2 - 10) / 100 + 50;
					break;
				case 4:
					temp = (x - 40) * (x - 40) / 200 + 50;
					break;
				case 5:
					temp = -y * y / 100 + W;
					break;
				case 6:
					temp = -(y - W / 2) * (y - W / 2) / 30 + W;
					break;
				case 7:
					temp = (y - W / 2) * (y - W / 2) / 30;
					break;
			}
			return temp;
		}

		/**
		 * Tests the given box against one or two boxes fitted to each type's sprite; exploding or
		 * removed enemies (state of 0 or less) never collide.
		 */
		public boolean iscollided(Graphics g, int x2, int y2, int w2, int h2) {
			boolean b = false;
			if (state > 0) {
				switch (state) {
					case 1:
						if (checkcollided(g, x - 2, y, 13, 7, x2, y2, w2, h2)) {
							b = true;
						}
						break;
					case 2:
						if (checkcollided(g, x - 1, y - 7, 12, 5, x2, y2, w2, h2)) {
							b = true;
						}
						if (checkcollided(g, x - 2, y + 5, 16, 7, x2, y2, w2, h2)) {
							b = true;
						}
						break;
					case 3:
						if (checkcollided(g, x - 1, y + 2, 15, 8, x2, y2, w2, h2)) {
							b = true;
						}
						break;
					case 4:
						if (checkcollided(g, x - 14, y, 15, 16, x2, y2, w2, h2)) {
							b = true;
						}
						if (checkcollided(g, x + 13, y + 7, 12, 9, x2, y2, w2, h2)) {
							b = true;
						}
						break;
					case 5:
						if (checkcollided(g, x - 5, y, 5, 9, x2, y2, w2, h2)) {
							b = true;
						}
						break;
				}
			}
			return b;
		}

		/**
		 * Types 1 to 4 fire on multiples of 60 with about even odds, aiming at the helicopter with
		 * a speed of 5 split by Manhattan distance. Example: player 100 right and 50 above gives t
		 * 150, spx 500 / 150 = 3 and spy -250 / 150 = -1.
		 */
		public void shoot() {
			if (state >= 1 && state < 5) {

				if (gm % 60 == 0) {
					if (random.nextInt() % 2 == 0) {
						int tx = player.x - x;
						int ty = player.y - y;
						int t = Math.abs(tx) + Math.abs(ty);
						for (int i = 0; i < bullet.length; i++) {
							if (bullet[i] == null) {
								bullet[i] = new Bullet(x, y, 5 * tx / t,
										5 * ty / t);
								i = 900;
							}
						}
					}
				}

			} else if (state == 5) {
				// A halted soldier fires one up-right shot on the next multiple of 10 and walks
				// on.
				if (!soliderCanMove) {
					if (gm % 10 == 0) {
						for (int i = 0; i < bullet.length; i++) {
							if (bullet[i] == null) {
								bullet[i] = new Bullet(x, y - 15, 5, 5,
										"solider");
								i = 900;
							}
						}
						soliderCanMove = true;
					}
				}
			}
		}
	}

	/**
	 * Type 1 is chosen when random.nextInt() is even, otherwise a type from 1 to 5. Type 1 enters
	 * from (-20, -20) on a random curved path 2 to 7; the others start at x 0 on the ground line
	 * with path 1. Types 2 to 4 spawn alone; types 1 and 5 spawn as a line of up to three, 20
	 * pixels apart, in the first free slots.
	 */
	public void newEnemy() {
		int state;

		if (random.nextInt() % 2 == 0) {
			state = 1;
		} else {
			state = Math.abs(random.nextInt()) % 5 + 1;
		}

		int pathsort;
		int x;
		int y;
		if (state == 1) {
			pathsort = Math.abs(random.nextInt()) % 6 + 2;
			x = -20;
			y = -20;
		} else {
			pathsort = 1;
			x = 0;
			y = H - 35;
		}
		//类型为2,3,4的怪物
		if (state == 2 || state == 3 || state == 4) {
			for (int i = 0; i < enemy.length; i++) {
				if (enemy[i] == null) {
					enemy[i] = new Enemy(x, y, state, pathsort);
					i = 900;
				}
			}
		} else {

			//state ==1 || state ==5
			int n = 0;
			for (int i = 0; i < enemy.length; i++) {
				if (enemy[i] == null) {
					enemy[i] = new Enemy(x - n * 20, y, state, pathsort);
					n++;
					System.out.println("SoliderAppeared&state="+state);
				}
				// Stops after three; with fewer free slots fewer are added.
				if (n == 3) {
					i = 900;
				}
			}
		}
	}

	/**
	 * Consumes one boss request: freezes the background, trees, towers and relics, advances
	 * bossType through 1, 2, 3 and creates the boss at the left of the ground line. It is
	 * synchronized on the MIDlet, and scroll() calls it from the Timer thread.
	 */
	public synchronized void newBoss() {
		int x = 0;
		int y = H - 40;
		if (boss == null) {
			if (bossNumber == 1) {
				bossNumber = 0;
				System.out.println("New BOSS");
				GC.bgMove = false;
				for (int i = 0; i < relics.length; i++) {
					if (relics[i] != null) {
						relics[i].canMove = false;
					}
					System.out.println("relics" + (i + 1) + "/" + relics.length
							+ "stop move...");
				}
				for (int i = 0; i < tree.length; i++) {
					if (tree[i] != null) {
						tree[i].canMove = false;
						System.out.println("tree" + (i + 1) + "/" + tree.length
								+ " stop move...");
					}
				}
				for (int i = 0; i < tower.length; i++) {
					if (tower[i] != null) {
						tower[i].canMove = false;
						System.out.println("tower" + (i + 1) + "/" + tower.length
								+ " stop move...");
					}
				}
				bossType = bossType % 3 + 1;
				boss = new Boss(x, y, bossType);
				System.out.println("bossType=" + bossType);
			}
		}
	}

	/**
	 * Recreates every destroyed tower at its starting offset with full life.
	 */
	public void newTower() {
		for (int j = 0; j < 3; j++) {
			if (tower[j] == null) {
				tower[j] = new Tower(j);
			}
		}
	}

	/**
	 * Boss with three behaviours by bossType: 1 and 3 sweep left and right on the ground, 2 moves
	 * up and down and is drawn and hit-tested 215 pixels right of x. Life is 120, 140 or 180.
	 */
	class Boss {

		int x, y;
		boolean isHit = false;
		/**
		 * Set to -1 on contact with the helicopter; paintBoss() removes the boss only at -7.
		 */
		int state = 0;
		int life;
		int bossType = 1;
		boolean onShoot = false;

		Boss(int x, int y, int bossType) {
			this.x = x;
			this.y = y;
			this.bossType = bossType;
			switch (bossType) {
				case 1:
					life = 120;
					break;
				case 2:
					life = 140;
					break;
				case 3:
					life = 180;
					break;
			}
		}

		public void paint(Graphics g) {
			// Contact with the helicopter is checked only every fifth frame and costs 20 life
			// unless shielded.
			if (gm % 5 == 0) {
				if (player.state > 0 && iscollided(g, player.x + 3, player.y + 3)) {
					state = -1;
					if (!player.ifprotected) {
						player.life -= 20;//20 is the heart loss when hit the boss
						player.onShoot = true;
					}
				}
			}

			if (life > 0 && bossType == 3) {
				// After a hit the boss is skipped for one frame, making it blink.
				if (!onShoot) {
					g.drawImage(img_shadow, x - 10, y + 20, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_shadow, x, y + 20, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_shadow, x + 10, y + 20, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_Boss3, x, y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					onShoot = false;
				}
				shoot();
				move();
			}
			if (life > 0 && bossType == 1) {
				if (!onShoot) {
					g.drawImage(img_shadow, x, y + 17, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_Boss1, x, y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					onShoot = false;
				}
				shoot();
				move();
			}
			if (life > 0 && bossType == 2) {
				if (!onShoot) {
					g.drawImage(img_Boss2, x + 215, y, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					onShoot = false;
				}
				shoot();
				move();
			}
		}

		/**
		 * Fills free bullet slots in one pass with a volley. Type 1, on multiples of 15 with about
		 * even odds, fires three shots from 10, 20 and 30 pixels right of x: up-left, straight up
		 * and up-right. Type 3 fires a five-shot fan the same way. Type 2, on multiples of 6 with
		 * even odds, fires up to eleven leftward shots.
		 */
		public void shoot() {
			int count = 0;
			int bulletX = x;
			int bulletY = 0;
			int spx = 0;
			int spy = 0;
			switch (bossType) {
				case 1:
					if (gm % 15 == 0) {
						if (random.nextInt() % 2 == 0) {
							for (int i = 0; i < bullet.length; i++) {
								if (bullet[i] == null && count <= 2) {

									bulletX += 10;
									switch (count) {
										case 0:
											spx = -2;
											spy = -6;
											bulletY = y - 10;
											break;
										case 1:
											spx = 0;
											// spy is not set here, so it keeps -6 from the first
											// shot and this one rises straight up.
											bulletY = y - 20;
											break;
										case 2:
											spx = 2;
											spy = -6;
											bulletY = y - 10;
											break;
									}
									bullet[i] = new Bullet(bulletX, bulletY, spx,
											spy, "boss");
									count++;
								}
							}
						}
					}
					break;
				case 2:

					if (gm % 6 == 0) {
						if (random.nextInt() % 2 == 0) {
							for (int i = 0; i < bullet.length; i++) {
								if (bullet[i] == null && count <= 10) {
									// bulletX grows by 215 per shot, so the first shot starts at
									// the boss's drawn position and each later one 215 pixels
									// further right.
									bulletX += 215;
									bullet[i] = new Bullet(bulletX, y, 1, 0, "boss2");
									count++;
								}
							}
						}
					}
					break;
				case 3:
					if (gm % 15 == 0) {
						if (random.nextInt() % 2 == 0) {
							int tx = player.x - x;
							int ty = player.y - y;
							for (int i = 0; i < bullet.length; i++) {
								if (bullet[i] == null && count <= 4) {

									bulletX += 10;
									switch (count) {
										case 0:
											spx = -6;
											spy = -2;
											bulletY = y - 10;
											break;
										case 1:
											spx = -2;
											spy = -6;
											bulletY = y - 20;
											break;
										case 2:
											spx = 0;
											bulletY = y - 20;
											break;
										case 3:
											spx = 6;
											spy = -2;
											bulletY = y - 20;
											break;
										case 4:
											spx = 2;
											spy = -6;
											bulletY = y - 10;
											break;
									}
									bullet[i] = new Bullet(bulletX, bulletY, spx,
											spy, "boss");
									count++;
								}
							}
						}
					}
					break;
			}
		}

		/**
		 * Hit box per type: half-widths 25 around (x - 5, y) for types 1 and 3, 5 around (x + 215,
		 * y) for type 2, tested against a 10-pixel box at the other point.
		 */
		public boolean iscollided(Graphics g, int x2, int y2) {
			boolean b = false;
			switch (bossType) {
				case 1:
					if (checkcollided(g, x - 5, y, 25, 25, x2, y2, 10, 10)) {
						b = true;
					}
					break;
				case 2:
					if (checkcollided(g, x + 215, y, 5, 5, x2, y2, 10, 10)) {
						b = true;
					}
					break;
				case 3:
					if (checkcollided(g, x - 5, y, 25, 25, x2, y2, 10, 10)) {
						b = true;
					}
					break;
			}
			return b;
		}

		/**
		 * isHit is the direction flag. Types 1 and 3 move 5 pixels per frame right until past W,
		 * then left until x is at most 0; type 2 starts at y 280 and moves 5 up until y is at most
		 * 25, then down until y reaches 310.
		 */
		public void move() {
			switch (bossType) {
				case 1:
					if (x > W) {
						isHit = true;
					}
					if (!isHit) {
						x += 5;
					}
					if (isHit) {
						x -= 5;
						if (x <= 0) {
							isHit = false;
						}
					}
					break;
				case 2:
					if (y <= 25) {
						isHit = true;
					}
					if (y >= 310) {
						isHit = false;
					}
					if (!isHit) {
						y -= 5;
					}
					if (isHit) {
						y += 5;
					}
					break;
				case 3:
					if (x > W) {
						isHit = true;
					}
					if (!isHit) {
						x += 5;
					}
					if (isHit) {
						x -= 5;
						if (x <= 0) {
							isHit = false;
						}
					}
					break;
			}

		}
	}

	/**
	 * Frees slots at -7, flags enemies during boss mode, and paints the rest.
	 */
	public void paintEnemy(Graphics g) {
		for (int i = 0; i < enemy.length; i++) {
			if (enemy[i] != null) {
				if (enemy[i].state == -7) {
					enemy[i] = null;
				} else {
					if (isBoss) {
						enemy[i].isBoss = true;
					}
					enemy[i].paint(g);
				}
			}
		}
	}

	public void paintBoss(Graphics g) {
		if (boss != null) {
			if (boss.state == -7) {
				boss = null;
			} else {
				boss.paint(g);
			}
		}
	}

	public void paintTree(Graphics g) {
		for (int i = 0; i < tree.length; i++) {
			if (tree[i] != null) {
				tree[i].paint(g);
			}
		}
	}

	/**
	 * Draws blast frame -state - 1, so state -1 shows the first of the eight frames; state must
	 * stay between -1 and -8.
	 */
	public void paintBlast(Graphics g, int x, int y, int state) {
		g.drawImage(img_blast[-state - 1], x, y - 15, Graphics.VCENTER
				| Graphics.HCENTER);
	}

	public void paintTower(Graphics g) {
		for (int i = 0; i < tower.length; i++) {
			if (tower[i] != null) {
				tower[i].paint(g);
			}
		}
	}

	/**
	 * Relics are dropped once they scroll past the left edge (realX < 0).
	 */
	public void paintRelic(Graphics g) {
		for (int i = 0; i < relics.length; i++) {
			if (relics[i] != null) {
				relics[i].paint(g);
				if (relics[i].realX < 0) {
					relics[i] = null;
				}
			}
		}
	}

	/**
	 * A background tree top plus the foreground tree strip; both scroll left while canMove, the
	 * tree at 2 pixels per frame and the strip at 4.
	 */
	class Tree {
		int sort;
		int x;
		int startPosition;
		int fgX;
		boolean canMove = true;

		public Tree(int i) {
			x = 0;
			startPosition = 35 * i;
			fgX = 0;
			// Trees 0 to 4 use tree-top images 0 to 4; later trees use i % 4, that is images 0 to
			// 3.
			if (i > 4) {
				sort = i % 4;
			} else {
				sort = i;
			}
		}

		public void paint(Graphics g) {
			// Tree i is drawn at 240 + 2x + 35i, right of the screen when x is 0.
			g.drawImage(img_top[sort], 240 + 2 * x + startPosition, H - 33, Graphics.BOTTOM
					| Graphics.LEFT);
			if (4 * fgX % 240 < W) {
				g.drawImage(img_fgTree, 4 * fgX % 240, H, Graphics.BOTTOM
						| Graphics.LEFT);
			}
			if ((240 + 4 * fgX % 240) < W) {
				g.drawImage(img_fgTree, 240 + 4 * fgX % 240, H, Graphics.BOTTOM
						| Graphics.LEFT);
			}
			move();
		}

		public void move() {
			if (canMove) {
				x--;
				fgX--;
				if (240 + 4 * fgX < -240) {
					fgX = 0;
				}
				// Wraps once the tree is as far left of 0 as its start lies beyond 240; tree 0
				// restarts when x drops below -240, and the strip when fgX drops below -120.
				if (240 + 2 * x + startPosition < -(startPosition + 240)) {
					x = 0;
				}
			}
		}
	}

	/**
	 * Scrolling tower in position j; its shape (towerType 0, 1 or 2) has four, three or two
	 * segments, its top carries an animated gunner, and it has 16 life.
	 */
	class Tower {
		int towerX;
		int towerType;
		int startX;
		int tower_bottom_Y;
		int towerLife;
		boolean canMove = true;
		int missleNumber = 0;
		int x;

		int towerManTime = 0;

		public Tower(int j) {
			towerType = j;
			towerLife = 16;
			// Slots start 176, 366 and 556 pixels beyond the base position and all move 2 pixels
			// per frame.
			startX = 176 + 190 * j;
			towerX = 0;
			tower_bottom_Y = H - 25;
		}

		public void paint(Graphics g) {
			towerManTime++;
			switch (towerType) {
				case 0:
					g.drawImage(img_tower4, 176 + 2 * towerX + startX, tower_bottom_Y, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower3, 176 + 2 * towerX + startX, tower_bottom_Y - 28, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower2, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 28, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower1, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 28 - 25, Graphics.BOTTOM
							| Graphics.HCENTER);

					if (towerManTime < 20) {
						g.drawImage(img_towerMan2, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 28 - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else if (towerManTime >= 20 && towerManTime < 40) {
						g.drawImage(img_towerMan1, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 28 - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else {
						towerManTime = 0;
					}
					break;
				case 1:
					g.drawImage(img_tower4, 176 + 2 * towerX + startX, tower_bottom_Y, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower2, 176 + 2 * towerX + startX, tower_bottom_Y - 28, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower1, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 25, Graphics.BOTTOM
							| Graphics.HCENTER);
					if (towerManTime < 20) {
						g.drawImage(img_towerMan2, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else if (towerManTime >= 20 && towerManTime < 40) {
						g.drawImage(img_towerMan1, 176 + 2 * towerX + startX, tower_bottom_Y - 28 - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else {
						towerManTime = 0;
					}
					break;
				case 2:
					g.drawImage(img_tower2, 176 + 2 * towerX + startX, tower_bottom_Y, Graphics.BOTTOM
							| Graphics.HCENTER);
					g.drawImage(img_tower1, 176 + 2 * towerX + startX, tower_bottom_Y - 25, Graphics.BOTTOM
							| Graphics.HCENTER);

					if (towerManTime < 20) {
						g.drawImage(img_towerMan1, 176 + 2 * towerX + startX, tower_bottom_Y - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else if (towerManTime >= 20 && towerManTime < 40) {
						g.drawImage(img_towerMan2, 176 + 2 * towerX + startX, tower_bottom_Y - 25, Graphics.BOTTOM
								| Graphics.HCENTER);
					} else {
						towerManTime = 0;
					}
					break;
			}
			if (canMove) {
				move();
			}
			shoot();
		}

		public void move() {
			towerX--;
			// Once the tower has gone as far left as it started right, it restarts at its start
			// and takes a random new shape; for slot 0 that happens when towerX drops below -352.
			if (176 + 2 * towerX + startX < -(176 + startX)) {
				towerX = 0;
				towerType = Math.abs(random.nextInt()) % 3;
			}
		}

		/**
		 * Hit box of half-widths 25 by 40, its height set by the towerType argument: case 0
		 * highest, case 2 lowest.
		 */
		public boolean isCollided(Graphics g, int x2, int y2, int w2, int h2,
								  int towerType) {
			boolean b = false;
			switch (towerType) {
				case 0:
					b = checkcollided(g, 176 + 2 * towerX + startX, tower_bottom_Y - 28
							- 28 - 12, 25, 40, x2, y2, w2, h2);
					break;
				case 1:
					b = checkcollided(g, 176 + 2 * towerX + startX, tower_bottom_Y - 28
							- 12, 25, 40, x2, y2, w2, h2);
					break;
				case 2:
					b = checkcollided(g, 176 + 2 * towerX + startX,
							tower_bottom_Y - 12, 25, 40, x2, y2, w2, h2);
					break;
			}
			return b;
		}

		/**
		 * Once the tower is left of x 176 it fills free bullet slots until missleNumber reaches 3;
		 * the loop does not stop after one shot, so all three leave in the same frame. Nothing in
		 * this class resets missleNumber, so each Tower object fires one such salvo.
		 */
		public void shoot() {
			for (int i = 0; i < bullet.length; i++) {

				if (bullet[i] == null && 176 + 2 * towerX + startX < 176
						&& missleNumber < 3) {
					switch (towerType) {
						case 0:
							bullet[i] = new Bullet(176 + 2 * towerX + startX - 5,
									tower_bottom_Y - 28 - 28 - 32, 1, 0,
									"towerMan1");
							break;
						case 1:
							bullet[i] = new Bullet(176 + 2 * towerX + startX - 5,
									tower_bottom_Y - 28 - 32, 1, 0, "towerMan1");
							break;
						case 2:
							bullet[i] = new Bullet(176 + 2 * towerX + startX - 5,
									tower_bottom_Y - 32, 5, 5, "towerMan2");
							break;
					}
					missleNumber++;
				}
			}

		}
	}

	/**
	 * Burning remains of a destroyed tower, placed with that tower's scroll offset x and slot j.
	 */
	class Relic {
		int x, y, j, realX, smokeY;
		boolean canMove = true;

		int i = 0;

		public Relic(int x, int y, int j) {
			this.x = x;
			this.y = y;
			this.j = j;
			smokeY = 0;
		}

		public void paint(Graphics g) {
			// Same position formula as the tower in slot j, so the relic appears where the tower
			// stood and moves 2 pixels per frame.
			realX = 176 + 2 * x + 176 + 190 * j;
			g.drawImage(img_relic, realX, y - 10, Graphics.VCENTER | Graphics.HCENTER);

			// Smoke: every fifth frame the puffs rise 10 pixels and advance one image, and that
			// frame none are drawn; after image 4 the cycle restarts at the base.
			if (gm % 5 == 0) {
				smokeY -= 10;
				i++;
			} else {
				if (i < 5) {
					g.drawImage(img_smoke[i], realX - 10, y - 10 + smokeY, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_smoke[i], realX     , y - 20 + smokeY, Graphics.VCENTER | Graphics.HCENTER);
					g.drawImage(img_smoke[i], realX + 20, y - 30 + smokeY, Graphics.VCENTER | Graphics.HCENTER);
				} else {
					i = 0;
					smokeY = 0;
				}
			}
			if (canMove && !isBoss) {
				move();
			}
		}

		public void move() {
			x--;
		}

	}
}
