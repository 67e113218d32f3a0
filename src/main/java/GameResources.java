import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameResources {

	// 音乐开关，开启时菜单播放音乐
	public static boolean musicOn = true;

	// 菜单及软键文字条：宽42，每行13像素(0开始 13音乐开 26音乐关 39帮助 52退出 65返回 78暂停 91继续 117继续本关)
	public static Image sprites;

	// 对话框文字字体
	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_MEDIUM);

	static {
		try {
			sprites = Image.createImage("/res/label.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
