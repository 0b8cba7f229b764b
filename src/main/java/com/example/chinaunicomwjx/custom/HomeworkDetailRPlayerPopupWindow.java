/*
 * Shows a homework's recordings under a title in a bottom popup and plays the one tapped,
 * animating a speaker icon in its row while it plays. Each row's map supplies duration for the
 * label and audiourl for playback. Only one recording is tracked at a time. A new tap, the end of
 * playback and dismissing all go through stop, which marks the player complete, drops it and
 * restores the static icon.
 */
package com.example.chinaunicomwjx.custom;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.chinaunicomwjx.R;
import com.example.chinaunicomwjx.utils.MMediaPlayer;

import java.util.HashMap;
import java.util.List;

/** Bottom popup listing a homework's recordings (audiourl, duration in seconds); a tap plays one. */
public class HomeworkDetailRPlayerPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    /**
     * The same list the adapter shows, so a clicked position indexes that row's map directly.
     */
    private final List<HashMap<String, String>> list;
    private MMediaPlayer player;
    /**
     * playing, playingView and player are set together in onItemClick, so stop can use all three
     * once player is non-null.
     */
    private AnimationDrawable playing;
    private ImageView playingView;

    public HomeworkDetailRPlayerPopupWindow(Context context, List<HashMap<String, String>> list, String title) {
        super(LayoutInflater.from(context).inflate(R.layout.homework_detail_player_popup, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.list = list;
        View view = getContentView();
        ((TextView) view.findViewById(R.id.player_title)).setText(title);
        ListView listView = (ListView) view.findViewById(R.id.player_list);
        listView.setAdapter(new SimpleAdapter(context, list, R.layout.homework_detail_player_popup_item,
                new String[]{"duration"}, new int[]{R.id.player_item_time}) {
            @Override
            public void setViewText(TextView v, String text) {
                // Appends a double quote mark as a seconds sign, e.g. duration 12 shows as 12".
                v.setText(text + "\"");
            }
        });
        listView.setOnItemClickListener(this);
        view.findViewById(R.id.player_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        setAnimationStyle(R.style.popupWindowAnimation);
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops the previous recording first, so its row's animation is reset before a new one
        // starts.
        stop();
        playingView = (ImageView) view.findViewById(R.id.player_item_trumpet);
        playing = (AnimationDrawable) view.getResources().getDrawable(R.drawable.trumpet);
        playingView.setImageDrawable(playing);
        playing.start();
        player = new MMediaPlayer();
        player.play(list.get(position).get("audiourl"), new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mp) {
                // Playing to the end resets the row itself.
                stop();
            }
        });
    }

    private void stop() {
        if (player != null) {
            player.setComplete(true);
            player = null;
            playing.stop();
            playingView.setImageResource(R.mipmap.volume_on);
        }
    }

    @Override
    public void dismiss() {
        // Stops playback before closing, so audio does not outlive the popup.
        stop();
        super.dismiss();
    }
}
