// Stand-in for ijkplayer, the decoder under giraffeplayer2 (not served here): only the option categories.
package tv.danmaku.ijk.media.player;

public class IjkMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_PLAYER = 4;
}
