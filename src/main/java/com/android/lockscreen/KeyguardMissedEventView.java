package com.android.lockscreen;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

import java.util.ArrayList;

/**
 * Shows the number of missed calls and of unread messages; tapping a line opens the call log or
 * the conversation and closes the lock screen.
 */
public class KeyguardMissedEventView extends LinearLayout {
	static final Uri SMS_INBOX_URI = Uri.parse("content://sms/inbox");
	static final Uri MMS_INBOX_URI = Uri.parse("content://mms/inbox");
	static final Uri MMS_SMS_URI = Uri.parse("content://mms-sms/");

	final Context context;
	private final Handler handler = new Handler();
	private final ContentObserver callLogObserver = new CallLogObserver(this, handler);
	private final ContentObserver smsMmsObserver = new SmsMmsObserver(this, handler);
	private TextView missedCallText;
	private TextView unreadMessageText;

	public KeyguardMissedEventView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Ids of the rows that match, newest first; none when the provider is missing or refuses.
	 */
	private ArrayList<String> queryIds(Uri uri, String selection, String[] args) {
		ArrayList<String> ids = new ArrayList<String>();
		try {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { "_id" },
					selection, args, "date DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					ids.add(cursor.getString(0));
				}
				cursor.close();
			}
		} catch (RuntimeException e) {
			Logger.warn("KeyguardMissedEventView", Logger.getStackTrace(e));
		}
		return ids;
	}

	private void showCount(TextView view, int count, int resId) {
		view.setText(getResources().getString(resId, count));
		view.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	void updateMissedCalls() {
		ArrayList<String> calls = queryIds(CallLog.Calls.CONTENT_URI,
				CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.NEW + "=?",
				new String[] { String.valueOf(CallLog.Calls.MISSED_TYPE), "1" });
		showCount(missedCallText, calls.size(), R.string.keyguard_missed_calls);
	}

	void updateUnreadMessages() {
		String[] unread = new String[] { "0" };
		ArrayList<String> sms = queryIds(SMS_INBOX_URI, "read=?", unread);
		ArrayList<String> mms = queryIds(MMS_INBOX_URI, "read=?", unread);
		showCount(unreadMessageText, sms.size() + mms.size(), R.string.keyguard_unread_messages);
		// The conversation of the newest unread SMS opens, or else that of the newest MMS.
		unreadMessageText.setOnClickListener(sms.isEmpty()
				? new MissedMmsClickListener(this, mms, 1)
				: new MissedMmsClickListener(this, sms, 0));
	}

	/**
	 * Thread id of the message with the given id; type 0 is an SMS, 1 an MMS.
	 */
	String getThreadId(String id, int type) {
		String threadId = null;
		Cursor cursor = context.getContentResolver().query(type == 0 ? SMS_INBOX_URI : MMS_INBOX_URI,
				new String[] { "thread_id" }, "_id=?", new String[] { id }, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				threadId = cursor.getString(0);
			}
			cursor.close();
		}
		return threadId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		missedCallText = (TextView) findViewById(R.id.missed_call_text);
		missedCallText.setOnClickListener(new MissedCallClickListener(this));
		unreadMessageText = (TextView) findViewById(R.id.unread_message_text);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true,
				callLogObserver);
		context.getContentResolver().registerContentObserver(MMS_SMS_URI, true, smsMmsObserver);
		updateMissedCalls();
		updateUnreadMessages();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.getContentResolver().unregisterContentObserver(callLogObserver);
		context.getContentResolver().unregisterContentObserver(smsMmsObserver);
	}
}
