/*
 * Keeps a fixed pool of 40 bullets that are spawned, moved, collided and drawn each frame. spawn
 * fills the lowest free slot and computes the starting velocities. updateAll handles every live
 * bullet from the highest index down: it tests the bullet's hit box against players and NPCs
 * according to its type bits, then moves it or ends its flight. endFlight either frees the slot at
 * once or plays a collision animation, after which updateAll frees it. A slot is free when
 * attributes[0] is -1; otherwise attributes[0] holds its own pool index. freeIndex and count are
 * shared static state that spawn and release keep in step.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 
 * 子弹类
 */
public final class Bullet {
	/**
	 * 
	 * 子弹总个数
	 */
	private static final int CAPACITY = 40;
	/**
	 * 
	 * 子弹对象数组
	 */
	public static Bullet[] pool;
	/**
	 * 
	 * 子弹类的相关属性
	 */
	public int[] attributes = new int[18];
	/**
	 * 
	 * 子弹关联的角色
	 */
	public Actor target;

	/**
	 * 
	 * 子弹动画播放状态
	 * 
	 * [0]当前帧
	 */
	public short[] animState = {0, 0};

	static {
		// Every slot is created up front and marked free with -1, so spawn never allocates a
		// bullet.
		pool = new Bullet[CAPACITY];
		for (int i = 0; i < CAPACITY; i++) {
			pool[i] = new Bullet();
			pool[i].attributes[0] = -1;
		}
	}

	/**
	 * 
	 * 下一个可用的子弹下标
	 */
	private static int freeIndex = 0;

	/**
	 * Number of live bullets: spawn adds one and release subtracts one.
	 */
	public static int count = 0;

	/**
	 * 
	 * 初始化子弹对象池
	 */
	public static final void resetPool() {
		// Marks every slot free and resets the search start and the live count, so the next spawn
		// begins again at slot 0.
		freeIndex = 0;
		count = 0;
		for (int i = 0; i < CAPACITY; i++) {
			pool[i].attributes[0] = -1;
			pool[i].target = null;
		}
	}

	/**
	 * 
	 * 添加子弹
	 * 
	 * @param name
	 *            名称
	 * @param type
	 *            类型标志
	 * @param spriteId
	 *            精灵下标
	 * @param normalAnimId
	 *            普通动画Id
	 * @param freeAnimId
	 *            碰撞后的动画Id，-1表示直接销毁
	 * @param x
	 *            初始x坐标
	 * @param y
	 *            初始y坐标
	 * @param startDirection
	 *            初始角度，范围0-359
	 * @param startSpeed
	 *            初始速率
	 * @param endDirection
	 *            运动角度，范围0-359
	 * @param endSpeed
	 *            运动速率
	 * @param lifeTime
	 *            生命时长
	 * @param target
	 *            目标
	 * @param inDegrees
	 *            为true时将0-359的角度换算为0-255
	 * @return 返回被添加的子弹
	 */
	public static final Bullet spawn(String name, int type,
			int spriteId, int normalAnimId, int freeAnimId, int x, int y,
			int startDirection, int startSpeed, int endDirection,
			int endSpeed, int lifeTime, Actor target, boolean inDegrees) {
		// 角度不合法，退出
		if (startDirection < 0 || startDirection >= 360 || endDirection < 0
				|| endDirection >= 360) {
			System.out.println("Bullet:add() illegal angle!");
			return null;
		}

		// 子弹已满，退出
		if (freeIndex == CAPACITY) {
			// freeIndex reaches CAPACITY only when the upward scan after the last spawn found no
			// free slot.
			return null;
		}
		// 障碍物上无法创建子弹
		if ((type & 0x02) == 0x02
				&& TileMap.tileAt((byte) 1, x, y) > -1) {
			// With type bit 0x02 set, a start point where TileMap.tileAt with first argument 1
			// reports a value above -1 is refused.
			return null;
		}

		// 角度计算
		if (inDegrees) {
			// 360度制换算为256度制
			startDirection = startDirection * 256 / 360;
			// Integer division truncates: 90 becomes 90*256/360 = 64 and 359 becomes 255, so
			// results stay within 0-255.
			endDirection = endDirection * 256 / 360;
		}

		// freeIndex is the lowest free slot here, because release lowers it to any slot it frees
		// and the scan below moves it past live slots.
		Bullet sb = Bullet.pool[Bullet.freeIndex];
		sb.attributes[0] = freeIndex; // 子弹ID号
		sb.attributes[1] = 0; // 子弹状态，1为碰撞后动画
		sb.attributes[2] = type; // 类型
		sb.attributes[3] = spriteId; // 子弹精灵
		sb.setAnimation(normalAnimId); // 当前动画ID
		sb.attributes[5] = freeAnimId; // 子弹碰撞动画ID
		sb.attributes[14] = startDirection; // 初始角度
		sb.attributes[15] = endDirection; // 运动角度
		sb.attributes[6] = x; // 子弹x位置
		sb.attributes[7] = y; // 子弹y位置
		sb.attributes[8] = endSpeed; // 运动速度
		sb.attributes[9] = startSpeed; // 初速度
		// updateAll adds the values in 12 and 13 to 10 and 11 after every move. The start speed
		// and direction therefore act as a per-step change of velocity, while the end speed and
		// direction give the first step.
		sb.attributes[12] = MathUtil.velocityX(startSpeed, startDirection); // X方向加速度
		sb.attributes[13] = MathUtil.velocityY(startSpeed, startDirection); // Y方向加速度
		sb.attributes[10] = MathUtil.velocityX(endSpeed, endDirection); // X方向速度
		sb.attributes[11] = MathUtil.velocityY(endSpeed, endDirection); // Y方向速度
		sb.attributes[16] = lifeTime; // 生命时长
		sb.target = target;
		// Scans upward for the next free slot, and each live slot passed pushes freeIndex one
		// further. With no free slot above, it ends at CAPACITY. Example: after filling slot 5,
		// with slot 6 live and slot 7 free, freeIndex goes 6, then 7, and stops at 7.
		freeIndex++;
		for (int i = freeIndex; i < CAPACITY; i++) {
			if (pool[i].attributes[0] < 0) {
				freeIndex = i;
				break;
			}
			freeIndex++;
		}
		count++;
		return sb;
	}

	/**
	 * 
	 * 子弹命中后切换到碰撞动画，没有碰撞动画则销毁
	 */
	public final void endFlight() {
		// A collision animation of -1 frees the slot now. Otherwise state 1 makes updateAll skip
		// collision tests and free the bullet once the animation is back at rest.
		if (this.attributes[5] == -1) {
			release();
		} else {
			setAnimation(this.attributes[5]);
			this.attributes[1] = 1;
		}
	}

	private final void setAnimation(int aniIndex) {
		this.attributes[4] = aniIndex;
		// Frame and counter restart at 0, the same pair that isAtRest tests for.
		this.animState[0] = 0;
		this.animState[1] = 0;
	}

	/**
	 * 
	 * 销毁子弹
	 */
	private void release() {
		// Lowering freeIndex to the freed slot keeps it pointing at the lowest free slot for the
		// next spawn.
		if (this.attributes[0] < freeIndex) {
			freeIndex = this.attributes[0];
			if (this.attributes[0] < 0) {
				System.out.println("destroy(): error!");
			}
		}
		this.attributes[0] = -1;
		this.target = null;
		count--;
	}

	/**
	 * 
	 * 判断动画是否播放完毕
	 * 
	 * @return 返回true or false
	 */
	private boolean isAtRest() {
		// Both values at 0 is the state setAnimation starts from. updateAll checks it after a
		// step, to tell that the animation has played through.
		if (this.animState[0] == 0 && this.animState[1] == 0) {
			return true;
		}
		return false;
	}

	private void advanceAnim() {
		// The sprite is chosen by attributes[3] and the animation row by attributes[4]. animState
		// is handed to stepAnimation, and draw and isAtRest read it afterwards.
		Sprite gs = Game.sprites[this.attributes[3]];
		gs.stepAnimation((short) this.attributes[4], animState);
	}

	/**
	 * 
	 * 绘制子弹
	 * 
	 * @param g
	 *            画布对象
	 * @param i
	 *            要绘制子弹的下标
	 */
	public static final void drawBullet(Graphics g, int i) {
		// Out-of-range indexes draw nothing. The world position minus the camera offset gives the
		// screen position.
		if (i < 0 || i >= Bullet.pool.length) {
			return;
		}
		Bullet.pool[i].draw(g, Bullet.pool[i].attributes[6]
		            - Camera.getX(), Bullet.pool[i].attributes[7]
		            - Camera.getY());
	}
	
	public static final void markAllRange() {
		for (int i = 0; i < Bullet.pool.length; i++) {
			// Only live slots are marked, each with its pool index at its world position.
			if (Bullet.pool[i].attributes[0] >= 0) {
				TileMap.markRange((short) i, (byte) 2,
						(short) Bullet.pool[i].attributes[6],
						(short) Bullet.pool[i].attributes[7], (short) 50);
			}
		}
	}

	/**
	 * 
	 * 绘制子弹
	 * 
	 * @param g
	 *            画布对象
	 * @param x
	 *            x位置
	 * @param y
	 *            y位置
	 */
	public final void draw(Graphics g, int x, int y) {
		Sprite gs = Game.sprites[this.attributes[3]];
		// Type bit 0x20 is passed as the last flag of drawAnimation.
		gs.drawAnimation(g, this.attributes[4],
		            this.animState[0], x, y, // 绘图坐标
		            (this.attributes[2] & 0x20) == 0x20);
	}

	/**
	 * 
	 * 更新所有子弹
	 */
	public static final void updateAll() {
		boolean finished = false;
		boolean hasHitBox = false;
		int aimAngle = 0;
		short[] hitBox = null;
		Actor npc = null;
		// Walks from the top slot down. release inside the loop changes only the slot being
		// handled, so the walk is not disturbed.
		for (int i = CAPACITY - 1; i >= 0; i--) {
			if (Bullet.pool[i].attributes[0] >= 0) {
				Bullet sb = Bullet.pool[i];
				sb.advanceAnim();
				finished = false;
				hasHitBox = false;
				// State 1 means a collision animation is playing: there are no hit tests and no
				// movement, and the slot is freed once the animation is back at rest.
				if (sb.attributes[1] == 1) {
					if (sb.isAtRest()) {
						sb.release();
					}
				} else { // 碰撞检测

					hasHitBox = true;
					Sprite gs = Game.sprites[sb.attributes[3]];
					// Box kind 2 is read for the current animation and frame, and an all-zero box
					// counts as having no hit box.
					hitBox = gs.getBox((byte) 2,
					            sb.attributes[4], sb.animState[0]);
					if (hitBox[0] == 0 && hitBox[1] == 0 && hitBox[3] == 0
					            && hitBox[2] == 0)
						hasHitBox = false;
					// Moves the box by the bullet's world position before any intersection test.
					MathUtil.offsetRect(hitBox, sb.attributes[6],
					            sb.attributes[7]);
					// Type bit 0x04 tests every player. The loop does not stop after a hit, so
					// several players can take the same bullet.
					if ((sb.attributes[2] & 0x04) == 0x04) {
						if (hasHitBox) {
							for (int ii = 0; ii < Game.players.length; ii++) {
								if (MathUtil.intersects(hitBox,
								            Game.players[ii].getBodyRect())) {
									if (Game.players[ii].receiveBulletHit(sb)) {
										// Type bit 0x40 keeps the bullet flying after a hit that
										// was accepted.
										if ((sb.attributes[2] & 0x40) != 0x40) {

											finished = true;
										}
									}
								}
							}
						}
					}
					// Bits 0x08 or 0x10 test the NPCs listed in npcOrder. Without bit 0x40, the
					// first NPC that accepts the hit ends the loop.
					if ((sb.attributes[2] & 0x08) == 0x08
					            || (sb.attributes[2] & 0x10) == 0x10) {
						npc = null;
						for (int ii = 0; ii < Game.npcCount; ii++) {
							npc = Game.actors[Game.npcOrder[ii]];
							if (npc != null
							            && (!npc
							                        .hasFlag(128))
							            && (!npc
							                        .hasFlag(256))
							            && (Game.actorFlags[npc.vars[0]] & 1) == 1
							            && (!npc
							                        .hasFlag(128))
							            && MathUtil.intersects(hitBox,
							                        npc.getBodyRect())) {
								if (npc.receiveBulletHit(sb)) {
									if ((sb.attributes[2] & 0x40) != 0x40) {

										finished = true;
										break;
									}
								}
							}
						}
					}
					if ((sb.attributes[2] & 0x40) == 0x40
					            && sb.isAtRest()) {
						// 动画播放完毕即视为命中
						finished = true;
					}
					if (!finished) {
						// Runs once. break skips endFlight() after a successful move. Leaving the
						// camera bounds or the map, meeting a blocking tile, or having neither
						// 0x01 nor 0x02 set ends the bullet.
						do {
							// Type bit 0x100 re-aims at the hero every step. Both stored
							// directions and all four velocity values are recomputed from the kept
							// speeds, so any velocity built up by earlier steps is dropped.
							if ((sb.attributes[2] & 0x100) == 0x100) {
								// 时时跟踪角度
								aimAngle = MathUtil
								            .angleOf(
								                        Game.hero.vars[8]
								                                    - sb.attributes[6],
								                        Game.hero.vars[9]
								                                    - sb.attributes[7]);
								sb.attributes[14] = aimAngle;
								sb.attributes[15] = aimAngle;
								int accelSpeed = sb.attributes[9];
								int moveSpeed = sb.attributes[8];
								sb.attributes[12] = MathUtil
								            .velocityX(accelSpeed, aimAngle);
								sb.attributes[13] = MathUtil
								            .velocityY(accelSpeed, aimAngle);
								sb.attributes[10] = MathUtil
								            .velocityX(moveSpeed, aimAngle);
								sb.attributes[11] = MathUtil
								            .velocityY(moveSpeed, aimAngle);
							}
							int x = sb.attributes[6];
							int y = sb.attributes[7];
							int nextx = x + sb.attributes[10];
							int nexty = y + sb.attributes[11];
							// Velocity changes only after the step is taken: a velocity of 3 with
							// a change of 1 moves 3, then 4, then 5.
							sb.attributes[10] += sb.attributes[12];
							sb.attributes[11] += sb.attributes[13];
								// The next point must lie inside both Camera.bounds and the map,
								// with the far edge of each reduced by 1.
								if (MathUtil.inRect(
								            nextx,
								            nexty,
								            Camera.bounds[0],
								            Camera.bounds[1],
								            Camera.bounds[2] - 1,
								            Camera.bounds[3] - 1)
								            && MathUtil
								                        .inRect(
								                                    nextx,
								                                    nexty,
								                                    0,
								                                    0,
								                                    TileMap
								                                                .getWidth() - 1,
								                                    TileMap.getHeight() - 1)) {
									// Bit 0x01 moves regardless of tiles, while bit 0x02 moves
									// only where blockAt returns 0.
									if (((sb.attributes[2] & 0x01) == 0x01)
								                || ((sb.attributes[2] & 0x02) == 0x02 && TileMap
								                            .blockAt(
								                                        nextx,
								                                        nexty) == 0)) {
										boolean pp = true;
										int tileIndex = TileMap
										            .tileIndexAt(
										                        sb.attributes[6],
										                        sb.attributes[7]);
										for (int d = CAPACITY - 1; d > i; d--) {
											if (Bullet.pool[d].attributes[0] >= 0) {
												pp = tileIndex != TileMap
												            .tileIndexAt(
												                        Bullet.pool[d].attributes[6],
												                        Bullet.pool[d].attributes[7]);
											}
										}
										if (!pp) {
											System.out.println("0");
										}

										// The position changes only here, after every check has
										// passed.
										sb.attributes[6] = nextx;
										sb.attributes[7] = nexty;
										break;
									}
								}
							sb.endFlight();
						} while (false);
					} else {
						// A bullet marked finished, by a hit or by a finished 0x40 animation, ends
						// without moving this step.
						sb.endFlight();
					}
				}
			}
		}
	}
}
