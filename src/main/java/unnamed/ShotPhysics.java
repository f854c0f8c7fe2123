/*
 * Simulates one golf shot at a time in fixed-point map coordinates (4096 per unit, 16-pixel tiles)
 * and draws the ball, its aim marker and a fading trail. Aiming steps the shared angle through
 * advanceAngle, fire turns a power value into velocity and snapshots the pre-shot state, and
 * updateFlight calls stepPhysics each frame until a flag ends the shot, then settles strokes,
 * lives and game state. stepPhysics applies gravity, friction and wind, clamps velocity, and hands
 * the step to processCollision, which reads cached neighbour tiles and routes through traceTile,
 * traceSlope or traceUpward into handleTile and its landing, ceiling, wall and deflection
 * responses. All state is static and shared with GolfCanvas, Stage and TileMap; init must run
 * first, and placeBall with reset or restoring loads the images that paint and paintTrail need.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds no instances: every field and method is static, so there is exactly one ball and one shot
 * state at any time.
 */
public final class ShotPhysics {
    // Angles are fixed-point degrees: 368640 is 90 and 737280 is 180.
    public static final int startAngle = MathUtil.toFixed(50);
    /**
     * Lowest and highest aim advanceAngle will step to (20 and 160 degrees); clampVelocity also
     * uses this angle's horizontal component as the cap on |velX|.
     */
    public static final int angleMargin = MathUtil.toFixed(20);
    /**
     * Aims strictly between 85 and 95 degrees are skipped by advanceAngle; this angle's vertical
     * component caps |velY| in clampVelocity.
     */
    public static final int maxAngleOffset = MathUtil.toFixed(85);
    /**
     * Restitution used by snapToRow, landOnTile and deflect: each keeps half of the reflected
     * velocity.
     */
    public static final int halfFactor = MathUtil.parse("0.5");
    /**
     * Horizontal decay of 0.9 per step while rolling or on the green; also applied to velX on
     * landings and to the rolling move in stepPhysics.
     */
    public static final int friction = MathUtil.parse("0.9");
    /**
     * Added to velY every step without floor contact; y grows downward (the ball is lost once posY
     * passes TileMap.maxY), and a landing whose rebound is no larger than this comes to rest.
     */
    private static final int gravity = MathUtil.toFixed(10);
    /**
     * Weaker pull used while captured, so a captured ball falls at half the normal rate.
     */
    private static final int gravitySlow = MathUtil.toFixed(5);
    /**
     * Added to sideSpin when a slope bounce sends the ball toward the side bounce() is given;
     * otherwise sideSpin is halved.
     */
    private static final int bounceBoost = MathUtil.toFixed(15);
    /**
     * Scales both axes of a slope bounce, so each bounce keeps about half the incoming speed
     * before the spin terms.
     */
    private static final int bounceDamp = MathUtil.parse("0.5");
    /**
     * Movement threshold of 0.1: steps below it on both axes count as idle, and |velX| below it is
     * zeroed.
     */
    private static final int stopThreshold = MathUtil.parse("0.1");
    /**
     * A ball over the cup opening sinks only when |velX| is under 70, unless it is rolling off the
     * green.
     */
    private static final int minBounceSpeed = MathUtil.toFixed(70);
    /**
     * Converts windForce into a push on velX: a force of 30 gives 30 × 0.06 = 1.8 added per wind
     * step.
     */
    private static final int windFactor = MathUtil.parse("0.06");
    /**
     * Canvas used for screen size and for the continueAfterShot and finishShot calls; null after
     * close.
     */
    private static GolfCanvas game;
    /**
     * Aim-change request read by updateMode: 0 means none, 1 turns the angle down, any other value
     * turns it up.
     */
    public static byte mode;
    /**
     * Ball position in fixed-point map pixels; painting adds TileMap.offsetX/offsetY for screen
     * coordinates, and the integer part shifted right by 4 gives the tile cell.
     */
    public static int posX;
    public static int posY;
    /**
     * Velocity in fixed point; stepPhysics scales it so a velocity at the clamp limit moves about
     * 14 pixels in one step.
     */
    public static int velX;
    public static int velY;
    /**
     * Aim in fixed-point degrees, stepped by 2.5 (10240); values above 90 mean aiming left and are
     * folded about 90 for all vector math.
     */
    public static int angle;
    /**
     * Spin term: fire negates it when facing left, collisions add spin × spinFactor to velocity,
     * and each colliding step halves it.
     */
    public static int spin;
    /**
     * Sideways spin fed into slope bounces and wall rebounds; bounceBoost grows it, while
     * landings, rolling and bounces away from the given side halve it.
     */
    public static int sideSpin;
    /**
     * Surface contact: 0 none, 1 resting on a floor (gravity off, friction on), 2 just bounced off
     * a slope or spring.
     */
    public static byte contact;
    private static int tileRow;
    private static int tileCol;
    /**
     * Aim-marker offset 30 units along the angle in fixed point; screenOffsetX/Y below hold its
     * whole-pixel form for paint.
     */
    private static int offsetX;
    private static int offsetY;
    private static int screenOffsetX;
    private static int screenOffsetY;
    /**
     * Consecutive steps without meaningful movement; the shot may end once this passes 16, or
     * reaches 4 when holed.
     */
    private static byte idleTicks;
    /**
     * Where this step would end (position plus step); collision code measures back from it to put
     * the ball at the contact point.
     */
    public static int targetX;
    public static int targetY;
    /**
     * Respawn point chosen by findDropPoint when a shot ends by capture, enemy hit or falling off.
     */
    public static int dropPointX;
    public static int dropPointY;
    /**
     * True when the tile just below the ball's cell is type 6 or 7; it forces a flat 0 or 180
     * degree aim and makes friction apply even in the air.
     */
    public static boolean onGreen;
    /**
     * Ring buffer of the last 12 recorded positions; a slot whose x or y is 0 is treated as empty
     * when drawn.
     */
    private static int[] trailX;
    private static int[] trailY;
    /**
     * Position at the last recordTrail call, so repeated calls at a standstill do not fill the
     * ring with copies.
     */
    private static int lastX;
    private static int lastY;
    /**
     * Next ring slot to write, which is also the oldest entry once the ring has wrapped.
     */
    private static int trailIndex;
    /**
     * Launch speed squared, taken before velX is mirrored for a left aim; squaring makes that sign
     * irrelevant.
     */
    public static int speedSq;
    public static boolean holed;
    public static boolean done;
    public static boolean fellOff;
    public static boolean captured;
    public static boolean hitEnemy;
    public static boolean collided;
    /**
     * Set by enterHazard; while set the ball does not move, horizontal speed is zeroed, and aiming
     * stays off after the shot.
     */
    private static boolean inHazard;
    public static boolean canAim;
    /**
     * Tile types around the current cell, filled by loadTileNeighbors once per collision pass and
     * read by the neighbour checks.
     */
    private static byte tileCenter;
    private static byte tileAbove;
    private static byte tileBelow;
    private static byte tileRight;
    private static byte tileLeft;
    private static byte tileAboveRight;
    private static byte tileAboveLeft;
    private static byte tileBelowRight;
    private static byte tileBelowLeft;
    /**
     * Wind acts only on difficulty 2 while this is set; applyFriction clears it when horizontal
     * motion stops and sets it again once the ball moves.
     */
    public static boolean windActive;
    public static boolean needsRedraw; // set when a new shot is prepared
    public static boolean airborne; // while set, a power shot does not destroy enemies (Stage.strikeEnemy)
    /**
     * Wind strength in multiples of 15; rollWind picks it and adjustWind shifts it by one step of
     * 15.
     */
    public static int windForce;
    /**
     * Push added to velX on the last wind step, reset to zero on the green or while rolling;
     * bounceOffWall subtracts it when testing which side of a wall the target lies on.
     */
    public static int windStep;
    /**
     * Pre-shot snapshot written by fire and restored by restoreState; findDropPoint falls back to
     * savedX/savedY.
     */
    public static int savedX;
    public static int savedY;
    public static int savedAngle;
    /**
     * One-shot request for findDropPoint to use the saved start instead of a marker; cleared when
     * used.
     */
    public static boolean resetAim;
    /**
     * True once the idle counter reaches its limit, even when a stage clear check keeps the shot
     * from ending.
     */
    public static boolean settled;
    /**
     * Copied into GolfCanvas.swingPhase by restoreState; fire does not write it.
     */
    public static byte savedPhase;
    public static int savedSpin;
    private static boolean savedOnGreen;
    private static boolean savedPowerShot;
    private static boolean savedFacing;
    private static byte savedMode;
    /**
     * Frame strips: trail frames are 5 pixels wide, the bright power-shot frames 7 pixels wide,
     * indexed along x.
     */
    private static Image trailImage;
    private static Image trailImageBright;
    private static Image aimArrowImage;
    private static Image powerImage;
    /**
     * Animated overlay drawn on the ball during a power shot; placeBall redefines its sequence
     * each time it reloads assets.
     */
    private static AnimSprite powerSprite;

    /**
     * Must run before any other call: allocates the 12-slot trail, sets the default angle and
     * builds the power sprite sized to the canvas.
     */
    public static void init(GolfCanvas canvas) {
        game = canvas;
        angle = startAngle;
        trailX = new int[12];
        trailY = new int[12];
        trailIndex = 0;
        powerSprite = new AnimSprite(game.getWidth(), game.getHeight(), 0, 0, 9, 9, 1);
    }

    public static void placeBall(int ballX, int ballY, boolean reset) {
        // Assets and aim are rebuilt on a fresh placement or while a saved game is restoring;
        // restoring keeps the current angle but still clears spin and mode.
        if (reset || GolfCanvas.restoring) {
            loadImages();
            // Restarts the power sprite's looping sequence from Stage.frameSeq4.
            powerSprite.defineSequence(0, Stage.frameSeq4, Stage.frameSeq4.length, 50);
            powerSprite.playSequence(0, true, true);
            if (!GolfCanvas.restoring) {
                angle = startAngle;
            }
            spin = 0;
            mode = 0;
        }

        posX = ballX;
        posY = ballY;
        // Cell of the ball from integer pixels shifted right by 4; the green test then reads the
        // row below that cell.
        tileRow = MathUtil.toInt(posY) >> 4;
        tileCol = MathUtil.toInt(posX) >> 4;
        onGreen = false;
        if (TileMap.tileTypes[tileRow + 1][tileCol] == 7 || TileMap.tileTypes[tileRow + 1][tileCol] == 6) {
            onGreen = true;
        }

        // On the green above the last row the angle is left alone; in every other case it resets
        // to the default on the current side and onGreen is cleared.
        if (tileRow < TileMap.rows - 1 && onGreen) {
        } else {
            // Example: an aim of 100 degrees (above 368640) becomes 180 - 50 = 130; an aim of 60,
            // or exactly 90, becomes 50.
            angle = angle <= 368640 ? startAngle : 737280 - startAngle;
            onGreen = false;
        }

        // Recomputes the aim marker for the possibly changed angle.
        updateOffset();
    }

    /**
     * Loads the four images from the asset bank by numeric key.
     */
    private static void loadImages() {
        trailImage = GameEngine.assets.loadImage(95847803549785L);
        trailImageBright = GameEngine.assets.loadImage(98018776353801L);
        powerImage = GameEngine.assets.loadImage(126918503435600L);
        aimArrowImage = GameEngine.assets.loadImage(99349023889347L);
    }

    /**
     * Undoes the last shot: the stroke is taken back and the ball, spin, mode, green flag,
     * power-shot flag, facing, swing phase and angle return to their saved values.
     */
    public static void restoreState() {
        GolfCanvas.players[GolfCanvas.currentPlayer].strokes--;
        posX = savedX;
        posY = savedY;
        // resetShot must come before the restores because it zeroes spin and powerShot and steps
        // the angle; the lines after it put the saved values back.
        resetShot(0);
        spin = savedSpin;
        mode = savedMode;
        onGreen = savedOnGreen;
        GolfCanvas.powerShot = savedPowerShot;
        GolfCanvas.players[GolfCanvas.currentPlayer].facingLeft = savedFacing;
        GolfCanvas.swingPhase = savedPhase;
        angle = savedAngle;
    }

    /**
     * Draws the aim marker around the ball; on the green it uses the right half of the arrow
     * image, elsewhere the leftmost 15 pixels of it plus a moving dot.
     */
    public static void paint(Graphics g) {
        int screenX = MathUtil.toInt(posX + TileMap.offsetX);
        int screenY = MathUtil.toInt(posY + TileMap.offsetY);
        if (onGreen) {
            GolfCanvas.drawClipped(g, aimArrowImage, (aimArrowImage.getWidth() >> 1) + 1, 0, aimArrowImage.getWidth() >> 1, aimArrowImage.getHeight(), screenOffsetX + screenX - 8 - 1, screenOffsetY + screenY - 8 - 5);
        } else {
            GolfCanvas.drawClipped(g, aimArrowImage, 0, 0, 15, aimArrowImage.getHeight(), screenOffsetX + screenX - 8 + 1, screenOffsetY + screenY - 8 + 4);
            // The dot advances toward the marker over ten frames: with screenOffsetX 19 and
            // frameCount % 10 equal to 4, tipX is 19 × 5 / 10 + 5 = 14.
            int tipX = screenOffsetX * (GolfCanvas.frameCount % 10 + 1) / 10 + 5;
            int tipY = (4 + screenOffsetY) * (GolfCanvas.frameCount % 10 + 1) / 10 + 5;
            // One-pixel correction applied to the dot when aiming left.
            int shift = angle > 368640 ? 1 : 0;
            GolfCanvas.drawClipped(g, trailImage, 0, 0, 5, 5, tipX + screenX - 8 + 1 + shift, tipY + screenY - 8 + 1);
        }

    }

    /**
     * Clears per-shot flags and motion and re-enables aiming, then steps the angle once: direction
     * 1 lowers it, anything else raises it. Returns true when the new angle is past 90, that is
     * aiming left.
     */
    public static boolean resetShot(int direction) {
        spin = 0;
        sideSpin = 0;
        velY = 0;
        velX = 0;
        contact = 0;
        holed = false;
        done = false;
        fellOff = false;
        captured = false;
        hitEnemy = false;
        inHazard = false;
        GolfCanvas.powerShot = false;
        canAim = true;
        Stage.spareCounter = -1;
        return advanceAngle(direction == 1);
    }

    /**
     * Applies one aim step for a nonzero mode; short-circuit evaluation means advanceAngle runs
     * only then. If the new side differs from the player's facing, the green case calls
     * TileMap.setTarget with the ball position and the fairway case switches GolfCanvas to state
     * 4.
     */
    public static void updateMode() {
        if (mode != 0 && GolfCanvas.players[GolfCanvas.currentPlayer].facingLeft != advanceAngle(mode == 1)) {
            if (onGreen) {
                TileMap.setTarget(posX, posY, -1, (byte)1, (byte)0);
            } else {
                GolfCanvas.state = 4;
            }
        }

    }

    /**
     * Moves the angle one notch and returns true when the result is past 90. On the green the aim
     * jumps straight to 0 (decrease) or 180; elsewhere it moves 2.5 degrees but never beyond 20 or
     * 160.
     */
    private static boolean advanceAngle(boolean decrease) {
        if (onGreen) {
            angle = decrease ? 0 : 737280;
        } else if (!decrease && angle < 737280 - angleMargin) {
            angle += 10240;
        } else if (decrease && angle > angleMargin) {
            angle -= 10240;
        }

        // Skips the band around vertical: stepping up from 85 reaches 87.5, which is replaced by
        // 95; stepping down from 95 reaches 92.5, which is replaced by 85.
        if (!decrease && angle > maxAngleOffset && angle < 368640) {
            angle = 737280 - maxAngleOffset;
        } else if (decrease && angle < 737280 - maxAngleOffset && angle > 368640) {
            angle = maxAngleOffset;
        }

        // The marker must follow every angle change, so the offset is refreshed before returning.
        updateOffset();
        if (angle > 368640) {
            return true;
        } else {
            return false;
        }
    }

    private static void updateOffset() {
        // Left aims are folded into 0–90 (130 becomes 50) so the component functions see one
        // quadrant; the x part is negated afterwards for folded angles, so 180 on the green gives
        // a leftward offset.
        int baseAngle = angle > 368640 ? 368640 - (angle - 368640) : angle;
        offsetX = MathUtil.componentX(30, baseAngle);
        offsetY = MathUtil.componentY(30, baseAngle);
        if (baseAngle != angle) {
            offsetX = -offsetX;
        }

        // Whole-pixel copies for paint.
        screenOffsetX = MathUtil.toInt(offsetX);
        screenOffsetY = MathUtil.toInt(offsetY);
    }

    /**
     * Launches the ball: power is split into velocity along the folded angle, velX is negated for
     * left aims, and the state needed by restoreState and findDropPoint is saved before the trail
     * restarts at the launch point.
     */
    public static void fire(int power) {
        int baseAngle = angle > 368640 ? 368640 - (angle - 368640) : angle;
        velX = MathUtil.componentX(power, baseAngle);
        velY = MathUtil.componentY(power, baseAngle);
        speedSq = MathUtil.mul(velX, velX) + MathUtil.mul(velY, velY);
        velX = baseAngle == angle ? velX : -velX;
        // Spin is stored relative to facing, so a left-facing shot flips its sign.
        spin = GolfCanvas.players[GolfCanvas.currentPlayer].facingLeft ? -spin : spin;
        done = false;
        // Snapshot for restoreState; savedSpin is taken after the facing flip.
        savedAngle = angle;
        savedX = posX;
        savedY = posY;
        savedOnGreen = onGreen;
        savedPowerShot = GolfCanvas.powerShot;
        savedFacing = GolfCanvas.players[GolfCanvas.currentPlayer].facingLeft;
        savedMode = mode;
        savedSpin = spin;
        // Clears first, then records, so the trail starts from the launch point alone.
        clearTrail();
        recordTrail();
        GolfCanvas.playEffect(GolfCanvas.powerShot ? 12 : 7);
        if (GolfCanvas.powerShot) {
            GolfCanvas.vibrate(15);
        }

    }

    /**
     * Zeroes all 12 slots, which paintTrail treats as empty, then seeds slot 0 with the current
     * position; trailIndex keeps its value.
     */
    private static void clearTrail() {
        int index = 12;

        while(--index >= 0) {
            trailY[index] = 0;
            trailX[index] = 0;
        }

        trailX[0] = posX;
        trailY[0] = posY;
    }

    /**
     * Per-frame driver: advances physics and the power sprite until done, then applies the
     * outcome. done stays set until fire or resetShot clears it, so every call after the end
     * repeats the outcome block.
     */
    public static void updateFlight() {
        if (!done) {
            stepPhysics();
            powerSprite.update();
        }

        if (done) {
            // A holed ball scores against the current hole's par and moves the game to state 9;
            // anything else costs a stroke.
            if (holed) {
                GolfCanvas.players[GolfCanvas.currentPlayer].holeOut(GolfCanvas.hole - 1, TileMap.par[GolfCanvas.hole - 1]);
                GolfCanvas.state = 9;
            } else {
                GolfCanvas.players[GolfCanvas.currentPlayer].strokes++;
                // Unless checkGiveUp returns true, a lost ball leads to the give-up screen when no
                // lives remain and to state 6 otherwise.
                if (!GolfCanvas.checkGiveUp()) {
                    if (captured || hitEnemy || fellOff) {
                        if (GolfCanvas.players[GolfCanvas.currentPlayer].lives <= 0) {
                            GolfCanvas.players[GolfCanvas.currentPlayer].finished = true;
                            GolfCanvas.showGiveUp();
                        } else {
                            GolfCanvas.state = 6;
                        }

                        GolfCanvas.timestamp = System.currentTimeMillis();
                        canAim = false;
                        GolfCanvas.players[GolfCanvas.currentPlayer].updateStats();
                    } else {
                        // A normal stop lets the player aim again unless the ball lies in a
                        // hazard, and passes the ball position 4 pixels lower to resetPos before
                        // the canvas continues.
                        canAim = !inHazard && !fellOff;
                        GolfCanvas.players[GolfCanvas.currentPlayer].updateStats();
                        if (!fellOff) {
                            GolfCanvas.players[GolfCanvas.currentPlayer].resetPos(posX, posY + MathUtil.toFixed(4));
                        }

                        game.continueAfterShot();
                    }
                }
            }
        }

    }

    /**
     * Caps each velocity axis separately, keeping its sign: x at maxPower's component at 20
     * degrees, y at the negated component at 85 degrees.
     */
    private static void clampVelocity() {
        int maxX = MathUtil.componentX(GolfCanvas.players[GolfCanvas.currentPlayer].maxPower, angleMargin);
        int maxY = -MathUtil.componentY(GolfCanvas.players[GolfCanvas.currentPlayer].maxPower, maxAngleOffset);
        if (Math.abs(velY) > maxY) {
            velY = velY > 0 ? maxY : -maxY;
        }

        if (Math.abs(velX) > maxX) {
            velX = velX > 0 ? maxX : -maxX;
        }

    }

    /**
     * Decides on course 0 with nonzero difficulty whether a settled ball may end the shot. It
     * returns false only when the ball's x lies within 32 pixels right of some enemy, its y lies
     * from 4 above to 3 below some left spark, and not every dropLanded entry is set; when all are
     * set they are cleared and it returns true.
     */
    private static boolean checkHoleClear() {
        boolean inRange = false;

        int index;
        for(index = 0; index < Stage.enemies.length; ++index) {
            // The x and y tests are separate loops, so the enemy matched here need not be paired
            // with the spark matched below.
            if (MathUtil.toInt(posX) >= Stage.enemies[index].x && MathUtil.toInt(posX) <= Stage.enemies[index].x + 32) {
                inRange = true;
            }
        }

        if (inRange) {
            inRange = false;

            for(index = 0; index < Stage.leftSparks.length; ++index) {
                int ballY = MathUtil.toInt(posY);
                if (Stage.leftSparks[index].y - 4 <= ballY && Stage.leftSparks[index].y + 1 + 2 >= ballY) {
                    inRange = true;
                }
            }
        }

        if (inRange) {
            // dropLanded is indexed up to the enemy count, so it must be at least that long.
            for(index = 0; index < Stage.enemies.length; ++index) {
                if (!Stage.dropLanded[index]) {
                    return false;
                }
            }

            for(index = 0; index < Stage.enemies.length; ++index) {
                Stage.dropLanded[index] = false;
            }
        }

        return true;
    }

    /**
     * Same test as checkHoleClear for course 1: x from dropX + 2 to dropX + 30 of some drop, y
     * near some right spark, and every dropLanded set before the shot may end; those flags are
     * cleared on success.
     */
    private static boolean checkBrickClear() {
        boolean inRange = false;

        int index;
        for(index = 0; index < Stage.dropX.length; ++index) {
            if (MathUtil.toInt(posX) >= Stage.dropX[index] + 2 && MathUtil.toInt(posX) <= Stage.dropX[index] + 30) {
                inRange = true;
            }
        }

        if (inRange) {
            inRange = false;

            for(index = 0; index < Stage.rightSparks.length; ++index) {
                int ballY = MathUtil.toInt(posY);
                if (Stage.rightSparks[index].y - 4 <= ballY && Stage.rightSparks[index].y + 1 + 2 >= ballY) {
                    inRange = true;
                }
            }
        }

        if (inRange) {
            for(index = 0; index < Stage.dropX.length; ++index) {
                if (!Stage.dropLanded[index]) {
                    return false;
                }
            }

            for(index = 0; index < Stage.dropX.length; ++index) {
                Stage.dropLanded[index] = false;
            }
        }

        return true;
    }

    /**
     * One simulation step. Forces act on velocity first, the step length comes from the clamped
     * velocity, Stage and tile collisions may rewrite velocity and position, and then the ball
     * moves and the fall-off and idle tests decide whether the shot ends.
     */
    private static void stepPhysics() {
        collided = false;
        applyGravity();
        applyFriction();
        clampVelocity();
        // Same bounds as clampVelocity, used here as the divisor that maps velocity to distance.
        int maxX = MathUtil.componentX(GolfCanvas.players[GolfCanvas.currentPlayer].maxPower, angleMargin);
        int maxY = -MathUtil.componentY(GolfCanvas.players[GolfCanvas.currentPlayer].maxPower, maxAngleOffset);
        // Step length in fixed pixels: velX × (14 - 0.1) / maxX. At the clamp limit this is just
        // under 14 pixels, so a step never spans more than one 16-pixel tile boundary per axis; at
        // half the limit it is about 6.95.
        int stepX = MathUtil.div(MathUtil.mul(velX, MathUtil.toFixed(14) - 410), maxX);
        int stepY = MathUtil.div(MathUtil.mul(velY, MathUtil.toFixed(14) - 410), maxY);
        // Sprite collisions use the pre-collision step; velocity is clamped after them and again
        // after the tile pass because both may add speed.
        Stage.checkCollisions(posX, posY, stepX, stepY);
        clampVelocity();
        processCollision(stepX, stepY);
        clampVelocity();
        // After a collision the step is recomputed from the new velocity at the full 14-pixel
        // scale and applied when contact is nonzero and the ball is neither holed nor in a hazard,
        // or when captured; a rolling ball moves in x only, at 90 percent.
        if (collided) {
            spin /= 2;
            if (contact != 0 && !holed && !inHazard || captured) {
                stepX = MathUtil.div(MathUtil.mul(velX, MathUtil.toFixed(14)), maxX);
                stepY = MathUtil.div(MathUtil.mul(velY, MathUtil.toFixed(14)), maxY);
                if (contact == 1) {
                    posX += MathUtil.mul(stepX, friction);
                } else {
                    posX += stepX;
                    posY += stepY;
                }
            }

            recordTrail();
            // Any collision that does not leave the ball rolling calls finishShot on the canvas.
            if (contact != 1) {
                game.finishShot();
            }
        } else if (!fellOff && !inHazard) {
            posX += stepX;
            posY += stepY;
            recordTrail();
        }

        // TileMap.setTarget receives the new position every step.
        TileMap.setTarget(posX, posY, -1, (byte)0, (byte)0);
        // Leaving the map or dropping below TileMap.maxY ends the shot; a captured ball already
        // lost its life in hitSpikes or loseBall, so it is not charged again.
        if (fellOff || posY > MathUtil.toFixed(TileMap.maxY)) {
            done = true;
            fellOff = true;
            if (!captured) {
                GolfCanvas.players[GolfCanvas.currentPlayer].lives--;
            }
        }

        tileRow = MathUtil.toInt(posY) >> 4;
        tileCol = MathUtil.toInt(posX) >> 4;
        // Moving means a step of at least 0.1 on either axis, outside a hazard and not holed;
        // while moving on course 1 with nonzero difficulty, except hole 9, every drop flag is
        // reset each step.
        if (!inHazard && !holed && (Math.abs(stepY) >= stopThreshold || Math.abs(stepX) >= stopThreshold)) {
            if (GolfCanvas.course == 1 && GolfCanvas.difficulty != 0 && GolfCanvas.hole != 9) {
                for(int index = 0; index < Stage.dropLanded.length; ++index) {
                    Stage.dropLanded[index] = false;
                }
            }

            idleTicks = 0;
            settled = false;
        } else {
            // Vertical speed is dropped only when both step parts are tiny, so a ball creeping
            // sideways keeps its vertical speed.
            if (Math.abs(stepY) < stopThreshold && Math.abs(stepX) < stopThreshold) {
                velY = 0;
            }

            ++idleTicks;
            // Example: an ordinary stop ends on the 17th idle step (17 > 16) and a holed ball on
            // the 4th. The stage-specific checks can postpone the end while counting goes on.
            if (holed && idleTicks >= 4 || idleTicks > 16) {
                settled = true;
                if (GolfCanvas.course == 1 && GolfCanvas.difficulty != 0 && GolfCanvas.hole != 9) {
                    if (checkBrickClear()) {
                        done = true;
                        idleTicks = 0;
                        sideSpin = 0;
                    }
                } else if (GolfCanvas.course == 0 && GolfCanvas.difficulty != 0) {
                    if (checkHoleClear()) {
                        done = true;
                        idleTicks = 0;
                        sideSpin = 0;
                    }
                } else {
                    done = true;
                    idleTicks = 0;
                    sideSpin = 0;
                }
            } else {
                settled = false;
            }
        }

        // After a lost ball a respawn point is picked among the first 8 markers: left sparks for a
        // capture, right sparks for an enemy hit or a fall.
        if (done && captured) {
            findDropPoint(8, Stage.leftSparks);
        } else if (done && (hitEnemy || fellOff)) {
            findDropPoint(8, Stage.rightSparks);
        }

    }

    /**
     * Appends the position only when it differs from the previous call's; the index wraps from 11
     * back to 0.
     */
    public static void recordTrail() {
        if (lastX != posX || lastY != posY) {
            trailX[trailIndex] = posX;
            trailY[trailIndex] = posY;
            trailIndex = (trailIndex + 1) % trailX.length;
        }

        lastX = posX;
        lastY = posY;
    }

    /**
     * Stores in dropPointX/Y the active marker nearest the ball in x that lies on the start side
     * of it (left of the ball if it moved right, right of it if it moved left), 3 pixels below the
     * marker's y. Without a match, or when resetAim is set, it uses the saved start 4 pixels
     * lower.
     */
    private static void findDropPoint(int count, TileMap.Marker[] points) {
        int best = -1;
        int bestDist = 200000;
        if (resetAim) {
            dropPointX = savedX;
            dropPointY = savedY + MathUtil.toFixed(4);
            resetAim = false;
        } else {
            // An enemy hit first moves the ball's x to the pipe sprite, so the search runs from
            // there.
            if (hitEnemy) {
                posX = MathUtil.toFixed(Stage.pipe.x);
            }

            for(int index = 0; index < count; ++index) {
                // Example: start x 40, ball x 200, active markers at 120, 180 and 230: 230 is on
                // the far side and 180 wins at distance 20. If posX equals savedX no marker
                // qualifies.
                if (points[index].active && Math.abs(points[index].x - MathUtil.toInt(posX)) < bestDist && (posX > savedX && points[index].x < MathUtil.toInt(posX) || posX < savedX && points[index].x > MathUtil.toInt(posX))) {
                    best = index;
                    bestDist = Math.abs(points[index].x - MathUtil.toInt(posX));
                }
            }

            dropPointX = best < 0 ? savedX : MathUtil.toFixed(points[best].x);
            dropPointY = best < 0 ? savedY + MathUtil.toFixed(4) : MathUtil.toFixed(points[best].y + 1 + 2);
        }
    }

    /**
     * A resting ball has its vertical speed zeroed each step; otherwise gravity is added, at half
     * strength when captured.
     */
    private static void applyGravity() {
        if (contact == 1) {
            velY = 0;
        } else {
            velY += captured ? gravitySlow : gravity;
        }

    }

    /**
     * Horizontal forces. Off the green without floor contact only wind acts: on difficulty 2, with
     * contact 0 and wind active, every second frame adds windForce × 0.06 to velX. On the green or
     * while rolling, velX is scaled by 0.9 and the wind push is reset.
     */
    private static void applyFriction() {
        if (!onGreen && contact != 1) {
            if (contact == 0 && GolfCanvas.difficulty == 2 && windActive && GolfCanvas.frameCount % 2 == 0) {
                windStep = MathUtil.mul(MathUtil.toFixed(windForce), windFactor);
                velX += windStep;
            }
        } else {
            if (contact == 1) {
                sideSpin /= 2;
            }

            velX = MathUtil.mul(velX, friction);
            windStep = 0;
        }

        // A stopped, captured or hazard ball loses all horizontal speed and its wind; otherwise
        // difficulty 2 turns wind back on. Example: velX 0.09 is under 0.1 and becomes 0.
        if (inHazard || Math.abs(velX) < stopThreshold || captured) {
            velX = 0;
            windActive = false;
        } else if (GolfCanvas.difficulty == 2) {
            windActive = true;
        }

    }

    /**
     * Random wind from two draws, a sign and a value 0 to 2, combined as (sign × value + 1) × 15.
     * A negative sign gives 15, 0 or -15; a positive one gives 15, 30 or 45.
     */
    public static void rollWind() {
        windForce = ((Math.abs(GolfCanvas.random.nextInt()) % 2 == 0 ? -1 : 1) * Math.abs(GolfCanvas.random.nextInt() % 3) + 1) * 15;
        windActive = true;
        windStep = 0;
    }

    /**
     * Shifts the wind by ±15. The remainder of nextInt by 2 is -1, 0 or 1, and the loop draws
     * again until it is nonzero.
     */
    public static void adjustWind() {
        int step;
        while ((step = GolfCanvas.random.nextInt() % 2) == 0) {
        }

        windForce += step * 15;
        // Zero is passed over: 15 moved by -15 lands on 0 and is moved again to -15. Beyond ±45 it
        // falls back to ±30, so 45 + 15 = 60 becomes 30.
        if (windForce == 0) {
            windForce += step * 15;
        } else if (windForce > 45) {
            windForce = 30;
        } else if (windForce < -45) {
            windForce = -30;
        }

    }

    /**
     * Slope bounce. velY and velX are rebuilt from the incoming velocity, with half of gravity
     * added to velY, scaled by bounceDamp and adjusted by sideSpin and spin × spinFactor; the case
     * picks the mix for each slope group that traceSlope recognises.
     */
    private static void bounce(int tile, byte side) {
        int adjustedVelY = velY + (gravity >> 1);
        int dampY = bounceDamp;
        int dampX = bounceDamp;
        byte spinFactor = GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor;
        switch(tile) {
            // Single-tile slopes 2 and 3 swap the axes: the new vertical speed comes from the old
            // horizontal one and the reverse, each shifted by spin × spinFactor / 2.
            case 2:
                velY = MathUtil.mul(velX + sideSpin, dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 8192);
                velX = MathUtil.mul(adjustedVelY + sideSpin, dampX) + MathUtil.div(MathUtil.toFixed(spin * spinFactor), 8192);
                break;
            case 3:
                velY = MathUtil.mul(-velX + sideSpin, dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 8192);
                velX = MathUtil.mul(-adjustedVelY - sideSpin, dampX) + MathUtil.div(MathUtil.toFixed(spin * spinFactor), 8192);
                break;
            // Two-tile slopes 8–11 mix both axes with the factors 3277 and 2518, about 0.80 and
            // 0.61 at 4096 per unit; the three-tile slopes 12–17 swap which axis gets which
            // factor, and the steep slopes 20–23 change the signs and use |velX|.
            case 8:
            case 9:
                velY = MathUtil.mul(-MathUtil.mul(velX, 3277) - MathUtil.mul(adjustedVelY, 2518) + MathUtil.div(sideSpin, 8192), dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 12288);
                velX = MathUtil.mul(MathUtil.mul(velX, 2518) - MathUtil.mul(adjustedVelY, 3277) - sideSpin, dampX) + MathUtil.mul(MathUtil.div(MathUtil.toFixed(spin * spinFactor), 12288), 8192);
                break;
            case 10:
            case 11:
                velY = MathUtil.mul(MathUtil.mul(velX, 3277) - MathUtil.mul(adjustedVelY, 2518) + MathUtil.div(sideSpin, 8192), dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 12288);
                velX = MathUtil.mul(MathUtil.mul(velX, 2518) + MathUtil.mul(adjustedVelY, 3277) + sideSpin, dampX) + MathUtil.mul(MathUtil.div(MathUtil.toFixed(spin * spinFactor), 12288), 8192);
                break;
            case 12:
            case 13:
            case 14:
                velY = MathUtil.mul(-MathUtil.mul(velX, 2518) - MathUtil.mul(adjustedVelY, 3277) + MathUtil.div(sideSpin, 12288), dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384);
                velX = MathUtil.mul(MathUtil.mul(velX, 3277) - MathUtil.mul(adjustedVelY, 2518) - sideSpin, dampX) + MathUtil.mul(MathUtil.toFixed(spin * spinFactor), 3072);
                break;
            case 15:
            case 16:
            case 17:
                velY = MathUtil.mul(MathUtil.mul(velX, 2518) - MathUtil.mul(adjustedVelY, 3277) + MathUtil.div(sideSpin, 12288), dampY) - MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384);
                velX = MathUtil.mul(MathUtil.mul(velX, 3277) + MathUtil.mul(adjustedVelY, 2518) + sideSpin, dampX) + MathUtil.mul(MathUtil.toFixed(spin * spinFactor), 3072);
                break;
            case 20:
            case 21:
                velY = MathUtil.mul(-MathUtil.mul(velX, 3277) + MathUtil.mul(adjustedVelY, 2518) + sideSpin, dampY) - MathUtil.mul(MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384), 12288);
                velX = MathUtil.mul(MathUtil.mul(-Math.abs(velX), 2518) - MathUtil.mul(adjustedVelY, 3277) - sideSpin, dampX) + MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384);
                break;
            case 22:
            case 23:
                velY = MathUtil.mul(MathUtil.mul(velX, 3277) + MathUtil.mul(adjustedVelY, 2518) + sideSpin, dampY) - MathUtil.mul(MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384), 12288);
                velX = MathUtil.mul(MathUtil.mul(Math.abs(velX), 2518) + MathUtil.mul(adjustedVelY, 3277) + sideSpin, dampX) + MathUtil.div(MathUtil.toFixed(spin * spinFactor), 16384);
                break;
            // Other types leave velocity unchanged but are still treated as a bounce below.
            default:
                break;
        }

        // Example: with side 1 a new velX of -20 adds 15 to sideSpin, while a velX of 20 halves
        // it.
        if (velX < 0 && side == 1 || velX > 0 && side == 0) {
            sideSpin += bounceBoost;
        } else {
            sideSpin /= 2;
        }

        // Marks the contact so stepPhysics applies the recomputed step and calls finishShot.
        contact = 2;
        collided = true;
        if (Math.abs(velY) > MathUtil.toFixed(5)) {
            GolfCanvas.playEffect(10);
        }

    }

    /**
     * Ends the shot as an enemy hit: a pipe sprite marks the spot, a life is lost unless already
     * captured, and on course 0 the ball is also marked captured so later checks do not charge
     * another life.
     */
    public static void loseBall() {
        hitEnemy = true;
        done = true;
        Stage.placeSprite(Stage.pipe, MathUtil.toInt(posX) - 7, MathUtil.toInt(posY) - 6);
        if (!captured) {
            GolfCanvas.players[GolfCanvas.currentPlayer].lives--;
        }

        if (GolfCanvas.course == 0) {
            captured = true;
        }

        GolfCanvas.vibrate(10);
        GolfCanvas.playEffect(12);
    }

    /**
     * Spike landing. On course 0 the ball stops under a flag sprite and loses a life; elsewhere it
     * is treated as an enemy hit. landOnTile only reaches this when not yet captured, so one life
     * is lost on either path.
     */
    private static void hitSpikes() {
        if (GolfCanvas.course == 0) {
            Stage.placeSprite(Stage.flag, MathUtil.toInt(posX) - 8 + 1, MathUtil.toInt(posY) - 4);
            captured = true;
            velY = 0;
            velX = 0;
            GolfCanvas.playEffect(11);
            GolfCanvas.players[GolfCanvas.currentPlayer].lives--;
        } else {
            loseBall();
            captured = true;
        }

    }

    /**
     * Traps the ball in a hazard. The trail point, sprite and sound happen only on the first entry
     * with a nonzero impact; stopping all motion and spin happens on every call.
     */
    private static void enterHazard(int impactVelY) {
        if (!inHazard && impactVelY != 0) {
            recordTrail();
            Stage.placeSprite(Stage.heart, 1 + MathUtil.toInt(posX) - 8, MathUtil.toInt(posY) - 5);
            GolfCanvas.playEffect(11);
        }

        collided = true;
        sideSpin = 0;
        spin = 0;
        contact = 0;
        inHazard = true;
        velX = 0;
        velY = 0;
    }

    /**
     * Ceiling hit: the ball is set to the bottom edge of the row and its x moved back along the
     * path by velX × (targetY - refY) / velY. Then velY reverses at half speed and velX is halved
     * with the spin term added.
     */
    private static void snapToRow(int row) {
        int refY = posY;
        posY = MathUtil.toFixed((row + 1) * 16);
        // When the target is at or above the new y the path crossed the edge, so the offset is
        // measured from the edge instead of the old position.
        if (targetY - posY <= 0) {
            refY = posY;
        }

        posX = targetX - MathUtil.mul(velX, MathUtil.div(targetY - refY, velY));
        velY = -MathUtil.mul(velY, halfFactor);
        velX = MathUtil.mul(velX, halfFactor) + MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor);
    }

    /**
     * Floor landing. The ball is placed 3 pixels above the tile's top; springs lift it another
     * tile, deep hazards and spikes take their own paths, and other floors reflect velY at half
     * speed and slow velX by friction plus spin.
     */
    private static void landOnTile(int tile, int row, int localX, int localY) {
        int oldVelX = velX;
        int oldVelY = velY;
        posY = MathUtil.toFixed(row * 16 - 1 - 2);
        // Spring sprites take precedence over the tile: the ball is lifted 16 pixels and the floor
        // response is skipped, though the cup check below still runs.
        if (Stage.collidesSprites(posX, posY, targetY - posY, targetX - posX, Stage.springs, 32, 6, 3)) {
            posY -= MathUtil.toFixed(16);
        } else {
            // A type-5 landing becomes a hazard only when the cached tile under the ball's cell is
            // type 5 as well.
            if (tile == 5 && tileBelow == 5) {
                enterHazard(oldVelY);
                return;
            }

            if (tile == 4) {
                posX = targetX - (oldVelY != 0 && contact != 1 ? MathUtil.mul(oldVelX, MathUtil.div(targetY - posY, oldVelY)) : 0);
                hitSpikes();
            } else {
                velY = !fellOff && !captured ? MathUtil.mul(-velY, halfFactor) : 0;
                if (!onGreen) {
                    velX = MathUtil.mul(oldVelX, friction) + MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor);
                }
            }

            // A rebound no stronger than gravity ends the bounce: landing at velY 16 rebounds at
            // -8, within 10, so the ball starts rolling; landing at 30 rebounds at -15 and keeps
            // bouncing.
            if (Math.abs(velY) <= gravity && !captured) {
                contact = 1;
                velY = 0;
            }

            // A landing clears the slope-bounce mark, and a captured ball keeps no contact.
            if (contact == 2 || captured) {
                contact = 0;
            }

            // x is moved back to where the path met the floor height, unless the ball is rolling
            // or had no vertical speed.
            posX = targetX - (oldVelY != 0 && contact != 1 ? MathUtil.mul(targetY - posY, MathUtil.div(oldVelX, oldVelY)) : 0);
        }

        checkCup(localX, localY);
        sideSpin /= 2;
    }

    /**
     * Sinks the ball when its pixel x is 3 to 10 pixels into the cup's tile column and its y is 0
     * to 16 pixels below the top of the row above the cup. Example: a cup column starting at x 160
     * accepts ball x 163 to 170.
     */
    private static void checkCup(int localX, int localY) {
        int cupCol = MathUtil.toInt(TileMap.cupX) >> 4;
        int cupRow = MathUtil.toInt(TileMap.cupY) >> 4;
        int dx = MathUtil.toInt(posX) - cupCol * 16;
        int dy = MathUtil.toInt(posY) - (cupRow - 1) * 16;
        if (dx - 8 + 4 + 2 > 0 && dx - 8 - 4 + 1 < 0 && dy >= 0 && dy <= 16) {
            sinkBall();
        }

    }

    /**
     * Wall hit. side 1 puts the ball 4 pixels left of the column and side 0 at its right edge.
     * velX leaves the wall at 0.3 × |sideSpin - velX|, and shots with no contact off the green
     * turn spin into vertical speed signed by side.
     */
    private static void bounceOffWall(int col, byte side) {
        posX = side == 1 ? MathUtil.toFixed(col * 16 - 4) : MathUtil.toFixed((col + 1) * 16);
        // When the target lies past the wall face after removing the wind push, y is moved back to
        // where the path meets the face; otherwise y takes the target's value. Example: velX 20
        // with no sideSpin against side 1 leaves at -6.
        if (side != 1 || targetX - posX - windStep <= 0) {
            if (side != 0 || targetX - posX - windStep >= 0) {
                posY = targetY;
                velX = (side == 1 ? -1 : 1) * Math.abs(MathUtil.mul(sideSpin - velX, 1229));
                if (contact == 0 && !onGreen) {
                    velY += (side == 1 ? -1 : 1) * MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor);
                }

            } else {
                posY = targetY - MathUtil.mul(targetX - posX - windStep, MathUtil.div(velY, velX));
                velX = (side == 1 ? -1 : 1) * Math.abs(MathUtil.mul(sideSpin - velX, 1229));
                if (contact == 0 && !onGreen) {
                    velY += (side == 1 ? -1 : 1) * MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor);
                }

            }
        } else {
            posY = targetY - MathUtil.mul(targetX - posX - windStep, MathUtil.div(velY, velX));
            velX = (side == 1 ? -1 : 1) * Math.abs(MathUtil.mul(sideSpin - velX, 1229));
            if (contact == 0 && !onGreen) {
                velY += (side == 1 ? -1 : 1) * MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor);
            }

        }
    }

    /**
     * Rebound for the diagonal tiles 18 and 19: the axes swap at half speed, with half of gravity
     * taken off velY first, signs chosen by side, and spin × spinFactor / 2 added.
     */
    private static void deflect(byte side) {
        int adjustedVelY = velY - (gravity >> 1);
        velY = MathUtil.mul(side == 1 ? velX : -velX, halfFactor) - MathUtil.div(MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor), 8192);
        velX = MathUtil.mul(side == 1 ? adjustedVelY : -adjustedVelY, halfFactor) + MathUtil.div(MathUtil.toFixed(spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor), 8192);
    }

    /**
     * Seats the ball 4 pixels left of and 4 pixels below the cup point, stops it and ends the shot
     * as holed; handleCupTile also calls it to keep an already holed ball in place.
     */
    public static void sinkBall() {
        velX = 0;
        velY = 0;
        posY = TileMap.cupY + 4;
        posX = TileMap.cupX - 4;
        recordTrail();
        collided = true;
        holed = true;
        done = true;
        GolfCanvas.vibrate(20);
    }

    /**
     * Applies a collision of one kind: 0 ceiling, 1 floor, 2 a tile's right face, 3 its left face,
     * 5 and 6 the diagonals. Tiles 24, 25 and 26 may first turn the hit into a pass-through or an
     * enemy hit; every hit that is not passed through records a trail point and sets collided.
     */
    private static void handleTile(int kind, int tile, int row, int col, int localX, int localY) {
        switch(tile) {
            case 24:
                // Tile 24 catches the ball in its lower half or when stacked under another 24; the
                // upper half of a single 24 is passed through.
                if (localY > 8 || TileMap.tileTypes[row - 1][col] == 24) {
                    loseBall();
                    break;
                }

                contact = 0;
                collided = false;
                return;
            case 25:
                // A power shot breaks the whole vertical run of tile 25 in this column, from this
                // row down and from the row above upward, and flies on; without a power shot 25 is
                // solid.
                if (GolfCanvas.powerShot) {
                    int scanRow = row;

                    while(TileMap.tileTypes[scanRow][col] == 25) {
                        TileMap.tileTypes[scanRow][col] = 0;
                        TileMap.tileFrames[scanRow][col] = 102;
                        ++scanRow;
                    }

                    scanRow = row - 1;

                    while(TileMap.tileTypes[scanRow][col] == 25) {
                        TileMap.tileTypes[scanRow][col] = 0;
                        TileMap.tileFrames[scanRow][col] = 102;
                        --scanRow;
                    }

                    collided = false;
                    GolfCanvas.playEffect(12);
                    return;
                }
                break;
            case 26:
                // Tile 26 only stops a ball landing on it; any other hit passes through.
                if (kind != 1) {
                    collided = false;
                    return;
                }

                if (Math.abs(velY) > MathUtil.toFixed(5)) {
                    GolfCanvas.playEffect(10);
                }
                break;
            default:
                break;
        }

        // Kind 4 and unknown kinds change no motion but still count as a collision below.
        switch(kind) {
            case 0:
                snapToRow(row);
                break;
            case 1:
                if (!captured) {
                    landOnTile(tile, row, localX, localY);
                }
                break;
            case 2:
                bounceOffWall(col, (byte)0);
                break;
            case 3:
                bounceOffWall(col, (byte)1);
                break;
            case 4:
            default:
                break;
            case 5:
                deflect((byte)1);
                break;
            case 6:
                deflect((byte)0);
        }

        recordTrail();
        collided = true;
        if (Math.abs(velY) > MathUtil.toFixed(5) && !captured) {
            GolfCanvas.playEffect(10);
        }

    }

    /**
     * Collision with a sloped tile. The type gives the slope's direction, steepness and which of
     * its tiles this is; if the target lies under the surface, the ball is walked back along its
     * path until just above it and bounced. Slope springs on tiles 2 and 3 take over by setting
     * contact 2.
     */
    private static void traceSlope(int tile, int row, int col, int localX, int localY) {
        boolean mirrored = false;
        boolean steep = false;
        if (tile == 3 && Stage.collidesSprites(posX, posY, targetY - posY, targetX - posX, Stage.slopeSpringsRight, 37, 6, 5)
                || tile == 2 && Stage.collidesSprites(posX, posY, targetY - posY, targetX - posX, Stage.slopeSpringsLeft, 37, 6, 4)) {
            contact = 2;
            return;
        }

        int segment;
        int segments;
        // Mirrored types set the flag and fall through to their unmirrored twin's values. A
        // shallow slope rises 16 pixels over segments tiles: unmirrored with segments 2 and
        // segment 1 its surface is 2y + x = 32, from y 16 at x 0 to y 8 at x 16.
        switch(tile) {
            default:
                mirrored = true;
            case 3:
                segment = 1;
                segments = 1;
                break;
            case 10:
                mirrored = true;
            case 8:
                segment = 1;
                segments = 2;
                break;
            case 11:
                mirrored = true;
            case 9:
                segment = 2;
                segments = 2;
                break;
            case 15:
                mirrored = true;
            case 12:
                segment = 1;
                segments = 3;
                break;
            case 16:
                mirrored = true;
            case 13:
                segment = 2;
                segments = 3;
                break;
            case 17:
                mirrored = true;
            case 14:
                segment = 3;
                segments = 3;
                break;
            case 22:
                mirrored = true;
            case 20:
                steep = true;
                segment = 1;
                segments = 2;
                break;
            case 23:
                mirrored = true;
            case 21:
                steep = true;
                segment = 2;
                segments = 2;
                break;
        }

        // A shallow slope is skipped when the ball moves mostly sideways toward its low side on a
        // path flatter than the slope: with segments 2, velX -30 and velY 10 give a ratio of 3,
        // above 2, so nothing is tested and contact is left unchanged.
        if (velY != 0 && !steep && Math.abs(velX) > Math.abs(velY) && (mirrored && velX > 0 || !mirrored && velX < 0)
                && MathUtil.toInt(MathUtil.div(Math.abs(velX), Math.abs(velY))) > segments) {
            return;
        }

        // Probe point two pixels below the target and shifted one or two pixels sideways, in the
        // tile's local pixels.
        int y = localY + 1 + 1;
        int x = mirrored ? localX - 1 : localX + 1 + 1;
        // Inside test: true when the probe lies in the solid part under the surface for the
        // shallow or steep form of this slope.
        if (!steep && (mirrored && x < 16 && y > (segments - segment) * 16 / segments && x - y * segments + (segments - segment) * 16 < 0
                || !mirrored && x >= 0 && y >= 0 && y * segments + x - 16 * (segments - (segment - 1)) >= 0) || steep && (mirrored
                && y >= 0 && x <= 16 / segment && y - segments * x + (2 - segment) * 16 > 0
                || !mirrored && y >= 0 && x >= (segment - 1) * 16 / segments && y + segments * x - segment * 16 >= 0)) {
            int step = mirrored ? 1 : -1;
            // Mostly horizontal motion (always, for steep slopes) walks x one pixel at a time,
            // right when mirrored and left otherwise, recomputing y on the path line through the
            // probe; other motion walks y upward and recomputes x.
            if (Math.abs(velX) > Math.abs(velY) && (steep || !steep && mirrored && velX < 0 || !steep && !mirrored && velX > 0)) {
                int slope = MathUtil.mul(MathUtil.toFixed(x), MathUtil.div(velY, velX));
                int offset = MathUtil.toFixed(y) - slope;

                // Walks until the point leaves the solid region or the break test sees it cross
                // the surface or the tile edge.
                do {
                    x += step;
                    if (!steep && (mirrored && (x - y * segments + (segments - segment) * 16 >= 0 || x >= 16)
                            || !mirrored && (y * segments + x - 16 * (segments - (segment - 1)) < 0 || x < 0)) || steep && (mirrored
                            && (x > 16 / segment || y - segments * x + (2 - segment) * 16 <= 0)
                            || !mirrored && (y + segments * x - segment * 16 < 0 || x < (segment - 1) * 16 / segments))) {
                        break;
                    }

                    y = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(x), MathUtil.div(velY, velX)) + offset);
                } while (!steep && (mirrored && x < 16 && y >= (segments - segment) * 16 / segments
                        && x - y * segments + (segments - segment) * 16 < 0
                        || !mirrored && x >= 0 && y >= 0 && y * segments + x - 16 * (segments - (segment - 1)) >= 0) || steep
                        && (mirrored && y >= 0 && x <= 16 / segment && y - segments * x + (2 - segment) * 16 > 0
                        || !mirrored && y >= 0 && x >= (segment - 1) * 16 / segments && y + segments * x - segment * 16 >= 0));
            } else if (velY != 0) {
                int slope = MathUtil.mul(MathUtil.toFixed(y), MathUtil.div(velX, velY));
                int offset = MathUtil.toFixed(x) - slope;

                do {
                    y--;
                    if (!steep && (mirrored && (y < (segments - segment) * 16 / segments || x - y * segments + (segments - segment) * 16 >= 0)
                            || !mirrored && (y * segments + x - 16 * (segments - (segment - 1)) < 0 || y < 0)) || steep && (mirrored
                            && (y - segments * x + (2 - segment) * 16 <= 0 || y < 0)
                            || !mirrored && (y + segments * x - segment * 16 < 0 || y < 0))) {
                        break;
                    }

                    x = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(y), MathUtil.div(velX, velY)) + offset);
                } while (!steep && (mirrored && x < 16 && y >= (segments - segment) * 16 / segments
                        && x - y * segments + (segments - segment) * 16 < 0
                        || !mirrored && x >= 0 && y >= 0 && y * segments + x - 16 * (segments - (segment - 1)) >= 0) || steep
                        && (mirrored && y >= 0 && x <= 16 / segment && y - segments * x + (2 - segment) * 16 > 0
                        || !mirrored && y >= 0 && x >= (segment - 1) * 16 / segments && y + segments * x - segment * 16 >= 0));
            }

            // Converts the exit point back to map coordinates, nudged a pixel or two off the
            // surface, then bounces; side 1 is passed for unmirrored slopes.
            posX = mirrored ? MathUtil.toFixed(x + 1 + col * 16) : MathUtil.toFixed(x - 1 - 1 + col * 16);
            posY = MathUtil.toFixed(y - 1 - 1 + row * 16);
            recordTrail();
            bounce(tile, !mirrored ? (byte)1 : (byte)0);
            return;
        }

        // The target is above the surface, so the ball is not touching this slope.
        contact = 0;
    }

    /**
     * Tile above and to the left, reached when the step leaves through the cell's top-left corner
     * and tested in that tile's frame (16 added to both coordinates). A solid one counts only when
     * the tile straight above is not type 1 or 18; side 1 makes it a right-face hit and side 0 a
     * ceiling hit.
     */
    private static void traceUpLeft(int tile, int row, int col, int localX, int localY, byte side) {
        switch(tile) {
            case 0:
                break;
            case 2:
            case 10:
            case 11:
            case 15:
            case 16:
            case 17:
            case 22:
            case 23:
                traceSlope(tile, row - 1, col - 1, localX + 16, localY + 16);
                break;
            case 18:
            case 19:
                traceUpward(tile, row - 1, col - 1, localX + 16, localY + 16);
                break;
            default:
                if (TileMap.tileTypes[row - 1][col] != 1 && TileMap.tileTypes[row - 1][col] != 18) {
                    if (side == 1) {
                        handleTile(2, tile, row - 1, col - 1, localX + 16, localY + 16);
                    } else {
                        handleTile(0, tile, row - 1, col - 1, localX + 16, localY + 16);
                    }
                }
        }

    }

    /**
     * Mirror of traceUpLeft for the top-right corner: local x minus 16, the other slope group, the
     * tile above must not be 1 or 19, and side 1 gives a left-face hit.
     */
    private static void traceUpRight(int tile, int row, int col, int localX, int localY, byte side) {
        switch(tile) {
            case 0:
                break;
            case 3:
            case 8:
            case 9:
            case 12:
            case 13:
            case 14:
            case 20:
            case 21:
                traceSlope(tile, row - 1, col + 1, localX - 16, localY + 16);
                break;
            case 18:
            case 19:
                traceUpward(tile, row - 1, col + 1, localX - 16, localY + 16);
                break;
            default:
                if (TileMap.tileTypes[row - 1][col] != 1 && TileMap.tileTypes[row - 1][col] != 19) {
                    if (side == 1) {
                        handleTile(3, tile, row - 1, col + 1, localX - 16, localY + 16);
                    } else {
                        handleTile(0, tile, row - 1, col + 1, localX - 16, localY + 16);
                    }
                }
        }

    }

    /**
     * Collision with the diagonal tiles: 19 (rising) is solid where x - y - 2 ≥ 0 in the adjusted
     * local pixels, 18 where x + y ≤ 16. A target inside is walked out along the path and the ball
     * is deflected through handleTile kind 5 for 19 or 6 for 18.
     */
    private static void traceUpward(int tile, int row, int col, int localX, int localY) {
        boolean rising = true;
        if (tile == 18) {
            rising = false;
        }

        int y = rising ? localY - 1 : localY;
        int x = rising ? localX + 1 + 1 : localX;
        if (rising && y < 16 && x >= 0 && x - y - 2 >= 0 || !rising && x < 16 && y < 16 && y + x - 16 <= 0) {
            // Mostly horizontal paths walk x (left for 19, right for 18); others walk y downward,
            // recomputing the other coordinate on the path line through the start point.
            if (Math.abs(velX) > Math.abs(velY)) {
                int slope = MathUtil.mul(MathUtil.toFixed(x), MathUtil.div(velY, velX));
                int offset = MathUtil.toFixed(y) - slope;
                int step = rising ? -1 : 1;

                do {
                    x += step;
                    if (rising && (x - y - 2 < 0 || x < 0) || !rising && (y + x - 16 > 0 || x >= 16)) {
                        break;
                    }

                    y = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(x), MathUtil.div(velY, velX)) + offset);
                } while (rising && y < 16 && x >= 0 && x - y - 2 >= 0 || !rising && x < 16 && y < 16 && y + x - 16 <= 0);
            } else if (velY != 0) {
                int slope = MathUtil.mul(MathUtil.toFixed(y), MathUtil.div(velX, velY));
                int offset = MathUtil.toFixed(x) - slope;

                do {
                    y++;
                    if (rising && (x - y - 1 < 0 || y >= 16) || !rising && (y + x - 16 > 0 || y >= 16)) {
                        break;
                    }

                    x = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(y), MathUtil.div(velX, velY)) + offset);
                } while (rising && y < 16 && x >= 0 && x - y - 2 >= 0 || !rising && x < 16 && y < 16 && y + x - 16 <= 0);
            }

            // Back to map coordinates, shifted two pixels left and one down for 19.
            posX = rising ? MathUtil.toFixed(x - 1 - 1 + col * 16) : MathUtil.toFixed(x + col * 16);
            posY = rising ? MathUtil.toFixed(y + 1 + row * 16) : MathUtil.toFixed(y + row * 16);
            recordTrail();
            if (!rising) {
                handleTile(6, 18, row, col, localX, localY);
                return;
            }

            handleTile(5, 19, row, col, localX, localY);
        } else {
            contact = 0;
        }
    }

    /**
     * Cup tile. A ball already holed is re-seated first. A ball without contact off the green that
     * lies outside the rim line for its direction lands on the tile as a floor. Otherwise a ball
     * over the opening (local x 2 to 13) that is not rising sinks when slower than 70 or rolling
     * off the green, and passes over otherwise; outside the opening the tile is landed on.
     */
    private static void handleCupTile(int row, int col, int dx, int dy, int localX, int localY) {
        if (holed) {
            sinkBall();
        }

        int slope;
        int edge;
        // The distance is measured from local x 12 when dy / dx is at least 0 and from x 4
        // otherwise; a zero dx or zero distance skips this test.
        if (dx != 0 && !onGreen && contact != 1 && (edge = (slope = MathUtil.div(dy, dx)) >= 0 ? localX - 8 - 4 : -(localX - 8 + 4)) != 0
                && MathUtil.div(MathUtil.toFixed(localY), MathUtil.toFixed(edge)) > slope) {
            if (localY + 1 + 1 >= 0) {
                handleTile(1, 6, row, col, localX, localY);
            }

            return;
        }

        if (localX - 8 + 4 + 1 + 1 >= 0 && localX - 8 - 4 - 1 <= 0 && (localY + 1 + 1 >= 0 || onGreen || contact != 0) && velY >= 0) {
            // Example on the green: a putt with |velX| 60 drops in, while one at 80 rolls over the
            // cup.
            if (Math.abs(velX) < minBounceSpeed || !onGreen && contact == 1) {
                sinkBall();
            }
        } else if (localY + 1 + 1 >= 0) {
            handleTile(1, 6, row, col, localX, localY);
        }
    }

    /**
     * Collision with the ball's own cell. Empty, spike and type 26 cells do nothing here; solid
     * square cells walk back from the target one pixel at a time along the main axis, at most 27
     * steps, and the first cell edge crossed picks the kind passed to handleTile. Cups, diagonals,
     * type 24 and slopes go to their own handlers.
     */
    private static void traceTile(int tile, int dx, int dy, int row, int col, int localX, int localY) {
        switch(tile) {
            case 0:
            case 4:
            case 26:
                break;
            case 1:
            case 5:
            case 7:
            case 25:
                int startX = localX;
                int startY = localY;
                int steps = 0;
                if (Math.abs(dx) > Math.abs(dy)) {
                    int slope = MathUtil.mul(MathUtil.toFixed(localX), MathUtil.div(dy, dx));
                    // offset is the y where the path line through the target would cross local x
                    // 0.
                    int offset = MathUtil.toFixed(localY) - slope;
                    int step = dx < 0 ? 1 : -1;
                    // A target already past a side edge with a step under 4 pixels (16384) hits
                    // that side without walking.
                    if (localX < 0 && dx > -16384) {
                        handleTile(3, tile, row, col, startX + 2, startY);
                        return;
                    }

                    if (localX >= 16 && dx < 16384) {
                        handleTile(2, tile, row, col, startX, startY);
                        return;
                    }

                    do {
                        localX += step;
                        // Crossing the left edge while moving right is a left-face hit, the right
                        // edge while moving left a right-face hit, the top while falling a
                        // landing, and the bottom while rising a ceiling hit.
                        if (localX < 0 && dx > 0) {
                            handleTile(3, tile, row, col, startX + 2, startY);
                            return;
                        }

                        if (localX >= 16 && dx < 0) {
                            handleTile(2, tile, row, col, startX, startY);
                            return;
                        }

                        if ((localY = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(localX), MathUtil.div(dy, dx)) + offset)) < 0 && dy > 0) {
                            handleTile(1, tile, row, col, localX, localY);
                            return;
                        }

                        if (localY >= 16 && dy < 0) {
                            handleTile(0, tile, row, col, startX, startY);
                            return;
                        }
                    } while(steps++ <= 25);
                } else if (dy != 0) {
                    int slope = MathUtil.mul(MathUtil.toFixed(localY), MathUtil.div(dx, dy));
                    int offset = MathUtil.toFixed(localX) - slope;
                    int step = dy < 0 ? 1 : -1;
                    if (localY < 0 && dy > -16384) {
                        handleTile(1, tile, row, col, localX, localY);
                        return;
                    }

                    if (localY >= 16 && dy < 16384) {
                        handleTile(0, tile, row, col, startX, startY);
                        return;
                    }

                    do {
                        localY += step;
                        if (localY < 0 && dy > 0) {
                            handleTile(1, tile, row, col, localX, localY);
                            return;
                        }

                        if (localY >= 16 && dy < 0) {
                            handleTile(0, tile, row, col, startX, startY);
                            return;
                        }

                        if ((localX = MathUtil.toInt(MathUtil.mul(MathUtil.toFixed(localY), MathUtil.div(dx, dy)) + offset)) < 0 && dx > 0) {
                            handleTile(3, tile, row, col, startX + 2, startY);
                            return;
                        }

                        if (localX >= 16 && dx < 0) {
                            handleTile(2, tile, row, col, startX, startY);
                            return;
                        }
                    } while(steps++ <= 25);
                }
                break;
            case 6:
                handleCupTile(row, col, dx, dy, localX, localY);
                break;
            case 18:
            case 19:
                traceUpward(tile, row, col, localX, localY);
                break;
            case 24:
                handleTile(1, tile, row, col, localX, localY);
                break;
            default:
                traceSlope(tile, row, col, localX, localY);
        }

    }

    /**
     * Neighbour to the left, tested in its frame (x plus 16). Solid types, the cup, tile 19 and
     * slopes 20 and 21 act as a right-face wall; empty, spike, 24 and 26 tiles are ignored; 18 and
     * other slopes are traced.
     */
    private static void checkLeftTile(int tile, int row, int col, int localX, int localY) {
        switch(tile) {
            case 0:
            case 4:
            case 24:
            case 26:
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 19:
            case 20:
            case 21:
            case 25:
                handleTile(2, tile, row, col - 1, localX + 16, localY);
                break;
            case 18:
                traceUpward(tile, row, col - 1, localX + 16, localY);
                break;
            default:
                traceSlope(tile, row, col - 1, localX + 16, localY);
        }

    }

    /**
     * Mirror for the right neighbour (x minus 16): 18, 22 and 23 join the solid types as a
     * left-face wall, and 19 is traced.
     */
    private static void checkRightTile(int tile, int row, int col, int localX, int localY) {
        switch(tile) {
            case 0:
            case 4:
            case 24:
            case 26:
                break;
            case 1:
            case 5:
            case 6:
            case 7:
            case 18:
            case 22:
            case 23:
            case 25:
                handleTile(3, tile, row, col + 1, localX - 16, localY);
                break;
            case 19:
                traceUpward(tile, row, col + 1, localX - 16, localY);
                break;
            default:
                traceSlope(tile, row, col + 1, localX - 16, localY);
        }

    }

    /**
     * Tile above (y plus 16). Only empty space lets the ball through; the diagonals and slopes 21
     * and 23 are traced, and every other type, spikes and 24 included, is a ceiling.
     */
    private static void checkUpTile(int tile, int row, int col, int localX, int localY) {
        switch(tile) {
            case 0:
                break;
            case 18:
            case 19:
                traceUpward(tile, row - 1, col, localX, localY + 16);
                break;
            case 21:
            case 23:
                traceSlope(tile, row - 1, col, localX, localY + 16);
                break;
            default:
                handleTile(0, tile, row - 1, col, localX, localY + 16);
        }

    }

    /**
     * Tile below (y minus 16): solid, spike, hazard, 24, 25 and 26 tiles are landed on, the cup
     * gets its own test, and anything else is traced as a slope.
     */
    private static void checkDownTile(int tile, int row, int col, int dx, int dy, int localX, int localY) {
        switch(tile) {
            case 0:
                break;
            case 1:
            case 4:
            case 5:
            case 7:
            case 24:
            case 25:
            case 26:
                handleTile(1, tile, row + 1, col, localX, localY - 16);
                break;
            case 6:
                handleCupTile(row + 1, col, dx, dy, localX, localY - 16);
                break;
            default:
                traceSlope(tile, row + 1, col, localX, localY - 16);
        }

    }

    /**
     * Tile diagonally below-left or below-right; the column and local x shift one tile toward
     * rightward's side. With viaFloor 1, 19 moving right or 18 moving left is traced, spikes are
     * skipped and other solids give a face hit; with viaFloor 0 the ball lands on it.
     */
    private static void traceDiagonal(int tile, int row, int col, int dx, int dy, int localX, int localY, byte viaFloor, byte rightward) {
        int nextCol = col + (rightward == 1 ? 1 : -1);
        int nextX = localX + (rightward == 1 ? -16 : 16);
        switch(tile) {
            case 0:
                break;
            case 1:
            case 4:
            case 5:
            case 7:
            case 18:
            case 19:
            case 24:
            case 25:
            case 26:
                if (viaFloor == 1) {
                    if (rightward == 1 && tile == 19 || rightward == 0 && tile == 18) {
                        traceUpward(tile, row + 1, nextCol, nextX, localY - 16);
                        break;
                    }

                    if (tile != 4) {
                        if (rightward == 1) {
                            handleTile(3, tile, row + 1, nextCol, nextX, localY - 16);
                        } else {
                            handleTile(2, tile, row + 1, nextCol, nextX, localY - 16);
                        }
                    }
                    break;
                }

                handleTile(1, tile, row + 1, nextCol, nextX, localY - 16);
                break;
            case 6:
                handleCupTile(row + 1, nextCol, dx, dy, nextX, localY - 16);
                break;
            default:
                traceSlope(tile, row + 1, nextCol, nextX, localY - 16);
        }

    }

    /**
     * Caches the nine tile types around a cell. All start at 0 and nothing is read when row is 0
     * or negative, so such a ball meets no tiles. Columns off the map read as solid type 1 above
     * and to the sides but stay empty below, and the row below is read only when one exists.
     */
    private static void loadTileNeighbors(int row, int col) {
        tileBelowRight = 0;
        tileBelowLeft = 0;
        tileAboveRight = 0;
        tileAboveLeft = 0;
        tileLeft = 0;
        tileRight = 0;
        tileBelow = 0;
        tileAbove = 0;
        tileCenter = 0;
        if (row > 0) {
            tileCenter = TileMap.tileTypes[row][col];
            if (col < 0 || col + 1 - TileMap.cols >= 0) {
                tileAbove = 1;
            } else {
                tileAbove = TileMap.tileTypes[row - 1][col];
            }

            if (col > 0 && col - TileMap.cols < 0) {
                tileAboveLeft = TileMap.tileTypes[row - 1][col - 1];
            } else {
                tileAboveLeft = 1;
            }

            if (col + 1 < 0 || col + 2 - TileMap.cols >= 0) {
                tileAboveRight = 1;
            } else {
                tileAboveRight = TileMap.tileTypes[row - 1][col + 1];
            }

            if (col <= 0) {
                tileLeft = 1;
            } else {
                tileLeft = TileMap.tileTypes[row][col - 1];
            }

            if (col >= TileMap.cols - 1) {
                tileRight = 1;
            } else {
                tileRight = TileMap.tileTypes[row][col + 1];
            }

            if (row < TileMap.rows - 1) {
                if (col >= 0 && col + 1 - TileMap.cols < 0) {
                    tileBelow = TileMap.tileTypes[row + 1][col];
                }

                if (col > 0 && col - TileMap.cols < 0) {
                    tileBelowLeft = TileMap.tileTypes[row + 1][col - 1];
                }

                if (col + 1 >= 0 && col + 2 - TileMap.cols < 0) {
                    tileBelowRight = TileMap.tileTypes[row + 1][col + 1];
                }
            }

        }
    }

    /**
     * Resolves the step against the grid. After caching neighbours it tests the ball's own cell,
     * then a left or right neighbour, then the tile above or below, then a diagonal corner,
     * returning as soon as one sets collided; if none hits, sprites and the floor under the ball
     * are checked. A cell outside the map's columns or below its last row marks the ball as fallen
     * off.
     */
    private static void processCollision(int dx, int dy) {
        int row = MathUtil.toInt(posY) >> 4;
        int col = MathUtil.toInt(posX) >> 4;
        if (row < TileMap.rows && col < TileMap.cols && col >= 0) {
            loadTileNeighbors(row, col);
            // targetX/Y and the target's local coordinates inside the current cell are shared by
            // every helper below.
            targetX = posX + dx;
            targetY = posY + dy;
            int localX = MathUtil.toInt(targetX) - col * 16;
            int localY = MathUtil.toInt(targetY) - row * 16;
            traceTile(tileCenter, dx, dy, row, col, localX, localY);
            if (collided) {
                return;
            }

            // A side test needs the target within about two pixels of that edge, vertically within
            // the cell, and motion toward it; the slope tile facing that side is excluded.
            if (localX <= 0 && localY + 1 + 1 >= 0 && localY - 1 - 16 <= 0 && tileCenter != 2 && dx < 0) {
                checkLeftTile(tileLeft, row, col, localX, localY);
                if (collided) {
                    return;
                }
            } else if (localX + 1 - 16 + 2 >= 0 && localY + 1 + 1 >= 0 && localY - 1 - 16 <= 0 && tileCenter != 3 && dx > 0) {
                checkRightTile(tileRight, row, col, localX, localY);
                if (collided) {
                    return;
                }
            }

            if (localY < 0 && localX + 1 + 1 >= 0 && localX - 1 - 16 <= 0 && dy < 0) {
                checkUpTile(tileAbove, row, col, localX, localY);
                if (collided) {
                    return;
                }
            } else if (tileCenter == 0 && localY + 1 + 2 - 16 >= 0 && localX + 1 + 1 >= 0 && localX - 1 - 16 <= 0 && dy >= 0) {
                checkDownTile(tileBelow, row, col, dx, dy, localX, localY);
                if (collided) {
                    return;
                }
            }

            int distY;
            int distX;
            int limit;
            // Corner cases compare the step's slope dy / dx with the slope from the cell corner to
            // the target to choose which edge neighbour to test first, then try the diagonal tile
            // if that misses; a zero x distance to the corner skips the case.
            if (localX + 1 - 16 + 1 >= 0 && localY < 0 && dy < 0 && dx > 0) {
                distY = targetY - MathUtil.toFixed(row * 16 + 1);
                if ((distX = targetX - MathUtil.toFixed((col + 1) * 16 - 1 - 1)) != 0) {
                    limit = -Math.abs(MathUtil.div(distY, distX));
                    if (MathUtil.div(dy, dx) <= limit) {
                        checkRightTile(tileRight, row, col, localX, localY);
                        if (!collided) {
                            traceUpRight(tileAboveRight, row, col, localX, localY, (byte)0);
                        }
                    } else {
                        checkUpTile(tileAbove, row, col, localX, localY);
                        if (!collided) {
                            traceUpRight(tileAboveRight, row, col, localX, localY, (byte)1);
                        }
                    }

                    if (collided) {
                        return;
                    }
                }
            } else if (localX <= 0 && localY < 0 && dy < 0 && dx < 0) {
                distY = targetY - MathUtil.toFixed(row * 16 + 1);
                if ((distX = targetX - MathUtil.toFixed(col * 16 + 1)) != 0) {
                    limit = Math.abs(MathUtil.div(distY, distX));
                    if (MathUtil.div(dy, dx) >= limit) {
                        checkLeftTile(tileLeft, row, col, localX, localY);
                        if (!collided) {
                            traceUpLeft(tileAboveLeft, row, col, localX, localY, (byte)0);
                        }
                    } else {
                        checkUpTile(tileAbove, row, col, localX, localY);
                        if (!collided) {
                            traceUpLeft(tileAboveLeft, row, col, localX, localY, (byte)1);
                        }
                    }

                    if (collided) {
                        return;
                    }
                }
            } else if (localX <= 0 && localY + 1 + 1 - 16 >= 0 && dy > 0 && dx < 0) {
                distY = targetY - MathUtil.toFixed((row + 1) * 16 - 1 - 1);
                if ((distX = targetX - MathUtil.toFixed(col * 16 + 1)) != 0) {
                    limit = -Math.abs(MathUtil.div(distY, distX));
                    if (MathUtil.div(dy, dx) >= limit) {
                        checkDownTile(tileBelow, row, col, dx, dy, localX, localY);
                        if (!collided) {
                            traceDiagonal(tileBelowLeft, row, col, dx, dy, localX, localY, (byte)1, (byte)0);
                        }
                    } else {
                        checkLeftTile(tileLeft, row, col, localX, localY);
                        if (!collided) {
                            traceDiagonal(tileBelowLeft, row, col, dx, dy, localX, localY, (byte)0, (byte)0);
                        }
                    }

                    if (collided) {
                        return;
                    }
                }
            } else if (localX + 1 + 1 - 16 >= 0 && localY + 1 + 1 - 16 >= 0 && dy > 0 && dx > 0) {
                distY = targetY - MathUtil.toFixed((row + 1) * 16 - 1 - 1);
                if ((distX = targetX - MathUtil.toFixed((col + 1) * 16 - 1 - 1)) != 0) {
                    limit = Math.abs(MathUtil.div(distY, distX));
                    if (MathUtil.div(dy, dx) <= limit) {
                        checkDownTile(tileBelow, row, col, dx, dy, localX, localY);
                        if (!collided) {
                            traceDiagonal(tileBelowRight, row, col, dx, dy, localX, localY, (byte)1, (byte)1);
                        }
                    } else {
                        checkRightTile(tileRight, row, col, localX, localY);
                        if (!collided) {
                            traceDiagonal(tileBelowRight, row, col, dx, dy, localX, localY, (byte)0, (byte)1);
                        }
                    }

                    if (collided) {
                        return;
                    }
                }
            }

            // No tile hit. Any spring or slope spring on the path sets contact 2. Otherwise a ball
            // with contact over a slope, empty space, spikes or type 24 gets contact 0 so gravity
            // acts again next step; a ball over another floor type, or with no contact, gets the
            // floor effects below.
            if (!Stage.collidesSprites(posX, posY, dy, dx, Stage.springs, 32, 6, 3) && !Stage.collidesSprites(posX, posY, targetY - posY, targetX - posX, Stage.slopeSpringsRight, 37, 6, 5) && !Stage.collidesSprites(posX, posY, targetY - posY, targetX - posX, Stage.slopeSpringsLeft, 37, 6, 4)) {
                if (tileBelow != 0 && tileBelow != 4 && tileBelow != 24 && tileBelow != 3 && tileBelow != 8 && tileBelow != 9 && tileBelow != 12 && tileBelow != 13 && tileBelow != 14 && tileBelow != 2 && tileBelow != 10 && tileBelow != 11 && tileBelow != 15 && tileBelow != 16 && tileBelow != 17 && tileBelow != 21 && tileBelow != 20 && tileBelow != 23 && tileBelow != 22 || contact == 0) {
                    // A cup below is tested even for a resting ball, so a rolling ball can drop
                    // in.
                    if (tileBelow == 6) {
                        handleCupTile(row + 1, col, dx, dy, localX, localY - 16);
                        return;
                    }

                    if (tileBelow == 5 && contact == 1) {
                        enterHazard(velY);
                        return;
                    }

                    // A rolling power shot breaks the tile-25 run below the ball and any 25 run
                    // above its row.
                    if (tileBelow == 25 && contact == 1 && GolfCanvas.powerShot) {
                        int scanRow;
                        for(scanRow = row + 1; TileMap.tileTypes[scanRow][col] == 25; ++scanRow) {
                            TileMap.tileTypes[scanRow][col] = 0;
                            TileMap.tileFrames[scanRow][col] = 102;
                        }

                        for(scanRow = row - 1; TileMap.tileTypes[scanRow][col] == 25; --scanRow) {
                            TileMap.tileTypes[scanRow][col] = 0;
                            TileMap.tileFrames[scanRow][col] = 102;
                        }

                        return;
                    }

                    // Called for its effect inside Stage; the result is not used.
                    if (tileBelow == 1 && contact == 1) {
                        Stage.collidesSprites(posX, posY, dy, dx, Stage.springs, 32, 6, 3);
                    }

                    return;
                } else {
                    contact = 0;
                    return;
                }
            } else {
                contact = 2;
            }
        } else {
            fellOff = true;
        }
    }

    /**
     * Returns -1 to aim left or 1 to aim right. It takes the nearest active guide among the first
     * two that lies on the cup's vertical side of the ball and aims toward its x, or toward the
     * cup when none qualifies. Example: tee y 300, cup y 100, ball y 250, guides at y 150 and 400:
     * only 150 qualifies.
     */
    public static byte aimDirection() {
        byte direction = 1;
        int nearest = -1;
        int nearestDist = 200000;
        boolean cupAbove = false;
        if (TileMap.teeY > TileMap.cupY) {
            cupAbove = true;
        }

        for(int index = 0; index < 2; ++index) {
            if (Stage.aimGuides[index].active && Math.abs(Stage.aimGuides[index].y - MathUtil.toInt(posY)) < nearestDist
                    && (cupAbove && Stage.aimGuides[index].y < MathUtil.toInt(posY) || !cupAbove && Stage.aimGuides[index].y > MathUtil.toInt(posY))) {
                nearest = index;
                nearestDist = Math.abs(Stage.aimGuides[index].y - MathUtil.toInt(posY));
            }
        }

        if (nearest < 0) {
            if (posX > TileMap.cupX) {
                direction = -1;
            } else {
                direction = 1;
            }
        } else if (posX > MathUtil.toFixed(Stage.aimGuides[nearest].x)) {
            direction = -1;
        } else {
            direction = 1;
        }

        return direction;
    }

    /**
     * Draws the ball. In state 5 during a normal flight it draws the 12 trail slots oldest first
     * plus the power sprite on a power shot; otherwise a single dot is drawn unless the ball is
     * holed or hitEnemy is set. States 9 and 10 draw nothing.
     */
    public static void paintTrail(Graphics g) {
        if (GolfCanvas.state != 9 && GolfCanvas.state != 10) {
            Image image = trailImage;
            if (GolfCanvas.state == 5 && !captured && !inHazard && !hitEnemy) {
                int frame = 12;
                int start;

                // Starts at trailIndex, the oldest slot: with trailIndex 3 the order is slots 3 to
                // 11, then 0 to 2, and slot 3 uses frame 12 (source x 55) while slot 2, the
                // newest, uses frame 1 (source x 0).
                for(int index = start = trailIndex % 12; index < start + 12; ++index) {
                    int slot = index % 12;
                    // A position with x or y exactly 0 cannot be told apart from a cleared slot
                    // and is not drawn.
                    if (trailX[slot] != 0 && trailY[slot] != 0) {
                        if (GolfCanvas.powerShot) {
                            GolfCanvas.drawClipped(g, trailImageBright, (frame - 1) * 7, 0, 7, 7, MathUtil.toInt(trailX[slot] + TileMap.offsetX) - 2 - 1, MathUtil.toInt(trailY[slot] + TileMap.offsetY) - 2 - 1);
                        } else {
                            GolfCanvas.drawClipped(g, image, (frame - 1) * 5, 0, 5, 5, MathUtil.toInt(trailX[slot] + TileMap.offsetX) - 2, MathUtil.toInt(trailY[slot] + TileMap.offsetY) - 2);
                        }
                    }

                    --frame;
                }

                if (GolfCanvas.powerShot) {
                    powerSprite.draw(g, powerImage, MathUtil.toInt(posX + TileMap.offsetX) - 4, MathUtil.toInt(posY + TileMap.offsetY) - 4);
                }
            } else if (!holed && !hitEnemy) {
                GolfCanvas.drawClipped(g, image, 0, 0, 5, 5, MathUtil.toInt(posX + TileMap.offsetX) - 2, MathUtil.toInt(posY + TileMap.offsetY) - 2);
            }

        }
    }

    /**
     * Drops the canvas and image references; the trail arrays and power sprite stay. init must run
     * again before physics, since stepPhysics and updateFlight call through game.
     */
    public static void close() {
        game = null;
        trailImage = null;
        trailImageBright = null;
        powerImage = null;
        aimArrowImage = null;
    }
}
