/*
 * Runs a timed game in which a swinging hook grabs items worth points, all on one full-screen
 * canvas whose integer screenMode decides what paint draws, what keyPressed does and what the
 * background thread in run does. The constructor loads the menu images and starts that thread,
 * which does no work until resumeGame sets loopActive and notifies it. In play mode the thread
 * ticks every 50 ms: it swings, throws and hauls the hook, pays out hooked items, moves walking
 * items and counts down 60 seconds. Touch handlers turn taps into the same key codes that
 * keyPressed handles. A level runs from the intro (mode 3) to play (mode 1), then to the shop
 * (mode 2) or a game-over box, from which a text message (mode 4) can restart the level or unlock
 * items. Many counters are static, so every instance shares them and they survive screen changes.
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
 * 核心游戏画面类
 */
public final class MineGameCanvas extends Canvas implements Runnable {
	/**
	 * Fixed layout size. Positions and hit rectangles below are computed from these two values,
	 * not from getWidth or getHeight; only the soft-key labels use the canvas size.
	 */
	private int screenWidth = 240; // 屏幕宽度
	private int screenHeight = 320; // 屏幕高度
	/**
	 * Picked at random in hitObject when a type 6 item is hooked. The payout then reads
	 * itemTypes[randomSlot][0], so that item pays the value of one of types 0 to 5.
	 */
	private int randomSlot = 0; // 随机类型中存放钩取值的索引
	// 物品类型参数：{价值, 宽度, 高度, 回收延迟}
	private int[][] itemTypes;
	/** gameOver 游戏未结束false结束true */
	private static boolean gameOver = false;
	public static int screenMode = 0; // 当前屏幕编号：0:初始画面,1:游戏画面,2:商店画面,3:过关画面,4:短信画面,5:关于画面
	/**
	 * Kept within 0 to 3, the four menu rows drawn 20 pixels apart.
	 */
	private int menuIndex; // 菜单选项编号
	// 每关过关所需的金子数
	private int[] levelTargets;
	/**
	 * Working copy of the current level's layout, rebuilt by loadLevel. Play marks column 1 and
	 * changes columns 0, 2, 3 and 4 here, leaving the levelLayout arrays untouched so a level can
	 * be replayed from its start.
	 */
	private static int[][] mineObjects;// 存放物品信息
	private int grabbedIndex; // 抓取到的物品索引，没有为-1
	public String[][] menuImages;
	public String[][] gameImages;
	public String[][] shopImages;
	/** goldAmount 总得到的金子 */
	private static int goldAmount = 0;
	/** pendingValue 当前金额 */
	private int pendingValue;
	/** grabResolved 本次钩到物品的价值是否已经结算 */
	private static boolean grabResolved = false;
	/** level 游戏等级 0-4 */
	public static int level = 0;
	/**
	 * Image table keyed by the short names in menuImages, gameImages and shopImages. Only one set
	 * is loaded at a time, and loadImages does nothing unless the table was cleared first.
	 */
	public Hashtable images;
	/**
	 * 0 while the hook swings, 1 while the rope is thrown out, 2 while it is hauled back. The
	 * action key only moves it from 0 to 1; every other change happens in the run loop.
	 */
	private int hookPhase;
	/**
	 * Direction of swingIndex: false counts up, true counts down.
	 */
	private boolean swingReversed;

	/** manFrame 主角动画帧 */
	private static int manFrame = 0;
	/**
	 * Slows the two-frame man animation. The frame flips every second tick while throwing or
	 * hauling empty, and every pullDelay + 2 ticks while hauling an item.
	 */
	private static int animTick = 0;
	Thread gameThread;
	// 游戏运行控制标志，且true表示正在运行//--- false表示不运行
	private boolean running;
	/**
	 * Gates all work in the run loop. Only resumeGame sets it and only pauseGame clears it, so it
	 * starts and stops every timed screen, not just play.
	 */
	private boolean loopActive;
	/**
	 * User pause from the right soft key. While it is true, resumeGame returns at once, so nothing
	 * can restart the loop, including the intro and text-message screens.
	 */
	private boolean paused; // 游戏暂停标志
	/**
	 * Stepped once per tick while hookPhase is 0. The bound is checked on the tick after the step,
	 * so it runs from -1 up to 24 and back.
	 */
	public int swingIndex;
	/**
	 * Pivot of the rope: 240 / 2 - 10 = 110. The pivot's y is fixed at 43 in drawHook and run.
	 */
	private final int hookOriginX;
	/** ropeLength 钩长度 */
	private int ropeLength;
	/** hookX hook的坐标x */
	private int hookX;
	/** hookY hook的坐标y */
	private int hookY;
	/**
	 * One player for both the menu music and the pickup sound. stopMusic closes it and sets it to
	 * null, so the next playMusic builds a new one.
	 */
	Player player;
	VolumeControl volumeControl;
	/** elapsedSeconds 进入游戏所经历的时间 */
	public static int elapsedSeconds = 0;
	/**
	 * Timing for the 60-second limit. elapsedSeconds is whole seconds since startTime minus
	 * pausedSeconds, and each resume adds to pausedSeconds the whole seconds between
	 * pauseStartTime and resumeTime.
	 */
	public static long startTime = 0l;
	public static long currentTime = 0l;
	public static int pausedSeconds = 0;
	public static long pauseStartTime = 0l;
	public static long resumeTime = 0l;
	/**
	 * Shared tick counter with two uses: the wait between pulls of a hauled item, and the six-tick
	 * hold while the payout is shown. It is reset to 0 at each grab.
	 */
	private static int grabTicks = 0;// 记录抓取时间
	private static int shopSelection = 0; // 当前商店中光标所指向的道具编号
	/**
	 * Slots 0, 1 and 2 are the shop items priced 119, 90 and 149 in buyItem. State 1 means bought
	 * but not in effect, and 2 means in effect. The level-end branch in run resets all three to 0
	 * before the shop opens, so only what is bought there applies to the next level.
	 */
	private static int[] itemStates = new int[3];// 存放道具条目状态:0:未购买;1:已经购买;2:已经使用
	/**
	 * Runs through frames 0, 1 and 2, one per haul tick, then goes back to -1.
	 */
	private int bombFrame;// 爆炸动画帧序号，-1表示没有爆炸
	private boolean bombActive;// 是否正在播放爆炸动画
	private static Random random = new Random();
	/**
	 * Set at time-out only when gold is below the target. paint then adds the retry lines, and the
	 * down key offers the restart message.
	 */
	private boolean notEnoughGold; // 金子是否达到所需数量
	public int smsStatus;// 短信发送状态：0:尚未发送,1:发送失败,2:发送成功
	/**
	 * Set before openSmsScreen. sendSms ends its message with -1 or -2 to match it, and
	 * handleSmsStatus acts on it after a successful send.
	 */
	private int smsCommand; // 0:无效,1:游戏重来,2:游戏过关
	private Image adImage; // 图标广告图片引用

	/**
	 * The game thread is started at the very end, after every table is built. loopActive is still
	 * false then, so the thread does no work until a resume.
	 */
	public MineGameCanvas() {
		// Rows are indexed by item type, which is also the item's 28-pixel column in the gold
		// image. The width and height form the hit box in hitObject and center a hauled item on
		// the hook. The last column is how many ticks the haul waits between 6-pixel pulls. Rows
		// 7/8 and 9/10 are pairs that walking items switch between when they turn.
		itemTypes = new int[][] { { 500, 28, 24, 5 }, { 200, 17, 14, 3 },
				{ 50, 14, 10, 0 }, { 20, 28, 23, 6 }, { 10, 21, 17, 4 },
				{ 600, 16, 16, 0 }, { randomSlot, 25, 20, 1 },
				{ 2, 23, 16, 0 }, { 2, 23, 16, 0 }, { 602, 8, 23, 0 },
				{ 602, 8, 23, 0 } };
		menuIndex = 0;
		// Gold totals needed by the end of each level's 60 seconds, indexed by level 0 to 4. Gold
		// carries over across levels, less whatever is spent in the shop.
		levelTargets = new int[] { 650, 1350, 2050, 3010, 5600 };
		grabbedIndex = -1;
		// Each row is {key in images, resource path}. The sets share keys such as bg and frame, so
		// paint uses one name whichever set is loaded.
		menuImages = new String[][] {
				{ "bg", "/res/bg.png" },
				{ "dot", "/res/dot.png" },
				{ "title", "/res/title.png" },
				{ "frame", "/res/frame.png" } };
		gameImages = new String[][] {
				{ "bg", "/res/bg1.png" },
				{ "man", "/res/man.png" },
				{ "gold", "/res/gold.png" },
				{ "win", "/res/win.png" },
				{ "frame", "/res/frame.png" },
				{ "number", "/res/number.png" },
				{ "bao", "/res/bao.png" },
				{ "dot_1", "/res/dot_1.png" } };
		shopImages = new String[][] {
				{ "bg", "/res/bg.png" },
				{ "win", "/res/win.png" },
				{ "blak", "/res/blak.png" },
				{ "frame", "/res/frame.png" },
				{ "word", "/res/word.png" } };
		pendingValue = 0;
		hookPhase = 0;
		swingReversed = false;
		swingIndex = 0;
		hookOriginX = screenWidth / 2 - 10;
		ropeLength = 10;// 定义抛出钩的长度
		bombFrame = -1;// 无炸弹的状态
		bombActive = false;// 爆炸动画未播放
		notEnoughGold = false;
		smsStatus = 0;// 尚未发送
		smsCommand = 0;// 没有接到命令0:无效;1:游戏重来;2:游戏过关
		adImage = null;// 尚未读入任何图片
		// Each row starts with an index into itemTypes. Rows of type 7 or more walk sideways in
		// run, and column 4 gives their starting direction: 0 for right, 1 for left.
		levelLayout4 = new int[][] {
				{ 4, 0, 167, 86, 0 },
				{ 1, 0, 13, 99, 0 },
				{ 2, 0, 54, 107, 0 },
				{ 2, 0, 68, 131, 0 },
				{ 1, 0, 179, 133, 0 },
				{ 2, 0, 122, 151, 0 },
				{ 4, 0, 31, 131, 0 },
				{ 2, 0, 44, 172, 0 },
				{ 3, 0, 190, 117, 0 },
				{ 1, 0, 170, 113, 0 },
				{ 5, 0, 212, 153, 0 },
				{ 3, 0, 72, 186, 0 },
				{ 2, 0, 101, 212, 0 },
				{ 6, 0, 22, 169, 0 },
				{ 4, 0, 150, 168, 0 },
				{ 6, 0, 175, 199, 0 },
				{ 0, 0, 64, 226, 0 },
				{ 9, 0, 12, 130, 0 },
				{ 8, 0, 160, 170, 1 },
				{ 9, 0, 50, 200, 0 }, };
		levelLayout3 = new int[][] {
				{ 2, 0, 143, 91, 0 },
				{ 3, 0, 40, 104, 0 },
				{ 2, 0, 187, 110, 0 },
				{ 2, 0, 81, 125, 0 },
				{ 2, 0, 106, 156, 0 },
				{ 1, 0, 126, 118, 0 },
				{ 3, 0, 165, 147, 0 },
				{ 6, 0, 21, 147, 0 },
				{ 6, 0, 206, 168, 0 },
				{ 4, 0, 127, 154, 0 },
				{ 6, 0, 143, 179, 0 },
				{ 3, 0, 50, 180, 0 },
				{ 0, 0, 23, 219, 0 },
				{ 6, 0, 106, 217, 0 },
				{ 0, 0, 186, 204, 0 },
				{ 7, 0, 12, 95, 0 },
				{ 8, 0, 160, 130, 1 },
				{ 7, 0, 50, 165, 0 } };
		levelLayout2 = new int[][] {
				{ 6, 0, 12, 110, 0 },
				{ 2, 0, 46, 92, 0 },
				{ 2, 0, 107, 96, 0 },
				{ 2, 0, 178, 115, 0 },
				{ 1, 0, 200, 145, 0 },
				{ 4, 0, 162, 151, 0 },
				{ 2, 0, 178, 115, 0 },
				{ 4, 0, 113, 144, 0 },
				{ 3, 0, 59, 172, 0 },
				{ 1, 0, 3, 157, 0 },
				{ 3, 0, 126, 178, 0 },
				{ 1, 0, 93, 168, 0 },
				{ 3, 0, 191, 169, 0 },
				{ 5, 0, 167, 191, 0 },
				{ 4, 0, 155, 220, 0 },
				{ 3, 0, 203, 201, 0 },
				{ 0, 0, 45, 215, 0 },
				{ 0, 0, 84, 234, 0 },
				{ 6, 0, 91, 187, 0 },
				{ 2, 0, 131, 201, 0 },
				{ 1, 0, 193, 229, 0 }, };
		levelLayout1 = new int[][] {
				{ 1, 0, 27, 85, 0 },
				{ 2, 0, 79, 104, 0 },
				{ 2, 0, 148, 91, 0 },
				{ 2, 0, 207, 155, 0 },
				{ 4, 0, 166, 121, 0 },
				{ 6, 0, 48, 141, 0 },
				{ 2, 0, 75, 136, 0 },
				{ 3, 0, 12, 155, 0 },
				{ 4, 0, 94, 163, 0 },
				{ 4, 0, 54, 193, 0 },
				{ 2, 0, 152, 155, 0 },
				{ 3, 0, 141, 180, 0 },
				{ 1, 0, 171, 185, 0 },
				{ 2, 0, 212, 174, 0 },
				{ 0, 0, 28, 225, 0 },
				{ 0, 0, 91, 233, 0 },
				{ 6, 0, 124, 202, 0 },
				{ 2, 0, 162, 226, 0 },
				{ 1, 0, 212, 230, 0 }, };
		levelLayout0 = new int[][] {
				{ 6, 0, 12, 120, 0 },
				{ 4, 0, 42, 85, 0 },
				{ 4, 0, 157, 95, 0 },
				{ 2, 0, 62, 137, 0 },
				{ 1, 0, 145, 125, 0 },
				{ 2, 0, 195, 126, 0 },
				{ 2, 0, 187, 180, 0 },
				{ 6, 0, 166, 158, 0 },
				{ 0, 0, 12, 177, 0 },
				{ 2, 0, 79, 187, 0 },
				{ 3, 0, 130, 165, 0 },
				{ 0, 0, 122, 200, 0 },
				{ 3, 0, 97, 234, 0 },
				{ 2, 0, 205, 229, 0 },
				{ 2, 0, 14, 231, 0 }, };
		setFullScreenMode(true);// 设置全屏幕模式
		images = new Hashtable();// 图片库
		level = 0;
		screenMode = 0;
		menuIndex = 0;
		// Menu images must be present before the first paint. The table is empty here, so
		// loadImages fills it.
		loadImages(menuImages);
		paused = false;
		gameThread = new Thread(this);
		loopActive = false;
		running = true;
		gameThread.start();
	}

	/** levelLayout4 第5关物品布局：{类型, 已钩取标志, 坐标x, 坐标y, 移动方向} */
	private int[][] levelLayout4;

	/** levelLayout3 第4关物品布局：{类型, 已钩取标志, 坐标x, 坐标y, 移动方向} */
	private int[][] levelLayout3;

	/** levelLayout2 第3关物品布局：{类型, 已钩取标志, 坐标x, 坐标y, 移动方向} */
	private final int[][] levelLayout2;

	/** levelLayout1 第2关物品布局：{类型, 已钩取标志, 坐标x, 坐标y, 移动方向} */
	private final int[][] levelLayout1;

	/** levelLayout0 第1关物品布局：{类型, 已钩取标志, 坐标x, 坐标y, 移动方向} */
	private final int[][] levelLayout0;

	/**
	 * loadLevel 根据当前关卡重新读取物品位置信息
	 */
	private void loadLevel() {
		// Drops the old array first, so its memory can be reclaimed before the new copy is
		// allocated.
		mineObjects = null;
		System.gc();
		// Copies the layout row by row so that run can move and mark items without changing the
		// source arrays. A level outside 0 to 4 matches no case and leaves mineObjects null.
		switch (level) {
		case 0:
			mineObjects = new int[levelLayout0.length][5];
			for (int i = 0; i < levelLayout0.length; i++) {
				for (int j = 0; j < 5; j++) {
					mineObjects[i][j] = levelLayout0[i][j];
				}
			}
			break;
		case 1:
			mineObjects = new int[levelLayout1.length][5];
			for (int i = 0; i < levelLayout1.length; i++) {
				for (int j = 0; j < 5; j++) {
					mineObjects[i][j] = levelLayout1[i][j];
				}
			}
			break;
		case 2:
			mineObjects = new int[levelLayout2.length][5];
			for (int i = 0; i < levelLayout2.length; i++) {
				for (int j = 0; j < 5; j++) {
					mineObjects[i][j] = levelLayout2[i][j];
				}
			}
			break;
		case 3:
			mineObjects = new int[levelLayout3.length][5];
			for (int i = 0; i < levelLayout3.length; i++) {
				for (int j = 0; j < 5; j++) {
					mineObjects[i][j] = levelLayout3[i][j];
				}
			}
			break;
		case 4:
			mineObjects = new int[levelLayout4.length][5];
			for (int i = 0; i < levelLayout4.length; i++) {
				for (int j = 0; j < 5; j++) {
					mineObjects[i][j] = levelLayout4[i][j];
				}
			}
			break;
		default:
			break;
		}
		// Cleared first because loadImages skips loading while the table already holds images.
		images.clear();
		loadImages(gameImages);
		hookPhase = 0;
		swingReversed = false;
		ropeLength = 10;
		// Starting hook tip. The first tick recomputes it from swingIndex and ropeLength.
		hookX = 61;
		hookY = 38;
		pendingValue = 0;
		grabbedIndex = -1;
		// A level that ended during a payout leaves no award pending.
		grabResolved = false;
		screenMode = 1;
		bombFrame = -1;
		bombActive = false;
		notEnoughGold = false;

		elapsedSeconds = 0;// 进入游戏所经历的时间
		currentTime = 0l;// 当前时间
		pausedSeconds = 0;// 暂停所经历的时间
		resumeTime = 0l;// 恢复游戏时间
		pauseStartTime = 0l;// 暂停开始时间
		// The clock restarts here, so the intro's one-second wait and any earlier pauses do not
		// count against the new level.
		startTime = System.currentTimeMillis();// 进入游戏运行的起始时间;
		// Set to now, so a resume that comes before any pause adds zero seconds.
		pauseStartTime = System.currentTimeMillis();// 暂停开始时间
	}

	/**
	 * showNotify 恢复游戏或播放菜单音乐
	 */
	protected final void showNotify() {
		// Coming back into view resumes play only if the user had not paused. On the menu it
		// restarts the music if the music flag is on.
		if (screenMode == 1) {
			resumeGame();
		} else if (screenMode == 0) {
			if (GameResources.musicOn) {
				playMusic("/res/music.mid");
			}
		}
	}

	/**
	 * hideNotify 暂停游戏，如果有音乐则关闭
	 */
	public final void hideNotify() {
		// Pauses on every screen, but showNotify resumes only when screenMode is 1.
		pauseGame();
		// 若音乐开关有音乐状态则停止音乐播放
		if (GameResources.musicOn) {
			stopMusic();
		}
	}

	/**
	 * paint 根据不同游戏屏幕状态绘制屏幕
	 */
	protected final void paint(Graphics graphics) {
		// The background comes from whichever image set is loaded, because each set maps bg to its
		// own file.
		graphics.drawImage((Image) images.get("bg"), 0, 0, Graphics.TOP | Graphics.LEFT); // 绘制背景
		switch (screenMode) {
		case 0:// 当前为初始画面
			graphics.drawImage((Image) images.get("title"), screenWidth / 2, 50, Graphics.TOP | Graphics.HCENTER);// 绘制游戏标题
			// 绘制“开始游戏”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 0, 42, 13, 0,screenWidth / 2, 153, Graphics.TOP | Graphics.HCENTER);
			if (GameResources.musicOn) {
				// 音乐开启时的音量选项
				graphics.drawRegion(GameResources.sprites, 0, 13, 42, 13, 0, screenWidth / 2, 173, Graphics.TOP | Graphics.HCENTER);
			} else {
				// 音乐关闭时的音量选项
				graphics.drawRegion(GameResources.sprites, 0, 26, 42, 13, 0,screenWidth / 2, 173, Graphics.TOP | Graphics.HCENTER);
			}
			// 绘制“关于”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 39, 42, 13, 0,screenWidth / 2, 193, Graphics.TOP | Graphics.HCENTER);
			// 绘制“退出”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 52, 42, 13, 0,screenWidth / 2, 213, Graphics.TOP | Graphics.HCENTER);
			// 绘制状态指示圆点
			graphics.drawImage((Image) images.get("dot"), (screenWidth - GameResources.sprites.getWidth()) / 2 - 20, 155 + menuIndex * 20, Graphics.TOP | Graphics.LEFT);
			break;
		case 1:
			// The man image holds two 44 by 37 frames side by side, and manFrame 0 or 1 picks one.
			graphics.drawRegion((Image) images.get("man"), 44 * manFrame, 0, 44, 37, 0, screenWidth / 2, 18, Graphics.TOP | Graphics.HCENTER);
			drawObjects(graphics);
			drawHook(graphics);
			// The hooked item's value is shown only while hauling with pendingValue set. That is
			// the six-tick hold after payout, and run clears the value when the hold ends.
			if (hookPhase == 2 && pendingValue > 0) {
				drawNumber(graphics, screenWidth / 2 - 10, 120, ((Image) images.get("number")).getWidth(),
								((Image) images.get("number")).getHeight(),
								pendingValue);
			}
			// 画时间数字图片
			drawNumber(graphics, 30, 4,
					((Image) images.get("number")).getWidth(),
					((Image) images.get("number")).getHeight(),
					60 - elapsedSeconds);
			// 画金子数字图片
			drawNumber(graphics, 30, 18,
					((Image) images.get("number")).getWidth(),
					((Image) images.get("number")).getHeight(), goldAmount);
			// 画目标数字图片
			drawNumber(graphics, 30, 33,
					((Image) images.get("number")).getWidth(),
					((Image) images.get("number")).getHeight(),
					levelTargets[level]);
			// A bought item's icon is drawn at one height while waiting (state 1) and 10 pixels
			// lower while in effect (state 2). Slot 1's icon at x 195 lines up with the touch area
			// that fires the bomb key.
			for (int i = 0; i < itemStates.length; i++) {
				if (itemStates[i] == 1) {
					if (i == 0) {
						graphics.drawRegion((Image) images.get("win"), 9, 8, 15, 24, 0, 180, 15, Graphics.TOP | Graphics.LEFT);
					} else if (i == 1) {
						graphics.drawRegion((Image) images.get("win"), 35, 10, 21, 21, 0, 195, 18, Graphics.TOP | Graphics.LEFT);
					} else if (i == 2) {
						graphics.drawRegion((Image) images.get("win"), 70, 6, 14, 29, 0, 216, 10, Graphics.TOP | Graphics.LEFT);
					}
				} else if (itemStates[i] == 2) {
					if (i == 0) {
						graphics.drawRegion((Image) images.get("win"), 9, 8, 15, 24, 0, 180, 25, Graphics.TOP | Graphics.LEFT);
					} else if (i == 1) {
						graphics.drawRegion((Image) images.get("win"), 35, 10, 21, 21, 0, 195, 28, Graphics.TOP | Graphics.LEFT);
					} else if (i == 2) {
						graphics.drawRegion((Image) images.get("win"), 70, 6, 14, 29, 0, 216, 20, Graphics.TOP | Graphics.LEFT);
					}
				}
			}
			// 绘制炸弹爆炸效果
			if (bombFrame >= 0) {
				// bao holds three 48 by 41 frames, and the blast is centered on the current hook
				// tip.
				graphics.drawRegion((Image) images.get("bao"), 48 * bombFrame,
						0, 48, 41, 0, hookX - 24, hookY - 20, Graphics.TOP | Graphics.LEFT);
			}
			// 若当前游戏结束
			// 弹出对话框，显示当前游戏结果
			if (gameOver) {
				// Shown once time has run out and the level is not moving on. The extra lines
				// under notEnoughGold go with the down-key restart handled in keyPressed.
				graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0);
				graphics.setFont(GameResources.font);
				graphics.drawString("\u6E38\u620F\u7ED3\u675F", screenWidth / 2, 95, Graphics.TOP | Graphics.HCENTER);
				if (notEnoughGold) {
					graphics.drawString("\u6CA1\u6316\u5230\u8DB3\u591F\u7684\u91D1\u5B50", screenWidth / 2, 115, Graphics.TOP | Graphics.HCENTER);
					graphics.setColor(0xFFFFFF);
					graphics.drawString("\u6309\u5411\u4E0B\u65B9\u5411\u952E\u7EE7\u7EED\u672C\u5173(1\u5143/\u6B21)", screenWidth / 2, screenHeight - 20, Graphics.BOTTOM | Graphics.HCENTER);
				} else {
					graphics.drawString("\u606D\u559C\u4F60\u5B8C\u6210\u6E38\u620F", screenWidth / 2, 115, Graphics.TOP | Graphics.HCENTER);
				}
			}
			// Same left soft-key label as on the shop and text-message screens; all of them act
			// through key -7.
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0, -5,
					getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			// 绘制游戏画面的“暂停/继续”选项(正常状态)
			if (paused) {
				// The right label changes with paused, matching the toggle done by key -6.
				graphics.drawRegion(GameResources.sprites, 0, 91, 42, 13, 0,
						getWidth() + 5,
						getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			} else {
				graphics.drawRegion(GameResources.sprites, 0, 78, 42, 13, 0,
						getWidth() + 5,
						getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		case 2:
			graphics.setColor(0);
			graphics.drawString("\u91D1\u5B50\u6570\uFF1A" + goldAmount,
					screenWidth / 2, 45, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("\u8D2D\u4E70\u4E0B\u4E00\u5173\u5E2E\u52A9\u7269\u54C1",
					screenWidth / 2, 65, Graphics.TOP | Graphics.HCENTER);
			// 绘制白色的“按向下方向键获得道具(1元/次)”
			graphics.setColor(0xFFFFFF);
			graphics.drawString("\u6309\u5411\u4E0B\u65B9\u5411\u952E\u83B7\u5F97\u9053\u5177(1\u5143/\u6B21)",
					screenWidth / 2, screenHeight - 20, Graphics.BOTTOM | Graphics.HCENTER);
			// Each of the three shop cells is 31 by 41, starting at x (240 - 93) / 2 = 73. blak
			// holds two 31-pixel columns: the selected cell shows the first, and the other cells
			// shift the image left by 31 so their clip shows the second.
			for (int i = 0; i < 3; i++) {
				graphics.setClip((screenWidth - 93) / 2 + i * 31, 90, 31, 41);
				if (i == shopSelection) {
					graphics.drawImage((Image) images.get("blak"),
							(screenWidth - 93) / 2 + i * 31, 90, Graphics.TOP | Graphics.LEFT);
				} else {
					graphics.drawImage((Image) images.get("blak"),
							(screenWidth - 93) / 2 + i * 31 - 31, 90, Graphics.TOP | Graphics.LEFT);
				}
			}
			// 为尚未购买的道具绘制道具图标
			for (int i = 0; i < 3; i++) {
				// win holds the three item icons side by side. Drawing it at the first cell's x
				// inside cell i's clip shows icon i in cell i. Bought items leave their cell
				// without an icon.
				if (itemStates[i] < 1) {
					graphics.setClip((screenWidth - 93) / 2 + i * 31, 90, 31,
							41);
					graphics.drawImage((Image) images.get("win"),
							(screenWidth - 93) / 2, 90, Graphics.TOP | Graphics.LEFT);
				}
			}
			// word is a column of 49-pixel text bands. Drawing it at y 150 - 49 * shopSelection
			// inside the 128 by 49 clip at y 150 shows band shopSelection; for example, 1 draws it
			// at y 101.
			if (itemStates[shopSelection] < 1) {
				graphics.setClip((screenWidth - 128) / 2, 150, 128, 49);
				graphics.drawImage((Image) images.get("word"),
						(screenWidth - 128) / 2, 120 - shopSelection * 49 + 30,
						Graphics.TOP | Graphics.LEFT);
			}
			// Resets the clip, or the soft-key labels below would be cut down to the last cell.
			graphics.setClip(0, 0, screenWidth, screenHeight);
			// 绘制“返回”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0, -5,
					getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			// 绘制“继续”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 117, 42, 13, 0,
					getWidth() + 5,
					getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 5:
			// 绘制背景
			graphics.setColor(0);
			// The about screen fills black without using the image table. Any key or tap there
			// quits through keyPressed.
			graphics.fillRect(0, 0, getWidth(),
					getHeight());
			// 绘制游戏广告标语
			graphics.drawImage(adImage, screenWidth / 2, 60, Graphics.BOTTOM | Graphics.HCENTER);
			// 绘制"更多精彩游戏敬请"
			graphics.setColor(0xFFFFFF);
			graphics.drawString("\u66F4\u591A\u7CBE\u5F69\u6E38\u620F\u656C\u8BF7",
					screenWidth / 2, 90, Graphics.BOTTOM | Graphics.HCENTER);
			// 绘制游戏站名称
			graphics.drawString("\u767B\u9646ACME\u6E38\u620F\u7AD9",
					screenWidth / 2, 110, Graphics.BOTTOM | Graphics.HCENTER);
			// 绘制网址
			graphics.drawString("wap.acme-games.example", screenWidth / 2, 130,
					Graphics.BOTTOM | Graphics.HCENTER);
			break;
		case 3:
			// 绘制背景图像
			graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
			graphics.setColor(0);
			graphics.setFont(GameResources.font);
			// Intro box for the level about to load, numbered from 1. The run loop shows it for
			// about a second.
			graphics.drawString("\u7B2C" + (level + 1) + "\u5173",
					screenWidth / 2, 95, Graphics.TOP | Graphics.HCENTER);
			graphics.drawString("\u76EE\u6807\uFF1A" + levelTargets[level],
					screenWidth / 2, 115, Graphics.TOP | Graphics.HCENTER);
			break;
		case 4:// 短信发送屏幕
			// Only the sending and failed states draw a message. After a success, handleSmsStatus
			// has already switched screens and reset smsStatus.
			switch (smsStatus) {
			case 0:
				// 绘制背景图像
				graphics.drawImage((Image) images.get("frame"), screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0);
				graphics.setFont(GameResources.font);
				// 绘制短信发送状态
				graphics.drawString("\u53D1\u9001\u4E2D...", screenWidth / 2,115, Graphics.TOP | Graphics.HCENTER);
				break;
			case 1:
				// 绘制背景图像
				graphics.drawImage((Image) images.get("frame"),screenWidth / 2, 90, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(0);
				graphics.setFont(GameResources.font);
				// 绘制短信发送状态
				graphics.drawString("\u53D1\u9001\u5931\u8D25...", screenWidth / 2, 115, Graphics.TOP | Graphics.HCENTER);
				break;
			}
			// 绘制“返回”选项(正常状态)
			graphics.drawRegion(GameResources.sprites, 0, 65, 42, 13, 0, -5, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
			// Only the unlock command (2) offers the right soft key, which keyPressed accepts
			// after a failed send.
			if (smsCommand == 2) {
				// 绘制“继续”选项(正常状态)
				graphics.drawRegion(GameResources.sprites, 0, 117, 42, 13, 0,getWidth() + 5, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
			}
			break;
		}
	}

	/**
	 * drawHook 绘制钩绳和钩头
	 */
	private void drawHook(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		// The rope runs from the pivot at (hookOriginX, 43) to the tip, and the dot image is
		// offset by 2 so it sits centered on the tip.
		graphics.drawLine(hookOriginX, 43, hookX, hookY);
		graphics.drawImage((Image) images.get("dot_1"), hookX - 2, hookY - 2, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * drawObjects 绘制尚未被钩取的物品
	 */
	private void drawObjects(Graphics graphics) {
		for (int i = 0; i < mineObjects.length; i++) {
			// 若当前物品尚未被钩中则显示
			if (mineObjects[i][1] == 0) {
				// Column 0 picks the item's 28 by 24 cell in the gold image. A walking item
				// changes picture when run steps its type between 7 and 8, or between 9 and 10.
				graphics.drawRegion((Image) images.get("gold"), 28
						* mineObjects[i][0], 0, 28, 24, 0, mineObjects[i][2],
						mineObjects[i][3], Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * drawNumber 根据图片绘制数字
	 * 
	 * @param graphics
	 *            图形画笔
	 * @param offsetX
	 *            起始点坐标X
	 * @param offsetY
	 *            起始点坐标Y
	 * @param imageWidth
	 *            数字图片的宽度
	 * @param imageHeight
	 *            数字图片的高度
	 * @param digitValue
	 *            数值
	 */
	private void drawNumber(Graphics graphics, int offsetX, int offsetY,
			int imageWidth, int imageHeight, int digitValue) {
		// The number image is ten equal glyph cells for 0 to 9. Each branch draws as many cells as
		// the value has digits, left-aligned at offsetX; for 1350 it draws 1, 3, 5 and 0 at
		// offsetX plus 0, 1, 2 and 3 glyph widths.
		int digitWidth = imageWidth / 10;// 图片中数字为10个；即0-9
		if (digitValue <= 99999 && digitValue > 9999) {
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* (digitValue / 10000), 0, digitWidth, imageHeight, 0, offsetX, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((digitValue % 10000) / 1000), 0, digitWidth, imageHeight, 0, offsetX
					+ digitWidth, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* (((digitValue % 10000) % 1000) / 100), 0, digitWidth, imageHeight, 0,
					offsetX + digitWidth * 2, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) / 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 3, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) % 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 4, offsetY, Graphics.TOP | Graphics.LEFT);
		} else if (digitValue <= 9999 && digitValue > 999) {
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((digitValue % 10000) / 1000), 0, digitWidth, imageHeight, 0,
					offsetX + digitWidth * 0, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* (((digitValue % 10000) % 1000) / 100), 0, digitWidth, imageHeight, 0,
					offsetX + digitWidth * 1, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) / 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 2, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) % 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 3, offsetY, Graphics.TOP | Graphics.LEFT);
		} else if (digitValue <= 999 && digitValue > 99) {
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* (((digitValue % 10000) % 1000) / 100), 0, digitWidth, imageHeight, 0,
					offsetX + digitWidth * 0, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) / 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 1, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) % 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 2, offsetY, Graphics.TOP | Graphics.LEFT);
		} else if (digitValue <= 99 && digitValue > 9) {
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) / 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 0, offsetY, Graphics.TOP | Graphics.LEFT);
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) % 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 1, offsetY, Graphics.TOP | Graphics.LEFT);
		} else if (digitValue <= 9 && digitValue >= 0) {
			graphics.drawRegion((Image) images.get("number"), digitWidth
					* ((((digitValue % 10000) % 1000) % 100) % 10), 0, digitWidth,
					imageHeight, 0, offsetX + digitWidth * 0, offsetY, Graphics.TOP | Graphics.LEFT);
		} else {
			// Negative values and values above 99999 draw nothing. So the timer disappears, rather
			// than showing a sign, once 60 - elapsedSeconds drops below 0.
			return;
		}
	}

	/**
	 * keyPressed 处理按键
	 */
	protected final void keyPressed(int keyCode) {
		// Codes -1 to -7 are the device's direction, select and soft keys, as labelled below. The
		// touch handlers call this method with the same codes.
		switch (screenMode) {
		case 0: // 当前为初始画面
			switch (keyCode) {
			case -5: // 当前按下游戏机中间键(即空字符键)
			case KEY_NUM5: // 当前按下空字符键［5］
				activateMenuItem(); // 激活当前菜单选项
				break;
			case -2: // 当前按下游戏机向下键
			case KEY_NUM8: // 当前按下字符键［8］
				menuIndex += menuIndex < 3 ? 1 : 0; // 改变菜单选项
				break;
			case -1: // 当前按下游戏机向上键
			case KEY_NUM2: // 当前按下字符键［2］
				menuIndex += menuIndex > 0 ? -1 : 0; // 改变菜单选项
				break;
			}
			// 重新绘制当前屏幕
			repaint();
			serviceRepaints();
			break;
		case 1:// 当前为游戏画面
			switch (keyCode) {
			case -7: // 当前按下游戏机左软件键(即"返回"键)
				// 暂停游戏并返回初始画面
				pauseGame();
				// A pause ends with play, or the next game's intro would not resume.
				paused = false;
				// Cleared so that loadImages reloads the menu set.
				images.clear();
				loadImages(menuImages);
				screenMode = 0;
				// stopMusic runs first so that playMusic builds a new player for the menu track
				// instead of restarting the current one.
				if (GameResources.musicOn) {
					stopMusic();
					playMusic("/res/music.mid");
				}
				// 重新绘制当前屏幕
				repaint();
				serviceRepaints();
				break;
			case -6: // 当前按下游戏机右软件键(即"暂停/继续"键)
				// Ignored after game over, so the game-over box cannot be paused away. The flag is
				// flipped before resumeGame because resumeGame does nothing while paused is true.
				if (!gameOver) {
					if (paused) {
						paused = !paused;// 游戏暂停标志
						resumeGame();
					} else {
						paused = !paused;
						pauseGame();// 游戏暂停
					}
				}
				// 重新绘制当前屏幕
				repaint();
				serviceRepaints();
				break;
			case -5: // 按下中间键
			case KEY_NUM5: // 当前按下空字符键［5］
				// 改变钩的状态
				if (!gameOver) {
					// Only a resting hook can be thrown; presses during a throw or a haul are
					// ignored.
					if (hookPhase == 0) {
						hookPhase = 1;// 钩处于外拉阶段
					}
				}
				break;
			case -2:// 按下下方向键
				// Offered only when time ran out short of the target. It sends the restart
				// message.
				if (gameOver && level <= 4 && notEnoughGold) {
					smsCommand = 1;// 设定短信命令为"游戏重来"
					openSmsScreen();// 打开短信屏幕
				}
				break;
			case -1:// 按下上方向键
			case KEY_NUM2: // 当前按下字符键［2］
				// 使用“炸弹”道具
				if (!gameOver && itemStates[1] == 1) {
					// The bomb can only be armed while hauling an item not yet home; the retract
					// step then drops the item and plays the explosion.
					if (hookPhase == 2 && grabbedIndex >= 0 && ropeLength >= 10) {
						itemStates[1] = 2;// 设定当前“炸弹”道具已经使用
					}
				}
				break;
			}
			break;
		case 2:// 当前为商店画面
			switch (keyCode) {
			case -7: // 当前按下游戏机左软件键(即"放弃购买"键)
				screenMode = 0;// 切换到初始画面
				images.clear();
				loadImages(menuImages);
				if (GameResources.musicOn) {
					stopMusic();
					playMusic("/res/music.mid");
				}
				break;
			case -6:
				// At the last level the index stays at 4, so continuing replays that level.
				if (level < 4) {
					level++;// 切换到下一级
				}
				startLevelIntro();// 开始进入下一关
				break;
			case -5:
			case KEY_NUM5:
				buyItem();// 购买当前光标所在位置的道具
				break;
			case -4: // 当前按下游戏机右方向键
			case KEY_NUM6: // 当前按下字符键[6]
				// Moves right and wraps from 2 back to 0; the left key below wraps from 0 to 2.
				shopSelection += shopSelection < 2 ? 1 : -2;// 改变选项
				break;
			case -3: // 当前按下游戏机左方向键
			case KEY_NUM4: // 当前按下字符键[4]
				shopSelection += shopSelection > 0 ? -1 : 2;// 改变选项
				break;
			case -2:
				// In the shop, the down key sends the unlock message. On success, handleSmsStatus
				// marks the items and moves on to the next level.
				smsCommand = 2;// 设定短信命令为“继续”
				openSmsScreen();
				break;
			}
			// 重新绘制屏幕
			repaint();
			serviceRepaints();
			break;
		case 4: // 当前为短信发送屏幕
			// While sending (status 0), only the left soft key works. After a failure, the right
			// key continues only for command 2.
			switch (smsStatus) {
			case 0: // 当前尚未发送短信
				switch (keyCode) {
				case -7: // 当前按下游戏机左软件键(即"放弃"键)
					screenMode = 0;// 切换到初始屏幕
					images.clear();
					loadImages(menuImages);
					if (GameResources.musicOn) {
						stopMusic();
						playMusic("/res/music.mid");
					}
					smsCommand = 0;// 设定短信命令为无效
					break;
				}
				break;
			case 1: // 当前信息发送失败
				switch (keyCode) {
				case -6: // 当前按下游戏机右软件键(即"继续"键)
					// Continuing after a failed unlock still moves on to the next level, but
					// without the items.
					if (smsCommand == 2) {
						if (level < 4) {
							level++;// 切换到下一级
						}
						smsCommand = 0;// 设定短信命令为无效
						gameOver = false;// 游戏尚未结束
						startLevelIntro();// 开始新的关卡
					}
					break;
				case -7: // 当前按下游戏机左软件键(即"放弃"键)
					screenMode = 0;// 切换到初始屏幕
					images.clear();
					loadImages(menuImages);
					if (GameResources.musicOn) {
						stopMusic();
						playMusic("/res/music.mid");
					}
					smsCommand = 0;// 设定短信命令为无效
					break;
				}
				break;
			}
			// 重新绘制当前屏幕
			repaint();
			serviceRepaints();
			break;
		case 5: // 当前为关于画面
			// Any key leaves the about screen by quitting.
			GoldMine.quit();
			break;
		}
	}

	/**
	 * activateMenuItem激活初始屏幕的响应菜单选项
	 */
	private void activateMenuItem() {
		switch (menuIndex) {
		case 0: // 选择“开始游戏”选项
			gameOver = false;// 游戏尚未结束
			// startLevelIntro only switches the screen and wakes the loop. loadLevel reads level
			// after the loop's one-second intro wait, which comes after the level, item and gold
			// resets below.
			startLevelIntro();// 介绍游戏过关标准
			level = 0;// 游戏从第一关开始
			for (int i = 0; i < 3; i++) {
				itemStates[i] = 0;// 将所有道具的状态设为未购买
			}
			goldAmount = 0;// 金子数为0;
			stopMusic();
			break;
		case 1: // 选择“音量开/关”选项
			if (GameResources.musicOn) {
				stopMusic();
			} else {
				playMusic("/res/music.mid");
			}
			// The flag flips after the branch above, so that branch tests the old setting.
			GameResources.musicOn = !GameResources.musicOn;
			break;
		case 2: // 选择“关于”选项
			GoldMine.instance.showHelp(this);
			break;
		case 3: // 选择“退出”选项
			GoldMine.quit();
			break;
		}
	}

	/**
	 * pointerReleased 把触摸屏事件转换为按键事件
	 */
	protected final void pointerReleased(int x, int y) {
		switch (screenMode) {
		case 0: // 当前处于初始画面
			// Menu rows are 20 pixels apart starting at y 153, so (y - 153) / 20 maps a tap at y
			// 190 to index 1.
			if (!GoldMine.inRect(x, y, 91, 153, 167, 233)) {
				break; // 若当前不在菜单选项区域,则终止该函数的执行
			}
			menuIndex = (y - 153) / 20; // 修改menuIndex变量的取值
			// A released tap both selects and activates the row, as the select key would.
			keyPressed(KEY_NUM5);
			break;
		case 1: // 当前为游戏画面
			// Tapping near the man at the top throws the hook.
			if (GoldMine.inRect(x, y, 98, 18, 142, 55)) {
				keyPressed(KEY_NUM5);
			}
			if (GoldMine.inRect(x, y, 0, screenHeight - 15, 30, screenHeight)) {
				keyPressed(-7);
			}
			if (GoldMine.inRect(x, y, screenWidth - 30, screenHeight - 15,
					screenWidth, screenHeight)) {
				keyPressed(-6);
			}
			// Tapping the bomb icon area sends the same key as up.
			if (GoldMine.inRect(x, y, 195, 18, 216, 49)) {
				keyPressed(KEY_NUM2);
			}
			break;
		case 2: // 当前处于商店画面
			if (GoldMine.inRect(x, y, (screenWidth - 93) / 2, 90, (screenWidth - 93) / 2 + 93, 131)) {
				// Integer division by the 31-pixel cell width; x 120 gives (120 - 73) / 31 = 1.
				shopSelection = (x - (screenWidth - 93) / 2) / 31;
				keyPressed(-5);
			}
			if (GoldMine.inRect(x, y, 0, screenHeight - 15, 30, screenHeight)) {
				keyPressed(-7);
			}
			if (GoldMine.inRect(x, y, screenWidth - 30, screenHeight - 15,
					screenWidth, screenHeight)) {
				keyPressed(-6);
			}
			break;
		case 4: // 当前为信息发送屏幕
			if (GoldMine.inRect(x, y, 0, screenHeight - 15, 30, screenHeight)) {
				keyPressed(-7);
			}
			if (GoldMine.inRect(x, y, screenWidth - 30, screenHeight - 15,
					screenWidth, screenHeight)) {
				keyPressed(-6);
			}
			break;
		case 5: // 当前为关于画面
			keyPressed(-6);
			break;
		}
	}

	/**
	 * pointerPressed 触摸时移动菜单或商店光标
	 */
	protected final void pointerPressed(int x, int y) {
		// A press only moves the cursor as feedback. pointerReleased then selects, so a press and
		// release on the same row acts once.
		if (screenMode == 0) {
			if (!GoldMine.inRect(x, y, 91, 153, 167, 233)) {
				return;
			}
			menuIndex = (y - 153) / 20;
		} else if (screenMode == 2
				&& GoldMine.inRect(x, y, (screenWidth - 93) / 2, 90,
						(screenWidth - 93) / 2 + 93, 131)) {
			shopSelection = (x - (screenWidth - 93) / 2) / 31;
		} else {
			return;
		}
		repaint();
	}

	/**
	 * startLevelIntro 这个方法用来介绍游戏过关标准
	 */
	private void startLevelIntro() {
		// Once woken, the loop shows the intro and then calls loadLevel. If paused is set,
		// resumeGame returns at once and the intro screen does not advance.
		screenMode = 3;
		resumeGame();
	}

	/**
	 * buyItem 处理道具购买
	 */
	private static void buyItem() {
		// Takes the price and marks the slot bought only when gold covers it and the slot is not
		// already bought. Otherwise the press changes nothing.
		if (shopSelection == 0) {
			if (goldAmount >= 119 && itemStates[shopSelection] < 1) {
				goldAmount -= 119;
				itemStates[shopSelection] = 1;
			}
		} else if (shopSelection == 1) {
			if (goldAmount >= 90 && itemStates[shopSelection] < 1) {
				goldAmount -= 90;
				itemStates[shopSelection] = 1;
			}
		} else if (shopSelection == 2) {
			if (goldAmount >= 149 && itemStates[shopSelection] < 1) {
				goldAmount -= 149;
				itemStates[shopSelection] = 1;
			}
		}
	}

	/**
	 * run 这是游戏的核心部分,游戏线程运行方法,处理游戏运行的循环
	 */
	public final void run() {

		// The outer loop keeps turning while running, but each pass does work only when loopActive
		// is set. The final else parks the thread in wait() until resumeGame notifies it.
		while (running) {
			if (loopActive) {
				// Play tick: wait 50 ms, advance the hook phase, recompute the tip from swingIndex
				// and ropeLength, update the timer, step the walking items, then repaint.
				if (screenMode == 1) {
					try {
						synchronized (this) {
							wait(50l);
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					if (hookPhase == 1) {
						// 更换桩
						if (animTick < 1) {
							animTick++;
						} else {
							manFrame = manFrame == 0 ? 1 : 0;
							animTick = 0;
						}
						// A hit switches to hauling at once. The rope still grows by 4 on this
						// tick if the tip is within the screen bounds.
						if (hitObject()) {
							hookPhase = 2;// 钩处于回收阶段
							grabTicks = 0;
						}
						// The throw adds 4 to the rope per tick until the tip passes the left,
						// right or bottom edge.
						if (hookX >= 0 && hookX <= screenWidth &&
								hookY <= screenHeight) {
							this.ropeLength += 4;
						} else {
							hookPhase = 2;// 钩处于回收阶段
						}
					} else if (hookPhase == 2) {
						// Below 10 the hook has come back to the pivot.
						if (ropeLength < 10) {
							// An empty haul goes straight back to swinging.
							if (grabbedIndex < 0) {
								ropeLength = 10;// 钩复位
								hookPhase = 0;// 钩处于摆动阶段
							} else {
								// Pays out once per grab, guarded by grabResolved. The next six
								// ticks then hold the value on screen.
								if (!grabResolved) {
									if (GameResources.musicOn)
											playMusic("/res/goto.mid");
									// 若所使用的道具是“手套”
									if (itemStates[0] == 2) {
										// A glove in effect is used up by this haul.
										itemStates[0] = 0;// 设定当前“手套”已用完
									}
									// Strength multiplies only types 3 and 4 and stays in use
									// until one is hauled. The base value is still added below, so
									// nine times here makes ten: a type 3 item pays 20 * 9 + 20 = 200.
									if (itemStates[2] == 2) {
										if (mineObjects[grabbedIndex][0] == 4
												|| mineObjects[grabbedIndex][0] == 3) {
											// 获得当前物品十倍的价值
											pendingValue = itemTypes[mineObjects[grabbedIndex][0]][0] * 9;
											itemStates[2] = 0;// 设定“大力”已经不可再用
										}
									}
									// Type 6 pays the value of type randomSlot instead. It also
									// puts one bought glove or strength item into effect; if both
									// are bought, a coin flip picks which.
									if (mineObjects[grabbedIndex][0] == 6) {
										pendingValue = itemTypes[randomSlot][0];
										if (itemStates[0] == 1 && itemStates[2] == 1) {
											if (Math.abs(random.nextInt()) % 2 == 0) {
												itemStates[0] = 2;
											} else {
												itemStates[2] = 2;
											}
										} else if (itemStates[0] == 1) {
											itemStates[0] = 2;
										} else if (itemStates[2] == 1) {
											itemStates[2] = 2;
										}
									} else {
										// Adds the base value, on top of the nine-times bonus when
										// strength applied.
										pendingValue += itemTypes[mineObjects[grabbedIndex][0]][0];
									}
									// 当前所抓取的物品的价值
									goldAmount += pendingValue;
									// Marks the payout done, so the later ticks of the hold do not
									// add it again.
									grabResolved = true;
								}
								// After six more ticks the item is marked taken, so it is no
								// longer drawn or hit, and the hook returns to swinging.
								if (grabTicks < 6) {
									grabTicks++;
								} else {
									pendingValue = 0;
									mineObjects[grabbedIndex][1] = 1;// 标记当前物品已被抓住
									grabbedIndex = -1;
									ropeLength = 10;
									hookPhase = 0;// 钩处于摆动阶段
									grabTicks = 0;
									grabResolved = false;
								}
							}
						} else {
							// An empty hook is hauled back 7 per tick.
							if (grabbedIndex < 0) {
								if (animTick < 1) {
									animTick++;
								} else {
									manFrame = manFrame == 0 ? 1 : 0;
									animTick = 0;
								}
								ropeLength -= 7;
							} else {
								// pullDelay ticks pass between each 6-pixel pull. With a type 0
								// item (delay 5), grabTicks counts 0 to 4 and the rope moves on
								// the sixth tick, every 300 ms. A type 2 item (delay 0) moves
								// every tick, and a glove in effect forces a delay of 1.
								int pullDelay = 0;
								if (itemStates[0] == 2) {
									pullDelay = 1;
								} else {
									pullDelay = itemTypes[mineObjects[grabbedIndex][0]][3];
								}

								if (pullDelay - grabTicks > 0) {
									grabTicks++;
								} else {
									ropeLength -= 6;
									// Keeps the hauled item centered on the hook tip, using its
									// width and height from itemTypes.
									mineObjects[grabbedIndex][2] = hookX
											- itemTypes[mineObjects[grabbedIndex][0]][1] / 2;
									mineObjects[grabbedIndex][3] = hookY
											- itemTypes[mineObjects[grabbedIndex][0]][2] / 2;
									grabTicks = 0;
								}
								// 更换桩
								if (animTick < pullDelay + 1) {
									animTick++;
								} else {
									manFrame = manFrame == 0 ? 1 : 0;
									animTick = 0;
								}
								// 若当前使用的道具是“炸药”
								if (itemStates[1] == 2) {
									// The armed bomb destroys the hauled item: it is marked taken
									// with no payout. The hook keeps retracting empty at 7 per
									// tick, and bombActive starts the blast frames.
									itemStates[1] = 0;
									pendingValue = 0;
									mineObjects[grabbedIndex][1] = 1;
									grabbedIndex = -1;
									grabTicks = 0;
									grabResolved = false;
									bombActive = true;
								}
							}
						}
						// The blast advances one frame per haul tick: 0, 1 and 2, then -1 ends it.
						if (bombActive) {
							if (bombFrame < 2) {
								bombFrame++;
							} else {
								bombFrame = -1;// 整个动画播放完成则退出
								bombActive = false;
							}
						}
					} else if (hookPhase == 0) {
						// While swinging, the man stays on frame 1.
						manFrame = 1;
						if (!swingReversed) {
							// The bound is tested on the tick after the step, so swingIndex
							// reaches 24 before being set back to 23, and reaches -1 before being
							// set to 0.
							if (swingIndex > 23) {
								swingIndex = 23;
								swingReversed = !swingReversed;
							} else {
								swingIndex++;
							}
						} else {
							if (swingIndex < 0) {
								swingIndex = 0;
								swingReversed = !swingReversed;
							} else {
								swingIndex--;
							}
						}
					}
					int i1;
					// Turns the swing step into a whole-degree table index, 202 + 6 * swingIndex:
					// 196 at -1, 268 at 11 and 346 at 24.
					if ((i1 = 360 + 6 * swingIndex - 158) >= 360) {
						i1 -= 360;
					}
					// The tip is the pivot plus the table value times ropeLength over 10000. y is
					// subtracted because screen y grows downward.
					hookX = hookOriginX + TrigTables.cosTable[i1] * ropeLength / 10000;
					hookY = 43 - TrigTables.sinTable[i1] * ropeLength / 10000;

					currentTime = System.currentTimeMillis();//当前时间
					// Seconds since the level start, minus the seconds spent paused. For example,
					// 75 s since startTime with 20 s paused gives 55, which leaves 5.
					elapsedSeconds = (int) ((currentTime - startTime) / 1000L)- pausedSeconds;//计算进入游戏所经历的时间
					// 计算剩余时间
					int remainingSeconds = 60 - elapsedSeconds;
					// 时间用完时判断是否过关
					if (remainingSeconds <= 0) {
						// Meeting the target before the last level opens the shop. At level 4 this
						// branch is skipped, so even a met target ends in the game-over box,
						// without notEnoughGold.
						if (goldAmount >= levelTargets[level] && level < 4) {
							for (int i = 0; i < 3; i++) {
								itemStates[i] = 0;
							}
							// pauseGame stops the loop, which keeps this time-out branch from
							// running again.
							pauseGame();
							images.clear();
							loadImages(shopImages);
							screenMode = 2;// 当前进入商店画面
						} else {
							// 若失败则判断是否因为金子不够造成
							if (goldAmount < levelTargets[level]) {
								// Only a shortfall sets this; reaching the target at level 4
								// leaves it false.
								notEnoughGold = true;
							}
							pauseGame();// 停止游戏线程
							gameOver = true;// 设置游戏结束标志
						}
					}
					// 移动会走动的物品，到达边界时掉头并换用另一方向的图像
					for (i1 = 0; i1 < mineObjects.length; i1++) {
						// Types 7 and above walk one pixel per tick. At x 215 (240 - 25) or at 0
						// they turn and their type moves to the neighbouring row; for example, 7
						// becomes 8 as it turns left.
						if (mineObjects[i1][0] >= 7) {
							if (mineObjects[i1][4] == 0) {
								if (mineObjects[i1][2] < (screenWidth - 25)) {
									mineObjects[i1][2]++;
								} else {
									mineObjects[i1][4] = 1;
									mineObjects[i1][0]++;
								}
							} else {
								if (mineObjects[i1][2] > 0) {
									mineObjects[i1][2]--;
								} else {
									mineObjects[i1][4] = 0;
									mineObjects[i1][0]--;
								}
							}
						}
					}
					repaint();
					serviceRepaints();
				} else if (screenMode == 3) {
					// Intro: paint once, wait about a second, then load the level. loadLevel also
					// sets screenMode to 1 itself.
					repaint();
					serviceRepaints();
					try {
						synchronized (this) {
							wait(1000l);
						}
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
					loadLevel();// 加载下一关
					screenMode = 1;// 直接进入游戏画面
				} else if (screenMode == 4) {
					// Sending runs on this thread, so paint shows the status only after sendSms
					// returns. On failure, handleSmsStatus pauses the loop, which keeps it from
					// sending again; on success it moves to the intro screen.
					sendSms();
					repaint();
					serviceRepaints();
				} else {
					try {
						synchronized (this) {
							wait();
						}
					} catch (InterruptedException ex) {
					}
				}
			}
		}
	}

	/**
	 * hitObject 判断钩是否碰到物体
	 * 
	 * @return 是否钩到物体
	 */
	private boolean hitObject() {
		boolean result = false;
		// Only untaken items are tested, in array order, and the first whose box holds the tip
		// wins. The box leaves out its left and right edges and its top row, but includes the
		// bottom row.
		for (int i = 0; i < mineObjects.length; i++) {
			if (mineObjects[i][1] <= 0) {
				if (hookX > mineObjects[i][2]
						&& hookX < (mineObjects[i][2] + itemTypes[mineObjects[i][0]][1])) {
					if (hookY > mineObjects[i][3]
							&& hookY <= (mineObjects[i][3] + itemTypes[mineObjects[i][0]][2])) {
						grabbedIndex = i;
						// 若钩中的是"问号"，随机决定其价值
						if (mineObjects[grabbedIndex][0] == 6) {
							// An index from 0 to 5 selects whose value the type 6 item pays.
							randomSlot = Math.abs(random.nextInt()) % 6;
						}
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * loadImages 读取图片
	 * 
	 * @param paths
	 *            图片名称与路径的数组
	 */
	private void loadImages(String[][] paths) {
		// Returns at once when images are present, so callers must clear the table to switch sets.
		// A failed load ends the loop, keeping the images already put.
		if (!images.isEmpty()) {
			return;
		}
		try {
			for (int i = 0; i < paths.length; i++) {
				images.put(paths[i][0], Image.createImage(paths[i][1]));
			}
		} catch (Exception ex) {
			System.out.println("Erreur chargement des Images");
			ex.printStackTrace();
		}
	}

	/**
	 * playMusic 开始播放音乐
	 */
	private void playMusic(String name) {
		// An existing player that is not closed is restarted whatever name is passed, so callers
		// stop first to change track.
		if (player == null || player.getState() == Player.CLOSED) {
			try {
				// Reads the MIDI resource at the given path.
				player = Manager.createPlayer(getClass().getResourceAsStream(name), "audio/midi");
				player.realize();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			volumeControl = (VolumeControl) player.getControl("javax.microedition.media.control.VolumeControl");
			// Sets volume level 40 on the 0 to 100 scale of VolumeControl.
			volumeControl.setLevel(40);
		}
		try {
			player.start();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * stopMusic 停止播放音乐
	 */
	private void stopMusic() {
		try {
			if (player == null)
				return;
			// A closed player is skipped but still dropped, so playMusic always finds null
			// afterwards.
			if (player.getState() != Player.CLOSED) {
				player.stop();// 停止播放
				player.deallocate();
				player.close();// 关闭player
			}
			player = null;
			System.gc();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * resumeGame 继续游戏
	 */
	private void resumeGame() {
		if (paused) {
			return;
		}
		resumeTime = System.currentTimeMillis();
		// Counts only whole seconds of each pause. A 2.9 s pause counts as 2, so pauses under a
		// second take no time off the clock.
		pausedSeconds += (int) ((resumeTime - pauseStartTime) / 1000L);
		// Keeps pausedSeconds from dropping below 0 if the clock reads earlier than
		// pauseStartTime.
		if (pausedSeconds < 0) {
			pausedSeconds = 0;
		}
		// Sets the flag and notifies under the canvas lock. This wakes a thread parked in wait()
		// or ends a timed wait early.
		synchronized (this) {
			loopActive = true;
			this.notify();
		}
	}

	/**
	 * pauseGame 游戏暂停
	 */
	public final void pauseGame() {
		// Recorded so resumeGame can add the paused span; a pause already under way keeps its
		// start.
		if (loopActive) {
			pauseStartTime = System.currentTimeMillis();// 获取当前时间
		}
		loopActive = false;// 暂停游戏循环
		stopMusic();// 停止游戏运行时的音乐
	}

	/**
	 * 显示短信发送状态--处理短信
	 */
	private void handleSmsStatus() {
		switch (smsStatus) {
		case 0: // 尚未处理短信
			break;
		case 1: // 短信发送失败
			// A failed send stops the loop and leaves the failure message on screen; the soft keys
			// decide what happens next.
			pauseGame();// 停止游戏线程
			gameOver = true;// 游戏结束
			break;
		case 2: // 短信发送成功
			if (smsCommand == 1) {
				// Restart: items that were in effect go back to bought, so their effect can be
				// used again in the replay.
				if (level <= 4) {
					for (int i = 0; i < itemStates.length; i++) {
						if (itemStates[i] == 2) {
							itemStates[i] = 1;
						}
					}
					gameOver = false;// 游戏尚未结束
					startLevelIntro();
					screenMode = 3;
				}
			} else if (smsCommand == 2) {
				// Unlock: each unbought item whose shop price the current gold covers is marked
				// bought, without taking any gold.
				for (int i = 0; i < 3; i++) {
					if (i == 0) {
						if (goldAmount >= 119 && itemStates[i] < 1) {
							itemStates[i] = 1;
						}
					} else if (i == 1) {
						if (goldAmount >= 90 && itemStates[i] < 1) {
							itemStates[i] = 1;
						}
					} else if (i == 2) {
						if (goldAmount >= 149 && itemStates[i] < 1) {
							itemStates[i] = 1;
						}
					}
				}
				screenMode = 2;
				// Acts as the shop's right soft key, moving on to the next level and starting its
				// intro.
				keyPressed(-6);
			}
			// Back to the sending state once handled.
			smsStatus = 0;
			break;
		}
	}

	/**
	 * openSmsScreen 打开短信屏幕
	 */
	private void openSmsScreen() {
		// Clears gameOver and wakes the loop, which calls sendSms on its next pass. A command of 0
		// leaves the screen as it is.
		if (smsCommand > 0) {
			screenMode = 4;
			gameOver = false;
			resumeGame();
		} else {
			System.out.println("====指令错误====");
		}
	}

	/**
	 * sendSms 在短信屏幕期间负责短信的发送
	 */
	private void sendSms() {
		smsStatus = 0;
		// isTrialPeriod picks which of the two destinations is used.
		String destAddress = isTrialPeriod() ? "sms://900000" : "sms://1066900000";
		boolean success = true;
		MessageConnection connection = null;
		try {
			connection = (MessageConnection) Connector.open(destAddress);
			TextMessage message = (TextMessage) connection.newMessage("text");
			// The last field is the command number. With command 0, no payload text is set.
			if (smsCommand == 1) {
				message.setPayloadText("TJ-000-"+GoldMine.defaultOne+"-3-"+GoldMine.defaultTwo+"-1");
			} else if (smsCommand == 2) {
				message.setPayloadText("TJ-000-"+GoldMine.defaultOne+"-3-"+GoldMine.defaultTwo+"-2");
			}
			connection.send(message);
		} catch (Throwable t) {
			System.out.println("Send caught: ");
			t.printStackTrace();
			// Any failure while opening, building or sending marks the send as failed, and a
			// failure on close counts too.
			success = false;
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (IOException ioe) {
					System.out.println("Closing connection caught: ");
					ioe.printStackTrace();
					success = false;
				}
			}
		}
		smsStatus = ((success) ? 2 : 1);
		// Applied on the game thread right after sending.
		handleSmsStatus();
	}

	/**
	 * isTrialPeriod 当前日期是否早于2007年11月1日，用于选择短信号码
	 */
	private static boolean isTrialPeriod() {
		Calendar calendar = null;
		calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH counts from 0, hence the increment.
		int month = calendar.get(Calendar.MONTH);
		month++;
		int year = calendar.get(Calendar.YEAR);
		// Zero-padding the month and day gives a yyyymmdd number whose numeric order matches
		// calendar order.
		String curDate = year + (month < 10 ? "0" + month : month + "")
				+ (day < 10 ? "0" + day : day + "");
		System.out.println(curDate);
		int date = Integer.parseInt(curDate);
		if (date < 20071101) {
			return true;
		}
		return false;
	}

}
