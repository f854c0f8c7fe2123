package unnamed;

// Groups of resource ids the game loads and drops together (images /data/N.png, data /data/N)
public final class ResourceIds {
    // The splash pictures shown one after another before the title (GolfCanvas phase 6)
    public static final long[] INTRO_FRAMES = {101L, 102L};
    // Pictures only the first screens need: those draw text alone
    public static final long[] TITLE_GROUP = {};
    // Title and menus: logo, backdrop, lock, menu sparkle, character portraits
    public static final long[] MENU_GROUP = {19739721846919L, 40931556953819L, 61265388374369L, 657640761529208L, 51327007623178L};
    // Hole screens: banner, bonus rows, the logo drawn in play
    public static final long[] LEVEL_GROUP = {65855687800800L, 93051572502786L, 70100477116738L};
    // The HUD in play: panels, wind arrow and bar, swing gauge and its flash, view icons
    public static final long[] GAME_GROUP = {61925075476106L, 63873708950503L, 124044752012321L, 125235362436126L, 83807864505699L, 66863264849309L, 93833613210484L};
    // Hole files by hole number 1..9
    public static final long[] COURSE1_HOLES = {0L, 1001L, 1002L, 1003L, 1004L, 1005L, 1006L, 1007L, 1008L, 1009L};
    /**
     * Entry 0 is 0 and unused, so the hole number indexes the array directly.
     */
    public static final long[] COURSE2_HOLES = {0L, 2001L, 2002L, 2003L, 2004L, 2005L, 2006L, 2007L, 2008L, 2009L};
    public static final long[] COURSE3_HOLES = {0L, 3001L, 3002L, 3003L, 3004L, 3005L, 3006L, 3007L, 3008L, 3009L};

    // A round's loading panel (GameScreen.loadRound): the course's own pictures (Stage.loadImages by course)...
    public static final long[] coursePack0 = {197996876188598L, 194438017484509L};
    public static final long[] courseExtra0 = {119103509116097L};
    /**
     * Each course has its own pack and extra. Only courseExtra2 holds two ids.
     */
    public static final long[] coursePack1 = {286535624300236L, 282332302945649L};
    public static final long[] courseExtra1 = {288601927592527L};
    public static final long[] coursePack2 = {374162648843641L, 371376760628392L};
    public static final long[] courseExtra2 = {375789361905103L, 378774557625370L};
    // ...the scenery of every course, the ball's trail, power and aim pictures...
    public static final long[] commonPack = {111878575141953L, 113731261877800L, 100614454865543L, 117279714458776L, 104681293599484L,
            122327710888443L, 120012292191797L, 96761827094110L, 116641111294372L, 614779199949380L, 126133056067961L};
    /**
     * The last id here is also in MENU_GROUP.
     */
    public static final long[] commonExtra = {95847803549785L, 98018776353801L, 126918503435600L, 99349023889347L, 657640761529208L};
    // ...each chosen character (Player.init by character)...
    public static final long[] slotPack0 = {599521762945100L, 610137600077844L, 607857926058917L, 614003927067848L};
    /**
     * This character has five pictures; the other two have four.
     */
    public static final long[] slotPack1 = {684757070945919L, 681606120694307L, 679011118795437L, 691367636694969L, 692059425691414L};
    public static final long[] slotPack2 = {694704484494977L, 707909247540907L, 703423472639963L, 707037158313194L};
    // ...and last the hole screens and the HUD
    public static final long[] closingPack = {65855687800800L, 93051572502786L, 70100477116738L, 61925075476106L, 63873708950503L,
            124044752012321L, 125235362436126L, 83807864505699L, 66863264849309L, 93833613210484L};
}
