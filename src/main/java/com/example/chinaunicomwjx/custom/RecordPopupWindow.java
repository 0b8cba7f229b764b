/*
 * Records microphone audio into an AAC file in the app's files directory while its button is held,
 * showing elapsed seconds, and leaves the result for the caller to read once the window closes.
 * Press starts a MediaRecorder. Release stops it with keep set and dismisses, while a cancelled
 * gesture stops without keeping. dismiss also stops without keeping, which only matters if
 * recording is still running. Afterwards isCompletion, isTimeEnough and the path and time getters
 * describe the last recording.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.chinaunicomwjx.R;

import java.io.File;

/** Bottom popup that records an AAC file while its button is held; releasing it finishes and closes. */
public class RecordPopupWindow extends PopupWindow implements View.OnTouchListener {
    /**
     * Minimum kept length in milliseconds; stop deletes a recording under one second.
     */
    private static final long MIN_TIME = 1000;
    private final Context context;
    private final TextView timeView;
    private MediaRecorder recorder;
    private String voicePath;
    private long startTime;
    private long voiceTime;
    private boolean completion;

    /**
     * Redraws the elapsed whole seconds every 500 ms until stop removes it; e.g. 2300 ms elapsed
     * shows 2 with a trailing quote mark.
     */
    private final Runnable tick = new Runnable() {
        public void run() {
            timeView.setText("录音中 " + (SystemClock.elapsedRealtime() - startTime) / 1000 + "\"");
            timeView.postDelayed(this, 500);
        }
    };

    public RecordPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.record_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.context = context;
        timeView = (TextView) getContentView().findViewById(R.id.record_time);
        getContentView().findViewById(R.id.record_btn).setOnTouchListener(this);
        setAnimationStyle(R.style.popupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                start();
                break;
            case MotionEvent.ACTION_UP:
                // Only a recording that actually started is finished here. stop(true) clears
                // recorder first, so the stop(false) inside dismiss returns at once and the file
                // is kept.
                if (recorder != null) {
                    stop(true);
                    dismiss();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                stop(false);
                break;
        }
        return true;
    }

    private void start() {
        // The file name is the current wall-clock milliseconds, so each press gets a new file.
        voicePath = new File(context.getFilesDir(), System.currentTimeMillis() + ".aac").getPath();
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(voicePath);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            recorder.release();
            recorder = null;
            Toast.makeText(context, "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        tick.run();
    }

    // keep false discards the file, as does a recording too short to use.
    private void stop(boolean keep) {
        if (recorder == null) {
            return;
        }
        timeView.removeCallbacks(tick);
        timeView.setText("按住按钮开始录音");
        // Length is measured before recorder.stop. If stop throws, the length is forced to 0, so
        // the file then counts as too short and is deleted.
        voiceTime = SystemClock.elapsedRealtime() - startTime;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            voiceTime = 0;
        }
        recorder.release();
        recorder = null;
        // Set only when a recorder was running; the early return above leaves the previous value
        // otherwise.
        completion = keep;
        if (!keep || !isTimeEnough()) {
            new File(voicePath).delete();
        }
    }

    @Override
    public void dismiss() {
        stop(false);
        super.dismiss();
    }

    public boolean isCompletion() {
        return completion;
    }

    public boolean isTimeEnough() {
        return voiceTime >= MIN_TIME;
    }

    public String getCurrentVoicePath() {
        return voicePath;
    }

    public long getCurrentVoiceTime() {
        return voiceTime;
    }
}
