// Stand-in for umeng feedback's FeedbackAgent: gives the device's conversation.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context);
	}
}
