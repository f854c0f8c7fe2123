package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player
{
    private static int screenWidth;
    private static int screenHeight;
    public byte tileWidth;
    public byte tileHeight;
    public byte columns;
    public int layoutHeight;
    public byte lanes;
    public boolean enabled;
    public int posX;
    public int posY;
    public int groundY;
    public byte[] history;
    public int balance;
    public byte gain;
    public boolean active;
    public int baseOffset;
    public int offsetBuffer;
    public int totalDelta;
    public byte level;
    public byte mode;
    public static long deadline;
    public static boolean busy;
    public int bonusPoints;
    public int extraTicks;
    public int pendingBigBonus;
    public int pendingMidBonus;
    public int pendingSmallBonus;
    public int tickCount;
    public byte currentPeak;
    public byte maxPeak;
    public int sampleCount;
    public int currentSpeed;
    public int maxSpeed;
    public int avgSpeed;
    public int sampleCountB;
    public int distance;
    public int maxDistance;
    public int avgDistance;
    public int avgPower;
    public byte missCount;
    public byte hitCount;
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
    public AnimSprite[] sparks;
    public static final byte[] SEQ_POSE_A = { 2, 2 };
    public static final byte[] SEQ_POSE_B = { 1, 0, 6, 5 };
    public static final byte[] SEQ_POSE_C = { 6, 0, 1, 2, 3, 4 };
    public static final byte[] SEQ_POSE_D = { 0, 1, 2 };
    public static final byte[] SEQ_POSE_E = { 0, 1, 2, 3, 4 };
    public static final byte[] SEQ_POSE_F = { 3, 3 };
    public static final byte[] SEQ_POSE_G = { 6, 0, 1 };
    public static final byte[] SEQ_POSE_H = { 1, 0, 1, 2 };
    public static final byte[] SEQ_POSE_I;
    
    public Player(final int n, final int n2) {
        this.history = new byte[9];
        this.sparks = new AnimSprite[5];
        Player.screenWidth = n;
        Player.screenHeight = n2;
        this.reset();
    }
    
    public final void init(final int hole) {
        this.reset();
        switch (hole) {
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
                this.tileWidth = 18;
                this.tileHeight = 18;
                this.columns = 13;
                this.lanes = 6;
                break;
            }
            case 2: {
                this.mainImage = GameEngine.assets.loadImage(694704484494977L);
                this.bodySprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 45, 45, 6);
                this.altImage = GameEngine.assets.loadImage(707909247540907L);
                (this.headSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 32, 39, 2)).defineSequence(0, Player.SEQ_POSE_H, Player.SEQ_POSE_H.length, 180);
                this.headSprite.defineSequence(1, Stage.twoPair, Stage.twoPair.length, 90);
                this.shadowImage = GameEngine.assets.loadImage(703423472639963L);
                (this.wingSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 28, 39, 2)).defineSequence(0, Stage.frameSeq4, Stage.frameSeq4.length, 210);
                this.wingSprite.defineSequence(1, Player.SEQ_POSE_F, Player.SEQ_POSE_F.length, 180);
                this.effectImage = GameEngine.assets.loadImage(707037158313194L);
                this.tileWidth = 22;
                this.tileHeight = 22;
                this.columns = 11;
                this.lanes = 4;
                break;
            }
            case 1: {
                this.mainImage = GameEngine.assets.loadImage(684757070945919L);
                this.bodySprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 32, 35, 6);
                this.altImage = GameEngine.assets.loadImage(681606120694307L);
                (this.headSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 27, 31, 2)).defineSequence(0, Player.SEQ_POSE_D, Player.SEQ_POSE_D.length, 250);
                this.headSprite.defineSequence(1, Stage.twoPair, Stage.twoPair.length, 250);
                this.shadowImage = GameEngine.assets.loadImage(679011118795437L);
                (this.wingSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 22, 31, 1)).defineSequence(0, Player.SEQ_POSE_I, Player.SEQ_POSE_I.length, 250);
                this.effectImage = GameEngine.assets.loadImage(691367636694969L);
                this.extraImage = GameEngine.assets.loadImage(692059425691414L);
                (this.ribbonSprite = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 20, 23, 1)).defineSequence(0, Player.SEQ_POSE_E, Player.SEQ_POSE_E.length, 180);
                this.ribbonSprite.playSequence(0, true, true);
                this.tileWidth = 13;
                this.tileHeight = 13;
                this.columns = 15;
                this.lanes = 5;
                break;
            }
        }
        this.layoutHeight = 30 + this.tileWidth + this.columns * this.tileHeight;
        this.bodySprite.defineSequence(0, Player.SEQ_POSE_B, Player.SEQ_POSE_B.length, 90);
        this.bodySprite.defineSequence(1, Player.SEQ_POSE_C, Player.SEQ_POSE_C.length, 70);
        this.bodySprite.defineSequence(2, Stage.seqReverse2, Stage.seqReverse2.length, 90);
        this.bodySprite.defineSequence(3, Player.SEQ_POSE_D, Player.SEQ_POSE_D.length, 70);
        this.bodySprite.defineSequence(4, Player.SEQ_POSE_G, Player.SEQ_POSE_G.length, 75);
        this.bodySprite.defineSequence(5, Player.SEQ_POSE_A, Player.SEQ_POSE_A.length, 75);
        int n = 5;
        while (--n >= 0) {
            this.sparks[n] = new AnimSprite(Player.screenWidth, Player.screenHeight, 0, 0, 8, 8, 1);
            this.sparks[n].defineSequence(0, Stage.seq45678, Stage.seq45678.length, 150);
        }
    }
    
    public final void resetPos(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.currentPeak = 0;
        this.currentSpeed = 0;
        this.active = false;
        this.resetTimer();
    }
    
    public final void hitRamp(final int n, final int n2) {
        this.active = true;
        this.setGain(n, n2);
        this.updateStats();
        this.notifyScore();
    }
    
    private void notifyScore() {
        if (this.gain == 1) {
            ++GolfCanvas.totalHolesInOne;
            ++this.hitCount;
        }
        if (!ShotPhysics.onRamp) {
            ++GolfCanvas.totalChipIns;
            ++this.missCount;
        }
        ++this.tickCount;
        ++GolfCanvas.totalHolesPlayed;
    }
    
    public final void updateStats() {
        if (ShotPhysics.onRamp) {
            this.distance = Math.abs(MathUtil.toInt(ShotPhysics.posX - ShotPhysics.savedX));
            this.avgDistance = (ShotPhysics.hitTarget ? (this.avgDistance * this.sampleCountB + 100) : (this.avgDistance * this.sampleCountB));
            ++this.sampleCountB;
            this.avgDistance /= this.sampleCountB;
        }
        else {
            // the sample counter advances here only when aiming is not possible
            this.avgPower = (ShotPhysics.canAim ? ((this.avgPower * this.sampleCount + 100) / (this.sampleCount + 1)) : (this.avgPower * this.sampleCount / ++this.sampleCount));
            this.avgSpeed = (ShotPhysics.canAim ? ((this.avgSpeed * this.sampleCount + (this.currentSpeed = Math.abs(MathUtil.toInt(ShotPhysics.posX - ShotPhysics.savedX)))) / ++this.sampleCount) : this.avgSpeed);
        }
        this.maxPeak = ((this.currentPeak > this.maxPeak) ? this.currentPeak : this.maxPeak);
        GolfCanvas.bestPeak = ((this.currentPeak > GolfCanvas.bestPeak) ? this.currentPeak : GolfCanvas.bestPeak);
        this.maxSpeed = ((this.currentSpeed > this.maxSpeed) ? this.currentSpeed : this.maxSpeed);
        GolfCanvas.bestDrive = ((this.currentSpeed > GolfCanvas.bestDrive) ? this.currentSpeed : GolfCanvas.bestDrive);
        this.maxDistance = ((this.distance > this.maxDistance) ? this.distance : this.maxDistance);
        GolfCanvas.bestPutt = ((this.distance > GolfCanvas.bestPutt) ? this.distance : GolfCanvas.bestPutt);
    }
    
    private void setGain(final int n, final int n2) {
        this.history[n] = this.gain;
        this.balance = this.balance + (this.gain - n2);
        if (this.balance <= -100) {
            this.balance = -99;
        }
        else if (this.balance >= 100) {
            this.balance = 99;
        }
    }
    
    private void reset() {
        int n = 9;
        while (--n >= 0) {
            this.history[n] = 0;
        }
        this.balance = 0;
        this.bonusPoints = 0;
        this.baseOffset = 0;
        this.offsetBuffer = 0;
        this.totalDelta = 0;
        this.gain = 1;
        this.pendingBigBonus = 0;
        this.pendingMidBonus = 0;
        this.pendingSmallBonus = 0;
        this.tickCount = 0;
        this.maxPeak = 0;
        this.sampleCount = 0;
        this.maxSpeed = 0;
        this.avgSpeed = 0;
        this.maxDistance = 0;
        this.avgDistance = 0;
        this.avgPower = 0;
        this.missCount = 0;
        this.hitCount = 0;
        this.sampleCountB = 0;
        this.level = 9;
        this.finished = false;
        this.kills = 0;
    }
    
    public final int updateLevel(final boolean b) {
        int level = 0;
        int i = 0;
        int offsetBuffer = this.offsetBuffer - this.baseOffset;
        // one level per 50 units the difference falls below zero
        while (this.offsetBuffer - this.baseOffset < i) {
            i -= 50;
            ++level;
            offsetBuffer += 50;
        }
        if (Stage.boss != null && Stage.boss.sequence == 1) {
            ++level;
        }
        if (b) {
            this.totalDelta -= this.baseOffset;
            this.offsetBuffer = offsetBuffer;
            this.level -= level;
        }
        return level;
    }
    
    // gives up the hole (to play it again): one life less, once, and with b the hole's rings and extra lives taken back
    public final void retire(final boolean b) {
        if (!this.active) {
            this.active = true;
            --this.level;
            this.updateLevel(b);
        }
    }
    
    public final void accumulate(final int n) {
        this.baseOffset += n;
        this.offsetBuffer += n;
        this.currentPeak += n;
        this.totalDelta += n;
        if (this.offsetBuffer >= 50) {
            ++this.level;
            this.offsetBuffer -= 50;
        }
    }
    
    public final boolean applyBonuses(final boolean b) {
        boolean b2 = true;
        if (b) {
            this.bonusPoints += ((this.pendingBigBonus > 0) ? this.pendingBigBonus : 0);
            this.bonusPoints += ((this.pendingMidBonus > 0) ? this.pendingMidBonus : 0);
            this.bonusPoints += ((this.pendingSmallBonus > 0) ? this.pendingSmallBonus : 0);
            this.pendingSmallBonus = 0;
            this.pendingBigBonus = 0;
            this.pendingMidBonus = 0;
        }
        else if (this.pendingBigBonus > 0) {
            this.pendingBigBonus -= 1000;
            this.bonusPoints += 1000;
            b2 = false;
        }
        else if (this.pendingMidBonus > 0) {
            this.pendingMidBonus -= 250;
            this.bonusPoints += 250;
            b2 = false;
        }
        else if (this.pendingSmallBonus > 0) {
            this.pendingSmallBonus -= 100;
            this.bonusPoints += 100;
            b2 = false;
        }
        if (this.gain < TileMap.par[GolfCanvas.hole - 1] && b2 && GolfCanvas.soundFlags[0] > 0) {
            GolfCanvas.soundPlayer.stopAll();
            GolfCanvas.soundPlayer.start(5, 1);
        }
        return b2;
    }
    
    public final void tick() {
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
        if (this.mode == 1 && this.ribbonSprite != null) {
            this.ribbonSprite.update();
        }
        int n = 5;
        while (--n >= 0) {
            if (this.sparks[n].visible) {
                this.sparks[n].update();
                if (this.sparks[n].getFrame() == this.sparks[n].getSequenceEnd(0)) {
                    this.sparks[n].visible = false;
                }
                else if (n < 4 && !this.sparks[n + 1].visible) {
                    this.sparks[n + 1].playSequence(0, true, true);
                    this.sparks[n + 1].visible = true;
                }
            }
        }
    }
    
    public final void render(final Graphics graphics) {
        int n = 0;
        int frameHeight = this.bodySprite.height;
        final int toPixels = MathUtil.toInt(this.posX + TileMap.offsetX);
        final int toPixels2 = MathUtil.toInt(this.posY + TileMap.offsetY);
        int frameWidth;
        if (ShotPhysics.angle > 368640) {
            n = 1;
            frameWidth = this.bodySprite.width - 8;
        }
        else {
            frameWidth = this.bodySprite.width + 8;
        }
        if (this.mode == 1) {
            int n2 = (n != 0) ? -3 : -25;
            int n3 = 0;
            if (GolfCanvas.swinging) {
                if (this.bodySprite.getFrame() == 3) {
                    n2 += ((n != 0) ? 2 : -2);
                    n3 = -1;
                }
                else if (this.bodySprite.getFrame() == 4) {
                    n2 += ((n != 0) ? 4 : -4);
                    n3 = -2;
                }
                else if (this.bodySprite.getFrame() == 5) {
                    n2 -= ((n != 0) ? 2 : -2);
                    n3 = -1;
                }
            }
            else if (Player.busy || this.wingSprite.sequence == 1) {
                n2 += ((n != 0) ? 2 : -2);
            }
            this.ribbonSprite.draw(graphics, this.extraImage, toPixels - (frameWidth >> 1) + 20 + n2, toPixels2 - frameHeight + 10 + n3, (n == 0) ? (byte) 1 : (byte) 0);
        }
        if (Player.busy || this.wingSprite.sequence == 1) {
            final int n4 = toPixels - (this.wingSprite.width >> 1) + ((this.mode == 1) ? ((n != 0) ? 6 : -6) : 0);
            if (this.mode == 0 || this.bodySprite.sequence != 5) {
                this.wingSprite.draw(graphics, this.shadowImage, n4, toPixels2 - this.wingSprite.height - 1, (n == 0) ? (byte) 1 : (byte) 0);
                if (this.mode != 2) {
                    this.wingSprite.playSequence(0, true, true);
                }
                return;
            }
            this.bodySprite.draw(graphics, this.mainImage, toPixels - (frameWidth >> 1), toPixels2 - frameHeight - 1, (n != 0) ? (byte) 1 : (byte) 0);
            this.bodySprite.playSequence(0, false, false);
        }
        if ((GolfCanvas.state != 9 && GolfCanvas.state != 10 && GolfCanvas.state != 12) || this.headSprite.sequence == 3) {
            this.bodySprite.draw(graphics, this.mainImage, toPixels - (frameWidth >> 1), toPixels2 - frameHeight - 1, (n != 0) ? (byte) 1 : (byte) 0);
            if (!GolfCanvas.swinging && this.bodySprite.getFrame() == 1) {
                int n5 = 13;
                int n6 = 7;
                int n7 = 13;
                int n8 = 13;
                int n9 = 10;
                if (this.mode == 1) {
                    n5 = 10;
                    n7 = 11;
                    n8 = 11;
                    n9 = 9;
                }
                else if (this.mode == 2) {
                    n5 = 15;
                    n6 = 6;
                    n7 = 15;
                    n8 = 15;
                    n9 = 10;
                }
                if (GolfCanvas.frameCount % 28 == 19 || GolfCanvas.frameCount % 28 == 0) {
                    GolfCanvas.drawClipped(graphics, this.effectImage, 0, 0, n5, n6, toPixels - (frameWidth >> 1) + ((n != 0) ? n8 : n7), toPixels2 - frameHeight + n9);
                }
                else if (GolfCanvas.frameCount % 28 >= 20) {
                    if (n != 0) {
                        final int n10 = toPixels - (frameWidth >> 1) + n8;
                        final int n11 = toPixels2 - frameHeight + n9;
                        graphics.setClip(n10, n11, n5, n6);
                        graphics.drawRegion(this.effectImage, n5, 0, n5, n6, 2, n10, n11, 20);
                    }
                    else {
                        GolfCanvas.drawClipped(graphics, this.effectImage, n5, 0, n5, n6, toPixels - (frameWidth >> 1) + n7, toPixels2 - frameHeight + n9);
                    }
                }
            }
        }
        else if (GolfCanvas.balls[GolfCanvas.currentBall].gain - TileMap.par[GolfCanvas.hole - 1] <= 0) {
            if (this.mode == 0) {
                if (this.headSprite.sequence == 4 && Stage.player.sequence != 0) {
                    if (GolfCanvas.frameCount % 4 == 0) {
                        this.headSprite.switchSequence(0, false, false);
                    }
                }
                else if (this.headSprite.sequence == 0) {
                    if (this.posY >= this.groundY - MathUtil.slowZone * 1) {
                        this.posY -= MathUtil.moveStep * 1;
                    }
                    else {
                        this.posY -= 16384;
                    }
                    if (this.posY < this.groundY - MathUtil.stopZone * 1) {
                        this.headSprite.switchSequence(1, false, false);
                    }
                }
                else if (this.headSprite.sequence == 1) {
                    if (this.posY >= this.groundY - MathUtil.slowZone * 1) {
                        this.posY += MathUtil.moveStep * 1;
                    }
                    else {
                        this.posY += 16384;
                    }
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
            frameHeight = this.headSprite.height;
            this.headSprite.draw(graphics, this.altImage, toPixels - (this.headSprite.width >> 1), toPixels2 - frameHeight - 1, (n == 0) ? (byte) 1 : (byte) 0);
        }
        else {
            final int n12 = toPixels - (this.wingSprite.width >> 1) + ((this.mode == 1) ? ((n != 0) ? 6 : -6) : 0);
            this.wingSprite.switchSequence(0, true, false);
            if (this.mode == 2) {
                this.bodySprite.draw(graphics, this.mainImage, toPixels - (frameWidth >> 1), toPixels2 - frameHeight - 1, (n != 0) ? (byte) 1 : (byte) 0);
            }
            else {
                this.wingSprite.draw(graphics, this.shadowImage, n12, toPixels2 - this.wingSprite.height - 1, (n == 0) ? (byte) 1 : (byte) 0);
            }
        }
        final Image value = GameEngine.assets.loadImage(657640761529208L);
        int n13 = 5;
        while (--n13 >= 0) {
            if (this.sparks[n13].visible) {
                final int n14 = (n != 0) ? 1 : -1;
                switch (n13) {
                    case 0: {
                        this.sparks[n13].draw(graphics, value, toPixels + 20 * n14 * 1, toPixels2 + 15 - frameHeight);
                        break;
                    }
                    case 4: {
                        this.sparks[n13].draw(graphics, value, toPixels - 20 * n14 * 1, toPixels2 + 15 - frameHeight);
                        break;
                    }
                    case 2: {
                        this.sparks[n13].draw(graphics, value, toPixels, toPixels2 + 30 - frameHeight);
                        break;
                    }
                    case 1: {
                        this.sparks[n13].draw(graphics, value, toPixels + 17 * n14 * 1, toPixels2 + 28 - frameHeight);
                        break;
                    }
                    case 3: {
                        this.sparks[n13].draw(graphics, value, toPixels - 17 * n14 * 1, toPixels2 + 28 - frameHeight);
                        break;
                    }
                }
            }
        }
    }
    
    public final void resetTimer() {
        Player.deadline = System.currentTimeMillis() + 5000L;
        if (Player.busy) {
            if (this.mode == 0) {
                this.wingSprite.playSequence(1, false, true);
            }
            else {
                this.wingSprite.playSequence(0, true, true);
            }
            Player.busy = false;
        }
    }
    
    private void handleIdle() {
        if (this.bodySprite.getFrame() == 1) {
            if (System.currentTimeMillis() > Player.deadline) {
                if (!Player.busy) {
                    if (this.mode == 0) {
                        this.wingSprite.playSequence(1, false, true);
                    }
                    else if (this.mode == 2) {
                        this.wingSprite.switchSequence(0, true, false);
                    }
                    else {
                        this.bodySprite.playSequence(5, false, false);
                    }
                    Player.busy = true;
                    return;
                }
                if (this.wingSprite.sequence != 1 || this.mode == 2) {
                    return;
                }
                if (this.mode == 1) {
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
        SEQ_POSE_I = new byte[] { 0, 1, 2, 3, 2, 3, 2, 1, 0 };
    }
}
