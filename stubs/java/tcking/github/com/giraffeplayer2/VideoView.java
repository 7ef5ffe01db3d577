// Stand-in for giraffeplayer2, a video player that is not served here: it decodes nothing but keeps the state that the screen drives.
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoView extends View {
    private final Player player = new Player();
    private final VideoInfo videoInfo = new VideoInfo();

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView setVideoPath(String path) {
        player.setVideoPath(path);
        return this;
    }

    public Player getPlayer() {
        return player;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
