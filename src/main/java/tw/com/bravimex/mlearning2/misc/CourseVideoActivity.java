/*
 * Plays a course video and tracks how long it has actually been watched. A subclass binds the view
 * with initVideoView. startCourse then loads the cover, clears the server play record, fetches a
 * video Id to build the stream URL, and starts a one-second timer that adds to playedTimeMs while
 * the video plays. onPrepared wires the play/pause listener and the tap-to-start panel. On pause
 * and on completion, reportProgress stores the cumulative time and position for the course in
 * userPrefs and sends the time to the server, whose reply may unlock a badge; onResume seeks back
 * to the stored position.
 */
package tw.com.bravimex.mlearning2.misc;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import tw.com.bravimex.mlearning2.R;

public abstract class CourseVideoActivity extends BaseActivity2 implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {


    /**
     * Set only by initVideoView; startCourse, onPrepared, onCompletion and onConfigurationChanged
     * use it without a null check.
     */
    CustomScreenVideoView videoView;
    MediaController mediaController;
    /**
     * 当前课程编号
     */
    String courseNo = "";
    /**
     * 开始播放时为true，暂停时为false
     */
    Boolean isPlaying = false;
    /**
     * 累计播放时长（毫秒）
     */
    protected int playedTimeMs = 0;


    private Timer progressTimer;
    private TimerTask progressTimerTask;

    /**
     * Created with the activity, so runnables posted to it run on the activity's thread rather
     * than on the Timer thread.
     */
    private Handler handler = new Handler();


    @Override
    protected void onPause() {
        super.onPause();
        // Covers the video while the activity is away; onResume hides it again only if playback
        // was last marked as playing and keepCoverShown is false.
        findViewById(R.id.tv_video_bg).setVisibility(View.VISIBLE);
        reportProgress();
    }

    /**
     * Splits milliseconds by successive division and subtraction and returns zero-padded HH:MM:SS;
     * the millisecond remainder is not part of the text. For example, 3,725,000 ms gives 1 h with
     * 125,000 left, then 2 min with 5,000 left, then 5 s, so "01:02:05". Hours never wrap at 24
     * and print with three digits from 100 on.
     */
    public static String formatDuration(long duration){
        long gethour = duration / (1000 * 60 * 60);
        duration = duration - (1000 * 60 * 60 * gethour);
        long getminute = duration / (1000 * 60);
        duration = duration - (1000 * 60 * getminute);
        long getsecond = duration / 1000;
        duration = duration - (1000 * getsecond);
        long getmillisecond = duration;

        String hours = ((gethour < 10) ? ("0" + gethour) : ("" + gethour));
        String minutes = ((getminute < 10) ? ("0" + getminute) : ("" + getminute));
        String seconds = ((getsecond < 10) ? ("0" + getsecond) : ("" + getsecond));

        String millseconds = ((getmillisecond < 10) ? ("0" + getmillisecond) : ("" + getmillisecond));
        return hours + ":" + minutes + ":" + seconds;
    }

    /**
     * Hook called on the activity's thread for each counted second of playing, right after
     * playedTimeMs grows; empty here.
     */
    protected void onProgressTick(){

    }

    protected void reportProgress(){
        // Before any course has started there is no progress to keep or report.
        if (courseNo.length() == 0) {
            return;
        }
        // Both values are stored before the request is sent. The total comes from playedTimeMs and
        // the resume position from the view.
        userPrefs.setSumVideoPosition(courseNo, playedTimeMs);
        if (videoView!=null){
            userPrefs.setVideoPosition(courseNo, videoView.getCurrentPosition());
        }
        String progress = formatDuration(playedTimeMs);
        Map<String, String> params = new HashMap<String, String>();
        params.put("CourseNO", courseNo);
        params.put("Token", userPrefs.getToken());
        params.put("Length", progress);
        // The server receives the cumulative watched time as HH:MM:SS text, not the playback
        // position.
        postRequest(apiBaseUrl + getString(R.string.api_play_beat), params, new ResponseCallback() {
            @Override
            public void onResult(String url, Object res, Response response) {
                onSuccess(url, (JSONObject)res, response);
            }

            public void onSuccess(String url, JSONObject res, Response response) {
                // The handleError result is ignored here, so the badge fields are read whatever it
                // reports; a missing field ends in the JSONException catch.
                handleError(res);
                try {
                    String thirdClassName = res.getString("ThirdClassName");
                    String badgePicUrl = res.getString("BadgePicUrl");
                    // Shows a badge at most once per ThirdClassName, because saveBadge records it
                    // before the dialog opens. An empty BadgePicUrl shows nothing and records
                    // nothing.
                    if (!userPrefs.hasBadge(thirdClassName) && badgePicUrl.length() > 0) {
                        userPrefs.saveBadge(thirdClassName);
                        showBadgeDialog(badgePicUrl, res.getString("ThirdClassName"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the repeating task, so it no longer posts ticks that read videoView after the
        // activity is destroyed.
        if (progressTimer!=null){
            progressTimer.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Back to the start, so the position saved now and at the next pause starts the course
        // from its beginning the next time.
        videoView.seekTo(0);
        reportProgress();
    }

    int videoHeight = 0, videoWidth = 0;
    /**
     * 是否是竖屏
     */
    boolean isPortrait = true;
    protected boolean keepCoverShown = false;
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 这里屏幕旋转可能要处理两个地方
        // 1.屏幕小窗的尺寸
        // 2.videoview的尺寸
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            // In landscape the window goes full screen and the side panel is hidden. Video and
            // cover take screenHeight as width and screenWidth as height, the two screen fields
            // used swapped.
            getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FORCE_NOT_FULLSCREEN);//设置当前窗体为全屏显示
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);//设置当前窗体为全屏显示
            //横屏时小窗不可见
            findViewById(R.id.panel_video_together).setVisibility(View.GONE);
            // 重新设置视频播放的尺寸（注意横屏高就是竖屏宽度）
            videoView.setDimensions(screenHeight, screenWidth);
            // 微调一下holder尺寸
            videoView.getHolder().setFixedSize(screenHeight, screenWidth);
            // 封面图铺满横屏，这里是竖屏宽度作为高度
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_video_bg).getLayoutParams();
            layoutParams.width = screenHeight;
            layoutParams.height = screenWidth;
            findViewById(R.id.tv_video_bg).setLayoutParams(layoutParams);
            isPortrait = false;
        } else {//竖屏
            getWindow().clearFlags(WindowManager.LayoutParams
                    .FLAG_FULLSCREEN);//设置当前窗体为非全屏显示
            getWindow().setFlags(WindowManager.LayoutParams
                    .FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams
                    .FLAG_FORCE_NOT_FULLSCREEN);//设置当前窗体为非全屏显示
            //重新可见
            findViewById(R.id.panel_video_together).setVisibility(View.VISIBLE);
            // 测算视频高度
            // Until the cover has given the video's size, the layout's own height is used.
            int h = videoWidth > 0 ? (int) (screenWidth / (videoWidth * 1.0) * videoHeight) : videoView.getLayoutParams().height;
            videoView.setDimensions(screenWidth, h);
            // 封面图按视频比例调整
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) findViewById(R.id.tv_video_bg).getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = h;
            findViewById(R.id.tv_video_bg).setLayoutParams(layoutParams);
            isPortrait = true;
        }
    }

    /**
     * Must run before startCourse, onPrepared or a configuration change, since those use
     * videoView. It links a new MediaController to the view in both directions and anchors it
     * there.
     */
    public VideoView initVideoView(int resourceId){
        videoView = (CustomScreenVideoView)findViewById(resourceId);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        mediaController.setMediaPlayer(videoView);
        mediaController.setAnchorView(videoView);
        return videoView;
    }

    public void playCourse(String videoUrl, String courseNO, String coverUrl){
        startCourse(videoUrl, courseNO, coverUrl, false);
    }

    public void startCourse(final String videoUrl,  String courseNO, String coverUrl, final boolean replay){
        // The previous video is paused and hidden, and its control panel removed, until the new
        // URL arrives and onPrepared shows the panel again.
        videoView.pause();
        videoView.setVisibility(View.INVISIBLE);
        findViewById(R.id.panel_video_control).setVisibility(View.GONE);
        // The video-URL reply below seeks using this field, not the parameter, so it must be set
        // first.
        this.courseNo = courseNO;
        // Watched time continues from this course's stored total instead of restarting at zero.
        playedTimeMs = userPrefs.getSumVideoPosition(courseNO);
        findViewById(R.id.panel_video_bg).setVisibility(View.VISIBLE);
        Glide.with(this)
                .asBitmap()
                .load(coverUrl)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Scales the cover to screen width while keeping its aspect ratio; for
                        // example, 1280x720 on a 1080-wide screen gives 720 * 0.84375 = 607. The
                        // cover's pixel size is then kept as the video size for the portrait case
                        // of onConfigurationChanged.
                        ImageView cover = findViewById(R.id.tv_video_bg);
                        cover.setImageBitmap(resource);
                        // 调整控件
                        // 需要调整布局
                        int dw = resource.getWidth(), dh = resource.getHeight();
                        // 竖屏的
                        int h = (int) (dh * ((float) screenWidth / dw));
                        cover.getLayoutParams().height = h;
                        cover.getLayoutParams().width = screenWidth;
                        // 视频的原始尺寸
                        videoHeight = dh;
                        videoWidth = dw;
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }
                });

        // The same Token and CourseNO map feeds both requests that follow.
        final Map<String, String> param = new HashMap<String, String>();
        param.put("Token", userPrefs.getToken());
        param.put("CourseNO", courseNO);
        postRequest(apiBaseUrl + getString(R.string.api_detele_play_record), param, new ResponseCallback() {
            @Override
            public void onResult(String url, Object res, Response response) {
                onSuccess(url, (JSONObject)res, response);
            }

            public void onSuccess(String url, JSONObject res, Response response) {
                handleError(res);
            }
        });

        postRequest(apiBaseUrl + getString(R.string.api_get_video_url), param, new ResponseCallback() {
            @Override
            public void onResult(String url, Object res, Response response) {
                onSuccess(url, (JSONObject)res, response);
            }

            public void onSuccess(String url, JSONObject res, Response response) {
                // The reply is used only when handleError returns false; its Id is appended to
                // videoUrl as an "?Id=" query parameter to form the stream URI.
                if (!handleError(res)) {
                    try {
                        String videoid = res.getString("Id");
                        String resultUrl = videoUrl + "?Id=" + videoid;
                        videoView.setVideoURI(Uri.parse(resultUrl));
                        videoView.setOnPreparedListener(CourseVideoActivity.this);
                        videoView.setOnCompletionListener(CourseVideoActivity.this);
                        // Resumes from the position reportProgress last stored for this course, or
                        // the start if it was finished.
                        videoView.seekTo(userPrefs.getVideoPosition(courseNo));
                        videoView.setVisibility(View.VISIBLE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Cancel any earlier timer before scheduling a new one; two live timers would each add
        // 1000 per second to playedTimeMs.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        progressTimer = new Timer();
        progressTimerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView.isPlaying()) {
                            playedTimeMs += 1000;
                            onProgressTick();
                        }
                    }
                });
            }
        };
        // Ticks start at once and repeat every second on the Timer thread. Posting to the handler
        // moves the isPlaying check and the playedTimeMs update onto the thread that created this
        // activity, so playedTimeMs grows in whole seconds of actual playing time.
        progressTimer.schedule(progressTimerTask, 0, 1000);
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        // Runs each time a video is prepared and installs a fresh play/pause listener on the view.
        videoView.requestFocus();

        // 显示加载好了，也不是播放
        videoView.setPlayPauseListener(new CustomScreenVideoView.PlayPauseListener() {
            @Override
            public void onPlay() {
                findViewById(R.id.panel_video_control).setVisibility(View.GONE);
                if(!keepCoverShown)
                    findViewById(R.id.tv_video_bg).setVisibility(View.GONE);
                // onResume uses isPlaying to keep the cover hidden. A pause time of 0 marks
                // playback as running.
                isPlaying = true;
                userPrefs.savePauseTime(0L);
            }

            @Override
            public void onPause() {
                findViewById(R.id.panel_video_control).setVisibility(View.VISIBLE);
                isPlaying = false;
                //record pause time
                Date pauseTime = new Date();
                // Stores the pause moment in epoch milliseconds; onPlay resets it to 0.
                userPrefs.savePauseTime(pauseTime.getTime());
            }
        });
        // Preparing does not start playback: the panel is shown, and tapping it calls start, which
        // fires onPlay to hide the panel again.
        findViewById(R.id.panel_video_control).setVisibility(View.VISIBLE);
        findViewById(R.id.panel_video_control).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        if (courseNo.length() > 0) {
            // Returns to the position that onPause saved through reportProgress.
            videoView.seekTo(userPrefs.getVideoPosition(courseNo));
        }
        if (isPlaying && !keepCoverShown){
            findViewById(R.id.tv_video_bg).setVisibility(View.GONE);
        }
    }

}
