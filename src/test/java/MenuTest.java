/*
 * Checks the start menu: the descriptor values read at start, the four-row cursor, the music
 * toggle, the help form and exit. As pressed here, the rows are 0 new game, 1 music, 2 help and 3
 * exit.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuTest extends GameTestCase {

	@Test
	public void startReadsDescriptorAndShowsMenuWithMusic() throws Exception {
		// These values come from the JAD that GameTestCase passes to Headless.
		assertEquals("0001", GoldMine.defaultOne);
		assertEquals("0002", GoldMine.defaultTwo);
		assertEquals(0, GoldMineCanvas.gameState);
		waitFor(() -> canvas.player != null && canvas.player.getState() == Player.STARTED);
	}

	@Test
	public void menuBallStaysWithinFourRows() throws Exception {
		press(DOWN, DOWN, DOWN, DOWN, DOWN);
		// The cursor stops at rows 0 and 3 rather than wrapping.
		assertEquals(3, getInt("menuIndex"));
		press(UP);
		assertEquals(2, getInt("menuIndex"));
		press(UP, UP, UP, UP);
		assertEquals(0, getInt("menuIndex"));
	}

	@Test
	public void musicRowStopsAndStartsMusic() throws Exception {
		waitFor(() -> canvas.player != null);
		Player playing = canvas.player;
		press(DOWN, FIRE);
		assertFalse(GameResources.musicOn);
		// Turning music off closes the player and drops it. Turning it on creates a new player,
		// already started.
		assertEquals(Player.CLOSED, playing.getState());
		assertNull(canvas.player);
		press(FIRE);
		assertTrue(GameResources.musicOn);
		assertEquals(Player.STARTED, canvas.player.getState());
	}

	@Test
	public void helpFormReturnsToCanvas() throws Exception {
		press(DOWN, DOWN, FIRE);
		Form help = (Form) GoldMine.instance.current;
		assertEquals("帮助", help.getTitle());
		// The command list and listener are not public on MicroEmulator's Displayable, so
		// reflection reaches them to press the form's back command.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		Command back = (Command) ((Vector) commands.invoke(help)).elementAt(0);
		assertEquals("返回", back.getLabel());
		((CommandListener) listener.invoke(help)).commandAction(back, help);
		assertSame(canvas, GoldMine.instance.current);
	}

	@Test
	public void exitRowEndsTheMidlet() throws Exception {
		GoldMine midlet = GoldMine.instance;
		assertSame(midlet, MIDletBridge.getCurrentMIDlet());
		press(DOWN, DOWN, DOWN);
		// As the phone does, on its event thread: the key's repaint waits on it after the end.
		MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().keyPressed(FIRE);
		// Ending shows as GoldMine.instance becoming null and MicroEmulator no longer reporting
		// this MIDlet as current.
		waitFor(() -> GoldMine.instance == null);
		assertFalse(MIDletBridge.getCurrentMIDlet() == midlet);
	}
}
