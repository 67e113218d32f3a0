/*
 * Runs a hook-and-claw gold-mining game on a MIDP canvas: keyPressed changes gameState, hookState
 * and the shop or menu choice, a background thread in run advances the game every 50 ms while
 * active, and paint draws whichever screen gameState selects. Each level starts when
 * showLevelIntro sets state 3 and wakes the thread, which shows the intro for one second and then
 * calls loadLevel to copy that level's item table into activeItems. The thread then moves the
 * hook, scores grabbed items, counts down 60 seconds minus paused time, and on timeout goes to the
 * shop (state 2) or to game over. Paid continues and item purchases go through state 4, where the
 * thread sends a text message and handleSmsResult moves the game on. Game progress, owned items,
 * gold and timer values sit in static fields that these methods share.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The canvas is also the Runnable for its own animation thread, and it uses itself as the monitor
 * that resumeTimer notifies and run waits on.
 */
public final class GoldMineCanvas extends Canvas implements Runnable {

	// ****************常量***************
	private final int hookSpeed = 4; // 钩子飞行速度

	// 挖起金块速度
	private final int pullSpeed = 6;

	// 抓回物品后显示得分的帧数
	private final int scoreDisplayTicks = 6;

	// 炸弹帧尺寸
	private final int bombWidth = 48;

	/**
	 * Used with bombWidth to cut frame explosionFrame out of the horizontal "bao" strip, whose
	 * frames are bombWidth pixels apart.
	 */
	private final int bombHeight = 41;

	// 炸弹帧相对钩子末端的偏移
	private final int bombOffsetX = 24;

	/**
	 * paint subtracts bombOffsetX and bombOffsetY from the hook tip, so the explosion is drawn
	 * around the point where the item was held.
	 */
	private final int bombOffsetY = 20;

	// ****************变量****************
	private int screenWidth = 176;

	/**
	 * A fixed value rather than getHeight(): the hook counts as off-screen past this y, and some
	 * bottom-aligned text uses it.
	 */
	private int screenHeight = 208;

	/**
	 * Set by checkHookHit to a random row from 0 to 5 when a type 6 item is hooked, and run then
	 * reads the payout from itemInfo[bonusIndex][0]. For example bonusIndex 1 pays 200. Row 6's
	 * own score column only holds the value bonusIndex had when the table was built.
	 */
	private int bonusIndex = 0;

	// 每种物品：分值，宽，高，拉回延迟
	private int[][] itemInfo = { { 500, 28, 24, 5 },
			{ 200, 17, 14, 3 },
			{ 50, 14, 10, 0 },
			{ 20, 28, 23, 6 },
			{ 10, 21, 17, 4 },
			{ 600, 16, 16, 0 },
			{ bonusIndex, 25, 20, 1 }, // 6: 随机分值
			{ 2, 23, 16, 0 }, // 7-10: 会左右移动的物品
			{ 2, 23, 16, 0 },
			{ 602, 8, 23, 0 },
			{ 602, 8, 23, 0 },
	};

	// 宝藏，每个物品：类型，是否已抓走，x，y，移动方向
	private int[][] level4Items;
	/**
	 * Built in the constructor, like level4Items. Every level row is {type, taken flag, x, y,
	 * direction}, and type indexes itemInfo.
	 */
	private int[][] level3Items;
	/**
	 * Level tables are templates. loadLevel copies them into activeItems, so marking items taken
	 * never changes them and a replayed level starts full.
	 */
	private final int[][] level2Items = { { 6, 0, 8, 95, 0 },
			{ 2, 0, 32, 80, 0 },
			{ 2, 0, 42, 110, 0 },
			{ 2, 0, 70, 84, 0 },
			{ 1, 0, 11, 130, 0 },
			{ 4, 0, 78, 115, 0 },
			{ 2, 0, 130, 116, 0 },
			{ 4, 0, 125, 145, 0 },
			{ 3, 0, 158, 146, 0 },
			{ 1, 0, 150, 130, 0 },
			{ 3, 0, 19, 168, 0 },
			{ 1, 0, 80, 170, 0 },
			{ 3, 0, 115, 164, 0 },
			{ 5, 0, 147, 170, 0 },
			{ 4, 0, 130, 183, 0 },
			{ 3, 0, 158, 175, 0 },
			{ 0, 0, 50, 188, 0 },
			{ 0, 0, 56, 196, 0 },
			{ 6, 0, 82, 176, 0 },
			{ 2, 0, 115, 179, 0 },
			{ 1, 0, 154, 195, 0 },
	};
	/**
	 * Template for the first level, which is loaded when level is 0.
	 */
	private final int[][] level0Items = { { 6, 0, 8, 78, 0 },
			{ 4, 0, 27, 65, 0 },
			{ 4, 0, 120, 69, 0 },
			{ 2, 0, 37, 94, 0 },
			{ 1, 0, 100, 100, 0 },
			{ 2, 0, 120, 96, 0 },
			{ 2, 0, 138, 90, 0 },
			{ 6, 0, 124, 110, 0 },
			{ 0, 0, 23, 132, 0 },
			{ 2, 0, 57, 130, 0 },
			{ 3, 0, 105, 135, 0 },
			{ 0, 0, 100, 161, 0 },
			{ 3, 0, 95, 190, 0 },
			{ 2, 0, 156, 193, 0 },
			{ 2, 0, 25, 195, 0 },
	};
	/**
	 * Template for the second level, which is loaded when level is 1.
	 */
	private final int[][] level1Items = { { 1, 0, 6, 85, 0 },
			{ 2, 0, 28, 84, 0 },
			{ 2, 0, 98, 82, 0 },
			{ 2, 0, 150, 94, 0 },
			{ 4, 0, 121, 100, 0 },
			{ 6, 0, 29, 119, 0 },
			{ 2, 0, 100, 125, 0 },
			{ 3, 0, 4, 150, 0 },
			{ 4, 0, 39, 160, 0 },
			{ 4, 0, 65, 141, 0 },
			{ 2, 0, 60, 129, 0 },
			{ 3, 0, 94, 151, 0 },
			{ 1, 0, 123, 153, 0 },
			{ 2, 0, 156, 123, 0 },
			{ 0, 0, 7, 190, 0 },
			{ 0, 0, 56, 196, 0 },
			{ 6, 0, 82, 176, 0 },
			{ 2, 0, 115, 179, 0 },
			{ 1, 0, 154, 195, 0 },
	};

	// ****************变量****************
	// 当前游戏状态(0.菜单1.游戏2.商店3.新关4.短信5.推广)
	public static int gameState = 0;

	// 当前菜单
	private int menuIndex = 0;

	// 过关指定金额，大于此数才能进入下一关
	private int[] goalGold = { 850, 1650, 2350, 3410, 5900 };

	/**
	 * Working copy of the current level. Column 1 becomes 1 once an item is collected or blown up,
	 * columns 2 and 3 follow the hook while the item is pulled, and types 7 to 10 move sideways,
	 * switching between 7 and 8 or between 9 and 10 when they turn around.
	 */
	private static int[][] activeItems;

	// 当前抓取到的物品
	private int selectedIndex = -1;

	// 抓取动画计数
	private static int grabCount = 0;

	// 获得的金钱
	private int bonusScore = 0;

	// 控制金钱不重复加钱
	private static boolean itemConsumed = false;

	// 当前关别
	public static int level = 0;

	// 存放图片的hashtable
	public Hashtable images;

	// 快捷商店选择
	private static int shopSelection = 0;

	// 存放购买状态
	private static int[] purchased = new int[3];

	// 钩子状态(0.来回摆1.发射2.抓取)
	private int hookState = 0;

	// 摇摆标志
	private boolean swingBackward = false;

	// 人物动画帧
	private static int manFrame = 0;

	// 钩子或金子的动画计数
	private static int tickCounter = 0;

	// 动画线程
	Thread thread;

	// 标记是否在执行动画
	private volatile boolean active;

	// 标记是否弹出菜单
	private boolean showMenu;

	// 钩子角度
	public int angle;

	// 金子总数
	private static int goldCount = 0;

	// 钩子起始位置
	private final int hookOriginX;

	// 钩子长度
	private int hookLength;

	// 钩子末端坐标
	private int hookTipX;

	/**
	 * Recomputed on each tick from angle and hookLength. Hit tests, the off-screen test, the hook
	 * line and the explosion position all read it.
	 */
	private int hookTipY;

	// 发送指定
	private int pendingAction;

	/**
	 * Set when time runs out without moving to the shop. While it is true, fire, the bomb key and
	 * the menu key do nothing, and key 1 can buy a continue.
	 */
	private static boolean gameOver = false;

	// 总计时间
	public static int elapsedSeconds = 0;

	/**
	 * Reset by loadLevel. run derives elapsedSeconds as (currentTime - startTime) / 1000 -
	 * pausedSeconds.
	 */
	public static long startTime = 0;

	/**
	 * Sampled by run on every game tick so the elapsed time can be computed.
	 */
	public static long currentTime = 0;

	// 暂停时间
	public static int pausedSeconds = 0;

	// long型的暂停开始时间和暂停结束时间
	public static long pauseStart = 0;

	/**
	 * Written by resumeTimer. The gap from pauseStart to this time becomes paused seconds.
	 */
	public static long resumeTime = 0;

	private Image promoImage;

	/**
	 * Key and path pairs for loadImages. paint fetches the images by the keys "bg", "title", "dot"
	 * and "frame".
	 */
	public String[][] menuImages = { { "bg", "/res/bg.png" },
			{ "dot", "/res/dot.png" }, { "title", "/res/title.png" },
			{ "frame", "/res/frame.png" } };

	/**
	 * Loaded by loadLevel for play. "gold", "bao" and "number" are horizontal strips that paint
	 * cuts with drawRegion.
	 */
	public String[][] gameImages = { { "bg", "/res/bg1.png" },
			{ "man", "/res/man.png" }, { "gold", "/res/gold.png" },
			{ "win", "/res/win.png" }, { "frame", "/res/frame.png" },
			{ "number", "/res/number.png" }, { "bao", "/res/bao.png" },
			{ "dot_1", "/res/dot_1.png" } };

	/**
	 * Loaded for the shop screen when a level is cleared. This set has no "number" image, so the
	 * shop draws gold as text.
	 */
	public String[][] levelImages = { { "bg", "/res/bg.png" },
			{ "win", "/res/win.png" }, { "blak", "/res/blak.png" },
			{ "frame", "/res/frame.png" }, { "word", "/res/word.png" } };

	/**
	 * -1 means no explosion is drawn. Values 0 to 2 pick a frame of the bomb strip.
	 */
	private int explosionFrame;

	/**
	 * While true, each pull-back tick advances explosionFrame until it passes 2 and resets to -1.
	 */
	private boolean explosionActive;

	// 用来播放的MID
	Player player;

	/**
	 * Fetched each time a new player is created, and used only to set its level.
	 */
	VolumeControl volumeControl;

	/**
	 * Condition of the loop in run, set true before the thread starts.
	 */
	private boolean running;

	// 产生随机数
	private static Random random = new Random();

	// 如果金钱不够时置为真
	private boolean notEnoughGold;

	/**
	 * 短信发送状态：0为发送中，1为发送失败，2为发送成功
	 */
	public int subState;

	/**
	 * Sets up the main menu and the tables of the last two levels, then starts the animation
	 * thread. active is false at that point, so no game ticks run until resumeTimer sets it.
	 */
	public GoldMineCanvas() {
		setFullScreenMode(true);
		this.images = new Hashtable();
		GoldMineCanvas.level = 0;
		GoldMineCanvas.gameState = 0;
		menuIndex = 0;
		// The table is new and empty here, so loadImages fills it. It skips loading whenever the
		// table already holds images.
		loadImages(menuImages);

		// The hook pivot x: 176 / 2 - 10 = 78. drawHook and the tip formula in run both use this
		// value.
		hookOriginX = screenWidth / 2 - 10;
		hookLength = 10;
		explosionFrame = -1;
		explosionActive = false;
		showMenu = false;
		notEnoughGold = false;
		subState = 0;

		// Initialize levels'data
		// Map level 5
		level4Items = new int[][] {
				{ 1, 0, 6, 85, 0 },
				{ 2, 0, 78, 154, 0 },
				{ 4, 0, 120, 69, 0 },
				{ 2, 0, 37, 94, 0 },
				{ 4, 0, 8, 95, 0 },
				{ 2, 0, 32, 80, 0 },
				{ 2, 0, 100, 108, 0 },
				{ 3, 0, 130, 101, 0 },
				{ 5, 0, 143, 129, 0 },
				{ 3, 0, 54, 151, 0 },
				{ 1, 0, 120, 98, 0 },
				{ 2, 0, 26, 123, 0 },
				{ 5, 0, 75, 177, 0 },
				{ 4, 0, 97, 140, 0 },
				{ 6, 0, 118, 137, 0 },
				{ 0, 0, 29, 180, 0 },
				{ 9, 0, 12, 80, 0 },
				{ 10, 0, 160, 110, 1 },
				{ 9, 0, 50, 145, 0 },
		};

		// Map level 4
		level3Items = new int[][] {
				{ 2, 0, 20, 76, 0 },
				{ 3, 0, 25, 90, 0 },
				{ 2, 0, 105, 95, 0 },
				{ 2, 0, 100, 108, 0 },
				{ 3, 0, 130, 101, 0 },
				{ 6, 0, 30, 120, 0 },
				{ 1, 0, 85, 115, 0 },
				{ 2, 0, 107, 125, 0 },
				{ 6, 0, 143, 119, 0 },
				{ 4, 0, 97, 140, 0 },
				{ 6, 0, 118, 137, 0 },
				{ 0, 0, 29, 180, 0 },
				{ 3, 0, 60, 165, 0 },
				{ 6, 0, 88, 178, 0 },
				{ 0, 0, 140, 176, 0 },
				{ 7, 0, 12, 80, 0 },
				{ 8, 0, 160, 110, 1 },
				{ 7, 0, 50, 145, 0 },
		};

		// The thread is started last so that every field it reads is already set.
		thread = new Thread(this);
		active = false;
		running = true;
		thread.start();
	}

	/**
	 * Prepares a level: it copies the template for level into activeItems, swaps in the play
	 * images, and resets the hook, score display, explosion and timer fields. It then sets state
	 * 1.
	 */
	private void loadLevel() {
		// The old array is released before the new one is allocated, so both are not held at once.
		activeItems = null;
		System.gc();

		// 超过最后一关时回到第一关
		if (level > 4) {
			// After the fifth level, play starts again from the first.
			level = 0;
		}
		// Each row is copied element by element into a fresh 5-column array, so changes during
		// play never reach the template.
		switch (level) {
		case 0:
			activeItems = new int[level0Items.length][5];
			for (int i = 0; i < level0Items.length; i++) {
				for (int j = 0; j < 5; j++) {
					activeItems[i][j] = level0Items[i][j];
				}
			}
			break;
		case 1:
			activeItems = new int[level1Items.length][5];
			for (int i = 0; i < level1Items.length; i++) {
				for (int j = 0; j < 5; j++) {
					activeItems[i][j] = level1Items[i][j];
				}
			}
			break;
		case 2:
			activeItems = new int[level2Items.length][5];
			for (int i = 0; i < level2Items.length; i++) {
				for (int j = 0; j < 5; j++) {
					activeItems[i][j] = level2Items[i][j];
				}
			}
			break;
		case 3:
			activeItems = new int[level3Items.length][5];
			for (int i = 0; i < level3Items.length; i++) {
				for (int j = 0; j < 5; j++) {
					activeItems[i][j] = level3Items[i][j];
				}
			}
			break;
		case 4:
			activeItems = new int[level4Items.length][5];
			for (int i = 0; i < level4Items.length; i++) {
				for (int j = 0; j < 5; j++) {
					activeItems[i][j] = level4Items[i][j];
				}
			}
			break;
		default:
			break;
		}

		// 回收图片
		images.clear();
		// Runs after the clear, because loadImages does nothing when the table is not empty.
		loadImages(gameImages);

		// 设置钩子初始位置
		hookState = 0;
		swingBackward = false;
		hookLength = 10;
		// Placeholder tip position. run recomputes the tip from angle and hookLength on its next
		// tick.
		hookTipX = 61;
		hookTipY = 38;
		bonusScore = 0;
		// A level that ended during a payout leaves no award pending.
		itemConsumed = false;

		// 初始化金子
		this.selectedIndex = -1;
		// The caller in run also sets state 1 after this.
		GoldMineCanvas.gameState = 1;
		explosionFrame = -1;
		explosionActive = false;
		notEnoughGold = false;

		// 初始化计时器需要的变量
		elapsedSeconds = 0;
		currentTime = 0;
		pausedSeconds = 0;
		resumeTime = 0;
		pauseStart = 0;
		// startTime and pauseStart both take the current time. A resumeTimer call right after
		// loading therefore adds about zero paused seconds.
		startTime = System.currentTimeMillis();
		pauseStart = System.currentTimeMillis();
	}

	/**
	 * Called when the canvas becomes visible. During play it restarts the timer, and resumeTimer
	 * ignores this while the in-game menu is open. On the main menu it restarts the music if music
	 * is on.
	 */
	protected final void showNotify() {
		if (GoldMineCanvas.gameState == 1) {
			resumeTimer();
		} else if (GoldMineCanvas.gameState == 0) {
			if (GameResources.musicOn) {
				playMusic("/res/music.mid");
			}
		}
	}

	/**
	 * Called when the canvas is hidden. pauseGame stops the clock and releases the player.
	 */
	public final void hideNotify() {
		pauseGame();
		if (GameResources.musicOn) {
			stopMusic();
		}
	}

	/**
	 * Draws the background first and then the screen for gameState. Most screens draw their
	 * soft-key labels as 42x13 cells from the GameResources.sprites strip.
	 */
	protected final void paint(Graphics graphics) {
		graphics.drawImage((Image) images.get("bg"), 0, 0, Graphics.TOP
				| Graphics.LEFT);

		switch (GoldMineCanvas.gameState) {
		case 0:
			// 显示菜单
			graphics.drawImage((Image) images.get("title"), screenWidth / 2,
					20, Graphics.TOP | Graphics.HCENTER);
			// 开始游戏
			graphics.drawRegion(GameResources.sprites, 0, 0, 42, 13, 0,
					screenWidth / 2, 103, Graphics.TOP | Graphics.HCENTER);
			// 音乐
			if (GameResources.musicOn == true) {
				// The music row uses one of two sprite cells, 13 pixels apart, depending on
				// musicOn.
				graphics.drawRegion(GameResources.sprites, 0, 13, 42, 13, 0,
						screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
			} else {
				graphics.drawRegion(GameResources.sprites, 0, 26, 42, 13, 0,
						screenWidth / 2, 123, Graphics.TOP | Graphics.HCENTER);
			}
			// 游戏帮助
			graphics.drawRegion(GameResources.sprites, 0, 39, 42, 13, 0,
					screenWidth / 2, 143, Graphics.TOP | Graphics.HCENTER);
			// 退出
			graphics.drawRegion(GameResources.sprites, 0, 52, 42, 13, 0,
					screenWidth / 2, 163, Graphics.TOP | Graphics.HCENTER);
			// 菜单小球
			graphics.drawImage((Image) images.get("dot"),
					(screenWidth - GameResources.sprites.getWidth()) / 2 - 20,
					103 + 2 + menuIndex * 20,
					Graphics.TOP | Graphics.LEFT);
			// The dot is drawn at 103 + 2 + menuIndex * 20, which lines it up with the rows at y
			// 103, 123, 143 and 163.
			break;
		case 1:
			// 绘制人物
			graphics.drawRegion((Image) images.get("man"), manFrame
					* 44, 0, 44, 37, 0, screenWidth / 2, 9,
					Graphics.TOP | Graphics.HCENTER);

			// 绘制金子
			drawGold(graphics);

			// 绘制钩子
			drawHook(graphics);

			// 抓取金子并且钩子没有收回之前显示分数的动画
			if (hookState == 2 && bonusScore > 0) {
				// The score of the item just grabbed stays on screen during the pull-back and the
				// score display, until run resets bonusScore to 0.
				drawNumber(graphics, 80, 100, ((Image) images.get("number"))
						.getWidth(), ((Image) images.get("number")).getHeight(),
						bonusScore);
			}

			// Remaining time: 60 - elapsedSeconds.
			drawNumber(graphics, 30, 4,
					((Image) images.get("number")).getWidth(), ((Image) images
							.get("number")).getHeight(), 60 - elapsedSeconds);

			drawNumber(graphics, 30, 18,
					((Image) images.get("number")).getWidth(), ((Image) images
							.get("number")).getHeight(), goldCount);

			// The goal for the current level comes from goalGold. level stays within 0 to 4, so
			// the index is valid.
			drawNumber(graphics, 30, 33,
					((Image) images.get("number")).getWidth(), ((Image) images
							.get("number")).getHeight(), this.goalGold[level]);

			// Owned items (value 1) are drawn in the HUD. Armed items (value 2) are drawn 10
			// pixels lower so the player can see which one is in use.
			for (int i = 0; i < purchased.length; i++) {
				if (purchased[i] == 1) {
					if (i == 0) {
						graphics.drawRegion((Image) images.get("win"), 9, 8,
								15, 24, 0, 120, 15, Graphics.TOP
										| Graphics.LEFT);
					} else if (i == 1) {
						graphics.drawRegion((Image) images.get("win"), 35, 10,
								21, 21, 0, 135, 18, Graphics.TOP
										| Graphics.LEFT);
					} else if (i == 2) {
						graphics.drawRegion((Image) images.get("win"), 70, 6,
								14, 29, 0, 156, 10, Graphics.TOP
										| Graphics.LEFT);
					}
				} else if (purchased[i] == 2) {
					if (i == 0) {
						graphics.drawRegion((Image) images.get("win"), 9, 8,
								15, 24, 0, 120, 25, Graphics.TOP
										| Graphics.LEFT);
					} else if (i == 1) {
						graphics.drawRegion((Image) images.get("win"), 35, 10,
								21, 21, 0, 135, 28, Graphics.TOP
										| Graphics.LEFT);
					} else if (i == 2) {
						graphics.drawRegion((Image) images.get("win"), 70, 6,
								14, 29, 0, 156, 20, Graphics.TOP
										| Graphics.LEFT);
					}
				}
			}

			if (this.explosionFrame >= 0) {
				// Places the bomb frame so the hook tip sits at (bombOffsetX, bombOffsetY)
				// inside it.
				graphics.drawRegion((Image) images.get("bao"), explosionFrame
						* bombWidth, 0, bombWidth, bombHeight, 0,
						hookTipX - bombOffsetX, hookTipY - bombOffsetY,
						Graphics.TOP | Graphics.LEFT);
			}
			// Check end of game
			if (GoldMineCanvas.gameOver == true) {
				// The end-of-game box. notEnoughGold chooses between the failure text with a
				// paid-continue prompt and the completion text.
				graphics.drawImage((Image) images.get("frame"), screenWidth / 2,
						60, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0x00);
				graphics.setFont(GameResources.font);
				graphics.drawString("游戏结束", screenWidth / 2, 65, Graphics.TOP
						| Graphics.HCENTER);
				if (notEnoughGold == true) {
					graphics.drawString("没挖到足够的金子", screenWidth / 2, 85,
							Graphics.TOP | Graphics.HCENTER);
					graphics.setColor(0xFFFFFF);
					graphics.drawString("按1键继续本关(1元/次)", screenWidth / 2,
							screenHeight - 20, Graphics.BOTTOM
									| Graphics.HCENTER);
				} else {
					graphics.drawString("恭喜你完成游戏", screenWidth / 2, 85,
							Graphics.TOP | Graphics.HCENTER);
				}
			}
			// 画菜单
			if (showMenu == true) {
				// The left soft-key label uses one of two cells, depending on whether the in-game
				// menu is open.
				graphics.drawRegion(GameResources.sprites, 0, 91, 42, 13, 0,
						-5, this.getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			} else {
				graphics.drawRegion(GameResources.sprites, 0, 78, 42, 13, 0,
						-5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			}
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0, this
					.getWidth()
					+ 5, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			break;

		case 2:
			graphics.setColor(0x00);
			graphics.drawString("金子数：" + goldCount, screenWidth / 2, 15, Graphics.TOP
					| Graphics.HCENTER);
			graphics.drawString("购买下一关帮助物品", screenWidth / 2, 35, Graphics.TOP
					| Graphics.HCENTER);
			graphics.setColor(0xFFFFFF);
			graphics.drawString("按1键获得道具(1元/次)", screenWidth / 2, screenHeight - 20,
					Graphics.BOTTOM | Graphics.HCENTER);

			// 选择框
			for (int i = 0; i < 3; i++) {
				// The three shop slots are 31x41 cells in a 93-pixel row centred on the screen. A
				// clip window per slot lets the selected slot show the left part of "blak" and the
				// other slots show the part 31 pixels to the right.
				graphics.setClip((screenWidth - 93) / 2 + i * 31, 60, 31, 41);
				if (i == shopSelection) {
					graphics.drawImage((Image) images.get("blak"),
							(screenWidth - 93) / 2 + i * 31, 60, Graphics.TOP
									| Graphics.LEFT);
				} else {
					graphics.drawImage((Image) images.get("blak"),
							(screenWidth - 93) / 2 + i * 31 - 31, 60,
							Graphics.TOP | Graphics.LEFT);
				}
			}
			// 道具
			for (int i = 0; i < 3; i++) {
				// Items not yet owned are drawn from "win" at one fixed x. Each clip window shows
				// the section of that image lying under its slot.
				if (purchased[i] < 1) {
					graphics.setClip((screenWidth - 93) / 2 + i * 31, 60, 31, 41);
					graphics.drawImage((Image) images.get("win"),
							(screenWidth - 93) / 2, 60, Graphics.TOP
									| Graphics.LEFT);
				}
			}
			// 文字说明
			if (purchased[shopSelection] < 1) {
				// The description image holds 49-pixel rows. Shifting it up by shopSelection * 49
				// puts the chosen item's row into the clip.
				graphics.setClip((screenWidth - 128) / 2, 120, 128, 49);
				graphics.drawImage((Image) images.get("word"), (screenWidth - 128) / 2,
						120 - shopSelection * 49, Graphics.TOP | Graphics.LEFT);
			}
			// Restore all clip
			graphics.setClip(0, 0, screenWidth, 220);
			graphics.drawRegion(GameResources.sprites, 0, 117, 42, 13, 0, -5,
					getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0, this
					.getWidth()
					+ 5, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 3:
			// Level intro, shown while the thread waits one second before loadLevel.
			graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 60, Graphics.TOP
					| Graphics.HCENTER);
			graphics.setColor(0x00);
			graphics.setFont(GameResources.font);
			graphics.drawString("第" + (level + 1) + "关", screenWidth / 2, 65, Graphics.TOP
					| Graphics.HCENTER);
			graphics.drawString("目标：" + this.goalGold[level], screenWidth / 2, 85, Graphics.TOP
					| Graphics.HCENTER);
			break;
		case 4:
			// subState 0 is sending and 1 is failure. Success has no screen, because
			// handleSmsResult moves to another state right away.
			switch (subState) {
			case 0: // 正在发送
				graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 60, Graphics.TOP
						| Graphics.HCENTER);
				graphics.setColor(0x00);
				graphics.setFont(GameResources.font);
				graphics.drawString("发送中...", screenWidth / 2, 65, Graphics.TOP
						| Graphics.HCENTER);
				break;
			case 1: // 发送失败
				graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 60, Graphics.TOP
						| Graphics.HCENTER);
				graphics.setColor(0x00);
				graphics.setFont(GameResources.font);
				graphics.drawString("发送失败...", screenWidth / 2, 65, Graphics.TOP
						| Graphics.HCENTER);
				break;
			case 2: // 发送成功
				break;
			default:
				break;
			}
			// 画软键
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0,
					-5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			// The right soft-key cell is drawn only during an item purchase, where the failure
			// screen lets the player skip to the next level with -6.
			if (pendingAction == 2) {
				graphics.drawRegion(GameResources.sprites, 0, 117, 42, 13,
						0, getWidth() + 5, getHeight(), Graphics.BOTTOM
								| Graphics.RIGHT);
			}
			break;
		case 5:
			graphics.setColor(0x00);
			graphics.fillRect(0, 0, getWidth(), getHeight());
			// Screen for state 5. Any key press there quits the game.
			graphics.drawImage(this.promoImage, screenWidth / 2, 60, Graphics.BOTTOM | Graphics.HCENTER);
			
			graphics.setColor(0xFFFFFF);
			graphics.drawString("更多精彩游戏敬请", screenWidth / 2, 90, Graphics.BOTTOM
					| Graphics.HCENTER);
			graphics.drawString("登陆ACME游戏站", screenWidth / 2, 110, Graphics.BOTTOM
					| Graphics.HCENTER);
			graphics.drawString("wap.acme.example", screenWidth / 2, 130, Graphics.BOTTOM
					| Graphics.HCENTER);
		default:
			break;
		}
	}

	/**
	 * Draws the rope from the fixed pivot (hookOriginX, 35) to the tip, then the hook dot offset
	 * by 2 pixels so it centres on the tip.
	 */
	private void drawHook(Graphics g) {
		g.setColor(0xFFFFFF);
		g.drawLine(hookOriginX, 35, hookTipX, hookTipY);

		g.drawImage((Image) images.get("dot_1"), hookTipX - 2, hookTipY - 2, Graphics.TOP
				| Graphics.LEFT);
	}

	/**
	 * Every item not yet taken is drawn as the 28x24 cell at type * 28 in the "gold" strip. Hit
	 * boxes use the sizes in itemInfo instead, so they can be smaller than the drawing.
	 */
	private void drawGold(Graphics g) {
		for (int i = 0; i < activeItems.length; i++) {
			if (activeItems[i][1] == 0) {
				g.drawRegion((Image) images.get("gold"),
						activeItems[i][0] * 28, 0, 28, 24, 0,
						activeItems[i][2], activeItems[i][3], Graphics.TOP
								| Graphics.LEFT);
			}
		}
	}

	/**
	 * Cuts digits from a 10-glyph strip, each w / 10 pixels wide, and draws them left-aligned from
	 * x. The range checks choose how many digits to draw. For example, 850 draws 8, 5 and 0 at x,
	 * x + d and x + 2d. Values below 0 or above 99999 draw nothing.
	 */
	private void drawNumber(Graphics g, int x, int y, int w, int h, int number) {
		int d = w / 10;
		if (number <= 99999 && number > 9999) {
			g.drawRegion((Image) images.get("number"), number / 10000 * d, 0,
					d, h, 0, x + d * 0, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), number % 10000 / 1000
					* d, 0, d, h, 0, x + d * 1, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"),
					(number % 10000 % 1000) / 100 * d, 0, d, h, 0, x + d * 2, y,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100)
					/ 10 * d, 0, d, h, 0, x + d * 3, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100 % 10 * d), 0, d, h, 0, x + d * 4, y, Graphics.TOP
					| Graphics.LEFT);
		} else if (number <= 9999 && number > 999) {
			g.drawRegion((Image) images.get("number"), number % 10000 / 1000
					* d, 0, d, h, 0, x + d * 0, y, Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"),
					(number % 10000 % 1000) / 100 * d, 0, d, h, 0, x + d * 1, y,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100)
					/ 10 * d, 0, d, h, 0, x + d * 2, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100 % 10 * d), 0, d, h, 0, x + d * 3, y, Graphics.TOP
					| Graphics.LEFT);
		} else if (number <= 999 && number > 99) {
			g.drawRegion((Image) images.get("number"),
					(number % 10000 % 1000) / 100 * d, 0, d, h, 0, x + d * 0, y,
					Graphics.TOP | Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100)
					/ 10 * d, 0, d, h, 0, x + d * 1, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100 % 10 * d), 0, d, h, 0, x + d * 2, y, Graphics.TOP
					| Graphics.LEFT);
		} else if (number <= 99 && number > 9) {
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100)
					/ 10 * d, 0, d, h, 0, x + d * 0, y, Graphics.TOP
					| Graphics.LEFT);
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100 % 10 * d), 0, d, h, 0, x + d * 1, y, Graphics.TOP
					| Graphics.LEFT);
		} else if (number <= 9 && number >= 0) {
			g.drawRegion((Image) images.get("number"), (number % 10000 % 1000
					% 100 % 10 * d), 0, d, h, 0, x + d * 0, y, Graphics.TOP
					| Graphics.LEFT);
		}
	}

	/**
	 * Key input per state. Negative codes are device soft-key and direction codes, paired with
	 * number keys. Most branches repaint at once so the change shows before the next tick.
	 */
	protected final void keyPressed(int keyCode) {
		switch (GoldMineCanvas.gameState) {
		// Main menu selection
		case 0:
			switch (keyCode) {
			// Fire
			case KEY_NUM5:
			case -5:
				activateMenuItem();
				break;
			// Down
			case KEY_NUM8:
			case -2:
				// menuIndex stays within 0 to 3, one value per menu row.
				menuIndex += menuIndex < 3 ? 1 : 0;
				break;
			// Up
			case KEY_NUM2:
			case -1:
				menuIndex += menuIndex > 0 ? -1 : 0;
				break;
			default:
				break;
			}
			repaint();
			serviceRepaints();
			break;

		case 1:
			switch (keyCode) {
			// Fire
			case KEY_NUM5:
			case -5:
				if (!GoldMineCanvas.gameOver) {
					// A shot starts only while the hook is swinging, so presses during flight or
					// pull-back are ignored.
					if (hookState == 0) {
						hookState = 1;
					}
				}
				break;
			// Right soft key
			case -7:
				// pauseGame records pauseStart and stops the ticks before the game goes back to
				// the menu images.
				pauseGame();
				// A pause ends with play, or the next game's intro would not resume.
				showMenu = false;
				images.clear();
				loadImages(menuImages);
				GoldMineCanvas.gameState = 0;
				if (GameResources.musicOn) {
					stopMusic();
					playMusic("/res/music.mid");
				}
				repaint();
				serviceRepaints();
				break;
			// Left soft key
			case -6:
				System.out.println("00988");
				if (!GoldMineCanvas.gameOver) {
					// Closing the menu clears showMenu before resumeTimer, because resumeTimer
					// does nothing while the menu is open. Opening it pauses the clock.
					if (showMenu == true) {
						showMenu = !showMenu;
						resumeTimer();
					} else {
						showMenu = !showMenu;
						pauseGame();
					}
				}
				repaint();
				serviceRepaints();
				break;
			// Bomb
			case KEY_NUM2:
			case -1:
				if (!GoldMineCanvas.gameOver) {
					if (purchased[1] == 1) { // TNT道具
						// Key 2 arms the TNT only while something is held and not yet home.
						if (hookState == 2 && selectedIndex >= 0 && hookLength >= 10) {
							// Armed TNT (value 2) goes off on the thread's next pull tick, which
							// discards the held item.
							purchased[1] = 2;
						}
					}
				}
				break;
			// 继续本关
			case KEY_NUM1:
				if (GoldMineCanvas.gameOver) {
					if (GoldMineCanvas.level <= 4) {
						if (notEnoughGold == true) {
							// Request send
							this.pendingAction = 1;
							requestSend();
						}
					}

				}
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (keyCode) {
			case KEY_NUM5:
			case -5:
				purchaseItem();
				break;
			case KEY_NUM6:
			case -4:
				// Wraps within 0 to 2: moving right from slot 2 adds -2 and lands on slot 0.
				shopSelection += shopSelection < 2 ? 1 : -2;
				break;
			case KEY_NUM4:
			case -3:
				// Moving left from slot 0 adds 2 and lands on slot 2.
				shopSelection += shopSelection > 0 ? -1 : 2;
				break;
			case KEY_NUM1:
				// Paid purchase. On success, handleSmsResult grants the items and then leaves the
				// shop.
				this.pendingAction = 2;
				requestSend();
				break;
			case -7:
				GoldMineCanvas.gameState = 0;
				images.clear();
				loadImages(menuImages);
				if (GameResources.musicOn) {
					stopMusic();
					playMusic("/res/music.mid");
				}
				break;
			case -6:
				// Advances to the next level, but never past index 4. showLevelIntro then wakes
				// the thread to load it.
				if (GoldMineCanvas.level < 4) {
					GoldMineCanvas.level += 1;
				}
				showLevelIntro();
				break;
			default:
				break;
			}

			repaint();
			serviceRepaints();
			break;

		case 4:
			switch (this.subState) {
			case 0:
				// 发送中
				if (keyCode == -7) {
					GoldMineCanvas.gameState = 0;
					images.clear();
					loadImages(menuImages);
					if (GameResources.musicOn) {
						stopMusic();
						playMusic("/res/music.mid");
					}
					this.pendingAction = 0;
				}
				break;
			case 1:
				// 发送失败
				if (keyCode == -6) {
					// After a failed purchase, -6 still advances to the next level, so the player
					// can leave the shop without the items.
					if (this.pendingAction == 2) {
						if (GoldMineCanvas.level < 4) {
							GoldMineCanvas.level += 1;
						}
						this.pendingAction = 0;
						GoldMineCanvas.gameOver = false;
						showLevelIntro();
					}
					break;
				} 
				if (keyCode == -7) {
					GoldMineCanvas.gameState = 0;
					images.clear();
					loadImages(menuImages);
					if (GameResources.musicOn) {
						stopMusic();
						playMusic("/res/music.mid");
					}
					this.pendingAction = 0;
				}
				break;
			default:
				break;
			}
			
			repaint();
			serviceRepaints();
			break;
		case 5:
			// Any key on the closing screen exits.
			GoldMine.quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the highlighted main menu row: start a new game, toggle music, show help, or exit.
	 */
	private void activateMenuItem() {
		switch (menuIndex) {
		// Start game
		case 0:
			GoldMineCanvas.gameOver = false;
			// The intro state is set before level, owned items and gold are reset. The thread
			// waits one second on the intro before loadLevel reads level.
			showLevelIntro();
			GoldMineCanvas.level = 0;
			for (int i = 0; i < 3; i++) {
				purchased[i] = 0;
			}
			goldCount = 0;
			stopMusic();
			break;
		// Music
		case 1:
			if (GameResources.musicOn) {
				stopMusic();
			} else {
				playMusic("/res/music.mid");
			}
			// The flag is flipped after playMusic or stopMusic, which do not read it.
			GameResources.musicOn = !GameResources.musicOn;
			break;
		// Help
		case 2:
			GoldMine.instance.showHelp(this);
			break;
		// Exit
		case 3:
			GoldMine.quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Enters state 3 and wakes the thread through resumeTimer. While the in-game menu is open,
	 * resumeTimer does nothing, so no wake-up happens.
	 */
	private void showLevelIntro() {
		GoldMineCanvas.gameState = 3;
		resumeTimer();
	}

	/**
	 * Buys the selected shop item with gold. The prices are 119, 90 and 149 for slots 0, 1 and 2,
	 * and an item already owned is not bought again. For example, 200 gold buying slot 0 leaves
	 * 81.
	 */
	private static void purchaseItem() {
		if (shopSelection == 0) {
			if (goldCount >= 119) {
				if (purchased[shopSelection] < 1) {
					goldCount -= 119;
					purchased[shopSelection] = 1;
				}
			}
		} else if (shopSelection == 1) {
			if (goldCount >= 90) {
				if (purchased[shopSelection] < 1) {
					goldCount -= 90;
					purchased[shopSelection] = 1;
				}
			}
		} else if (shopSelection == 2) {
			if (goldCount >= 149) {
				if (purchased[shopSelection] < 1) {
					goldCount -= 149;
					purchased[shopSelection] = 1;
				}
			}
		}
	}

	/**
	 * The loop runs while the canvas is active. Game ticks wait 50 ms and then repaint. State 3
	 * shows the intro for one second and then loads the level. State 4 sends the pending message.
	 * In any other state the thread waits until resumeTimer notifies it.
	 */
	public final void run() {
		while (running) {
			if (active) {
				if (GoldMineCanvas.gameState == 1) {

					// Waiting on this object also lets a notify cut a tick short.
					try {
						synchronized (this) {
							wait(50);
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

					if (hookState == 1) { // 钩子正在飞行
						// 人物动画
						if (tickCounter < 1) {
							tickCounter++;
						} else {
							manFrame = manFrame == 0 ? 1 : 0;
							tickCounter = 0;
						}

						// On a hit the hook starts pulling back with grabCount at 0, which the
						// pull delay then counts from.
						if (checkHookHit()) {
							hookState = 2;
							grabCount = 0;
						}

						// Leaving the left, right or bottom edge ends the flight. selectedIndex is
						// still -1, so the hook returns empty.
						if (hookTipX < 0 || hookTipX > screenWidth
								|| hookTipY > screenHeight) {
							hookState = 2;
						} else {
							hookLength += hookSpeed;
						}
					} else if (hookState == 2) { // 钩子正在抓回
						// A length below 10 means the hook is back at the pivot.
						if (hookLength < 10) {
							if (selectedIndex < 0) {
								hookLength = 10;
								hookState = 0;
							} else {
								// This branch runs on every tick of the score display, so
								// itemConsumed keeps the award to a single payout.
								if (!itemConsumed) {
									if (GameResources.musicOn) {
										playMusic("/res/goto.mid");
									}

									// 消耗
									if (purchased[0] == 2) {
										// 消耗加力药水并回收
										purchased[0] = 0;
									}

									if (purchased[2] == 2) {
										if ((activeItems[selectedIndex][0] == 4)
												|| activeItems[selectedIndex][0] == 3) {
											// 分值乘以10并回收: nine times here, and the award below adds the value once more
											bonusScore = itemInfo[activeItems[selectedIndex][0]][0] * 9;
											purchased[2] = 0;
										}
									}

									// 得到道具或金钱
									if (activeItems[selectedIndex][0] == 6) { // 随机得到分值
										// This replaces any multiplier that was set: the payout is
										// the score of the random row chosen on the hit.
										bonusScore = itemInfo[bonusIndex][0];

										// 随机消耗道具
										if (purchased[0] == 1
												&& purchased[2] == 1) {
											if (Math
													.abs(GoldMineCanvas.random.nextInt()) % 2 == 0) {
												purchased[0] = 2;
											} else {
												purchased[2] = 2;
											}
										} else if (purchased[0] == 1) { // 加力消耗
											purchased[0] = 2;
										} else if (purchased[2] == 1) { // 黄金消耗
											purchased[2] = 2;
										}
									} else {
										bonusScore += itemInfo[activeItems[selectedIndex][0]][0];
									}
									goldCount += bonusScore;
									itemConsumed = true;
								}
								// grabCount counts up to scoreDisplayTicks before the item is
								// marked taken and the hook goes back to swinging.
								if (grabCount < scoreDisplayTicks) {
									grabCount++;
								} else {
									bonusScore = 0;
									activeItems[selectedIndex][1] = 1;
									selectedIndex = -1;
									hookLength = 10;
									hookState = 0;
									GoldMineCanvas.grabCount = 0;
									itemConsumed = false;
								}
							}
						} else {
							if (selectedIndex < 0) { // 挖空时的摇摆
								if (tickCounter < 1) {
									tickCounter++;
								} else {
									manFrame = manFrame == 0 ? 1
											: 0;
									tickCounter = 0;
								}
								// An empty hook comes back 7 pixels per tick, faster than it flies
								// out.
								hookLength -= hookSpeed + 3;
							} else {
								// 判断抓住的物品
								int pullDelay = purchased[0] == 2 ? 1
										: itemInfo[activeItems[selectedIndex][0]][3];

								// 钩子拉回特效
								if (pullDelay - grabCount > 0) {
									grabCount += 1;
								} else {
									hookLength -= pullSpeed;
									// The item is centred on the tip using its itemInfo width and
									// height.
									activeItems[selectedIndex][2] = hookTipX
											- (itemInfo[activeItems[selectedIndex][0]][1]) / 2;
									activeItems[selectedIndex][3] = hookTipY
											- (itemInfo[activeItems[selectedIndex][0]][2]) / 2;
									grabCount = 0;
								}
								// The man's animation slows down with the pull delay, so heavy
								// items look harder to pull.
								if (tickCounter < pullDelay + 1) {
									tickCounter++;
								} else {
									manFrame = manFrame == 0 ? 1
											: 0;
									tickCounter = 0;
								}

								// 钩子抓住物品时炸药发生爆炸
								if (purchased[1] == 2) {
									// Armed TNT is used up and the held item is marked taken
									// without any payout. The hook then returns as if empty.
									purchased[1] = 0;
									bonusScore = 0;
									activeItems[selectedIndex][1] = 1;
									selectedIndex = -1;
									grabCount = 0;
									itemConsumed = false;
									explosionActive = true;
								}
							}
						}

						// The explosion advances only on pull-back ticks. It shows frames 0, 1 and
						// 2, then hides again.
						if (explosionActive) {
							if (explosionFrame < 2) {
								explosionFrame++;
							} else {
								explosionFrame = -1;
								explosionActive = false;
							}
						}
					} else if (hookState == 0) {
						manFrame = 1;
						if (!swingBackward) {
							// The angle moves back and forth one step per tick. It briefly reaches
							// 24 and -1 before being reset to 23 or 0 and turning around.
							if (angle > 23) {
								angle = 23;
								swingBackward = !swingBackward;
							} else {
								angle++;
							}
						} else {
							if (angle < 0) {
								angle = 0;
								swingBackward = !swingBackward;
							} else {
								angle--;
							}
						}
					}

					// Maps the swing angle to a table index of about 202 to 340, which is 202 + 6
					// * angle for angle 0 to 23. This range points the hook downward on both sides
					// of the pivot.
					int degrees = angle * 6 + 360 - 158;
					if (degrees >= 360) {
						degrees -= 360;
					}
					// The division by 10000 reads the table entries as fixed-point values. The
					// pivot is (hookOriginX, 35). The y term is subtracted because screen y grows
					// downward.
					hookTipX = hookOriginX
							+ ((hookLength * TrigTables.cosTable[degrees]) / 10000);
					hookTipY = 35
							- ((hookLength * TrigTables.sinTable[degrees]) / 10000);

					// 计时
					currentTime = System.currentTimeMillis();
					// Elapsed seconds minus paused seconds. The HUD shows 60 - elapsedSeconds, and
					// drawNumber draws nothing once that goes negative.
					GoldMineCanvas.elapsedSeconds = (int) ((GoldMineCanvas.currentTime - GoldMineCanvas.startTime) / 1000L)
							- GoldMineCanvas.pausedSeconds;
					if (60 - elapsedSeconds <= 0) {
						// If the goal is met on levels 0 to 3, owned items are cleared and the
						// shop opens. If not, or on the last level, the game ends. notEnoughGold
						// is set only when the gold is short of the goal.
						if (goldCount >= goalGold[level]
								&& GoldMineCanvas.level < 4) {
							for (int i = 0; i < 3; i++) {
								purchased[i] = 0;
							}
							pauseGame();
							images.clear();
							loadImages(levelImages);
							GoldMineCanvas.gameState = 2;
						} else {
							if (goldCount < goalGold[level]) {
								notEnoughGold = true;
							}
							pauseGame();
							GoldMineCanvas.gameOver = true;
						}
					}

					// 移动会左右移动的物品，到边缘时换方向和帧
					for (int i = 0; i < activeItems.length; i++) {
						// Types 7 and up move one pixel per tick. At x 0 or screenWidth - 25 they
						// reverse and step their type to the mirrored neighbour, which gives
						// drawGold the other sprite cell.
						if (activeItems[i][0] >= 7) {
							if (activeItems[i][4] == 0) {
								if (activeItems[i][2] < screenWidth - 25) {
									activeItems[i][2]++;
								} else {
									activeItems[i][4] = 1;
									activeItems[i][0]++;
								}
							} else {
								if (activeItems[i][2] > 0) {
									activeItems[i][2]--;
								} else {
									activeItems[i][4] = 0;
									activeItems[i][0]--;
								}
							}
						}
					}

					// 重绘及重绘服务
					repaint();
					serviceRepaints();
					// Skips the idle wait at the bottom of the loop, so game ticks keep running.
					continue;
				} else if (GoldMineCanvas.gameState == 3) { // 新关
					// 显示关别
					repaint();
					serviceRepaints();
					try {
						synchronized (this) { // 显示1秒关别
							wait(1000);
						}
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					// loadLevel runs on this thread after the intro, so paint may still draw the
					// intro during the wait.
					loadLevel();
					GoldMineCanvas.gameState = 1;
					continue;
				} else if (GoldMineCanvas.gameState == 4) {
					// 发送短信	
					sendSmsMessage();
					// 重绘及重绘服务
					repaint();
					serviceRepaints();
					continue;
				}
					
				// 无活动，等待
				try {
					synchronized (this) {
						// Blocks until resumeTimer notifies it.
						wait();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	/**
	 * Finds the first item, in array order, that is not taken and contains the hook tip. x must be
	 * strictly inside on both sides, and y above the top edge but at or below the bottom. Sizes
	 * come from itemInfo. On a match it records selectedIndex and, for type 6, picks a random
	 * bonusIndex from 0 to 5.
	 */
	private boolean checkHookHit() {
		boolean flag = false;
		for (int i = 0; i < activeItems.length; i++) {
			if (activeItems[i][1] <= 0) { // 检查钩子是否打到物品上
				if (hookTipX > activeItems[i][2]
						&& hookTipX < (activeItems[i][2] + itemInfo[activeItems[i][0]][1])) {
					if (hookTipY > activeItems[i][3]
							&& hookTipY <= (activeItems[i][3] + itemInfo[activeItems[i][0]][2])) {
						selectedIndex = i;
						if (activeItems[selectedIndex][0] == 6) { // 选中时随机选择分值
							bonusIndex = Math
									.abs(GoldMineCanvas.random.nextInt()) % 6;
						}
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * Fills the shared table only when it is empty, so callers clear it before switching sets. If
	 * one image fails to load, the images already loaded stay and the rest of the list is skipped.
	 */
	private void loadImages(String[][] images) {
		if (this.images.isEmpty()) {
			try {
				// 加载图片
				for (int i = 0; i < images.length; i++) {
					this.images.put(images[i][0], Image
							.createImage(images[i][1]));
				}
			} catch (Exception e) {
				System.out.println("Erreur chargement des Images");
				e.printStackTrace();
			}
		}
	}

	private void playMusic(String fileName) {
		// A new MIDI player is built only when none exists or the last one was closed. Otherwise
		// the current player is started again.
		if (player == null || player.getState() == Player.CLOSED) {
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream(
						fileName), "audio/midi");
				player.realize();
			} catch (Exception e) {
				e.printStackTrace();
			}
			volumeControl = (VolumeControl) player
					.getControl("javax.microedition.media.control.VolumeControl");
			// 40 on the 0 to 100 VolumeControl scale.
			volumeControl.setLevel(40);
		}
		try {
			player.start();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops, deallocates and closes the player, then drops it so the next playMusic builds a fresh
	 * one.
	 */
	private void stopMusic() {
		try {
			if (null == player) {
				return;
			}
			if (player.getState() != Player.CLOSED) {
				player.stop();
				player.deallocate();
				player.close();
			}
			player = null;
			System.gc();
		} catch (MediaException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the whole seconds since pauseStart to pausedSeconds and wakes the thread. A pause from
	 * 10,000 ms to 13,700 ms adds 3. Nothing happens while the in-game menu is open.
	 */
	private void resumeTimer() {
		if (showMenu == false) {
			// 计算暂停开始到暂停结束总的时间
			resumeTime = System.currentTimeMillis();
			GoldMineCanvas.pausedSeconds += (int) ((GoldMineCanvas.resumeTime - GoldMineCanvas.pauseStart) / 1000L);
			if (GoldMineCanvas.pausedSeconds < 0) {
				GoldMineCanvas.pausedSeconds = 0;
			}
			synchronized (this) {
				active = true;
				notify();
			}
		}
	}

	/**
	 * Stops the game ticks and the music. pauseStart is written only when the game was active.
	 */
	public final void pauseGame() {
		// pauseStart pairs with resumeTimer, which turns the gap into pausedSeconds. A pause
		// already under way keeps its start.
		if (active) {
			pauseStart = System.currentTimeMillis();
		}
		active = false;

		stopMusic();
	}
	
	/**
	 * Applies the send result. On failure it pauses with the game-over flag set, while gameState
	 * stays 4 to show the failure text. A paid continue restores items that were armed to owned
	 * and replays the level through the intro. A purchase then leaves the shop through
	 * keyPressed(-6).
	 */
	private void handleSmsResult() {
		switch (subState) {
		case 0: // 未定
			break;
		case 1: // 发送未成功
			// Pause screen
			pauseGame();
			GoldMineCanvas.gameOver = true;
			break;
		case 2:
			if (this.pendingAction == 1) {
				if (GoldMineCanvas.level <= 4) {
					// 继续本关，恢复已用的道具
					for (int i = 0; i < purchased.length; i++) {
						if (purchased[i] == 2) {
							purchased[i] = 1;
						}
					}
					GoldMineCanvas.gameOver = false;
					showLevelIntro();
					GoldMineCanvas.gameState = 3;
				}
			} else if (this.pendingAction == 2) {
				// 购买道具
				for (int i = 0; i < 3; i++) {
					// On a successful purchase, each unowned item is granted if goldCount is at
					// least its shop price, and no gold is deducted.
					if (i == 0) {
						if (goldCount >= 119) {
							if (purchased[i] < 1) {
								purchased[i] = 1;
							}
						}
					} else if (i == 1) {
						if (goldCount >= 90) {
							if (purchased[i] < 1) {
								purchased[i] = 1;
							}
						}
					} else if (i == 2) {
						if (goldCount >= 149) {
							if (purchased[i] < 1) {
								purchased[i] = 1;
							}
						}
					}
				}
				GoldMineCanvas.gameState = 2;
				// Goes through the shop's -6 handling, which advances the level and shows the
				// intro.
				keyPressed(-6);
			}
			
			subState = 0;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Switches to the sending screen and wakes the thread, which calls sendSmsMessage on its next
	 * loop. A request without a pendingAction only logs.
	 */
	private void requestSend() {
		if (pendingAction > 0) {
			GoldMineCanvas.gameState = 4;
			GoldMineCanvas.gameOver = false;
			resumeTimer();
		} else {
			System.out.println("====指令错误====");
		}
	}

	/**
	 * Opens one of two fixed message destinations, chosen by isBeforeDeadline, and sends a text
	 * whose last field is pendingAction's 1 or 2. Any throwable from open or send, or an
	 * IOException on close, counts as failure. subState is then set and handleSmsResult is called.
	 */
	private void sendSmsMessage() {
		boolean success = true;
		subState = 0;
		// 计费短信买道具或买关
		String destAddr = isBeforeDeadline() ? "sms://5550100"
				: "sms://5550199";
		MessageConnection conn = null;
		try {
			conn = (MessageConnection) Connector.open(destAddr);
			TextMessage msg = (TextMessage) conn
					.newMessage(MessageConnection.TEXT_MESSAGE);
			if (this.pendingAction == 1) {
				// 继续本关
				msg.setPayloadText("TJ-000-" + GoldMine.defaultOne + "-3-"
						+ GoldMine.defaultTwo + "-1");
			} else if (this.pendingAction == 2) {
				// 购买道具
				msg.setPayloadText("TJ-000-" + GoldMine.defaultOne + "-3-"
						+ GoldMine.defaultTwo + "-2");
			}
			conn.send(msg);
		} catch (Throwable t) {
			System.out.println("Send caught: ");
			t.printStackTrace();
			success = false;
		}
 
		// close connection
		if (conn != null) {
			try {
				conn.close();
			} catch (IOException e) {
				System.out.println("Closing connection caught: ");
				e.printStackTrace();
				success = false;
			}
		}
		
		subState = success ? 2 : 1;
		handleSmsResult();
	}
	
	/**
	 * Builds the current date as a yyyymmdd integer, padding month and day to two digits (month 3
	 * and day 5 become "0305" after the year), and compares it with a fixed cutoff. Calendar
	 * months start at 0, which is why 1 is added.
	 */
	private static boolean isBeforeDeadline() {
		Calendar calendar = Calendar.getInstance();
		int date = calendar.get(Calendar.DATE);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		int currentYear = calendar.get(Calendar.YEAR);
		String day = date < 10 ? "0" + date : "" + date;
		String month = currentMonth < 10 ? "0" + currentMonth : ""
				+ currentMonth;
		String today = currentYear + month + day;
		System.out.println(today);
		int currentDate = Integer.parseInt(today);
		if (currentDate < 20071101) {
			return true;
		}
		return false;
	}
}
