/*
 * Checks the three items in play and the question mark that switches them on. purchased holds one
 * entry per item, 1 once bought and 2 in use.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ItemsTest extends GameTestCase {

	@Test
	public void potionInUseHaulsAtPullDelayOne() throws Exception {
		newGame();
		purchased()[0] = 2;
		// The pull delay drops from 6 without the potion (PlayTest) to 1, and the potion is spent.
		assertEquals(1, pullDelay(3));
		assertEquals(0, purchased()[0]);
	}

	@Test
	public void dynamiteBlowsTheHeldItemUpForNoGold() throws Exception {
		newGame();
		purchased()[1] = 1;
		fireAt(11, new int[][] { { 0, 0, 64, 60, 0 } });
		waitFor(() -> getInt("hookState") == 2);
		press(UP);
		int frame = -1;
		while (getInt("hookState") != 0) {
			frame = Math.max(frame, getInt("explosionFrame"));
			Thread.sleep(2);
		}
		waitFor(() -> getInt("explosionFrame") == -1);
		// UP during a pull blows the item up: the explosion reaches frame 2, nothing is paid and
		// the dynamite is used.
		assertEquals(2, frame);
		assertEquals(0, getInt("goldCount"));
		assertEquals(1, items()[0][1]);
		assertEquals(0, purchased()[1]);
	}

	@Test
	public void multiplierInUsePaysTenTimesForTypesThreeAndFour() throws Exception {
		newGame();
		purchased()[2] = 2;
		haul(2);
		assertEquals(50, getInt("goldCount"));
		assertEquals(2, purchased()[2]);
		haul(4);
		// Type 2 pays its plain 50 and leaves the multiplier. Type 4 pays 100, ten times its 10,
		// and uses the multiplier up.
		assertEquals(150, getInt("goldCount"));
		assertEquals(0, purchased()[2]);
	}

	@Test
	public void questionMarkPutsBoughtItemsInUse() throws Exception {
		newGame();
		purchased()[0] = 1;
		haul(6);
		assertEquals(2, purchased()[0]);
		purchased()[0] = 0;
		purchased()[2] = 1;
		haul(6);
		assertEquals(2, purchased()[2]);
	}
}
