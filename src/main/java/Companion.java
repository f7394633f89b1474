import javax.microedition.lcdui.Graphics;

/**
 * 带联动单位并可召唤同伴的怪物
 */
public final class Companion extends UnitBase {
	public static short[] tmpRect = new short[4];

	/**
	 * Indexed by action. Action 5 picks its entry by attackDir 0-2; every other action takes entry
	 * 0, so an action with an empty row must not reach applyAnim.
	 */
	public static final short[][] animTable = new short[][] { { 0 }, {}, { 0 },
			{}, {}, { 1, 2, 6 }, { 13 }, {}, { 12 }, { 0 }, { 0 }, { 4 }, { 8 },
			{ 3 }, { 9 }, { 10 }, { 11 } };

	public final boolean updateBehavior() {

		// A non-empty attack rectangle is tested against the players on every update.
		short[] rect = getAttackRect();

		if (rect[0] != rect[2]) {
			isEngaged();
		}

		// States 15-18 freeze the unit, and setAction also ignores changes while in that range.
		if (attrs[7] >= 15 && attrs[7] <= 18) {
			return true;
		}
		if (super.updateBehavior()) {
			return true;
		}
		switch (attrs[3]) {
			case 11 :
				castSweep();
				return true;
			case 12 :
				castCharge();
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
				castPulse();
				return true;
			default :
				return true;
		
		}

	}

	public final void resetIdle() {
		setAction((short) 2);
	}

	public final void onRemove() {
		super.onRemove();
		// The linked unit goes back to animation 15, and the ally is released with action 2.
		Companion s = (Companion) Game.findActor(ext[36]);
		if (s != null) {
			s.playAnim((short) 15);
		}
		Ally ally = (Ally) Game.findActor(ext[37]);
		if (ally != null) {
			ally.setAction((short) 2);
			ally.summoned = false;
		}
	}

	public final void onStop() {
		setAction((short) 2);
	}

	public final void decideAction() {
		// castCharge sets the cooldown to 15, so 15 calls pass before a new action is chosen.
		if (cooldown > 0) {
			cooldown--;
			return;
		}

		boolean can = false;
		int index = findZone();
		// ext[35] is the summon chance. It is rolled only while player 0 is inside one of the
		// zones.
		if (index >= 0 && MathUtil.chance(ext[35])) {
			can = true;
		} else {
			can = false;
		}
		if (can) {
			setAction((short) 14);
			return;
		}
		switch (index) {
			case 0 :
				attackDir = 0;
				setAction((short) 5);
				return;
			case 1 :
				attackDir = 1;
				setAction((short) 5);
				return;
			case 2 :
				attackDir = 2;
				// Zone 2 uses action 13 instead of 5.
				setAction((short) 13);
			default :
				return;
		}
	}

	/**
	 * 召唤
	 */
	public final void spawnSummon() {
		if (isAnimEnd()) {
			setAction((short) 15);
			Ally ally = (Ally) Game.findActor(ext[37]);
			if (ally != null) {
				// The ally appears at player 0's x and the camera's y, with ext 4, 5, 8 and 9
				// copied from this unit.
				ally.posX = Game.players[0].attrs[8];
				ally.posY = Game.players[0].attrs[9];
				ally.setPosition(ally.posX, (short) Camera.getY());
				ally.setAction((short) 2);
				ally.ext[4] = ext[4];
				ally.ext[9] = ext[9];
				ally.ext[8] = ext[8];
				ally.ext[5] = ext[5];
				ally.summoned = true;
				ally.aliveTime = 0;
			}
		}
	}

	public final void castPulse() {
		if (isAnimEnd()) {
			setAction((short) 2);
		}
	}

	public final void castShot() {
		if (isAnimEnd()) {
			setAction((short) 11);
		}
	}

	public final void castSweep() {
		if (isAnimEnd()) {
			setAction((short) 5);
		}
	}

	public final void castCharge() {
		if (isAnimEnd()) {
			setAction((short) 2);
			cooldown = 15;
		}
	}

	/**
	 * 判断目标所在区域
	 * 
	 * @return 0左上方 1右上方 2下方，都不在时返回-1
	 */
	public final int findZone() {
		boolean can = false;
		short hx = Game.players[0].attrs[8];
		short hy = Game.players[0].attrs[9];
		short x = (short) attrs[8];
		short y = (short) attrs[9];

		// Zones are tested in order, so a point in two boxes gets the first. For example, at (100,
		// 200) with ext[33] of 60, zone 0 spans x 40-100 and y 80-200.
		tmpRect[0] = (short) (x - ext[33]);
		tmpRect[1] = (short) (y - 120);
		tmpRect[2] = x;
		tmpRect[3] = y;
		can = MathUtil.contains(hx, hy, tmpRect);
		if (can) {
			return 0;
		}
		tmpRect[0] = x;
		tmpRect[1] = (short) (y - 120);
		tmpRect[2] = (short) (x + ext[33]);
		tmpRect[3] = y;
		can = MathUtil.contains(hx, hy, tmpRect);
		if (can) {
			return 1;
		}

		tmpRect[0] = (short) (x - 100);
		tmpRect[1] = y;
		tmpRect[2] = (short) (x + 100);
		tmpRect[3] = (short) (y + ext[32]);
		can = MathUtil.contains(hx, hy, tmpRect);
		if (can) {
			return 2;
		}

		return -1;
	}

	public final void updateAi() {
		if (!hitDone && getGravity() > 0) {
			velocity[1] += getGravity();
		}
		if (isMoving()) {
			updateMove();
			if (isMoveDone()) {
				// Gravity stops once a finished move ends in contact with a player.
				hitDone = isEngaged();
			}
		}

		if (isAnimEnd()) {
			setAction((short) 12);
		}
	}

	public final void render(Graphics g, int x2, int y2) {
		super.render(g, x2, y2);
		if (effectRect == null) {
			 return;
		}
		Sprite gs = Game.sprites[-1];
		short row = 13;
		gs.nextFrame(row,animState);
		int x = ( effectRect[0] + effectRect[2] )/ 2 - Camera.getX();
		int y = ( effectRect[1] + effectRect[3] )/ 2 - Camera.getY();
		gs.drawFrame(g,row,animState[0],x,y,false);
		if(animState[0] == 0 && animState[1] == 0){
			effectRect = null;
		}
	}

	public final boolean isEngaged() {
		boolean hit = false;
		// All players are tested, so one attack can hit several.
		for (int i = 0; i < Game.players.length; i++) {
			if (MathUtil.intersects(getAttackRect(), Game.players[i].getBodyRect())) {
				if (Game.players[i].hitByActor(this)) {
					hit = true;
				}
			}
		}
		if (hit == true) {
			return true;
		}
		return false;
	}

	public final void setAction(short action) {
		if (attrs[7] >= 15 && attrs[7] <= 18) {
			return;
		}
		// Action 6 is never set.
		if (action == 6) {
			 return;
		}
		super.setAction(action);
		// The linked unit follows this one's position. It plays 16, 17 or 18 for the attack
		// direction during action 5, and 15 otherwise.
		Companion s = (Companion) Game.findActor(ext[36]);
		if (s != null) {
			s.setPosition(attrs[8], attrs[9]);
			if (currentAction == 5) {
				if (attackDir == 0) {
					s.playAnim((short) 16);
				} else if (attackDir == 1) {
					s.playAnim((short) 17);
				} else if (attackDir == 2) {
					s.playAnim((short) 18);
				}
			} else {
				s.playAnim((short) 15);
			}
		}
	}

	public final void applyAnim() {
		byte dd = 0;
		switch (attrs[3]) {
			case 5 :
				dd = attackDir;
			default :
				break;
		}
		super.playAnim(animTable[attrs[3]][dd]);
	}

	public final void initStats() {
		ext = new int[38];
		// ext must be filled before setAction, which reads ext[36].
		ext[4] = ext[5] = attrs[32];
		ext[8] = attrs[24];
		ext[9] = attrs[25];
		ext[32] = attrs[22];
		ext[33] = attrs[23];
		ext[34] = attrs[26];
		ext[35] = attrs[27];
		ext[36] = attrs[34];
		ext[37] = attrs[35];
		ext[10] = attrs[33];
		setAction((short) 2);
		super.initStats();
		// Set after super.initStats so this value is the one kept.
		attrs[15] = 0;
		
	}
}
