/*
 * Plays a video or audio creative in a VideoView inside this RelativeLayout, with a poster image,
 * close, mute and play buttons, and a countdown timer layered over it. Each playback event goes to
 * a WebView as a call to window.onVideoEvent through a javascript: URL. Callers construct the
 * view, call init to read the options and register listeners, and then call playCreative with the
 * creative JSON. The first layout pass adds the video and the buttons. The MediaPlayer handed to
 * onPrepared, the started, paused and finished flags, and the mute button's activated state are
 * the shared state that the pause, resume and volume code reads.
 */
package com.bravotra.sdk.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.bravotra.sdk.networking.AsyncCallbackBitmap;
import com.bravotra.sdk.networking.BravoTraRequest;
import com.bravotra.sdk.utils.Utils;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ViewConstructor")
public class VASTView extends RelativeLayout {

    /**
     * Shrinks every button and the timer to half their dp size, so the 100 dp play button ends up
     * 50 dp across.
     */
    static final double SCALING_CONSTANT = 0.5 ;
    /**
     * Alias for this, used inside the anonymous listeners below.
     */
    VASTView self;
    VideoView video;
    ImageView poster;
    /**
     * Set only when the VideoView reports it is prepared; setVolume goes through it and catches
     * the exception it raises while it is still null.
     */
    MediaPlayer mp;
    WebView wv;
    String clickUrl;
    boolean autoplay = true;
    boolean start_muted = false;
    Button close;
    Button mute;
    TextView tvTimer;
    MediaPlayer.OnPreparedListener onPreparedListener;
    boolean videoStarted = false;
    /**
     * Playback position in milliseconds, saved by onPause and sought back to in onResume.
     */
    int stopPosition;
    String cache = "";
    String handler;
    boolean skip;
    /**
     * Set on completion; after that onPause and onResume do nothing.
     */
    boolean finished = false;
    View.OnTouchListener otl;
    /**
     * Makes pause and resume alternate, so a repeated onPause or onResume is ignored.
     */
    boolean paused = false;

    void notifyJS(String message) {
        notifyJS(message, null);
    }

    /**
     * Posts to the view's thread because WebView.loadUrl must run on the UI thread, and callers
     * include media callbacks. Message and JSON text are placed as-is into single-quoted literals,
     * e.g. javascript:window.onVideoEvent('videoProgress','{"position":1500,"duration":30000}');.
     */
    void notifyJS(final String message, final JSONObject obj) {
        this.self.post(new Runnable() {
            @Override
            public void run() {
                if (obj != null) {
                    String data = obj.toString();
                    wv.loadUrl("javascript:window.onVideoEvent('" + message + "','" + data + "');");
                } else {
                    wv.loadUrl("javascript:window.onVideoEvent('" + message + "');");
                }
            }
        });
    }


    /**
     * Must run before playCreative, which uses the video view and the WebView created or stored
     * here. The video and buttons are attached only after the first global layout.
     */
    public void init(final Context c, final WebView webview, final JSONObject options, final String clickUrl) {
        self = this;
        video = new VideoView(c);
        poster = new ImageView(self.getContext());
        wv = webview;
        this.clickUrl = clickUrl;
        try {
            // Both options are read in one try block, so a missing "skip" throws before "autoplay"
            // is read and autoplay stays true.
            skip = options.getBoolean("skip");
            autoplay = options.getBoolean("autoplay");
        } catch (JSONException e){
        }

        // If playback was already requested (autoplay or the play button), it starts once the
        // player is ready and reapplies the mute button's state to the new player. This reads the
        // mute button, which exists only after addButtons has run.
        onPreparedListener = new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mp) {
                self.mp = mp;
                if (videoStarted) {
                    startVideo();
                    if (self.mute.isActivated())
                        mute();
                    else
                        unmute();
                }
            }
        };

        video.setOnPreparedListener(onPreparedListener);
        // Marks the view finished so that later pause and resume calls are ignored, and hides the
        // countdown.
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("BravoTraBanner", "video ended");
                self.notifyJS("videoEnded");
                stopVideo();
                finished = true;
                tvTimer.setVisibility(GONE);
            }
        });

        // Consumes ACTION_DOWN and reports it as videoClick; every other action returns false, so
        // the event passes on.
        this.otl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_DOWN == event.getAction()) {
                    Log.d("BravoTraBanner", "video clicked");
                    self.notifyJS("videoClick");
                    if ( clickUrl == null)
                        return true;
                    return true;

                }
                return false;
            }
        };


        video.setOnTouchListener(otl);


        // wait for layout to get width/height of the video view..
        final VASTView self = this;
        ViewTreeObserver treeObserver = self.getViewTreeObserver();
        // The listener removes itself on its first call so the views are added only once.
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // The listener is removed so that views are added only once; below API 16 through
                // the older name of the same method.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    self.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                else
                    self.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // One params object serves both the video and the poster, so both fill the view
                // and are centred.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                video.setLayoutParams(params);

                poster.setLayoutParams(params);

                self.addView(video);
                self.addButtons(c, options);

            }
        });
    }

    public VASTView(Context context) {
        super(context);
    }

    /**
     * Expects JSON with "url", "type" and "poster", e.g.
     * {"url":"…","type":"audio/mp3","poster":"data:image/png;base64,…"}. If any key is missing,
     * getString throws and the method returns before loading anything.
     */
    public void playCreative(String data) {
        Log.d("hyper console","play creative called!");
        JSONObject creative ;
        String videoURL ,type, posterURL;
        try {
            creative = new JSONObject(data);
            videoURL = creative.getString("url");
            type = creative.getString("type");
            posterURL = creative.getString("poster");
        } catch (JSONException je){
            return;
        }




        if (creative == null || videoURL == null || type == null )
            return;

        this.video.setVideoURI(Uri.parse(videoURL));
        self.notifyJS("videoLoadstart");

        // Only flags the request; playback actually begins in onPrepared.
        if (autoplay)
            videoStarted = true;


        // An inline base64 PNG is used only for audio creatives. The prefix is stripped, the image
        // is decoded, and it is inserted at index 0 (the bottom of the stack). It is shown
        // straight away and no network fetch happens.
        if (posterURL != null && posterURL.indexOf("data:image/png;base64") == 0 && type.equals("audio/mp3")) {
            posterURL = posterURL.replace("data:image/png;base64,", "");
            Bitmap b = Utils.decodeBase64(posterURL);
            poster.setImageBitmap(b);
            poster.setScaleType(ImageView.ScaleType.FIT_XY);
            this.self.addView(poster, 0);
            showPoster();
            return;
        }

        // Any other poster is fetched. The callback builds a new hidden ImageView at the bottom of
        // the stack and shows it only for audio; for video the poster stays hidden.
        if (posterURL != null ) {
            BravoTraRequest req = new BravoTraRequest(this.self.getContext(),posterURL);
            req.getBitmap(new AsyncCallbackBitmap() {
                @Override
                public void onComplete(int statusCode, Bitmap image, Map<String, List<String>> headers) {
                    poster = new ImageView(self.getContext());
                    poster.setImageBitmap(image);
                    poster.setScaleType(ImageView.ScaleType.FIT_XY);
                    Log.d("bitmap","poster: "+image.getWidth()+","+image.getHeight());
                    poster.setVisibility(GONE);
                    self.addView(poster, 0);
                    if (type.equals("audio/mp3"))
                        showPoster();
                }

                @Override
                public void onError(Exception e) {
                    Log.e("BravoTraBanner", "failed to load video poster: " + e.getMessage());
                }
            });

        }
    }



    /**
     * Remaining time is rounded up to whole seconds: duration 30000 and position 12400 leave 17600
     * ms, 17.6 s, shown as 18. The timer changes only once position is above zero, but the
     * progress event is sent every call.
     */
    void videoProgressRequest() {
        int pos = video.getCurrentPosition();
        int duration = video.getDuration();
        if (pos > 0) {
            int timer = duration - pos;
            int seconds = (int) Math.ceil(timer / 1000.00);
            Log.d("hyper console", "timer: " + String.valueOf(seconds));
            if (tvTimer != null) {
                tvTimer.setText(String.valueOf(seconds));
            }
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("position", pos);
            obj.put("duration", duration);
        } catch (JSONException e) {

        }

        notifyJS("videoProgress", obj);
    }


    /**
     * Saves the position before pausing so onResume can seek back to it.
     */
    public void onPause() {
        if (video == null || finished || paused)
            return;
        paused = true;

        stopPosition = video.getCurrentPosition();
        video.pause();
        Log.d("hyper console", "video paused");
        if (wv == null)
            return;
        self.notifyJS("videoPause");
    }

    /**
     * Reapplies mute to the current player, then resumes and seeks back. Setting videoStarted lets
     * onPrepared start playback and reapply the mute state if the player is prepared again.
     */
    public void onResume() {
        if (video == null || finished || !paused)
            return;
        paused = false;

        if (self.mute.isActivated())
            mute();
        else
            unmute();
        video.resume();
        video.seekTo(stopPosition);
        Log.d("hyper console", "video resumed");
        videoStarted = true;
        if (wv == null)
            return;
        self.notifyJS("videoResume");
    }


    /**
     * Views are added in order mute, timer, close, then play, which stacks a later view above an
     * earlier one. The options are read again in one try block, so a missing key silently skips
     * every option after it; for example, no "start_muted" means the play button is never added.
     */
    protected
    void addButtons(Context context, JSONObject options) {
        self.close = closeBtn(context);
        self.mute = muteBtn(context);
        self.addView(mute);
        tvTimer = rlTimer(context);
        self.addView(tvTimer);
        try {
            boolean skip = options.getBoolean("skip");
            if (skip) {
                self.addView(close);
            }
            // The activated state is the only record of muting that onPrepared, onResume and the
            // mute button's click read, so it is set here before playback begins.
            boolean start_muted = options.getBoolean("start_muted");
            if (start_muted) {
                mute.setActivated(true);
                self.notifyJS("videoMute");
                self.start_muted = true;
            }
            boolean autoplay = options.getBoolean("autoplay");
            // With autoplay off, the centred play button is the only way to start playback.
            if (!autoplay) {
                self.autoplay = false;
                Button play = playBtn(context);
                self.addView(play);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the image from the app's assets and falls back to a class-loader resource. The
     * background is set only on API 16 and up, because setBackground needs that level.
     */
    protected Button playBtn(Context context) {

        final Button play = new Button(context);
        try {
            InputStream is = context.getAssets().open("button_play_100x100.png");
            Drawable d = Drawable.createFromStream(is, null);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                play.setBackground(d);
        }
        catch (Exception e) {
            Log.e("BravoTraWebView", "load drawable error", e);
            // could not find button image in assets dir, so load it from jar
            Drawable d = getDrawable(context, "button_play_100x100.png");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                play.setBackground(d);
        }


        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (VASTView.convertDpToPixel(100, this.getContext()) * SCALING_CONSTANT), (int) (VASTView.convertDpToPixel(100, this.getContext()) * SCALING_CONSTANT));
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        play.setLayoutParams(params);

        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Removing the button after starting keeps it from being pressed a second time.
                startVideo();
                // now remove this button
                self.removeView(play);
            }
        });
        return play;
    }

    /**
     * Reads the file as a resource of the class loader of the Context's class, and returns null if
     * an exception is thrown.
     */
    protected Drawable getDrawable(Context context, String filepath) {
        try {
            InputStream is = context.getClass().getClassLoader().getResourceAsStream(filepath);
            Drawable d = Drawable.createFromStream(is, null);
            return d;
        }
        catch (Exception e) {
            Log.e("BravoTraWebView", "get drawable error", e);
            return null;
        }
    }

    /**
     * Pinned top-right. Its click only reports videoClose and leaves playback as it is.
     */
    protected Button closeBtn(Context context) {
        final Button close = new Button(context);
        try {

            InputStream is = context.getAssets().open("button_close_55x55.png");
            Drawable d = Drawable.createFromStream(is, null);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                close.setBackground(d);
        }
        catch (Exception e) {
            Log.e("BravoTraWebView", "load drawable error", e);
            // could not find button image in assets dir, so load it from jar
            Drawable d = getDrawable(context, "button_close_55x55.png");
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                close.setBackground(d);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT), (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        close.setLayoutParams(params);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                self.notifyJS("videoClose");
            }
        });
        return close;
    }

    /**
     * Pinned bottom-right. Its activated state switches both the image and the volume.
     */
    protected Button muteBtn(Context context) {
        final Button mute = new Button(context);
        try {
            InputStream is_unmute = context.getAssets().open("button_unmute_75x75.png");
            Drawable unmute = Drawable.createFromStream(is_unmute, null);

            InputStream is_mute = context.getAssets().open("button_mute_75x75.png");
            Drawable dmute = Drawable.createFromStream(is_mute, null);

            // The first matching state wins, so the empty state set must be added last; placed
            // first, it would match always and the mute image would never show.
            StateListDrawable res = new StateListDrawable();
            res.addState(new int[] {android.R.attr.state_activated}, dmute);
            res.addState(new int[0], unmute);


            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                mute.setBackground(res);
        }
        catch (Exception e) {
            Log.e("BravoTraWebView", "load drawable error", e);
            // could not find button image in assets dir, so load it from jar
            Drawable unmute = getDrawable(context, "button_unmute_75x75.png");
            Drawable dmute = getDrawable(context, "button_mute_75x75.png");

            StateListDrawable res = new StateListDrawable();
            res.addState(new int[] {android.R.attr.state_activated}, dmute);
            res.addState(new int[0], unmute);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                mute.setBackground(res);
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT), (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT));
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mute.setLayoutParams(params);

        mute.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mute.isActivated()) {
                    mute.setActivated(false);
                    unmute();
                    self.notifyJS("videoUnmute");
                } else {
                    mute.setActivated(true);
                    mute();
                    self.notifyJS("videoMute");
                }
            }
        });
        return mute;
    }

    /**
     * Pinned top-left, with white centred text that stays empty until videoProgressRequest fills
     * it.
     */
    protected TextView rlTimer(Context context) {
        final TextView timer = new TextView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT), (int) (VASTView.convertDpToPixel(75, this.getContext()) * SCALING_CONSTANT));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        timer.setLayoutParams(params);
        timer.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        timer.setTextColor(Color.WHITE);
        return timer;
    }

    protected void mute() {
        setVolume(0);
    }

    protected void unmute() {
        setVolume(100);
    }

    /**
     *
     * @param amount between 0 [no sound] - 100 [full sound]
     */
    private void setVolume(int amount) {
        // Logarithmic curve, volume = 1 − ln(100 − amount) / ln(100): amount 0 gives 0, 50 gives
        // about 0.15, and 100 gives 1. The guard avoids ln(0) at full volume.
        final int max = 100;
        final double numerator = max - amount > 0 ? Math.log(max-amount) : 0;
        final float volume = (float) (1 - ( numerator / Math.log(max)));

        try {
            mp.setVolume(volume, volume);
        } catch (Exception e) {
            Log.e("BravoTraBanner", "set volume exception", e);
        }
    }

    protected void startVideo() {
        Log.d("BravoTraBanner", "video started");
        video.start();
        self.notifyJS("videoPlaying");
        // start_muted comes from the options and mutes on every start. onPrepared then applies the
        // mute button's current state after starting.
        if (start_muted)
            mute();
        this.videoStarted = true;
    }

    protected void stopVideo() {

        Log.d("BravoTraBanner", "stop video");

        // Releases the player; playback cannot resume after this.
        video.stopPlayback();

    }

    public boolean isVideoStarted() {
        return videoStarted;
    }

    public MediaPlayer getMp() {
        return mp;
    }

    /**
     * The video is made transparent, not removed, so audio keeps playing under the poster. The
     * touch listener moves to the poster so taps are still reported.
     */
    protected void showPoster() {
        if (poster != null) {
            video.setOnTouchListener(null);
            video.setAlpha(0);
            poster.setOnTouchListener(otl);
            poster.setVisibility(VISIBLE);
        }
    }

    /**
     * Scales by densityDpi / 160, so 75 dp at 480 dpi gives 225 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

}
