// Stand-in for giraffeplayer2, a video player that is not served here: it decodes nothing but keeps the state that the screen drives.
package tcking.github.com.giraffeplayer2;

public class Player {
    private String videoPath;
    private boolean playing;

    void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
    }

    public void release() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDisplayModel(int displayModel) {
    }
}
