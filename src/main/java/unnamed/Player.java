/*
 * Holds one golfer's state for a round and draws that golfer. It covers the score card, the
 * strokes against par, rings, lives, bonuses and drive and putt statistics, plus the sprites for
 * the chosen character. The constructor and init(character) call reset() to zero the round. init
 * then loads the images and sets the power values for one of three characters. During play,
 * resetPos starts each shot, addRings counts pickups, and holeOut or retire ends the hole. tick
 * advances the animations each frame and render draws them. Idle timing lives in the static
 * deadline and busy fields, so every instance shares it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Player
{
    /**
     * Static, so the size passed to the most recent constructor is used by every sprite any
     * instance creates in init.
     */
    private static int screenWidth;
    private static int screenHeight;
    public byte basePower;
    public byte powerStep;
    public byte maxSwing;
    public int maxPower;
    public byte spinFactor;
    public boolean facingLeft;
    public int posX;
    public int posY;
    public int groundY;
    /**
     * One byte of strokes per hole, indexed by the hole argument of holeOut, so valid holes are 0
     * to 8.
     */
    public byte[] scorecard;
    public int toPar;
    public byte strokes;
    public boolean holeOver;
    public int holeRings;
    public int rings;
    public int totalRings;
    public byte lives;
    public byte character;
    /**
     * Wall-clock time after which handleIdle may start the idle animation; resetTimer moves it
     * 5000 ms ahead.
     */
    public static long deadline;
    /**
     * True while the idle animation runs; render then draws the wing sprite in place of the body.
     */
    public static boolean busy;
    public int score;
    public int holeToPar;
    public int parBonus;
    public int ringBonus;
    public int lifeBonus;
    public int holesPlayed;
    public byte shotRings;
    public byte mostRings;
    public int drives;
    public int driveLength;
    public int longestDrive;
    public int averageDrive;
    public int putts;
    public int puttLength;
    public int longestPutt;
    public int puttAccuracy;
    public int driveAccuracy;
    public byte chipIns;
    public byte holesInOne;
    public boolean finished;
    public int kills; // enemies destroyed by power shots this round
    private Image mainImage;
    private Image altImage;
    private Image shadowImage;
    private Image effectImage;
    private Image extraImage;
    public AnimSprite ribbonSprite;
    public AnimSprite bodySprite;
    public AnimSprite headSprite;
    public AnimSprite wingSprite;
    /**
     * Five one-shot sprites that start as a chain, each starting the next in tick; render places
     * them around the golfer.
     */
    public AnimSprite[] sparks;
    /**
     * Frame index sequences handed to AnimSprite.defineSequence.
     */
    public static final byte[] SEQ_22 = { 2, 2 };
    public static final byte[] SEQ_1065 = { 1, 0, 6, 5 };
    public static final byte[] SEQ_601234 = { 6, 0, 1, 2, 3, 4 };
    public static final byte[] SEQ_012 = { 0, 1, 2 };
    public static final byte[] SEQ_01234 = { 0, 1, 2, 3, 4 };
    public static final byte[] SEQ_33 = { 3, 3 };
    public static final byte[] SEQ_601 = { 6, 0, 1 };
    public static final byte[] SEQ_1012 = { 1, 0, 1, 2 };
    /**
     * Given its value in the static block at the end of the class.
     */
    public static final byte[] SEQ_012323210;
    
    public Player(final int width, final int height) {
        this.scorecard = new byte[9];
        this.sparks = new AnimSprite[5];
        Player.screenWidth = width;
        Player.screenHeight = height;
        this.reset();
    }
    
    /**
     * The character value must be 0, 1 or 2. Any other value leaves bodySprite null, and the
     * defineSequence calls after the switch would then throw. reset() runs again here, so choosing
     * a character also starts a fresh round.
     */
    public final void init(final int character) {
        this.reset();
        switch (character) {
            case 0: {
                this.mainImage = GameEngine.assets.loadImage(599521762945100L);
                this.bodySprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 39, 42, 6);
                this.altImage = GameEngine.assets.loadImage(610137600077844L);
                (this.headSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 33, 55, 5)).defineSequence(0, Stage.zeroPair, Stage.onePair.length, 90);
                this.headSprite.defineSequence(1, Stage.onePair, Stage.twoPair.length, 90);
                this.headSprite.defineSequence(2, Stage.twoPair, Stage.threePair.length, 90);
                this.headSprite.defineSequence(3, Stage.zeroPair, Stage.zeroPair.length, 90);
                this.headSprite.defineSequence(4, Stage.zeroPair, Stage.zeroPair.length, 90);
                this.shadowImage = GameEngine.assets.loadImage(607857926058917L);
                (this.wingSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 32, 39, 2)).defineSequence(0, Stage.frameSeq2, Stage.frameSeq2.length, 180);
                this.wingSprite.defineSequence(1, Stage.onePair, Stage.onePair.length, 250);
                this.effectImage = GameEngine.assets.loadImage(614003927067848L);
                this.basePower = 18;
                this.powerStep = 18;
                this.maxSwing = 13;
                this.spinFactor = 6;
                break;
            }
            case 2: {
                this.mainImage = GameEngine.assets.loadImage(694704484494977L);
                this.bodySprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 45, 45, 6);
                this.altImage = GameEngine.assets.loadImage(707909247540907L);
                (this.headSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 32, 39, 2)).defineSequence(0, Player.SEQ_1012, Player.SEQ_1012.length, 180);
                this.headSprite.defineSequence(1, Stage.twoPair, Stage.twoPair.length, 90);
                this.shadowImage = GameEngine.assets.loadImage(703423472639963L);
                (this.wingSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 28, 39, 2)).defineSequence(0, Stage.frameSeq4, Stage.frameSeq4.length, 210);
                this.wingSprite.defineSequence(1, Player.SEQ_33, Player.SEQ_33.length, 180);
                this.effectImage = GameEngine.assets.loadImage(707037158313194L);
                this.basePower = 22;
                this.powerStep = 22;
                this.maxSwing = 11;
                this.spinFactor = 4;
                break;
            }
            case 1: {
                this.mainImage = GameEngine.assets.loadImage(684757070945919L);
                this.bodySprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 32, 35, 6);
                this.altImage = GameEngine.assets.loadImage(681606120694307L);
                (this.headSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 27, 31, 2)).defineSequence(0, Player.SEQ_012, Player.SEQ_012.length, 250);
                this.headSprite.defineSequence(1, Stage.twoPair, Stage.twoPair.length, 250);
                this.shadowImage = GameEngine.assets.loadImage(679011118795437L);
                (this.wingSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 22, 31, 1)).defineSequence(0, Player.SEQ_012323210, Player.SEQ_012323210.length, 250);
                this.effectImage = GameEngine.assets.loadImage(691367636694969L);
                this.extraImage = GameEngine.assets.loadImage(692059425691414L);
                (this.ribbonSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 20, 23, 1)).defineSequence(0, Player.SEQ_01234, Player.SEQ_01234.length, 180);
                this.ribbonSprite.playSequence(0, true, true);
                this.basePower = 13;
                this.powerStep = 13;
                this.maxSwing = 15;
                this.spinFactor = 5;
                break;
            }
        }
        // For character 0 this gives 30 + 18 + 13 * 18 = 282; character 1 gets 238 and character 2
        // gets 294.
        this.maxPower = 30 + this.basePower + this.maxSwing * this.powerStep;
        this.bodySprite.defineSequence(0, Player.SEQ_1065, Player.SEQ_1065.length, 90);
        this.bodySprite.defineSequence(1, Player.SEQ_601234, Player.SEQ_601234.length, 70);
        // The body sequences are the same for all characters; sequence 5 is the idle pose that
        // handleIdle starts for character 1.
        this.bodySprite.defineSequence(2, Stage.seqReverse2, Stage.seqReverse2.length, 90);
        this.bodySprite.defineSequence(3, Player.SEQ_012, Player.SEQ_012.length, 70);
        this.bodySprite.defineSequence(4, Player.SEQ_601, Player.SEQ_601.length, 75);
        this.bodySprite.defineSequence(5, Player.SEQ_22, Player.SEQ_22.length, 75);
        int i = 5;
        // Each pass makes a fresh spark set, so calling init again replaces the old sparks.
        while (--i >= 0) {
            this.sparks[i] = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 8, 8, 1);
            this.sparks[i].defineSequence(0, Stage.seq45678, Stage.seq45678.length, 150);
        }
    }
    
    /**
     * Starts a shot: clears the per-shot ring and drive counters, reopens the hole and restarts
     * the idle timer.
     */
    public final void resetPos(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.shotRings = 0;
        this.driveLength = 0;
        this.holeOver = false;
        this.resetTimer();
    }
    
    /**
     * The order matters: recordScore uses the final stroke count, and updateStats and countHole
     * read ShotPhysics as it was when the ball dropped.
     */
    public final void holeOut(final int hole, final int par) {
        this.holeOver = true;
        this.recordScore(hole, par);
        this.updateStats();
        this.countHole();
    }
    
    private void countHole() {
        // A single stroke counts as a hole in one. Holing out while ShotPhysics.onGreen is false
        // counts as a chip-in, so one shot can count as both.
        if (this.strokes == 1) {
            ++GolfCanvas.totalHolesInOne;
            ++this.holesInOne;
        }
        if (!ShotPhysics.onGreen) {
            ++GolfCanvas.totalChipIns;
            ++this.chipIns;
        }
        ++this.holesPlayed;
        ++GolfCanvas.totalHolesPlayed;
    }
    
    public final void updateStats() {
        if (ShotPhysics.onGreen) {
            // Distance of the last shot along x, from its saved start position to where it
            // stopped, turned from fixed point to whole units.
            this.puttLength = Math.abs(MathUtil.toInt(ShotPhysics.posX - ShotPhysics.savedX));
            // A running average of holed putts as a percentage: each putt adds 100 if holed and 0
            // if not. For example, 50 over 2 putts, then a holed putt, gives (100 + 100) / 3 = 66.
            this.puttAccuracy = (ShotPhysics.holed ? (this.puttAccuracy * this.putts + 100) : (this.puttAccuracy * this.putts));
            ++this.putts;
            this.puttAccuracy /= this.putts;
        }
        else {
            // the drive counter advances here only when aiming is not possible
            this.driveAccuracy = (ShotPhysics.canAim ? ((this.driveAccuracy * this.drives + 100) / (this.drives + 1)) : (this.driveAccuracy * this.drives / ++this.drives));
            this.averageDrive = (ShotPhysics.canAim ? ((this.averageDrive * this.drives + (this.driveLength = Math.abs(MathUtil.toInt(ShotPhysics.posX - ShotPhysics.savedX)))) / ++this.drives) : this.averageDrive);
        }
        // Per-player and overall records are raised only when beaten. The overall values live in
        // static GolfCanvas fields and carry across players.
        this.mostRings = ((this.shotRings > this.mostRings) ? this.shotRings : this.mostRings);
        GolfCanvas.bestPeak = ((this.shotRings > GolfCanvas.bestPeak) ? this.shotRings : GolfCanvas.bestPeak);
        this.longestDrive = ((this.driveLength > this.longestDrive) ? this.driveLength : this.longestDrive);
        GolfCanvas.bestDrive = ((this.driveLength > GolfCanvas.bestDrive) ? this.driveLength : GolfCanvas.bestDrive);
        this.longestPutt = ((this.puttLength > this.longestPutt) ? this.puttLength : this.longestPutt);
        GolfCanvas.bestPutt = ((this.puttLength > GolfCanvas.bestPutt) ? this.puttLength : GolfCanvas.bestPutt);
    }
    
    private void recordScore(final int hole, final int par) {
        this.scorecard[hole] = this.strokes;
        // Adds this hole's strokes against par; 5 strokes on a par 4 adds +1.
        this.toPar = this.toPar + (this.strokes - par);
        // Clamps the total to -99 through 99; note a value of exactly -100 also becomes -99.
        if (this.toPar <= -100) {
            this.toPar = -99;
        }
        else if (this.toPar >= 100) {
            this.toPar = 99;
        }
    }
    
    private void reset() {
        int i = 9;
        while (--i >= 0) {
            this.scorecard[i] = 0;
        }
        this.toPar = 0;
        this.score = 0;
        this.holeRings = 0;
        this.rings = 0;
        this.totalRings = 0;
        // strokes starts at 1, so the first shot of a hole counts as stroke one.
        this.strokes = 1;
        this.parBonus = 0;
        this.ringBonus = 0;
        this.lifeBonus = 0;
        this.holesPlayed = 0;
        this.mostRings = 0;
        this.drives = 0;
        this.longestDrive = 0;
        this.averageDrive = 0;
        this.longestPutt = 0;
        this.puttAccuracy = 0;
        this.driveAccuracy = 0;
        this.chipIns = 0;
        this.holesInOne = 0;
        this.putts = 0;
        // Every round starts with 9 lives.
        this.lives = 9;
        this.finished = false;
        this.kills = 0;
    }
    
    public final int livesWon(final boolean takeBack) {
        int won = 0;
        int i = 0;
        // Before the hole, rings held rings - holeRings. If that is negative, addRings wrapped
        // past 50 during the hole and granted lives.
        int ringsBefore = this.rings - this.holeRings;
        // one life per 50 rings the difference falls below zero
        while (this.rings - this.holeRings < i) {
            i -= 50;
            ++won;
            ringsBefore += 50;
        }
        // A big monitor showing sequence 1 counts as one more life won this hole.
        if (Stage.bigMonitor != null && Stage.bigMonitor.sequence == 1) {
            ++won;
        }
        // Without takeBack the count is only reported. With takeBack, the hole's rings and the
        // lives they earned are taken back.
        if (takeBack) {
            this.totalRings -= this.holeRings;
            this.rings = ringsBefore;
            this.lives -= won;
        }
        return won;
    }
    
    // gives up the hole (to play it again): one life less, once, and with takeBack the hole's rings and extra lives taken back
    public final void retire(final boolean takeBack) {
        // The holeOver guard ensures a second retire, or a retire after holeOut, changes nothing.
        if (!this.holeOver) {
            this.holeOver = true;
            --this.lives;
            this.livesWon(takeBack);
        }
    }
    
    public final void addRings(final int count) {
        this.holeRings += count;
        this.rings += count;
        this.shotRings += count;
        this.totalRings += count;
        // At most one life per call: 120 rings added to 0 give one life and leave 70 until the
        // next pickup.
        if (this.rings >= 50) {
            ++this.lives;
            this.rings -= 50;
        }
    }
    
    /**
     * Moves par, ring and life bonuses into the score. With atOnce it moves them all in one call.
     * Otherwise it moves one step per call (1000, 250 or 100, bonuses taken in that order), so
     * callers repeat until it returns true; a par bonus of 2000 takes two calls before rings
     * start.
     */
    public final boolean applyBonuses(final boolean atOnce) {
        boolean done = true;
        if (atOnce) {
            this.score += ((this.parBonus > 0) ? this.parBonus : 0);
            this.score += ((this.ringBonus > 0) ? this.ringBonus : 0);
            this.score += ((this.lifeBonus > 0) ? this.lifeBonus : 0);
            this.lifeBonus = 0;
            this.parBonus = 0;
            this.ringBonus = 0;
        }
        else if (this.parBonus > 0) {
            this.parBonus -= 1000;
            this.score += 1000;
            done = false;
        }
        else if (this.ringBonus > 0) {
            this.ringBonus -= 250;
            this.score += 250;
            done = false;
        }
        else if (this.lifeBonus > 0) {
            this.lifeBonus -= 100;
            this.score += 100;
            done = false;
        }
        // The sound for finishing under par starts only on the call that reports done, and only
        // when sound is on.
        if (this.strokes < TileMap.par[GolfCanvas.hole - 1] && done && GolfCanvas.soundFlags[0] > 0) {
            GolfCanvas.soundPlayer.stopAll();
            GolfCanvas.soundPlayer.start(5, 1);
        }
        return done;
    }
    
    public final void tick() {
        // The idle timer runs only in states 2 and 3. In states 9 and 10, or with no body sprite,
        // the head animates instead of the body.
        if (GolfCanvas.state == 2 || GolfCanvas.state == 3) {
            this.handleIdle();
        }
        if (GolfCanvas.state == 9 || GolfCanvas.state == 10 || this.bodySprite == null) {
            if (this.headSprite != null) {
                this.headSprite.update();
            }
        }
        else {
            this.bodySprite.update();
        }
        if (this.wingSprite != null) {
            this.wingSprite.update();
        }
        if (this.character == 1 && this.ribbonSprite != null) {
            this.ribbonSprite.update();
        }
        // The loop runs from the highest index down. A spark started at i + 1 was already passed,
        // so it first advances on the next tick.
        int i = 5;
        while (--i >= 0) {
            if (this.sparks[i].visible) {
                this.sparks[i].update();
                // A spark hides at the last frame of its one sequence. Until then it starts the
                // next spark, if hidden, so spark 0 sets off 1 through 4.
                if (this.sparks[i].getFrame() == this.sparks[i].getSequenceEnd(0)) {
                    this.sparks[i].visible = false;
                }
                else if (i < 4 && !this.sparks[i + 1].visible) {
                    this.sparks[i + 1].playSequence(0, true, true);
                    this.sparks[i + 1].visible = true;
                }
            }
        }
    }
    
    public final void render(final Graphics graphics) {
        // left is 1 when ShotPhysics.angle passes the set limit; the frame then narrows by 8
        // pixels and the sprites flip.
        int left = 0;
        int frameHeight = this.bodySprite.height;
        // Position is fixed point; adding the map offset and converting gives screen pixels.
        final int screenX = MathUtil.toInt(this.posX + TileMap.offsetX);
        final int screenY = MathUtil.toInt(this.posY + TileMap.offsetY);
        int frameWidth;
        if (ShotPhysics.angle > 368640) {
            left = 1;
            frameWidth = this.bodySprite.width - 8;
        }
        else {
            frameWidth = this.bodySprite.width + 8;
        }
        if (this.character == 1) {
            // The ribbon hangs beside the body, and its offset tracks body frames 3, 4 and 5 of
            // the swing so it moves with the club.
            int ribbonDx = (left != 0) ? -3 : -25;
            int ribbonDy = 0;
            if (GolfCanvas.swinging) {
                if (this.bodySprite.getFrame() == 3) {
                    ribbonDx += ((left != 0) ? 2 : -2);
                    ribbonDy = -1;
                }
                else if (this.bodySprite.getFrame() == 4) {
                    ribbonDx += ((left != 0) ? 4 : -4);
                    ribbonDy = -2;
                }
                else if (this.bodySprite.getFrame() == 5) {
                    ribbonDx -= ((left != 0) ? 2 : -2);
                    ribbonDy = -1;
                }
            }
            else if (Player.busy || this.wingSprite.sequence == 1) {
                ribbonDx += ((left != 0) ? 2 : -2);
            }
            this.ribbonSprite.draw(graphics, this.extraImage, screenX - (frameWidth >> 1) + 20 + ribbonDx, screenY - frameHeight + 10 + ribbonDy, (left == 0) ? (byte) 1 : (byte) 0);
        }
        // During idle, or while the wing plays sequence 1, the wing image replaces the body. The
        // early return also skips the sparks for that frame.
        if (Player.busy || this.wingSprite.sequence == 1) {
            final int wingX = screenX - (this.wingSprite.width >> 1) + ((this.character == 1) ? ((left != 0) ? 6 : -6) : 0);
            // For characters 1 and 2 in body sequence 5, the body is drawn and reset to sequence 0
            // instead. Drawing then carries on to the next block.
            if (this.character == 0 || this.bodySprite.sequence != 5) {
                this.wingSprite.draw(graphics, this.shadowImage, wingX, screenY - this.wingSprite.height - 1, (left == 0) ? (byte) 1 : (byte) 0);
                if (this.character != 2) {
                    this.wingSprite.playSequence(0, true, true);
                }
                return;
            }
            this.bodySprite.draw(graphics, this.mainImage, screenX - (frameWidth >> 1), screenY - frameHeight - 1, (left != 0) ? (byte) 1 : (byte) 0);
            this.bodySprite.playSequence(0, false, false);
        }
        // Outside states 9, 10 and 12, or while the head shows sequence 3, the normal standing or
        // swinging body is drawn.
        if ((GolfCanvas.state != 9 && GolfCanvas.state != 10 && GolfCanvas.state != 12) || this.headSprite.sequence == 3) {
            this.bodySprite.draw(graphics, this.mainImage, screenX - (frameWidth >> 1), screenY - frameHeight - 1, (left != 0) ? (byte) 1 : (byte) 0);
            if (!GolfCanvas.swinging && this.bodySprite.getFrame() == 1) {
                int effectW = 13;
                int effectH = 7;
                int effectDx = 13;
                int effectDxLeft = 13;
                int effectDy = 10;
                if (this.character == 1) {
                    effectW = 10;
                    effectDx = 11;
                    effectDxLeft = 11;
                    effectDy = 9;
                }
                else if (this.character == 2) {
                    effectW = 15;
                    effectH = 6;
                    effectDx = 15;
                    effectDxLeft = 15;
                    effectDy = 10;
                }
                // The effect plays on a 28-frame cycle. At 19 and 0 it shows the first cell, at 20
                // to 27 the second, and at 1 to 18 nothing; frameCount 47 gives 19, and 50 gives
                // 22.
                if (GolfCanvas.frameCount % 28 == 19 || GolfCanvas.frameCount % 28 == 0) {
                    GolfCanvas.drawClipped(graphics, this.effectImage, 0, 0, effectW, effectH, screenX - (frameWidth >> 1) + ((left != 0) ? effectDxLeft : effectDx), screenY - frameHeight + effectDy);
                }
                else if (GolfCanvas.frameCount % 28 >= 20) {
                    if (left != 0) {
                        final int effectX = screenX - (frameWidth >> 1) + effectDxLeft;
                        final int effectY = screenY - frameHeight + effectDy;
                        graphics.setClip(effectX, effectY, effectW, effectH);
                        // The mirrored cell is drawn by hand, and the clip stays set after this
                        // call.
                        graphics.drawRegion(this.effectImage, effectW, 0, effectW, effectH, Sprite.TRANS_MIRROR, effectX, effectY, Graphics.TOP | Graphics.LEFT);
                    }
                    else {
                        GolfCanvas.drawClipped(graphics, this.effectImage, effectW, 0, effectW, effectH, screenX - (frameWidth >> 1) + effectDx, screenY - frameHeight + effectDy);
                    }
                }
            }
        }
        else if (GolfCanvas.players[GolfCanvas.currentPlayer].strokes - TileMap.par[GolfCanvas.hole - 1] <= 0) {
            if (this.character == 0) {
                if (this.headSprite.sequence == 4 && Stage.player.sequence != 0) {
                    if (GolfCanvas.frameCount % 4 == 0) {
                        this.headSprite.switchSequence(0, false, false);
                    }
                }
                else if (this.headSprite.sequence == 0) {
                    // posY shrinks as the golfer rises. Within slowZone of the ground it moves by
                    // moveStep, and higher up by the larger fixed step.
                    if (this.posY >= this.groundY - MathUtil.slowZone) {
                        this.posY -= MathUtil.moveStep;
                    }
                    else {
                        this.posY -= 16384;
                    }
                    // Once higher than stopZone above the ground, the head switches to the falling
                    // sequence.
                    if (this.posY < this.groundY - MathUtil.stopZone) {
                        this.headSprite.switchSequence(1, false, false);
                    }
                }
                else if (this.headSprite.sequence == 1) {
                    if (this.posY >= this.groundY - MathUtil.slowZone) {
                        this.posY += MathUtil.moveStep;
                    }
                    else {
                        this.posY += 16384;
                    }
                    // On landing, posY is clamped to groundY so the next rise starts from the
                    // ground exactly.
                    if (this.posY >= this.groundY) {
                        this.posY = this.groundY;
                        this.headSprite.switchSequence(2, false, false);
                    }
                }
            }
            else if (this.headSprite.getFrame() == this.headSprite.getSequenceEnd(0)) {
                this.headSprite.playSequence(1, false, true);
            }
            else {
                this.headSprite.playSequence(0, true, true);
            }
            // The celebration sprite sets frameHeight, so the sparks below are placed against the
            // head's height.
            frameHeight = this.headSprite.height;
            this.headSprite.draw(graphics, this.altImage, screenX - (this.headSprite.width >> 1), screenY - frameHeight - 1, (left == 0) ? (byte) 1 : (byte) 0);
        }
        else {
            // The branch for a current player over par: only the wing or body pose is drawn, with
            // no movement.
            final int wingX = screenX - (this.wingSprite.width >> 1) + ((this.character == 1) ? ((left != 0) ? 6 : -6) : 0);
            this.wingSprite.switchSequence(0, true, false);
            if (this.character == 2) {
                this.bodySprite.draw(graphics, this.mainImage, screenX - (frameWidth >> 1), screenY - frameHeight - 1, (left != 0) ? (byte) 1 : (byte) 0);
            }
            else {
                this.wingSprite.draw(graphics, this.shadowImage, wingX, screenY - this.wingSprite.height - 1, (left == 0) ? (byte) 1 : (byte) 0);
            }
        }
        final Image sparkImage = GameEngine.assets.loadImage(657640761529208L);
        int i = 5;
        while (--i >= 0) {
            if (this.sparks[i].visible) {
                // Sparks sit in a fan above the golfer: 0 and 4 at ±20, 1 and 3 at ±17 and lower,
                // and 2 centred and lowest. They mirror with the facing.
                final int dir = (left != 0) ? 1 : -1;
                switch (i) {
                    case 0: {
                        this.sparks[i].draw(graphics, sparkImage, screenX + 20 * dir, screenY + 15 - frameHeight);
                        break;
                    }
                    case 4: {
                        this.sparks[i].draw(graphics, sparkImage, screenX - 20 * dir, screenY + 15 - frameHeight);
                        break;
                    }
                    case 2: {
                        this.sparks[i].draw(graphics, sparkImage, screenX, screenY + 30 - frameHeight);
                        break;
                    }
                    case 1: {
                        this.sparks[i].draw(graphics, sparkImage, screenX + 17 * dir, screenY + 28 - frameHeight);
                        break;
                    }
                    case 3: {
                        this.sparks[i].draw(graphics, sparkImage, screenX - 17 * dir, screenY + 28 - frameHeight);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Pushes the idle deadline 5000 ms out and, if the idle animation was running, restores each
     * character's normal wing loop and clears busy.
     */
    public final void resetTimer() {
        Player.deadline = System.currentTimeMillis() + 5000L;
        if (Player.busy) {
            if (this.character == 0) {
                this.wingSprite.playSequence(1, false, true);
            }
            else {
                this.wingSprite.playSequence(0, true, true);
            }
            Player.busy = false;
        }
    }
    
    private void handleIdle() {
        // Frame 1 is the resting pose. Any other frame restarts the timer, so idle only begins
        // after 5 s of standing still.
        if (this.bodySprite.getFrame() == 1) {
            if (System.currentTimeMillis() > Player.deadline) {
                // The first call past the deadline starts the idle animation for the character and
                // sets busy, so later calls skip this step.
                if (!Player.busy) {
                    if (this.character == 0) {
                        this.wingSprite.playSequence(1, false, true);
                    }
                    else if (this.character == 2) {
                        this.wingSprite.switchSequence(0, true, false);
                    }
                    else {
                        this.bodySprite.playSequence(5, false, false);
                    }
                    Player.busy = true;
                    return;
                }
                // Later calls act only while the wing shows sequence 1 and the character is not 2;
                // they put the wing back into its looping sequence 0.
                if (this.wingSprite.sequence != 1 || this.character == 2) {
                    return;
                }
                if (this.character == 1) {
                    this.wingSprite.switchSequence(0, true, true);
                    return;
                }
                this.wingSprite.playSequence(0, true, true);
            }
        }
        else {
            this.resetTimer();
        }
    }
    
    /**
     * Drops the body, head and their images. init must run again before render, which reads
     * bodySprite with no null check. The wing, ribbon and sparks are kept.
     */
    public final void close() {
        this.bodySprite = null;
        this.mainImage = null;
        this.altImage = null;
        this.headSprite = null;
        this.shadowImage = null;
        this.effectImage = null;
        this.extraImage = null;
    }
    
    static {
        // Plays frames 0 to 3 forward, shakes between 2 and 3, then returns to 0.
        SEQ_012323210 = new byte[] { 0, 1, 2, 3, 2, 3, 2, 1, 0 };
    }
}
