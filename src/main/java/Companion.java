/*
 * A monster unit that chooses its move from where player 0 stands, can summon an Ally and drives a
 * linked Companion's animations. decideAction waits out the cooldown, then starts a summon or an
 * attack chosen by zone. advanceTurn moves these actions on as each animation ends, and
 * changeAction mirrors every change onto the linked unit. initStats fills stats from vars, which
 * supply the zone sizes, the summon chance and the ids of the linked unit and the Ally.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 带联动单位并可召唤同伴的怪物
 */
public final class Companion extends UnitBase {
	/**
	 * Scratch box shared by all instances; findZone rewrites it for each test.
	 */
	public static short[] tmpRect = new short[4];

	public static final short[][] animTable = new short[][] { { 0 }, {}, { 0 },
			{}, {}, { 1, 2, 6 }, { 13 }, {}, { 12 }, { 0 }, { 0 }, { 4 }, { 8 },
			{ 3 }, { 9 }, { 10 }, { 11 } };

	public final boolean advanceTurn() {

		short[] rect = getAttackRect();

		// An attack box with equal left and right edges counts as no attack; otherwise players are
		// tested every turn.
		if (rect[0] != rect[2]) {
			hitPlayers();
		}

		// States 15-18 freeze the unit, and changeAction also ignores changes while in that range.
		if (vars[7] >= 15 && vars[7] <= 18) {
			return true;
		}
		if (super.advanceTurn()) {
			return true;
		}
		// Chains: 13 goes to 11, 11 to 5, 14 to 15, 16 to 2, and 12 to 2 with a cooldown, each
		// once the current animation ends.
		switch (vars[3]) {
			case 11 :
				castSweep();
				return true;
			case 12 :
				finishAttack();
				return true;
			case 13 :
				castShot();
				return true;
			case 14 :
				spawnSummon();
				return true;
			case 15 :
				return true;
			case 16 :
				finishSummon();
				return true;
			default :
				return true;
		
		}

	}

	public final void resetIdle() {
		changeAction((short) 2);
	}

	public final void onRemove() {
		super.onRemove();
		// On removal the linked unit plays animation 15, and the Ally returns to action 2 and is
		// no longer marked summoned.
		Companion linked = (Companion) Game.findActor(stats[36]);
		if (linked != null) {
			linked.playAnim((short) 15);
		}
		Ally ally = (Ally) Game.findActor(stats[37]);
		if (ally != null) {
			ally.changeAction((short) 2);
			ally.summoned = false;
		}
	}

	public final void onStop() {
		changeAction((short) 2);
	}

	public final void decideAction() {
		// finishAttack sets the cooldown to 15, so 15 calls pass before a new action is chosen.
		if (cooldown > 0) {
			cooldown--;
			return;
		}

		int zone = findZone();
		// stats[35] is the summon chance. It is rolled only while player 0 is inside one of the
		// zones.
		if (zone >= 0 && MathUtil.chance(stats[35])) {
			changeAction((short) 14);
			return;
		}
		// Zone 2 starts action 13 rather than 5, which advanceTurn leads through 11 to 5. Its
		// fall-through into default only returns.
		switch (zone) {
			case 0 :
				attackDir = 0;
				changeAction((short) 5);
				return;
			case 1 :
				attackDir = 1;
				changeAction((short) 5);
				return;
			case 2 :
				attackDir = 2;
				changeAction((short) 13);
			default :
				return;
		}
	}

	/**
	 * 召唤
	 */
	public final void spawnSummon() {
		if (isAnimDone()) {
			changeAction((short) 15);
			Ally ally = (Ally) Game.findActor(stats[37]);
			if (ally != null) {
				// The ally appears at player 0's x and the camera's y, with stats 4, 5, 8 and 9
				// copied from this unit.
				ally.posX = Game.players[0].vars[8];
				ally.posY = Game.players[0].vars[9];
				ally.setPosition(ally.posX, (short) Camera.getY());
				ally.changeAction((short) 2);
				ally.stats[4] = stats[4];
				ally.stats[9] = stats[9];
				ally.stats[8] = stats[8];
				ally.stats[5] = stats[5];
				ally.summoned = true;
				ally.aliveTime = 0;
			}
		}
	}

	public final void finishSummon() {
		if (isAnimDone()) {
			changeAction((short) 2);
		}
	}

	public final void castShot() {
		if (isAnimDone()) {
			changeAction((short) 11);
		}
	}

	public final void castSweep() {
		if (isAnimDone()) {
			changeAction((short) 5);
		}
	}

	public final void finishAttack() {
		if (isAnimDone()) {
			changeAction((short) 2);
			cooldown = 15;
		}
	}

	/**
	 * 判断目标所在区域
	 * 
	 * @return 0左上方 1右上方 2下方，都不在时返回-1
	 */
	public final int findZone() {
		short hx = Game.players[0].vars[8];
		short hy = Game.players[0].vars[9];
		short x = vars[8];
		short y = vars[9];

		// Zones are tested in order, so a point in two boxes gets the first. For example, at (100,
		// 200) with stats[33] of 60, zone 0 spans x 40-100 and y 80-200.
		tmpRect[0] = (short) (x - stats[33]);
		tmpRect[1] = (short) (y - 120);
		tmpRect[2] = x;
		tmpRect[3] = y;
		if (MathUtil.contains(hx, hy, tmpRect)) {
			return 0;
		}
		tmpRect[0] = x;
		tmpRect[1] = (short) (y - 120);
		tmpRect[2] = (short) (x + stats[33]);
		tmpRect[3] = y;
		if (MathUtil.contains(hx, hy, tmpRect)) {
			return 1;
		}

		tmpRect[0] = (short) (x - 100);
		tmpRect[1] = y;
		tmpRect[2] = (short) (x + 100);
		// Example: at (100, 200) with stats[32] of 80, zone 2 spans x 0-200 and y 200-280.
		tmpRect[3] = (short) (y + stats[32]);
		if (MathUtil.contains(hx, hy, tmpRect)) {
			return 2;
		}

		return -1;
	}

	public final void updateAi() {
		// Gravity adds to the vertical velocity until a finished move has hit a player; hitDone
		// holds that result.
		if (!hitDone && getGravity() > 0) {
			velocity[1] += getGravity();
		}
		if (isMoving()) {
			updateMove();
			if (isMoveDone()) {
				hitDone = hitPlayers();
			}
		}

		// Once the animation ends, action 12 waits for its own animation and then returns to 2
		// with the cooldown set.
		if (isAnimDone()) {
			changeAction((short) 12);
		}
	}

	public final void draw(Graphics g, int screenX, int screenY) {
		super.draw(g, screenX, screenY);
		if (effectRect == null) {
			 return;
		}
		Sprite gs = Game.sprites[vars[6]];
		short row = 13;
		gs.stepAnimation(row,animState);
		// The effect is drawn at the centre of effectRect: for (10, 20, 30, 60) that is (20, 40),
		// minus the camera offset.
		int x = ( effectRect[0] + effectRect[2] )/ 2 - Camera.getX();
		int y = ( effectRect[1] + effectRect[3] )/ 2 - Camera.getY();
		gs.drawAnimation(g,row,animState[0],x,y,false);
		// When the row-13 animation is back at frame 0 and counter 0, the effect is cleared and
		// stops drawing.
		if(animState[0] == 0 && animState[1] == 0){
			effectRect = null;
		}
	}

	public final boolean hitPlayers() {
		boolean hit = false;
		for (int i = 0; i < Game.players.length; i++) {
			if (MathUtil.intersects(getAttackRect(), Game.players[i].getBodyRect())) {
				if (Game.players[i].receiveHit(this)) {
					hit = true;
				}
			}
		}
		return hit;
	}

	public final void changeAction(short action) {
		if (vars[7] >= 15 && vars[7] <= 18) {
			return;
		}
		// Action 6 is never applied through this unit.
		if (action == 6) {
			 return;
		}
		super.changeAction(action);
		// After the change, the linked unit is moved to this unit's position. It plays 16, 17 or
		// 18 for an attack in direction 0, 1 or 2, and 15 for anything else.
		Companion linked = (Companion) Game.findActor(stats[36]);
		if (linked != null) {
			linked.setPosition(vars[8], vars[9]);
			if (currentAction == 5) {
				if (attackDir == 0) {
					linked.playAnim((short) 16);
				} else if (attackDir == 1) {
					linked.playAnim((short) 17);
				} else if (attackDir == 2) {
					linked.playAnim((short) 18);
				}
			} else {
				linked.playAnim((short) 15);
			}
		}
	}

	public final void applyAnim() {
		byte entry = 0;
		switch (vars[3]) {
			case 5 :
				// Row 5 holds one animation per attack direction, so attackDir 2 plays animation
				// 6; every other row uses entry 0.
				entry = attackDir;
			default :
				break;
		}
		super.playAnim(animTable[vars[3]][entry]);
	}

	public final void initStats() {
		stats = new int[38];
		// stats must be filled before changeAction, which reads stats[36].
		stats[4] = stats[5] = vars[32];
		stats[8] = vars[24];
		stats[9] = vars[25];
		stats[32] = vars[22];
		stats[33] = vars[23];
		stats[34] = vars[26];
		stats[35] = vars[27];
		stats[36] = vars[34];
		stats[37] = vars[35];
		stats[10] = vars[33];
		changeAction((short) 2);
		super.initStats();
		vars[15] = 0;
		
	}
}
