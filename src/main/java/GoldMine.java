/*
 * Runs a MIDlet that opens on a GoldMineCanvas and reads two JAD properties when constructed.
 * Every screen change goes through showScreen, so current always tracks what is displayed, and
 * pauseApp relies on that to pause the canvas. Text forms return to the screen handed to them when
 * their back command fires. The static quit works through instance, so it needs the constructor to
 * have run first.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GoldMine extends MIDlet {

    /**
     * Set by the constructor so static code such as quit and the form listener can reach the
     * running MIDlet.
     */
    static GoldMine instance;

    //  当前显示屏
    Displayable current = new GoldMineCanvas();

    // JAD 属性 Default-1 / Default-2
    public static String defaultOne = null;
    public static String defaultTwo = null;

    //  构造函数
    public GoldMine() {

        //  初始化字段
        instance = this;

        //  获取 Display
        Display.getDisplay(this);
        //  读取设置
        defaultOne = readProperty("Default-1");
        // If either key is absent, getAppProperty returns null and the trim in readProperty throws
        // NullPointerException, so construction fails.
        defaultTwo = readProperty("Default-2");
    }

    //  开始App
    protected void startApp() throws MIDletStateChangeException {
        //  显示第一屏
        showScreen(current);
    }

    //  退出App
    public void destroyApp(boolean unconditional) {
    }

    //	结束游戏
    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
        // Cleared after notifyDestroyed, so a later quit call finds no instance.
        instance = null;
    }

    //  暂停
    protected void pauseApp() {
        // Only the game canvas is paused; help or text forms need nothing.
        if (current instanceof GoldMineCanvas) {
            ((GoldMineCanvas) current).pauseGame();
        }
    }

    //  显示画面
    public final void showScreen(Displayable screen) {
        this.current = screen;
        Display.getDisplay(instance).setCurrent(screen);
    }

    //  显示帮助
    public final void showHelp(final Displayable next) {
        String str;
        str =
                "应用简介:"
                + "神秘的美索不达米亚地下，宝藏丰富，金石遍布，疯狂的挖"
                + "金者把欲望直指地下，这是个越挖越上瘾，百玩不厌的游戏。\n"
                + "使用说明：游戏中在缆绳旋转到恰当的角度时，释放缆绳拽出金块，"
                + "按金块大小获得价值不同，每关结束后，可购买下关增加技能的装备，"
                + "当拉到锦囊，技能才能使用，并只能立刻使用1次。按确认键或5键释放缆绳，"
                + "2键实施爆破。除金块外还有各种宝藏，并且难度在不断加强。"
                + "每关有不同的挖金任务，在规定时间内完成方可进入下一关，否则游戏结束，"
                + "本游戏共5关。\n本产品由示例公司提供\n电子邮箱：\nservice@mail.example\n"
                + "客服电话：\n000-00000000\n网址:\nhttp://games.example";
        showTextForm("帮助", str, next);
    }

    //  显示文本
    public final void showTextForm(String title, String text, final Displayable next) {
        Form f = new Form(title);
        f.append(text);
        f.addCommand(new Command("返回", Command.BACK, 1));
        f.setCommandListener(new CommandListener() {

            // Captures the caller's screen so back returns there, not to the form itself.
            private final Displayable previous = next;

            public final void commandAction(Command c, Displayable s) {
                System.gc();
                instance.showScreen(previous);
            }
        });
        showScreen(f);
    }

    //  读取属性
    public final String readProperty(String key) {
        return getAppProperty(key).trim();
    }

    //  点是否在矩形内(含左上边，不含右下边)
    public static boolean inRect(int x, int y, int left, int top, int right, int bottom) {
        // Half-open bounds: inRect(10, 5, 0, 0, 10, 10) is false because x must be below right, 10
        // < 10 failing.
        return left <= x && x < right && top <= y && y < bottom;
    }
}
