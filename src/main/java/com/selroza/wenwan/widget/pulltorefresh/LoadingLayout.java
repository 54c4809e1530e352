package com.selroza.wenwan.widget.pulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selroza.wenwan.R;

/**
 * Header or footer of a pull-to-refresh view: a spinner and a text that follow the state.
 */
public class LoadingLayout extends LinearLayout implements ILoadingLayout {

	private final boolean footer;
	private final ProgressBar progress;
	private final TextView hint;
	private final int contentSize;
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean footer) {
		super(context);
		this.footer = footer;
		setGravity(Gravity.CENTER);
		// 56 dp, or 168 px at density 3. The spinner is half that each way, 84 px.
		contentSize = (int) (56 * context.getResources().getDisplayMetrics().density);
		setMinimumHeight(contentSize);
		progress = new ProgressBar(context);
		hint = new TextView(context);
		addView(progress, new LayoutParams(contentSize / 2, contentSize / 2));
		addView(hint);
		// Sets the starting text, since state begins as NONE with nothing shown.
		setState(State.RESET);
	}

	@Override
	public int getContentSize() {
		return contentSize;
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void onPull(float scrollValue) {
		// While refreshing, further pulling leaves the state alone.
		if (state != State.REFRESHING) {
			// At density 2 the threshold is 112 px, so a pull of 120 shows the release text.
			setState(scrollValue > contentSize ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
		}
	}

	@Override
	public void setState(State state) {
		this.state = state;
		// The spinner shows only while refreshing.
		progress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			hint.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			hint.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		case NO_MORE_DATA:
			hint.setText(R.string.nomore);
			break;
		case NETWOKR_NOT_CONNECT:
			hint.setText(R.string.reload);
			break;
		default:
			// RESET, NONE and PULL_TO_REFRESH land here. The footer uses the load label and the
			// header uses the refresh label.
			hint.setText(footer ? R.string.pull_to_load_pull_label : R.string.pull_to_refresh_pull_label);
			break;
		}
	}
}
