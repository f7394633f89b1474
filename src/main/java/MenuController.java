/*
 * Runs the in-game menu screens as a stack of numeric menu ids. pushMenu and popMenu edit the
 * stack, enterMenu and leaveMenu run per-menu setup and teardown, updateCurrentMenu sends each
 * frame's input to the top menu only, and paintMenus draws every stacked menu from bottom to top.
 * A modal dialog shares this state: showDialog arms it, updateDialog first grows it and then turns
 * keys into dialogResult, and menu update code polls dialogResult through flags such as
 * exitConfirm, saveConfirm or loadError. Cursors are three-byte arrays, tmpRect is a scratch
 * rectangle reused by every painter, and a full-screen back buffer caches static layout between
 * the game menu and its submenus.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MenuController {
    /**
     * Set by showDialog and cleared by updateDialog only when one of the closing keys is accepted;
     * scrolling and the opening animation leave it true.
     */
    public static boolean dialogShown;
    /**
     * Current animated dialog size, reset to 0 by showDialog and grown 50 pixels per updateDialog
     * call up to the target; paintDialog draws text and labels only once both reach the target.
     */
    private static int dialogWidth;
    private static int dialogHeight;
    /**
     * 0 while the dialog is open, then 1 for the left key, 2 for the right key, or 3 for the
     * alternate keys (128 or 16384), which are ignored for type 3. Menu code treats any value
     * above 0 as "closed".
     */
    public static int dialogResult;
    /**
     * Final dialog size chosen by type in showDialog; a type with no case keeps the size left by
     * the previous call.
     */
    private static int dialogTargetWidth;
    private static int dialogTargetHeight;
    private static String dialogMessage;
    private static String dialogLeftText;
    private static String dialogRightText;
    /**
     * Vertical text offset, 0 at the top and negative as the text scrolls up, changed in steps of
     * fontHeight + 2.
     */
    private static int dialogScroll;
    /**
     * Text height returned by the last paintDialog call, so scrolling in updateDialog depends on
     * the dialog having been painted at least once at full size.
     */
    private static int dialogTextHeight;
    /**
     * Selects size and behaviour: type 3 pushes the text down 25 pixels and ignores the alternate
     * keys, type 4 draws the text without an outline.
     */
    public static int dialogType;
    /**
     * Animated panel rectangle, centred on the 240x320 screen by stepPanel.
     */
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelTargetWidth;
    public static int panelTargetHeight;
    /**
     * Menu under the top of the stack, or -1 when the top is the only entry or the stack is empty.
     */
    public static int previousMenu;
    /**
     * Menu id on top of the stack, -1 once the stack has been popped empty.
     */
    public static int currentMenu;
    /**
     * Fixed 15-entry stack of menu ids; menuStackTop is the index of the top entry and -1 means
     * empty.
     */
    private static int[] menuStack;
    private static int menuStackTop;
    private static Hero player;
    /**
     * Scratch [x, y, width, height] rectangle, reassigned from ImageUtil.getRect before each use;
     * its value is only meaningful right after that assignment.
     */
    private static short[] tmpRect;
    /**
     * Advanced once per updateMenu call and wrapped from 7 back to 0, so it cycles through 0..6.
     */
    private static int frameCounter;
    /**
     * Text for the status screen, filled by refreshMenuLabels from player.stats; entries 10 and 11
     * are never filled there and stay null.
     */
    public static String[] menuLabels;
    /**
     * Animation state handed to Sprite.stepAnimation for the portrait; entry 0 is the frame that
     * gets drawn.
     */
    private static short[] portraitAnimState;
    /**
     * Both cursors use the setCursor layout [index, count, orientation].
     */
    private static byte[] skillViewCursor;
    private static byte[] skillCursor;
    /**
     * Mirrors skillCursor[0] after each updateSkillMenu input pass; -1 before the first one.
     */
    private static int skillRow;
    /**
     * Points spent per skill action; updateSkillMenu raises it by one for each frame the confirm
     * mask is held and resets it to 2 otherwise, and cuts it to the amount actually spent when
     * points run out.
     */
    public static int spendStep;
    /**
     * While any of these four flags is set, updateSkillMenu ignores input and only waits for the
     * message dialog to close, then clears all four together.
     */
    private static boolean skillInsufficient;
    private static boolean skillMaxed;
    private static boolean skillUpgraded;
    private static boolean skillNotLearned;
    /**
     * Two nine-byte buffers, one per save slot.
     */
    public static byte[][] saveSlotData;
    private static byte[] optionsCursor;
    private static String[] optionLabels;
    /**
     * Created each time sound is switched back on in updateOptions while a music track is set.
     */
    public static Player midiPlayer;
    /**
     * Pixels the selection icon is shifted left of the option column it marks.
     */
    public static int arrowOffset;
    /**
     * Added to the height used when vertically centring option text.
     */
    public static int fontAdjust;
    public static final String[] equipmentTabs;
    public static byte[] equipCursor;
    /**
     * Set while the matching load dialog is open; updateLoadMenu ignores slot input until
     * dialogResult becomes positive.
     */
    public static boolean invalidSave;
    public static boolean loadError;
    public static final String[] gameMenuEntries;
    public static byte[] gameMenuCursor;
    /**
     * True while the return-to-title confirmation dialog from the options menu is open.
     */
    private static boolean exitConfirm;
    /**
     * True from openGameMenu until paintGameMenu sees layout 5 element 3 finish its animation.
     */
    public static boolean menuOpening;
    /**
     * Set by the back key in the game menu; updateGameMenu leaves the menu once layout 5 element 4
     * finishes animating.
     */
    public static boolean pendingMenuExit;
    /**
     * HUD bar images loaded once by loadHudImages; paintHud and paintSkillMenu read their sizes,
     * so loadHudImages has to run before either paints.
     */
    public static Image hpImage;
    public static Image hpBgImage;
    public static Image mpImage;
    public static Image mpBgImage;
    public static Image rangeImage;
    public static Image bRangeImage;
    public static Image expImage;
    /**
     * Save menu dialog states, checked in the order saveDone, saveBlocked, saveConfirm, saveError
     * by updateSave; only one is set at a time.
     */
    private static boolean saveConfirm;
    private static boolean saveError;
    private static boolean saveBlocked;
    private static boolean saveDone;
    /**
     * Highlighted slot, 0 or 1; the record number passed to the save and load calls is
     * selectedSlot + 1.
     */
    private static int selectedSlot;
    /**
     * One display string per slot, re-read from Game after every save info refresh.
     */
    private static String[] slotNames;
    public static boolean dirty;
    /**
     * Full-screen image holding static menu layout; null until createBackBuffer and after
     * releaseBuffers.
     */
    public static Image backBuffer;
    public static Graphics backGraphics;

    public MenuController() {
    }

    static {
        dialogType = 0;
        // Arrays built here and held only in locals are dropped when the initializer ends; only
        // the statics assigned here keep values.
        short[] screenRect = {0, 0, 240, 320};
        menuStack = new int[15];
        menuStackTop = -1;
        menuLabels = new String[13];
        portraitAnimState = new short[2];
        String[] equipSortLabels = {"Thi\u1ebft b\u1ecb", "Ph\u00e2n lo\u1ea1i", "Destruction"};
        String[] equipAssetLabels = {"Thi\u1ebft b\u1ecb", "T\u00e0i s\u1ea3n", "Hu\u1ef7"};
        String[] areaAssetLabels = {"Di\u1ec7n t\u00edch", "T\u00e0i s\u1ea3n", "Hu\u1ef7"};
        String[] sideLabels = {"C\u00f2n l\u1ea1i", "B\u00ean ph\u1ea3i"};
        String[] replaceLabels = {"Thay th\u1ebf", "Di\u1ec7n t\u00edch", "Xem"};
        String[] equipOnlyLabels = new String[]{"Thiết bị"};
        skillViewCursor = new byte[3];
        skillCursor = new byte[3];
        skillRow = -1;
        spendStep = 1;
        String[] upgradeLabels = {"N\u00e2ng c\u1ea5p", "C\u00e1c ph\u00edm t\u1eaft"};
        // Each slot buffer is nine bytes long.
        saveSlotData = new byte[2][];
        saveSlotData[0] = new byte[9];
        saveSlotData[1] = new byte[9];
        optionLabels = new String[]{"Âm thanh", "Hiển thị bản đồ nhỏ", "Help", "Quay lại menu chính"};
        optionsCursor = new byte[3];
        // Cursors get their row count from the matching label array, so adding a label also widens
        // the cursor range.
        setCursor(optionsCursor, optionLabels.length, 1);
        midiPlayer = null;
        arrowOffset = 12;
        fontAdjust = 0;
        equipmentTabs = new String[]{"Thiết bị", "Máu spar", "Lọc máu", "Tổng hợp"};
        equipCursor = new byte[3];
        setCursor(equipCursor, equipmentTabs.length, 1);
        String[] shopLabels = new String[]{"Mua", "Bán"};
        String[] tradeLabels = new String[]{"Mua", "Bán"};
        gameMenuEntries = new String[]{"Tài sản", "Kỹ năng", "Công", "Hệ thống"};
        gameMenuCursor = new byte[3];
        setCursor(gameMenuCursor, gameMenuEntries.length, 1);
        menuOpening = false;
        pendingMenuExit = false;
        byte[] pairFlags = new byte[2];
        short[] upArrowRect = new short[]{191, 133, 9, 9};
        short[] downArrowRect = new short[]{191, 195, 9, 9};
        short[] leftSoftKeyRect = new short[]{11, 293, 35, 26};
        short[] rightSoftKeyRect = new short[]{193, 293, 35, 26};
        String[] itemTabLabels = {"Props", "C\u00e1c m\u1ee5c nhi\u1ec7m v\u1ee5"};
        String[] quickUseLabels = {"S\u1eed d\u1ee5ng", "Nhanh", "Hu\u1ef7"};
        String[] fullItemActions = {"S\u1eed d\u1ee5ng", "H\u1ee3p nh\u1ea5t", "\u0110\u0103ng nh\u1eadp",
                "Th\u00f4ng tin chi ti\u1ebft", "Hu\u1ef7"};
        String[] useItemActions = {"S\u1eed d\u1ee5ng", "Th\u00f4ng tin chi ti\u1ebft", "Hu\u1ef7"};
        String[] combineItemActions = {"S\u1eed d\u1ee5ng", "H\u1ee3p nh\u1ea5t", "Th\u00f4ng tin chi ti\u1ebft", "Hu\u1ef7"};
        String[] detailItemActions = {"Th\u00f4ng tin chi ti\u1ebft", "Hu\u1ef7"};
        dirty = false;
    }

    /**
     * Writes the shared cursor layout: [0] current index starting at 0, [1] row count, [2]
     * orientation (1 moves on keys 1 and 2, 0 moves on keys 4 and 8). The count is stored as a
     * byte, so values above 127 wrap negative.
     */
    public static final void setCursor(byte[] cursor, int count, int orientation) {
        cursor[0] = 0;
        cursor[1] = (byte) count;
        cursor[2] = (byte) orientation;
    }

    // Returns -3 when idle, -4..-7 for a direction, -1 for confirm and -2 for back.
    public static final int navigate(byte[] cursor) {
        // Only the key pair matching the orientation moves the cursor; the other pair just reports
        // its direction code. Later checks overwrite earlier ones, so confirm or back wins over
        // any direction in the same frame.
        int result = -3;
        if (cursor[2] == 0 && Input.isPressed(4) || cursor[2] == 1 && Input.isPressed(1)) {
            // Steps back and wraps to the last row: with count 4 and index 0, the index becomes
            // -1, fails the test and is set to 3.
            cursor[0] = --cursor[0] < 0 ? (byte) (cursor[1] - 1) : cursor[0];
            if (cursor[2] == 0) {
                result = -7;
            }
            if (cursor[2] == 1) {
                result = -4;
            }
        }

        if (cursor[2] == 0 && Input.isPressed(8) || cursor[2] == 1 && Input.isPressed(2)) {
            // Steps forward and wraps to the first row: with count 4 and index 3, the index
            // becomes 4, exceeds count - 1 and is set to 0.
            cursor[0] = ++cursor[0] > cursor[1] - 1 ? (byte) 0 : cursor[0];
            if (cursor[2] == 0) {
                result = -6;
            }
            if (cursor[2] == 1) {
                result = -5;
            }
        }

        if (cursor[2] == 0 && Input.isPressed(1) || cursor[2] == 1 && Input.isPressed(4)) {
            if (cursor[2] == 0) {
                result = -4;
            }
            if (cursor[2] == 1) {
                result = -7;
            }
        }

        if (cursor[2] == 0 && Input.isPressed(2) || cursor[2] == 1 && Input.isPressed(8)) {
            if (cursor[2] == 0) {
                result = -5;
            }
            if (cursor[2] == 1) {
                result = -6;
            }
        }

        // Confirm is checked before back, so pressing both yields -1.
        if (Input.isPressed(20480)) {
            result = -1;
        } else if (Input.isPressed(8192) || Input.isPressed(32768)) {
            result = -2;
        }

        return result;
    }

    /**
     * Arms the dialog for updateDialog and paintDialog; it starts at size 0 and grows over the
     * next frames, during which no key is accepted.
     */
    public static final void showDialog(String message, String leftText, String rightText, int type) {
        dialogMessage = message;
        dialogLeftText = leftText;
        dialogRightText = rightText;
        // An empty label becomes null, which both hides it in paintDialog and disables its key in
        // updateDialog.
        if (leftText == "") {
            dialogLeftText = null;
        }

        if (rightText == "") {
            dialogRightText = null;
        }

        // Resetting the size restarts the opening animation, and resetting the result makes
        // pollers wait for this dialog rather than see the previous answer.
        dialogWidth = 0;
        dialogHeight = 0;
        dialogResult = 0;
        dialogShown = true;
        dialogScroll = 0;
        dialogType = type;
        switch(type) {
            case 0:
                dialogTargetWidth = 210;
                // Type 0 height fits four text lines plus a margin: with fontHeight 16 it is 18 *
                // 4 + 3 = 75.
                dialogTargetHeight = (Config.fontHeight + 2) * 4 + 3;
                break;
            case 1:
            case 4:
                dialogTargetWidth = 210;
                dialogTargetHeight = 145;
                break;
            case 3:
                dialogTargetWidth = 238;
                dialogTargetHeight = 318;
                break;
            default:
                break;
        }

        short[] leftKeyRect = {(short) (240 - dialogTargetWidth >> 1),
                (short) ((320 + dialogTargetHeight >> 1) - Config.fontHeight), (short) (Config.charWidth << 2), 320};
        short[] rightKeyRect = {(short) ((240 + dialogTargetWidth >> 1) - (Config.charWidth << 2)),
                (short) ((320 + dialogTargetHeight >> 1) - Config.fontHeight), (short) (Config.charWidth << 2), 320};
    }

    public static final void paintDialog(Graphics graphics) {
        // Centres the current, possibly still growing, box: width 210 gives x = (240 - 210) / 2 =
        // 15.
        int x = (240 - dialogWidth) / 2;
        int y = (320 - dialogHeight) / 2;
        // The fill is inset by 3 inside three nested one-pixel outlines, so the outlines stay
        // visible over it.
        MathUtil.fillRect(graphics, x + 3, y + 3, dialogWidth - 4, dialogHeight - 4, 1443584);
        drawRectColor(graphics, x, y, dialogWidth, dialogHeight, 11355136);
        drawRectColor(graphics, x + 1, y + 1, dialogWidth - 2, dialogHeight - 2, 14920704);
        drawRectColor(graphics, x + 2, y + 2, dialogWidth - 4, dialogHeight - 4, 11355136);
        // The border animates alone until both sizes reach their targets; only then are text and
        // labels drawn.
        if (dialogWidth >= dialogTargetWidth && dialogHeight >= dialogTargetHeight) {
            graphics.setColor(15132164);
            if (dialogMessage != null) {
                int topOffset = 0;
                if (dialogType == 3) {
                    topOffset += 25;
                }

                if (dialogType == 4) {
                    // The text area leaves 22 pixels at the bottom for the key labels; the
                    // returned height feeds the scroll limits in updateDialog.
                    dialogTextHeight = MathUtil.drawWrappedText(graphics, dialogMessage, dialogScroll, x + 3, y + topOffset + 5, dialogWidth - 8, dialogHeight - 22 - topOffset, 20);
                } else {
                    dialogTextHeight = MathUtil.drawWrappedTextOutlined(graphics, dialogMessage, dialogScroll, x + 3, y + topOffset + 5, dialogWidth - 8, dialogHeight - 22 - topOffset, 17, 6961408, 16777215);
                }

                // A negative scroll means lines are hidden above, so an icon is drawn at the top
                // edge.
                if (dialogScroll < 0) {
                    ImageUtil.drawIcon(graphics, 4000, x + dialogWidth >> 1, y + 5);
                }

                // Text remains below while the scroll is above viewHeight - textHeight: with a
                // 123-pixel view and 200 pixels of text the threshold is -77, so the lower icon
                // shows until the scroll goes past -77.
                if (dialogScroll > dialogHeight - 22 - dialogTextHeight) {
                    ImageUtil.drawIcon(graphics, 4000, x + dialogWidth >> 1, y + dialogHeight - 3);
                }
            }

            if (dialogLeftText != null) {
                // Anchor 36 is the MIDP BOTTOM | LEFT and 40 is BOTTOM | RIGHT, pinning the labels
                // to the lower corners.
                MathUtil.drawOutlinedString(graphics, dialogLeftText, x + 4, y + dialogHeight - 2, 36, 16777215, 0);
            }

            if (dialogRightText != null) {
                MathUtil.drawOutlinedString(graphics, dialogRightText, x + dialogWidth - 4, y + dialogHeight - 2, 40, 16777215, 0);
            }
        }
    }

    /**
     * Works in two phases: while the box is still growing it only grows and swallows keys; once
     * full size it reads keys in priority left, right, alternate confirm, then scrolling.
     */
    public static final void updateDialog() {
        if (dialogWidth >= dialogTargetWidth && dialogHeight >= dialogTargetHeight) {
            // Each accepted key also clears input so the same press does not reach the menu that
            // polls dialogResult.
            if (Input.isPressed(4096) && dialogLeftText != null) {
                dialogResult = 1;
                dialogShown = false;
                Input.clearKeys();
            } else if (Input.isPressed(8192) && dialogRightText != null) {
                dialogResult = 2;
                dialogShown = false;
                Input.clearKeys();
            } else if ((Input.isPressed(128) || Input.isPressed(16384)) && dialogLeftText != null) {
                // Type 3 accepts only the two soft keys; the alternate keys are consumed by this
                // branch and do nothing.
                if (dialogType != 3) {
                    dialogResult = 3;
                    dialogShown = false;
                    Input.clearKeys();
                }
            } else {
                // Key 1 scrolls the text down by one line and clamps at 0; it only acts when the
                // text is at least as tall as the view.
                if (Input.isPressed(1)) {
                    if (dialogTextHeight >= dialogHeight - 22) {
                        dialogScroll += Config.fontHeight + 2;
                        if (dialogScroll > 0) {
                            dialogScroll = 0;
                        }
                    }
                } else if (Input.isPressed(2) && dialogTextHeight >= dialogHeight - 22
                        && Math.abs(dialogScroll) + (dialogHeight - 22) < dialogTextHeight) {
                    dialogScroll -= Config.fontHeight + 2;
                }
            }
        } else {
            // Grows 50 pixels per call and clamps: to 210 x 75 the width goes 50, 100, 150, 200,
            // 210 and the height 50, 75, so full size takes five calls.
            dialogWidth += 50;
            if (dialogWidth > dialogTargetWidth) {
                dialogWidth = dialogTargetWidth;
            }

            dialogHeight += 50;
            if (dialogHeight > dialogTargetHeight) {
                dialogHeight = dialogTargetHeight;
            }

            // Clearing keys while growing stops a key held during the animation from answering the
            // dialog as soon as it reaches full size.
            Input.clearKeys();
        }
    }

    /**
     * Collapses the panel to zero so the following stepPanel calls grow it again toward the new
     * size.
     */
    public static final void setPanelTarget(int width, int height) {
        panelTargetWidth = width;
        panelTargetHeight = height;
        panelX = 0;
        panelY = 0;
        panelWidth = 0;
        panelHeight = 0;
    }

    /**
     * Returns true while it grew the panel this call, false once both targets were already
     * reached. For a 200 x 150 target, widths 60, 120, 180, 200 and heights 60, 120, 150 take four
     * true calls, then it returns false.
     */
    public static final boolean stepPanel() {
        if (panelWidth >= panelTargetWidth && panelHeight >= panelTargetHeight) {
            return false;
        } else {
            panelWidth += 60;
            panelHeight += 60;
            if (panelWidth > panelTargetWidth) {
                panelWidth = panelTargetWidth;
            }

            if (panelHeight > panelTargetHeight) {
                panelHeight = panelTargetHeight;
            }

            // Recentres after each step, so the panel grows outward from the screen centre.
            panelX = (240 - panelWidth) / 2;
            panelY = (320 - panelHeight) / 2;
            return true;
        }
    }

    /**
     * Growth is clamped to the targets, so equality marks the end; before any setPanelTarget both
     * are 0 and it reports done.
     */
    public static final boolean isPanelDone() {
        return panelWidth == panelTargetWidth && panelHeight == panelTargetHeight;
    }

    public static final void setPlayer(Hero hero) {
        player = hero;
    }

    /**
     * Requires setPlayer to have been called; copies single stats and three current/maximum pairs
     * into the strings paintStatusMenu draws, so they must be refreshed after the stats change.
     */
    public static final void refreshMenuLabels() {
        menuLabels[0] = String.valueOf(player.stats[8]);
        menuLabels[1] = String.valueOf(player.stats[9]);
        menuLabels[2] = String.valueOf(player.stats[40]);
        menuLabels[3] = String.valueOf(player.stats[2]);
        menuLabels[4] = String.valueOf(player.stats[36]);
        menuLabels[5] = String.valueOf(player.stats[11]);
        menuLabels[6] = String.valueOf(player.stats[0]);
        menuLabels[7] = String.valueOf(player.stats[10]) + "/" + String.valueOf(player.stats[26]);
        menuLabels[8] = String.valueOf(player.stats[4]) + "/" + String.valueOf(player.stats[5]);
        menuLabels[9] = String.valueOf(player.stats[6]) + "/" + String.valueOf(player.stats[7]);
        menuLabels[12] = String.valueOf(player.stats[17]);
    }

    public static final void updateCurrentMenu() {
        updateMenu(currentMenu);
    }

    /**
     * Menu 14 draws the world first as its backdrop, then every stacked menu is painted bottom to
     * top so the top entry ends up over the rest.
     */
    public static final void paintMenus(Graphics graphics) {
        if (currentMenu == 14) {
            Game.paintWorld(graphics);
        }

        for (int index = 0; index <= menuStackTop; ++index) {
            paintMenu(graphics, menuStack[index]);
        }
    }

    /**
     * A menu already on the stack is not duplicated: the stack is cut back to that entry and
     * everything above it is dropped. For stack [14, 3], pushing 14 sets the top to index 0,
     * currentMenu to 14 and previousMenu to -1.
     */
    public static final void pushMenu(int menu) {
        boolean found = false;

        for (int index = 0; index <= menuStackTop; ++index) {
            if (menuStack[index] == menu) {
                found = true;
                menuStackTop = index;
                currentMenu = menuStack[menuStackTop];
                if (menuStackTop > 0) {
                    previousMenu = menuStack[menuStackTop - 1];
                } else {
                    previousMenu = -1;
                }
                break;
            }
        }

        if (!found) {
            // A new menu is appended above the current one; the stack holds 15 entries.
            previousMenu = currentMenu;
            currentMenu = menu;
            ++menuStackTop;
            menuStack[menuStackTop] = currentMenu;
        }

        // leaveMenu gets previousMenu, which after a cut-back is the entry under the new top;
        // enterMenu always runs, even when the pushed menu was already on top, so its open step
        // repeats.
        leaveMenu(previousMenu);
        enterMenu(currentMenu);
        ImageUtil.resetAnimations();
    }

    /**
     * Unlike pushMenu, popping runs no leave or enter handler, so buffers opened by the popped
     * menu stay in place until another push handles them.
     */
    public static final void popMenu() {
        --menuStackTop;
        if (menuStackTop >= 0) {
            currentMenu = menuStack[menuStackTop];
            if (menuStackTop > 0) {
                previousMenu = menuStack[menuStackTop - 1];
            } else {
                previousMenu = -1;
            }
        } else {
            currentMenu = -1;
            // Extra pops past empty keep the top index at -1.
            if (menuStackTop < -1) {
                menuStackTop = -1;
            }
        }
    }

    /**
     * Draws the player's portrait using sprite index vars[6] and action 2, advancing its animation
     * once per call.
     */
    public static final void paintPanelSprite(Graphics graphics, short[] rect) {
        drawSpriteFrame(graphics, rect, player.vars[6], (short) 2, portraitAnimState, player.tileCells);
    }

    /**
     * Steps the sprite's animation before drawing, then draws frame animState[0] centred
     * horizontally and 8 pixels above the rect's bottom: rect {10, 20, 40, 60} gives x = 10 + 20 =
     * 30 and y = 20 + 60 - 8 = 72.
     */
    public static final void drawSpriteFrame(Graphics graphics, short[] rect, short spriteIndex, short action, short[] animState, short[] cells) {
        Sprite sprite;
        (sprite = Game.sprites[spriteIndex]).stepAnimation(action, animState);
        sprite.drawFrame(graphics, action, animState[0], rect[0] + (rect[2] >> 1), rect[1] + rect[3] - 8, false, cells);
    }

    /**
     * Shows the world behind menus, except in the load state where the screen is cleared to black;
     * a dark panel is then drawn over it either way.
     */
    public static final void paintBackdrop(Graphics graphics) {
        if (Game.state != Game.STATE_LOAD) {
            Game.paintWorld(graphics);
        } else {
            graphics.setColor(0);
            graphics.setClip(0, 0, 240, 320);
            graphics.fillRect(0, 0, 240, 320);
        }

        graphics.setColor(592136);
        graphics.fillRect(34, 58, 172, 204);
    }

    public static final void fillPanel(Graphics graphics, short[] rect, int color) {
        fillRectColor(graphics, rect[0], rect[1], rect[2], rect[3], color);
    }

    /**
     * Fills one pixel wider and taller than asked, matching the area a MIDP drawRect outline of
     * the same size covers, and restores the previous colour afterwards.
     */
    public static final void fillRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
        int oldColor = graphics.getColor();
        graphics.setColor(color);
        graphics.fillRect(x, y, width + 1, height + 1);
        graphics.setColor(oldColor);
    }

    /**
     * Restores the colour it found, so callers' text colour survives the outline.
     */
    public static final void drawRectColor(Graphics graphics, int x, int y, int width, int height, int color) {
        int oldColor = graphics.getColor();
        graphics.setColor(color);
        graphics.drawRect(x, y, width, height);
        graphics.setColor(oldColor);
    }

    /**
     * Draws layout 9 elements 0..20 into the back buffer once, so openGameMenu must already have
     * created it; the changing values are then drawn per frame.
     */
    private static final void openStatusMenu() {
        drawToBackBuffer(9, 0, 20);
        refreshStatus();
    }

    /**
     * Sets Game's menu hero before copying the player stats into the label strings.
     */
    private static void refreshStatus() {
        Game.setMenuHero(Game.hero);
        refreshMenuLabels();
    }

    /**
     * Back leaves the status screen and pushes the game menu again, which rebuilds the back buffer
     * through openGameMenu.
     */
    private static final void handleBack() {
        if (Input.isPressed(8192)) {
            popMenu();
            pushMenu(14);
        }
    }

    private static final void paintStatusMenu(Graphics graphics) {
        // The back buffer holds the static layout drawn once by drawToBackBuffer on open. Only the
        // changing values are drawn on top each frame.
        if (backBuffer != null) {
            graphics.drawImage(backBuffer, 0, 0, 0);
        }

        paintPanelSprite(graphics, ImageUtil.getRect(9, 1));
        // Elements 21..28 each show one label; every value in that range has a case, so the
        // default branch does not run.
        for (int element = 21; element <= 28; element++) {
            tmpRect = ImageUtil.getRect(9, element);
            String text = null;
            switch (element) {
                case 21:
                    text = menuLabels[6];
                    break;
                case 22:
                    text = menuLabels[7];
                    break;
                case 23:
                    text = menuLabels[5];
                    break;
                case 24:
                    text = menuLabels[8];
                    break;
                case 25:
                    text = menuLabels[9];
                    break;
                case 26:
                    text = menuLabels[0];
                    break;
                case 27:
                    text = menuLabels[1];
                    break;
                case 28:
                    text = menuLabels[4];
                    break;
                default:
                    System.out.println("warning>> draw gamemenu property warning");
                    break;
            }
            ImageUtil.drawLabel(graphics, text, tmpRect, 2);
        }
        // Level text entries come in pairs and this reads the second of the pair: level 3 uses
        // index 3 * 2 + 1 = 7.
        ImageUtil.drawLayoutText(graphics, Game.levelTexts[(Game.currentLevel << 1) + 1], 9, 29, 6961408, 16777215);
    }

    /**
     * Caches layout 10 elements 0..8 in the back buffer and sets up a four-row vertical cursor.
     */
    private static final void openSkillView() {
        drawToBackBuffer(10, 0, 8);
        setCursor(skillViewCursor, 4, 1);
    }

    /**
     * Moves in either vertical direction restart the layout animations so the new highlight starts
     * its animation from the beginning.
     */
    private static final void updateSkillView() {
        int key = navigate(skillViewCursor);
        if (key == -4 || key == -5) {
            ImageUtil.resetAnimations();
        }

        // Back replaces this screen with the game menu.
        if (key == -2) {
            popMenu();
            pushMenu(14);
        }
    }

    private static final void paintSkillView(Graphics graphics) {
        if (backBuffer != null) {
            graphics.drawImage(backBuffer, 0, 0, 0);
        }

        tmpRect = ImageUtil.getRect(10, 5);
        // The icon id is offset from 500 by stats[46]; the second icon below is offset from 0 by
        // stats[47], each shown with its count out of 4.
        ImageUtil.drawIcon(graphics, 500 + Game.hero.stats[46], tmpRect[0] + (tmpRect[2] >> 1), tmpRect[1] + (tmpRect[3] >> 1));
        String firstCount = Game.hero.stats[46] + "/" + 4;
        tmpRect = ImageUtil.getRect(10, 36);
        ImageUtil.drawLabel(graphics, firstCount, tmpRect, 2);
        tmpRect = ImageUtil.getRect(10, 8);
        ImageUtil.drawIcon(graphics, 0 + Game.hero.stats[47], tmpRect[0] + (tmpRect[2] >> 1), tmpRect[1] + (tmpRect[3] >> 1));
        String secondCount = Game.hero.stats[47] + "/" + 4;
        tmpRect = ImageUtil.getRect(10, 37);
        ImageUtil.drawLabel(graphics, secondCount, tmpRect, 2);
        // Highlights element 9 + cursor, so rows 0..3 map to elements 9..12.
        ImageUtil.drawSelectedElement(graphics, 10, 9 + skillViewCursor[0]);
        for (int element = 13; element <= 30; element++) {
            ImageUtil.drawElement(graphics, 10, element);
        }
        // Elements 31..34 show skills 0..3; a learned skill counts one level higher, so level 1
        // learned is drawn as "2/3".
        for (int element = 31; element <= 34; element++) {
            tmpRect = ImageUtil.getRect(10, element);
            int level = GameData.getSkillLevel(element - 31);
            if (GameData.isSkillLearned(element - 31)) {
                level++;
            }
            ImageUtil.drawLabel(graphics, level + "/" + 3, tmpRect, 2);
        }
        // Description follows the highlighted row.
        ImageUtil.drawLayoutText(graphics, GameData.getSkillDescription(skillViewCursor[0]), 10, 35, 6961408, 16777215);
    }

    /**
     * Six rows: two stat rows followed by four skill rows.
     */
    private static void openSkillMenu() {
        Game.setMenuHero(Game.hero);
        setCursor(skillCursor, 6, 1);
    }

    // Spends up to the requested amount of points and returns the amount actually spent.
    private static int spendPoints(int amount) {
        // The balance comes from getGold but is written back to stats[11] and never goes below 0:
        // with 3 available and 5 asked, stats[11] becomes 0 and 3 is returned.
        int available = player.getGold();
        int remaining = available - amount;
        if (remaining < 0) {
            player.stats[11] = 0;
            return available;
        } else {
            player.stats[11] = remaining;
            return amount;
        }
    }

    /**
     * While a message flag is set, input is ignored and the pass only waits for the dialog to
     * close, then clears all four flags so the next press is handled again.
     */
    private static void updateSkillMenu() {
        if (!skillInsufficient && !skillMaxed && !skillUpgraded && !skillNotLearned) {
            // Each frame the confirm mask is held the step grows by one, and any frame without it
            // sets it back to 2.
            if (Input.isHeld(20480)) {
                ++spendStep;
            } else {
                spendStep = 2;
            }

            int key = navigate(skillCursor);
            skillRow = skillCursor[0];
            if (key == -2) {
                popMenu();
                pushMenu(14);
                return;
            }

            // Acts on a single confirm or on every frame the mask is held, so holding spends
            // repeatedly with a growing step.
            if (key == -1 || Input.isHeld(20480)) {
                switch (skillRow) {
                    case 0: {
                        // Row 0 stops at the cap: once stats[48] has reached stats[49] nothing is
                        // spent.
                        if (player.stats[48] >= player.stats[49]) {
                            skillMaxed = true;
                            showDialog("\u0110\u00e3 \u0111\u1ea1t \u0111\u1ebfn k\u1ef9 n\u0103ng t\u1ed1i \u0111a", "OK", "", 0);
                            return;
                        }

                        // A shortfall cuts spendStep to what was actually spent and shows the
                        // message, but the partial amount is still applied below; a later
                        // showDialog in the same pass replaces this message.
                        int spent = spendPoints(spendStep);
                        if (spendStep != spent) {
                            spendStep = spent;
                            skillInsufficient = true;
                            showDialog("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng", "OK", "", 0);
                        }

                        // The upgrade message only appears when the gain call reports true;
                        // otherwise points are spent silently.
                        if (player.gainHpExp(spendStep)) {
                            skillUpgraded = true;
                            showDialog("K\u1ef9 n\u0103ng n\u00e2ng c\u1ea5p m\u1ed9t", "OK", "", 0);
                            return;
                        }
                        break;
                    }
                    case 1: {
                        if (player.stats[50] >= player.stats[51]) {
                            skillMaxed = true;
                            showDialog("\u0110\u00e3 \u0111\u1ea1t \u0111\u1ebfn k\u1ef9 n\u0103ng t\u1ed1i \u0111a", "OK", "", 0);
                            return;
                        }

                        int spent = spendPoints(spendStep);
                        if (spendStep != spent) {
                            spendStep = spent;
                            skillInsufficient = true;
                            showDialog("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng", "OK", "", 0);
                        }

                        if (player.gainMpExp(spendStep)) {
                            skillUpgraded = true;
                            showDialog("K\u1ef9 n\u0103ng n\u00e2ng c\u1ea5p m\u1ed9t", "OK", "", 0);
                            return;
                        }
                        break;
                    }
                    case 2:
                    case 3:
                    case 4:
                    case 5: {
                        // Rows 2..5 map to skills 0..3; a skill must be learned and below its
                        // maximum before points are spent on it.
                        if (!GameData.isSkillLearned(skillRow - 2)) {
                            skillNotLearned = true;
                            showDialog("Kh\u00f4ng h\u1ecdc t\u1eadp c\u00e1c k\u1ef9 n\u0103ng", "OK", "", 0);
                            return;
                        }

                        if (GameData.isSkillMaxed(skillRow - 2)) {
                            skillMaxed = true;
                            showDialog("\u0110\u00e3 \u0111\u1ea1t \u0111\u1ebfn k\u1ef9 n\u0103ng t\u1ed1i \u0111a", "OK", "", 0);
                            return;
                        }

                        int spent = spendPoints(spendStep);
                        if (spendStep != spent) {
                            spendStep = spent;
                            skillInsufficient = true;
                            showDialog("Kh\u00f4ng \u0111\u1ee7 \u0111i\u1ec3m k\u1ef9 n\u0103ng", "OK", "", 0);
                        }

                        // Progress for skills 0..3 lives in stats[54..57].
                        player.stats[54 + skillRow - 2] += spendStep;
                        int progress = player.stats[54 + skillRow - 2];
                        int needed = GameData.getSkillValue(skillRow - 2, 16);
                        // Points past the requirement are refunded before leveling: progress 130
                        // against 120 returns 10 through addGold.
                        if (progress >= needed) {
                            player.addGold(progress - needed);
                            GameData.levelUpSkill((byte) (skillRow - 2));
                            skillUpgraded = true;
                            showDialog("K\u1ef9 n\u0103ng n\u00e2ng c\u1ea5p m\u1ed9t", "OK", "", 0);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        } else if (dialogResult > 0) {
            skillInsufficient = false;
            skillMaxed = false;
            skillUpgraded = false;
            skillNotLearned = false;
        }
    }

    /**
     * Repaints the whole screen each frame with no back buffer; the bar at the end of each row
     * needs expImage from loadHudImages.
     */
    private static void paintSkillMenu(Graphics graphics) {
        Game.fillBackground(graphics, 15314721);
        ImageUtil.drawElement(graphics, 11, 0);
        ImageUtil.drawElement(graphics, 11, 1);
        tmpRect = ImageUtil.getRect(11, 46);
        // Shows the points balance in stats[11], the same field spendPoints writes.
        ImageUtil.drawLabel(graphics, String.valueOf(player.stats[11]), tmpRect, 2);
        ImageUtil.drawSelectedElement(graphics, 11, 2 + skillCursor[0]);

        for (int element = 8; element <= 45; ++element) {
            ImageUtil.drawElement(graphics, 11, element);
        }

        // Start values are only used if a row sets none of them; every row 0..5 assigns all three.
        int current = 1;
        int required = 1;
        int level = 0;
        new StringBuffer().append(1).append("/").append(1).toString();

        for (int row = 0; row < 6; ++row) {
            switch (row) {
                case 0:
                    level = player.stats[48];
                    // When no further cost is reported (-1), the row shows a full bar of a
                    // computed size: stats[49] = 3 gives 500 + 1000 * 2 = 2500 as both current and
                    // required.
                    if (player.getHpCostToLevel() != -1) {
                        current = player.stats[52];
                        required = player.getHpCostToLevel();
                        break;
                    }
                    current = required = 500 + 1000 * (player.stats[49] >= 1 ? player.stats[49] - 1 : 0);
                    break;
                case 1:
                    level = player.stats[50];
                    if (player.getMpCostToLevel() != -1) {
                        current = player.stats[53];
                        required = player.getMpCostToLevel();
                        break;
                    }
                    // Same pattern for the second row: stats[51] = 3 gives 800 + 700 * 2 = 2200 /
                    // 2200.
                    current = required = 800 + 700 * (player.stats[51] >= 1 ? player.stats[51] - 1 : 0);
                    break;
                case 2:
                case 3:
                case 4:
                case 5:
                    level = GameData.getSkillLevel(row - 2);
                    if (GameData.isSkillLearned(row - 2)) {
                        ++level;
                    }

                    current = player.stats[54 + row - 2];
                    // A requirement of 0 is replaced by the skill's level-1 value used as both
                    // numbers, so the row shows a full bar rather than a 0 requirement.
                    if ((required = GameData.getSkillValue(row - 2, 16)) == 0) {
                        current = required = GameData.getSkillValueAt(row - 2, 1, 16);
                    }
                    break;
                default:
                    break;
            }

            tmpRect = ImageUtil.getRect(11, 47 + row);
            ImageUtil.drawLabel(graphics, String.valueOf(level), tmpRect, 2);
            String progressText = current + "/" + required;
            tmpRect = ImageUtil.getRect(11, 53 + row);
            // Widens the progress label 10 pixels to the left to fit longer "current/required"
            // text.
            tmpRect[0] -= 10;
            tmpRect[2] += 10;
            ImageUtil.drawLabel(graphics, progressText, tmpRect, 2);
            tmpRect = ImageUtil.getRect(11, 59 + row);
            // Fill width is proportional to progress: 30 of 120 in an 80-pixel slot draws 20
            // pixels of the bar image.
            int filled = current * tmpRect[2] / required;
            Game.drawRegion(graphics, expImage, 0, 0, filled, expImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
        }
    }

    private static final void openOptions() {
        // Opens with the second row (minimap) selected.
        optionsCursor[0] = 1;
    }

    private static final void updateOptions() {
        // While the exit confirmation is up, the options ignore input: results 1 or 3 return to
        // the title, 2 cancels, and 0 keeps waiting. The early return stops the same frame's keys
        // from changing options.
        if (exitConfirm) {
            if (dialogResult != 1 && dialogResult != 3) {
                if (dialogResult == 2) {
                    exitConfirm = false;
                }
            } else {
                popMenu();
                Game.setState(Game.STATE_TITLE);
                exitConfirm = false;
            }
            return;
        }

        // Back pops this menu and one more entry (pops past empty stay at -1), then pushes the
        // game menu; processing continues for the rest of this frame.
        if (Input.isPressed(8192) || Input.isPressed(32768)) {
            popMenu();
            popMenu();
            pushMenu(14);
            Input.clearKeys();
        }

        // The navigate result is not used here, only its cursor movement; each row reads its own
        // keys below.
        navigate(optionsCursor);
        int option = optionsCursor[0];
        if (option == 0) {
            // Key 8 turns sound off and stops music at once.
            if (Input.isPressed(8)) {
                Game.soundEnabled = false;
                Game.stopMusic();
                Input.clearKeys();
            }

            if (Input.isPressed(4)) {
                boolean wasEnabled = Game.soundEnabled;
                Game.soundEnabled = true;
                // Music restarts only when sound was off and a track is set; a failure to create
                // or start the player is printed and sound stays enabled.
                if (!wasEnabled && Game.musicTrack >= 0) {
                    // The theme is read as a resource from the application's archive through the
                    // class of CMIDlet.manager.
                    InputStream stream = CMIDlet.manager.getClass().getResourceAsStream("/GluTheme.mid");

                    try {
                        midiPlayer = Manager.createPlayer(stream, "audio/midi");
                        midiPlayer.realize();
                        midiPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Input.clearKeys();
            }
        } else if (option == 1) {
            // Keys 4 and 8 set the minimap on and off directly; there is no toggle.
            if (Input.isPressed(4)) {
                Game.minimapVisible = true;
            } else if (Input.isPressed(8)) {
                Game.minimapVisible = false;
            }
        } else if (option == 2) {
            if (Input.isPressed(20480)) {
                Game.showHelp = true;
            }
        } else if (option == 3 && Input.isPressed(20480)) {
            // Opens an OK/cancel dialog; the answer is handled by the exitConfirm branch on later
            // frames.
            showDialog("Cho d\u00f9 \u0111\u1ec3 tr\u1edf v\u1ec1 menu ch\u00ednh? & (Kh\u00f4ng l\u01b0u tr\u00f2 ch\u01a1i s\u1ebd b\u1ecb m\u1ea5t)\r\n",
                    "OK", "Huỷ", 0);
            exitConfirm = true;
        }
    }

    /**
     * Each row highlights with a fill only when selected; the on/off arrows sit at one third and
     * two thirds of the value rect.
     */
    private static final void paintOptions(Graphics graphics) {
        ImageUtil.drawElement(graphics, 0, 0);
        ImageUtil.drawElement(graphics, 0, 15);
        ImageUtil.drawElement(graphics, 0, 16);
        graphics.setColor(16768390);
        tmpRect = ImageUtil.getRect(0, 9);
        if (optionsCursor[0] == 0) {
            fillPanel(graphics, tmpRect, 13858596);
        }
        drawBevel(graphics, tmpRect);
        MathUtil.drawOutlinedString(graphics, optionLabels[0], tmpRect[0] + 10, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 20,
                optionsCursor[0] == 0 ? 6961408 : 16777215, optionsCursor[0] == 0 ? 16777215 : 0);
        tmpRect = ImageUtil.getRect(0, 11);
        // The arrow marks the first column when sound is on and the second when off: with a
        // 120-pixel rect the x is 40 - 12 = 28 or 80 - 12 = 68.
        ImageUtil.drawIcon(graphics, 4000, tmpRect[0] + tmpRect[2] / 3 * (Game.soundEnabled ? 1 : 2) - arrowOffset, tmpRect[1] + tmpRect[3] / 2);
        graphics.setColor(16777215);
        graphics.drawString("Mở", tmpRect[0] + tmpRect[2] / 3, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 17);
        graphics.drawString("Đóng", tmpRect[0] + tmpRect[2] / 3 * 2, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 17);
        tmpRect = ImageUtil.getRect(0, 10);

        int minimapColor;
        int minimapOutline;
        if (optionsCursor[0] == 1) {
            minimapColor = 6961408;
            minimapOutline = 16777215;
            fillPanel(graphics, tmpRect, 13858596);
        } else {
            minimapColor = 16777215;
            minimapOutline = 0;
        }

        drawBevel(graphics, tmpRect);
        MathUtil.drawOutlinedString(graphics, optionLabels[1], tmpRect[0] + 10, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 20, minimapColor, minimapOutline);
        tmpRect = ImageUtil.getRect(0, 12);
        if (Game.minimapVisible) {
            ImageUtil.drawIcon(graphics, 4000, tmpRect[0] + tmpRect[2] / 3 - arrowOffset, tmpRect[1] + tmpRect[3] / 2);
        } else {
            ImageUtil.drawIcon(graphics, 4000, tmpRect[0] + tmpRect[2] / 3 * 2 - arrowOffset, tmpRect[1] + tmpRect[3] / 2);
        }

        graphics.setColor(16777215);
        graphics.drawString("Mở", tmpRect[0] + tmpRect[2] / 3, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 17);
        graphics.drawString("Đóng", tmpRect[0] + tmpRect[2] / 3 * 2, tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 17);
        tmpRect = ImageUtil.getRect(0, 2);
        // The help row reuses layout rect 2 moved up 30 pixels, while the exit row below uses rect
        // 2 at its own position.
        tmpRect[1] = (short) (tmpRect[1] - 30);
        int helpColor;
        int helpOutline;
        if (optionsCursor[0] == 2) {
            helpColor = 6961408;
            helpOutline = 16777215;
            fillPanel(graphics, tmpRect, 13858596);
        } else {
            helpColor = 16777215;
            helpOutline = 0;
        }

        drawBevel(graphics, tmpRect);
        // Centres the label by half the space left after its string width, using the current font.
        MathUtil.drawOutlinedString(graphics, optionLabels[2], tmpRect[0] + (tmpRect[2] - graphics.getFont().stringWidth(optionLabels[2]) >> 1),
                tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 20, helpColor, helpOutline);
        tmpRect = ImageUtil.getRect(0, 2);
        int exitColor;
        int exitOutline;
        if (optionsCursor[0] == 3) {
            exitColor = 6961408;
            exitOutline = 16777215;
            fillPanel(graphics, tmpRect, 13858596);
        } else {
            exitColor = 16777215;
            exitOutline = 0;
        }

        drawBevel(graphics, tmpRect);
        MathUtil.drawOutlinedString(graphics, optionLabels[3], tmpRect[0] + (tmpRect[2] - graphics.getFont().stringWidth(optionLabels[3]) >> 1),
                tmpRect[1] + (tmpRect[3] - Config.fontHeight + fontAdjust) / 2, 20, exitColor, exitOutline);
    }

    /**
     * Resets dialog flags, starts on slot 0 and reads the save slot names before the menu is
     * painted.
     */
    public static final void openLoadMenu() {
        invalidSave = false;
        loadError = false;
        selectedSlot = 0;
        Game.loadSaveInfo();
        slotNames = Game.getSaveSlotNames();
    }

    public static final void updateLoadMenu() {
        // Only one message is waited on at a time; slot input resumes once its dialog closes.
        if (invalidSave) {
            if (dialogResult > 0) {
                invalidSave = false;
            }
        } else if (loadError) {
            if (dialogResult > 0) {
                loadError = false;
            }
        } else {
            if (Input.isPressed(20480)) {
                // Only a used slot is loaded; slots 0 and 1 map to records 1 and 2. On success the
                // load menu is popped and the game level is started.
                if (Game.slotUsed[selectedSlot]) {
                    if (!Game.loadGame("sg2_RMS_GAME", selectedSlot + 1)) {
                        loadError = true;
                        showDialog("T\u1eadp \u0111\u1ecdc!", "X\u00e1c nh\u1eadn", null, 0);
                    } else {
                        popMenu();
                        Game.startLevel(Game.currentLevel);
                    }
                } else {
                    invalidSave = true;
                    showDialog("Kh\u00f4ng l\u01b0u tr\u1eef h\u1ee3p l\u1ec7!", "X\u00e1c nh\u1eadn", null, 0);
                }

                Input.clearKeys();
            } else if (Input.isPressed(8192)) {
                popMenu();
                Game.setState(Game.STATE_TITLE);
                Input.clearKeys();
            } else if (Input.isPressed(8)) {
                selectedSlot = 1;
                Input.clearKeys();
                MathUtil.marqueeOffset = 0;
                MathUtil.marqueeTimer = 0;
            } else if (Input.isPressed(4)) {
                MathUtil.marqueeOffset = 0;
                MathUtil.marqueeTimer = 0;
                selectedSlot = 0;
                Input.clearKeys();
            }
        }
    }

    /**
     * Both slot rows are drawn every frame; the selected one gets a highlight fill and
     * drawTextInRect, the other wrapped outlined text.
     */
    public static final void paintLoadMenu(Graphics graphics) {
        paintBackdrop(graphics);
        ImageUtil.drawElement(graphics, 1, 0);
        ImageUtil.drawElement(graphics, 1, 6);
        ImageUtil.drawElement(graphics, 1, 7);
        tmpRect = ImageUtil.getRect(1, 1);
        fillPanel(graphics, tmpRect, 3487777);
        drawBevel(graphics, tmpRect);
        MathUtil.drawOutlinedString(graphics, "T\u00ecm hi\u1ec3u h\u1ed3 s\u01a1",
                tmpRect[0] + (tmpRect[2] - graphics.getFont().stringWidth("T\u00ecm hi\u1ec3u h\u1ed3 s\u01a1") >> 1),
                tmpRect[1] + (tmpRect[3] - Config.fontHeight) / 2, 20, 16777215, 0);

        for (int slot = 0; slot <= 1; ++slot) {
            tmpRect = ImageUtil.getRect(1, 2 + slot);
            if (slot == selectedSlot) {
                fillPanel(graphics, tmpRect, 13858596);
            }

            drawBevel(graphics, tmpRect);
            tmpRect = ImageUtil.getRect(1, 4 + slot);
            graphics.setColor(16777215);
            if (slot == selectedSlot) {
                graphics.setColor(16711680);
                // The text rect is shifted 3 pixels up and left of the layout rect.
                MathUtil.drawTextInRect(graphics, slotNames[slot], new short[]{(short) (tmpRect[0] - 3), (short) (tmpRect[1] - 3), tmpRect[2], tmpRect[3]}, 17, 16777215,
                        16711680);
            } else {
                MathUtil.drawWrappedTextOutlined(graphics, slotNames[slot], 0, tmpRect[0] - 3, tmpRect[1] - 3, tmpRect[2], tmpRect[3], 17, 6961408, 16777215);
            }
        }
    }

    /**
     * The back buffer created here is what the submenus opened from this menu draw their static
     * layout into.
     */
    public static final void openGameMenu() {
        createBackBuffer();
        menuOpening = true;
        pendingMenuExit = false;
        exitConfirm = false;
    }

    public static final void closeGameMenu() {
        releaseBuffers();
    }

    public static final void updateGameMenu() {
        // Exiting waits for the closing animation of layout 5 element 4, then pops the menu,
        // returns to play state and releases the buffers.
        if (pendingMenuExit && ImageUtil.isAnimationDone(5, 4)) {
            pendingMenuExit = false;
            popMenu();
            Game.setState(Game.STATE_PLAY);
            Input.clearKeys();
            // Popping before every push below leaves previousMenu at -1, so leaveMenu does not run
            // closeGameMenu and the back buffer from openGameMenu survives for the submenu's openX to draw
            // into.
            closeGameMenu();
        }

        // Navigation still runs in the frame the exit completes, so a confirm then can still open
        // a submenu.
        int key = navigate(gameMenuCursor);
        // Confirm replaces the game menu with a submenu: rows 0..3 open menus 3, 23, 24 and 9.
        // Those submenus return by pushing menu 14 again.
        if (key == -1) {
            switch (gameMenuCursor[0]) {
                case 0:
                    popMenu();
                    pushMenu(3);
                    break;
                case 1:
                    popMenu();
                    pushMenu(23);
                    break;
                case 2:
                    popMenu();
                    pushMenu(24);
                    break;
                case 3:
                    popMenu();
                    pushMenu(9);
                    break;
                default:
                    break;
            }

            Input.clearKeys();
        } else if (key == -2) {
            // Back only starts the closing animation; the actual exit happens in a later update.
            pendingMenuExit = true;
        }
    }

    public static final void paintGameMenu(Graphics graphics) {
        // Draws the opening animation until it ends, the closing animation while exiting, and
        // otherwise the icon 3500 + cursor row in element 3's rect.
        if (!exitConfirm) {
            if (menuOpening) {
                ImageUtil.drawElement(graphics, 5, 3);
                if (ImageUtil.isAnimationDone(5, 3)) {
                    menuOpening = false;
                }
            } else if (pendingMenuExit) {
                ImageUtil.drawElement(graphics, 5, 4);
            } else {
                tmpRect = ImageUtil.getRect(5, 3);
                ImageUtil.drawIconInRect(graphics, 3500 + gameMenuCursor[0], tmpRect);
            }
        }
    }

    /**
     * Each image is loaded only while null, so repeated calls do nothing; releaseBuffers does not
     * drop these images.
     */
    public static final void loadHudImages() {
        if (hpImage == null) {
            hpImage = MathUtil.loadImage("hp");
        }

        if (hpBgImage == null) {
            hpBgImage = MathUtil.loadImage("hpbg");
        }

        if (mpBgImage == null) {
            mpBgImage = MathUtil.loadImage("mpbg");
        }

        if (rangeImage == null) {
            rangeImage = MathUtil.loadImage("range");
        }

        if (mpImage == null) {
            mpImage = MathUtil.loadImage("mp");
        }

        if (bRangeImage == null) {
            bRangeImage = MathUtil.loadImage("brange");
        }

        if (expImage == null) {
            expImage = MathUtil.loadImage("exp");
        }
    }

    /**
     * Draws the bars, minimap, skills and experience each frame from Game.hero.stats; the images
     * from loadHudImages must be loaded.
     */
    public static final void paintHud(Graphics graphics, int unused) {
        ImageUtil.drawElement(graphics, 3, 2);
        ImageUtil.drawElement(graphics, 3, 15);
        tmpRect = ImageUtil.getRect(3, 13);
        ImageUtil.drawLabel(graphics, String.valueOf(Game.hero.stats[0]), tmpRect, 3);
        tmpRect = ImageUtil.getRect(3, 4);
        // The bar's length grows with stats[5] out of 1000 and is cut from the image's left: a
        // 100-pixel image with stats[5] = 600 gives 60 pixels and skips the first 40.
        int hpWidth = hpImage.getWidth() * Game.hero.stats[5] / 1000;
        int hpSkip = hpImage.getWidth() - hpWidth;
        Game.drawRegion(graphics, hpBgImage, hpSkip, 0, hpBgImage.getWidth() - hpSkip, hpBgImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
        Game.drawRegion(graphics, hpImage, hpSkip, 0, hpWidth, hpImage.getHeight(), tmpRect[0], tmpRect[1] + 5, 20, 0);
        // Black covers the empty part of the drawn length: stats[4] = 300 of 600 over 60 pixels
        // leaves 30 filled and 30 black. stats[5] must be nonzero.
        int hpFilled = Game.hero.stats[4] * hpWidth / Game.hero.stats[5];
        graphics.setColor(0);
        graphics.fillRect(tmpRect[0] + hpFilled, tmpRect[1] + 5, hpWidth - hpFilled, hpImage.getHeight());
        tmpRect = ImageUtil.getRect(3, 5);
        // The second bar scales stats[7] against 800 the same way and blanks the part beyond
        // stats[6].
        int mpWidth = mpImage.getWidth() * Game.hero.stats[7] / 800;
        int mpSkip = mpImage.getWidth() - mpWidth;
        Game.drawRegion(graphics, mpBgImage, mpSkip, 0, mpBgImage.getWidth() - mpSkip, mpBgImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
        Game.drawRegion(graphics, mpImage, mpSkip, 0, mpWidth, mpImage.getHeight(), tmpRect[0], tmpRect[1] + 2, 20, 0);
        int mpFilled = Game.hero.stats[6] * mpWidth / Game.hero.stats[7];
        graphics.setColor(0);
        graphics.fillRect(tmpRect[0] + mpFilled, tmpRect[1] + 2, mpWidth - mpFilled, mpImage.getHeight());
        tmpRect = ImageUtil.getRect(3, 11);
        // Fills in proportion to stats[44] of stats[45]; when they are equal the overlay image is
        // drawn on every third frame, giving a blink.
        int rangeWidth = Game.hero.stats[44] * rangeImage.getWidth() / Game.hero.stats[45];
        Game.drawRegion(graphics, rangeImage, 0, 0, rangeWidth, rangeImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
        if (Game.hero.stats[44] == Game.hero.stats[45] && Game.frameCount % 3 == 0) {
            Game.drawRegion(graphics, bRangeImage, 0, 0, rangeWidth, bRangeImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
        }

        tmpRect = ImageUtil.getRect(3, 3);
        // The minimap slides out of view while hidden and back in while shown.
        if (!Game.minimapVisible) {
            // Moves 2 pixels right and 2 up per frame until the X offset reaches the minimap
            // width, and back the same way when shown again.
            if (Game.minimapOffsetX < tmpRect[2]) {
                Game.minimapOffsetX += 2;
                Game.minimapOffsetY -= 2;
            }

            graphics.translate(Game.minimapOffsetX, Game.minimapOffsetY);
        } else {
            if (Game.minimapOffsetX > 0) {
                Game.minimapOffsetX -= 2;
                Game.minimapOffsetY += 2;
            }

            graphics.translate(Game.minimapOffsetX, Game.minimapOffsetY);
        }

        paintMinimap(graphics, tmpRect);
        // Undoes the whole translation so the rest of the HUD draws at fixed screen positions.
        graphics.translate(-graphics.getTranslateX(), -graphics.getTranslateY());
        Game.hero.paintSkills(graphics);
        ImageUtil.drawElement(graphics, 3, 1);
        tmpRect = ImageUtil.getRect(3, 10);
        ImageUtil.drawLabel(graphics, String.valueOf(Game.hero.stats[11]), tmpRect, 1);
        tmpRect = ImageUtil.getRect(3, 12);
        // Experience width is stats[10] out of stats[26] across the slot width; stats[26] must be
        // nonzero.
        int expWidth = Game.hero.stats[10] * tmpRect[2] / Game.hero.stats[26];
        Game.drawRegion(graphics, expImage, 0, 0, expWidth, expImage.getHeight(), tmpRect[0], tmpRect[1], 20, 0);
    }

    /**
     * Scales each qualifying actor's map position into the rect: a 60-pixel-wide rect over a
     * 120-tile map puts map x 30 at 15 pixels in.
     */
    private static void paintMinimap(Graphics graphics, short[] rect) {
        graphics.setColor(15975757);
        graphics.drawRect(rect[0], rect[1], rect[2], rect[3]);
        graphics.setFont(Config.font);
        int x = 0;
        int y = 0;

        for (int index = 0; index < Game.actors.length; ++index) {
            int marker = -1;
            Actor actor;
            // Only actors with flags 8 and 16 set and flag 256 clear are shown, and effects and
            // projectiles are skipped.
            if ((actor = Game.actors[index]) != null && actor.hasFlag(8) && actor.hasFlag(16) && !actor.hasFlag(256)
                    && !(actor instanceof EffectActor) && !(actor instanceof ProjectileActor)) {
                // Attribute 32 wins; actors with attribute 4 or 2 get the five-point pattern;
                // other actors are marked only for actor type 1, or type 33 when vars[3] is not 2,
                // and unmarked ones are skipped.
                if (actor.hasAttribute(32)) {
                    marker = 4;
                } else if (!actor.hasAttribute(4) && !actor.hasAttribute(2)) {
                    if (Game.actorTypes[actor.vars[0]] == 1) {
                        marker = 3;
                    } else if (Game.actorTypes[actor.vars[0]] == 33 && actor.vars[3] != 2) {
                        marker = 5;
                    }
                } else {
                    marker = 1;
                }

                // Position is computed only for marked actors, so x and y are not used for the
                // rest.
                if (marker >= 0) {
                    x = rect[0] + actor.getMapX() * rect[2] / TileMap.getWidth();
                    y = rect[1] + actor.getMapY() * rect[3] / TileMap.getHeight();
                }

                switch (marker) {
                    case 1:
                        graphics.setColor(16711680);
                        graphics.drawLine(x - 1, y - 1, x - 1, y - 1);
                        graphics.drawLine(x + 1, y - 1, x + 1, y - 1);
                        graphics.drawLine(x - 1, y + 1, x - 1, y + 1);
                        graphics.drawLine(x + 1, y + 1, x + 1, y + 1);
                        graphics.drawLine(x, y, x, y);
                        break;
                    case 2:
                        graphics.setColor(16777215);
                        graphics.fillRect(x - 1, y - 1, 2, 2);
                        break;
                    case 3:
                        graphics.setColor(16777215);
                        graphics.fillRect(x - 1, y - 1, 2, 2);
                        break;
                    case 4:
                        graphics.setColor(65280);
                        graphics.fillRect(x - 1, y - 1, 2, 2);
                        break;
                    case 5:
                        graphics.setColor(15975757);
                        graphics.fillRect(x - 1, y - 1, 2, 2);
                        break;
                    default:
                        break;
                }
            }
        }

        // Objects use the same visibility flags and are drawn as a small plus sign.
        for (int index = 0; index < Game.objects.length; ++index) {
            Actor object;
            if ((object = Game.objects[index]) != null && object.hasFlag(8) && object.hasFlag(16)) {
                int objectX = rect[0] + object.getMapX() * rect[2] / TileMap.getWidth();
                int objectY = rect[1] + object.getMapY() * rect[3] / TileMap.getHeight();
                graphics.setColor(16777011);
                graphics.drawLine(objectX - 1, objectY, objectX + 1, objectY);
                graphics.drawLine(objectX, objectY - 1, objectX, objectY + 1);
            }
        }
    }

    /**
     * Picks which pair of layout 2 elements to draw: the default is 0 and 2, and for example
     * 131587 gives elements 0 and 10; unmatched values keep the default.
     */
    public static final void paintCursorTabs(Graphics graphics, int tabType) {
        int firstElement = 0;
        int secondElement = 2;
        if (tabType == 131584) {
            firstElement = 8;
        } else if (tabType == 131585) {
            firstElement = 4;
        } else if (tabType == 131587) {
            secondElement = 10;
        } else if (tabType == 131586) {
            secondElement = 12;
        }

        ImageUtil.drawElement(graphics, 2, firstElement);
        ImageUtil.drawElement(graphics, 2, secondElement);
    }

    /**
     * Runs the open step of each menu id; ids without a case, such as 0..2, have none.
     */
    private static void enterMenu(int menu) {
        switch (menu) {
            case 0:
            case 1:
            case 2:
            default:
                break;
            case 3:
                openStatusMenu();
                break;
            case 9:
                openOptions();
                break;
            case 13:
                openLoadMenu();
                break;
            case 14:
                openGameMenu();
                break;
            case 23:
                openSkillView();
                break;
            case 24:
                openSkillMenu();
                break;
            case 111:
                resetSaveFlags();
                break;
        }
    }

    /**
     * Only the game menu has a close step, which drops the shared back buffer.
     */
    private static void leaveMenu(int menu) {
        switch (menu) {
            case 13:
                break;
            case 14:
                closeGameMenu();
                break;
            case 111:
                break;
            default:
                break;
        }
    }

    /**
     * Only the top menu reaches here through updateCurrentMenu, so menus lower on the stack are
     * painted but get no input.
     */
    private static void updateMenu(int menu) {
        ++frameCounter;
        if (frameCounter > 6) {
            frameCounter = 0;
        }

        switch (menu) {
            case 0:
            case 1:
            case 2:
            default:
                break;
            case 3:
                handleBack();
                break;
            case 9:
                updateOptions();
                break;
            case 13:
                updateLoadMenu();
                break;
            case 14:
                updateGameMenu();
                break;
            case 23:
                updateSkillView();
                break;
            case 24:
                updateSkillMenu();
                break;
            case 111:
                updateSave();
                break;
        }
    }

    /**
     * Paint dispatch by menu id, called for every stacked entry by paintMenus.
     */
    private static void paintMenu(Graphics graphics, int menu) {
        switch (menu) {
            case 0:
            case 1:
            case 2:
            default:
                break;
            case 3:
                paintStatusMenu(graphics);
                break;
            case 9:
                paintOptions(graphics);
                break;
            case 13:
                paintLoadMenu(graphics);
                break;
            case 14:
                paintGameMenu(graphics);
                break;
            case 23:
                paintSkillView(graphics);
                break;
            case 24:
                paintSkillMenu(graphics);
                break;
            case 111:
                paintSave(graphics);
                break;
        }
    }

    /**
     * Clears all save dialog states, selects slot 0 and reads both records 1 and 2.
     */
    public static final void resetSaveFlags() {
        selectedSlot = 0;
        saveConfirm = false;
        saveError = false;
        saveBlocked = false;
        saveDone = false;
        refreshSlot(1);
        refreshSlot(2);
    }

    /**
     * Refreshes one record's info by record number (1 or 2) and then reloads all slot names.
     */
    public static final void refreshSlot(int slot) {
        Game.refreshSaveInfo(slot);
        slotNames = Game.getSaveSlotNames();
    }

    /**
     * Waits on whichever dialog state is set, in the order done, blocked, confirm, error; slot
     * input is read only when none is set.
     */
    public static final void updateSave() {
        if (saveDone) {
            if (dialogResult > 0) {
                saveDone = false;
            }
        } else if (saveBlocked) {
            if (dialogResult > 0) {
                saveBlocked = false;
            }
        } else if (saveConfirm) {
            // The overwrite confirmation saves on result 1 or 3, cancels on 2 and keeps waiting on
            // 0; either save outcome refreshes that slot's name.
            if (dialogResult != 1 && dialogResult != 3) {
                if (dialogResult == 2) {
                    saveConfirm = false;
                }
            } else if (Game.saveGame("sg2_RMS_GAME", selectedSlot + 1)) {
                saveConfirm = false;
                saveDone = true;
                showDialog("L\u01b0u th\u00e0nh c\u00f4ng!", "OK", null, 0);
                refreshSlot(selectedSlot + 1);
            } else {
                saveConfirm = false;
                saveError = true;
                showDialog("\u0110\u00e3 x\u1ea3y ra l\u1ed7i trong xxx!", "X\u00e1c nh\u1eadn", null, 0);
                refreshSlot(selectedSlot + 1);
            }
        } else if (saveError) {
            if (dialogResult > 0) {
                saveError = false;
            }
        } else {
            if (Input.isPressed(8)) {
                MathUtil.marqueeOffset = 0;
                MathUtil.marqueeTimer = 0;
                selectedSlot = 1;
                Input.clearKeys();
            }

            if (Input.isPressed(4)) {
                MathUtil.marqueeOffset = 0;
                MathUtil.marqueeTimer = 0;
                selectedSlot = 0;
                Input.clearKeys();
            }

            if (Input.isPressed(20480)) {
                // Saving works only while gameFlags[60] is 0; otherwise a blocked message is
                // shown.
                if (Game.gameFlags[60] == 0) {
                    // An occupied slot asks before overwriting, while an empty one is saved at
                    // once.
                    if (Game.slotUsed[selectedSlot]) {
                        saveConfirm = true;
                        showDialog("Ghi \u0111\u00e8 l\u00ean t\u1eadp tin?", "Che", "Hu\u1ef7", 0);
                    } else if (Game.saveGame("sg2_RMS_GAME", selectedSlot + 1)) {
                        refreshSlot(selectedSlot + 1);
                        saveDone = true;
                        showDialog("L\u01b0u th\u00e0nh c\u00f4ng!", "OK", null, 0);
                    } else {
                        saveError = true;
                        showDialog("\u0110\u00e3 x\u1ea3y ra l\u1ed7i trong xxx!", "X\u00e1c nh\u1eadn", null, 0);
                    }
                } else {
                    saveBlocked = true;
                    showDialog("K\u1ef7 l\u1ee5c hi\u1ec7n nay kh\u00f4ng th\u1ec3 \u0111\u01b0\u1ee3c c\u1ee9u\n",
                            "X\u00e1c nh\u1eadn", null, 0);
                }

                Input.clearKeys();
            } else if (Input.isPressed(8192) || Input.isPressed(32768)) {
                // Back leaves the save screen and restores the state recorded before it.
                popMenu();
                Game.setState(Game.previousState);
            }
        }
    }

    /**
     * Highlights the selected slot with a bevel and uses drawTextInRect for its name, wrapped text
     * for the other.
     */
    public static final void paintSave(Graphics graphics) {
        Game.fillBackground(graphics, 0);
        ImageUtil.drawElement(graphics, 8, 0);
        ImageUtil.drawElement(graphics, 8, 7);
        ImageUtil.drawElement(graphics, 8, 8);
        tmpRect = ImageUtil.getRect(8, 2);
        fillPanel(graphics, tmpRect, 13858596);
        drawBevel(graphics, tmpRect);
        MathUtil.drawOutlinedString(graphics, "SAVE", tmpRect[0] + (tmpRect[2] - graphics.getFont().stringWidth("SAVE") >> 1),
                tmpRect[1] + (tmpRect[3] - Config.fontHeight) / 2, 20, 16777215, 0);

        for (int element = 3; element <= 4; ++element) {
            tmpRect = ImageUtil.getRect(8, element);
            fillPanel(graphics, tmpRect, 1056528);
            drawFrame(graphics, tmpRect);
            if (selectedSlot == element - 3) {
                drawBevel(graphics, tmpRect);
            }

            tmpRect = ImageUtil.getRect(8, element + 2);
            graphics.setColor(16777215);
            if (selectedSlot == element - 3) {
                MathUtil.drawTextInRect(graphics, slotNames[element - 3], tmpRect, 17, 16777215, 16711680);
            } else {
                MathUtil.drawWrappedTextInRect(graphics, slotNames[element - 3], 0, tmpRect, 17, 6961408, 16777215);
            }
        }
    }

    /**
     * Four nested outlines, each one pixel further inside and two pixels smaller than the
     * previous.
     */
    public static final void drawFrame(Graphics graphics, short[] rect) {
        graphics.setColor(4004106);
        graphics.drawRect(rect[0], rect[1], rect[2], rect[3]);
        graphics.setColor(2952963);
        graphics.drawRect(rect[0] + 1, rect[1] + 1, rect[2] - 2, rect[3] - 2);
        graphics.setColor(1049600);
        graphics.drawRect(rect[0] + 2, rect[1] + 2, rect[2] - 4, rect[3] - 4);
        graphics.setColor(1049600);
        graphics.drawRect(rect[0] + 3, rect[1] + 3, rect[2] - 6, rect[3] - 6);
    }

    /**
     * Two nested outlines; used on its own for rows and on top of drawFrame for the selected save
     * slot.
     */
    public static final void drawBevel(Graphics graphics, short[] rect) {
        graphics.setColor(11620884);
        graphics.drawRect(rect[0], rect[1], rect[2], rect[3]);
        graphics.setColor(9390866);
        graphics.drawRect(rect[0] + 1, rect[1] + 1, rect[2] - 2, rect[3] - 2);
    }

    public static final void createBackBuffer() {
        // The full-screen back buffer is pre-filled with the menu background. drawToBackBuffer needs it
        // to exist, and releaseBuffers drops it.
        backBuffer = Image.createImage(240, 320);
        backGraphics = backBuffer.getGraphics();
        Game.fillBackground(backGraphics, 15314721);
    }

    /**
     * Draws the inclusive range firstElement..lastElement of one layout into backGraphics, which
     * createBackBuffer must have set up.
     */
    public static final void drawToBackBuffer(int layout, int firstElement, int lastElement) {
        for (int element = firstElement; element <= lastElement; ++element) {
            ImageUtil.drawElement(backGraphics, layout, element);
        }
    }

    /**
     * Drops both references so the image can be freed; any cached layout must be redrawn after the
     * next createBackBuffer.
     */
    public static final void releaseBuffers() {
        backBuffer = null;
        backGraphics = null;
    }
}
