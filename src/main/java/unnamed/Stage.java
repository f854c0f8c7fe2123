/*
 * Holds the scenery and hazards of a golf-style course as static state: rings, monitors, springs,
 * enemies, bumpers, hanging drops, a cannon and a blimp. init allocates the arrays and most
 * sprites for a screen size, and it must run before loadLevel, which loads the course images,
 * defines every animation sequence and builds the enemy sprites. reset hides or rewinds objects
 * between shots. Each frame the caller runs the update methods to move and animate objects,
 * checkCollisions and collidesSprites to test the ball's movement segment, and the paint methods
 * to draw with a view offset. Hits write back into ShotPhysics and into the current GolfCanvas
 * player's rings, lives, kills and score.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Stage 
{
    /**
     * Screen size handed to every AnimSprite built here; updateIcon also uses the width to decide
     * when an icon has left the view.
     */
    private static int screenWidth;
    private static int screenHeight;
    public static TileMap.Marker[] leftSparks;
    public static TileMap.Marker[] aimGuides;
    public static TileMap.Marker[] rightSparks;
    /**
     * One rising icon per monitor, activated by breakMonitor and moved up one pixel per paint by
     * paintMonitors until it passes its limit.
     */
    public static TileMap.Marker[] monitorIcons;
    public static TileMap.Marker bigMonitorIcon;
    /**
     * Course 0 only: the centre of each enemy's vertical patrol, which patrolEnemy keeps between
     * 140 below and 140 above this value.
     */
    public static int[] enemyBaseY;
    /**
     * Direction flag per enemy. On course 0 true means y is decreasing. On courses 1 and 2 true
     * means x is decreasing, and paintEnemies uses it to pick the mirrored drawing.
     */
    public static boolean[] enemyMovingLeft;
    /**
     * Home x of each enemy; chaseEnemy turns back 120 units from it and wanderEnemy pauses once
     * 140 units away.
     */
    public static int[] enemyAnchorX;
    /**
     * On course 2 it counts down the pause at the end of each sweep. On course 1, chaseEnemy and
     * checkCollisions compare it with y positions, so there it holds the enemy's home y.
     */
    public static int[] enemyTimer;
    /**
     * Horizontal direction of the cannon's sideways phase in moveCannon; paintCannons also turns
     * it into the draw transform.
     */
    public static boolean cannonFacingLeft;
    /**
     * Selects the vertical phase in moveCannon: while true the cannon climbs toward a point 55
     * units above the player, while false it drops toward the player's y.
     */
    public static boolean cannonRising;
    /**
     * Reset to zero by loadLevel and resetEnemies, so every new icon starts its upward phase from
     * the beginning.
     */
    private static byte[] dropTimers;       // per-enemy frame counter for the flying icon
    /**
     * Vertical limits for the blimp's drift: updateBlimp starts rising once y reaches altitudeMax
     * and starts sinking once y falls to altitudeMin.
     */
    public static int altitudeMin;
    public static int altitudeMax;
    public static boolean blimpRising;
    /**
     * Set to 30 by showBanner and decremented by paintBanner on each paint of the visible blimp;
     * while it is above zero the banner shows and updateBlimp stops the drift.
     */
    public static int bannerTimer;
    /**
     * Course 2 blocks, with their top-left corners in pixels. A bumperY of 0 marks an empty slot,
     * and checkCollisions and paintBumpers skip it.
     */
    public static int[] bumperX;
    public static int[] bumperY;
    /**
     * Set by bounceFromBlock and cleared by paintBumpers, so the hit image shows for exactly one
     * paint after each bounce.
     */
    public static boolean[] bumperHit;
    /**
     * Hanging objects on courses 1 and 2. A dropY of 0 marks an empty slot, which every loop over
     * these arrays skips.
     */
    public static int[] dropX;
    public static int[] dropY;
    /**
     * Course 2 treats it as a swing counter from -120 to 120 in updateRopeSwing. updateRopeFall
     * treats it as a signed rope length that grows or shrinks, and the paint and collision code
     * use its absolute value as the rope length in pixels.
     */
    public static int[] dropVelocity;
    /**
     * Written by updateRopeFall, and also, for slots 0 to 3, by patrolEnemy and updateEnemies.
     */
    public static boolean[] dropLanded;
    public static int spareCounter;
    /**
     * loadImages assigns these and close sets them to null. Images tied to one course (flag,
     * bumper, drop) are assigned only for that course and otherwise keep their earlier value.
     */
    private static Image ringImage;
    private static Image backgroundImage;
    private static Image monitorImage;
    private static Image explosionImage;
    private static Image pipeImage;
    private static Image flagImage;
    private static Image heartImage;
    private static Image springImage;
    private static Image slopeSpringImage;
    private static Image cannonballImage;
    private static Image blimpImage;
    private static Image enemyImage;
    private static Image bumperImage;
    private static Image dropImage;
    private static Image starImage;
    private static Image iconImage;
    /**
     * Forty rings. Sequence 0 is the idle spin and sequence 1 the collect sparkle; updateRings
     * hides a ring when the sparkle reaches frame 8.
     */
    public static AnimSprite[] rings;
    /**
     * Monitors idle in sequence 0 and show the broken frame in sequence 1. checkCollisions skips
     * any monitor in sequence 1, so each one can break only once.
     */
    public static AnimSprite[] monitors;
    private static AnimSprite[] monitorExplosions;
    public static AnimSprite player;
    public static AnimSprite bird;
    private static AnimSprite[] sparks;
    public static AnimSprite[] springs;
    public static AnimSprite[] slopeSpringsLeft;
    public static AnimSprite[] slopeSpringsRight;
    public static AnimSprite cannon;
    public static AnimSprite blimp;
    public static AnimSprite[] enemies;
    private static AnimSprite[] enemyExplosions;
    public static AnimSprite[] enemyIcons;
    public static AnimSprite pipe;
    public static AnimSprite flag;
    public static AnimSprite heart;
    public static AnimSprite bigMonitor;
    public static AnimSprite bigMonitorExplosion;
    /**
     * Frame-index lists passed to defineSequence. The Pair arrays repeat one frame twice, so a
     * sequence built from them shows a single still frame.
     */
    public static final byte[] frameSeq2 = {
        0, 1
    };
    public static final byte[] frameSeq4 = {
        0, 1, 2, 3
    };
    private static final byte[] seq01234 = {
        0, 1, 2, 3, 4
    };
    public static final byte[] seq6 = {
        0, 1, 2, 3, 4, 5
    };
    public static final byte[] seq9 = {
        0, 1, 2, 3, 4, 5, 6, 7, 8
    };
    public static final byte[] seqReverse2 = {
        1, 0
    };
    public static final byte[] seq12 = {
        1, 2
    };
    public static final byte[] seq123 = {
        1, 2, 3
    };
    public static final byte[] seq45678 = {
        4, 5, 6, 7, 8
    };
    private static final byte[] seqReverse4 = {
        3, 2, 1, 0
    };
    public static final byte[] zeroPair = {
        0, 0
    };
    public static final byte[] onePair = {
        1, 1
    };
    public static final byte[] twoPair = {
        2, 2
    };
    public static final byte[] threePair = {
        3, 3
    };
    public static final byte[] fourPair = {
        4, 4
    };
    private static final byte[] sixPair = {
        6, 6
    };


    /**
     * All state is static, so an instance carries nothing.
     */
    public Stage()
    {
    }

    /**
     * Fixes the object counts used throughout: 40 rings, 6 monitors, springs, bumpers and drops,
     * and 4 enemies. The loops elsewhere repeat these counts as literals, so a size change here
     * has to be matched in them. The enemies array gets its slots here, but loadLevel fills them
     * because their size depends on the course.
     */
    public static void init(int w, int h)
    {
        screenWidth = w;
        screenHeight = h;
        leftSparks = new TileMap.Marker[8];
        aimGuides = new TileMap.Marker[2];
        rightSparks = new TileMap.Marker[8];
        monitorIcons = new TileMap.Marker[6];
        bigMonitorIcon = new TileMap.Marker();
        enemyBaseY = new int[4];
        enemyMovingLeft = new boolean[4];
        enemyAnchorX = new int[4];
        enemyTimer = new int[4];
        dropTimers = new byte[4];
        bumperX = new int[6];
        bumperY = new int[6];
        bumperHit = new boolean[6];
        dropX = new int[6];
        dropY = new int[6];
        dropVelocity = new int[6];
        dropLanded = new boolean[6];
        rings = new AnimSprite[40];
        monitors = new AnimSprite[6];
        monitorExplosions = new AnimSprite[6];
        player = new AnimSprite(screenWidth, screenHeight, 0, 0, 48, 52, 3);
        bird = new AnimSprite(screenWidth, screenHeight, 0, 0, 28, 26, 1);
        sparks = new AnimSprite[4];
        springs = new AnimSprite[6];
        slopeSpringsLeft = new AnimSprite[6];
        slopeSpringsRight = new AnimSprite[6];
        cannon = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 20, 2);
        blimp = new AnimSprite(screenWidth, screenHeight, 55, 28, 64, 52, 1);
        enemies = new AnimSprite[4];
        enemyExplosions = new AnimSprite[4];
        enemyIcons = new AnimSprite[4];
        pipe = new AnimSprite(screenWidth, screenHeight, 0, 0, 14, 13, 2);
        flag = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 8, 2);
        heart = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 10, 2);
        bigMonitor = new AnimSprite(screenWidth, screenHeight, 0, 0, 22, 22, 2);
        bigMonitorExplosion = new AnimSprite(screenWidth, screenHeight, 0, 0, 28, 26, 1);
        for(int i = 0; i < 2; i++)
        {
            aimGuides[i] = new TileMap.Marker();
        }

        for(int i = 0; i < 8; i++)
        {
            leftSparks[i] = new TileMap.Marker();
            rightSparks[i] = new TileMap.Marker();
        }

        for(int i = 0; i < 6; i++)
        {
            monitorIcons[i] = new TileMap.Marker();
        }

        for(int i = 0; i < 4; i++)
        {
            sparks[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 16, 1);
        }

        for(int i = 0; i < 40; i++)
        {
            rings[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 16, 2);
        }

        for(int i = 0; i < 6; i++)
        {
            monitors[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 22, 22, 2);
            monitorExplosions[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 28, 26, 1);
        }

        for(int i = 0; i < 6; i++)
        {
            springs[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 32, 24, 2);
            slopeSpringsLeft[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 37, 34, 2);
            slopeSpringsRight[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 37, 34, 2);
        }

        for(int i = 0; i < 4; i++)
        {
            enemyExplosions[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 28, 26, 1);
            enemyIcons[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 16, 20, 2);
        }

    }

    /**
     * Loads the images shared by all courses, then the course-specific ones. Course 1 loads drops,
     * course 2 loads bumpers and drops, and any other value loads the flag. The numeric arguments
     * are asset identifiers for GameEngine.assets.
     */
    private static void loadImages(byte course)
    {
        ringImage = GameEngine.assets.loadImage(111878575141953L);
        monitorImage = GameEngine.assets.loadImage(113731261877800L);
        explosionImage = GameEngine.assets.loadImage(100614454865543L);
        pipeImage = GameEngine.assets.loadImage(117279714458776L);
        backgroundImage = GameEngine.assets.loadImage(104681293599484L);
        springImage = GameEngine.assets.loadImage(122327710888443L);
        slopeSpringImage = GameEngine.assets.loadImage(120012292191797L);
        heartImage = GameEngine.assets.loadImage(96761827094110L);
        iconImage = GameEngine.assets.loadImage(116641111294372L);
        blimpImage = GameEngine.assets.loadImage(614779199949380L);
        starImage = GameEngine.assets.loadImage(126133056067961L);
        switch(course)
        {
        case 1:
            cannonballImage = GameEngine.assets.loadImage(286535624300236L);
            enemyImage = GameEngine.assets.loadImage(282332302945649L);
            dropImage = GameEngine.assets.loadImage(288601927592527L);
            break;

        case 2:
            cannonballImage = GameEngine.assets.loadImage(374162648843641L);
            enemyImage = GameEngine.assets.loadImage(371376760628392L);
            bumperImage = GameEngine.assets.loadImage(375789361905103L);
            dropImage = GameEngine.assets.loadImage(378774557625370L);
            break;

        default:
            cannonballImage = GameEngine.assets.loadImage(197996876188598L);
            enemyImage = GameEngine.assets.loadImage(194438017484509L);
            flagImage = GameEngine.assets.loadImage(119103509116097L);
            break;
        }
    }

    /**
     * Sets up one course. It defines sequences on sprites that init created, starts the idle ones,
     * and for courses 0 to 2 builds four new enemy sprites with that course's size and sequences.
     * For any other value the enemies array keeps what it held before, so checkCollisions and
     * resetEnemies need an earlier loadLevel for 0, 1 or 2.
     */
    public static void loadLevel(byte course)
    {
        loadImages(course);
        pipe.defineSequence(0, seq6, seq6.length, 120);
        flag.defineSequence(0, seq9, seq9.length, 80);
        heart.defineSequence(0, seq9, seq9.length, 80);
        player.defineSequence(0, zeroPair, zeroPair.length, 120);
        player.defineSequence(1, seq123, seq123.length, 39);
        player.defineSequence(2, fourPair, fourPair.length, 120);
        player.playSequence(0, false, false);
        bird.defineSequence(0, seq6, seq6.length, 120);
        cannon.defineSequence(0, zeroPair, zeroPair.length, 150);
        cannon.defineSequence(1, seq12, seq12.length, 150);
        blimp.defineSequence(0, zeroPair, zeroPair.length, 100);
        // The blimp starts hidden and is not shown by the code here; collidesSegment tests it only
        // on hole 9.
        blimp.visible = false;
        blimp.facingLeft = true;
        int i;
        for(i = 0; i < 4; i++)
        {
            sparks[i].defineSequence(0, seq45678, seq45678.length, 80);
            sparks[i].playSequence(0, true, true);
        }

        // Rings get the spin frames 0 to 3 as sequence 0 and the sparkle frames 4 to 8 as sequence
        // 1. updateRings relies on frame 8 being the last sparkle frame.
        for(i = 0; i < 40; i++)
        {
            rings[i].defineSequence(0, frameSeq4, frameSeq4.length, 160);
            rings[i].defineSequence(1, seq45678, seq45678.length, 160);
            rings[i].restartSequence(0, true, true);
        }

        for(i = 0; i < 6; i++)
        {
            monitors[i].defineSequence(0, frameSeq2, frameSeq2.length, 250);
            monitors[i].defineSequence(1, fourPair, fourPair.length, 160);
            monitors[i].playSequence(0, true, true);
            monitorExplosions[i].defineSequence(0, seq6, seq6.length, 120);
        }

        bigMonitor.defineSequence(0, frameSeq2, frameSeq2.length, 250);
        bigMonitor.defineSequence(1, fourPair, fourPair.length, 160);
        bigMonitorExplosion.defineSequence(0, seq6, seq6.length, 120);
        // Each spring kind idles on a still frame and uses the reversed pair as its bounce
        // sequence 1, which applyHit starts.
        for(i = 0; i < 6; i++)
        {
            springs[i].defineSequence(0, zeroPair, zeroPair.length, 200);
            springs[i].defineSequence(1, seqReverse2, seqReverse2.length, 100);
            springs[i].playSequence(0, false, true);
            slopeSpringsLeft[i].defineSequence(0, zeroPair, zeroPair.length, 200);
            slopeSpringsLeft[i].defineSequence(1, seqReverse2, seqReverse2.length, 100);
            slopeSpringsLeft[i].playSequence(0, false, true);
            slopeSpringsRight[i].defineSequence(0, zeroPair, zeroPair.length, 200);
            slopeSpringsRight[i].defineSequence(1, seqReverse2, seqReverse2.length, 100);
            slopeSpringsRight[i].playSequence(0, false, true);
        }

        for(i = 0; i < 4; i++)
        {
            enemyExplosions[i].defineSequence(0, seq6, seq6.length, 120);
            enemyIcons[i].defineSequence(0, zeroPair, zeroPair.length, 200);
            enemyIcons[i].defineSequence(1, seq12, seq12.length, 200);
            // Clearing the counters restarts the rise-then-slide timing in updateIcon.
            dropTimers[i] = 0;
        }

        switch(course)
        {
        case 0:
            for(i = 0; i < 4; i++)
            {
                enemies[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 32, 32, 2);
                enemies[i].defineSequence(0, frameSeq2, frameSeq2.length, 50);
                enemies[i].defineSequence(1, onePair, onePair.length, 50);
                enemies[i].playSequence(0, true, true);
                // patrolEnemy measures its 140-unit limits from enemyBaseY, so the value set here
                // decides where patrolling turns.
                enemyBaseY[i] = 0;
                enemyMovingLeft[i] = true;
            }

            break;

        case 1:
            for(i = 0; i < 4; i++)
            {
                enemies[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 36, 37, 3);
                enemies[i].defineSequence(0, zeroPair, zeroPair.length, 100);
                enemies[i].defineSequence(1, onePair, onePair.length, 50);
                enemies[i].defineSequence(2, seq123, seq123.length, 50);
                enemies[i].playSequence(0, false, true);
            }

            break;

        case 2:
            for(i = 0; i < 4; i++)
            {
                enemies[i] = new AnimSprite(screenWidth, screenHeight, 0, 0, 46, 25, 2);
                enemies[i].defineSequence(0, frameSeq2, frameSeq2.length, 50);
                enemies[i].defineSequence(1, onePair, onePair.length, 50);
                enemies[i].playSequence(0, true, true);
            }

            break;

        default:
            break;
        }
    }

    /**
     * Turns the action code from collidesBox into an effect: 0 takes a ring, 1 breaks a monitor, 2
     * strikes an enemy, 7 loses the ball on a drop and 10 breaks the big monitor. Any other code
     * does nothing. The index is ignored for 7 and 10.
     */
    private static void dispatch(byte action, int i)
    {
        switch(action)
        {
        default:
            break;

        case 0:
            collectRing(i);
            break;

        case 1:
            breakMonitor(i);
            break;

        case 2:
            strikeEnemy(i);
            break;

        case 7:
            resetShipHit();
            break;

        case 10:
            breakBigMonitor();
            break;
        }
    }

    /**
     * The ball takes a ring: it sparkles and the current player scores.
     */
    private static void collectRing(int i)
    {
        // Sequence 1 plays the sparkle once. Because checkCollisions skips rings in sequence 1,
        // the same ring cannot score twice while it fades.
        rings[i].playSequence(1, true, false);
        GolfCanvas.players[GolfCanvas.currentPlayer].addRings(1);
        GolfCanvas.playEffect(6);
    }

    /**
     * Power shot breaks a monitor
     */
    private static void breakMonitor(int i)
    {
        // Without a power shot the hit changes nothing, not even the ball.
        if(GolfCanvas.powerShot)
        {
            // The 28-wide explosion sits 3 units left of the 22-wide monitor, which centres it:
            // (28 - 22) / 2 = 3.
            placeSprite(monitorExplosions[i], monitors[i].x - 3, monitors[i].y);
            monitorIcons[i].x = monitors[i].x + 3;
            monitorIcons[i].y = monitors[i].y + 4;
            monitorIcons[i].active = true;
            // The box drops 11 units and its height halves to 11, so its bottom stays at the old y
            // + 22 and only the lower half remains as the broken monitor.
            monitors[i].y += 11;
            monitors[i].height = 11;
            monitors[i].playSequence(1, true, false);
            GolfCanvas.players[GolfCanvas.currentPlayer].addRings(10);
            GolfCanvas.playEffect(12);
        }
    }

    /**
     * Power shot breaks the big monitor
     */
    private static void breakBigMonitor()
    {
        if(GolfCanvas.powerShot)
        {
            // Same layout as breakMonitor: the explosion is shifted 3 units to centre it, and the
            // box is lowered by 11 to its broken half height.
            placeSprite(bigMonitorExplosion, bigMonitor.x - 3, bigMonitor.y);
            bigMonitorIcon.x = bigMonitor.x + 3;
            bigMonitorIcon.y = bigMonitor.y + 4;
            bigMonitorIcon.active = true;
            bigMonitor.y += 11;
            bigMonitor.height = 11;
            bigMonitor.playSequence(1, true, false);
            // A broken big monitor adds a life instead of rings.
            GolfCanvas.players[GolfCanvas.currentPlayer].lives++;
            GolfCanvas.playEffect(12);
        }
    }

    /**
     * Runs when the ball hits the blimp. The ball is lost, and the 30-frame banner timer both
     * shows the banner in paintBanner and stops the drift in updateBlimp.
     */
    private static void showBanner()
    {
        ShotPhysics.loseBall();
        ShotPhysics.airborne = false;
        bannerTimer = 30;
    }

    // Reflects the ball off the block depending on which of its 3x3 regions was hit.
    private static void bounceFromBlock(int index, int hitX, int hitY)
    {
        // The block is split into 10-unit bands measured from its corner: hits left of x + 10 land
        // in the left column, hits before x + 20 in the middle column and the rest in the right
        // column, and the rows are split the same way. Corners swap the two velocity components,
        // and edges flip one component.
        int blockSize = MathUtil.toFixed(10);
        int blockX = MathUtil.toFixed(bumperX[index]);
        int blockY = MathUtil.toFixed(bumperY[index]);
        int oldVelY = ShotPhysics.velY;
        if(hitX < blockX + blockSize)
        {
            if(hitY < blockY + blockSize)
            {
                // Top-left corner: the new upward speed comes from the old horizontal speed and
                // the new leftward speed from the old vertical speed, both scaled through
                // MathUtil.mul by 6144. The ball is also moved 3 units up and left of the hit.
                ShotPhysics.velY = -MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                ShotPhysics.velX = -MathUtil.mul(Math.abs(oldVelY), 6144);
                ShotPhysics.posX = hitX - MathUtil.toFixed(3);
                ShotPhysics.posY = hitY - MathUtil.toFixed(3);
            } else
            if(hitY < blockY + 2 * blockSize)
            {
                // Left edge: this reflects only a ball that is moving right into the block.
                // Otherwise it returns early and records no hit. For example, bumperX 100 with a
                // hit at x 105 and y 112 (bumperY 100) falls here, and a ball with positive velX
                // is sent left and placed at x 97.
                if(ShotPhysics.velX <= 0)
                    return;
                ShotPhysics.velX = -MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                ShotPhysics.posX = blockX - MathUtil.toFixed(3);
                ShotPhysics.posY = hitY;
            } else
            {
                ShotPhysics.velY = MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                ShotPhysics.velX = -MathUtil.mul(Math.abs(oldVelY), 6144);
                ShotPhysics.posX = hitX - MathUtil.toFixed(3);
                ShotPhysics.posY = hitY;
            }
        } else
        if(hitX < blockX + 2 * blockSize)
        {
            if(hitY < blockY + blockSize)
            {
                // Top edge: this bounces only a ball moving down (positive y velocity), then
                // places it 3 units above the block.
                if(ShotPhysics.velY <= 0)
                    return;
                ShotPhysics.velY = -MathUtil.mul(Math.abs(oldVelY), 6144);
                ShotPhysics.posY = blockY - MathUtil.toFixed(3);
                ShotPhysics.posX = hitX;
            } else
            if(hitY < blockY + 2 * blockSize)
                return;
            else
            if(ShotPhysics.velY >= 0)
            {
                return;
            } else
            {
                ShotPhysics.velY = MathUtil.mul(Math.abs(oldVelY), 6144);
                // Bottom edge: the ball must be moving up. It is placed 32 units below the block's
                // top, just past the 32-pixel drawn bumper.
                ShotPhysics.posY = blockY + MathUtil.toFixed(32);
                ShotPhysics.posX = hitX;
            }
        } else
        {
            if(hitY < blockY + blockSize)
            {
                ShotPhysics.velY = -MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                ShotPhysics.velX = MathUtil.mul(Math.abs(oldVelY), 6144);
                ShotPhysics.posX = hitX;
                ShotPhysics.posY = hitY - MathUtil.toFixed(3);
            } else
            if(hitY < blockY + 2 * blockSize)
            {
                if(ShotPhysics.velX >= 0)
                    return;
                ShotPhysics.velX = MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                // Right edge: the ball must be moving left. It is placed 32 units right of the
                // block's corner, past the drawn bumper.
                ShotPhysics.posX = blockX + MathUtil.toFixed(32);
                ShotPhysics.posY = hitY;
            } else
            {
                ShotPhysics.velY = MathUtil.mul(Math.abs(ShotPhysics.velX), 6144);
                ShotPhysics.velX = MathUtil.mul(Math.abs(oldVelY), 6144);
                ShotPhysics.posX = hitX;
                ShotPhysics.posY = hitY;
            }
            // This sound call sits inside the right-column branch, so hits in the other two
            // columns bounce silently.
            GolfCanvas.playEffect(8);
        }
        // These follow-ups run only when a bounce was applied; the early returns above skip them,
        // and also leave bumperHit unset.
        ShotPhysics.recordTrail();
        ShotPhysics.sideSpin = 0;
        ShotPhysics.contact = 2;
        ShotPhysics.collided = true;
        bumperHit[index] = true;
    }

    /**
     * Shows a sprite at a position and rewinds its sequence 0; it is used to start explosions.
     */
    public static void placeSprite(AnimSprite sprite, int x, int y)
    {
        sprite.x = x;
        sprite.y = y;
        sprite.visible = true;
        sprite.restartSequence(0, true, true);
    }

    /**
     * A power shot that is not airborne destroys the enemy and scores 250. Any other contact loses
     * the ball, and on courses other than 0 it also marks it captured.
     */
    private static void strikeEnemy(int i)
    {
        if(GolfCanvas.powerShot && !ShotPhysics.airborne)
        {
            // The shift binds after the subtraction, so the offset is (28 - width) / 2. For a
            // 32-wide course-0 enemy that is -2, so the 28-wide explosion is drawn 2 units right
            // of the enemy and centred on it.
            placeSprite(enemyExplosions[i], enemies[i].x - (28 - enemies[i].width >> 1), enemies[i].y);
            // With a 16-wide icon and a 32-wide enemy the offset is (16 - 32) / 2 = -8, which
            // centres the icon at x + 8.
            enemyIcons[i].x = enemies[i].x - (16 - enemies[i].width >> 1);
            enemyIcons[i].y = enemies[i].y;
            enemyIcons[i].visible = true;
            enemyIcons[i].playSequence(0, true, true);
            // The icon later slides in the direction the ball was travelling horizontally.
            enemyIcons[i].facingLeft = ShotPhysics.velX < 0;
            enemies[i].visible = false;
            GolfCanvas.players[GolfCanvas.currentPlayer].kills++;
            GolfCanvas.totalKills++;
            GolfCanvas.players[GolfCanvas.currentPlayer].score += 250;
        } else
        {
            ShotPhysics.loseBall();
            if(GolfCanvas.course != 0)
                ShotPhysics.captured = true;
        }
    }

    /**
     * Springs the ball. Type 3 is the vertical spring, type 4 sends the ball up and right and type
     * 5 up and left. The touched sprite plays its bounce sequence unless contact is 1 for a slope
     * spring.
     */
    private static void applyHit(AnimSprite sprite, int type, int dy, int dx)
    {
        if(ShotPhysics.contact != 1 || type == 3)
            sprite.playSequence(1, true, true);
        // A vertical delta of 0 would divide by zero in the type 3 position fix, so 2 units are
        // used instead.
        int divisor = dy == 0 ? MathUtil.toFixed(2) : dy;
        switch(type)
        {
        case 3:
            ShotPhysics.velY = -MathUtil.toFixed(300);
            // Moves the ball back along its incoming line to where that line meets targetY, using
            // the horizontal drift per unit of vertical motion (dx / dy) over the remaining
            // height.
            ShotPhysics.posX = ShotPhysics.targetX - MathUtil.mul(dx, MathUtil.div(ShotPhysics.targetY - ShotPhysics.posY, divisor));
            ShotPhysics.velX = MathUtil.mul(ShotPhysics.velX, ShotPhysics.friction);
            // Spin, scaled by the current player's spinFactor, is added to the horizontal speed
            // after friction.
            ShotPhysics.velX += MathUtil.mul(MathUtil.toFixed(ShotPhysics.spin * GolfCanvas.players[GolfCanvas.currentPlayer].spinFactor), 4096);
            break;

        case 4:
            ShotPhysics.velY = -MathUtil.toFixed(142);
            ShotPhysics.velX = MathUtil.toFixed(140);
            break;

        case 5:
            ShotPhysics.velY = -MathUtil.toFixed(142);
            ShotPhysics.velX = -MathUtil.toFixed(140);
            break;

        default:
            break;
        }
        // A ball with no horizontal speed gets 1 - nextInt(3), which is 1, 0 or -1 units. On a
        // draw of 1 it stays at 0.
        ShotPhysics.velX = ShotPhysics.velX == 0 ? (ShotPhysics.velX = MathUtil.toFixed(1 - GolfCanvas.random.nextInt(3))) : ShotPhysics.velX;
        ShotPhysics.sideSpin = 0;
        ShotPhysics.contact = 0;
        ShotPhysics.collided = true;
        GolfCanvas.playEffect(8);
    }

    /**
     * Tests one ball movement, given as a fixed-point start and delta, against every object of the
     * current course. Each test runs on its own, so one movement can collect a ring and hit an
     * enemy together. The skip byte is 1 for hidden objects and for those already in sequence 1
     * (collected, broken or struck).
     */
    public static void checkCollisions(int startX, int startY, int dx, int dy)
    {
        for(int i = 0; i < 40; i++)
            collidesBox(startX, startY, dx, dy, rings[i].visible && rings[i].sequence != 1 ? (byte)0 : (byte)1, rings[i].x, rings[i].y, 16, 16, (byte)0, i);

        int k;
        for(k = 0; k < 6; k++)
            collidesBox(startX, startY, dx, dy, monitors[k].visible && monitors[k].sequence != 1 ? (byte)0 : (byte)1, monitors[k].x, monitors[k].y, 22, 22, (byte)1, k);

        // k has reached 6 here; dispatch ignores the index for action 10.
        collidesBox(startX, startY, dx, dy, bigMonitor.visible && bigMonitor.sequence != 1 ? (byte)0 : (byte)1, bigMonitor.x, bigMonitor.y, 22, 22, (byte)10, k);
        if(GolfCanvas.course != 1)
        {
            // All four enemies share the size of enemies[0], because loadLevel gives every enemy
            // on a course the same dimensions.
            for(int i = 0; i < 4; i++)
                collidesBox(startX, startY, dx, dy, enemies[i].visible && enemies[i].sequence != 1 ? (byte)0 : (byte)1, enemies[i].x, enemies[i].y, enemies[0].width, enemies[0].height, (byte)2, i);

        } else
        {
            // On course 1 an enemy at or above its home y (enemyTimer) gets a narrow 14-wide box
            // starting 11 units in. Once it has swooped below home it is tested with its full box.
            for(int i = 0; i < 4; i++)
                if(enemies[i].y <= enemyTimer[i])
                    collidesBox(startX, startY, dx, dy, enemies[i].visible && enemies[i].sequence != 1 ? (byte)0 : (byte)1, enemies[i].x + 9 + 2, enemies[i].y, 14, enemies[0].height, (byte)2, i);
                else
                    collidesBox(startX, startY, dx, dy, enemies[i].visible && enemies[i].sequence != 1 ? (byte)0 : (byte)1, enemies[i].x, enemies[i].y, enemies[0].width, enemies[0].height, (byte)2, i);

        }
        if(GolfCanvas.course == 2)
        {
            // Course 2 bumpers are tested as circles of radius 18 centred 14 units inside their
            // corner. A hit leads to bounceFromBlock through type 8.
            for(int i = 0; i < 6; i++)
                if(bumperY[i] != 0)
                    collidesSegment(startX, startY, dx, dy, 18, bumperX[i] + 16 - 2, bumperY[i] + 16 - 2, 8, i);

            // Course 2 drops are circles of radius 16 around their centre, and type 6 loses the
            // ball.
            for(int i = 0; i < 6; i++)
                if(dropY[i] != 0)
                    collidesSegment(startX, startY, dx, dy, 16, dropX[i] + 16, dropY[i] + 16, 6, i);

        } else
        if(GolfCanvas.course == 1)
        {
            // Course 1 drops are tested as a 22 by 23 box at the tip of the rope, which sits
            // |dropVelocity| below dropY. Empty slots get skip 1.
            for(int i = 0; i < 6; i++)
                collidesBox(startX, startY, dx, dy, dropY[i] == 0 ? (byte)1 : (byte)0, dropX[i] + 5, dropY[i] + Math.abs(dropVelocity[i]) + 6, 22, 23, (byte)7, i);

        }
        // On hole 9 the blimp is a circle of radius 26 about its centre; a hit runs showBanner.
        if(GolfCanvas.hole == 9)
            collidesSegment(startX, startY, dx, dy, 26, blimp.x + 26, blimp.y + 26, 9, -1);
    }

    // Steps along the segment one unit at a time on its longer axis and triggers the action
    // once a point comes within the radius of the centre.
    private static boolean collidesSegment(int startX, int startY, int dx, int dy, int radius, int centerX, int centerY, int type, int index)
    {
        int fromX = MathUtil.toInt(startX);
        int fromY = MathUtil.toInt(startY);
        // A rough bounding test against the square around the circle rejects far segments before
        // any stepping.
        if(!overlaps(fromX, MathUtil.toInt(startX + dx), fromY, MathUtil.toInt(startY + dy), centerX, centerY, radius, radius))
            return false;
        int fixedRadius = MathUtil.toFixed(radius);
        int fixedCenterX = MathUtil.toFixed(centerX);
        int fixedCenterY = MathUtil.toFixed(centerY);
        if(Math.abs(dx) < Math.abs(dy))
        {
            // Walks the y axis from the smaller end to the larger one and derives x on the line as
            // startX + slope * (y - startY), with slope = dx / dy.
            int y = 0 <= dy ? startY : startY + dy;
            int firstY = y;
            int lastY = firstY == startY ? startY + dy : startY;
            int slope = MathUtil.div(dx, dy);
            int offset = MathUtil.mul(startY, slope) - startX;
            do
            {
                // The step comes before the test, so the first point tested is one unit past the
                // lower end, and the last may lie up to one unit beyond the far end.
                y += 4096;
                int x = MathUtil.mul(slope, y) - offset;
                int distX = MathUtil.toInt(x - fixedCenterX);
                int distY = MathUtil.toInt(y - fixedCenterY);
                // Distances are cut to whole units before squaring and then compared with (radius
                // + 1) squared, so the hit zone is one unit wider than the radius.
                if(MathUtil.toFixed(distX * distX + distY * distY) <= MathUtil.mul(fixedRadius + MathUtil.toFixed(1), fixedRadius + MathUtil.toFixed(1)))
                {
                    switch(type)
                    {
                    case 6:
                        resetShipHit();
                        break;

                    case 8:
                        bounceFromBlock(index, x, y);
                        break;

                    case 9:
                        showBanner();
                        break;

                    default:
                        break;
                    }
                    // Returns on the first point inside, so one segment triggers the action at
                    // most once.
                    return true;
                }
            } while(firstY <= y && lastY >= y);
            return false;
        }
        if(dx != 0)
        {
            // Same walk along x for flatter segments, with y = startY + slope * (x - startX). When
            // both deltas are 0 neither branch runs, so a ball that does not move never triggers a
            // circle hit.
            int x = 0 <= dx ? startX : startX + dx;
            int firstX = x;
            int lastX = firstX == startX ? startX + dx : startX;
            int slope = MathUtil.div(dy, dx);
            int offset = startY - MathUtil.mul(startX, slope);
            do
            {
                x += 4096;
                int y = MathUtil.mul(slope, x) + offset;
                int distX = MathUtil.toInt(x - fixedCenterX);
                int distY = MathUtil.toInt(y - fixedCenterY);
                if(MathUtil.toFixed(distX * distX + distY * distY) <= MathUtil.mul(fixedRadius + MathUtil.toFixed(1), fixedRadius + MathUtil.toFixed(1)))
                {
                    switch(type)
                    {
                    case 6:
                        resetShipHit();
                        break;

                    case 8:
                        bounceFromBlock(index, x, y);
                        break;

                    case 9:
                        showBanner();
                        break;

                    default:
                        break;
                    }
                    return true;
                }
            } while(firstX <= x && lastX >= x);
            return false;
        }
        return false;
    }

    /**
     * Records the ball's trail before losing it, for drops on course 2 and through dispatch code
     * 7.
     */
    private static void resetShipHit()
    {
        ShotPhysics.recordTrail();
        ShotPhysics.loseBall();
    }

    // Checks the segment's end points, then steps along it, against a box; on a hit runs the action.
    private static boolean collidesBox(int startX, int startY, int dx, int dy, byte skip, int boxX, int boxY, int boxWidth, int boxHeight, 
            byte action, int index)
    {
        int fromX = MathUtil.toInt(startX);
        int fromY = MathUtil.toInt(startY);
        int toX = MathUtil.toInt(startX + dx);
        int toY = MathUtil.toInt(startY + dy);
        int halfWidth = boxWidth >> 1;
        int halfHeight = boxHeight >> 1;
        // A skipped object is reported as no hit before any further test.
        if(skip == 1)
            return false;
        int centerX = boxX + halfWidth;
        int centerY = boxY + halfHeight;
        // The end points are tested first with a one-unit margin, so even a ball that did not move
        // can hit a box. Example: a ring at (100, 50), 16 by 16, has its centre at (108, 58) and
        // half size 8, and an end point at (117, 58) hits because 9 <= 8 + 1.
        if(Math.abs(fromX - centerX) <= halfWidth + 1 && Math.abs(fromY - centerY) <= halfHeight + 1 || Math.abs(toX - centerX) <= halfWidth + 1 && Math.abs(toY - centerY) <= halfHeight + 1)
        {
            dispatch(action, index);
            return true;
        }
        // After the end-point test, segments whose bounds miss the box are rejected before
        // stepping.
        if(!overlaps(fromX, toX, fromY, toY, centerX, centerY, halfWidth, halfHeight))
            return false;
        if(Math.abs(dx) < Math.abs(dy))
        {
            // The stepping matches collidesSegment: one unit at a time along the longer axis, with
            // the other coordinate taken from the line. The box test has the same one-unit margin
            // as the end points.
            int y = 0 <= dy ? startY : startY + dy;
            int firstY = y;
            int lastY = firstY == startY ? startY + dy : startY;
            int slope = MathUtil.div(dx, dy);
            int offset = MathUtil.mul(startY, slope) - startX;
            do
            {
                y += 4096;
                int x = MathUtil.mul(slope, y) - offset;
                if(Math.abs(MathUtil.toInt(x) - centerX) <= halfWidth + 1 && Math.abs(MathUtil.toInt(y) - centerY) <= halfHeight + 1)
                {
                    dispatch(action, index);
                    return true;
                }
            } while(firstY <= y && lastY >= y);
            return false;
        }
        if(dx != 0)
        {
            int x = 0 <= dx ? startX : startX + dx;
            int firstX = x;
            int lastX = firstX == startX ? startX + dx : startX;
            int slope = MathUtil.div(dy, dx);
            int offset = startY - MathUtil.mul(startX, slope);
            do
            {
                x += 4096;
                int y = MathUtil.mul(slope, x) + offset;
                if(Math.abs(MathUtil.toInt(x) - centerX) <= halfWidth + 1 && Math.abs(MathUtil.toInt(y) - centerY) <= halfHeight + 1)
                {
                    dispatch(action, index);
                    return true;
                }
            } while(firstX <= x && lastX >= x);
            return false;
        }
        return false;
    }

    /**
     * Note the parameter order: the vertical delta comes before the horizontal one, the reverse of
     * checkCollisions. Only the start y (plus 4) is tested vertically, while both horizontal end
     * points are tested. Every visible sprite in the first count slots is checked, so one call can
     * apply several hits. It returns whether any occurred.
     */
    public static boolean collidesSprites(int startX, int startY, int dy, int dx, AnimSprite[] sprites, int size, int count, int type)
    {
        int fromX = MathUtil.toInt(startX);
        int fromY = MathUtil.toInt(startY) + 4;
        int toX = MathUtil.toInt(startX + dx);
        int half = size >> 1;
        boolean hit = false;
        for(int i = 0; i < count; i++)
            if(sprites[i].visible)
            {
                int centerX;
                // When a sprite's left edge lies right of the start point, both test x values move
                // one unit right; that shift carries into the tests for later sprites in the loop.
                if((centerX = sprites[i].x + half) - half > fromX)
                {
                    fromX++;
                    toX++;
                } else
                if(centerX + half < fromX)
                {
                    fromX += 0;
                    toX += 0;
                }
                if(type == 3)
                {
                    // Vertical springs (type 3) accept a start y within 16 of the sprite's y in
                    // either direction. The end point must come 3 units closer to the centre than
                    // the start point.
                    if((Math.abs(fromX - centerX) <= half || Math.abs(toX - centerX) <= half - 3) && fromY >= sprites[i].y - 16 && fromY <= sprites[i].y + 16)
                    {
                        applyHit(sprites[i], type, dy, dx);
                        hit = true;
                    }
                } else
                if((Math.abs(fromX - centerX) <= half || Math.abs(toX - centerX) <= half) && fromY >= sprites[i].y && fromY <= sprites[i].y + 24)
                {
                    applyHit(sprites[i], type, dy, dx);
                    hit = true;
                }
            }

        return hit;
    }

    /**
     * Reports false only when both end points lie beyond the same side of the box widened by one
     * unit. A segment passing near a corner can still pass, so this is only a first filter.
     */
    private static boolean overlaps(int x1, int x2, int y1, int y2, int centerX, int centerY, int halfWidth, int halfHeight)
    {
        if(x1 + 1 < centerX - halfWidth && x2 + 1 < centerX - halfWidth || x1 - 1 > centerX + halfWidth && x2 - 1 > centerX + halfWidth || y1 - 1 > centerY + halfHeight && y2 - 1 > centerY + halfHeight || y1 + 1 < centerY - halfHeight && y2 + 1 < centerY - halfHeight)
            return false;
        return true;
    }

    public static void reset()
    {
        resetSprites();
        resetRings();
        resetMonitors();
        resetSprings();
        resetEnemies();
        // Course 2 falls through into the course 1 case, so it clears both bumpers and drops,
        // while course 1 clears only drops.
        switch(GolfCanvas.course)
        {
        default:
            break;

        case 2:
            resetBumpers();

        case 1:
            resetRopes();
            break;
        }
    }

    /**
     * The bird and the cannon are hidden, and the sparks are hidden but keep animating through
     * updateSprites.
     */
    private static void resetSprites()
    {
        player.playSequence(0, false, true);
        bird.visible = false;
        for(int i = 0; i < 4; i++)
            sparks[i].visible = false;

        cannon.playSequence(0, false, true);
        cannon.visible = false;
    }

    /**
     * When GolfCanvas.restoring is set, rings keep their visibility and only visible ones rewind.
     * Otherwise every ring is hidden and rewound.
     */
    private static void resetRings()
    {
        for(int i = 0; i < 40; i++)
            if(!GolfCanvas.restoring)
            {
                rings[i].visible = false;
                rings[i].restartSequence(0, true, true);
            } else
            if(rings[i].visible)
                rings[i].restartSequence(0, true, true);

    }

    /**
     * The icon, the explosion and the full 22-unit height are reset for every monitor. When
     * restoring, hidden monitors are put into sequence 1 so checkCollisions keeps skipping them.
     */
    private static void resetMonitors()
    {
        for(int i = 0; i < 6; i++)
        {
            monitorIcons[i].active = false;
            monitorExplosions[i].visible = false;
            monitors[i].height = 22;
            if(!GolfCanvas.restoring)
            {
                monitors[i].playSequence(0, true, true);
                monitors[i].visible = false;
            } else
            if(monitors[i].visible)
                monitors[i].playSequence(0, true, true);
            else
                monitors[i].playSequence(1, true, false);
        }

        bigMonitorIcon.active = false;
        bigMonitorExplosion.visible = false;
        // While restoring, the big monitor is left exactly as it was.
        if(!GolfCanvas.restoring)
        {
            bigMonitor.height = 22;
            bigMonitor.playSequence(0, true, true);
            bigMonitor.visible = false;
        }
    }

    private static void resetSprings()
    {
        for(int i = 0; i < 6; i++)
        {
            springs[i].playSequence(0, false, true);
            springs[i].visible = false;
            slopeSpringsLeft[i].playSequence(0, false, true);
            slopeSpringsLeft[i].visible = false;
            slopeSpringsRight[i].playSequence(0, false, true);
            slopeSpringsRight[i].visible = false;
        }

    }

    /**
     * A dropY of 0 marks each slot empty, which removes every drop from collisions and painting.
     */
    private static void resetRopes()
    {
        for(int i = 0; i < 6; i++)
        {
            dropX[i] = 0;
            dropY[i] = 0;
            dropVelocity[i] = 0;
        }

    }

    /**
     * Zeroing bumperY empties each bumper slot.
     */
    private static void resetBumpers()
    {
        for(int i = 0; i < 6; i++)
        {
            bumperX[i] = 0;
            bumperY[i] = 0;
        }

    }

    /**
     * Update Sprites
     */
    public static void updateSprites()
    {
        // The bird hides itself once its animation reaches frame 4.
        if(bird.getFrame() == 4)
            bird.visible = false;
        if(player != null)
            player.update();
        for(int i = 0; i < 4; i++)
            sparks[i].update();

        if(bird != null && bird.visible)
            bird.update();
        if(cannon != null && cannon.visible)
            cannon.update();
    }

    /**
     * Course 2 swing. dropVelocity counts up each frame and wraps from 121 to -120: while it is 0
     * or more the drop rises one pixel per frame, and while it is negative it sinks. Then the
     * 16-pixel tile just above the drop is checked.
     */
    public static void updateRopeSwing()
    {
        for(int i = 0; i < 6; i++)
            if(dropY[i] != 0)
            {
                if(++dropVelocity[i] > 120)
                    dropVelocity[i] = -120;
                if(dropVelocity[i] >= 0)
                    dropY[i]--;
                else
                    dropY[i]++;
                int row = (dropY[i] - 2) >> 4;
                int column = (dropX[i] + 16) >> 4;
                // Example: dropY 50 gives row (48 >> 4) = 3. If that tile is empty but the tile
                // five rows lower is solid, the drop is pushed up and the counter restarts at 0.
                // Otherwise the drop is pushed down and the counter set to -120 so it starts
                // sinking.
                if(row >= 0 && TileMap.tileTypes[row][column] == 0)
                {
                    if(TileMap.tileTypes[row + 5][column] != 0)
                    {
                        dropY[i]--;
                        dropVelocity[i] = 0;
                    }
                } else
                {
                    dropY[i]++;
                    dropVelocity[i] = -120;
                }
            }

    }

    /**
     * Course 1 rope. A non-negative dropVelocity grows by 8 per frame as the rope extends, and the
     * tile below the tip is checked. On a type 1 tile the last 8 is undone and the value negated,
     * so the rope retracts. A negative value then moves toward zero by 1 per frame, checking the
     * tile above, and is set to 8 again on a type 1 tile.
     */
    public static void updateRopeFall()
    {
        for(int i = 0; i < 6; i++)
            if(dropY[i] != 0)
            {
                int column = dropX[i] >> 4;
                if(dropVelocity[i] >= 0)
                {
                    dropVelocity[i] += 8;
                    // Example: dropY 100 and a length that has just become 40 give (100 + 40 + 8 -
                    // 24) >> 4 = 7, so the tile in row 8 is checked.
                    int row = ((dropY[i] + dropVelocity[i]) + 8) - 24 >> 4;
                    if(TileMap.tileTypes[row + 1][column] == 1)
                    {
                        dropVelocity[i] -= 8;
                        dropVelocity[i] = -dropVelocity[i];
                        if(ShotPhysics.settled)
                            dropLanded[i] = true;
                    }
                } else
                {
                    dropVelocity[i]++;
                    int row = ((dropY[i] - dropVelocity[i]) - 8) >> 4;
                    if(TileMap.tileTypes[row][column] == 1)
                    {
                        dropVelocity[i] = 8;
                        dropLanded[i] = false;
                    }
                }
            } else
            {
                // An empty slot counts as landed.
                dropLanded[i] = true;
            }

    }

    /**
     * Each visible spring advances its bounce until it reaches the frame that getSequenceEnd(0)
     * reports, then returns to its still sequence 0.
     */
    public static void updateSprings()
    {
        for(int i = 0; i < 6; i++)
        {
            if(springs[i] != null && springs[i].visible)
                if(springs[i].getFrame() == springs[i].getSequenceEnd(0))
                    springs[i].playSequence(0, false, false);
                else
                    springs[i].update();
            if(slopeSpringsLeft[i] != null && slopeSpringsLeft[i].visible)
                if(slopeSpringsLeft[i].getFrame() == slopeSpringsLeft[i].getSequenceEnd(0))
                    slopeSpringsLeft[i].playSequence(0, false, false);
                else
                    slopeSpringsLeft[i].update();
            if(slopeSpringsRight[i] != null && slopeSpringsRight[i].visible)
                if(slopeSpringsRight[i].getFrame() == slopeSpringsRight[i].getSequenceEnd(0))
                    slopeSpringsRight[i].playSequence(0, false, false);
                else
                    slopeSpringsRight[i].update();
        }

    }

    // Idle rings share the animation tick of the first idle one.
    public static void updateRings()
    {
        // Only the first idle ring is advanced. Its tick is copied into the others so all idle
        // rings spin in step, while sparkling rings advance on their own.
        int first = -1;
        int tick = 0;
        for(int i = 0; i < 40; i++)
            if(rings[i] != null && rings[i].visible)
            {
                if(rings[i].sequence == 0)
                {
                    if(first == -1)
                    {
                        first = i;
                        rings[i].update();
                        tick = rings[first].tick;
                    }
                    rings[i].setTick(tick);
                } else
                {
                    rings[i].update();
                }
                if(rings[i].getFrame() == 8)
                    rings[i].visible = false;
            }

    }

    /**
     * While no banner shows, the blimp drifts 2 to 4 pixels per frame in its current vertical
     * direction and turns to face the current player. It faces left when its x + 32 is right of
     * the player's x + 12.
     */
    public static void updateBlimp()
    {
        if(blimp.visible)
            blimp.update();
        if(bannerTimer <= 0)
        {
            blimp.y += blimpRising ? -2 - GolfCanvas.random.nextInt(3) : 2 + GolfCanvas.random.nextInt(3);
            blimp.facingLeft = blimp.x + 32 > MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posX) + 12;
            if(blimp.y >= altitudeMax)
                blimpRising = true;
            else
            if(blimp.y <= altitudeMin)
                blimpRising = false;
        }
    }

    /**
     * Idle flicker: from frame 1 a monitor always advances, but from frame 0 it advances only when
     * nextInt(3) returns 1. So it stays on frame 0 for a random stretch and on frame 1 for one
     * update.
     */
    public static void updateMonitors()
    {
        for(int i = 0; i < 6; i++)
        {
            if(monitors[i] != null && monitors[i].sequence == 0)
            {
                if(monitors[i].getFrame() == 1)
                    monitors[i].update();
                else
                if(GolfCanvas.random.nextInt(3) == 1)
                    monitors[i].update();
            }
            // Explosions hide themselves on reaching frame 4.
            if(monitorExplosions[i].getFrame() == 4)
                monitorExplosions[i].visible = false;
            if(monitorExplosions[i] != null && monitorExplosions[i].visible)
                monitorExplosions[i].update();
        }

        if(bigMonitor != null && bigMonitor.sequence == 0)
            if(bigMonitor.getFrame() == 1)
                bigMonitor.update();
            else
            if(GolfCanvas.random.nextInt(3) == 1)
                bigMonitor.update();
        if(bigMonitorExplosion.getFrame() == 4)
            bigMonitorExplosion.visible = false;
        if(bigMonitorExplosion != null && bigMonitorExplosion.visible)
            bigMonitorExplosion.update();
    }

    /**
     * Course 0 vertical patrol between enemyBaseY - 140 and enemyBaseY + 140. The animation
     * advances on about half the frames. Speed is 12 pixels per frame, slowed only within 60 of
     * the upper limit.
     */
    private static void patrolEnemy(int i)
    {
        if(GolfCanvas.random.nextInt(2) == 1)
            enemies[i].update();
        if(enemies[i].y <= enemyBaseY[i] - 140)
        {
            enemyMovingLeft[i] = false;
            if(ShotPhysics.settled)
                dropLanded[i] = true;
        } else
        if(enemies[i].y >= enemyBaseY[i] + 140)
        {
            enemyMovingLeft[i] = true;
            dropLanded[i] = false;
        }
        if(enemyMovingLeft[i])
        {
            if(enemies[i].y - (enemyBaseY[i] - 140) < 60)
            {
                // Rising within 60 of the top: with 30 left the step is 12 - (60 - 30) / 5 = 6,
                // shrinking as the limit nears.
                enemies[i].y -= 12 - (60 - (enemies[i].y - (enemyBaseY[i] - 140))) / 5;
                return;
            }
            enemies[i].y -= 12;
            return;
        }
        if(enemies[i].y - (enemyBaseY[i] - 140) < 60)
        {
            // Descending just after the turn: at the limit itself the step is 13 - 60 / 5 = 1,
            // growing back toward 12 over the first 60 pixels.
            enemies[i].y += 13 - (60 - (enemies[i].y - (enemyBaseY[i] - 140))) / 5;
            return;
        } else
        {
            enemies[i].y += 12;
            return;
        }
    }

    /**
     * Move Cannons
     */
    public static void moveCannon()
    {
        // Three phases: while cannonRising, climb 8 per frame to 55 above the player. While not
        // rising, drop 8 per frame to the player's y. Once the current phase's target is reached,
        // switch once to sequence 1 and move 8 per frame sideways.
        if(cannon.y > MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posY) - 55 && cannonRising)
            cannon.y -= 8;
        else
        if(cannon.y < MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posY) && !cannonRising)
            cannon.y += 8;
        else
        {
            if(cannon.sequence == 0)
                cannon.playSequence(1, true, true);
            cannon.x = cannonFacingLeft ? cannon.x - 8 : cannon.x + 8;
        }
    }

    /**
     * Course 1 swoop. Distances are measured from the enemy's home point (enemyAnchorX,
     * enemyTimer) to the current player, not from the enemy itself.
     */
    private static void chaseEnemy(int i)
    {
        enemies[i].update();
        int distX = Math.abs(enemyAnchorX[i] - MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posX));
        int distY = Math.abs(enemyTimer[i] - MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posY));
        if(distX < 150 && distY < 150 && enemies[i].y < MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posY))
        {
            // Entering the attack sets sequence 2 and turns the enemy toward the player.
            if(enemies[i].sequence != 2)
            {
                enemies[i].playSequence(2, true, true);
                enemyMovingLeft[i] = enemies[i].x > MathUtil.toInt(GolfCanvas.players[GolfCanvas.currentPlayer].posX);
            }
            // Near home, this nudge cancels the sideways step of sequence 2 below. The enemy drops
            // 2 per frame without moving sideways until it is more than 16 below home y (about 9
            // frames), then flies off 4 per frame.
            if(enemies[i].sequence == 2 && enemies[i].y <= enemyTimer[i] + 16 && enemies[i].x <= enemyAnchorX[i] + 4 && enemies[i].x >= enemyAnchorX[i] - 4)
            {
                enemies[i].x -= enemyMovingLeft[i] ? -4 : 4;
                enemies[i].y++;
                enemies[i].y++;
            }
        }
        if(enemies[i].sequence == 2)
            enemies[i].x += enemyMovingLeft[i] ? -4 : 4;
        // Turns back 120 units either side of home.
        if(enemies[i].x < enemyAnchorX[i] - 120)
            enemyMovingLeft[i] = false;
        else
        if(enemies[i].x > enemyAnchorX[i] + 120)
            enemyMovingLeft[i] = true;
        // With the player far away, crossing home again cancels the sideways step. The enemy
        // climbs 2 per frame while below home y in sequence 2; otherwise it returns to its idle
        // sequence 0.
        if(distX > 120 && distY > 150 && enemies[i].x < enemyAnchorX[i] + 2 && enemies[i].x > enemyAnchorX[i] - 2)
        {
            enemies[i].x -= enemyMovingLeft[i] ? -4 : 4;
            if(enemies[i].sequence == 2 && enemies[i].y > enemyTimer[i])
            {
                enemies[i].y--;
                enemies[i].y--;
            } else
            {
                enemies[i].playSequence(0, false, true);
            }
        }
    }

    /**
     * Course 2 sweep: moves 12 per frame until it is more than 140 from home, then stays still for
     * 10 frames and reverses when the countdown hits 0.
     */
    private static void wanderEnemy(int i)
    {
        enemies[i].update();
        if(enemyTimer[i] <= 0)
        {
            enemies[i].x += enemyMovingLeft[i] ? -12 : 12;
            if(enemies[i].x < enemyAnchorX[i] - 140 || enemies[i].x > enemyAnchorX[i] + 140)
                enemyTimer[i] = 10;
        } else
        if(--enemyTimer[i] == 0)
            enemyMovingLeft[i] = !enemyMovingLeft[i];
    }

    /**
     * Advances a visible sprite and hides it once update() returns false.
     */
    public static void advance(AnimSprite sprite)
    {
        if(sprite.visible && !sprite.update())
            sprite.visible = false;
    }

    public static void updateEnemies()
    {
        // Enemy movement depends on the course. Explosions and icons are advanced for every slot,
        // even when the enemy itself is hidden.
        for(int i = 0; i < 4; i++)
        {
            if(enemies[i] != null && enemies[i].visible)
                switch(GolfCanvas.course)
                {
                default:
                    break;

                case 0:
                    patrolEnemy(i);
                    break;

                case 1:
                    chaseEnemy(i);
                    break;

                case 2:
                    wanderEnemy(i);
                    break;
                }
            else
            if(GolfCanvas.course == 0 && GolfCanvas.difficulty != 0)
                dropLanded[i] = true;
            advance(enemyExplosions[i]);
            updateIcon(enemyIcons[i], i);
        }

    }

    // Moves an enemy's icon up, then sideways, and hides it once it leaves the screen.
    private static void updateIcon(AnimSprite sprite, int i)
    {
        if(sprite != null && sprite.visible)
        {
            sprite.update();
            if(sprite.sequence == 0)
                sprite.y -= 8;
            else
                sprite.x = sprite.facingLeft ? sprite.x - 8 : sprite.x + 8;
            // The counter is post-incremented inside the test, so the icon turns sideways on the
            // tenth update on course 0 (old value 9 > 8) and on the fourth update on other courses
            // (old value 3 > 2).
            if(GolfCanvas.course == 0 && dropTimers[i]++ > 8 && sprite.sequence == 0)
                sprite.playSequence(1, true, true);
            else
            if(GolfCanvas.course != 0 && dropTimers[i]++ > 2 && sprite.sequence == 0)
                sprite.playSequence(1, true, true);
            // The icon hides 25 pixels past the top, left or right of the view; the scroll offsets
            // from TileMap convert it to screen space. The bottom edge is not tested.
            if(sprite.visible && (sprite.y + MathUtil.toInt(TileMap.offsetY) < -25 || sprite.x + MathUtil.toInt(TileMap.offsetX) < -25 || sprite.x + MathUtil.toInt(TileMap.offsetX) > screenWidth + 25))
                sprite.visible = false;
        }
    }

    /**
     * Paints the player, with sparks around it in state 9.
     */
    public static void paintPlayer(Graphics g, int x, int y)
    {
        x += player.x;
        y += player.y;
        player.draw(g, backgroundImage, x, y);
        // Four sparks are drawn at random spots in the top two fifths of the player, even indices
        // on the right half and odd ones on the left. For a 48 by 52 player that is a 24-pixel
        // half width and a 2 * 52 / 5 = 20 pixel band.
        if(GolfCanvas.state == 9)
        {
            int halfWidth = player.width >> 1;
            int sparkRange = 2 * player.height / 5;
            Image image = ringImage;
            int k = 4;
            while(--k >= 0)
                if(k % 2 == 0)
                    sparks[k].draw(g, image, x + halfWidth + GolfCanvas.random.nextInt(halfWidth), y + GolfCanvas.random.nextInt(sparkRange));
                else
                    sparks[k].draw(g, image, x - 8 + halfWidth - GolfCanvas.random.nextInt(halfWidth), y + GolfCanvas.random.nextInt(sparkRange));

        }
    }

    /**
     * Paints the bird and the cannon.
     */
    public static void paintCannons(Graphics g, int viewX, int viewY)
    {
        // The bird is drawn centred on the cup position, offset by half of its 28 by 26 frame.
        paintIfVisible(g, bird, explosionImage, MathUtil.toInt(TileMap.cupX) - 14 + viewX, MathUtil.toInt(TileMap.cupY) - 13 + viewY);
        paintIfVisible(g, cannon, cannonballImage, cannon.x + viewX, cannon.y + viewY, cannonFacingLeft ? (byte)0 : (byte)1);
    }

    public static void paintRings(Graphics g, int viewX, int viewY)
    {
        int k = 40;
        // Drawing from the last index down leaves lower-numbered rings on top.
        while(--k >= 0)
            if(rings[k].visible)
                rings[k].draw(g, ringImage, rings[k].x + viewX, rings[k].y + viewY);

    }

    public static void paintSprings(Graphics g, int viewX, int viewY)
    {
        int k = 6;
        while(--k >= 0)
        {
            // Upright springs are drawn 8 pixels above their stored y. The left slope spring
            // passes transform 0, and the right one uses the plain draw.
            paintIfVisible(g, springs[k], springImage, springs[k].x + viewX, springs[k].y - 8 + viewY);
            paintIfVisible(g, slopeSpringsLeft[k], slopeSpringImage, slopeSpringsLeft[k].x + viewX, slopeSpringsLeft[k].y + viewY, (byte)0);
            paintIfVisible(g, slopeSpringsRight[k], slopeSpringImage, slopeSpringsRight[k].x + viewX, slopeSpringsRight[k].y + viewY);
        }
    }

    public static void paintBumpers(Graphics g, int viewX, int viewY)
    {
        int k = 6;
        while(--k >= 0)
            if(bumperY[k] != 0)
                if(bumperHit[k])
                {
                    // The hit image is 34 by 34 taken from x 32 and shifted one pixel up and left,
                    // so it surrounds the 32 by 32 normal image. Clearing the flag shows it for
                    // this single paint.
                    GolfCanvas.drawClipped(g, bumperImage, 32, 0, 34, 34, bumperX[k] + viewX - 1, bumperY[k] + viewY - 1);
                    bumperHit[k] = false;
                } else
                {
                    GolfCanvas.drawClipped(g, bumperImage, 0, 0, 32, 32, bumperX[k] + viewX, bumperY[k] + viewY);
                }

    }

    public static void paintDrops(Graphics g, int viewX, int viewY)
    {
        int k = 6;
        while(--k >= 0)
            if(dropY[k] != 0)
                GolfCanvas.drawClipped(g, dropImage, 0, 0, 32, 32, dropX[k] + viewX, dropY[k] + viewY);

    }

    /**
     * The rope is drawn as 16-pixel strands stacked upward from the tip, then the tip at
     * |dropVelocity| below dropY and the cap at dropY. Example: length 40 draws strands at offsets
     * 24, 8 and -8, then stops once 48 exceeds 40 - 8.
     */
    public static void paintRopeTrails(Graphics g, int viewX, int viewY)
    {
        int k = 6;
        while(--k >= 0)
            if(dropY[k] != 0)
            {
                int length = 0;
                while(length <= Math.abs(dropVelocity[k]) - 8) 
                {
                    length += 16;
                    GolfCanvas.drawClipped(g, dropImage, 12, 8, 8, 16, dropX[k] + viewX + 12, dropY[k] + viewY + Math.abs(dropVelocity[k]) - length);
                }
                GolfCanvas.drawClipped(g, dropImage, 0, 24, 32, 32, dropX[k] + viewX, Math.abs(dropVelocity[k]) + dropY[k] + viewY);
                GolfCanvas.drawClipped(g, dropImage, 0, 0, 32, 8, dropX[k] + viewX, dropY[k] + viewY);
            }

    }

    public static void paintBanner(Graphics g, int viewX, int viewY)
    {
        if(blimp.visible)
        {
            blimp.draw(g, blimpImage, blimp.x + viewX, blimp.y + viewY, blimp.facingLeft ? (byte)1 : (byte)0);
            // The post-decrement runs on every paint of a visible blimp and keeps counting below
            // zero. While the banner lasts, even frames show the region at y 75 and odd frames the
            // one at y 100.
            if(bannerTimer-- > 0 && GolfCanvas.frameCount % 2 == 0)
            {
                if(blimp.facingLeft)
                    GolfCanvas.drawClipped(g, blimpImage, 2, 75, 53, 21, blimp.x + viewX + 2, blimp.y + viewY - 1);
                else
                {
                    // Facing right draws through drawRegion with a mirror transform, and the clip
                    // is set by hand to the mirrored area, 6 pixels further right than in the
                    // left-facing draw.
                    g.setClip(blimp.x + viewX + 8, blimp.y + viewY - 1, 53, 21);
                    g.drawRegion(blimpImage, 2, 75, 53, 21, Sprite.TRANS_MIRROR, blimp.x + viewX + 8, blimp.y + viewY - 1, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(bannerTimer > 0)
            {
                if(blimp.facingLeft)
                    GolfCanvas.drawClipped(g, blimpImage, 2, 100, 53, 20, blimp.x + viewX + 2, blimp.y + viewY);
                else
                {
                    g.setClip(blimp.x + viewX + 8, blimp.y + viewY, 53, 20);
                    g.drawRegion(blimpImage, 2, 100, 53, 20, Sprite.TRANS_MIRROR, blimp.x + viewX + 8, blimp.y + viewY, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(GolfCanvas.frameCount % 4 == 0 || GolfCanvas.frameCount % 4 == 1)
            {
                if(blimp.facingLeft)
                    GolfCanvas.drawClipped(g, blimpImage, 0, 54, 55, 20, blimp.x + viewX + 2, blimp.y + viewY);
                else
                {
                    g.setClip(blimp.x + viewX + 8, blimp.y + viewY, 55, 20);
                    g.drawRegion(blimpImage, 0, 54, 55, 20, Sprite.TRANS_MIRROR, blimp.x + viewX + 8, blimp.y + viewY, Graphics.TOP | Graphics.LEFT);
                }
            } else
            {
                if(blimp.facingLeft)
                    GolfCanvas.drawClipped(g, blimpImage, 0, 30, 55, 20, blimp.x + viewX + 2, blimp.y + viewY);
                else
                {
                    g.setClip(blimp.x + viewX + 8, blimp.y + viewY, 55, 20);
                    g.drawRegion(blimpImage, 0, 30, 55, 20, Sprite.TRANS_MIRROR, blimp.x + viewX + 8, blimp.y + viewY, Graphics.TOP | Graphics.LEFT);
                }
            }
            // A small part at the blimp's rear alternates on every frame. It sits on the right
            // when the blimp faces left and on the left when it faces right.
            if(GolfCanvas.frameCount % 2 == 0)
            {
                if(blimp.facingLeft)
                    GolfCanvas.drawClipped(g, blimpImage, 57, 115, 10, 9, blimp.x + viewX + 64, blimp.y + viewY + 29);
                else
                {
                    g.setClip(blimp.x + viewX - 10, blimp.y + viewY + 29, 10, 9);
                    g.drawRegion(blimpImage, 57, 115, 10, 9, Sprite.TRANS_MIRROR, blimp.x + viewX - 10, blimp.y + viewY + 29, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(blimp.facingLeft)
                GolfCanvas.drawClipped(g, blimpImage, 56, 130, 15, 11, blimp.x + viewX + 63, blimp.y + viewY + 29);
            else
            {
                g.setClip(blimp.x + viewX - 14, blimp.y + viewY + 29, 15, 11);
                g.drawRegion(blimpImage, 56, 130, 15, 11, Sprite.TRANS_MIRROR, blimp.x + viewX - 14, blimp.y + viewY + 29, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Draws with an explicit transform only when the sprite is visible.
     */
    private static void paintIfVisible(Graphics g, AnimSprite sprite, Image image, int x, int y, byte transform)
    {
        if(sprite.visible)
            sprite.draw(g, image, x, y, transform);
    }

    private static void paintIfVisible(Graphics g, AnimSprite sprite, Image image, int x, int y)
    {
        if(sprite.visible)
            sprite.draw(g, image, x, y);
    }

    /**
     * Paints the pipe, flag and heart sprites.
     */
    public static void paintPipes(Graphics g, int viewX, int viewY)
    {
        paintIfVisible(g, pipe, pipeImage, pipe.x + viewX, pipe.y + viewY);
        paintIfVisible(g, flag, flagImage, flag.x + viewX, flag.y + viewY);
        paintIfVisible(g, heart, heartImage, heart.x + viewX, heart.y + viewY);
    }

    public static void paintEnemies(Graphics g, int viewX, int viewY)
    {
        // Course 0 enemies are drawn unmirrored, while course 1 and 2 enemies are mirrored by
        // their direction flag.
        for(int k = 0; k < 4; k++)
        {
            switch(GolfCanvas.course)
            {
            default:
                break;

            case 0:
                paintIfVisible(g, enemies[k], enemyImage, enemies[k].x + viewX, enemies[k].y + viewY);
                break;

            case 1:
            case 2:
                paintIfVisible(g, enemies[k], enemyImage, enemies[k].x + viewX, enemies[k].y + viewY, enemyMovingLeft[k] ? (byte)1 : (byte)0);
                break;
            }
            if(enemyIcons[k].visible)
            {
                // The score image rises above the explosion by its frame number. Once the
                // explosion has ended, it holds at 5.
                int frame = enemyExplosions[k].getFrame();
                if(!enemyExplosions[k].visible)
                    frame = 5;
                // Centred on the 28-wide explosion with (28 - width) / 2 and raised by half its
                // own height.
                GolfCanvas.drawClipped(g, iconImage, 0, 0, iconImage.getWidth(), iconImage.getHeight(), enemyExplosions[k].x + viewX + (28 - iconImage.getWidth() >> 1), enemyExplosions[k].y + viewY - frame - (iconImage.getHeight() >> 1));
                enemyIcons[k].draw(g, cannonballImage, enemyIcons[k].x + viewX, enemyIcons[k].y + viewY, !enemyIcons[k].facingLeft ? (byte)1 : (byte)0);
            }
            if(enemyExplosions[k].visible)
                enemyExplosions[k].draw(g, explosionImage, enemyExplosions[k].x + viewX, enemyExplosions[k].y + viewY);
        }

    }

    public static void paintMonitors(Graphics g, int viewX, int viewY)
    {
        for(int k = 0; k < 6; k++)
        {
            paintIfVisible(g, monitors[k], monitorImage, monitors[k].x + viewX, monitors[k].y + viewY);
            if(monitorIcons[k].active)
            {
                // The icon moves up one pixel per paint through the post-decrement. A broken
                // monitor sits 11 below its original y, so the icon, which starts 4 below the
                // original top, is retired once it passes 22 above that top, about 27 paints
                // later.
                GolfCanvas.drawClipped(g, monitorImage, 3, 2, 16, 14, monitorIcons[k].x + viewX, monitorIcons[k].y-- + viewY - 2);
                if(monitorIcons[k].y < monitors[k].y - 11 - 22)
                    monitorIcons[k].active = false;
            }
            paintIfVisible(g, monitorExplosions[k], explosionImage, monitorExplosions[k].x + viewX, monitorExplosions[k].y + viewY);
        }

        paintIfVisible(g, bigMonitor, monitorImage, bigMonitor.x + viewX, bigMonitor.y + viewY);
        // The star overlay is drawn only on idle frame 0, so it flickers with the monitor's idle
        // animation.
        if(bigMonitor.visible && bigMonitor.getFrame() == 0)
            GolfCanvas.drawClipped(g, starImage, 0, 0, 16, 14, bigMonitor.x + viewX + 3, bigMonitor.y + viewY + 2);
        if(bigMonitorIcon.active)
        {
            GolfCanvas.drawClipped(g, starImage, 0, 0, 16, 14, bigMonitorIcon.x + viewX, bigMonitorIcon.y-- + viewY - 2);
            if(bigMonitorIcon.y < bigMonitor.y - 11 - 22)
                bigMonitorIcon.active = false;
        }
        paintIfVisible(g, bigMonitorExplosion, explosionImage, bigMonitorExplosion.x + viewX, bigMonitorExplosion.y + viewY);
    }

    private static void resetEnemies()
    {
        pipe.visible = false;
        flag.visible = false;
        heart.visible = false;
        for(int i = 0; i < 4; i++)
        {
            // As with rings and monitors, restoring keeps the enemies' visibility, while the
            // effects and direction flags reset in every case.
            if(!GolfCanvas.restoring)
                enemies[i].visible = false;
            enemyExplosions[i].visible = false;
            enemyIcons[i].visible = false;
            dropTimers[i] = 0;
            enemyMovingLeft[i] = false;
        }

        // Course 1 enemies also return to their idle sequence 0, which ends any swoop in progress.
        if(GolfCanvas.course == 1)
        {
            for(int i = 0; i < 4; i++)
                enemies[i].playSequence(0, false, true);

        }
    }

    /**
     * Drops only the image references. The sprites and arrays stay, and a later loadLevel reloads
     * the images through loadImages.
     */
    public static void close()
    {
        ringImage = null;
        backgroundImage = null;
        springImage = null;
        heartImage = null;
        monitorImage = null;
        explosionImage = null;
        pipeImage = null;
        flagImage = null;
        slopeSpringImage = null;
        cannonballImage = null;
        iconImage = null;
        blimpImage = null;
        enemyImage = null;
        starImage = null;
        bumperImage = null;
        dropImage = null;
    }
}
