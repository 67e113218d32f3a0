/*
 * Checks the SMS billing paths for continuing a lost level and for buying shop items, each both
 * unpaid and paid. Paid tests register the paid connector for the sms scheme through
 * MicroEmulator's ImplFactory, so the game's message reaches proxies that record its address and
 * text. unregister removes the connector after every test. Unpaid tests register nothing and
 * expect the screen shown when the send does not go through.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Proxy;

import javax.microedition.io.Connection;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;

public class BillingTest extends GameTestCase {

	/** What the paid send was given: the address, then the text. */
	final String[] sent = new String[2];

	/** This test's own SMS connection, which sends successfully: billing paid. */
	final ConnectorAdapter paid = new ConnectorAdapter() {
		// Keeps the address the game opens. newMessage on the returned connection yields a message
		// proxy, and every other connection call returns null. Each call on the message stores its
		// first argument as the text.
		public Connection open(String name, int mode, boolean timeouts) {
			sent[0] = name;
			return (Connection) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { MessageConnection.class }, (connection, method, args) -> {
						if (!method.getName().equals("newMessage")) {
							return null;
						}
						return Proxy.newProxyInstance(getClass().getClassLoader(),
								new Class[] { TextMessage.class }, (message, call, text) -> {
									sent[1] = (String) text[0];
									return null;
								});
					});
		}
	};

	@After
	public void unregister() {
		ImplFactory.unregistedGCF("sms", paid);
	}

	/**
	 * Loses level 1 with items in use. Play is held so these writes don't race a tick, the potion
	 * and multiplier are marked in use (2), then the clock runs out with 100 of the 850 gold goal.
	 */
	void gameOverShortOfGold() throws Exception {
		newGame();
		hold();
		purchased()[0] = 2;
		purchased()[2] = 2;
		press(LEFT_SOFT);
		runOutClock(100);
	}

	@Test
	public void unpaidContinueFailsAndGoesBackToMenu() throws Exception {
		gameOverShortOfGold();
		press('1');
		// State 4 with subState 1 is the screen for a send that did not go through.
		waitFor(() -> canvas.subState == 1);
		assertEquals(4, GoldMineCanvas.gameState);
		press(RIGHT_SOFT);
		assertEquals(0, GoldMineCanvas.gameState);
	}

	@Test
	public void paidContinueReplaysTheLevelWithItemsRestored() throws Exception {
		ImplFactory.registerGCF("sms", paid);
		gameOverShortOfGold();
		press('1');
		waitFor(() -> GoldMineCanvas.gameState == 3);
		waitFor(() -> GoldMineCanvas.gameState == 1);
		assertEquals("sms://5550199", sent[0]);
		// The two billing texts differ only in their last field: 1 for continuing, 2 for items.
		assertEquals("TJ-000-0001-3-0002-1", sent[1]);
		assertEquals(0, GoldMineCanvas.level);
		assertEquals(100, getInt("goldCount"));
		// Continuing turns both in-use items back to bought (1).
		assertArrayEquals(new int[] { 1, 0, 1 }, purchased());
		assertFalse((Boolean) get("gameOver"));
	}

	@Test
	public void unpaidItemsFailAndLeftSoftKeyGoesOn() throws Exception {
		toShop(500);
		press('1');
		waitFor(() -> canvas.subState == 1);
		assertEquals(4, GoldMineCanvas.gameState);
		press(LEFT_SOFT);
		waitFor(() -> GoldMineCanvas.gameState == 1);
		assertEquals(1, GoldMineCanvas.level);
		assertArrayEquals(new int[3], purchased());
	}

	@Test
	public void paidItemsGrantsAffordableItemsFree() throws Exception {
		ImplFactory.registerGCF("sms", paid);
		toShop(100);
		press('1');
		waitFor(() -> GoldMineCanvas.gameState == 1);
		assertEquals("sms://5550199", sent[0]);
		assertEquals("TJ-000-0001-3-0002-2", sent[1]);
		assertEquals(1, GoldMineCanvas.level);
		assertEquals(100, getInt("goldCount"));
		// With 100 gold only item 1 is affordable (LevelEndTest shows items 0 and 2 at 119 and
		// 149), so only it is granted and the gold is kept.
		assertArrayEquals(new int[] { 0, 1, 0 }, purchased());
	}
}
