/*
 * Shows connection status as a title line and a description line inside a FrameLayout inflated
 * from a layout, driven by a small state machine. Callers move it through changeState, which
 * records the new state and redraws only when it differs from the current one. update then applies
 * the texts and visibility for that state. The Timer and Unknown states change nothing, leaving
 * whatever the views already show. The Disconnected look also depends on application and ads
 * settings read at the moment update runs.
 */
package com.dorbevex.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dorbevex.client.R;
import com.dorbevex.client.SupernetApplication;
import com.dorbevex.client.utils.AdsHelper;
import com.dorbevex.client.utils.HLog;

public class TimerView extends FrameLayout {
    public enum State {
        Unknown,
        Disconnected,
        Connecting,
        Invisible,
        Timer,
        Pro,
        Progress
    }

    /**
     * The simple class name serves as the log tag.
     */
    private static final String LOG_TAG = TimerView.class.getSimpleName();

    @Bind(R.id.timerDescription)
    TextView timerDescription;
    @Bind(R.id.titleText)
    TextView timerView;
    /**
     * Starts as Unknown, so the constructor's first changeState always counts as a change.
     */
    private State currentState = State.Unknown;

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout into this view before binding, because binding looks up the ids among
     * the children just attached. The state is then set to Timer, which update leaves untouched,
     * and the text colors are applied last.
     */
    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(context).inflate(R.layout.item_timer, this, true);
        ButterKnife.bind(this);
        changeState(TimerView.State.Timer);
        timerDescription.setTextColor(getResources().getColor(R.color.grey_text_color));
        timerView.setTextColor(getResources().getColor(R.color.black_color));
    }

    /**
     * Repeating the current state is ignored apart from the log line. Call update directly to
     * reapply the current state, for example when the settings read in the Disconnected case have
     * changed.
     */
    public void changeState(State newState) {
        HLog.d(LOG_TAG, "New state: " + newState + ", currentState = " + this.currentState);
        if (this.currentState != newState) {
            this.currentState = newState;
            this.update();
        }
    }

    public void update() {
        switch (this.currentState) {
            case Disconnected:
                this.setDisconnectingState();
                break;
            case Pro:
                this.setProState();
                break;
            case Connecting:
                this.setConnectingState();
                break;
            case Progress:
                this.setProgressState();
                break;
            case Invisible:
                this.setInvisibleState();
                break;
            default:
                break;
        }
    }

    private void setConnectingState() {
        timerView.setText(getContext().getString(R.string.connecting));
        timerView.setVisibility(VISIBLE);
        timerDescription.setText(R.string.its_may_take_several_seconds);
        timerDescription.setVisibility(VISIBLE);
        this.invalidate();
    }

    private void setDisconnectingState() {
        timerView.setText(R.string.diconnecting_state);
        timerView.setVisibility(VISIBLE);
        // The description is hidden when a random location is selected or no ads description is
        // needed; only otherwise does it show the short video text. INVISIBLE keeps its space in
        // the layout.
        if (SupernetApplication.getInstance().isRandomLocationSelected()) {
            timerDescription.setVisibility(INVISIBLE);
        } else if (!AdsHelper.needShowAdsDescription()) {
            timerDescription.setVisibility(INVISIBLE);
        } else {
            timerDescription.setText(R.string.a_short_video);
            timerDescription.setVisibility(VISIBLE);
        }
        this.invalidate();
    }

    private void setInvisibleState() {
        HLog.d(LOG_TAG, "setInvisibleState");
        timerDescription.setVisibility(INVISIBLE);
        timerView.setVisibility(INVISIBLE);
        this.invalidate();
    }

    private void setProState() {
        timerView.setText(getContext().getString(R.string.you_are_secured));
        HLog.d(LOG_TAG, "setProState");
        timerDescription.setVisibility(INVISIBLE);
        timerView.setVisibility(VISIBLE);
        this.invalidate();
    }

    /**
     * Hides both lines, which gives the same visible result as the Invisible state.
     */
    private void setProgressState() {
        HLog.d(LOG_TAG, "setProgressState");
        timerView.setVisibility(INVISIBLE);
        timerDescription.setVisibility(INVISIBLE);
        this.invalidate();
    }

    public State getCurrentState() {
        return currentState;
    }
}
