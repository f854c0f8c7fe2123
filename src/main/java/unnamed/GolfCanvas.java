package unnamed;

import SonicGolf.SonicGolf_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GolfCanvas extends GameEngine {
    public static boolean demoAvailable;
    private static final int moveSpeed = FixedMath.toFixed(6);
    private static SonicGolf_2 midlet;
    public static SoundPlayer soundPlayer;
    public static final long[] introSequence = new long[] {380402904432840L, 1L, 401790719469460L, 3L};
    public static final long[] musicSeqA = new long[] {504847463852190L, 1L, 455298285361310L, 1L};
    public static final long[] musicSeqB = new long[] {553728661496113L, 1L, 524065236093993L, 1L};
    public static final long[] musicSeqC = new long[] {595883069125869L, 1L, 555719345392634L, 1L};
    public static final long[] finalSequence = new long[] {436743917833270L, 1L, 445844746307060L, 1L, 453012916227532L, 1L, 849349780468557L, 3L, 712464536076186L, 3L, 743806954733715L, 3L, 809068547839629L, 3L, 815044635080245L, 3L, 752475499268618L, 3L};
    private static int introImageIndex;
    private static GameScreen view;
    public static int[] soundFlags; // 0 = music, 1 = effects, 2 = vibration
    public static boolean paused;
    public static long timestamp;
    public static Player[] balls;
    public static byte ballCount;
    public static byte currentBall;
    public static byte course;
    public static byte hole;
    public static byte difficulty;
    private static boolean showHud;
    private static boolean bumpedRight;
    private static boolean bumpedLeft;
    private static byte maxSwing;
    public static byte swingPhase;
    private static int swingStep;
    public static boolean swinging;
    public static boolean powerShot;
    private static boolean ballInFlight;
    public static Random random;
    private static byte pathIndex;
    private static int scrollX;
    private static int scrollY;
    private static int scrollZ;
    public static boolean scrollingIn;
    public static boolean scrollingOut;
    private static boolean settled;
    public static boolean fading;
    public static boolean resetMode;
    private static boolean ballLanded;
    private static boolean messageShown;
    public static boolean messageDismissed;
    public static byte state;
    public static int frameCount = 0;
    private static boolean initialized;
    private static int swingForce;
    
    public static int[][] bestStrokes = new int[4][5];
    public static int[][] bestTimes = new int[4][5];
    public static byte[][][] bestRecords = new byte[4][5][4]; // record name chars
    
    public static int[] levelBestScore = new int[27];
    public static int[] levelBestTime = new int[27];
    public static byte[][] levelBestNames = new byte[27][4]; // record holder names
    public static boolean[] levelUnlocked; // progressive unlock tracking
    private static boolean showRetry;
    public static boolean restoring; // restoring game from saved progress
    public static byte courseMode;
    private static int titleY; // scrolling logo Y position
    private static boolean reloadRequested = false;
    private static int titleX;
    public static boolean aiming;
    private static int aimX;
    private static int aimY;
    public static boolean levelReady;
    public static boolean firstFrame;
    private static boolean shotRequested;
    private static boolean hitPending;
    public static boolean canInteract;
    public static boolean showStats; // draws the shot debug overlay
    public static boolean cursorMode; // manual cursor position mode
    public static int cursorStep; // cursor move speed (1 or 10)
    public static int recordCount;
    public static byte saveFlag;
    public static int totalShots;
    public static int totalCoins;
    public static int totalWins;
    public static int totalLosses;
    private static Image backBuffer;
    private static Graphics backGraphics;
    public static boolean hasUpsell;
    
    // AppProperties
    public static String upsellUrl;
    public static String demoUrl;
    public static int displayMode = 1;
    private static boolean keyHeld = false;

    public GolfCanvas(SonicGolf_2 mid) {
        demoUrl = mid.getAppProperty("Rockpool-DemoURL");
        demoAvailable = demoUrl != null;
        upsellUrl = mid.getAppProperty("Rockpool-UpsellURL");
        hasUpsell = upsellUrl != null;
        midlet = mid;
        backBuffer = null;
    }

    public final void tick() {
        if (soundPlayer != null) {
            if (GameEngine.subPhase == 3) {
                GameEngine.subPhase = 0;
                if (soundFlags[0] > 0) {
                    if (GameEngine.phase == 8 && soundFlags[0] != 0 && !soundPlayer.isPlaying(0)) {
                        soundPlayer.start(0, 1);
                    } else {
                        soundPlayer.silence();
                    }
                }
            } else {
                soundPlayer.stop();
            }
        }
        switch (GameEngine.phase) {
            case 0: {
                GameEngine.phase = 2;
                return;
            }
            case 1: {
                if (soundPlayer != null) {
                    soundPlayer.pause();
                }
                GameEngine.refresh = true;
                break;
            }
            case 2: {
                initGame();
                GameEngine.phase = 4;
                GameEngine.fadeIn(32, 0xFFFFFF);
                return;
            }
            case 5: {
                if (GameEngine.resources.loadState == 2) {
                    view.resetPanel();
                    soundPlayer.start(introSequence, 1);
                    titleY = GameEngine.screenHeight - GameEngine.resources.image(19739721846919L).getHeight() >> 1;
                    GameEngine.phase = 7;
                    return;
                }
                break;
            }
            case 7: {
                if (GameEngine.keyCode == 53 || GameEngine.gameAction == 8 || (GameEngine.keyState & 256) == 256 || titleY != GameEngine.screenHeight - GameEngine.resources.image(19739721846919L).getHeight() >> 1) {
                    titleY -= 6;
                    if (titleY <= 10) {
                        clearKeys();
                        titleY = 10;
                        view.resetGame();
                        GameEngine.phase = 8;
                        if (soundFlags[0] > 0 && !soundPlayer.isPlaying(0)) {
                            soundPlayer.start(0, 1);
                            return;
                        }
                    }
                }
                break;
            }
            case 8: {
                if (GameEngine.subPhase == 1) {
                    GameEngine.subPhase = 2;
                    GameEngine.phase = 11;
                }
            }
            case 10:
            case 11: {
                view.onKey(GameEngine.keyState);
                return;
            }
            case 9: {
                if (!paused) {
                    handleInput();
                    updatePlaying();
                    return;
                }
                GameEngine.phase = 10;
                return;
            }
            case 12: {
                if ((GameEngine.keyState & 272) != 0) {
                    ScreenManager.dismiss();
                    GameEngine.phase = 1;
                    return;
                }
                break;
            }
            case 13: {
                if (GameEngine.resources.loadState == 2) {
                    long[] playlist = new long[introSequence.length + finalSequence.length + musicSeqA.length];
                    int pos = 2, tailIndex = 0, courseIndex = 0;
                    playlist[0] = introSequence[0];
                    playlist[1] = introSequence[1];
                    while (pos < 2 + musicSeqA.length) {
                        switch (course) {
                            case 0:
                                playlist[pos++] = musicSeqA[courseIndex++];
                                break;
                            case 1:
                                playlist[pos++] = musicSeqB[courseIndex++];
                                break;
                            case 2:
                                playlist[pos++] = musicSeqC[courseIndex++];
                                break;
                        }
                    }
                    while (tailIndex < 6) playlist[pos++] = finalSequence[tailIndex++];
                    playlist[pos++] = introSequence[2];
                    playlist[pos++] = introSequence[3];
                    while (pos < introSequence.length + finalSequence.length + musicSeqA.length)
                        playlist[pos++] = finalSequence[tailIndex++];
                    soundPlayer.start(playlist, 6);
                    levelReady = true;
                    enterCourse(reloadRequested);
                    reloadRequested = false;
                    GameEngine.phase = 9;
                    GameEngine.inputLocked = false;
                    try {
                        System.gc();
                        System.gc();
                        Thread.sleep(500L);
                    } catch (Exception ex) {}
                }
                break;
            }
            case 14:
            case 15: {
                if ((GameEngine.keyState & 512) == 512) {
                    clearKeys();
                    GameEngine.phase = 10;
                    view.pause();
                    return;
                }
                break;
            }
        }
    }

    public static final void resetGame() {
        resetScroll();
        paused = false;
        scrollingIn = false;
        scrollingOut = false;
        fading = false;
        resetMode = false;
        view.setScreen(0);
    }

    public final void renderTransition(Graphics g) {
        if (!paused && !resetMode && GameEngine.phase != 13) {
            if (scrollingIn) {
                GameScreen.drawTitle(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
                fadeInScroll();
                return;
            }
            if (scrollingOut) {
                int offset = advanceScroll();
                GameScreen.drawTitle(g, offset, offset);
            }
        }
    }

    private static final void bindImages() {
        GameEngine.resources.release(Res.TITLE_GROUP);
        GameEngine.resources.load(Res.LEVEL_GROUP);
        GameEngine.resources.load(Res.GAME_GROUP);
    }

    public final void paintState(Graphics g) {
        switch (GameEngine.phase) {
            case 0:
            case 2:
                return;
            case 3: {
                byte menuResult;
                if ((menuResult = (byte) GolfCanvas.view.titleChoice(g, GameEngine.keyState)) >= 0) {
                    soundFlags[0] = (byte) (menuResult == 1 ? 2 : 0);
                    soundFlags[1] = (byte) (menuResult == 1 ? 2 : 0);
                    GameEngine.showPrompt = false;
                    GameEngine.resources.release(Res.INTRO_FRAMES);
                    GameEngine.resources.load(Res.MENU_GROUP);
                    GameEngine.phase = 6;
                    return;
                }
                break;
            }
            case 4: {
                switch (GolfCanvas.view.menuChoice(g, 31, GameEngine.keyState)) {
                    case 0: {
                        GameEngine.phase = 1;
                        break;
                    }
                    case 1: {
                        Storage.showMessage(121, 71, 0, 0);
                        GameEngine.phase = 3;
                        return;
                    }
                    default:
                        break;
                }
                return;
            }
            case 5: {
                Image cabinetArt = GameEngine.resources.image(19739721846919L);
                Image logoImg = GameEngine.resources.image(40931556953819L);
                int logoW = GameEngine.resources.lastWidth();
                GolfCanvas.view.drawIntro(g, cabinetArt, logoImg, logoW, titleX, (byte) 1);
                return;
            }
            case 6: {
                Image nextIntro;
                if ((nextIntro = GameEngine.resources.image(Res.INTRO_FRAMES[introImageIndex])) != null && GolfCanvas.view.drawFadeStep(g, nextIntro, 0xFFFFFF, 18) && ++introImageIndex == Res.INTRO_FRAMES.length) {
                    GameEngine.resources.unload(Res.INTRO_FRAMES);
                    bindImages();
                    titleX = GameEngine.resources.lastWidth();
                    GameEngine.phase = 5;
                    return;
                }
                break;
            }
            case 7: {
                g.setColor(0x80);
                g.fillRect(0, 0, 320, 240);
                g.drawImage(GameEngine.resources.image(40931556953819L), 72, 10, 20);
                Image im = GameEngine.resources.image(19739721846919L);
                g.drawImage(im, GameEngine.screenWidth - im.getWidth() >> 1, titleY, 20);
                if (titleY == GameEngine.screenHeight - im.getHeight() >> 1) {
                    TextRenderer.fonts[2].drawGlyph(g, view.logoX(), view.logoY(), Storage.sprites[9].mainImage);
                    return;
                }
                break;
            }
            case 8:
            case 10:
            case 11: {
                GolfCanvas.view.drawSplash(g);
                return;
            }
            case 9: {
                paintGame(g);
                return;
            }
            case 12: {
                GolfCanvas.view.drawAll(g);
                break;
            }
            case 13: {
                Image logoImg2 = GameEngine.resources.image(40931556953819L);
                int w2 = GameEngine.resources.lastWidth();
                GolfCanvas.view.drawIntro(g, null, logoImg2, w2, 0, (byte) 0);
                return;
            }
            case 14: {
                GolfCanvas.view.drawBoard(g, 0, 11);
                return;
            }
            case 15: {
                GolfCanvas.view.drawStats(g, 0, 11);
                return;
            }
            default:
                break;
        }
    }

    private final void handleInput() {
        if (GameEngine.keyCode != 0) {
            if ((GameEngine.keyState & 512) == 512 && !GameEngine.isFading() && (state == 4 || state == 5 || state == 2 || state == 3 || state == 1)) {
                clearKeys();
                pause();
                GameEngine.phase = 10;
            } else {
                if (!aiming && (GameEngine.keyState & 256) == 256 && !GameEngine.isFading() && (state == 2 || state == 3 || state == 4) && !keyHeld) {
                    showHud = !showHud;
                }
                if (state == 2 && !ballInFlight && showHud) {
                    state = 3;
                    aimY = TileMap.offsetY;
                    aimX = TileMap.offsetX;
                    clearKeys();
                    if (GolfCanvas.balls[currentBall].mode.currentSeq() == 5) {
                        GolfCanvas.balls[currentBall].mode.play(4, true, false);
                    } else {
                        GolfCanvas.balls[currentBall].mode.play(0, false, false);
                    }
                    swingForce = moveSpeed;
                    timestamp = System.currentTimeMillis();
                }
                switch (state) {
                    case 1: {
                        if (GameEngine.keyCode == 53 || GameEngine.gameAction == 8 || (GameEngine.keyState & 256) == 256) {
                            clearKeys();
                            if (aiming) {
                                aiming = false;
                                prepareShot();
                                TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 1, (byte) 1);
                                showHud = false;
                            } else {
                                aiming = true;
                            }
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (GameEngine.keyCode == 48 && canInteract) {
                            GolfCanvas.balls[currentBall].placeAt(hole - 1, TileMap.pars[hole - 1]);
                            state = 9;
                            break;
                        }
                        if (GameEngine.keyCode == 42 && canInteract && difficulty == 2) {
                            ShotPhysics.rollWind();
                            break;
                        }
                        if (GameEngine.keyCode == 49 && canInteract) {
                            clearKeys();
                            cursorMode = !cursorMode;
                            cursorStep = 10;
                            break;
                        }
                        if (GameEngine.keyCode == 51 && canInteract) {
                            clearKeys();
                            shotRequested = true;
                            hitPending = true;
                            GolfCanvas.balls[currentBall].gain--;
                            break;
                        }
                        if (GameEngine.keyCode == 55 && canInteract) {
                            clearKeys();
                            shotRequested = true;
                            GolfCanvas.balls[currentBall].gain--;
                            break;
                        }
                        if (GameEngine.keyCode == 57 && canInteract) {
                            clearKeys();
                            showStats = !showStats;
                            break;
                        }
                        if (cursorMode) {
                            if (GameEngine.keyCode == 52 || GameEngine.gameAction == 2) {
                                if (ShotPhysics.posX - FixedMath.toFixed(1) >= 0) {
                                    ShotPhysics.posX -= FixedMath.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == 54 || GameEngine.gameAction == 5) {
                                if (ShotPhysics.posX + FixedMath.toFixed(1) < FixedMath.toFixed(TileMap.maxX)) {
                                    ShotPhysics.posX += FixedMath.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == 50 || GameEngine.gameAction == 1) {
                                if (ShotPhysics.posY - FixedMath.toFixed(1) >= 0) {
                                    ShotPhysics.posY -= FixedMath.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == 56 || GameEngine.gameAction == 6) {
                                if (ShotPhysics.posY + FixedMath.toFixed(1) < FixedMath.toFixed(TileMap.maxY)) {
                                    ShotPhysics.posY += FixedMath.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == 53 || GameEngine.gameAction == 8) {
                                cursorStep = cursorStep == 10 ? 1 : 10;
                                clearKeys();
                            }
                            TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 0, (byte) 0);
                            break;
                        }
                        if (GameEngine.keyCode == 52 || GameEngine.gameAction == 2) {
                            GolfCanvas.balls[currentBall].resetTimer();
                            ShotPhysics.mode = -1;
                            ShotPhysics.updateMode();
                            break;
                        }
                        if (GameEngine.keyCode == 54 || GameEngine.gameAction == 5) {
                            GolfCanvas.balls[currentBall].resetTimer();
                            ShotPhysics.mode = 1;
                            ShotPhysics.updateMode();
                            break;
                        }
                        if (GameEngine.keyCode == 50 || GameEngine.gameAction == 1) {
                            if (++ShotPhysics.speed > 10) {
                                ShotPhysics.speed = 10;
                            }
                            bumpedRight = true;
                            break;
                        }
                        if (GameEngine.keyCode == 56 || GameEngine.gameAction == 6) {
                            if (--ShotPhysics.speed < -10) {
                                ShotPhysics.speed = -10;
                            }
                            bumpedLeft = true;
                            break;
                        }
                        if (GameEngine.keyCode == 53 || GameEngine.gameAction == 8) {
                            clearKeys();
                            GolfCanvas.balls[currentBall].resetTimer();
                            if (!swinging) {
                                playEffect(9);
                                GolfCanvas.balls[currentBall].mode.play(ShotPhysics.onRamp ? 2 : 0, true, false);
                                swinging = true;
                            } else if (!ballInFlight) {
                                keyHeld = true;
                                launchShot();
                            }
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (aiming) {
                            TileMap.offsetX = aimX;
                            TileMap.offsetY = aimY;
                            TileMap.snapToTarget();
                            clearKeys();
                            state = 2;
                            swinging = false;
                            swingPhase = 1;
                            swingStep = 1;
                            aiming = false;
                            break;
                        }
                        if (GameEngine.keyCode == 50 || GameEngine.gameAction == 1) {
                            TileMap.velX = swingForce;
                            TileMap.velY = 0;
                        } else if (GameEngine.keyCode == 56 || GameEngine.gameAction == 6) {
                            TileMap.velX = -swingForce;
                            TileMap.velY = 0;
                        } else if (GameEngine.keyCode == 52 || GameEngine.gameAction == 2) {
                            TileMap.velY = swingForce;
                            TileMap.velX = 0;
                        } else if (GameEngine.keyCode == 54 || GameEngine.gameAction == 5) {
                            TileMap.velY = -swingForce;
                            TileMap.velX = 0;
                        } else if (GameEngine.keyCode == 49) {
                            TileMap.velX = swingForce >> 1;
                            TileMap.velY = swingForce >> 1;
                        } else if (GameEngine.keyCode == 55) {
                            TileMap.velX = -swingForce >> 1;
                            TileMap.velY = swingForce >> 1;
                        } else if (GameEngine.keyCode == 57) {
                            TileMap.velX = -swingForce >> 1;
                            TileMap.velY = -swingForce >> 1;
                        } else if (GameEngine.keyCode == 51) {
                            TileMap.velX = swingForce >> 1;
                            TileMap.velY = -swingForce >> 1;
                        } else if ((GameEngine.keyCode != 0 || GameEngine.keyState != 0) && GameEngine.keyCode != 35 && GameEngine.keyCode != 42 && GameEngine.keyCode != 48) {
                            aiming = true;
                            clearKeys();
                        }
                        break;
                    }
                    case 8: {
                        if ((GameEngine.keyState & 272) != 0) {
                            if (GameEngine.keyCode != 55) {
                                clearKeys();
                            }
                            if (!settled) {
                                scrollX = GameEngine.screenWidth;
                                scrollY = GameEngine.screenWidth;
                                scrollZ = GameEngine.screenWidth * 2;
                                settled = true;
                                timestamp = System.currentTimeMillis();
                            } else if (GameEngine.keyCode == 51 && canInteract) {
                                clearKeys();
                                shotRequested = true;
                                hitPending = true;
                                swinging = false;
                                swingPhase = 1;
                                swingStep = 1;
                            } else if (GameEngine.keyCode == 55) {
                                state = 2;
                                shotRequested = true;
                            } else if (!GameEngine.isFading()) {
                                showRetry = true;
                                if (courseMode != 2) {
                                    GameEngine.fadeOut(8, 0x10205C);
                                }
                            }
                        }
                        break;
                    }
                    case 10: {
                        if ((GameEngine.keyState & 272) != 0) {
                            clearKeys();
                            int nextBall = currentBall;
                            while (nextBall + 1 < ballCount && GolfCanvas.balls[nextBall + 1].finished) ++nextBall;
                            if (!settled) {
                                scrollX = GameEngine.screenWidth;
                                scrollY = GameEngine.screenWidth;
                                scrollZ = GameEngine.screenWidth * 2;
                                settled = true;
                                timestamp = System.currentTimeMillis();
                                break;
                            }
                            if (!ballLanded) {
                                ballLanded = GolfCanvas.balls[currentBall].applyBonuses(true);
                                break;
                            }
                            if (courseMode == 2 && ballCount == 1) {
                                if (hasRecordBelow(hole - 1 + course * 9, GolfCanvas.balls[currentBall].totalDelta)) {
                                    GameEngine.phase = 8;
                                    GameEngine.subPhase = 3;
                                    Storage.clearRecord("c");
                                    GameScreen.resetMenus();
                                    view.setScreen(32);
                                    break;
                                }
                                state = 12;
                                GameEngine.fadeOut(8, 0x10205C);
                                messageShown = true;
                                break;
                            }
                            if (courseMode != 2 && hole != 9 && (!demoAvailable || hole != 4) || nextBall + 1 != ballCount) {
                                if (GameEngine.keyCode == 51 && canInteract) {
                                    clearKeys();
                                    shotRequested = true;
                                    hitPending = true;
                                    GolfCanvas.balls[currentBall].gain--;
                                    break;
                                }
                                if (GameEngine.keyCode == 55) {
                                    state = 2;
                                    shotRequested = true;
                                    GolfCanvas.balls[currentBall].gain--;
                                    break;
                                }
                                if (hole == 9 && courseMode == 1) {
                                    GolfCanvas.balls[currentBall].finished = true;
                                    boolean allDone = true;
                                    for (int k = 0; k < ballCount; ++k) {
                                        if (!GolfCanvas.balls[k].finished) {
                                            allDone = false;
                                        }
                                    }
                                    if (allDone) {
                                        Storage.clearRecord("c");
                                        state = 12;
                                        GameEngine.fadeOut(8, 0x10205C);
                                        messageShown = true;
                                        messageDismissed = true;
                                        break;
                                    }
                                    nextHole();
                                    break;
                                }
                                continueAfterShot();
                                break;
                            }
                            Storage.clearRecord("c");
                            if ((courseMode == 0 && course == 2 && hole == 9 && difficulty == 2 || demoAvailable && hole == 4) && !fading && !resetMode) {
                                fading = true;
                                resetMode = true;
                                scrollingIn = true;
                                break;
                            }
                            if (course == 2 && hole == 9 && difficulty == 2 || courseMode == 2 || !levelUnlocked[course * 9 + 27 * difficulty + 9] || fading || resetMode) {
                                if (!scrollingIn) {
                                    GameEngine.fadeOut(8, 0x10205C);
                                    messageShown = true;
                                    messageDismissed = true;
                                    state = 12;
                                }
                                break;
                            }
                            levelUnlocked[course * 9 + 27 * difficulty + 9] = false;
                            fading = true;
                            resetMode = true;
                            scrollingIn = true;
                        }
                        break;
                    }
                    case 11: {
                        if ((GameEngine.keyState & 272) != 0 && messageShown && messageDismissed) {
                            messageDismissed = false;
                        } else if ((GameEngine.keyState & 512) != 0 && !messageDismissed) {
                            messageDismissed = true;
                        } else if ((GameEngine.keyState & 272) != 0 && !messageDismissed) {
                            GameEngine.phase = 8;
                            GameEngine.subPhase = 3;
                            GameScreen.resetMenus();
                            if (beatsLevelScore(course, GolfCanvas.balls[currentBall].totalDelta)) {
                                view.setScreen(32);
                            } else if (ballCount > 1 && currentBall != ballCount - 1) {
                                ++currentBall;
                                messageDismissed = true;
                                GameEngine.phase = 9;
                            } else if (demoAvailable) {
                                openDemoPrompt();
                                saveProgress();
                                view.setScreen(35);
                            } else {
                                view.resetGame();
                            }
                        }
                        clearKeys();
                        break;
                    }
                    case 12: {
                        if ((GameEngine.keyState & 272) != 0) {
                            clearKeys();
                            if (!messageShown && !fading) {
                                GameEngine.fadeOut(8, 0x10205C);
                                messageShown = true;
                                messageDismissed = true;
                            }
                        }
                        break;
                    }
                    case 13: {
                        if ((GameEngine.keyState & 272) != 0) {
                            clearKeys();
                            if (courseMode == 2) {
                                finishCourse();
                            } else if (hole - 1 != 9) {
                                nextHole();
                            } else if (courseMode == 0 && course != 2) {
                                nextCourse();
                            } else {
                                enterResults();
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        if (GameEngine.keyCode == 0) {
            switch (state) {
                case 2:
                case 8: {
                    ShotPhysics.mode = 0;
                    break;
                }
                case 3: {
                    swingForce = moveSpeed;
                    timestamp = System.currentTimeMillis();
                    TileMap.velY = 0;
                    TileMap.velX = 0;
                    return;
                }
                default:
                    break;
            }
        }
    }

    public static final void clearKeys() {
        GameEngine.keyCode &= 0;
        GameEngine.keyState &= 0;
    }

    public static final void resetScroll() {
        scrollX = 0;
        scrollY = 0;
    }

    private static final void updateMusic() {
        switch (state) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                if (!paused && soundFlags[0] > 0 && !soundPlayer.isPlaying(1) && !soundPlayer.isPlaying(2)) {
                    soundPlayer.start(2, 1);
                }
                break;
            }
            default:
                break;
        }
    }

    private static final void updateCameraPath() {
        int n2;
        int speedX;
        int speedY;
        if (pathIndex > 0) {
            speedX = FixedMath.toFixed(TileMap.path[pathIndex].x - TileMap.path[pathIndex - 1].x);
            speedY = FixedMath.toFixed(TileMap.path[pathIndex].y - TileMap.path[pathIndex - 1].y);
        } else {
            speedX = FixedMath.toFixed(TileMap.path[pathIndex].x) - ShotPhysics.posX;
            speedY = FixedMath.toFixed(TileMap.path[pathIndex].y) - ShotPhysics.posY;
        }
        int speed = aiming ? 32 : 8;
        int stepX = speed;
        int stepY = speed;
        if (pathIndex == 0) {
            int x = -FixedMath.toInt(ShotPhysics.posX + TileMap.offsetX);
            if (course == 2 && (hole == 7 || hole == 6)) {
                if (x == -(GameEngine.screenWidth - 20)) {
                    stepX = 0;
                } else if (x <= -(GameEngine.screenWidth - 20) + speed) {
                    stepX = Math.abs(x + GameEngine.screenWidth - 20);
                }
            } else if (x == -20) {
                stepX = 0;
            } else if (x <= -20 + speed) {
                stepX = Math.abs(x + 20);
            }
            int y = FixedMath.toInt(ShotPhysics.posY + TileMap.offsetY);
            if (GameEngine.screenHeight - y == 60) {
                stepY = 0;
            } else if (GameEngine.screenHeight - y - speed <= 60) {
                stepY = Math.abs(GameEngine.screenHeight - y - 60);
            }
        }
        if (Math.abs(speedX) > Math.abs(speedY) && stepX != 0) {
            int theta = FixedMath.angle(speedY, speedX);
            int base = FixedMath.toFixed(TileMap.path[pathIndex].y) - FixedMath.rotate(theta, FixedMath.toFixed(TileMap.path[pathIndex].x));
            n2 = speedX < 0 ? stepX : -stepX;
            TileMap.path[pathIndex].x += n2;
            TileMap.path[pathIndex].y = FixedMath.toInt(base + FixedMath.rotate(FixedMath.toFixed(TileMap.path[pathIndex].x), theta));
        } else if (speedY != 0) {
            int theta = FixedMath.angle(speedX, speedY);
            int base = FixedMath.toFixed(TileMap.path[pathIndex].x) - FixedMath.rotate(theta, FixedMath.toFixed(TileMap.path[pathIndex].y));
            n2 = speedY < 0 ? stepY : -stepY;
            TileMap.path[pathIndex].y += n2;
            if (stepX != speed && stepX != 0) {
                n2 = speedX < 0 ? stepX : -stepX;
                TileMap.path[pathIndex].x += n2;
            } else if (stepX != 0) {
                TileMap.path[pathIndex].x = FixedMath.toInt(base + FixedMath.rotate(FixedMath.toFixed(TileMap.path[pathIndex].y), theta));
            }
        } else {
            if (stepY != speed) {
                n2 = speedY <= 0 ? stepY : -stepY;
                TileMap.path[pathIndex].y += n2;
                if (TileMap.offsetY == 0 && pathIndex == 0) {
                    --pathIndex;
                }
            }
            if (pathIndex > 0 && stepX != speed) {
                n2 = speedX <= 0 ? stepX : -stepX;
                TileMap.path[pathIndex].x += n2;
            }
        }
        if (pathIndex > 0 && Math.abs(TileMap.path[pathIndex].x - TileMap.path[pathIndex - 1].x) <= speed >> 1 && Math.abs(TileMap.path[pathIndex].y - TileMap.path[pathIndex - 1].y) <= speed >> 1) {
            --pathIndex;
        }
        if (pathIndex == 0) {
            int x = -FixedMath.toInt(ShotPhysics.posX + TileMap.offsetX);
            int y = FixedMath.toInt(ShotPhysics.posY + TileMap.offsetY);
            if (course == 2 && (hole == 7 || hole == 6)) {
                if (GameEngine.screenHeight - y == 60 && x == -(GameEngine.screenWidth - 20)) {
                    --pathIndex;
                }
            } else if ((GameEngine.screenHeight - y == 60 || TileMap.offsetY == 0) && x == -20) {
                --pathIndex;
            }
        }
        if (pathIndex < 0) {
            prepareShot();
            showHud = false;
            TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 1, (byte) 1);
            aiming = false;
            return;
        }
        TileMap.setTarget(FixedMath.toFixed(TileMap.path[pathIndex].x), FixedMath.toFixed(TileMap.path[pathIndex].y), ShotPhysics.angle, (byte) 1, (byte) 1);
    }

    private static final void startCameraPath() {
        pathIndex = (byte) (TileMap.path.length - 1);
        while (!TileMap.path[pathIndex].used) {
            pathIndex--;
        }
        balls[currentBall].moveTo(balls[currentBall].posX, balls[currentBall].posY);
        ShotPhysics.setPosition(balls[currentBall].posX, balls[currentBall].posY - FixedMath.toFixed(4), false);
        ShotPhysics.angle = ShotPhysics.facing() == 1 ? ShotPhysics.baseAngle : 737280 - ShotPhysics.baseAngle;
        TileMap.setTarget(FixedMath.toFixed(TileMap.path[pathIndex].x), FixedMath.toFixed(TileMap.path[pathIndex].y), ShotPhysics.angle, (byte) 1, (byte) 1);
        state = 1;
    }

    private final void updatePlaying() {
        updateMusic();
        switch (state) {
            case 0:
                if (GameEngine.isFading() && !firstFrame) {
                    break;
                }
                if (firstFrame) {
                    firstFrame = false;
                }
                GameEngine.fadeIn(48, 0x10205C);
                frameCount = 0;
                startCameraPath();
                break;
            case 1:
                updateCameraPath();
                break;
            case 2:
                if (frameCount % 70 == 0 && difficulty == 2 && !swinging) {
                    ShotPhysics.rollWind();
                }
                updateSwing();
                break;
            case 3:
                if (aiming) {
                    int stepX = 32;
                    int stepY = 32;
                    int distX;
                    if (Math.abs(distX = FixedMath.toInt(aimX - TileMap.offsetX)) == 0) {
                        stepX = 0;
                    } else if (Math.abs(distX) <= 32) {
                        stepX = Math.abs(distX);
                    }
                    int distY;
                    if (Math.abs(distY = FixedMath.toInt(aimY - TileMap.offsetY)) == 0) {
                        stepY = 0;
                    } else if (Math.abs(distY) <= 32) {
                        stepY = Math.abs(distY);
                    }
                    if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                        aiming = false;
                        TileMap.offsetX = aimX;
                        TileMap.offsetY = aimY;
                        TileMap.snapToTarget();
                        clearKeys();
                        state = 2;
                        swinging = false;
                        swingPhase = 1;
                        swingStep = 1;
                        showHud = false;
                    } else {
                        int deltaX = aimX - TileMap.offsetX;
                        int deltaY = aimY - TileMap.offsetY;
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            int slope = FixedMath.angle(deltaY, deltaX);
                            int step = deltaX > 0 ? stepX : -stepX;
                            TileMap.velY += FixedMath.toFixed(step);
                            TileMap.velX += FixedMath.rotate(TileMap.velY, slope);
                        } else if (deltaY != 0) {
                            int slope = FixedMath.angle(deltaX, deltaY);
                            int step = deltaY > 0 ? stepY : -stepY;
                            TileMap.velX += FixedMath.toFixed(step);
                            TileMap.velY += FixedMath.rotate(TileMap.velX, slope);
                        } else if (stepX != 0) {
                            TileMap.path[pathIndex].x += deltaX < 0 ? stepX : -stepX;
                        }
                    }
                } else if (swingForce == moveSpeed && System.currentTimeMillis() - timestamp > 1000L) {
                    // holding the key for a second doubles the scroll speed
                    swingForce *= 2;
                    if (TileMap.velX < 0) {
                        TileMap.velX = -swingForce;
                    } else if (TileMap.velX > 0) {
                        TileMap.velX = swingForce;
                    }
                    if (TileMap.velY < 0) {
                        TileMap.velY = -swingForce;
                    } else if (TileMap.velY > 0) {
                        TileMap.velY = swingForce;
                    }
                }
                TileMap.applyScroll();
                break;
            case 4:
                if (TileMap.slideTo(TileMap.offsetX, FixedMath.toInt(TileMap.offsetX + ShotPhysics.posX), balls[currentBall].flipped ? (byte) 1 : (byte) 0)) {
                    Player player = balls[currentBall];
                    player.flipped = !player.flipped;
                    state = 2;
                    clearKeys();
                }
                break;
            case 5:
                ShotPhysics.update();
                break;
            case 6:
                if (System.currentTimeMillis() - timestamp >= 2000L) {
                    balls[currentBall].moveTo(ShotPhysics.lastPosX, ShotPhysics.lastPosY);
                    if (Scenery.hazardHit != -1) {
                        balls[currentBall].gain++;
                    }
                    if (!checkGiveUp()) {
                        continueAfterShot();
                    }
                }
                break;
            case 7:
                if (!GameEngine.isFading()) {
                    if (ballCount != 1) {
                        while (++currentBall < ballCount && balls[currentBall].finished) {}
                    }
                    if (ballCount != 1 && currentBall >= ballCount) {
                        hole++;
                        currentBall = 0;
                        GameEngine.fadeIn(8, 0x10205C);
                        state = 13;
                        break;
                    }
                    if (ballCount == 1) {
                        hole++;
                    }
                    nextHole();
                }
                break;
            case 8:
                if (ShotPhysics.atRest || Scenery.splash.currentSeq() >= Scenery.splash.sequenceLength(0)) {
                    if (balls[currentBall].posX + TileMap.offsetX > 0 && balls[currentBall].posX + TileMap.offsetX < FixedMath.toFixed(GameEngine.screenWidth - 39)) {
                        TileMap.setTarget(balls[currentBall].posX, balls[currentBall].posY, -1, (byte) 0, (byte) 0);
                    } else {
                        TileMap.setTarget(balls[currentBall].posX, balls[currentBall].posY, -1, (byte) 1, (byte) 1);
                    }
                }
                if (!GameEngine.isFading() && showRetry) {
                    showRetry = false;
                    boolean allDone = true;
                    for (int index = 0; index < ballCount; index++) {
                        if (!balls[index].finished) {
                            allDone = false;
                        }
                    }
                    if (allDone) {
                        if (courseMode == 2) {
                            state = 12;
                            GameEngine.fadeOut(8, 0x10205C);
                            messageShown = true;
                            ballLanded = true;
                        } else {
                            GameEngine.fadeIn(8, 0x10205C);
                            messageShown = true;
                            messageDismissed = true;
                            enterResults();
                        }
                        Storage.clearRecord("c");
                        break;
                    }
                    if (checkGiveUp() && !balls[currentBall].finished || currentBall + 1 != ballCount || ballCount == 1) {
                        continueAfterShot();
                        break;
                    }
                    GameEngine.fadeIn(8, 0x10205C);
                    state = 13;
                    if (courseMode != 2) {
                        hole++;
                    }
                }
                break;
            case 9:
                finishHole();
                break;
            case 10:
                updateResults();
                break;
            case 12:
                Scenery.updateFlag();
                if (messageShown && !GameEngine.isFading()) {
                    GameEngine.fadeIn(8, 0x10205C);
                    if (courseMode == 2) {
                        if (ballCount != 1) {
                            state = 13;
                            break;
                        }
                        finishCourse();
                        Storage.clearRecord("c");
                        break;
                    }
                    if (ballCount == 1) {
                        if (!demoAvailable && courseMode == 0 && course != 2) {
                            nextCourse();
                            break;
                        }
                        enterResults();
                        break;
                    }
                    hole++;
                    state = 13;
                }
                break;
            default:
                break;
        }
        if (state != 0 && state != 11 && !reloadRequested) {
            balls[currentBall].update();
            Scenery.updateObjects();
            Scenery.updatePickups();
            Scenery.updateHazards();
            Scenery.updateEnemies();
            Scenery.animate(Scenery.splash);
            Scenery.animate(Scenery.sparkle);
            Scenery.animate(Scenery.dust);
            Scenery.updateEffects();
            if (course == 2) {
                Scenery.updateCourse3();
            } else if (course == 1) {
                Scenery.updateCourse2();
            }
            if (hole == 9) {
                Scenery.updateFinalHole();
            }
        }
        frameCount++;
    }

    private static final void nextCourse() {
        course++;
        GameScreen.advanceCourse();
        state = 0;
        reloadRequested = true;
        for (int ball = 0; ball < ballCount; ball++) {
            for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                balls[ball].holeScores[holeIndex] = 0;
            }
        }
    }

    private static final void finishHole() {
        if (Scenery.flag.state == 0) {
            computeBonuses();
            Scenery.flag.play(1, true, true);
            timestamp = System.currentTimeMillis();
            if (balls[currentBall].gain <= TileMap.pars[hole - 1]) {
                balls[currentBall].finishY = balls[currentBall].posY;
                if (balls[currentBall].character == 0) {
                    balls[currentBall].portrait.play(4, false, false);
                } else {
                    balls[currentBall].portrait.play(0, true, true);
                }
                if (soundFlags[0] > 0) {
                    if (balls[currentBall].gain <= TileMap.pars[hole - 1]) {
                        soundPlayer.stopTrack(1);
                        soundPlayer.stopTrack(2);
                        soundPlayer.start(3, 1);
                    } else {
                        soundPlayer.stopTrack(1);
                        soundPlayer.stopTrack(2);
                        soundPlayer.start(4, 1);
                    }
                }
            } else if (soundFlags[0] > 0) {
                if (hole == 9) {
                    soundPlayer.stopTrack(1);
                    soundPlayer.stopTrack(2);
                    soundPlayer.start(3, 1);
                } else {
                    soundPlayer.stopTrack(1);
                    soundPlayer.stopTrack(2);
                    soundPlayer.start(4, 1);
                }
            }
        }
        if (System.currentTimeMillis() - timestamp >= 1500L) {
            if (balls[currentBall].gain > TileMap.pars[hole - 1]) {
                if (balls[currentBall].character == 0) {
                    balls[currentBall].reaction.play(1, false, true);
                } else if (balls[currentBall].character == 1) {
                    balls[currentBall].reaction.playReversed(0, true, true);
                } else {
                    balls[currentBall].reaction.play(0, true, true);
                }
                Player.reactionShown = true;
            }
            playEffect(12);
            Scenery.show(Scenery.holeBanner, -1, -1);
            resetScroll();
            state = 10;
            Scenery.flagLeft = balls[currentBall].posX < TileMap.holeX;
            Scenery.holeMarker.visible = true;
            Scenery.holeMarker.x = FixedMath.toInt(TileMap.holeX) - 8;
            Scenery.holeMarker.y = FixedMath.toInt(TileMap.holeY) - 10;
            Scenery.flagBelow = Scenery.holeMarker.y + 30 >= FixedMath.toInt(balls[currentBall].posY);
        }
    }

    private final void updateSwing() {
        if (shotRequested && (ShotPhysics.velX != 0 || ShotPhysics.velY != 0)) {
            ShotPhysics.cancelShot();
            if (!hitPending) {
                ballInFlight = true;
            } else {
                TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 0, (byte) 0);
                hitPending = false;
                shotRequested = false;
            }
            resetTiming();
        }
        if (ballInFlight) {
            if ((balls[currentBall].mode.state == 1 || balls[currentBall].mode.state == 3 || powerShot) && balls[currentBall].mode.currentSeq() >= 1 && balls[currentBall].mode.currentSeq() != 6 || shotRequested) {
                keyHeld = false;
                state = 5;
                ShotPhysics.hit((ShotPhysics.onRamp ? 0 : 30) + balls[currentBall].basePower + swingPhase * balls[currentBall].powerStep);
                ShotPhysics.power = swingPhase;
                ShotPhysics.shotAngle = ShotPhysics.angle;
                shotRequested = false;
                return;
            }
        } else if (swinging) {
            // the power meter swings back and forth between 1 and the player's maximum
            swingPhase += swingStep;
            if (swingPhase == 1 || swingPhase == maxSwing) {
                swingStep = -swingStep;
                if (swingPhase == maxSwing && !ShotPhysics.onRamp) {
                    vibrate(3);
                }
            }
        }
    }

    private static final void updateResults() {
        if (!settled) {
            timestamp = System.currentTimeMillis();
        } else if (!ballLanded && settled && System.currentTimeMillis() > timestamp + 2000L) {
            ballLanded = balls[currentBall].applyBonuses(false);
        }
        Scenery.flag.play(2, false, false);
        Scenery.updateFlag();
        if (balls[currentBall].posX + TileMap.offsetX > 0 && balls[currentBall].posX + TileMap.offsetX < FixedMath.toFixed(GameEngine.screenWidth - 41)
                || (Scenery.holeMarker.x <= FixedMath.toInt(balls[currentBall].posX) || !Scenery.flagLeft) && (Scenery.holeMarker.x >= FixedMath.toInt(balls[currentBall].posX) + (GameEngine.screenWidth >> 1) || Scenery.flagLeft)) {
            TileMap.setTarget(balls[currentBall].posX, balls[currentBall].posY, -1, (byte) 0, (byte) 0);
            return;
        }
        TileMap.setTarget(FixedMath.toFixed(Scenery.holeMarker.x), FixedMath.toFixed(Scenery.holeMarker.y), -1, (byte) 0, (byte) 0);
    }

    public static final boolean checkGiveUp() {
        if (balls[currentBall].gain > TileMap.pars[hole - 1] + 5) {
            giveUp();
            return true;
        }
        return false;
    }

    private static void giveUp() {
        if (!ShotPhysics.inHole) {
            ShotPhysics.sinkBall();
        }
        balls[currentBall].retire(true);
        balls[currentBall].finished = balls[currentBall].lives <= 0;
        showGiveUp();
    }

    public static final void showGiveUp() {
        state = 8;
        ballLanded = false;
        settled = false;
        if (soundFlags[0] > 0) {
            soundPlayer.stopTrack(1);
            soundPlayer.stopTrack(2);
            soundPlayer.start(4, 1);
        }
        if (balls[currentBall].character == 0) {
            balls[currentBall].reaction.play(1, false, true);
        } else if (balls[currentBall].character == 2) {
            balls[currentBall].reaction.playReversed(0, true, false);
        } else {
            balls[currentBall].reaction.playReversed(0, true, true);
        }
        Player.reactionShown = true;
        resetScroll();
    }

    private static void computeBonuses() {
        balls[currentBall].holeDelta = balls[currentBall].holeScores[hole - 1] - TileMap.pars[hole - 1];
        balls[currentBall].livesBonus = balls[currentBall].lives * 100;
        balls[currentBall].parBonus = balls[currentBall].holeDelta <= 0 ? (1000 - balls[currentBall].holeDelta * 1000) * (difficulty + 1) : 0;
        balls[currentBall].ringBonus = balls[currentBall].rings * 250;
        ballLanded = false;
        settled = false;
        if (courseMode != 2 && hole != 9 && !demoAvailable) {
            levelUnlocked[course * 9 + 27 * difficulty + hole] = false;
        }
    }

    private static final void paintGame(Graphics g) {
        switch (state) {
            case 0:
            case 7:
                break;
            case 11:
                if (courseMode == 2) {
                    return;
                }
                if (messageDismissed) {
                    view.drawBoard(g, 9, 0);
                    return;
                }
                view.drawStats(g, 9, 11);
                break;
            case 13:
                view.drawHoleSummary(g);
                return;
            default:
                backGraphics = backBuffer.getGraphics();
                drawWorld(backGraphics);
                if (showStats) {
                    drawDebugStats(backGraphics);
                }
                switch (state) {
                    case 2:
                    case 4:
                    case 5:
                        if (!showHud) {
                            if (state != 5) {
                                ShotPhysics.drawAim(backGraphics);
                            }
                            GameScreen.drawPowerBar(backGraphics);
                            if (!ShotPhysics.onRamp) {
                                GameScreen.drawSpeedMeter(backGraphics, bumpedRight, bumpedLeft, ShotPhysics.speed);
                                bumpedRight = false;
                                bumpedLeft = false;
                            }
                        }
                        if (swinging) {
                            GameScreen.drawSwing(backGraphics, swingPhase);
                        }
                        break;
                    case 8:
                    case 10:
                    case 12:
                        drawResults(backGraphics);
                        break;
                    default:
                        break;
                }
                if (state != 0) {
                    if (!showHud) {
                        GameScreen.drawHud(backGraphics);
                    }
                    GameScreen.drawButtons(backGraphics, showHud);
                }
                g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(backBuffer, 0, 0, 20);
                return;
        }
    }

    private static final void drawDebugStats(Graphics g) {
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        TextRenderer.fonts[2].drawGlyph(g, 1, 38, (byte) 88);
        TextRenderer.drawNumber(g, FixedMath.toInt(ShotPhysics.velX), 10, 38, 2);
        TextRenderer.fonts[2].drawGlyph(g, 1, 50, (byte) 89);
        TextRenderer.drawNumber(g, FixedMath.toInt(ShotPhysics.velY), 10, 50, 2);
        TextRenderer.fonts[2].drawGlyph(g, 1, 62, (byte) 65);
        TextRenderer.drawNumber(g, FixedMath.toInt(ShotPhysics.shotAngle), 10, 62, 2);
        TextRenderer.fonts[2].drawGlyph(g, 1, 74, (byte) 80);
        TextRenderer.drawNumber(g, ShotPhysics.power, 10, 74, 2);
        TextRenderer.fonts[2].drawGlyph(g, 1, 86, (byte) 83);
        TextRenderer.drawNumber(g, ShotPhysics.spin, 10, 86, 2);
        TextRenderer.fonts[2].drawGlyph(g, 1, 98, (byte) 70);
        TextRenderer.drawNumber(g, (int) (1000L / GameEngine.frameTime), 10, 98, 2);
    }

    private static final void drawResults(Graphics g) {
        if (resetMode && !fading) {
            view.drawUnlock(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
            if (scrollingIn) {
                fadeInScroll();
            }
        } else if (balls[currentBall].finished) {
            view.drawFinished(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
        } else {
            view.drawScorecard(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY, GameEngine.screenWidth * 2 - scrollZ);
        }
        if (!settled) {
            scrollResultsIn();
            return;
        }
        if (fading) {
            scrollResultsOut();
        }
    }

    private static final void drawWorld(Graphics g) {
        int viewX = FixedMath.toInt(TileMap.offsetX);
        int viewY = FixedMath.toInt(TileMap.offsetY);
        byte courseIndex = course;
        TileMap.drawBackground(g, GameEngine.screenWidth - viewX, -viewY);
        if (courseIndex != 2) {
            Scenery.drawBackdrop(g, viewX, viewY);
        }
        if (courseIndex == 1) {
            Scenery.drawMidground(g, viewX, viewY);
        }
        TileMap.drawMap(g);
        Scenery.drawGroundObjects(g, viewX, viewY);
        Scenery.drawPickups(g, viewX, viewY);
        if (courseIndex == 2) {
            Scenery.drawBackdrop(g, viewX, viewY);
            Scenery.drawCourse3Front(g, viewX, viewY);
            Scenery.drawCourse3Overlay(g, viewX, viewY);
        }
        balls[currentBall].draw(g);
        Scenery.drawFlag(g, viewX, viewY);
        Scenery.drawObjects(g, viewX, viewY);
        Scenery.drawForeground(g, viewX, viewY);
        if (hole == 9) {
            Scenery.drawFinalHoleObjects(g, viewX, viewY);
        }
        Scenery.drawEffects(g, viewX, viewY);
        ShotPhysics.draw(g);
    }

    private static final void fadeInScroll() {
        if (GameEngine.screenWidth - scrollX > 0) {
            scrollX += 16;
            return;
        }
        scrollX = GameEngine.screenWidth;
        if (GameEngine.screenWidth - scrollY > 0) {
            scrollY += 16;
            return;
        }
        if (GameEngine.screenWidth - scrollY < 0) {
            scrollY = GameEngine.screenWidth;
            return;
        }
        if (!resetMode) {
            scrollX = 0;
            scrollingOut = true;
        }
        scrollingIn = false;
    }

    private static final int advanceScroll() {
        if (scrollX < 16) {
            scrollX++;
        } else if (scrollX < GameEngine.screenWidth) {
            scrollX += 16;
        } else {
            scrollX = GameEngine.screenWidth;
            scrollingOut = false;
        }
        if (scrollX < 16) {
            return 0;
        }
        return scrollX;
    }

    private static final void scrollResultsIn() {
        if (GameEngine.screenWidth - scrollX > 0) {
            scrollX += 16;
            return;
        }
        scrollX = GameEngine.screenWidth;
        if (GameEngine.screenWidth - scrollY > 0) {
            scrollY += 16;
        } else {
            scrollY = GameEngine.screenWidth;
            scrollZ += 16;
        }
        if (GameEngine.screenWidth * 2 - scrollZ < 0) {
            scrollZ = GameEngine.screenWidth * 2;
            settled = true;
        }
    }

    private static final void scrollResultsOut() {
        scrollX -= 16;
        scrollY -= 16;
        scrollZ -= 16;
        if (scrollX <= 0 && scrollY <= 0 && scrollZ <= 0) {
            scrollX = 0;
            scrollY = 0;
            scrollZ = 0;
            fading = false;
        }
    }

    private final void initGame() {
        GameEngine.resources.open(207157, 768, 16384, "data");
        soundFlags = new int[3];
        view = new GameScreen(this);
        view.init(this, GameScreen.MENU_ID, 15);
        soundPlayer = new SoundPlayer();
        soundPlayer.init(GameEngine.resources, (introSequence.length + finalSequence.length + musicSeqA.length) / 2, Display.getDisplay(midlet));
        soundPlayer.enabled = false;
        levelReady = false;
        soundPlayer.volumeLevel = 1;
        if (!soundPlayer.canVibrate()) {
            soundFlags[2] = 0;
        }
        ShotPhysics.init(this);
        TileMap.init(this);
        balls = new Player[3];
        int index = 3;
        while (--index >= 0) {
            balls[index] = new Player(GameEngine.screenWidth, GameEngine.screenHeight);
        }
        Scenery.init(GameEngine.screenWidth, GameEngine.screenHeight);
        currentBall = 0;
        random = new Random(System.currentTimeMillis());
        scrollX = 0;
        scrollY = 0;
        scrollZ = 0;
        introImageIndex = 0;
        GameScreen.options = new boolean[3];
        levelUnlocked = new boolean[81];
        for (int level = 1; level < levelUnlocked.length; level++) {
            levelUnlocked[level] = true;
        }
        loadSoundSettings();
        loadRecords();
        initialized = true;
        shotRequested = false;
    }

    public final void pause() {
        paused = true;
        GameEngine.onPause();
        if (GameEngine.subPhase == 0) {
            int mode;
            if ((mode = TextRenderer.getMode()) != 36) {
                displayMode = mode;
            }
            if (displayMode <= 0) {
                displayMode = 1;
            }
            GameScreen.resetMenus();
            view.pause();
            GameEngine.subPhase = 1;
        }
        if (soundPlayer != null) {
            if (GameEngine.phase == 9) {
                soundPlayer.suspend();
                return;
            }
            soundPlayer.pause();
        }
    }

    public final void resume() {
        if (initialized) {
            if (GameEngine.phase != 9 && GameEngine.phase != 13) {
                if (GameEngine.phase == 11) {
                    soundPlayer.pause();
                    view.setScreen(36);
                }
            } else {
                if (GameEngine.phase == 13) {
                    firstFrame = true;
                    GameEngine.resources.loadState = 4;
                }
                pause();
                if (courseMode != 2 && GameEngine.phase != 13) {
                    view.setScreen(-23);
                } else {
                    view.setScreen(28);
                }
                GameEngine.phase = 10;
            }
            GameEngine.subPhase = 3;
        }
    }

    public final void close() {
        GameEngine.phase = 1;
        GameEngine.setRunning(false);
        stopLoop();
        if (initialized) {
            int index = 3;
            while (--index >= 0) {
                if (balls[index] != null) {
                    balls[index].close();
                    balls[index] = null;
                }
            }
            view.close();
            TileMap.close();
            ShotPhysics.close();
            Scenery.close();
            view = null;
            initialized = false;
            backBuffer = null;
        }
        super.close();
    }

    public final void exit() {
        paused = false;
        midlet.exit();
    }

    private static void enterCourse(boolean reload) {
        if (courseMode != 2 && !restoring) {
            hole = 1;
        }
        if (!restoring) {
            currentBall = 0;
        }
        if (restoring) {
            int index = ballCount;
            while (--index >= 0) {
                balls[index].setCharacter(balls[index].character);
            }
            Scenery.loadCourse(course);
            loadSavedGame();
            nextHole();
            prepareShot();
            TileMap.reloadCourse();
            restoring = false;
            checkGiveUp();
        } else {
            if (reload) {
                TileMap.loadCourse(course);
            } else {
                int index = ballCount;
                while (--index >= 0) {
                    balls[index].setCharacter(balls[index].character);
                }
            }
            Scenery.loadCourse(course);
            nextHole();
            ShotPhysics.setPosition(TileMap.teeX, TileMap.teeY, true);
        }
        TileMap.initView();
        TileMap.loadTheme(course);
        messageShown = false;
        backBuffer = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        GameScreen.holeImage = GameEngine.resources.image(65855687800800L);
        if (courseMode == 2) {
            view.setupMatch();
            return;
        }
        view.setupRound();
    }

    public static final void nextHole() {
        levelUnlocked[course * 9 + 27 * difficulty + hole - 1] = false;
        if (soundFlags[0] > 0 && !paused) {
            soundPlayer.pause();
            soundPlayer.start(1, 1);
        }
        if (!restoring) {
            state = 0;
        }
        while (balls[currentBall].finished) {
            currentBall++;
            if (currentBall >= ballCount) {
                currentBall = 0;
            }
        }
        Scenery.reset();
        if (difficulty == 2) {
            ShotPhysics.initWind();
        } else {
            ShotPhysics.windX = 0;
            ShotPhysics.windY = 0;
        }
        switch (course) {
            case 0:
                TileMap.loadHole(GameEngine.resources.data(Res.COURSE1_HOLES[hole]));
                break;
            case 1:
                TileMap.loadHole(GameEngine.resources.data(Res.COURSE2_HOLES[hole]));
                break;
            case 2:
                TileMap.loadHole(GameEngine.resources.data(Res.COURSE3_HOLES[hole]));
                break;
            default:
                break;
        }
        if (restoring) {
            balls[currentBall].moveTo(ShotPhysics.posX, ShotPhysics.posY + FixedMath.toFixed(4));
        } else {
            balls[currentBall].gain = 1;
            balls[currentBall].moveTo(TileMap.teeX, TileMap.teeY + FixedMath.toFixed(4));
            ShotPhysics.setPosition(balls[currentBall].posX, balls[currentBall].posY - FixedMath.toFixed(4), false);
        }
        balls[currentBall].mode.play(0, false, false);
        if (balls[currentBall].character == 0) {
            balls[currentBall].portrait.play(3, false, false);
        } else {
            balls[currentBall].portrait.play(0, true, true);
        }
        balls[currentBall].rings = 0;
        swingPhase = 1;
        swingStep = 1;
        maxSwing = balls[currentBall].maxPower;
        frameCount = 0;
        timestamp = 0L;
        aiming = false;
        if (!restoring) {
            if (!firstFrame && hole != 1 && courseMode != 2) {
                GameEngine.fadeOut(8, 0x10205C);
            }
            scrollX = 0;
            scrollY = 0;
            scrollZ = 0;
            scrollingIn = true;
            fading = false;
            resetMode = false;
            saveGame();
        }
    }

    private static final void prepareShot() {
        clearKeys();
        state = 2;
        balls[currentBall].moveTo(balls[currentBall].posX, balls[currentBall].posY);
        ShotPhysics.setPosition(balls[currentBall].posX, balls[currentBall].posY - FixedMath.toFixed(4), false);
        if (ShotPhysics.onRamp) {
            ShotPhysics.mode = (byte) (balls[currentBall].posX < TileMap.holeX ? 1 : -1);
        } else {
            ShotPhysics.mode = ShotPhysics.facing();
            ShotPhysics.angle = ShotPhysics.mode == 1 ? ShotPhysics.baseAngle : 737280 - ShotPhysics.baseAngle;
        }
        balls[currentBall].flipped = ShotPhysics.isFlipped(ShotPhysics.mode);
        balls[currentBall].mode.play(0, false, false);
        swingPhase = 1;
        swingStep = 1;
        ballInFlight = false;
        swinging = false;
        ShotPhysics.needsRedraw = true;
        TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.onRamp ? -1 : ShotPhysics.angle, (byte) 1, (byte) 1);
        int index = 5;
        while (--index >= 0) {
            balls[currentBall].effects[index].visible = false;
        }
        if (!restoring) {
            saveGame();
        }
    }

    private static final void launchShot() {
        ShotPhysics.mode = 0;
        powerShot = swingPhase >= maxSwing && !ShotPhysics.onRamp;
        if (ShotPhysics.onRamp) {
            balls[currentBall].mode.play(3, true, false);
        } else {
            balls[currentBall].mode.play(1, true, false);
            if (powerShot) {
                balls[currentBall].effects[0].visible = true;
                balls[currentBall].effects[0].play(0, true, true);
            }
        }
        ballInFlight = true;
    }

    public final void continueAfterShot() {
        if (state == 8) {
            if (!GameEngine.isFading()) {
                nextHole();
                return;
            }
        } else {
            if (balls[currentBall].holeDone) {
                state = 7;
                GameEngine.fadeOut(8, 0x10205C);
                return;
            }
            prepareShot();
        }
    }

    private static final void loadSoundSettings() {
        byte[] data;
        if ((data = Storage.load("a")) == null) {
            soundFlags[2] = 1;
        } else {
            soundFlags[0] = data[0];
            soundFlags[1] = data[1];
            soundFlags[2] = data.length < 3 ? (byte) 1 : data[2];
        }
    }

    public static final void openDemoPrompt() {
        byte[] data = new byte[3];
        data[0] = (byte) soundFlags[0];
        data[1] = (byte) soundFlags[1];
        data[2] = (byte) soundFlags[2];
        if (GameEngine.resources != null) {
            GameEngine.resources.save("a", data);
        }
    }

    private static final void loadRecords() {
        byte[] data;
        if ((data = Storage.load("b")) == null) {
            clearRecords();
            return;
        }
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        try {
            recordCount = in.readInt();
            saveFlag = in.readByte();
            totalShots = in.readInt();
            totalCoins = in.readInt();
            totalWins = in.readInt();
            totalLosses = in.readInt();
            for (int table = 0; table < bestStrokes.length; table++) {
                for (int rank = 0; rank < 5; rank++) {
                    bestStrokes[table][rank] = in.readInt();
                    bestTimes[table][rank] = in.readInt();
                    in.read(bestRecords[table][rank], 0, 4);
                }
            }
            for (int level = 0; level < levelBestScore.length; level++) {
                levelBestScore[level] = in.readInt();
                levelBestTime[level] = in.readInt();
                in.read(levelBestNames[level], 0, 4);
            }
            for (int level = 0; level < levelUnlocked.length; level++) {
                levelUnlocked[level] = in.readBoolean();
            }
            in.close();
            bytes.close();
            return;
        } catch (Throwable e) {
            return;
        }
    }

    public static final void lockAllLevels() {
        if (!demoAvailable) {
            for (int level = 0; level < levelUnlocked.length; level++) {
                levelUnlocked[level] = false;
            }
        }
    }

    public static final void resetRecords() {
        Storage.clearRecord("c");
        levelUnlocked[0] = false;
        for (int level = 1; level < levelUnlocked.length; level++) {
            levelUnlocked[level] = true;
        }
        clearRecords();
    }

    public static final void clearRecords() {
        GameScreen.nameBuffer = new byte[4];
        GameScreen.nameCursor = 0;
        GameScreen.nameChar = 0;
        for (int table = 0; table < bestStrokes.length; table++) {
            for (int rank = 0; rank < 5; rank++) {
                bestStrokes[table][rank] = 0;
                bestTimes[table][rank] = 0;
                for (int chr = 0; chr < 4; chr++) {
                    bestRecords[table][rank][chr] = 0;
                }
            }
        }
        // default initials for the preset high scores
        byte[][] names = {{65, 67, 69, 0}, {80, 65, 82, 0}, {84, 69, 69, 0}, {80, 85, 84, 0}, {67, 85, 80, 0}};
        int[] scores = {50000, 40000, 30000, 20000, 10000};
        int[] totalScores = {200000, 150000, 100000, 50000, 10000};
        for (int rank = 0; rank < scores.length; rank++) {
            insertRecord(0, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(1, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(2, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(3, totalScores[rank], -2 * (scores.length - rank), names[rank]);
        }
        for (int level = 0; level < levelBestScore.length; level++) {
            levelBestScore[level] = 0;
            levelBestTime[level] = 0;
            for (int chr = 0; chr < 4; chr++) {
                levelBestNames[level][chr] = 0;
            }
        }
        for (int level = 0; level < 27; level++) {
            setLevelRecord(level, 5000, -1, names[0]);
        }
        recordCount = 0;
        saveFlag = 0;
        totalShots = 0;
        totalCoins = 0;
        totalWins = 0;
        totalLosses = 0;
    }

    public static final void saveGame() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(ShotPhysics.posX);
            out.writeInt(ShotPhysics.posY);
            out.writeInt(ShotPhysics.angle);
            out.writeInt(ShotPhysics.velX);
            out.writeByte(course);
            out.writeByte(hole);
            out.writeByte(difficulty);
            out.writeByte(courseMode);
            out.writeByte(ballCount);
            out.writeByte(currentBall);
            for (int ball = 0; ball < ballCount; ball++) {
                out.writeByte(balls[ball].character);
            }
            out.writeByte(balls[currentBall].gain);
            for (int ball = 0; ball < ballCount; ball++) {
                out.writeByte(balls[ball].lives);
                out.writeInt(balls[ball].scoreTotal);
                out.writeInt(balls[ball].rings);
                out.writeInt(balls[ball].ringTotal);
                out.writeInt(balls[ball].totalDelta);
                out.writeInt(balls[ball].bonusTotal);
                for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                    out.writeByte(balls[ball].holeScores[holeIndex]);
                }
            }
            out.writeBoolean(Scenery.gate.state == 1);
            out.writeInt(Scenery.gate.y);
            writeFlags(out, 40, Scenery.rings, false);
            writeFlags(out, 6, Scenery.monitors, true);
            writeFlags(out, 4, Scenery.switches, false);
            out.close();
            bytes.close();
            byte[] data = bytes.toByteArray();
            GameEngine.resources.save("c", data);
            return;
        } catch (Throwable e) {
            return;
        }
    }

    // packs the visibility of each actor into bytes, eight actors per byte
    private static final void writeFlags(DataOutputStream out, int count, Actor[] actors, boolean skipActive) {
        int bit = 0;
        byte packed = 0;
        for (int index = 0; index < count; index++) {
            if (actors[index].visible) {
                int mask = bit == 0 ? 1 : 2;
                for (int shift = 0; shift < bit - 1; shift++) {
                    mask *= 2;
                }
                if (!skipActive || actors[index].state != 1) {
                    packed |= mask;
                }
            }
            if (++bit > 7) {
                try {
                    out.writeByte(packed);
                } catch (Throwable e) {}
                packed = 0;
                bit = 0;
            }
        }
        if (bit != 0) {
            try {
                out.writeByte(packed);
                return;
            } catch (Throwable e) {
                return;
            }
        }
    }

    private static final void readFlags(DataInputStream in, int count, Actor[] actors) {
        byte packed = 0;
        int index = 0;
        while (index < count) {
            try {
                packed = in.readByte();
            } catch (Throwable e) {}
            for (int bit = 0; bit < 8; bit++) {
                int mask = bit == 0 ? 1 : 2;
                for (int shift = 0; shift < bit - 1; shift++) {
                    mask *= 2;
                }
                actors[index].visible = (packed & mask) != 0;
                if (++index >= count) {
                    break;
                }
            }
        }
    }

    public static final boolean loadSavedGame() {
        byte[] data;
        if ((data = Storage.load("c")) == null) {
            return false;
        }
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        try {
            ShotPhysics.posX = in.readInt();
            ShotPhysics.posY = in.readInt();
            ShotPhysics.angle = in.readInt();
            ShotPhysics.velX = in.readInt();
            course = in.readByte();
            hole = in.readByte();
            difficulty = in.readByte();
            courseMode = in.readByte();
            ballCount = in.readByte();
            currentBall = in.readByte();
            for (int ball = 0; ball < ballCount; ball++) {
                balls[ball].character = in.readByte();
            }
            balls[currentBall].gain = in.readByte();
            for (int ball = 0; ball < ballCount; ball++) {
                balls[ball].lives = in.readByte();
                balls[ball].finished = balls[ball].lives <= 0;
                balls[ball].scoreTotal = in.readInt();
                balls[ball].rings = in.readInt();
                balls[ball].ringTotal = in.readInt();
                balls[ball].totalDelta = in.readInt();
                balls[ball].bonusTotal = in.readInt();
                for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                    balls[ball].holeScores[holeIndex] = in.readByte();
                }
            }
            Scenery.loadCourse(course);
            if (in.readBoolean()) {
                Scenery.gate.frameTime = 11;
                Scenery.gate.play(1, true, false);
                Scenery.gate.visible = true;
                Scenery.gate.y = in.readInt();
            } else {
                Scenery.gate.frameTime = 22;
                Scenery.gate.play(0, true, true);
                Scenery.gate.y = in.readInt();
            }
            readFlags(in, 40, Scenery.rings);
            readFlags(in, 6, Scenery.monitors);
            readFlags(in, 4, Scenery.switches);
            in.close();
            bytes.close();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public static final void saveProgress() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(recordCount);
            out.writeByte(saveFlag);
            out.writeInt(totalShots);
            out.writeInt(totalCoins);
            out.writeInt(totalWins);
            out.writeInt(totalLosses);
            for (int table = 0; table < bestStrokes.length; table++) {
                for (int rank = 0; rank < 5; rank++) {
                    out.writeInt(bestStrokes[table][rank]);
                    out.writeInt(bestTimes[table][rank]);
                    out.write(bestRecords[table][rank]);
                }
            }
            for (int level = 0; level < levelBestScore.length; level++) {
                out.writeInt(levelBestScore[level]);
                out.writeInt(levelBestTime[level]);
                out.write(levelBestNames[level]);
            }
            for (int level = 0; level < levelUnlocked.length; level++) {
                out.writeBoolean(levelUnlocked[level]);
            }
            out.close();
            bytes.close();
            byte[] data = bytes.toByteArray();
            GameEngine.resources.save("b", data);
            return;
        } catch (Throwable e) {
            return;
        }
    }

    public static final void setLevelRecord(int level, int score, int time, byte[] name) {
        levelBestScore[level] = score;
        levelBestTime[level] = time;
        for (int chr = 0; chr <= 3; chr++) {
            levelBestNames[level][chr] = name[chr];
        }
    }

    public static final boolean insertRecord(int table, int score, int time, byte[] name) {
        int rank;
        for (rank = 0; rank < 5 && score < bestStrokes[table][rank]; rank++) {}
        if (rank >= 5) {
            return false;
        }
        int[] scores = new int[5];
        int[] times = new int[5];
        byte[][] names = new byte[5][4];
        for (int index = 0; index < rank; index++) {
            scores[index] = bestStrokes[table][index];
            times[index] = bestTimes[table][index];
            names[index] = bestRecords[table][index];
        }
        for (int index = rank; index < 4; index++) {
            scores[index + 1] = bestStrokes[table][index];
            times[index + 1] = bestTimes[table][index];
            names[index + 1] = bestRecords[table][index];
        }
        scores[rank] = score;
        times[rank] = time;
        System.arraycopy(name, 0, names[rank], 0, name.length);
        bestStrokes[table] = scores;
        bestTimes[table] = times;
        bestRecords[table] = names;
        return true;
    }

    private static final boolean hasRecordBelow(int level, int score) {
        if (score > levelBestScore[level]) {
            return true;
        }
        return false;
    }

    private static final boolean beatsLevelScore(int table, int score) {
        int rank;
        for (rank = 0; rank < 5 && score < bestStrokes[table][rank]; rank++) {}
        if (rank < 5) {
            return true;
        }
        return false;
    }

    private static void enterResults() {
        currentBall = 0;
        state = 11;
    }

    private static final void finishCourse() {
        GameEngine.phase = 8;
        saveProgress();
        GameScreen.resetMenus();
        int best = -1;
        for (byte ball = 0; ball < ballCount; ball++) {
            if (balls[ball].totalDelta > best) {
                best = balls[ball].totalDelta;
                currentBall = ball;
            }
        }
        if (hasRecordBelow(hole - 1 + course * 9, balls[currentBall].totalDelta)) {
            if (ballCount > 1) {
                GameScreen.nameCursor = 0;
                GameScreen.nameChar = 0;
                GameScreen.nameBuffer = new byte[4];
            }
            view.setScreen(32);
            return;
        }
        Storage.clearRecord("c");
        if (soundFlags[0] != 0) {
            soundPlayer.start(0, 1);
            soundPlayer.stop();
        }
        view.resetGame();
    }

    public static final void vibrate(int duration) {
        if (soundFlags[2] == 1) {
            soundPlayer.stopVibration();
            soundPlayer.vibrate(duration);
        }
    }

    public static final void playEffect(int effect) {
        if (soundFlags[1] > 0 && !soundPlayer.isPlaying(effect)) {
            soundPlayer.start(effect, 1);
        }
    }

    public static final void drawClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY) {
        if (destX + width >= 0 && destX <= GameEngine.screenWidth && destY + height >= 0 && destY <= GameEngine.screenHeight) {
            g.setClip(destX, destY, width, height);
            g.drawImage(image, -srcX + destX, -srcY + destY, 20);
        }
    }

    public final void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Throwable e) {}
        exit();
    }
}
