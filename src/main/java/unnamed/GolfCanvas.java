/*
 * Runs a three-course golf game on a MIDP canvas. tick() advances GameEngine.phase through
 * startup, the language and sound prompts, the intro frames, the title scroll, the menus, course
 * loading and play, and paintState() draws whichever phase is current. During play (phase 9) a
 * second machine in the static field state moves each hole from a camera fly-over to aiming,
 * swinging, ball flight and the give-up and results screens: handleInput() reacts to keys, then
 * updatePlaying() advances the shot, the stage actors and the sliding banners. Nearly all state is
 * static and shared with GameScreen, ShotPhysics, TileMap and Stage, which read and write it
 * directly. Three record stores hold sound settings, records with unlock flags, and the hole in
 * progress, and each saver writes fields in exactly the order its loader reads them.
 */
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
    /**
     * Base look-around pan speed in MathUtil fixed point. State 3 doubles it after a direction has
     * been held for one second, and the key-release branch of handleInput puts it back.
     */
    private static final int moveSpeed = MathUtil.toFixed(6);
    /**
     * Owning MIDlet, kept for app properties, the Display handed to SoundPlayer, platformRequest
     * and exit.
     */
    private static SonicGolf_2 midlet;
    public static SoundPlayer soundPlayer;
    /**
     * Sound bank entries. SoundPlayer.init receives half the combined length of the intro, final
     * and course arrays as its track count, so the entries are read in pairs. Phase 13 splices
     * these arrays into a single playlist for the chosen course.
     */
    public static final long[] introSequence = new long[] {380402904432840L, 1L, 401790719469460L, 3L};
    public static final long[] course1Music = new long[] {504847463852190L, 1L, 455298285361310L, 1L};
    public static final long[] course2Music = new long[] {553728661496113L, 1L, 524065236093993L, 1L};
    public static final long[] course3Music = new long[] {595883069125869L, 1L, 555719345392634L, 1L};
    public static final long[] finalSequence = new long[] {436743917833270L, 1L, 445844746307060L, 1L, 453012916227532L, 1L, 849349780468557L, 3L, 712464536076186L, 3L, 743806954733715L, 3L, 809068547839629L, 3L, 815044635080245L, 3L, 752475499268618L, 3L};
    /**
     * Index of the next INTRO_FRAMES image shown in phase 6. When it reaches the array length, the
     * intro ends.
     */
    private static int introImageIndex;
    private static GameScreen view;
    public static int[] soundFlags; // 0 = music, 1 = effects, 2 = vibration
    public static boolean paused;
    /**
     * Millisecond time shared by several waits: the 2 s drop delay in state 6, the 1.5 s pause in
     * finishHole, the 2 s bonus delay in updateResults and the 1 s look-speed doubling. Each of
     * these sets the value before its wait starts.
     */
    public static long timestamp;
    /**
     * initGame creates three entries. Only the first playerCount are in play, and currentPlayer
     * indexes the one taking shots.
     */
    public static Player[] players;
    public static byte playerCount;
    public static byte currentPlayer;
    public static byte course;
    /**
     * One-based. par and scorecard are read at hole - 1, while the hole data arrays in nextHole
     * are indexed with hole itself.
     */
    public static byte hole;
    public static byte difficulty;
    /**
     * Set while the player scrolls the map freely instead of aiming. paintGame hides the aim
     * overlay and the HUD while it is set.
     */
    private static boolean lookAround;
    /**
     * Set by an up or down spin press and cleared right after the next drawMarker call, so the
     * marker sees each press for one frame only.
     */
    private static boolean bumpedUp;
    private static boolean bumpedDown;
    /**
     * Top phase of the power meter for the current player, copied in nextHole. The meter reverses
     * at this value, and releasing there off the green makes a power shot.
     */
    private static byte maxSwing;
    public static byte swingPhase;
    private static int swingStep;
    public static boolean swinging;
    public static boolean powerShot;
    /**
     * Set once a swing is released. updateSwing then waits for the swing animation to reach a
     * strike frame before firing the ball.
     */
    private static boolean ballInFlight;
    public static Random random;
    /**
     * Current point in TileMap.path during the opening fly-over. It counts down toward 0, and
     * dropping below 0 ends the fly-over.
     */
    private static byte pathIndex;
    /**
     * Banner slide offsets in pixels. Banners are drawn at screenWidth minus these values, so 0
     * puts a banner off the right edge and screenWidth puts it fully in. scrollZ runs to twice the
     * width for the third row of the hole result.
     */
    private static int scrollX;
    private static int scrollY;
    private static int scrollZ;
    public static boolean scrollingIn;
    public static boolean scrollingOut;
    /**
     * True once the results banners have finished sliding in. On a results screen the first
     * confirm press only forces this.
     */
    private static boolean settled;
    /**
     * Asks drawResults to slide the results banners back out. scrollResultsOut clears it when all
     * three offsets reach zero. It is also set together with resetMode to start the unlock banner.
     */
    public static boolean fading;
    /**
     * While set, drawResults shows the unlock banner, and fadeInScroll does not hand over to the
     * title scroll-out. renderTransition also draws nothing while it is set.
     */
    public static boolean resetMode;
    /**
     * Stays false until Player.applyBonuses returns true, which means the hole bonuses have been
     * fully added.
     */
    private static boolean bonusesCounted;
    /**
     * The pair drives the end-of-course screens. messageShown means the end-message fade has
     * begun. In state 11, messageDismissed chooses between the board (true) and the details
     * (false).
     */
    private static boolean messageShown;
    public static boolean messageDismissed;
    /**
     * Play state used while phase is 9. Values 0 to 13 select the branches of handleInput,
     * updatePlaying and paintGame.
     */
    public static byte state;
    /**
     * Counted per play frame and reset at each hole and after a replayed shot. On difficulty 2 the
     * wind re-rolls when it is a multiple of 70.
     */
    public static int frameCount = 0;
    private static boolean initialized;
    private static int lookSpeed;
    
    /**
     * Top-five tables, sorted from highest score down. makesHighScores indexes tables 0 to 2 by
     * course, and clearRecords seeds table 3 with larger totals.
     */
    public static int[][] bestScores = new int[4][5];
    public static int[][] bestOverPar = new int[4][5];
    public static byte[][][] bestNames = new byte[4][5][4]; // record name chars
    
    /**
     * Per-hole records indexed by course * 9 + hole - 1, which gives 27 slots for three courses of
     * nine holes.
     */
    public static int[] levelBestScore = new int[27];
    public static int[] levelBestOverPar = new int[27];
    public static byte[][] levelBestNames = new byte[27][4]; // record holder names
    /**
     * initGame sizes this to 81, indexed by course * 9 + 27 * difficulty + hole - 1, so each
     * difficulty has a block of 27 holes. Example: course 1, difficulty 2, hole 4 gives 9 + 54 + 3
     * = 66.
     */
    public static boolean[] levelLocked; // progressive unlock tracking
    /**
     * Set on the give-up screen when the player confirms. updatePlaying acts on it only after the
     * fade-out it started has ended.
     */
    private static boolean showRetry;
    public static boolean restoring; // restoring game from saved progress
    /**
     * Chooses how a round proceeds. Mode 2 compares each hole against per-hole records and does
     * not advance the hole. Mode 0 moves on to the next course after the last hole. Mode 1 marks a
     * player finished at hole 9.
     */
    public static byte courseMode;
    private static int titleY; // scrolling logo Y position
    /**
     * Set by nextCourse. Phase 13 then has enterCourse reload the course tiles instead of
     * re-initialising the players, and updatePlaying skips actor updates until the flag is
     * cleared.
     */
    private static boolean reloadRequested = false;
    /**
     * X position handed to drawIntro in phase 5. It is taken from assets.lastWidth() right after
     * the level and game image groups are requested.
     */
    private static int titleX;
    /**
     * Used as a request to hurry. In state 1 it raises the fly-over speed, and a second confirm
     * skips the fly-over. In state 3 it brings the view back to the saved aim offsets.
     */
    public static boolean aiming;
    /**
     * Map offsets saved when look-around begins, so the aim view can be restored exactly when it
     * ends.
     */
    private static int savedOffsetX;
    private static int savedOffsetY;
    public static boolean levelReady;
    /**
     * Set by resume while a course is loading. State 0 then starts the hole without waiting for a
     * fade, and nextHole skips its fade-out.
     */
    public static boolean firstFrame;
    /**
     * Replay requests from the number keys. updateSwing restores the last shot from ShotPhysics:
     * with hitPending it only re-targets the camera, otherwise it fires the shot again.
     */
    private static boolean shotRequested;
    private static boolean hitPending;
    /**
     * Enables extra number-key actions in states 2, 8 and 10 of handleInput.
     */
    public static boolean testKeys;
    public static boolean showStats; // draws the shot debug overlay
    public static boolean cursorMode; // manual cursor position mode
    public static int cursorStep; // cursor move speed (1 or 10)
    public static int totalKills;
    public static byte totalHolesInOne;
    public static int totalHolesPlayed;
    public static int totalChipIns;
    public static int bestDrive;
    public static int bestPutt;
    public static byte bestPeak; // most rings in one shot this session
    public static boolean editMode; // menus use effect 6 instead of 1 while set (nothing sets it yet)
    /**
     * Off-screen image that the play view is composed on. enterCourse creates it for each course,
     * and paintGame copies it to the screen with a single drawImage.
     */
    private static Image backBuffer;
    private static Graphics backGraphics;
    public static boolean hasUpsell;
    
    // AppProperties
    public static String upsellUrl;
    /**
     * When the demo property is present, a round ends after hole 4, computeBonuses records no
     * unlocks, unlockAllLevels does nothing, and the results screen saves progress before opening
     * page 35.
     */
    public static String demoUrl;
    /**
     * Last text mode seen by pause(), kept at 1 or more.
     */
    public static int displayMode = 1;
    /**
     * Set when a swing is released and cleared when the shot fires. While set, the look-around
     * toggle on key bit 256 is ignored.
     */
    private static boolean keyHeld = false;

    /**
     * Reads two optional application properties. The flags record only whether each one was
     * present. The back buffer is left null until enterCourse creates it.
     */
    public GolfCanvas(SonicGolf_2 mid) {
        demoUrl = mid.getAppProperty("Rockpool-DemoURL");
        demoAvailable = demoUrl != null;
        upsellUrl = mid.getAppProperty("Rockpool-UpsellURL");
        hasUpsell = upsellUrl != null;
        midlet = mid;
        backBuffer = null;
    }

    /**
     * Called once per frame before painting. The first block handles the music hand-off: subPhase
     * 3, set by resume and by the end-of-course screens, is reset to 0 and either restarts track 0
     * on the main menu or stops every track. Any other subPhase calls stop() each frame. The
     * switch then advances GameEngine.phase.
     */
    public final void tick() {
        if (soundPlayer != null) {
            if (GameEngine.subPhase == 3) {
                GameEngine.subPhase = 0;
                if (soundFlags[0] > 0) {
                    if (GameEngine.phase == 8 && soundFlags[0] != 0 && !soundPlayer.isPlaying(0)) {
                        soundPlayer.start(0, 1);
                    } else {
                        soundPlayer.stopAll();
                    }
                }
            } else {
                soundPlayer.stop();
            }
        }
        switch (GameEngine.phase) {
            case 0: {
                // Phase 0 only puts initialisation off by one frame.
                GameEngine.phase = 2;
                return;
            }
            case 1: {
                if (soundPlayer != null) {
                    soundPlayer.stopMusic();
                }
                // Phase 1 stops music and asks the engine loop to exit.
                GameEngine.exitRequested = true;
                break;
            }
            case 2: {
                // initGame creates every subsystem. Phase 4 then shows the language prompt over a
                // white fade-in.
                initGame();
                GameEngine.phase = 4;
                GameEngine.fadeIn(32, 0xFFFFFF);
                return;
            }
            case 5: {
                // Waits until the asset loader reports loadState 2 before it uses the title
                // images.
                if (GameEngine.assets.loadState == 2) {
                    view.resetPanel();
                    soundPlayer.loadBank(introSequence, 1);
                    // Centres the logo vertically, because the subtraction binds before >> 1. With
                    // a 240-pixel screen and an 80-pixel logo, titleY starts at 80.
                    titleY = GameEngine.screenHeight - GameEngine.assets.loadImage(19739721846919L).getHeight() >> 1;
                    GameEngine.phase = 7;
                    return;
                }
                break;
            }
            case 7: {
                // A confirm press starts the scroll. Once titleY has left its centred start, the
                // last test keeps it moving each tick without any input.
                if (GameEngine.keyCode == KEY_NUM5 || GameEngine.gameAction == FIRE || (GameEngine.keyState & 256) == 256 || titleY != GameEngine.screenHeight - GameEngine.assets.loadImage(19739721846919L).getHeight() >> 1) {
                    // Moves 6 pixels per tick and stops at 10. From 80, the twelfth tick reaches
                    // 8, which is clamped to 10.
                    titleY -= 6;
                    if (titleY <= 10) {
                        // Keys are cleared so that the confirm press does not carry into the main
                        // menu.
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
                // pause() sets subPhase 1. The menu then switches to phase 11 with subPhase 2.
                // There is no break, so this case falls through and forwards keys to the view like
                // phases 10 and 11.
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
                // Phase 9 is active play. If the paused flag is set, the pause menu (phase 10) is
                // shown instead.
                if (!paused) {
                    handleInput();
                    updatePlaying();
                    return;
                }
                GameEngine.phase = 10;
                return;
            }
            case 12: {
                // Either key bit in 272 dismisses the notice, and phase 1 then exits.
                if ((GameEngine.keyState & 272) != 0) {
                    ScreenManager.dismiss();
                    GameEngine.phase = 1;
                    return;
                }
                break;
            }
            case 13: {
                if (GameEngine.assets.loadState == 2) {
                    // Builds a 26-entry bank: the first intro pair, the chosen course's four music
                    // entries, six finalSequence entries, the second intro pair, and then the
                    // remaining twelve final entries. Read as pairs, this puts the course music at
                    // tracks 1 and 2, which nextHole and updateMusic start.
                    long[] playlist = new long[introSequence.length + finalSequence.length + course1Music.length];
                    int pos = 2, tailIndex = 0, musicIndex = 0;
                    playlist[0] = introSequence[0];
                    playlist[1] = introSequence[1];
                    while (pos < 2 + course1Music.length) {
                        switch (course) {
                            case 0:
                                playlist[pos++] = course1Music[musicIndex++];
                                break;
                            case 1:
                                playlist[pos++] = course2Music[musicIndex++];
                                break;
                            case 2:
                                playlist[pos++] = course3Music[musicIndex++];
                                break;
                        }
                    }
                    while (tailIndex < 6) playlist[pos++] = finalSequence[tailIndex++];
                    playlist[pos++] = introSequence[2];
                    playlist[pos++] = introSequence[3];
                    while (pos < introSequence.length + finalSequence.length + course1Music.length)
                        playlist[pos++] = finalSequence[tailIndex++];
                    soundPlayer.loadBank(playlist, 6);
                    // Course assets are ready. enterCourse builds the hole, and reloadRequested is
                    // cleared only after enterCourse has read it.
                    levelReady = true;
                    enterCourse(reloadRequested);
                    reloadRequested = false;
                    GameEngine.phase = 9;
                    GameEngine.inputLocked = false;
                    try {
                        // Two collection requests and a half-second sleep before play begins. An
                        // exception here is ignored.
                        System.gc();
                        System.gc();
                        Thread.sleep(500L);
                    } catch (Exception ex) {}
                }
                break;
            }
            case 14:
            case 15: {
                // The two score boards return to the pause menu on key bit 512.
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

    /**
     * Clears the banner, pause and unlock flags before opening view page 0, so a new game starts
     * without a banner left half-drawn.
     */
    public static final void resetGame() {
        resetScroll();
        paused = false;
        scrollingIn = false;
        scrollingOut = false;
        fading = false;
        resetMode = false;
        view.openPage(0);
    }

    /**
     * Draws the hole title banner over the play view. While scrollingIn, it slides in from the
     * right through fadeInScroll, and then advanceScroll holds it briefly before sliding it off.
     * Nothing is drawn while paused, during the unlock sequence or while a course loads.
     */
    public final void renderTransition(Graphics g) {
        if (!paused && !resetMode && GameEngine.phase != 13) {
            if (scrollingIn) {
                GameScreen.drawHoleTitle(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
                fadeInScroll();
                return;
            }
            if (scrollingOut) {
                int offset = advanceScroll();
                GameScreen.drawHoleTitle(g, offset, offset);
            }
        }
    }

    /**
     * Swaps the title images for the level and game groups. Phase 5 then waits for them to finish
     * loading.
     */
    private static final void bindImages() {
        GameEngine.assets.release(ResourceIds.TITLE_GROUP);
        GameEngine.assets.load(ResourceIds.LEVEL_GROUP);
        GameEngine.assets.load(ResourceIds.GAME_GROUP);
    }

    /**
     * Draws the current phase. Some phases also advance here, because the view's prompt methods
     * read keys while drawing and return a choice.
     */
    public final void paintState(Graphics g) {
        switch (GameEngine.phase) {
            case 0:
            case 2:
                return;
            case 3: {
                byte menuResult;
                // soundChoice returns a negative value until a choice is made. Choice 1 sets music
                // and effects to 2, and any other choice sets both to 0.
                if ((menuResult = (byte) GolfCanvas.view.soundChoice(g, GameEngine.keyState)) >= 0) {
                    soundFlags[0] = (byte) (menuResult == 1 ? 2 : 0);
                    soundFlags[1] = (byte) (menuResult == 1 ? 2 : 0);
                    GameEngine.showPrompt = false;
                    GameEngine.assets.release(ResourceIds.INTRO_FRAMES);
                    GameEngine.assets.load(ResourceIds.MENU_GROUP);
                    GameEngine.phase = 6;
                    return;
                }
                break;
            }
            case 4: {
                // A languageChoice result of 0 exits, and 1 loads the text strings and moves on to
                // the sound prompt. Any other value keeps waiting.
                switch (GolfCanvas.view.languageChoice(g, 31, GameEngine.keyState)) {
                    case 0: {
                        GameEngine.phase = 1;
                        break;
                    }
                    case 1: {
                        GameData.loadText(121, 71, 0, 0);
                        GameEngine.phase = 3;
                        return;
                    }
                    default:
                        break;
                }
                return;
            }
            case 5: {
                Image logo = GameEngine.assets.loadImage(19739721846919L);
                Image backdrop = GameEngine.assets.loadImage(40931556953819L);
                int backdropW = GameEngine.assets.lastWidth();
                GolfCanvas.view.drawIntro(g, logo, backdrop, backdropW, titleX, (byte) 1);
                return;
            }
            case 6: {
                Image nextIntro;
                // Each intro frame is drawn as a white fade step. drawFadeStep returns true when
                // that step is done, which moves introImageIndex on. After the last frame the
                // intro images are dropped and the level and game groups are requested, and phase
                // 5 waits for them.
                if ((nextIntro = GameEngine.assets.loadImage(ResourceIds.INTRO_FRAMES[introImageIndex])) != null && GolfCanvas.view.drawFadeStep(g, nextIntro, 0xFFFFFF, 18) && ++introImageIndex == ResourceIds.INTRO_FRAMES.length) {
                    GameEngine.assets.unload(ResourceIds.INTRO_FRAMES);
                    bindImages();
                    titleX = GameEngine.assets.lastWidth();
                    GameEngine.phase = 5;
                    return;
                }
                break;
            }
            case 7: {
                g.setColor(0x80);
                g.fillRect(0, 0, 320, 240);
                // The backdrop is drawn at a fixed position, and the logo is centred horizontally
                // at titleY.
                g.drawImage(GameEngine.assets.loadImage(40931556953819L), 72, 10, Graphics.TOP | Graphics.LEFT);
                Image logo = GameEngine.assets.loadImage(19739721846919L);
                g.drawImage(logo, GameEngine.screenWidth - logo.getWidth() >> 1, titleY, Graphics.TOP | Graphics.LEFT);
                // The prompt text shows only while the logo rests at its centred start, so it
                // disappears as soon as the scroll begins.
                if (titleY == GameEngine.screenHeight - logo.getHeight() >> 1) {
                    TextRenderer.fonts[2].drawText(g, view.menuX(), view.menuY(), GameData.strings[9].data);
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
                GolfCanvas.view.drawNotice(g);
                break;
            }
            case 13: {
                Image backdrop = GameEngine.assets.loadImage(40931556953819L);
                int backdropW = GameEngine.assets.lastWidth();
                GolfCanvas.view.drawIntro(g, null, backdrop, backdropW, 0, (byte) 0);
                return;
            }
            case 14: {
                GolfCanvas.view.drawBoard(g, 0, 11);
                return;
            }
            case 15: {
                GolfCanvas.view.drawDetails(g, 0, 11);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Handles the key held this frame according to state. The main block runs only while keyCode
     * is non-zero, and the trailing block handles release. Most branches call clearKeys so that a
     * press acts once. Branches that leave keys set repeat every frame while the key is held,
     * which is how spin, aim turning and look-around panning keep moving.
     */
    private final void handleInput() {
        if (GameEngine.keyCode != 0) {
            // Key bit 512 pauses only in the shot states 1 to 5, and not during a fade.
            if ((GameEngine.keyState & 512) == 512 && !GameEngine.isFading() && (state == 4 || state == 5 || state == 2 || state == 3 || state == 1)) {
                clearKeys();
                pause();
                GameEngine.phase = 10;
            } else {
                // Key bit 256 toggles look-around in states 2 to 4. It is ignored while returning
                // from look-around or while a released swing is pending.
                if (!aiming && (GameEngine.keyState & 256) == 256 && !GameEngine.isFading() && (state == 2 || state == 3 || state == 4) && !keyHeld) {
                    lookAround = !lookAround;
                }
                // Entering look-around saves the map offsets so that state 3 can return to the
                // exact aim view. The body sprite replays sequence 4 if it was on frame 5,
                // otherwise sequence 0.
                if (state == 2 && !ballInFlight && lookAround) {
                    state = 3;
                    savedOffsetY = TileMap.offsetY;
                    savedOffsetX = TileMap.offsetX;
                    clearKeys();
                    if (GolfCanvas.players[currentPlayer].bodySprite.getFrame() == 5) {
                        GolfCanvas.players[currentPlayer].bodySprite.playSequence(4, true, false);
                    } else {
                        GolfCanvas.players[currentPlayer].bodySprite.playSequence(0, false, false);
                    }
                    lookSpeed = moveSpeed;
                    timestamp = System.currentTimeMillis();
                }
                switch (state) {
                    case 1: {
                        if (GameEngine.keyCode == KEY_NUM5 || GameEngine.gameAction == FIRE || (GameEngine.keyState & 256) == 256) {
                            clearKeys();
                            // The first confirm in the fly-over sets aiming, which makes
                            // updateCameraPath step 32 pixels instead of 8. A second confirm skips
                            // straight to the shot setup.
                            if (aiming) {
                                aiming = false;
                                prepareShot();
                                TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 1, (byte) 1);
                                lookAround = false;
                            } else {
                                aiming = true;
                            }
                            break;
                        }
                        break;
                    }
                    case 2: {
                        // With testKeys on: 0 calls holeOut with this hole's par and jumps to
                        // state 9, * re-rolls wind on difficulty 2, 1 toggles cursor mode, 3 and 7
                        // replay the last shot with the stroke refunded, and 9 toggles the stats
                        // overlay.
                        if (GameEngine.keyCode == KEY_NUM0 && testKeys) {
                            GolfCanvas.players[currentPlayer].holeOut(hole - 1, TileMap.par[hole - 1]);
                            state = 9;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_STAR && testKeys && difficulty == 2) {
                            ShotPhysics.rollWind();
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM1 && testKeys) {
                            clearKeys();
                            cursorMode = !cursorMode;
                            cursorStep = 10;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM3 && testKeys) {
                            clearKeys();
                            shotRequested = true;
                            hitPending = true;
                            GolfCanvas.players[currentPlayer].strokes--;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM7 && testKeys) {
                            clearKeys();
                            shotRequested = true;
                            GolfCanvas.players[currentPlayer].strokes--;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM9 && testKeys) {
                            clearKeys();
                            showStats = !showStats;
                            break;
                        }
                        // Cursor mode moves the ball by cursorStep whole units per frame while a
                        // one-unit step stays inside the map, and confirm switches the step
                        // between 10 and 1. The camera target follows the ball each frame.
                        if (cursorMode) {
                            if (GameEngine.keyCode == KEY_NUM4 || GameEngine.gameAction == LEFT) {
                                if (ShotPhysics.posX - MathUtil.toFixed(1) >= 0) {
                                    ShotPhysics.posX -= MathUtil.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == KEY_NUM6 || GameEngine.gameAction == RIGHT) {
                                if (ShotPhysics.posX + MathUtil.toFixed(1) < MathUtil.toFixed(TileMap.maxX)) {
                                    ShotPhysics.posX += MathUtil.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == KEY_NUM2 || GameEngine.gameAction == UP) {
                                if (ShotPhysics.posY - MathUtil.toFixed(1) >= 0) {
                                    ShotPhysics.posY -= MathUtil.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == KEY_NUM8 || GameEngine.gameAction == DOWN) {
                                if (ShotPhysics.posY + MathUtil.toFixed(1) < MathUtil.toFixed(TileMap.maxY)) {
                                    ShotPhysics.posY += MathUtil.toFixed(cursorStep);
                                }
                            } else if (GameEngine.keyCode == KEY_NUM5 || GameEngine.gameAction == FIRE) {
                                cursorStep = cursorStep == 10 ? 1 : 10;
                                clearKeys();
                            }
                            TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 0, (byte) 0);
                            break;
                        }
                        // Left and right set the aim mode to -1 or 1 for ShotPhysics.updateMode.
                        // The release branch below sets it back to 0, so the aim keeps changing
                        // for as long as the key is held.
                        if (GameEngine.keyCode == KEY_NUM4 || GameEngine.gameAction == LEFT) {
                            GolfCanvas.players[currentPlayer].resetTimer();
                            ShotPhysics.mode = -1;
                            ShotPhysics.updateMode();
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM6 || GameEngine.gameAction == RIGHT) {
                            GolfCanvas.players[currentPlayer].resetTimer();
                            ShotPhysics.mode = 1;
                            ShotPhysics.updateMode();
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM2 || GameEngine.gameAction == UP) {
                            // Spin changes by one per frame while held and is clamped to the range
                            // -10 to 10.
                            if (++ShotPhysics.spin > 10) {
                                ShotPhysics.spin = 10;
                            }
                            bumpedUp = true;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM8 || GameEngine.gameAction == DOWN) {
                            if (--ShotPhysics.spin < -10) {
                                ShotPhysics.spin = -10;
                            }
                            bumpedDown = true;
                            break;
                        }
                        // The first confirm starts the power meter, with effect 9 and a swing
                        // sequence that differs on the green. The second confirm releases the
                        // swing at the meter's current phase, provided no ball is already in
                        // flight.
                        if (GameEngine.keyCode == KEY_NUM5 || GameEngine.gameAction == FIRE) {
                            clearKeys();
                            GolfCanvas.players[currentPlayer].resetTimer();
                            if (!swinging) {
                                playEffect(9);
                                GolfCanvas.players[currentPlayer].bodySprite.playSequence(ShotPhysics.onGreen ? 2 : 0, true, false);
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
                        // Any key pressed while the view is returning from look-around snaps it
                        // straight back to the saved offsets and resumes aiming.
                        if (aiming) {
                            TileMap.offsetX = savedOffsetX;
                            TileMap.offsetY = savedOffsetY;
                            TileMap.snapToTarget();
                            clearKeys();
                            state = 2;
                            swinging = false;
                            swingPhase = 1;
                            swingStep = 1;
                            aiming = false;
                            break;
                        }
                        if (GameEngine.keyCode == KEY_NUM2 || GameEngine.gameAction == UP) {
                            // Directions set TileMap.panX and panY, which applyScroll uses in
                            // updatePlaying. The diagonal keys 1, 3, 7 and 9 use half the speed on
                            // each axis, and (-lookSpeed) >> 1 rounds toward negative infinity, so
                            // -13 becomes -7.
                            TileMap.panY = lookSpeed;
                            TileMap.panX = 0;
                        } else if (GameEngine.keyCode == KEY_NUM8 || GameEngine.gameAction == DOWN) {
                            TileMap.panY = -lookSpeed;
                            TileMap.panX = 0;
                        } else if (GameEngine.keyCode == KEY_NUM4 || GameEngine.gameAction == LEFT) {
                            TileMap.panX = lookSpeed;
                            TileMap.panY = 0;
                        } else if (GameEngine.keyCode == KEY_NUM6 || GameEngine.gameAction == RIGHT) {
                            TileMap.panX = -lookSpeed;
                            TileMap.panY = 0;
                        } else if (GameEngine.keyCode == KEY_NUM1) {
                            TileMap.panY = lookSpeed >> 1;
                            TileMap.panX = lookSpeed >> 1;
                        } else if (GameEngine.keyCode == KEY_NUM7) {
                            TileMap.panY = -lookSpeed >> 1;
                            TileMap.panX = lookSpeed >> 1;
                        } else if (GameEngine.keyCode == KEY_NUM9) {
                            TileMap.panY = -lookSpeed >> 1;
                            TileMap.panX = -lookSpeed >> 1;
                        } else if (GameEngine.keyCode == KEY_NUM3) {
                            TileMap.panY = lookSpeed >> 1;
                            TileMap.panX = -lookSpeed >> 1;
                        } else if ((GameEngine.keyCode != 0 || GameEngine.keyState != 0) && GameEngine.keyCode != KEY_POUND && GameEngine.keyCode != KEY_STAR && GameEngine.keyCode != KEY_NUM0) {
                            aiming = true;
                            clearKeys();
                        }
                        break;
                    }
                    case 8: {
                        // Give-up screen. The key code for 7 is left uncleared so that the replay
                        // test below can still see it. If the banners have not settled, the first
                        // press only finishes their slide-in.
                        if ((GameEngine.keyState & 272) != 0) {
                            if (GameEngine.keyCode != KEY_NUM7) {
                                clearKeys();
                            }
                            if (!settled) {
                                scrollX = GameEngine.screenWidth;
                                scrollY = GameEngine.screenWidth;
                                scrollZ = GameEngine.screenWidth * 2;
                                settled = true;
                                timestamp = System.currentTimeMillis();
                            } else if (GameEngine.keyCode == KEY_NUM3 && testKeys) {
                                clearKeys();
                                shotRequested = true;
                                hitPending = true;
                                swinging = false;
                                swingPhase = 1;
                                swingStep = 1;
                            } else if (GameEngine.keyCode == KEY_NUM7) {
                                state = 2;
                                shotRequested = true;
                            } else if (!GameEngine.isFading()) {
                                // Otherwise a retry is requested, and the screen fades out unless
                                // courseMode is 2. updatePlaying acts on showRetry once the fade
                                // has ended.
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
                            // nextBall skips over later players who are already finished, so
                            // nextBall + 1 == playerCount means no unfinished player follows the
                            // current one. Example: with 3 players, current 0 and players 1 and 2
                            // finished, nextBall is 2.
                            int nextBall = currentPlayer;
                            while (nextBall + 1 < playerCount && GolfCanvas.players[nextBall + 1].finished) ++nextBall;
                            if (!settled) {
                                scrollX = GameEngine.screenWidth;
                                scrollY = GameEngine.screenWidth;
                                scrollZ = GameEngine.screenWidth * 2;
                                settled = true;
                                timestamp = System.currentTimeMillis();
                                break;
                            }
                            // Confirm presses advance the bonus tally. Each press calls
                            // applyBonuses(true), and the screen stays until it returns true.
                            if (!bonusesCounted) {
                                bonusesCounted = GolfCanvas.players[currentPlayer].applyBonuses(true);
                                break;
                            }
                            // In mode 2 with a single player, a score strictly higher than the
                            // hole's record goes to name entry on page 32 after the saved hole is
                            // deleted. Otherwise the end message is shown in state 12.
                            if (courseMode == 2 && playerCount == 1) {
                                if (hasRecordBelow(hole - 1 + course * 9, GolfCanvas.players[currentPlayer].score)) {
                                    GameEngine.phase = 8;
                                    GameEngine.subPhase = 3;
                                    GameData.clearRecord("c");
                                    GameScreen.resetPanel();
                                    view.openPage(32);
                                    break;
                                }
                                state = 12;
                                GameEngine.fadeOut(8, 0x10205C);
                                messageShown = true;
                                break;
                            }
                            // This branch continues the round. It is taken when the course has
                            // more holes in this mode (not hole 9, and not hole 4 with the demo
                            // property), or when an unfinished player follows the current one.
                            if (courseMode != 2 && hole != 9 && (!demoAvailable || hole != 4) || nextBall + 1 != playerCount) {
                                if (GameEngine.keyCode == KEY_NUM3 && testKeys) {
                                    clearKeys();
                                    shotRequested = true;
                                    hitPending = true;
                                    GolfCanvas.players[currentPlayer].strokes--;
                                    break;
                                }
                                if (GameEngine.keyCode == KEY_NUM7) {
                                    state = 2;
                                    shotRequested = true;
                                    GolfCanvas.players[currentPlayer].strokes--;
                                    break;
                                }
                                // In mode 1, hole 9 marks this player finished. When no one is
                                // left, the round ends through the end message. Otherwise nextHole
                                // hands over to the next unfinished player.
                                if (hole == 9 && courseMode == 1) {
                                    GolfCanvas.players[currentPlayer].finished = true;
                                    boolean allDone = true;
                                    for (int k = 0; k < playerCount; ++k) {
                                        if (!GolfCanvas.players[k].finished) {
                                            allDone = false;
                                        }
                                    }
                                    if (allDone) {
                                        GameData.clearRecord("c");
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
                            // The course or demo round is over, so the saved hole is deleted
                            // first.
                            GameData.clearRecord("c");
                            // The last course on difficulty 2, and hole 4 with the demo property,
                            // start the unlock banner once. fading and resetMode stop it from
                            // starting again on later presses.
                            if ((courseMode == 0 && course == 2 && hole == 9 && difficulty == 2 || demoAvailable && hole == 4) && !fading && !resetMode) {
                                fading = true;
                                resetMode = true;
                                scrollingIn = true;
                                break;
                            }
                            // No unlock banner is shown when nothing new opens: the final course
                            // on difficulty 2, mode 2, or when the slot course * 9 + 27 *
                            // difficulty + 9 is already unlocked. The end message waits until any
                            // banner has finished sliding in.
                            if (course == 2 && hole == 9 && difficulty == 2 || courseMode == 2 || !levelLocked[course * 9 + 27 * difficulty + 9] || fading || resetMode) {
                                if (!scrollingIn) {
                                    GameEngine.fadeOut(8, 0x10205C);
                                    messageShown = true;
                                    messageDismissed = true;
                                    state = 12;
                                }
                                break;
                            }
                            // Unlocks slot course * 9 + 27 * difficulty + 9, which is the next
                            // course's first hole. From course 2 the slot falls on the first hole
                            // of the next difficulty block: course 2, difficulty 0 gives 18 + 0 +
                            // 9 = 27.
                            levelLocked[course * 9 + 27 * difficulty + 9] = false;
                            fading = true;
                            resetMode = true;
                            scrollingIn = true;
                        }
                        break;
                    }
                    case 11: {
                        // Results board. Confirm while the board shows switches to the details,
                        // and key bit 512 returns to the board. Confirm on the details leaves for
                        // the menus, first offering name entry if the score makes the course
                        // table.
                        if ((GameEngine.keyState & 272) != 0 && messageShown && messageDismissed) {
                            messageDismissed = false;
                        } else if ((GameEngine.keyState & 512) != 0 && !messageDismissed) {
                            messageDismissed = true;
                        } else if ((GameEngine.keyState & 272) != 0 && !messageDismissed) {
                            GameEngine.phase = 8;
                            GameEngine.subPhase = 3;
                            GameScreen.resetPanel();
                            if (makesHighScores(course, GolfCanvas.players[currentPlayer].score)) {
                                view.openPage(32);
                            } else if (playerCount > 1 && currentPlayer != playerCount - 1) {
                                ++currentPlayer;
                                messageDismissed = true;
                                GameEngine.phase = 9;
                            } else if (demoAvailable) {
                                // With the demo property, settings and records are saved before
                                // page 35 opens.
                                saveSoundSettings();
                                saveProgress();
                                view.openPage(35);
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
                            // A confirm press starts the end-message fade only once. updatePlaying
                            // then leaves state 12 when the fade ends.
                            if (!messageShown && !fading) {
                                GameEngine.fadeOut(8, 0x10205C);
                                messageShown = true;
                                messageDismissed = true;
                            }
                        }
                        break;
                    }
                    // Standings between holes. hole was already incremented when this state was
                    // entered, so hole - 1 != 9 means the hole just played was not the ninth.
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
        // With no key down, states 2 and 8 stop the aim from turning. Look-around resets the pan
        // and the speed, so the one-second hold timer starts over.
        if (GameEngine.keyCode == 0) {
            switch (state) {
                case 2:
                case 8: {
                    ShotPhysics.mode = 0;
                    break;
                }
                case 3: {
                    lookSpeed = moveSpeed;
                    timestamp = System.currentTimeMillis();
                    TileMap.panX = 0;
                    TileMap.panY = 0;
                    return;
                }
                default:
                    break;
            }
        }
    }

    public static final void clearKeys() {
        GameEngine.keyCode = 0;
        GameEngine.keyState = 0;
    }

    /**
     * Only the two title offsets are cleared. scrollZ is left as it is.
     */
    public static final void resetScroll() {
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * In the shot states 1 to 6, with music on and not paused, starts track 2 whenever neither
     * track 1 nor track 2 is playing. nextHole starts track 1, so track 2 takes over once track 1
     * is no longer playing.
     */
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

    /**
     * Moves the camera along TileMap.path from its last active point back to the ball, one step
     * per frame. The current point itself slides toward the previous point (at index 0, toward the
     * ball) along the line joining them, so the path array is changed in place and the camera
     * target follows it. Once a point comes within half a step of the previous one, pathIndex
     * drops. Going below 0 ends the fly-over and sets up the shot.
     */
    private static final void updateCameraPath() {
        int step;
        int deltaX;
        int deltaY;
        if (pathIndex > 0) {
            deltaX = MathUtil.toFixed(TileMap.path[pathIndex].x - TileMap.path[pathIndex - 1].x);
            deltaY = MathUtil.toFixed(TileMap.path[pathIndex].y - TileMap.path[pathIndex - 1].y);
        } else {
            deltaX = MathUtil.toFixed(TileMap.path[pathIndex].x) - ShotPhysics.posX;
            deltaY = MathUtil.toFixed(TileMap.path[pathIndex].y) - ShotPhysics.posY;
        }
        // 8 pixels per frame normally, and 32 after the first confirm press in state 1.
        int speed = aiming ? 32 : 8;
        int stepX = speed;
        int stepY = speed;
        // At index 0 the steps are trimmed so that the ball ends 20 pixels from the left edge (20
        // from the right on course 2, holes 6 and 7) without overshooting. Example: a ball at
        // screen x 25 with speed 8 gives stepX = |-25 + 20| = 5.
        if (pathIndex == 0) {
            int x = -MathUtil.toInt(ShotPhysics.posX + TileMap.offsetX);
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
            int y = MathUtil.toInt(ShotPhysics.posY + TileMap.offsetY);
            // The same trimming brings the ball to 60 pixels above the bottom. Example:
            // screenHeight 240 and the ball at y 176 give 240 - 176 - 8 = 56, which is at most 60,
            // so stepY = |240 - 176 - 60| = 4.
            if (GameEngine.screenHeight - y == 60) {
                stepY = 0;
            } else if (GameEngine.screenHeight - y - speed <= 60) {
                stepY = Math.abs(GameEngine.screenHeight - y - 60);
            }
        }
        // For a mostly horizontal segment, x moves by stepX toward the previous point, and y is
        // recomputed from the line through the point with slope deltaY / deltaX. Example: point
        // (100, 50), previous (20, 10), speed 8: the slope is 0.5, x becomes 92 and y becomes 46.
        if (Math.abs(deltaX) > Math.abs(deltaY) && stepX != 0) {
            int slope = MathUtil.div(deltaY, deltaX);
            int base = MathUtil.toFixed(TileMap.path[pathIndex].y) - MathUtil.mul(slope, MathUtil.toFixed(TileMap.path[pathIndex].x));
            step = deltaX < 0 ? stepX : -stepX;
            TileMap.path[pathIndex].x += step;
            TileMap.path[pathIndex].y = MathUtil.toInt(base + MathUtil.mul(MathUtil.toFixed(TileMap.path[pathIndex].x), slope));
        } else if (deltaY != 0) {
            int slope = MathUtil.div(deltaX, deltaY);
            int base = MathUtil.toFixed(TileMap.path[pathIndex].x) - MathUtil.mul(slope, MathUtil.toFixed(TileMap.path[pathIndex].y));
            step = deltaY < 0 ? stepY : -stepY;
            TileMap.path[pathIndex].y += step;
            if (stepX != speed && stepX != 0) {
                step = deltaX < 0 ? stepX : -stepX;
                TileMap.path[pathIndex].x += step;
            } else if (stepX != 0) {
                TileMap.path[pathIndex].x = MathUtil.toInt(base + MathUtil.mul(MathUtil.toFixed(TileMap.path[pathIndex].y), slope));
            }
        } else {
            // Reached when deltaY is 0 and either deltaX is 0 or the horizontal step was trimmed
            // to 0. Only trimmed steps are applied, and at index 0 with offsetY at 0 the fly-over
            // ends.
            if (stepY != speed) {
                step = deltaY <= 0 ? stepY : -stepY;
                TileMap.path[pathIndex].y += step;
                if (TileMap.offsetY == 0 && pathIndex == 0) {
                    --pathIndex;
                }
            }
            if (pathIndex > 0 && stepX != speed) {
                step = deltaX <= 0 ? stepX : -stepX;
                TileMap.path[pathIndex].x += step;
            }
        }
        // Merges the point into the previous one once both axes are within half a step of it.
        if (pathIndex > 0 && Math.abs(TileMap.path[pathIndex].x - TileMap.path[pathIndex - 1].x) <= speed >> 1 && Math.abs(TileMap.path[pathIndex].y - TileMap.path[pathIndex - 1].y) <= speed >> 1) {
            --pathIndex;
        }
        // At index 0 the fly-over ends once the ball sits at its target spot. The vertical
        // condition is waived when offsetY is 0.
        if (pathIndex == 0) {
            int x = -MathUtil.toInt(ShotPhysics.posX + TileMap.offsetX);
            int y = MathUtil.toInt(ShotPhysics.posY + TileMap.offsetY);
            if (course == 2 && (hole == 7 || hole == 6)) {
                if (GameEngine.screenHeight - y == 60 && x == -(GameEngine.screenWidth - 20)) {
                    --pathIndex;
                }
            } else if ((GameEngine.screenHeight - y == 60 || TileMap.offsetY == 0) && x == -20) {
                --pathIndex;
            }
        }
        // The fly-over is finished, so the ball is set up for the first shot in state 2.
        if (pathIndex < 0) {
            prepareShot();
            lookAround = false;
            TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.angle, (byte) 1, (byte) 1);
            aiming = false;
            return;
        }
        TileMap.setTarget(MathUtil.toFixed(TileMap.path[pathIndex].x), MathUtil.toFixed(TileMap.path[pathIndex].y), ShotPhysics.angle, (byte) 1, (byte) 1);
    }

    /**
     * Starts the fly-over at the last active path point. It places the ball 4 units above the
     * player and mirrors the start angle (737280 - startAngle) when aimDirection() is not 1. It
     * then points the camera at the path start and enters state 1.
     */
    private static final void startCameraPath() {
        pathIndex = (byte) (TileMap.path.length - 1);
        while (!TileMap.path[pathIndex].active) {
            pathIndex--;
        }
        players[currentPlayer].resetPos(players[currentPlayer].posX, players[currentPlayer].posY);
        ShotPhysics.placeBall(players[currentPlayer].posX, players[currentPlayer].posY - MathUtil.toFixed(4), false);
        ShotPhysics.angle = ShotPhysics.aimDirection() == 1 ? ShotPhysics.startAngle : 737280 - ShotPhysics.startAngle;
        TileMap.setTarget(MathUtil.toFixed(TileMap.path[pathIndex].x), MathUtil.toFixed(TileMap.path[pathIndex].y), ShotPhysics.angle, (byte) 1, (byte) 1);
        state = 1;
    }

    /**
     * Per-frame play update for the current state. Outside states 0 and 11, and while no course
     * reload is pending, the player and the stage actors are then advanced. Rope updates run only
     * on courses 1 and 2, and the blimp update only on hole 9.
     */
    private final void updatePlaying() {
        updateMusic();
        switch (state) {
            case 0:
                // State 0 waits for any fade to end unless firstFrame is set. It then fades in,
                // resets frameCount and starts the fly-over.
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
                // On difficulty 2 the wind is re-rolled every 70 frames while the meter is idle.
                if (frameCount % 70 == 0 && difficulty == 2 && !swinging) {
                    ShotPhysics.rollWind();
                }
                updateSwing();
                break;
            case 3:
                // Returning from look-around, the view pans toward the saved offsets by at most 32
                // pixels per axis per frame, trimmed to the remaining distance. When both
                // remaining steps are 1 or less, it snaps back and resumes aiming in state 2. The
                // pan accumulates in TileMap.panX and panY, and applyScroll below moves the map.
                if (aiming) {
                    int stepX = 32;
                    int stepY = 32;
                    int distX;
                    if (Math.abs(distX = MathUtil.toInt(savedOffsetX - TileMap.offsetX)) == 0) {
                        stepX = 0;
                    } else if (Math.abs(distX) <= 32) {
                        stepX = Math.abs(distX);
                    }
                    int distY;
                    if (Math.abs(distY = MathUtil.toInt(savedOffsetY - TileMap.offsetY)) == 0) {
                        stepY = 0;
                    } else if (Math.abs(distY) <= 32) {
                        stepY = Math.abs(distY);
                    }
                    if (Math.abs(stepX) <= 1 && Math.abs(stepY) <= 1) {
                        aiming = false;
                        TileMap.offsetX = savedOffsetX;
                        TileMap.offsetY = savedOffsetY;
                        TileMap.snapToTarget();
                        clearKeys();
                        state = 2;
                        swinging = false;
                        swingPhase = 1;
                        swingStep = 1;
                        lookAround = false;
                    } else {
                        int deltaX = savedOffsetX - TileMap.offsetX;
                        int deltaY = savedOffsetY - TileMap.offsetY;
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            int slope = MathUtil.div(deltaY, deltaX);
                            int step = deltaX > 0 ? stepX : -stepX;
                            TileMap.panX += MathUtil.toFixed(step);
                            TileMap.panY += MathUtil.mul(TileMap.panX, slope);
                        } else if (deltaY != 0) {
                            int slope = MathUtil.div(deltaX, deltaY);
                            int step = deltaY > 0 ? stepY : -stepY;
                            TileMap.panY += MathUtil.toFixed(step);
                            TileMap.panX += MathUtil.mul(TileMap.panY, slope);
                        } else if (stepX != 0) {
                            TileMap.path[pathIndex].x += deltaX < 0 ? stepX : -stepX;
                        }
                    }
                } else if (lookSpeed == moveSpeed && System.currentTimeMillis() - timestamp > 1000L) {
                    // holding the key for a second doubles the scroll speed
                    lookSpeed *= 2;
                    // Re-applies the doubled speed to whichever pan directions are active, keeping
                    // their signs.
                    if (TileMap.panY < 0) {
                        TileMap.panY = -lookSpeed;
                    } else if (TileMap.panY > 0) {
                        TileMap.panY = lookSpeed;
                    }
                    if (TileMap.panX < 0) {
                        TileMap.panX = -lookSpeed;
                    } else if (TileMap.panX > 0) {
                        TileMap.panX = lookSpeed;
                    }
                }
                TileMap.applyScroll();
                break;
            case 4:
                // slideTo moves the view toward the ball. When it returns true, the player turns
                // around and aiming resumes in state 2.
                if (TileMap.slideTo(TileMap.offsetX, MathUtil.toInt(TileMap.offsetX + ShotPhysics.posX), players[currentPlayer].facingLeft ? (byte) 1 : (byte) 0)) {
                    Player player = players[currentPlayer];
                    player.facingLeft = !player.facingLeft;
                    state = 2;
                    clearKeys();
                }
                break;
            case 5:
                ShotPhysics.updateFlight();
                break;
            case 6:
                // After 2 s the player is moved to the drop point, and a stroke is added when
                // Stage.spareCounter is not -1. The hole then either ends by giving up (more than
                // par + 5 strokes) or continues.
                if (System.currentTimeMillis() - timestamp >= 2000L) {
                    players[currentPlayer].resetPos(ShotPhysics.dropPointX, ShotPhysics.dropPointY);
                    if (Stage.spareCounter != -1) {
                        players[currentPlayer].strokes++;
                    }
                    if (!checkGiveUp()) {
                        continueAfterShot();
                    }
                }
                break;
            case 7:
                // Once the fade-out ends, the turn passes to the next unfinished player, who plays
                // the same hole. When the turn wraps past the last player, the hole number
                // advances and the standings (state 13) are shown. A single player goes straight
                // to the next hole.
                if (!GameEngine.isFading()) {
                    if (playerCount != 1) {
                        while (++currentPlayer < playerCount && players[currentPlayer].finished) {}
                    }
                    if (playerCount != 1 && currentPlayer >= playerCount) {
                        hole++;
                        currentPlayer = 0;
                        GameEngine.fadeIn(8, 0x10205C);
                        state = 13;
                        break;
                    }
                    if (playerCount == 1) {
                        hole++;
                    }
                    nextHole();
                }
                break;
            case 8:
                // Once the ball has settled or the pipe animation has ended, the camera follows
                // the player. The setTarget flags depend on whether the player lies between the
                // left edge and screenWidth - 39.
                if (ShotPhysics.settled || Stage.pipe.getFrame() >= Stage.pipe.getSequenceEnd(0)) {
                    if (players[currentPlayer].posX + TileMap.offsetX > 0 && players[currentPlayer].posX + TileMap.offsetX < MathUtil.toFixed(GameEngine.screenWidth - 39)) {
                        TileMap.setTarget(players[currentPlayer].posX, players[currentPlayer].posY, -1, (byte) 0, (byte) 0);
                    } else {
                        TileMap.setTarget(players[currentPlayer].posX, players[currentPlayer].posY, -1, (byte) 1, (byte) 1);
                    }
                }
                // Acts on a retry once the fade-out has finished. If every player is finished, the
                // course ends. Otherwise play continues unless this was the last player of the
                // hole in a multiplayer game, in which case the standings follow. checkGiveUp runs
                // first in that test and can itself end the hole.
                if (!GameEngine.isFading() && showRetry) {
                    showRetry = false;
                    boolean allDone = true;
                    for (int index = 0; index < playerCount; index++) {
                        if (!players[index].finished) {
                            allDone = false;
                        }
                    }
                    if (allDone) {
                        if (courseMode == 2) {
                            state = 12;
                            GameEngine.fadeOut(8, 0x10205C);
                            messageShown = true;
                            bonusesCounted = true;
                        } else {
                            GameEngine.fadeIn(8, 0x10205C);
                            messageShown = true;
                            messageDismissed = true;
                            enterResults();
                        }
                        GameData.clearRecord("c");
                        break;
                    }
                    if (checkGiveUp() && !players[currentPlayer].finished || currentPlayer + 1 != playerCount || playerCount == 1) {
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
                Stage.moveCannon();
                // Once the end-message fade has finished: in mode 2 a single player finishes the
                // course and several players see the standings. Otherwise a single player moves to
                // the next course (mode 0, before the last course, without the demo property) or
                // to the results, and several players advance the hole and see the standings.
                if (messageShown && !GameEngine.isFading()) {
                    GameEngine.fadeIn(8, 0x10205C);
                    if (courseMode == 2) {
                        if (playerCount != 1) {
                            state = 13;
                            break;
                        }
                        finishCourse();
                        GameData.clearRecord("c");
                        break;
                    }
                    if (playerCount == 1) {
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
            players[currentPlayer].tick();
            Stage.updateMonitors();
            Stage.updateRings();
            Stage.updateSprings();
            Stage.updateEnemies();
            Stage.advance(Stage.pipe);
            Stage.advance(Stage.flag);
            Stage.advance(Stage.heart);
            Stage.updateSprites();
            if (course == 2) {
                Stage.updateRopeSwing();
            } else if (course == 1) {
                Stage.updateRopeFall();
            }
            if (hole == 9) {
                Stage.updateBlimp();
            }
        }
        frameCount++;
    }

    /**
     * Moves on to the next course. reloadRequested tells enterCourse to reload the tiles instead
     * of re-initialising the players, so totals carry over and only the per-hole scorecards are
     * cleared.
     */
    private static final void nextCourse() {
        course++;
        GameScreen.loadRound();
        state = 0;
        reloadRequested = true;
        for (int ball = 0; ball < playerCount; ball++) {
            for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                players[ball].scorecard[holeIndex] = 0;
            }
        }
    }

    /**
     * Runs each frame in state 9. On the first frame (Stage.player still on sequence 0) it
     * computes bonuses, starts the celebration and picks the jingle: track 3 at or under par, or
     * over par on hole 9, and track 4 otherwise. After 1.5 s it plays the over-par animation when
     * needed, plays effect 12, places the cannon by the cup and moves to results state 10.
     */
    private static final void finishHole() {
        if (Stage.player.sequence == 0) {
            computeBonuses();
            Stage.player.playSequence(1, true, true);
            timestamp = System.currentTimeMillis();
            if (players[currentPlayer].strokes <= TileMap.par[hole - 1]) {
                players[currentPlayer].groundY = players[currentPlayer].posY;
                if (players[currentPlayer].character == 0) {
                    players[currentPlayer].headSprite.playSequence(4, false, false);
                } else {
                    players[currentPlayer].headSprite.playSequence(0, true, true);
                }
                if (soundFlags[0] > 0) {
                    if (players[currentPlayer].strokes <= TileMap.par[hole - 1]) {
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
            if (players[currentPlayer].strokes > TileMap.par[hole - 1]) {
                if (players[currentPlayer].character == 0) {
                    players[currentPlayer].wingSprite.playSequence(1, false, true);
                } else if (players[currentPlayer].character == 1) {
                    players[currentPlayer].wingSprite.playReversed(0, true, true);
                } else {
                    players[currentPlayer].wingSprite.playSequence(0, true, true);
                }
                Player.busy = true;
            }
            playEffect(12);
            Stage.placeSprite(Stage.bird, -1, -1);
            resetScroll();
            state = 10;
            // The cannon faces left when the player is left of the cup. It sits 8 pixels left of
            // the cup and 10 above it, and cannonRising is set when that spot is no more than 30
            // pixels above the player.
            Stage.cannonFacingLeft = players[currentPlayer].posX < TileMap.cupX;
            Stage.cannon.visible = true;
            Stage.cannon.x = MathUtil.toInt(TileMap.cupX) - 8;
            Stage.cannon.y = MathUtil.toInt(TileMap.cupY) - 10;
            Stage.cannonRising = Stage.cannon.y + 30 >= MathUtil.toInt(players[currentPlayer].posY);
        }
    }

    /**
     * Runs each frame in state 2. A pending replay restores the last shot first. Then either a
     * released swing waits for its strike frame, or the power meter moves one phase.
     */
    private final void updateSwing() {
        if (shotRequested && (ShotPhysics.velX != 0 || ShotPhysics.velY != 0)) {
            ShotPhysics.restoreState();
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
            // The ball leaves only when the body sprite is on sequence 1 or 3 (any sequence for a
            // power shot), at frame 1 or later but not frame 6. A requested replay fires at once.
            if ((players[currentPlayer].bodySprite.sequence == 1 || players[currentPlayer].bodySprite.sequence == 3 || powerShot) && players[currentPlayer].bodySprite.getFrame() >= 1 && players[currentPlayer].bodySprite.getFrame() != 6 || shotRequested) {
                keyHeld = false;
                state = 5;
                // Power is the phase times the player's step plus a base, with 30 more off the
                // green. Example: basePower 10, powerStep 5 and phase 4 off the green give 30 + 10
                // + 20 = 60.
                ShotPhysics.fire((ShotPhysics.onGreen ? 0 : 30) + players[currentPlayer].basePower + swingPhase * players[currentPlayer].powerStep);
                ShotPhysics.savedPhase = swingPhase;
                ShotPhysics.savedAngle = ShotPhysics.angle;
                shotRequested = false;
                return;
            }
        } else if (swinging) {
            // the power meter swings back and forth between 1 and the player's maximum
            swingPhase += swingStep;
            // The phase is tested after the add, so with maxSwing 4 the meter runs 2, 3, 4
            // (reverse, vibrate), 3, 2, 1 (reverse), 2 and so on.
            if (swingPhase == 1 || swingPhase == maxSwing) {
                swingStep = -swingStep;
                if (swingPhase == maxSwing && !ShotPhysics.onGreen) {
                    vibrate(3);
                }
            }
        }
    }

    // restarts the hole's frame and time counters (as at the start of a hole) after a retaken shot
    private final void resetTiming() {
        frameCount = 0;
        timestamp = 0L;
    }

    /**
     * State 10, each frame. The timer is held at the current time until the banner settles, and
     * the bonuses are then tallied automatically 2 s later. The camera follows the player while
     * the player is on screen or the cannon passes the facing test, and otherwise follows the
     * cannon.
     */
    private static final void updateResults() {
        if (!settled) {
            timestamp = System.currentTimeMillis();
        } else if (!bonusesCounted && settled && System.currentTimeMillis() > timestamp + 2000L) {
            bonusesCounted = players[currentPlayer].applyBonuses(false);
        }
        Stage.player.playSequence(2, false, false);
        Stage.moveCannon();
        if (players[currentPlayer].posX + TileMap.offsetX > 0 && players[currentPlayer].posX + TileMap.offsetX < MathUtil.toFixed(GameEngine.screenWidth - 41)
                || (Stage.cannon.x <= MathUtil.toInt(players[currentPlayer].posX) || !Stage.cannonFacingLeft) && (Stage.cannon.x >= MathUtil.toInt(players[currentPlayer].posX) + (GameEngine.screenWidth >> 1) || Stage.cannonFacingLeft)) {
            TileMap.setTarget(players[currentPlayer].posX, players[currentPlayer].posY, -1, (byte) 0, (byte) 0);
            return;
        }
        TileMap.setTarget(MathUtil.toFixed(Stage.cannon.x), MathUtil.toFixed(Stage.cannon.y), -1, (byte) 0, (byte) 0);
    }

    /**
     * Gives up once strokes exceed par + 5. Example: on a par 4 this happens when strokes passes
     * 9.
     */
    public static final boolean checkGiveUp() {
        if (players[currentPlayer].strokes > TileMap.par[hole - 1] + 5) {
            giveUp();
            return true;
        }
        return false;
    }

    /**
     * Sinks the ball if it is not already holed, then calls retire(true). The player is marked
     * finished once lives are at or below 0.
     */
    private static void giveUp() {
        if (!ShotPhysics.holed) {
            ShotPhysics.sinkBall();
        }
        players[currentPlayer].retire(true);
        players[currentPlayer].finished = players[currentPlayer].lives <= 0;
        showGiveUp();
    }

    /**
     * Enters give-up state 8 with the banners unsettled and track 4 playing. It plays a wing
     * animation that depends on the character, and offsets 0 send the banners in from the right.
     */
    public static final void showGiveUp() {
        state = 8;
        bonusesCounted = false;
        settled = false;
        if (soundFlags[0] > 0) {
            soundPlayer.stopTrack(1);
            soundPlayer.stopTrack(2);
            soundPlayer.start(4, 1);
        }
        if (players[currentPlayer].character == 0) {
            players[currentPlayer].wingSprite.playSequence(1, false, true);
        } else if (players[currentPlayer].character == 2) {
            players[currentPlayer].wingSprite.playReversed(0, true, false);
        } else {
            players[currentPlayer].wingSprite.playReversed(0, true, true);
        }
        Player.busy = true;
        resetScroll();
    }

    private static void computeBonuses() {
        players[currentPlayer].holeToPar = players[currentPlayer].scorecard[hole - 1] - TileMap.par[hole - 1];
        players[currentPlayer].lifeBonus = players[currentPlayer].lives * 100;
        // Only par or better earns a par bonus, scaled by difficulty. Example: a birdie (-1) on
        // difficulty 1 gives (1000 + 1000) * 2 = 4000. Rings are worth 250 each and lives 100
        // each.
        players[currentPlayer].parBonus = players[currentPlayer].holeToPar <= 0 ? (1000 - players[currentPlayer].holeToPar * 1000) * (difficulty + 1) : 0;
        players[currentPlayer].ringBonus = players[currentPlayer].holeRings * 250;
        bonusesCounted = false;
        settled = false;
        // hole is one-based, so this slot belongs to the next hole, which is unlocked here outside
        // mode 2, the last hole and the demo.
        if (courseMode != 2 && hole != 9 && !demoAvailable) {
            levelLocked[course * 9 + 27 * difficulty + hole] = false;
        }
    }

    /**
     * States 0 and 7 draw nothing, 11 draws the results boards and 13 draws the standings. Every
     * other state composes the world, the overlays and the HUD on backBuffer, then copies it to
     * the screen under a full-screen clip, so the copy is not cut by a clip left on g.
     */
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
                view.drawDetails(g, 9, 11);
                break;
            case 13:
                view.drawStandings(g);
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
                        // Aim overlays are hidden during look-around. The aim line is skipped in
                        // flight (state 5), and the spin marker appears only off the green.
                        if (!lookAround) {
                            if (state != 5) {
                                ShotPhysics.paint(backGraphics);
                            }
                            GameScreen.drawLogo(backGraphics);
                            if (!ShotPhysics.onGreen) {
                                GameScreen.drawMarker(backGraphics, bumpedUp, bumpedDown, ShotPhysics.spin);
                                bumpedUp = false;
                                bumpedDown = false;
                            }
                        }
                        if (swinging) {
                            GameScreen.drawGauge(backGraphics, swingPhase);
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
                    if (!lookAround) {
                        GameScreen.drawHud(backGraphics);
                    }
                    GameScreen.drawViewIcons(backGraphics, lookAround);
                }
                g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
                g.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
        }
    }

    /**
     * Shot debug overlay: each row draws a one-letter label at x 1, then a value at x 10, 12
     * pixels apart.
     */
    private static final void drawDebugStats(Graphics g) {
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        TextRenderer.fonts[2].drawChar(g, 1, 38, (byte) 88);
        TextRenderer.drawNumber(g, MathUtil.toInt(ShotPhysics.velX), 10, 38, 2);
        TextRenderer.fonts[2].drawChar(g, 1, 50, (byte) 89);
        TextRenderer.drawNumber(g, MathUtil.toInt(ShotPhysics.velY), 10, 50, 2);
        TextRenderer.fonts[2].drawChar(g, 1, 62, (byte) 65);
        TextRenderer.drawNumber(g, MathUtil.toInt(ShotPhysics.savedAngle), 10, 62, 2);
        TextRenderer.fonts[2].drawChar(g, 1, 74, (byte) 80);
        TextRenderer.drawNumber(g, ShotPhysics.savedPhase, 10, 74, 2);
        TextRenderer.fonts[2].drawChar(g, 1, 86, (byte) 83);
        TextRenderer.drawNumber(g, ShotPhysics.sideSpin, 10, 86, 2);
        TextRenderer.fonts[2].drawChar(g, 1, 98, (byte) 70);
        // Frames per second from the frame time in milliseconds. For example, a frameTime of 50
        // shows 20.
        TextRenderer.drawNumber(g, (int) (1000L / GameEngine.frameTime), 10, 98, 2);
    }

    /**
     * Chooses one of three banners (unlock, next player, or hole result) and slides it using the
     * offsets. It scrolls in until settled, and scrolls out while fading.
     */
    private static final void drawResults(Graphics g) {
        if (resetMode && !fading) {
            view.drawUnlock(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
            if (scrollingIn) {
                fadeInScroll();
            }
        } else if (players[currentPlayer].finished) {
            view.drawNextPlayer(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY);
        } else {
            view.drawHoleResult(g, GameEngine.screenWidth - scrollX, GameEngine.screenWidth - scrollY, GameEngine.screenWidth * 2 - scrollZ);
        }
        if (!settled) {
            scrollResultsIn();
            return;
        }
        if (fading) {
            scrollResultsOut();
        }
    }

    /**
     * Layer order matters: enemies go behind the map except on course 2, where they are drawn
     * after the rings together with the bumpers and drops. The player, monitors, cannons, banner
     * and pipes follow, and the shot trail is drawn last.
     */
    private static final void drawWorld(Graphics g) {
        int viewX = MathUtil.toInt(TileMap.offsetX);
        int viewY = MathUtil.toInt(TileMap.offsetY);
        byte courseIndex = course;
        TileMap.drawBackground(g, GameEngine.screenWidth - viewX, -viewY);
        if (courseIndex != 2) {
            Stage.paintEnemies(g, viewX, viewY);
        }
        if (courseIndex == 1) {
            Stage.paintRopeTrails(g, viewX, viewY);
        }
        TileMap.drawMap(g);
        Stage.paintSprings(g, viewX, viewY);
        Stage.paintRings(g, viewX, viewY);
        if (courseIndex == 2) {
            Stage.paintEnemies(g, viewX, viewY);
            Stage.paintBumpers(g, viewX, viewY);
            Stage.paintDrops(g, viewX, viewY);
        }
        players[currentPlayer].render(g);
        Stage.paintPlayer(g, viewX, viewY);
        Stage.paintMonitors(g, viewX, viewY);
        Stage.paintCannons(g, viewX, viewY);
        if (hole == 9) {
            Stage.paintBanner(g, viewX, viewY);
        }
        Stage.paintPipes(g, viewX, viewY);
        ShotPhysics.paintTrail(g);
    }

    /**
     * Slides the title in at 16 pixels per frame, first scrollX and then scrollY. Example: with
     * width 240, scrollX takes 15 frames. When both are in, scrollX is reset so that advanceScroll
     * starts the scroll-out, unless resetMode is set.
     */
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

    /**
     * Holds the banner for 16 frames while scrollX counts 0 to 15 (returning 0), then moves it 16
     * pixels per frame to the right until it reaches screenWidth and scrollingOut ends.
     */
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

    /**
     * Slides the result rows in one after another at 16 pixels per frame: X to the width, then Y,
     * then Z to twice the width. settled is set once Z passes that limit.
     */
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

    /**
     * Slides all three rows out together at 16 pixels per frame. fading ends when every offset is
     * at or below 0.
     */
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

    /**
     * Creates every subsystem in order. view, soundPlayer, ShotPhysics and TileMap must exist
     * before the players and the stage. Only the first of the 81 hole slots starts unlocked, and
     * the stored settings and records then overwrite the defaults.
     */
    private final void initGame() {
        GameEngine.assets.open(207157, 768, 16384, "data");
        soundFlags = new int[3];
        view = new GameScreen(this);
        view.init(this, GameScreen.pageTable, 15);
        soundPlayer = new SoundPlayer();
        // Track count 13, half of the 26 entries in the combined sequences.
        soundPlayer.init(GameEngine.assets, (introSequence.length + finalSequence.length + course1Music.length) / 2, Display.getDisplay(midlet));
        soundPlayer.enabled = false;
        levelReady = false;
        soundPlayer.volumeLevel = 1;
        if (!soundPlayer.canVibrate()) {
            soundFlags[2] = 0;
        }
        ShotPhysics.init(this);
        TileMap.init(this);
        players = new Player[3];
        int index = 3;
        while (--index >= 0) {
            players[index] = new Player(GameEngine.screenWidth, GameEngine.screenHeight);
        }
        Stage.init(GameEngine.screenWidth, GameEngine.screenHeight);
        currentPlayer = 0;
        random = new Random(System.currentTimeMillis());
        scrollX = 0;
        scrollY = 0;
        scrollZ = 0;
        introImageIndex = 0;
        GameScreen.characterTaken = new boolean[3];
        levelLocked = new boolean[81];
        for (int level = 1; level < levelLocked.length; level++) {
            levelLocked[level] = true;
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
            // A getMode result of 36 is not stored, and displayMode is kept at 1 or more.
            if ((mode = TextRenderer.getMode()) != 36) {
                displayMode = mode;
            }
            if (displayMode <= 0) {
                displayMode = 1;
            }
            GameScreen.resetPanel();
            view.pause();
            GameEngine.subPhase = 1;
        }
        // Mid-play sound is suspended so that it can resume. In any other phase the music is
        // stopped.
        if (soundPlayer != null) {
            if (GameEngine.phase == 9) {
                soundPlayer.suspend();
                return;
            }
            soundPlayer.stopMusic();
        }
    }

    /**
     * Resuming during play or course loading goes through pause() to the pause menu. Phase 13 also
     * sets firstFrame and sets loadState to 4. Resuming in phase 11 stops the music and opens page
     * 36. subPhase 3 makes the next tick restart or stop the music.
     */
    public final void resume() {
        if (initialized) {
            if (GameEngine.phase != 9 && GameEngine.phase != 13) {
                if (GameEngine.phase == 11) {
                    soundPlayer.stopMusic();
                    view.openPage(36);
                }
            } else {
                if (GameEngine.phase == 13) {
                    firstFrame = true;
                    GameEngine.assets.loadState = 4;
                }
                pause();
                if (courseMode != 2 && GameEngine.phase != 13) {
                    view.openPage(-23);
                } else {
                    view.openPage(28);
                }
                GameEngine.phase = 10;
            }
            GameEngine.subPhase = 3;
        }
    }

    /**
     * Stops the loop, then releases players and subsystems only if initGame ran. The static
     * references are cleared so that a later start rebuilds them.
     */
    public final void close() {
        GameEngine.phase = 1;
        GameEngine.setRunning(false);
        stopLoop();
        if (initialized) {
            int index = 3;
            while (--index >= 0) {
                if (players[index] != null) {
                    players[index].close();
                    players[index] = null;
                }
            }
            view.close();
            TileMap.close();
            ShotPhysics.close();
            Stage.close();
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

    /**
     * Builds the course when phase 13 finishes loading. A restored game reloads its save over
     * freshly initialised players. A reload keeps the players and reloads the tiles. A new game
     * initialises the players and tees off at the tee. Each path ends by creating the back buffer
     * and opening the pause page that fits the mode.
     */
    private static void enterCourse(boolean reload) {
        if (courseMode != 2 && !restoring) {
            hole = 1;
        }
        if (!restoring) {
            currentPlayer = 0;
        }
        // Restore order: the stage is loaded, loadSavedGame overwrites scores, ball and actor
        // flags, nextHole (which skips its own resets while restoring) loads the hole, prepareShot
        // places the ball, and checkGiveUp re-applies the stroke limit.
        if (restoring) {
            int index = playerCount;
            while (--index >= 0) {
                players[index].init(players[index].character);
            }
            Stage.loadLevel(course);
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
                int index = playerCount;
                while (--index >= 0) {
                    players[index].init(players[index].character);
                }
            }
            Stage.loadLevel(course);
            nextHole();
            ShotPhysics.placeBall(TileMap.teeX, TileMap.teeY, true);
        }
        TileMap.initView();
        TileMap.loadTheme(course);
        messageShown = false;
        backBuffer = Image.createImage(GameEngine.screenWidth, GameEngine.screenHeight);
        GameScreen.bannerImage = GameEngine.assets.loadImage(65855687800800L);
        if (courseMode == 2) {
            view.openShortPause();
            return;
        }
        view.openFullPause();
    }

    /**
     * Sets up the hole for the current player. It unlocks the hole, restarts course track 1, skips
     * finished players, resets the stage and wind, loads the hole data and puts player and ball at
     * the tee. It also resets the meter and, unless restoring, slides in the title banner and
     * saves the game.
     */
    public static final void nextHole() {
        // hole - 1 is this hole's own slot, so starting a hole unlocks it.
        levelLocked[course * 9 + 27 * difficulty + hole - 1] = false;
        if (soundFlags[0] > 0 && !paused) {
            soundPlayer.stopMusic();
            soundPlayer.start(1, 1);
        }
        if (!restoring) {
            state = 0;
        }
        // Moves on past finished players, wrapping to 0 after the last one.
        while (players[currentPlayer].finished) {
            currentPlayer++;
            if (currentPlayer >= playerCount) {
                currentPlayer = 0;
            }
        }
        Stage.reset();
        // Wind is set up only on difficulty 2, and cleared otherwise.
        if (difficulty == 2) {
            ShotPhysics.adjustWind();
        } else {
            ShotPhysics.windForce = 0;
            ShotPhysics.windStep = 0;
        }
        switch (course) {
            case 0:
                TileMap.loadHole(GameEngine.assets.loadData(ResourceIds.COURSE1_HOLES[hole]));
                break;
            case 1:
                TileMap.loadHole(GameEngine.assets.loadData(ResourceIds.COURSE2_HOLES[hole]));
                break;
            case 2:
                TileMap.loadHole(GameEngine.assets.loadData(ResourceIds.COURSE3_HOLES[hole]));
                break;
            default:
                break;
        }
        // A restored game keeps the saved ball position and strokes, and places the player 4 units
        // below the ball. A fresh hole starts at stroke 1 on the tee.
        if (restoring) {
            players[currentPlayer].resetPos(ShotPhysics.posX, ShotPhysics.posY + MathUtil.toFixed(4));
        } else {
            players[currentPlayer].strokes = 1;
            players[currentPlayer].resetPos(TileMap.teeX, TileMap.teeY + MathUtil.toFixed(4));
            ShotPhysics.placeBall(players[currentPlayer].posX, players[currentPlayer].posY - MathUtil.toFixed(4), false);
        }
        players[currentPlayer].bodySprite.playSequence(0, false, false);
        if (players[currentPlayer].character == 0) {
            players[currentPlayer].headSprite.playSequence(3, false, false);
        } else {
            players[currentPlayer].headSprite.playSequence(0, true, true);
        }
        if (!restoring) players[currentPlayer].holeRings = 0;
        swingPhase = 1;
        swingStep = 1;
        maxSwing = players[currentPlayer].maxSwing;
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

    /**
     * Sets up the next shot at the player's position in state 2. On the green the aim mode points
     * toward the cup. Elsewhere it comes from aimDirection, with the start angle mirrored for mode
     * -1. resetShot decides which way the player faces, and the game is saved unless restoring.
     */
    private static final void prepareShot() {
        clearKeys();
        state = 2;
        players[currentPlayer].resetPos(players[currentPlayer].posX, players[currentPlayer].posY);
        ShotPhysics.placeBall(players[currentPlayer].posX, players[currentPlayer].posY - MathUtil.toFixed(4), false);
        if (ShotPhysics.onGreen) {
            ShotPhysics.mode = (byte) (players[currentPlayer].posX < TileMap.cupX ? 1 : -1);
        } else {
            ShotPhysics.mode = ShotPhysics.aimDirection();
            ShotPhysics.angle = ShotPhysics.mode == 1 ? ShotPhysics.startAngle : 737280 - ShotPhysics.startAngle;
        }
        players[currentPlayer].facingLeft = ShotPhysics.resetShot(ShotPhysics.mode);
        players[currentPlayer].bodySprite.playSequence(0, false, false);
        swingPhase = 1;
        swingStep = 1;
        ballInFlight = false;
        swinging = false;
        ShotPhysics.needsRedraw = true;
        TileMap.setTarget(ShotPhysics.posX, ShotPhysics.posY, ShotPhysics.onGreen ? -1 : ShotPhysics.angle, (byte) 1, (byte) 1);
        int index = 5;
        while (--index >= 0) {
            players[currentPlayer].sparks[index].visible = false;
        }
        if (!restoring) {
            saveGame();
        }
    }

    /**
     * Releases the swing. Reaching maxSwing off the green makes a power shot with a visible spark.
     * The ball itself leaves later, in updateSwing.
     */
    private static final void launchShot() {
        ShotPhysics.mode = 0;
        powerShot = swingPhase >= maxSwing && !ShotPhysics.onGreen;
        if (ShotPhysics.onGreen) {
            players[currentPlayer].bodySprite.playSequence(3, true, false);
        } else {
            players[currentPlayer].bodySprite.playSequence(1, true, false);
            if (powerShot) {
                players[currentPlayer].sparks[0].visible = true;
                players[currentPlayer].sparks[0].playSequence(0, true, true);
            }
        }
        ballInFlight = true;
    }

    /**
     * From the give-up screen, moves to the next hole once any fade has ended. Otherwise, a
     * finished hole fades out into state 7, and an unfinished one sets up the next shot.
     */
    public final void continueAfterShot() {
        if (state == 8) {
            if (!GameEngine.isFading()) {
                nextHole();
                return;
            }
        } else {
            if (players[currentPlayer].holeOver) {
                state = 7;
                GameEngine.fadeOut(8, 0x10205C);
                return;
            }
            prepareShot();
        }
    }

    /**
     * With no record "a", vibration defaults to on. A record shorter than three bytes also turns
     * vibration on.
     */
    private static final void loadSoundSettings() {
        byte[] data;
        if ((data = GameData.load("a")) == null) {
            soundFlags[2] = 1;
        } else {
            soundFlags[0] = data[0];
            soundFlags[1] = data[1];
            soundFlags[2] = data.length < 3 ? 1 : data[2];
        }
    }

    /**
     * Writes music, effects and vibration as three bytes in the order loadSoundSettings reads
     * them.
     */
    public static final void saveSoundSettings() {
        byte[] data = new byte[3];
        data[0] = (byte) soundFlags[0];
        data[1] = (byte) soundFlags[1];
        data[2] = (byte) soundFlags[2];
        if (GameEngine.assets != null) {
            GameEngine.assets.save("a", data);
        }
    }

    /**
     * Reads record "b" in the order saveProgress writes it: six totals, 20 top-five entries, 27
     * hole records, then the 81 unlock flags. That is 21 + 240 + 324 + 81 = 666 bytes. With no
     * record, the presets are installed.
     */
    private static final void loadRecords() {
        byte[] data;
        if ((data = GameData.load("b")) == null) {
            clearRecords();
            return;
        }
        ByteArrayInputStream bytes = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bytes);
        try {
            totalKills = in.readInt();
            totalHolesInOne = in.readByte();
            totalHolesPlayed = in.readInt();
            totalChipIns = in.readInt();
            bestDrive = in.readInt();
            bestPutt = in.readInt();
            for (int table = 0; table < bestScores.length; table++) {
                for (int rank = 0; rank < 5; rank++) {
                    bestScores[table][rank] = in.readInt();
                    bestOverPar[table][rank] = in.readInt();
                    in.read(bestNames[table][rank], 0, 4);
                }
            }
            for (int level = 0; level < levelBestScore.length; level++) {
                levelBestScore[level] = in.readInt();
                levelBestOverPar[level] = in.readInt();
                in.read(levelBestNames[level], 0, 4);
            }
            for (int level = 0; level < levelLocked.length; level++) {
                levelLocked[level] = in.readBoolean();
            }
            in.close();
            bytes.close();
            return;
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Does nothing when the demo property is present.
     */
    public static final void unlockAllLevels() {
        if (!demoAvailable) {
            for (int level = 0; level < levelLocked.length; level++) {
                levelLocked[level] = false;
            }
        }
    }

    // locks every hole again except the first (as a new install)
    public static final void clearLevelUnlocks() {
        for (int level = 0; level < levelLocked.length; level++) {
            levelLocked[level] = level != 0;
        }
    }

    /**
     * Deletes the saved hole, leaves only the first slot unlocked and reinstalls the preset
     * records.
     */
    public static final void resetRecords() {
        GameData.clearRecord("c");
        levelLocked[0] = false;
        for (int level = 1; level < levelLocked.length; level++) {
            levelLocked[level] = true;
        }
        clearRecords();
    }

    /**
     * Zeroes every table, then seeds it with five presets through insertRecord. Because the tables
     * start at 0, each preset lands in rank order. It also clears the name-entry cursor and the
     * lifetime totals.
     */
    public static final void clearRecords() {
        GameScreen.nameChars = new byte[4];
        GameScreen.cursorPos = 0;
        GameScreen.cursorLetter = 0;
        for (int table = 0; table < bestScores.length; table++) {
            for (int rank = 0; rank < 5; rank++) {
                bestScores[table][rank] = 0;
                bestOverPar[table][rank] = 0;
                for (int chr = 0; chr < 4; chr++) {
                    bestNames[table][rank][chr] = 0;
                }
            }
        }
        // default initials for the preset high scores
        byte[][] names = {{65, 67, 69, 0}, {80, 65, 82, 0}, {84, 69, 69, 0}, {80, 85, 84, 0}, {67, 85, 80, 0}};
        int[] scores = {50000, 40000, 30000, 20000, 10000};
        int[] totalScores = {200000, 150000, 100000, 50000, 10000};
        for (int rank = 0; rank < scores.length; rank++) {
            // The preset over-par values run from -10 at rank 0 to -2 at rank 4.
            insertRecord(0, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(1, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(2, scores[rank], -2 * (scores.length - rank), names[rank]);
            insertRecord(3, totalScores[rank], -2 * (scores.length - rank), names[rank]);
        }
        for (int level = 0; level < levelBestScore.length; level++) {
            levelBestScore[level] = 0;
            levelBestOverPar[level] = 0;
            for (int chr = 0; chr < 4; chr++) {
                levelBestNames[level][chr] = 0;
            }
        }
        // Every hole record starts at 5000 with over-par -1 and the first preset name.
        for (int level = 0; level < 27; level++) {
            setLevelRecord(level, 5000, -1, names[0]);
        }
        totalKills = 0;
        totalHolesInOne = 0;
        totalHolesPlayed = 0;
        totalChipIns = 0;
        bestDrive = 0;
        bestPutt = 0;
    }

    /**
     * Writes record "c" in the order loadSavedGame reads it: the ball position, angle and
     * velocity, six course bytes, each player's character, the current stroke count, per-player
     * totals and scorecards, the big monitor, and then packed ring, monitor and enemy flags.
     */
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
            out.writeByte(playerCount);
            out.writeByte(currentPlayer);
            for (int ball = 0; ball < playerCount; ball++) {
                out.writeByte(players[ball].character);
            }
            out.writeByte(players[currentPlayer].strokes);
            for (int ball = 0; ball < playerCount; ball++) {
                out.writeByte(players[ball].lives);
                out.writeInt(players[ball].toPar);
                out.writeInt(players[ball].holeRings);
                out.writeInt(players[ball].rings);
                out.writeInt(players[ball].totalRings);
                out.writeInt(players[ball].score);
                for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                    out.writeByte(players[ball].scorecard[holeIndex]);
                }
            }
            out.writeBoolean(Stage.bigMonitor.sequence == 1);
            out.writeInt(Stage.bigMonitor.y);
            writeFlags(out, 40, Stage.rings, false);
            writeFlags(out, 6, Stage.monitors, true);
            writeFlags(out, 4, Stage.enemies, false);
            out.close();
            bytes.close();
            GameEngine.assets.save("c", bytes.toByteArray());
            return;
        } catch (Throwable e) {
            return;
        }
    }

    // packs the visibility of each actor into bytes, eight actors per byte
    private static final void writeFlags(DataOutputStream out, int count, AnimSprite[] actors, boolean skipActive) {
        int bit = 0;
        byte packed = 0;
        for (int index = 0; index < count; index++) {
            if (actors[index].visible) {
                // mask ends up as 1 << bit: for bit 3 it starts at 2 and doubles twice to 8.
                // Example: visible actors 0 and 3 pack to 9.
                int mask = bit == 0 ? 1 : 2;
                for (int shift = 0; shift < bit - 1; shift++) {
                    mask *= 2;
                }
                // With skipActive, a visible actor on sequence 1 is stored as hidden.
                if (!skipActive || actors[index].sequence != 1) {
                    packed |= mask;
                }
            }
            // A byte is written after every eighth actor.
            if (++bit > 7) {
                try {
                    out.writeByte(packed);
                } catch (Throwable e) {}
                packed = 0;
                bit = 0;
            }
        }
        // Writes the last partial byte. 40 rings take 5 bytes, and 6 monitors or 4 enemies take 1
        // byte each.
        if (bit != 0) {
            try {
                out.writeByte(packed);
                return;
            } catch (Throwable e) {
                return;
            }
        }
    }

    /**
     * Reads one byte per eight actors and sets each actor's visible flag from bit index % 8, the
     * same layout writeFlags produces.
     */
    private static final void readFlags(DataInputStream in, int count, AnimSprite[] actors) {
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

    /**
     * Reads record "c" back into ShotPhysics, the course fields and the players. It returns false
     * when the record is missing or a read fails, and fields read before the failure keep their
     * new values.
     */
    public static final boolean loadSavedGame() {
        byte[] data;
        if ((data = GameData.load("c")) == null) {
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
            playerCount = in.readByte();
            currentPlayer = in.readByte();
            for (int ball = 0; ball < playerCount; ball++) {
                players[ball].character = in.readByte();
            }
            // Only the current player's strokes are stored, and each player's finished flag is
            // derived from lives.
            players[currentPlayer].strokes = in.readByte();
            for (int ball = 0; ball < playerCount; ball++) {
                players[ball].lives = in.readByte();
                players[ball].finished = players[ball].lives <= 0;
                players[ball].toPar = in.readInt();
                players[ball].holeRings = in.readInt();
                players[ball].rings = in.readInt();
                players[ball].totalRings = in.readInt();
                players[ball].score = in.readInt();
                for (int holeIndex = 0; holeIndex < 9; holeIndex++) {
                    players[ball].scorecard[holeIndex] = in.readByte();
                }
            }
            // The stage must be loaded before its flags are restored, or loadLevel would overwrite
            // the restored visibility.
            Stage.loadLevel(course);
            // The stored flag picks the big monitor's height and sequence. Its y position is read
            // in both cases so the stream stays aligned.
            if (in.readBoolean()) {
                Stage.bigMonitor.height = 11;
                Stage.bigMonitor.playSequence(1, true, false);
                Stage.bigMonitor.visible = true;
                Stage.bigMonitor.y = in.readInt();
            } else {
                Stage.bigMonitor.height = 22;
                Stage.bigMonitor.playSequence(0, true, true);
                Stage.bigMonitor.y = in.readInt();
            }
            readFlags(in, 40, Stage.rings);
            readFlags(in, 6, Stage.monitors);
            readFlags(in, 4, Stage.enemies);
            in.close();
            bytes.close();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Writes record "b" in the exact order loadRecords reads it.
     */
    public static final void saveProgress() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeInt(totalKills);
            out.writeByte(totalHolesInOne);
            out.writeInt(totalHolesPlayed);
            out.writeInt(totalChipIns);
            out.writeInt(bestDrive);
            out.writeInt(bestPutt);
            for (int table = 0; table < bestScores.length; table++) {
                for (int rank = 0; rank < 5; rank++) {
                    out.writeInt(bestScores[table][rank]);
                    out.writeInt(bestOverPar[table][rank]);
                    out.write(bestNames[table][rank]);
                }
            }
            for (int level = 0; level < levelBestScore.length; level++) {
                out.writeInt(levelBestScore[level]);
                out.writeInt(levelBestOverPar[level]);
                out.write(levelBestNames[level]);
            }
            for (int level = 0; level < levelLocked.length; level++) {
                out.writeBoolean(levelLocked[level]);
            }
            out.close();
            bytes.close();
            GameEngine.assets.save("b", bytes.toByteArray());
            return;
        } catch (Throwable e) {
            return;
        }
    }

    /**
     * Overwrites one hole record. name must have at least four entries.
     */
    public static final void setLevelRecord(int level, int score, int overPar, byte[] name) {
        levelBestScore[level] = score;
        levelBestOverPar[level] = overPar;
        for (int chr = 0; chr <= 3; chr++) {
            levelBestNames[level][chr] = name[chr];
        }
    }

    /**
     * Finds the first rank whose score is not above the new one, so ties insert above the existing
     * entry. The rows below it shift down one place and the last entry drops off. Example: [50000,
     * 40000, 30000, 20000, 10000] with 35000 gives rank 2, and 10000 is dropped. It returns false
     * when the score ranks below all five.
     */
    public static final boolean insertRecord(int table, int score, int overPar, byte[] name) {
        int rank;
        for (rank = 0; rank < 5 && score < bestScores[table][rank]; rank++) {}
        if (rank >= 5) {
            return false;
        }
        int[] scores = new int[5];
        int[] overPars = new int[5];
        byte[][] names = new byte[5][4];
        for (int index = 0; index < rank; index++) {
            scores[index] = bestScores[table][index];
            overPars[index] = bestOverPar[table][index];
            // Rows other than the inserted one reuse the existing name arrays. The inserted row is
            // a new array filled from name.
            names[index] = bestNames[table][index];
        }
        for (int index = rank; index < 4; index++) {
            scores[index + 1] = bestScores[table][index];
            overPars[index + 1] = bestOverPar[table][index];
            names[index + 1] = bestNames[table][index];
        }
        scores[rank] = score;
        overPars[rank] = overPar;
        System.arraycopy(name, 0, names[rank], 0, name.length);
        bestScores[table] = scores;
        bestOverPar[table] = overPars;
        bestNames[table] = names;
        return true;
    }

    /**
     * True when the score is strictly higher than the hole's record.
     */
    private static final boolean hasRecordBelow(int level, int score) {
        if (score > levelBestScore[level]) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same rank search as insertRecord, so a score equal to an entry qualifies.
     */
    private static final boolean makesHighScores(int table, int score) {
        int rank;
        for (rank = 0; rank < 5 && score < bestScores[table][rank]; rank++) {}
        if (rank < 5) {
            return true;
        }
        return false;
    }

    /**
     * Shows the results boards from the first player.
     */
    private static void enterResults() {
        currentPlayer = 0;
        state = 11;
    }

    /**
     * Ends a course. It saves records, then picks the highest scorer (on a tie, the earlier
     * player). If that score beats the hole record, name entry opens with a fresh name for
     * multiplayer. Otherwise the saved hole is deleted and the menus return.
     */
    private static final void finishCourse() {
        GameEngine.phase = 8;
        saveProgress();
        GameScreen.resetPanel();
        int best = -1;
        for (byte ball = 0; ball < playerCount; ball++) {
            if (players[ball].score > best) {
                best = players[ball].score;
                currentPlayer = ball;
            }
        }
        // hole - 1 + course * 9 is the levelBestScore slot of the hole just played.
        if (hasRecordBelow(hole - 1 + course * 9, players[currentPlayer].score)) {
            if (playerCount > 1) {
                GameScreen.cursorPos = 0;
                GameScreen.cursorLetter = 0;
                GameScreen.nameChars = new byte[4];
            }
            view.openPage(32);
            return;
        }
        GameData.clearRecord("c");
        if (soundFlags[0] != 0) {
            soundPlayer.start(0, 1);
            soundPlayer.stop();
        }
        view.resetGame();
    }

    /**
     * Vibrates only when the vibration setting is exactly 1, stopping any running vibration first.
     */
    public static final void vibrate(int duration) {
        if (soundFlags[2] == 1) {
            soundPlayer.stopVibration();
            soundPlayer.vibrate(duration);
        }
    }

    /**
     * Plays the effect only when effects are on and that track is not already playing, so repeated
     * calls do not restart it.
     */
    public static final void playEffect(int effect) {
        if (soundFlags[1] > 0 && !soundPlayer.isPlaying(effect)) {
            soundPlayer.start(effect, 1);
        }
    }

    /**
     * Draws the srcX, srcY, width, height region of image at destX, destY by clipping to the
     * destination and offsetting the whole image. Example: srcX 16 and destX 100 draw the image at
     * 84, so its column 16 lands at 100. Regions wholly off screen are skipped, and the clip is
     * left set.
     */
    public static final void drawClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int destX, int destY) {
        if (destX + width >= 0 && destX <= GameEngine.screenWidth && destY + height >= 0 && destY <= GameEngine.screenHeight) {
            g.setClip(destX, destY, width, height);
            g.drawImage(image, -srcX + destX, -srcY + destY, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Asks the platform to open url, ignoring any failure, and then exits the game in either case.
     */
    public final void openUrl(String url) {
        try {
            midlet.platformRequest(url);
        } catch (Throwable e) {}
        exit();
    }
}
