/*
 * Checks how a level ends when its clock runs out: the shop when the goal is met, game over when
 * short, completion on the last level, and the shop's rules. Each test reaches the end through
 * runOutClock, which sets the gold first and then moves the clock back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelEndTest extends GameTestCase {

	@Test
	public void goalMetBeforeTheLastLevelOpensTheShopWithItemsCleared() throws Exception {
		newGame();
		purchased()[0] = 2;
		runOutClock(850);
		assertEquals(2, GoldMineCanvas.gameState);
		// State 2 is the shop; entering it clears every item and stops play.
		assertArrayEquals(new int[3], purchased());
		assertFalse((Boolean) get("active"));
	}

	@Test
	public void levelEndingDuringAPayoutStillPaysTheNextLevelsFirstHaul() throws Exception {
		newGame();
		pullDelay(4);
		runOutClock(850);
		press(LEFT_SOFT);
		waitFor(() -> GoldMineCanvas.gameState == 1);
		fireAt(11, new int[][] { { 4, 0, 64, 60, 0 } });
		waitFor(() -> getInt("hookState") == 2);
		waitFor(() -> getInt("hookState") == 0);
		// The 850 set at the level's end plus 10 for the new level's type-4 haul gives 860.
		assertEquals(860, getInt("goldCount"));
	}

	@Test
	public void goldShortEndsTheGame() throws Exception {
		newGame();
		// 849 is one short of level 1's 850 goal, so state stays 1 with game over set, and FIRE no
		// longer drops the hook.
		runOutClock(849);
		assertEquals(1, GoldMineCanvas.gameState);
		assertTrue((Boolean) get("gameOver"));
		assertTrue((Boolean) get("notEnoughGold"));
		press(FIRE);
		assertEquals(0, getInt("hookState"));
	}

	@Test
	public void goalMetOnTheLastLevelCompletesTheGame() throws Exception {
		newGame();
		hold();
		GoldMineCanvas.level = 4;
		press(LEFT_SOFT);
		runOutClock(5900);
		assertEquals(1, GoldMineCanvas.gameState);
		assertTrue((Boolean) get("gameOver"));
		assertFalse((Boolean) get("notEnoughGold"));
	}

	@Test
	public void shopSellsEachItemOnceWhenAffordableThenGoesOn() throws Exception {
		toShop(300);
		press(LEFT);
		assertEquals(2, getInt("shopSelection"));
		press(RIGHT);
		assertEquals(0, getInt("shopSelection"));
		press(FIRE);
		// 300 − 119 leaves 181 for item 0, and a second FIRE buys nothing. LEFT then wraps to item
		// 2 for 149, leaving 32, which is too little for item 1.
		assertEquals(181, getInt("goldCount"));
		press(FIRE);
		assertEquals(181, getInt("goldCount"));
		press(LEFT, FIRE);
		assertEquals(32, getInt("goldCount"));
		press(LEFT, FIRE);
		assertEquals(32, getInt("goldCount"));
		assertArrayEquals(new int[] { 1, 0, 1 }, purchased());
		press(LEFT_SOFT);
		assertEquals(3, GoldMineCanvas.gameState);
		waitFor(() -> GoldMineCanvas.gameState == 1);
		assertEquals(1, GoldMineCanvas.level);
	}

	@Test
	public void shopRightSoftKeyReturnsToMenu() throws Exception {
		toShop(90);
		press(RIGHT, FIRE);
		// Item 1 takes all 90 gold.
		assertEquals(0, getInt("goldCount"));
		press(RIGHT_SOFT);
		assertEquals(0, GoldMineCanvas.gameState);
	}
}
