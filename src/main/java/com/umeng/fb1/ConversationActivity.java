package com.umeng.fb1;

import com.teltera.activity.user.FeedbackActivity;

/**
 * Where a feedback-reply notice leads: the same conversation screen as 意见反馈.
 */
public class ConversationActivity extends FeedbackActivity {
}
