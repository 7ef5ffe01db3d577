// Stand-in for giraffeplayer2, a video player that is not served here: it decodes nothing but keeps the state that the screen drives.
package tcking.github.com.giraffeplayer2;

public class VideoInfo {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setBgColor(int bgColor) {
    }

    public int getRetryInterval() {
        return 0;
    }

    public void setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
    }

    public void addOption(Option option) {
    }

    public void setFullScreenAnimation(boolean fullScreenAnimation) {
    }

    public void setShowTopBar(boolean showTopBar) {
    }
}
