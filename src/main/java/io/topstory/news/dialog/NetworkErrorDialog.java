/*
 * An AlertDialog with a fixed message and one positive button, which hands the clicked button to
 * the retry listener.
 */
package io.topstory.news.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import io.topstory.news.R;

/**
 * Tells that video plays only on Wi-Fi; Retry dismisses it and calls the retry listener.
 */
public class NetworkErrorDialog extends AlertDialog {

	private View.OnClickListener retryListener;

	public NetworkErrorDialog(Context context) {
		super(context);
		setMessage(context.getString(R.string.video_needs_wifi));
		setButton(BUTTON_POSITIVE, context.getString(R.string.retry), new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The retry listener must be set before the button is pressed; it receives the
				// dialog's positive Button as its view.
				retryListener.onClick(getButton(which));
			}
		});
	}

	public void setRetryListener(View.OnClickListener retryListener) {
		this.retryListener = retryListener;
	}
}
