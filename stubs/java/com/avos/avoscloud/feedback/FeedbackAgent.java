// Stand-in for LeanCloud's FeedbackAgent: gives the device's feedback thread.
package com.avos.avoscloud.feedback;

import android.content.Context;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public FeedbackThread getDefaultThread() {
		return new FeedbackThread(context);
	}
}
