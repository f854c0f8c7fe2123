package unnamed;

// Fixed point maths: 1.0 == 4096; angles are degrees * 4096 (368640 is 90).
public final class MathUtil {
    // Player's jump (fixed px): moveStep per frame near the ground, 4 px per frame above slowZone, turning at stopZone.
    public static final int slowZone = 24 << 12;
    public static final int moveStep = 8 << 12;
    public static final int stopZone = 40 << 12;

    // sin of 0..90 whole degrees, times 4096
    private static final short[] SIN = {
        0, 71, 143, 214, 286, 357, 428, 499, 570, 641, 711, 782, 852, 921, 991, 1060, 1129, 1198, 1266, 1334,
        1401, 1468, 1534, 1600, 1666, 1731, 1796, 1860, 1923, 1986, 2048, 2110, 2171, 2231, 2290, 2349, 2408,
        2465, 2522, 2578, 2633, 2687, 2741, 2793, 2845, 2896, 2946, 2996, 3044, 3091, 3138, 3183, 3228, 3271,
        3314, 3355, 3396, 3435, 3474, 3511, 3547, 3582, 3617, 3650, 3681, 3712, 3742, 3770, 3798, 3824, 3849,
        3873, 3896, 3917, 3937, 3956, 3974, 3991, 4006, 4021, 4034, 4046, 4056, 4065, 4074, 4080, 4086, 4090,
        4094, 4095, 4096
    };

    public static int toFixed(int i) {
        return i << 12;
    }

    public static int toInt(int f) {
        return f >> 12;
    }

    // integer -> fixed, for values compared with fixed coordinates
    public static int scaled(int i) {
        return i << 12;
    }

    public static int mul(int a, int b) {
        return (int) (((long) a * b) >> 12);
    }

    public static int div(int a, int b) {
        return (int) (((long) a << 12) / b);
    }

    public static int absVal(int a) {
        return a < 0 ? -a : a;
    }

    // "0.5" -> 2048, "-1.25" -> -5120 (rounded to the nearest 1/4096)
    public static int parse(String s) {
        boolean neg = s.startsWith("-");
        int dot = s.indexOf('.');
        String whole = s.substring(neg ? 1 : 0, dot < 0 ? s.length() : dot);
        int v = whole.length() > 0 ? Integer.parseInt(whole) << 12 : 0;
        if (dot >= 0 && dot + 1 < s.length()) {
            String frac = s.substring(dot + 1);
            long scale = 1;
            for (int i = frac.length(); i > 0; i--) {
                scale *= 10;
            }
            v += (int) ((Long.parseLong(frac) * 4096 + scale / 2) / scale);
        }
        return neg ? -v : v;
    }

    // sin of a fixed-point angle in degrees, times 4096
    public static int sin(int angle) {
        int a = angle % (360 << 12);
        if (a < 0) {
            a += 360 << 12;
        }
        int sign = 1;
        if (a >= 180 << 12) {
            a -= 180 << 12;
            sign = -1;
        }
        if (a > 90 << 12) {
            a = (180 << 12) - a;
        }
        int d = a >> 12;
        int v = d >= 90 ? SIN[90] : SIN[d] + (((SIN[d + 1] - SIN[d]) * (a & 4095)) >> 12);
        return sign * v;
    }

    public static int cos(int angle) {
        return sin(angle + (90 << 12));
    }

    // horizontal part (fixed) of length r (whole units) at the angle: r * cos, + is right
    public static int componentX(int r, int angle) {
        return r * cos(angle);
    }

    // vertical part (fixed) of length r at the angle, in screen direction: -r * sin, so 0..180 degrees point up
    public static int componentY(int r, int angle) {
        return -r * sin(angle);
    }
}
