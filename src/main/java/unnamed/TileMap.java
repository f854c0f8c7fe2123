package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The hole being played: its tile grid (what ShotPhysics collides with), par, tee, cup, camera path and
 * the objects Stage shows on it, plus the camera that scrolls over it. Positions marked "fixed" are
 * MathUtil fixed point (1.0 = 4096); screen = world + offset.
 */
public final class TileMap {
    /**
     * Tile size in pixels. drawMap divides by >> 4, and drawTile and loadHole use 16 directly, so
     * changing only this breaks them.
     */
    public static final int tileW = 16;
    public static final int tileH = 16;
    // Grid characters of a hole file; the index is the tile code (see loadHole).
    private static final String TILE_CHARS = ".#\\/^:U=abcdefghijklmnpq~X-";
    // Solid part of each slope tile as a polygon (x,y pairs in pixels), surface edge first.
    private static final byte[][] SHAPES = {
        null, null,
        {0, 0, 16, 16, 0, 16}, {0, 16, 16, 0, 16, 16},
        null, null, null, null,
        {0, 16, 16, 8, 16, 16}, {0, 8, 16, 0, 16, 16, 0, 16},
        {0, 8, 16, 16, 0, 16}, {0, 0, 16, 8, 16, 16, 0, 16},
        {0, 16, 16, 11, 16, 16}, {0, 11, 16, 5, 16, 16, 0, 16}, {0, 5, 16, 0, 16, 16, 0, 16},
        {0, 11, 16, 16, 0, 16}, {0, 5, 16, 11, 16, 16, 0, 16}, {0, 0, 16, 5, 16, 16, 0, 16},
        {0, 16, 16, 0, 0, 0}, {0, 0, 16, 0, 16, 16},
        {0, 16, 8, 0, 16, 0, 16, 16}, {8, 16, 16, 0, 16, 16},
        {8, 0, 16, 16, 0, 16, 0, 0}, {0, 0, 8, 16, 0, 16}
    };
    // Backdrop and ground colours of each course: sky, hills, ground, grass edge.
    private static final int[][] THEMES = {
        {0x58A8F8, 0x3C9A3C, 0x9C6A30, 0x30C030},
        {0xF8B060, 0xC07840, 0xA05A28, 0xD8C050},
        {0x182848, 0x384868, 0x607080, 0x70C0E0}
    };

    public static byte course;
    /**
     * par[h - 1] holds hole h, for h from 1 to 9.
     */
    public static byte[] par = new byte[9];
    public static byte[][] tileTypes;       // collision code of each cell, [row][col]
    public static byte[][] tileFrames;      // what each cell shows; 102 = a broken block
    public static int rows;
    public static int cols;
    public static int maxX;                 // map size in pixels
    public static int maxY;
    public static int mapRight;             // lowest camera offsets in pixels, plus a tile (GameScreen's scroll arrows)
    public static int mapBottom;
    public static int teeX;                 // fixed: the ball's place on the tee
    public static int teeY;
    public static int cupX;                 // fixed: the cup, where a holed ball rests
    public static int cupY;
    public static Marker[] path;            // camera fly-over points in pixels, [0] by the tee
    public static int offsetX;              // fixed: camera offset
    public static int offsetY;
    public static int panY;                 // fixed: free-look scroll speeds, cleared once applied
    public static int panX;
    private static int targetX;             // fixed: the offsets the camera heads for
    private static int targetY;
    private static int[] theme = THEMES[0];

    /** A point on the map (pixels): camera path points, drop points, aim guides. */
    public static class Marker {
        public int x;
        public int y;
        public boolean active;
    }

    public static void init(GolfCanvas canvas) {
        // One camera point for each digit '0'-'7' in a hole file.
        path = new Marker[8];
        for (int i = 0; i < 8; i++) {
            path[i] = new Marker();
        }
    }

    /** Chooses the course and reads the par of its nine holes. */
    public static void setCourse(int c) {
        course = (byte) c;
        // The id arrays are read from index 1 to 9 only.
        long[] ids = holeIds(c);
        for (int h = 1; h <= 9; h++) {
            // Each hole file is loaded only for its par. loadHole reads the same header again
            // later.
            par[h - 1] = (byte) readPar(GameEngine.assets.loadData(ids[h]));
        }
    }

    public static void loadCourse(byte c) {
        setCourse(c);
    }

    public static void reloadCourse() {
        setCourse(course);
    }

    private static long[] holeIds(int c) {
        // 1 and 2 pick the second and third sets. Any other value, negative ones included, gives
        // the first.
        return c == 1 ? ResourceIds.COURSE2_HOLES : c == 2 ? ResourceIds.COURSE3_HOLES : ResourceIds.COURSE1_HOLES;
    }

    /**
     * Par is the first run of digits: "par 4\n..." gives 4, "par 12" gives 12. The first loop
     * stops only at a digit, so data must contain one.
     */
    private static int readPar(byte[] data) {
        int i = 0;
        int value = 0;
        while (data[i] < '0' || data[i] > '9') {
            i++;
        }
        while (i < data.length && data[i] >= '0' && data[i] <= '9') {
            value = value * 10 + data[i++] - '0';
        }
        return value;
    }

    public static void loadTheme(byte c) {
        // A course number out of range gets the first theme instead of an index error.
        theme = THEMES[c < 0 || c > 2 ? 0 : c];
    }

    // keeps the view the hole set (a resumed round's ball); the fly-over sets its own
    public static void initView() {
        panY = panX = 0;
    }

    /**
     * Reads a hole file: a line "par N", then the grid, one text line per row of 16x16 cells. Tile
     * characters are TILE_CHARS (index = code); other characters are empty cells holding objects:
     * T tee, R ring, M monitor, G big monitor, S spring, L/K diagonal spring on the slope below,
     * E enemy, H bumper block, P piston/platform, B blimp, D drop point, A aim guide, 0-7 camera path.
     */
    public static void loadHole(byte[] data) {
        int pos = 0;
        // Skips the "par N" header line. The scan has no length check, so data must contain a
        // newline.
        while (data[pos] != '\n') {
            pos++;
        }
        // For a hole number outside 1-9, par stays as it was but the grid still loads.
        if (GolfCanvas.hole >= 1 && GolfCanvas.hole <= 9) {
            par[GolfCanvas.hole - 1] = (byte) readPar(data);
        }
        int first = ++pos;
        rows = 0;
        cols = 0;
        // First pass sizes the grid. Rows are the non-empty lines and cols is the longest line,
        // with '\r' not counted. i runs to data.length so a last line without '\n' still counts.
        // Lines of 40, 38 and 40 characters give 3 rows by 40 cols, and the short row is padded
        // with empty cells.
        for (int i = first, len = 0; i <= data.length; i++) {
            if (i == data.length || data[i] == '\n') {
                if (len > 0) {
                    rows++;
                    cols = Math.max(cols, len);
                }
                len = 0;
            } else if (data[i] != '\r') {
                len++;
            }
        }
        tileTypes = new byte[rows][cols];
        tileFrames = new byte[rows][cols];
        maxX = cols * tileW;
        maxY = rows * tileH;
        // Example: a 320-pixel screen over 40 columns (640 px) gives 320 - 640 + 16 = -304.
        mapRight = GameEngine.screenWidth - maxX + tileW;
        mapBottom = GameEngine.screenHeight - maxY + tileH;
        // Only placeObject switches these markers on, so they are cleared first. A hole without
        // digits, D or A cells keeps none from the last hole. Other objects are not reset here.
        for (int i = 0; i < 8; i++) {
            path[i].active = false;
            Stage.leftSparks[i].active = false;
            Stage.rightSparks[i].active = false;
        }
        Stage.aimGuides[0].active = Stage.aimGuides[1].active = false;
        // One counter per object kind, indexed as in placeObject. A counter keeps rising past its
        // cap, so extra objects are dropped.
        int[] count = new int[12];
        int row = 0;
        int col = 0;
        for (int i = first; i < data.length; i++) {
            char ch = (char) data[i];
            if (ch == '\n') {
                // Must match the first pass. If empty lines advanced the row, later rows would
                // fall outside the grid.
                if (col > 0) {
                    row++;
                }
                col = 0;
                continue;
            }
            if (ch == '\r') {
                continue;
            }
            // '.' (code 0) is an empty cell with no object. Every character not in TILE_CHARS, a
            // space included, goes to placeObject, which ignores unknown ones. All of them take a
            // column.
            int code = TILE_CHARS.indexOf(ch);
            if (code > 0) {
                tileTypes[row][col] = (byte) code;
                tileFrames[row][col] = (byte) code;
                // 'U' is the cup. cupX is the cell centre and cupY is 4 pixels below its top, so
                // both stay inside the cell.
                if (code == 6) {
                    cupX = MathUtil.toFixed(col * 16 + 8);
                    cupY = MathUtil.toFixed(row * 16 + 4);
                    Stage.player.x = col * 16 - 40;
                    Stage.player.y = row * 16 - 52;
                    Stage.player.visible = true;
                }
            } else if (code < 0) {
                placeObject(ch, col * 16, row * 16, count);
            }
            col++;
        }
    }

    private static void placeObject(char ch, int x, int y, int[] count) {
        // While restoring, rings, monitors, enemies and the big monitor are moved but keep their
        // visibility. Springs and the blimp are always shown.
        boolean show = !GolfCanvas.restoring;
        int index;
        switch (ch) {
            case 'T':
                // Tee point: the cell centre, 13 pixels down, which is 3 above the cell below.
                teeX = MathUtil.toFixed(x + 8);
                teeY = MathUtil.toFixed(y + 13);
                break;
            case 'R':
                if ((index = count[0]++) < 40) {
                    place(Stage.rings[index], x, y, show);
                }
                break;
            case 'M':
                if ((index = count[1]++) < 6) {
                    place(Stage.monitors[index], x - 3, y - 6, show);
                }
                break;
            case 'G':
                // x is set even while restoring. y is set only together with visibility.
                Stage.bigMonitor.x = x - 3;
                if (show) {
                    place(Stage.bigMonitor, x - 3, y - 6, true);
                }
                break;
            case 'S':
                if ((index = count[2]++) < 6) {
                    place(Stage.springs[index], x - 8, y + 2, true);
                }
                break;
            case 'L':
                if ((index = count[3]++) < 6) {
                    place(Stage.slopeSpringsLeft[index], x - 10, y + 8, true);
                }
                break;
            case 'K':
                if ((index = count[4]++) < 6) {
                    place(Stage.slopeSpringsRight[index], x - 10, y + 8, true);
                }
                break;
            case 'E':
                if ((index = count[5]++) < 4) {
                    AnimSprite enemy = Stage.enemies[index];
                    // Centred in the cell: a 24-pixel-wide enemy in the cell at x 32 gets x 32 + 8
                    // - 12 = 28.
                    place(enemy, x + 8 - (enemy.width >> 1), y + 8 - (enemy.height >> 1), show);
                    Stage.enemyBaseY[index] = enemy.y;
                    Stage.enemyAnchorX[index] = enemy.x;
                    // Reads GolfCanvas.course. For course 1 the timer starts at the enemy's y, for
                    // the others at 0.
                    Stage.enemyTimer[index] = GolfCanvas.course == 1 ? enemy.y : 0;
                }
                break;
            case 'H':
                if ((index = count[6]++) < 6) {
                    Stage.bumperX[index] = x;
                    Stage.bumperY[index] = y;
                }
                break;
            case 'P':
                if ((index = count[7]++) < 6) {
                    Stage.dropX[index] = x;
                    Stage.dropY[index] = y;
                    Stage.dropVelocity[index] = 0;
                }
                break;
            case 'B':
                place(Stage.blimp, x, y, true);
                // Altitude range: 40 pixels either side of the cell's top.
                Stage.altitudeMin = y - 40;
                Stage.altitudeMax = y + 40;
                break;
            case 'D':
                if ((index = count[8]++) < 8) {
                    mark(Stage.leftSparks[index], x + 8, y + 14);
                    mark(Stage.rightSparks[index], x + 8, y + 14);
                }
                break;
            case 'A':
                if ((index = count[9]++) < 2) {
                    mark(Stage.aimGuides[index], x + 8, y + 14);
                }
                break;
            default:
                if (ch >= '0' && ch <= '7') {
                    // A repeated digit overwrites that point.
                    mark(path[ch - '0'], x + 8, y + 8);
                }
                break;
        }
    }

    private static void place(AnimSprite sprite, int x, int y, boolean show) {
        sprite.x = x;
        sprite.y = y;
        // show false leaves visible as it was; it does not clear it.
        if (show) {
            sprite.visible = true;
        }
    }

    private static void mark(Marker marker, int x, int y) {
        marker.x = x;
        marker.y = y;
        marker.active = true;
    }

    private static int clampX(int x) {
        // Offsets stay in [toFixed(screenWidth - maxX), 0]. A 320-pixel screen over a 640-pixel
        // map allows -320..0 pixels. The 0 test runs first, so on a map narrower than the screen
        // any positive x gives 0.
        int min = MathUtil.toFixed(GameEngine.screenWidth - maxX);
        return x > 0 ? 0 : x < min ? min : x;
    }

    private static int clampY(int y) {
        int min = MathUtil.toFixed(GameEngine.screenHeight - maxY);
        return y > 0 ? 0 : y < min ? min : y;
    }

    /**
     * Aims the camera at a world point (fixed). With angle -1 the point is centred; with an aim angle
     * it sits low on the screen, 20 pixels from the side the shot leaves from (a fly-over ends there).
     * snapX/snapY 1 jump there on that axis, 0 glide a quarter of the way per call.
     */
    public static void setTarget(int x, int y, int angle, byte snapX, byte snapY) {
        int w = GameEngine.screenWidth;
        int h = GameEngine.screenHeight;
        // 368640 is 90.0 in fixed point. Larger angles put the point 20 pixels from the right
        // edge, and others (90.0 included) 20 from the left. Centred on a 320-pixel screen, the
        // offset is toFixed(160) - x, so the point shows at screen x 160.
        targetX = clampX(MathUtil.toFixed(angle < 0 ? w >> 1 : angle > 368640 ? w - 20 : 20) - x);
        targetY = clampY(MathUtil.toFixed(angle < 0 ? h >> 1 : h - 60) - y);
        // Subtraction binds tighter than >>, so each call moves a quarter of the gap: 400 px away
        // gives 100, then 75. The shift rounds down, so a positive gap under 4 fixed units never
        // closes. Any snap value but 1 glides.
        offsetX = snapX == 1 ? targetX : offsetX + (targetX - offsetX >> 2);
        offsetY = snapY == 1 ? targetY : offsetY + (targetY - offsetY >> 2);
    }

    public static void snapToTarget() {
        offsetX = targetX;
        offsetY = targetY;
    }

    /**
     * Slides the view sideways (from offset x) so the ball, now at screen x ballX, ends 20 pixels from
     * the left (flipped 1) or the right edge (flipped 0). True once it is there or the map edge stops it.
     */
    public static boolean slideTo(int x, int ballX, byte flipped) {
        // Moves at most 16 pixels per call. A ball at screen x 200, flipped 0, on a 320-pixel
        // screen gives 300 - 200 = 100, capped to 16.
        int step = (flipped == 1 ? 20 : GameEngine.screenWidth - 20) - ballX;
        step = step > 16 ? 16 : step < -16 ? -16 : step;
        // Setting targetX as well keeps snapToTarget and later glides from pulling the view back.
        offsetX = targetX = clampX(x + MathUtil.toFixed(step));
        // The offset is unchanged when the step was 0 or the map edge clamped it away.
        return offsetX == x;
    }

    /** Free look: moves the view by the scroll speeds (panX, panY), then clears them. */
    public static void applyScroll() {
        offsetX = clampX(offsetX + panX);
        offsetY = clampY(offsetY + panY);
        panY = 0;
        panX = 0;
    }

    /** The course backdrop: sky and far hills; right/top are the view's right and top edges on the map. */
    public static void drawBackground(Graphics g, int right, int top) {
        int w = GameEngine.screenWidth;
        int h = GameEngine.screenHeight;
        g.setClip(0, 0, w, h);
        g.setColor(theme[0]);
        g.fillRect(0, 0, w, h);
        g.setColor(theme[1]);
        // With the view at the map bottom (top = maxY - h), the horizon is 40 pixels above the
        // screen bottom. It moves a sixth of vertical scroll: top 96 pixels less raises it 16.
        int horizon = h - 40 - (maxY - h - top) / 6;
        // Hills move at a quarter of the scroll and repeat every 96 pixels. Java % keeps the sign,
        // so shift is in (-96, 96), and starting at -shift - 96 covers the left edge either way.
        int shift = ((right - w) / 4) % 96;
        for (int x = -shift - 96; x < w + 96; x += 96) {
            g.fillTriangle(x, horizon, x + 48, horizon - 36, x + 96, horizon);
        }
        // Height stays 0 when the horizon is below the screen.
        g.fillRect(0, horizon, w, h - horizon > 0 ? h - horizon : 0);
    }

    /** The tiles in view, each kind in its own flat colour. */
    public static void drawMap(Graphics g) {
        int ox = MathUtil.toInt(offsetX);
        int oy = MathUtil.toInt(offsetY);
        g.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
        // Visible cells only. ox is at most 0 on the map, so ox -100 on a 320-pixel screen draws
        // columns 6 to 26.
        int c0 = Math.max(0, -ox >> 4);
        int r0 = Math.max(0, -oy >> 4);
        int c1 = Math.min(cols - 1, (GameEngine.screenWidth - ox) >> 4);
        int r1 = Math.min(rows - 1, (GameEngine.screenHeight - oy) >> 4);
        for (int r = r0; r <= r1; r++) {
            for (int c = c0; c <= c1; c++) {
                if (tileFrames[r][c] != 0) {
                    // Shows the frame, which can differ from the type (102 after a block breaks).
                    // The grass edge needs an empty type above, so row 0 never gets it.
                    drawTile(g, tileFrames[r][c], c * 16 + ox, r * 16 + oy, r > 0 && tileTypes[r - 1][c] == 0);
                }
            }
        }
    }

    private static void drawTile(Graphics g, int frame, int x, int y, boolean open) {
        switch (frame) {
            case 1:
                g.setColor(theme[2]);
                g.fillRect(x, y, 16, 16);
                if (open) {
                    g.setColor(theme[3]);
                    g.fillRect(x, y, 16, 3);
                }
                return;
            case 4:
                g.setColor(0x802020);
                g.fillRect(x, y + 10, 16, 6);
                g.setColor(0xE0E0E0);
                g.fillTriangle(x, y + 10, x + 4, y + 2, x + 8, y + 10);
                g.fillTriangle(x + 8, y + 10, x + 12, y + 2, x + 16, y + 10);
                return;
            case 5:
                g.setColor(0xE8D890);
                g.fillRect(x, y, 16, 16);
                return;
            case 6:
            case 7:
                g.setColor(0x60E060);
                g.fillRect(x, y, 16, 16);
                if (frame == 6) {
                    g.setColor(0);
                    g.fillRect(x + 4, y, 8, 7);
                }
                return;
            case 24:
                g.setColor(0x2060E0);
                g.fillRect(x, y, 16, 16);
                return;
            case 25:
                g.setColor(0xB07040);
                g.fillRect(x, y, 16, 16);
                g.setColor(0x603018);
                g.drawRect(x, y, 15, 15);
                g.drawLine(x, y + 8, x + 15, y + 8);
                return;
            case 26:
                g.setColor(0xD0A060);
                g.fillRect(x, y, 16, 4);
                return;
            case 102:
                g.setColor(0x603018);
                g.fillRect(x + 1, y + 12, 5, 4);
                g.fillRect(x + 9, y + 13, 6, 3);
                return;
            default:
                // A code with no shape draws nothing, as does one past the table.
                byte[] shape = frame < SHAPES.length ? SHAPES[frame] : null;
                if (shape == null) {
                    return;
                }
                g.setColor(theme[2]);
                // Fan from the first vertex: one triangle (v0, v[k-1], v[k]) per later vertex.
                // {0,8, 16,0, 16,16, 0,16} gives two triangles.
                for (int i = 4; i < shape.length; i += 2) {
                    g.fillTriangle(x + shape[0], y + shape[1], x + shape[i - 2], y + shape[i - 1], x + shape[i], y + shape[i + 1]);
                }
                // The first edge is the surface and gets the grass colour, except in shapes 18 and
                // 19.
                if (frame < 18 || frame > 19) {
                    g.setColor(theme[3]);
                    g.drawLine(x + shape[0], y + shape[1], x + shape[2], y + shape[3]);
                }
                return;
        }
    }

    public static void close() {
        // drawMap and cell lookups need the grids again, so a loadHole must come first.
        tileTypes = null;
        tileFrames = null;
    }
}
