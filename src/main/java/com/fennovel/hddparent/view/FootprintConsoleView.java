/*
 * Drives step-by-step playback of a track: a play checkbox, a progress seek bar, a speed toggle
 * and labels for date, signal and address. Playback is a chain of handler messages with what 0,
 * where each message queues the next after the current speed's delay and then advances index,
 * which moves the seek bar and reports the step to the play listener. Checking the box starts the
 * chain, unchecking or dragging removes pending messages, and passing the end unchecks the box and
 * shows a restart icon. As the marker helper's listener, the view pauses the chain while markers
 * change and restarts it when they finish.
 */
package com.fennovel.hddparent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.fennovel.hddparent.R;
import com.fennovel.hddparent.tools.helper.MarkerToMapHelper;

import java.lang.ref.WeakReference;

public class FootprintConsoleView extends ConstraintLayout implements MarkerToMapHelper.IOnAddMarkerListener {

    public AppCompatCheckBox playCheckBox;
    public AppCompatTextView  speedText;
    public AppCompatSeekBar   progressSeekBar;
    public AppCompatTextView  dateText;
    public AppCompatImageView signalImage;
    public AppCompatTextView  addressText;

    /**
     * Receives each step with isDrag false for ticks and true for drags, and onPlayFinished when
     * play restarts from the end.
     */
    public IOnPlayClickListener playClickListener;

    /**
     * Current step, from 0 to the seek bar's max; both the tick loop and user drags write it.
     */
    public int       index     = 0;
    /**
     * Read on every tick, so a speed change takes effect from the next queued message.
     */
    public SpeedType speedType = SpeedType.MEDIUM;

    public FootprintConsoleView(Context context) {
        super(context);
        this.initView();
    }

    public FootprintConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public FootprintConsoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_footprint_console, this, true);
        this.playCheckBox = this.findViewById(R.id.cb_footprint_play);
        this.speedText = this.findViewById(R.id.tv_footprint_speed);
        this.progressSeekBar = this.findViewById(R.id.sb_footprint_progress);
        this.dateText = this.findViewById(R.id.tv_footprint_date);
        this.signalImage = this.findViewById(R.id.iv_footprint_signal);
        this.addressText = this.findViewById(R.id.tv_footprint_address);

        this.playCheckBox.setOnCheckedChangeListener(this.onCheckedChangeListener);
        this.progressSeekBar.setOnSeekBarChangeListener(this.progressChangeListener);
        this.speedText.setOnClickListener(this.onClickListener);
    }

    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking only removes pending ticks; index and progress stay, so checking again
            // resumes from the same step.
            if (isChecked) {
                FootprintConsoleView.this.play();
            } else {
                FootprintConsoleView.this.stop();
            }
        }
    };

    public SeekBar.OnSeekBarChangeListener progressChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Both checks limit this to a drag by the user; the setProgress calls in advanceIndex
            // and resetPlayback report fromUser false and are ignored.
            if (!fromUser) {
                return;
            }
            if (!seekBar.isPressed()) {
                return;
            }
            // Pending ticks are removed but the box stays checked, so a later onDragMarkerEnd
            // restarts the chain.
            FootprintConsoleView.this.stop();
            FootprintConsoleView.this.setDragIndex(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Releasing the thumb at the max unchecks the box and shows the restart icon, the same
            // state replay leaves; anywhere else the normal play icon is shown.
            if (seekBar.getProgress() >= seekBar.getMax()) {
                FootprintConsoleView.this.playCheckBox.setChecked(false);
                FootprintConsoleView.this.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_positioning_restart, 0, 0, 0);
            } else {
                FootprintConsoleView.this.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.footprint_play_bg, 0, 0, 0);
            }
        }
    };

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Cycles SLOW to MEDIUM to FAST and back to SLOW, updating the icon and label to
            // match.
            switch (FootprintConsoleView.this.speedType) {
                case SLOW:
                    FootprintConsoleView.this.speedType = SpeedType.MEDIUM;
                    FootprintConsoleView.this.speedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_play_medium, 0, 0, 0);
                    FootprintConsoleView.this.speedText.setText(R.string.footprint_play_medium);
                    break;
                case MEDIUM:
                    FootprintConsoleView.this.speedType = SpeedType.FAST;
                    FootprintConsoleView.this.speedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_play_fast, 0, 0, 0);
                    FootprintConsoleView.this.speedText.setText(R.string.footprint_play_fast);
                    break;
                case FAST:
                    FootprintConsoleView.this.speedType = SpeedType.SLOW;
                    FootprintConsoleView.this.speedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_play_slow, 0, 0, 0);
                    FootprintConsoleView.this.speedText.setText(R.string.footprint_play_slow);
                    break;
            }
        }
    };

    /**
     * Created during construction, so it uses the Looper of the thread that builds the view.
     */
    public UIHandler handler = new UIHandler(this);

    /**
     * Blanks the labels, sets signal level 0 and resets playback with the box unchecked and
     * progress at 0.
     */
    public void clear() {
        this.clearData();
        this.resetPlayback(false);
    }

    public void clearData() {
        this.setDateAndTime("");
        this.setLocationType(0);
        this.setAddress("");
    }

    public void setOnPlayClickListener(IOnPlayClickListener listener) {
        this.playClickListener = listener;
    }

    public void setProgressMax(int max) {
        this.progressSeekBar.setMax(max);
    }

    public void setAddress(CharSequence text) {
        this.addressText.setText(text);
    }

    public void setDateAndTime(CharSequence text) {
        this.dateText.setText(text);
    }

    /**
     * Passes the value as the image level; which picture appears depends on the drawable set in
     * the layout.
     */
    public void setLocationType(int locationType) {
        this.signalImage.setImageLevel(locationType);
    }

    /**
     * Example: with max 10 and index 10, the tick raises index to 11, which exceeds 10, so replay
     * ends playback and step 10 stays the last one reported. The handler has already queued the
     * next tick, and replay's removeMessages drops it.
     */
    public final void advanceIndex() {
        synchronized (this) {
            this.index++;
            if (this.index > this.progressSeekBar.getMax()) {
                this.replay();
            } else {
                this.progressSeekBar.setProgress(this.index);
                if (this.playClickListener != null) {
                    this.playClickListener.onPlayProgress(this.index, false);
                }
                if (!this.playCheckBox.isChecked()) {
                    this.cancel();
                }
            }
        }
    }

    /**
     * Called only from a user drag; notifies with isDrag true so the listener can show the chosen
     * step.
     */
    private void setDragIndex(int index) {
        this.index = index;
        if (this.playClickListener != null) {
            this.playClickListener.onPlayProgress(index, true);
        }
    }

    /**
     * Removes queued ticks but leaves the checkbox state and index unchanged.
     */
    public final void stop() {
        this.handler.removeMessages(0);
    }

    /**
     * Unchecking here also fires onCheckedChangeListener, which calls stop; the direct stop call
     * follows regardless.
     */
    public final void cancel() {
        if (this.playCheckBox.isChecked()) {
            this.playCheckBox.setChecked(false);
            this.stop();
        }
    }

    /**
     * At or past the end, playback restarts from 0 with the box left checked, and the listener
     * hears onPlayFinished before the first tick is sent: it removes the old markers, and
     * onRemoveMarkersEnd then sends that tick, so one loop runs.
     */
    public final void play() {
        if (this.index >= this.progressSeekBar.getMax()) {
            this.index = 0;
            this.progressSeekBar.setProgress(0);
            this.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.footprint_play_bg, 0, 0, 0);
            if (this.playClickListener != null) {
                this.playClickListener.onPlayFinished();
                return;
            }
        }
        this.handler.sendEmptyMessage(0);
    }

    /**
     * Ends the chain and unchecks the box; the restart icon stays until play or resetPlayback sets
     * the normal icon.
     */
    public final void replay() {
        this.handler.removeMessages(0);
        this.playCheckBox.setChecked(false);
        this.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_positioning_restart, 0, 0, 0);
    }

    /**
     * cancel leaves the box unchecked, so setChecked(true) always changes state and fires the
     * listener. index is zeroed before that, so play starts from step 0 and, with a max above 0,
     * sends the first tick.
     */
    public final void resetPlayback(boolean checked) {
        this.cancel();
        this.index = 0;
        this.playCheckBox.setCompoundDrawablesWithIntrinsicBounds(R.drawable.footprint_play_bg, 0, 0, 0);
        this.playCheckBox.setChecked(checked);
        this.progressSeekBar.setProgress(0);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onMarkerProgress() {
        // Marker work in progress pauses the chain without unchecking, so the end callbacks can
        // resume it.
        if (this.playCheckBox.isChecked()) {
            this.stop();
        }
    }

    @Override
    public void onDragMarkerEnd() {
        // stop before sending keeps a single tick in the queue; sending alone could leave two
        // chains ticking at once.
        if (this.playCheckBox.isChecked()) {
            this.stop();
            this.handler.sendEmptyMessage(0);
        }
        Log.d("FootprintConsoleView", "onAddMarkerCompleted: index: " + this.index);
    }

    @Override
    public void onRemoveMarkersEnd() {
        // Same restart as onDragMarkerEnd; after play resets from the end, this sends the first
        // tick of the new loop.
        if (this.playCheckBox.isChecked()) {
            this.stop();
            this.handler.sendEmptyMessage(0);
        }
        Log.d("FootprintConsoleView", "onRemoveMarkerCompleted: index: " + this.index);
    }

    public interface IOnPlayClickListener {
        void onPlayProgress(int progress, boolean isDrag);
        void onPlayFinished();
    }

    /**
     * Holds the view weakly so queued messages do not keep it alive; once the view is collected, a
     * tick is dropped and the chain ends.
     */
    static class UIHandler extends Handler {
        public WeakReference<FootprintConsoleView> viewRef;

        public UIHandler(FootprintConsoleView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            FootprintConsoleView view = this.viewRef.get();
            if (view == null) {
                return;
            }
            if (msg.what == 0) {
                // The next tick is queued before advanceIndex so that replay inside advanceIndex
                // can remove it; in the reverse order the chain would continue past the end.
                this.sendEmptyMessageDelayed(0, view.speedType.speed);
                view.advanceIndex();
            }
        }
    }

    /**
     * Delay in milliseconds between ticks, passed to sendEmptyMessageDelayed.
     */
    public enum SpeedType {
        SLOW(1000),
        MEDIUM(500),
        FAST(200);

        public int speed;

        SpeedType(int speed) {
            this.speed = speed;
        }
    }
}
