/*
 * Application entry point. The constructor reads a game-type property, turns on splash mode for
 * types 2 and 3, loads key=value text from a resource and creates the Game. startApp then shows
 * either the splash canvas or the Game. pauseApp records a pause only in the splash modes, and
 * destroyApp ends the Game.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class CMIDlet extends MIDlet {

	/**
	 * 
	 * 游戏类型，未配置时为2
	 * 
	 * 2和3时启用闪屏模式
	 */
	public static int gameType = 0;

	public static boolean gameMode;

	public static boolean moreGamesMode;

	public static Game manager; // 游戏主类

	public static CMIDlet midlet;

	public CMIDlet() {
		midlet = this;
		String chargeType = getAppProperty("Glu_Game_Type");
		// A missing property gives type 2, which turns splash mode on; a value that is not a
		// number makes parseInt throw.
		gameType = chargeType != null ? Integer.parseInt(chargeType.trim())
				: 2;
		switch (gameType) {
		case 2:
		case 3:
			gameMode = true;
			SplashCanvas.readAppProperties(CMIDlet.midlet);
			break;
		default:
			break;
		}
		loadProperties("/text.txt");
		// If the resource is missing, properties stays empty and aboutText is null.
		String aboutText = (String) properties.get(aboutKey);
		Config.aboutText = aboutText;
		System.out.println(aboutText);
		manager = new Game(); // 初始化游戏管理
	}

	/**
	 * 
	 * 游戏启动时调用
	 */
	public final void startApp() {// 程序启动入口
		if(gameMode){
			if(SplashCanvas.instance==null){
				// The first call only creates the splash canvas and returns; later calls resume it
				// or finish it.
				SplashCanvas.instance = new SplashCanvas(CMIDlet.midlet, SplashCanvas.MODE_GAME, 240, 320, false);
				return;
			}
			if(SplashCanvas.paused){
				SplashCanvas.paused=false;
			}
			// The splash is finished rather than shown again once the frame index reaches the last
			// entry: of the animation script in the big layout, otherwise of the logo images.
			if(SplashCanvas.instance.bigLayout){
				if(SplashCanvas.instance.animScript!=null
						&&SplashCanvas.frameIndex >= SplashCanvas.instance.animScript.length-1){
					SplashCanvas.instance.finish();					
					return;
				}
			}else{
				if(SplashCanvas.instance.logoImages!=null
						&&SplashCanvas.frameIndex >= SplashCanvas.instance.logoImages.length-1){
					SplashCanvas.instance.finish();					
					return;
				}
			}
			
			Display.getDisplay(midlet).setCurrent(SplashCanvas.instance);	
			
		}
		else if(moreGamesMode){
			if(SplashCanvas.instance==null){
				SplashCanvas.instance = new SplashCanvas(CMIDlet.midlet, SplashCanvas.MODE_MORE, 240, 320, false);
				
				return;
			}
			Display.getDisplay(midlet).setCurrent(SplashCanvas.instance);
		}else{
			SplashCanvas.instance = null;
			// destroyApp clears manager, so a fresh Game is created if the application is started
			// again.
			if(manager == null){
				manager = new Game(); // 初始化游戏管理
			}
			Display.getDisplay(midlet).setCurrent(manager);
		}
		
	}

	/**
	 * 
	 * 游戏暂停时调用
	 */
	public final void pauseApp() {// 程序暂停
		if(!moreGamesMode &&!gameMode){
			return;
		}
		// Splash modes record a pause unless gplusNoPause is set, and startApp clears the flag on
		// return.
		if(SplashCanvas.gplusNoPause){
			return;
		}
		SplashCanvas.paused=true;
	}

	/**
	 * 
	 * 游戏退出时调用
	 */
	public final void destroyApp(boolean unconditional) { // 程序结束入口
		Game.onExit();
		manager = null;
	}


public static Hashtable properties;
public static String aboutKey = "ABOUT";

private static void loadProperties(String filePath) {
	properties = new Hashtable();
	InputStream in = null;
	ByteArrayOutputStream out = null;
	try {
		in = filePath.getClass().getResourceAsStream(filePath);
		if (in == null) {
			System.out.println(filePath + " is not found!");
			return;
		}		
		out = new ByteArrayOutputStream();
		boolean end = false;
		// End of stream is handled as a final newline, so a last line without one is still parsed.
		// In a do-while, continue jumps to the end test, so a skipped last line still stops the
		// loop.
		do{
		    int nextByte = in.read();
		    if (nextByte == -1) {
		    	end = true;
		    	nextByte = '\n';
		    }
		    if(nextByte != '\n'){
		    	out.write(nextByte);
		    } else {
				// Lines are split on the byte 0x0A before decoding, a byte that never occurs
				// inside a multi-byte UTF-8 character; trim also drops a trailing carriage return.
				String line = new String(out.toByteArray(),"UTF-8").trim();
				out.reset();
				if (line.startsWith("#")) {
					continue;
				}
				// Key and value are split at the first '=', so a value may itself contain '='. A
				// repeated key overwrites the earlier one.
				int index = line.indexOf('=');
				if (index == -1) {
					continue;
				}
				String key = line.substring(0, index).trim();
				//$换行符替换为&
				String value = replaceAll(line.substring(index + 1).trim(),"\\n","&");
				// The pattern is the two characters backslash and n. The '&' that replaces it is
				// the same line-break mark Equip.describe produces.
				properties.put(key, value);
		    }				    
		} while (!end);
		in.close();
		out.close();
	} catch (Exception e) {
		e.printStackTrace();
	} finally {
		if (out != null) {
			try {
				out.close();
			} catch (Exception ex) {
			}
		}
		if (in != null) {
			try {
				in.close();
			} catch (Exception ex) {
			}
		}
	}
}
private static String replaceAll(String s, String target, String replacement) {
	if (target.length() > s.length()) {
		return s;
	}

	if (replacement.equals(target)) {
		return s;
	}

	// Match starts are collected left to right without overlap, and there are never more than the
	// string's length of them. The gaps are then copied with the replacement between them.
	// Example: a, backslash, n, b has one match at 1 and gives a&b.
	int[] matchStarts = new int[s.length()];
	int matchCount = 0;
	int pos = s.indexOf(target);
	while (pos >= 0) {
		matchStarts[matchCount++] = pos;
		pos = s.indexOf(target, pos + target.length());
	}
	char[] source = s.toCharArray();
	StringBuffer sb = new StringBuffer(s.length());
	int copyStart = 0;

	for (int i = 0; i < matchCount; i++) {
		sb.append(source, copyStart, matchStarts[i] - copyStart);
		sb.append(replacement);
		copyStart = matchStarts[i] + target.length();
	}

	sb.append(source, copyStart, source.length - copyStart);
	return sb.toString();
}
}
