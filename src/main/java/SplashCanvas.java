/*
 * Runs a MIDlet's splash screen. In game mode it shows a logo with a star rating for three
 * half-second ticks, may ask whether to play sound, then plays a logo animation with sound and
 * hands control back to CMIDlet. In more-games mode it shows a promo image with two soft keys,
 * then opens a URL or ends the app. The constructor starts a max-priority thread running run(),
 * which steps through phases driven by the flags introPhase, askingSound, animating and
 * moreGameScreen. The key and pointer handlers flip those flags, and paint reads them to choose
 * what to draw. readAppProperties must run before the constructor, which reads the static
 * noFullScreen and needPan it sets.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

public final class SplashCanvas extends Canvas implements Runnable {
   /**
    * resumeMidlet sets this to null just before startApp runs.
    */
   public static SplashCanvas instance;

   private int screenWidth;
   private int screenHeight;
   /**
    * Set by the constructor and cleared by stopThread; the loops in run end on the phase flags,
    * not on this reference.
    */
   private volatile Thread thread;
   private static MIDlet midlet = null;
   /**
    * Set by the answer to the sound question in keyPressed; createPlayer and startPlayer do
    * nothing while it is false.
    */
   public static boolean soundConfirmed = false;
   private Image starImage;
   private Image bgImage;
   private Player player;
   private Image logoImage;
   private Image soundAskImage;
   private Image gameLogo;
   private Image leftLogo;
   private Image rightLogo;
   public Image[] logoImages;
   private int starsX;
   private int starsY;
   private int starSpacing;
   private int animOffsetY;
   private int sideOffsetY;
   /**
    * Background y in the big layout; only the 268-pixel-high case moves it, to -26.
    */
   private int bgOffsetY = 0;
   /**
    * Phase flags read by run and paint; in game mode they pass intro, then optional sound
    * question, then animating; more-games mode starts with all three false.
    */
   private boolean animating = false;
   private boolean introPhase = true;
   private boolean askingSound;
   /**
    * True when the possibly panned screen height is at least 204; selects six logo images and the
    * scripted animation instead of three images shown one per second.
    */
   public boolean bigLayout;
   private int mode;
   private int starCount;
   /**
    * Picks the sound resource in createPlayer: 0 MIDI, 1 WAV, 2 MP3; from the sound app property.
    */
   private int soundType = 0;
   /**
    * Keeps resumeMidlet from handing over twice, except when the no-pause setting resets it.
    */
   private boolean resuming = false;
   public static int MODE_GAME = 0;
   public static int MODE_MORE = 1;
   private boolean moreGameScreen = false;
   /**
    * Set by the accept key on the more-games screen; finish then opens exitUrl instead of
    * destroying the app.
    */
   private boolean openUrlOnExit = false;
   private static boolean noFullScreen = false;
   private static boolean needPan = false;
   private static boolean ignoreKey;
   /**
    * With the ignore-key setting, only the first press is handled until keyReleased or a pointer
    * press clears this.
    */
   private static boolean keyLocked = false;
   private static boolean gplusPauseScreen;
   public static boolean gplusNoPause;
   /**
    * Soft key codes, defaulting to -6 and -7 when the app property is missing or not a plain
    * integer.
    */
   private static int leftKeyCode;
   private static int rightKeyCode;
   private static boolean softkeyReversed = false;
   private static String exitUrl;
   public static String homeUrl = "http://portal.example/gamecms/go/jpgd";
   public static boolean paused = false;
   /**
    * Time of the previous animation frame; zero means no frame has been timed yet.
    */
   public long lastFrameTime = 0L;
   /**
    * Minimum gap in ms between animation frames and the delay of most animScript rows.
    */
   private static int frameDelay = 40;
   /**
    * Static index into animScript (big layout) or logoImages (small layout); the constructor does
    * not reset it.
    */
   public static int frameIndex = 0;
   private static Image moreGameImage;
   /**
    * Horizontal centers of the three logo slots; loadImages replaces them for known screen sizes.
    */
   public int[] logoX;
   /**
    * Vertical offsets used as the second value of animScript pairs, added to 100 plus animOffsetY.
    */
   public int[] offsets;
   /**
    * When a slot's image index is 5, the paired value picks what paintAnimation draws: 18 the left
    * logo, 15 logo5, -2 the right logo, and 0 nothing.
    */
   public int[] animCodes;
   // Each row: three (image index or code, y offset) pairs for the logo slots, then the frame delay in ms
   public int[][] animScript;
   public static int charWidth;
   public static int fontHeight;

   public SplashCanvas(MIDlet owner, int mode, int width, int height, boolean askSound) {
      this.logoX = new int[]{35, 88, 140};
      this.offsets = new int[]{16, 14, 5, 1, -3, -2, 2};
      this.animCodes = new int[]{18, 15, -2, 0};
      // The script has 34 rows; every row but the first (500 ms) and last (1000 ms) waits
      // frameDelay.
      this.animScript = new int[][]{{2, this.offsets[6], 0, this.offsets[6], 1, this.offsets[6], 500}, {2, this.offsets[2], 0, this.offsets[2], 1, this.offsets[2], frameDelay}, {2, this.offsets[1], 0, this.offsets[1], 1, this.offsets[1], frameDelay}, {2, this.offsets[0], 0, this.offsets[0], 1, this.offsets[0], frameDelay, 2}, {-1, this.animCodes[0], -1, this.animCodes[0], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[0], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[1], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[2], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[3], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[0], -1, this.animCodes[0], frameDelay}, {-1, this.animCodes[0], 5, this.animCodes[1], 5, this.animCodes[0], frameDelay, 1}, {-1, this.animCodes[0], 5, this.animCodes[2], 5, this.animCodes[1], frameDelay}, {5, this.animCodes[0], 5, this.animCodes[3], 5, this.animCodes[2], frameDelay}, {5, this.animCodes[1], 5, this.animCodes[0], 5, this.animCodes[3], frameDelay}, {5, this.animCodes[2], 5, this.animCodes[1], 5, this.animCodes[0], frameDelay}, {5, this.animCodes[3], 5, this.animCodes[2], 5, this.animCodes[1], frameDelay}, {5, this.animCodes[0], 5, this.animCodes[3], 5, this.animCodes[2], frameDelay}, {5, this.animCodes[1], 5, this.animCodes[0], 5, this.animCodes[3], frameDelay}, {5, this.animCodes[2], 2, this.offsets[0], 5, this.animCodes[0], frameDelay}, {5, this.animCodes[3], 2, this.offsets[1], 5, this.animCodes[1], frameDelay}, {5, this.animCodes[0], 2, this.offsets[2], 5, this.animCodes[2], frameDelay}, {5, this.animCodes[1], 2, this.offsets[3], 5, this.animCodes[3], frameDelay}, {5, this.animCodes[2], 2, this.offsets[4], 5, this.animCodes[0], frameDelay}, {5, this.animCodes[3], 2, this.offsets[5], 5, this.animCodes[1], frameDelay}, {3, this.offsets[0], 2, this.offsets[6], 5, this.animCodes[2], frameDelay}, {3, this.offsets[1], 2, this.offsets[6], 5, this.animCodes[3], frameDelay}, {3, this.offsets[2], 2, this.offsets[6], 5, this.animCodes[0], frameDelay}, {3, this.offsets[3], 2, this.offsets[6], 5, this.animCodes[1], frameDelay}, {3, this.offsets[4], 2, this.offsets[6], 5, this.animCodes[2], frameDelay}, {3, this.offsets[5], 2, this.offsets[6], 5, this.animCodes[3], frameDelay}, {4, this.offsets[0], 2, this.offsets[6], 3, this.offsets[6], frameDelay}, {4, this.offsets[1], 2, this.offsets[6], 3, this.offsets[6], frameDelay}, {4, this.offsets[2], 2, this.offsets[6], 3, this.offsets[6], frameDelay}, {4, this.offsets[6], 2, this.offsets[6], 3, this.offsets[6], 1000}};
      this.setFullScreenMode(!noFullScreen);
      midlet = owner;
      this.mode = mode;
      this.screenWidth = width;
      this.screenHeight = height;
      if(needPan) {
         // The pan adds 77 pixels before the bigLayout test, so a 160-pixel screen becomes 237 and
         // gets the big layout.
         this.screenHeight += 77;
      }

      String softkeyReverse = midlet.getAppProperty("Glu-Softkey-Reverse");
      // Only the exact value "true" reverses the soft keys; unlike getBoolProperty, this does not
      // trim or ignore case.
      if(null != softkeyReverse && !"".equals(softkeyReverse) && softkeyReverse.equals("true")) {
         softkeyReversed = true;
      }

      if(mode == MODE_GAME) {
         this.askingSound = askSound;
         String starProperty;
         // A missing star property gives zero stars and a centered logo; a non-numeric value
         // throws NumberFormatException out of the constructor.
         this.starCount = (starProperty = midlet.getAppProperty("star")) != null?Integer.parseInt(starProperty.trim()):0;
         String soundProperty;
         this.soundType = (soundProperty = midlet.getAppProperty("sound")) == null?this.soundType:Integer.parseInt(soundProperty.trim());
         this.bigLayout = this.screenHeight >= 204;
         this.loadImages();
      } else if(mode == MODE_MORE) {
         this.moreGameScreen = true;
         this.introPhase = false;
         this.askingSound = false;
         this.animating = false;
      }

      // The screen is made current and all fields are set before the thread starts, because run
      // and paint read them at once.
      Display.getDisplay(midlet).setCurrent(this);
      this.thread = new Thread(this);
      this.thread.setPriority(Thread.MAX_PRIORITY);
      this.thread.start();
   }

   /**
    * Fills the static settings that the constructor and key handlers read, so it must run before
    * any SplashCanvas is built.
    */
   public static final void readAppProperties(MIDlet owner) {
      noFullScreen = getBoolProperty(owner, "Glu-No-Full-Screen");
      needPan = getBoolProperty(owner, "Glu-Need-Pan");
      ignoreKey = getBoolProperty(owner, "Glu-Ignore-Key");
      gplusPauseScreen = getBoolProperty(owner, "Glu-Gplus-Pause-Screen");
      gplusNoPause = getBoolProperty(owner, "Glu-Gplus-No-Pause");
      leftKeyCode = getIntProperty(owner, "Glu-Left-Key-Code", -6);
      rightKeyCode = getIntProperty(owner, "Glu-Right-Key-Code", -7);
      exitUrl = getStringProperty(owner, "exit", homeUrl);
   }

   public static final boolean getBoolProperty(MIDlet owner, String key) {
      String value;
      // Trimmed and case-insensitive; a missing key gives false.
      return (value = owner.getAppProperty(key)) != null && "true".equals(value.trim().toLowerCase())?true:false;
   }

   public static final int getIntProperty(MIDlet owner, String key, int defaultValue) {
      int result = defaultValue;

      try {
         // A missing key or text with spaces or non-digits makes parseInt throw, and the default
         // is kept.
         result = Integer.parseInt(owner.getAppProperty(key));
      } catch (Exception ex) {
         ;
      }

      return result;
   }

   public static final String getStringProperty(MIDlet owner, String key, String defaultValue) {
      String value;
      return (value = owner.getAppProperty(key)) == null?defaultValue:value.trim();
   }

   /**
    * Taps in the bottom strip, fontHeight plus 10 pixels high, at a corner three characters wide
    * are turned into soft key presses. These zones match the buttons drawn by paintMoreGameScreen.
    * On a 240x320 screen with fontHeight 16 and charWidth 12, a tap with y above 294 and x below
    * 36 acts as the left key.
    */
   public final void pointerPressed(int x, int y) {
      if(this.askingSound || this.moreGameScreen) {
         if(ignoreKey) {
            // Clears the one-press lock so the synthetic keyPressed below is not swallowed.
            keyLocked = false;
         }

         if(y > this.screenHeight - fontHeight - 10) {
            if(x < charWidth * 3) {
               this.keyPressed(leftKeyCode);
               return;
            }

            if(x > this.screenWidth - charWidth * 3) {
               this.keyPressed(rightKeyCode);
               return;
            }
         }
      }

   }

   /**
    * Answers the sound question or leaves the more-games screen. Key codes -10, -11 and -8 are
    * dropped entirely. A soft key matches its configured code or its negation, and is turned into
    * 1000 (accept) or 1001 (decline), swapped when softkeyReversed is set.
    */
   public final void keyPressed(int keyCode) {
      if(ignoreKey) {
         if(keyLocked) {
            return;
         }

         keyLocked = true;
      }

      if(keyCode != -10 && keyCode != -11 && keyCode != -8) {
         // With the pause-screen setting, KEY_NUM5 also dismisses the pause.
         if(gplusPauseScreen && paused && (keyCode == KEY_NUM5 || keyCode == 103)) {
            paused = false;
         } else {
            // Soft keys are mapped to 1000 (accept) and 1001 (decline)
            if(softkeyReversed) {
               if(keyCode != leftKeyCode && keyCode != -leftKeyCode) {
                  if(keyCode == rightKeyCode || keyCode == -rightKeyCode) {
                     keyCode = 1000;
                  }
               } else {
                  keyCode = 1001;
               }
            } else if(keyCode != leftKeyCode && keyCode != -leftKeyCode) {
               if(keyCode == rightKeyCode || keyCode == -rightKeyCode) {
                  keyCode = 1001;
               }
            } else {
               keyCode = 1000;
            }

            // Decline: turns sound off and starts the animation, or leaves the more-games screen
            // so that finish destroys the app.
            if(keyCode == 1001) {
               if(this.askingSound) {
                  soundConfirmed = false;
                  this.animating = true;
                  this.askingSound = false;
               } else if(this.moreGameScreen) {
                  this.moreGameScreen = false;
                  this.openUrlOnExit = false;
               }
            } else if(keyCode == 1000 || keyCode == KEY_NUM5 || this.getGameAction(keyCode) == FIRE) {
               if(this.askingSound) {
                  soundConfirmed = true;
                  this.animating = true;
                  this.askingSound = false;
               } else if(this.moreGameScreen) {
                  this.moreGameScreen = false;
                  this.openUrlOnExit = true;
               }
            }

         }
      }
   }

   public final void keyReleased(int keyCode) {
      // Releasing the key ends the one-key lock, so the next press is read.
      if(ignoreKey) {
         keyLocked = false;
      }
   }

   public final void paint(Graphics g) {
      // Phases are checked in order: intro, sound question, more-games screen, then animation or
      // the finished state.
      if(this.introPhase) {
         this.paintIntro(g);
      } else if(this.askingSound) {
         this.paintIntro(g);
         g.drawImage(this.soundAskImage, 0, this.screenHeight - this.soundAskImage.getHeight(), 20);
      } else if(this.moreGameScreen) {
         paintMoreGameScreen(g, this.screenWidth, this.screenHeight, false, false);
         paused = false;
      } else {
         if(this.animating) {
            g.setColor(0);
            g.fillRect(0, 0, this.screenWidth, this.screenHeight);
            if(this.bigLayout) {
               this.paintAnimation(g);
            } else {
               // Small layout: each image is centered; a 100-pixel-wide image on a 240-wide screen
               // lands at x 70, since the subtraction binds before the shift.
               g.drawImage(this.logoImages[frameIndex], this.screenWidth - this.logoImages[frameIndex].getWidth() >> 1, this.screenHeight - this.logoImages[frameIndex].getHeight() >> 1, 20);
            }
         } else {
            g.setColor(0);
            // Once the animation is over only the clip area is cleared.
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            if(gplusNoPause) {
               // With the no-pause setting, a paint after the animation hands over to the game
               // directly.
               this.resumeMidlet();
            }
         }

         // The pause notice is painted over whatever was drawn above and stays until KEY_NUM5 or
         // key 103 clears paused.
         if(gplusPauseScreen && paused) {
            g.setColor(0);
            g.fillRect(0, 0, g.getClipWidth(), g.getClipHeight());
            g.setColor(16777215);
            g.drawString("Bấm 5 để tiếp tục nha", this.screenWidth >> 1, this.screenHeight >> 1, 17);
         }
      }

   }

   /**
    * Centers gameLogo in the top half of the screen, then draws the logo row with five half-width
    * star slots. Slots before starCount show the left half of the sprite, the rest the right half.
    * With star width 20, starsX 30 and a logo 60 wide, the slots start at x 92, 104, 116 and so
    * on, 12 apart.
    */
   private void paintIntro(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, this.screenWidth, this.screenHeight);
      g.drawImage(this.gameLogo, this.screenWidth - this.gameLogo.getWidth() >> 1, this.screenHeight / 2 - this.gameLogo.getHeight() >> 1, 20);
      if(this.starCount > 0) {
         g.drawImage(this.bigLayout?this.logoImages[2]:this.logoImage, this.starsX, this.starsY, 20);
      } else {
         g.drawImage(this.bigLayout?this.logoImages[2]:this.logoImage, this.screenWidth >> 1, this.starsY, 17);
      }

      if(this.starCount > 0) {
         // Centers the star row vertically on the logo image.
         int starY = this.starsY + ((this.bigLayout?this.logoImages[2].getHeight():this.logoImage.getHeight()) - this.starImage.getHeight() >> 1);

         for(int i = 0; i < 5; ++i) {
            int starX = (this.bigLayout?this.logoImages[2].getWidth():this.logoImage.getWidth()) + this.starsX + this.starSpacing + i * (this.starSpacing + (this.starImage.getWidth() >> 1));
            this.drawStar(starX, starY, i >= this.starCount?this.starImage.getWidth() >> 1:0, 0, g);
         }
      }

   }

   /**
    * Closing drops the player; the next animation frame sees null and builds a new one, so sound
    * restarts from the beginning after a pause.
    */
   private void stopSound() {
      if(this.player != null) {
         try {
            this.player.stop();
            this.player.close();
         } catch (Exception ex) {
            ;
         }

         this.player = null;
      }

   }

   public final synchronized void stopThread() {
      if(this.thread != null) {
         this.thread = null;
      }

   }

   public final void run() {
      try {
         int ticks = 0;
         // Three 500 ms ticks: introPhase stays true after ticks 1 and 2 and ends on tick 3. If no
         // sound question is pending, the animation starts at once.
         while(this.introPhase) {
            this.repaint();
            Thread.sleep(500L);
            this.introPhase = ++ticks < 3;
            if(!this.introPhase && !this.askingSound) {
               this.animating = true;
            }
         }

         // Waits until keyPressed answers the question, which also sets animating.
         while(this.askingSound) {
            this.repaint();
            Thread.sleep(200L);
         }

         while(this.animating) {
            // While paused the sound is stopped and frames do not advance.
            if(paused) {
               this.stopSound();
               Thread.sleep(100L);
            } else if(this.bigLayout) {
               if(this.player == null) {
                  this.createPlayer();
                  this.startPlayer();
               }

               this.repaint();
               // Each row's own delay from column 6.
               Thread.sleep(this.animScript[frameIndex][6]);
               ++frameIndex;
               long elapsed;
               // The first frame only records the time.
               if(this.lastFrameTime == 0L) {
                  this.lastFrameTime = System.currentTimeMillis();
               } else {
                  // The measured span includes the row's own sleep, so this extra wait applies
                  // only when that sleep came up short of frameDelay.
                  if((elapsed = System.currentTimeMillis() - this.lastFrameTime) < frameDelay) {
                     Thread.sleep(frameDelay - elapsed);
                  }

                  this.lastFrameTime = System.currentTimeMillis();
               }

               // Ends after the last row; paintAnimation also clears animating if it sees an index
               // past the script.
               if(frameIndex >= this.animScript.length) {
                  this.animating = false;
               }
            } else {
               // One image per second; with three images the slideshow lasts about three seconds.
               this.repaint();
               Thread.sleep(1000L);
               // frameIndex stays on the last image, which paint may still be drawing.
               if(frameIndex + 1 >= this.logoImages.length) {
                  this.animating = false;
               } else {
                  ++frameIndex;
               }
            }
         }

         // The sound ends after the animation, and the pause is sat out before finishing. The
         // more-games loop runs only in more-games mode, until a soft key clears its flag.
         this.stopSound();
         this.waitWhilePaused();

         while(this.moreGameScreen) {
            this.repaint();
            Thread.sleep(500L);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      } finally {
         // finish runs even when a phase threw, so the game or the URL step still happens.
         this.finish();
      }

   }

   /**
    * Keeps repainting so the pause notice stays visible until the pause ends.
    */
   private void waitWhilePaused() {
      while(paused) {
         this.repaint();

         try {
            Thread.sleep(100L);
         } catch (Exception ex) {
            ;
         }
      }

   }

   /**
    * Reached from run's finally and from showNotify. In game mode the resuming flag makes a second
    * call do nothing unless the no-pause setting reset it.
    */
   public final void finish() {
      if(this.mode == MODE_GAME) {
         this.resumeMidlet();
         this.stopThread();
      } else if(this.mode == MODE_MORE) {
         if(this.openUrlOnExit) {
            openUrl(exitUrl, true);
         } else {
            midlet.notifyDestroyed();
         }
      }

   }

   public final void resumeMidlet() {
      try {
         // Does nothing while paused, so a pause holds the splash until it is cleared.
         if(!this.resuming && !paused) {
            this.repaint();
            this.resuming = true;
            // With the no-pause setting the guard is reset, so later calls from paint run again.
            if(gplusNoPause) {
               this.resuming = false;
            }

            // Images are released and instance is cleared before startApp hands over the display.
            // The animation is marked over first, so paint draws no more images.
            CMIDlet.gameMode = false;
            paused = false;
            this.animating = false;
            this.releaseImages();
            instance = null;
            CMIDlet.midlet.startApp();
         }
      } catch (Exception ex) {
         // Any failure while handing over is shown as its message on an otherwise empty form.
         Form errorForm = new Form("");
         errorForm.append(ex.getMessage());
         Display.getDisplay(midlet).setCurrent(errorForm);
      }

   }

   public static final void openMoreGames(boolean exitAfter) {
      // Uses the more app property, falling back to homeUrl.
      openUrl(getStringProperty(midlet, "more", homeUrl), exitAfter);
   }

   /**
    * Loads the sprites for the chosen layout and sets the layout positions. The sound question
    * image is loaded only when it will be asked. The big layout loads logo0 to logo5, the
    * background and the side logos; the small one loads logo0 to logo2 and logoo. A failed load
    * ends the method silently, leaving later images null and the star positions at their previous
    * values.
    */
   public final void loadImages() {
      try {
         this.starImage = Image.createImage("/star.png");
         this.gameLogo = Image.createImage("/gameLogo.png");
         if(this.askingSound) {
            this.soundAskImage = Image.createImage("/soundAsk.png");
         }

         this.logoImages = new Image[this.bigLayout?6:3];

         for(int i = 0; i < this.logoImages.length; ++i) {
            this.logoImages[i] = Image.createImage("/logo" + i + ".png");
         }

         int width = this.screenWidth;
         int height = this.screenHeight;
         if(this.bigLayout) {
            this.bgImage = Image.createImage("/bg.png");
            this.leftLogo = Image.createImage("/logo51.png");
            this.rightLogo = Image.createImage("/logo52.png");
            // Screen heights not listed keep the default slot positions and zero offsets; 208 and
            // 220 change only at width 208.
            switch(this.screenHeight) {
            case 208:
            case 220:
               if(this.screenWidth == 208) {
                  this.logoX[0] = 51;
                  this.logoX[1] = 102;
                  this.logoX[2] = 154;
               }
               break;
            case 240:
               this.logoX[0] = 89;
               this.logoX[1] = 162;
               this.logoX[2] = 232;
               this.animOffsetY = 15;
               this.sideOffsetY = 5;
               break;
            case 268:
               this.logoX[0] = 49;
               this.logoX[1] = 120;
               this.logoX[2] = 190;
               this.animOffsetY = 32;
               this.sideOffsetY = 12;
               this.bgOffsetY = -26;
               break;
            case 320:
            case 380:
            case 420:
               this.logoX[0] = 49;
               this.logoX[1] = 120;
               this.logoX[2] = 190;
               this.animOffsetY = 58;
               this.sideOffsetY = 38;
               break;
            case 360:
               this.logoX[0] = 210;
               this.logoX[1] = 318;
               this.logoX[2] = 426;
               this.animOffsetY = 70;
               this.sideOffsetY = 50;
               break;
            case 640:
               this.logoX[0] = 68;
               this.logoX[1] = 178;
               this.logoX[2] = 285;
               this.animOffsetY = 200;
               this.sideOffsetY = 180;
            }
         } else {
            this.logoImage = Image.createImage("/logoo.png");
         }

         this.starSpacing = 2;
         // Centers the row of logoImages[2], spacing and five half-width stars. Width 240 with a
         // star 20 wide and a logo 60 wide gives (240 - 60 - 60 - 2) >> 1 = 59.
         this.starsX = width - 5 * (this.starSpacing + this.starImage.getWidth() / 2) - this.logoImages[2].getWidth() - this.starSpacing >> 1;
         this.starsY = height >> 1;
         // Clamped so a row wider than the screen starts at its left edge.
         if(this.starsX < 0) {
            this.starsX = 0;
         }
      } catch (Exception ex) {
         ;
      }

   }

   public final void createPlayer() {
      // Sound plays only when the user accepted it and the big layout is animating.
      if(soundConfirmed && this.bigLayout) {
         InputStream in = null;
         try {
            switch(this.soundType) {
            case 0:
               this.player = Manager.createPlayer(in = this.getClass().getResourceAsStream("/sound1.mid"), "audio/midi");
               break;
            case 1:
               this.player = Manager.createPlayer(in = this.getClass().getResourceAsStream("/sound1.wav"), "audio/x-wav");
               break;
            case 2:
               this.player = Manager.createPlayer(in = this.getClass().getResourceAsStream("/sound1.mp3"), "audio/mpeg");
            }

            // Realize and prefetch happen before start so playback begins quickly once startPlayer
            // runs.
            this.player.realize();
            this.player.prefetch();
         } catch (Exception ex) {
            // A stream that no player took is closed here.
            try {
               if(this.player == null && in != null) {
                  in.close();
               }
            } catch (Exception closeEx) {
               ;
            }
         }
      }

   }

   public final void startPlayer() {
      if(soundConfirmed && this.bigLayout) {
         try {
            if(this.player != null) {
               VolumeControl volume;
               // Sets volume 90 when the player offers a volume control; any failure is ignored
               // and the animation continues silently.
               if((volume = (VolumeControl)this.player.getControl("VolumeControl")) != null) {
                  volume.setLevel(90);
               }

               this.player.start();
               Thread.yield();
            }
         } catch (Exception ex) {
            ;
         }
      }

   }

   /**
    * Drops every image reference and stops the sound; resumeMidlet calls it after clearing
    * animating so paint draws none of them again.
    */
   public final void releaseImages() {
      this.gameLogo = null;
      this.soundAskImage = null;
      this.starImage = null;
      this.bgImage = null;
      if(this.logoImages != null) {
         for(int i = 0; i < this.logoImages.length; ++i) {
            this.logoImages[i] = null;
         }

         this.logoImages = null;
      }

      this.leftLogo = null;
      this.rightLogo = null;
      this.logoImage = null;
      this.stopSound();
   }

   /**
    * Draws the background, then the three slots of the current animScript row. Each slot has an
    * image code and a y value; -1 leaves the slot empty, and codes 3 and 4 are drawn at the x of
    * slot 0 and slot 2. Code 5 uses the animCodes choice; other codes draw that logo image
    * centered, anchor 3, at y value + 100 + animOffsetY. Row 0, {2,2,0,2,1,2}, draws logo2, logo0
    * and logo1 across the slots at y 102 + animOffsetY.
    */
   private void paintAnimation(Graphics g) {
      if(this.bigLayout) {
         g.drawImage(this.bgImage, 0, this.bgOffsetY, 0);
         // run advances the index before its end test, so a repaint can see an index equal to the
         // script length.
         if(frameIndex >= this.animScript.length) {
            this.animating = false;
         } else {
            for(int slot = 0; slot < 3; ++slot) {
               if(this.animScript[frameIndex][slot * 2] != -1) {
                  int x = this.logoX[slot];
                  if(this.animScript[frameIndex][slot * 2] == 3) {
                     x = this.logoX[0];
                  } else if(this.animScript[frameIndex][slot * 2] == 4) {
                     x = this.logoX[2];
                  }

                  if(this.animScript[frameIndex][slot * 2] == 5) {
                     // Moves side logos one pixel left in slots 1 and 2; they use anchor 17, top
                     // center.
                     int[] sideShift = new int[]{0, -1, -1};
                     if(this.animScript[frameIndex][slot * 2 + 1] == this.animCodes[0]) {
                        g.drawImage(this.leftLogo, x + sideShift[slot], 73 + this.sideOffsetY, 17);
                     } else if(this.animScript[frameIndex][slot * 2 + 1] == this.animCodes[1]) {
                        g.drawImage(this.logoImages[this.animScript[frameIndex][slot * 2]], x, 100 + this.animOffsetY, 3);
                     } else if(this.animScript[frameIndex][slot * 2 + 1] == this.animCodes[2]) {
                        g.drawImage(this.rightLogo, x + sideShift[slot], 72 + this.sideOffsetY, 17);
                     }
                  } else {
                     g.drawImage(this.logoImages[this.animScript[frameIndex][slot * 2]], x, this.animScript[frameIndex][slot * 2 + 1] + 100 + this.animOffsetY, 3);
                  }
               }
            }

         }
      }
   }

   // Draws one half of the star sprite: the left half (full) or the right half (empty)
   private void drawStar(int x, int y, int srcX, int srcY, Graphics g) {
      // The clip is half the sprite wide; shifting the image left by srcX puts the chosen half
      // inside it. The clip is then reset to the full screen so later drawing is not cut.
      g.setClip(x, y, this.starImage.getWidth() >> 1, this.starImage.getHeight());
      g.drawImage(this.starImage, x - srcX, y - srcY, 20);
      g.setClip(0, 0, this.screenWidth, this.screenHeight);
   }

   public static final void openUrl(String url, boolean exitAfter) {
      // A null URL returns before the try, so it neither opens anything nor ends the app.
      if(url == null) {
         return;
      }

      try {
         midlet.platformRequest(url);
         return;
      } catch (Exception ex) {
         return;
      } finally {
         // Runs after both success and a failed platformRequest, so exitAfter always ends the app
         // once a URL was given.
         if(exitAfter) {
            CMIDlet.midlet.destroyApp(true);
            CMIDlet.midlet.notifyDestroyed();
         }

      }
   }

   /**
    * Static so it can draw the promo screen for any size. It loads moreGame.png once into the
    * shared static field and centers it above the bottom 32 pixels. It adds an optional title, a
    * gradient separator and two rounded soft-key buttons.
    */
   public static final void paintMoreGameScreen(Graphics g, int width, int height, boolean hideSoftkeys, boolean confirm) {
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      if(moreGameImage == null) {
         try {
            moreGameImage = Image.createImage("/moreGame.png");
         } catch (Exception ex) {
            ;
         }
      }

      g.drawImage(moreGameImage, width - moreGameImage.getWidth() >> 1, height - moreGameImage.getHeight() - 32 >> 1, 20);
      if(confirm) {
         g.setColor(16777215);
         String title = "Xác nhận";
         g.drawString(title, width - g.getFont().stringWidth(title) >> 1, 20, 20);
      }

      // Each pixel step adds 255 / (width/2 - 4) + 1 to every channel. At width 240 the step is 3,
      // so red passes 255 at x 87 and a white bar 66 wide joins the two halves.
      int red = 4;
      int green = 4;
      int blue = 4;

      // Gradient separator line drawn from both edges towards the center
      for(int x = 4; x <= width / 2 - 4; ++x) {
         g.setColor((red << 16) + (green << 8) + blue);
         // The separator sits fontHeight + 18 pixels above the bottom, just above the soft-key
         // buttons.
         g.fillRect(x, height - fontHeight - 4 - 2 - 6 - 6, 1, 2);
         g.fillRect(width - x - 1, height - fontHeight - 4 - 2 - 6 - 6, 1, 2);
         red += 255 / (width / 2 - 4) + 1;
         if(red > 255) {
            g.setColor(16777215);
            g.fillRect(x, height - fontHeight - 4 - 2 - 6 - 6, width / 2 - x << 1, 2);
            break;
         }

         green += 255 / (width / 2 - 4) + 1;
         blue += 255 / (width / 2 - 4) + 1;
      }

      if(!hideSoftkeys) {
         g.setColor(6265376);
         int textHeight = fontHeight;
         // Buttons are three characters wide, the same zones pointerPressed treats as soft keys.
         g.fillRoundRect(4, height - textHeight - 6 - 4, charWidth * 3, textHeight + 4, 8, 8);
         g.fillRoundRect(width - 4 - charWidth * 3, height - textHeight - 4 - 6, charWidth * 3, textHeight + 4, 8, 8);
         g.setColor(16777215);
         // Labels swap with softkeyReversed, so the accept label sits on the side whose key
         // keyPressed maps to 1000.
         if(softkeyReversed) {
            g.drawString(confirm?"否":"Ra", 4 + (confirm?charWidth:charWidth / 2), height - textHeight - 8, 20);
            g.drawString(confirm?"có":"OK", width - 4 - (confirm?2 * charWidth:2 * charWidth + charWidth / 2), height - textHeight - 8, 20);
         } else {
            g.drawString(confirm?"có":"OK", 4 + (confirm?charWidth:charWidth / 2), height - textHeight - 8, 20);
            g.drawString(confirm?"否":"Ra", width - 4 - (confirm?2 * charWidth:2 * charWidth + charWidth / 2), height - textHeight - 8, 20);
         }
      }

   }

   public final void hideNotify() {
      if(!gplusNoPause) {
         // Pauses only during or after the animation; the intro, the sound question and the
         // more-games screen keep running in the background.
         if(!this.introPhase && !this.askingSound && !this.moreGameScreen) {
            paused = true;
         }

      }
   }

   public final void showNotify() {
      // With the pause-screen setting in game mode, paused stays set so the user must press
      // KEY_NUM5 to continue.
      if(!gplusPauseScreen || CMIDlet.moreGamesMode || this.mode == MODE_MORE) {
         paused = false;
      }

      // If the animation had reached its last frame, for example frameIndex 33 of 34 rows,
      // returning to the screen finishes at once.
      if(!CMIDlet.moreGamesMode && (this.bigLayout && this.animScript != null && frameIndex >= this.animScript.length - 1 || !this.bigLayout && this.logoImages != null && frameIndex >= this.logoImages.length - 1)) {
         this.finish();
      }

   }

   static {
      // Soft-key button widths and tap zones are three times this character's width in the default
      // font.
      charWidth = Font.getDefaultFont().charWidth('退');
      fontHeight = Font.getDefaultFont().getHeight();
   }
}
