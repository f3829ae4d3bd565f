import java.util.TimerTask;

/**
 * Ends the boss phase, some time after the boss is destroyed.
 */
class CobraStrikeForceN240320Closure extends TimerTask {
	final CobraStrikeForce_N240_320 game;

	CobraStrikeForceN240320Closure(final CobraStrikeForce_N240_320 game) {
		this.game = game;
	}

	/**
	 * Runs on the scheduling Timer's own thread once its delay is over.
	 */
	public void run() {
		game.GC.endBoss();
	}
}
