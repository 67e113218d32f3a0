/*
 * Checks play on level 1: starting, the hook's swing, firing, hauling and missing, walking items,
 * pausing, leaving for the menu and interruptions. Item rows hold the type first, 1 at index 1
 * once hauled, the x position at index 2 and a walking direction at index 4.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.media.Player;

import org.junit.Test;

public class PlayTest extends GameTestCase {

	@Test
	public void newGameShowsIntroThenSwingsTheHook() throws Exception {
		set("goldCount", 500);
		purchased()[1] = 1;
		press(FIRE);
		// FIRE on the menu resets level, gold and items before the intro (state 3) and play (state
		// 1).
		assertEquals(3, GoldMineCanvas.gameState);
		assertEquals(0, GoldMineCanvas.level);
		assertEquals(0, getInt("goldCount"));
		assertArrayEquals(new int[3], purchased());
		waitFor(() -> GoldMineCanvas.gameState == 1);
		int angle = canvas.angle;
		waitFor(() -> canvas.angle != angle);
	}

	@Test
	public void firedHookMovesDownAlongItsAngle() throws Exception {
		newGame();
		fireAt(0, new int[0][]);
		Thread.sleep(200);
		hold();
		int length = getInt("hookLength");
		assertTrue(length > 10);
		// The tip is the pivot (78, 35) plus the length along the angle, with y subtracted because
		// screen y grows downward. sin 202° ≈ −0.37, so the tip lies below the pivot.
		double radians = Math.toRadians(202); // angle 0 of the swing
		assertEquals(78 + length * Math.cos(radians), getInt("hookTipX"), 1);
		assertEquals(35 - length * Math.sin(radians), getInt("hookTipY"), 1);
		assertTrue(getInt("hookTipY") > 35);
	}

	@Test
	public void hitItemIsHauledAtItsPullDelayAndPaidOnReturn() throws Exception {
		newGame();
		// Type 3 waits 6 ticks per pull step and pays 20. bonusScore shows that 20 only until the
		// hook is home.
		assertEquals(6, pullDelay(3));
		assertEquals(20, getInt("goldCount"));
		assertEquals(20, getInt("bonusScore"));
		waitFor(() -> getInt("hookState") == 0);
		assertEquals(0, getInt("bonusScore"));
		assertEquals(1, items()[0][1]);
		assertEquals(20, getInt("goldCount"));
	}

	@Test
	public void missReturnsEmpty() throws Exception {
		newGame();
		fireAt(0, new int[][] { { 0, 0, 150, 60, 0 } });
		waitFor(() -> getInt("hookState") == 2);
		waitFor(() -> getInt("hookState") == 0);
		// The hook comes back to its resting length of 10 without the item at x 150.
		assertEquals(10, getInt("hookLength"));
		assertEquals(0, getInt("goldCount"));
		assertEquals(0, items()[0][1]);
	}

	@Test
	public void questionMarkPaysOneOfTheFirstSixValues() throws Exception {
		newGame();
		haul(6);
		assertTrue(Arrays.asList(500, 200, 50, 20, 10, 600).contains(getInt("goldCount")));
	}

	@Test
	public void walkersTurnAtTheEdges() throws Exception {
		newGame();
		hold();
		set("activeItems", new int[][] { { 7, 0, 150, 200, 0 }, { 10, 0, 1, 200, 1 } });
		press(LEFT_SOFT);
		waitFor(() -> items()[0][4] == 1 && items()[1][4] == 0);
		// At x 150 and x 1 each walker flips direction and swaps type, 7 to 8 and 10 to 9, then
		// moves back inward.
		assertEquals(8, items()[0][0]);
		assertEquals(9, items()[1][0]);
		waitFor(() -> items()[0][2] < 150 && items()[1][2] > 1);
	}

	@Test
	public void pauseStopsPlayAndTheClock() throws Exception {
		newGame();
		hold();
		assertFalse((Boolean) get("active"));
		int angle = canvas.angle;
		// Five seconds pass while paused.
		GoldMineCanvas.startTime -= 5000;
		GoldMineCanvas.pauseStart -= 5000;
		Thread.sleep(100);
		assertEquals(angle, canvas.angle);
		press(LEFT_SOFT);
		waitFor(() -> canvas.angle != angle);
		// Resuming counts the 5 s as paused, so elapsed play time stays 0.
		assertEquals(5, GoldMineCanvas.pausedSeconds);
		assertEquals(0, GoldMineCanvas.elapsedSeconds);
	}

	@Test
	public void rightSoftKeyReturnsToMenuWithMusic() throws Exception {
		newGame();
		// Music plays only in the menu: there is none in play, and going back starts it again.
		assertNull(canvas.player);
		press(RIGHT_SOFT);
		assertEquals(0, GoldMineCanvas.gameState);
		assertFalse((Boolean) get("active"));
		assertEquals(Player.STARTED, canvas.player.getState());
	}

	@Test
	public void newGameAfterBackingOutOfAPausePlays() throws Exception {
		newGame();
		hold();
		press(RIGHT_SOFT);
		newGame();
		assertTrue((Boolean) get("active"));
	}

	@Test
	public void interruptionsPauseAndResume() throws Exception {
		waitFor(() -> canvas.player != null);
		canvas.hideNotify();
		assertNull(canvas.player);
		canvas.showNotify();
		assertEquals(Player.STARTED, canvas.player.getState());
		newGame();
		// pauseApp stops play; showNotify resumes it and hideNotify stops it again.
		GoldMine.instance.pauseApp();
		assertFalse((Boolean) get("active"));
		canvas.showNotify();
		assertTrue((Boolean) get("active"));
		canvas.hideNotify();
		assertFalse((Boolean) get("active"));
	}
}
