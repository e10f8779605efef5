/*
 * VideoView that can be forced to a fixed measured size, and that tells a listener when playback
 * is started or paused through start() or pause().
 */
package tw.com.bravimex.mlearning2.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomScreenVideoView extends VideoView {
    private int height = 0 ;
    private int width = 0 ;

    public CustomScreenVideoView (Context context) {
        super(context);
    }

    public CustomScreenVideoView (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScreenVideoView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sizes are in pixels, and a width of 0 restores normal measuring. For example,
     * setDimensions(1280, 720) makes onMeasure report 1280×720 whatever the parent allows.
     */
    public void setDimensions (int w, int h) {
        this.height = h;
        this.width = w;
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        if (width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            this.setMeasuredDimension(width, height);
        }
    }

    private PlayPauseListener playPauseListener;

    @Override
    public void start() {
        // The listener is called after the base class has acted, and only for calls that go
        // through these two methods.
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPause();
        }
    }

    public interface PlayPauseListener {
        void onPlay();
        void onPause();
    }

    public void setPlayPauseListener(PlayPauseListener listener) {
        this.playPauseListener = listener;
    }
}
