import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

/**
 * Starts the real GoldMine MIDlet in MicroEmulator, headless and in this JVM, as the phone's AMS
 * does, and drives its GoldMineCanvas through keyPressed. Private state is read by reflection.
 */
public abstract class GameTestCase {

	static final int FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6,
			RIGHT_SOFT = -7;

	GoldMineCanvas canvas;

	@Before
	public final void startGoldMine() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "--propertiesjad",
				"src/main/jad/GoldMine.jad", "GoldMine" });
		canvas = (GoldMineCanvas) GoldMine.instance.current;
		GameResources.musicOn = true;
		set("grabCount", 0);
		set("shopSelection", 0);
		waitFor(() -> canvas.isShown());
	}

	/** Ends this test's game thread, so it leaves the shared statics to the next test. */
	@After
	public final void stopGameThread() throws Exception {
		set("running", false);
		set("active", false); // a volatile write, so the game thread sees running too
		synchronized (canvas) {
			canvas.notifyAll();
		}
		canvas.thread.join(2000);
	}

	void press(int... keys) {
		for (int key : keys) {
			canvas.keyPressed(key);
		}
	}

	Object get(String name) throws Exception {
		Field field = GoldMineCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(canvas);
	}

	void set(String name, Object value) throws Exception {
		Field field = GoldMineCanvas.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(canvas, value);
	}

	int getInt(String name) throws Exception {
		return ((Integer) get(name)).intValue();
	}

	int[] purchased() throws Exception {
		return (int[]) get("purchased");
	}

	int[][] items() throws Exception {
		return (int[][]) get("activeItems");
	}

	interface Check {
		boolean holds() throws Exception;
	}

	static void waitFor(Check check) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!check.holds()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(2);
		}
	}

	/** Fire on the menu's first row, then waits out the level intro. */
	void newGame() throws Exception {
		press(FIRE);
		waitFor(() -> GoldMineCanvas.gameState == 1);
	}

	/** Pauses play with the left soft key and lets a running tick end before the test sets state. */
	void hold() throws Exception {
		press(LEFT_SOFT);
		Thread.sleep(150);
	}

	/** Holds play, lays the given items, points the hook at the given swing angle and fires. */
	void fireAt(int angle, int[][] level) throws Exception {
		hold();
		set("activeItems", level);
		canvas.angle = angle;
		press(FIRE, LEFT_SOFT);
	}

	/** Fires straight down at one item of the given type and waits until the hook is home. */
	void haul(int type) throws Exception {
		pullDelay(type);
		waitFor(() -> getInt("hookState") == 0);
	}

	/**
	 * Fires straight down at one item of the given type and waits until it is paid; the most ticks
	 * a pull step waited.
	 */
	int pullDelay(int type) throws Exception {
		int gold = getInt("goldCount");
		fireAt(11, new int[][] { { type, 0, 64, 60, 0 } });
		waitFor(() -> getInt("hookState") == 2);
		int delay = 0;
		while (getInt("goldCount") == gold) {
			if (getInt("hookLength") >= 10) {
				delay = Math.max(delay, getInt("grabCount"));
			}
			Thread.sleep(2);
		}
		return delay;
	}

	/** Plays level 1 out with its goal met and enters the shop with the gold asked for. */
	void toShop(int gold) throws Exception {
		newGame();
		runOutClock(850);
		set("goldCount", gold);
	}

	/** Runs the 60 s level clock out by moving its start back. */
	void runOutClock(int gold) throws Exception {
		set("goldCount", gold);
		GoldMineCanvas.startTime -= 61000;
		waitFor(() -> GoldMineCanvas.gameState != 1 || (Boolean) get("gameOver"));
	}
}
