package com.teltera.activity.util;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.teltera.core.ErrorCheckContainer;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

import org.json.JSONObject;

/**
 * Asks the server whether the service is down. The answer's "state" is empty while the service
 * runs, otherwise the message to show; the last answer is kept as the service state.
 */
public class ServiceStateChecker {

	private static final String STATE_PATH = "/api/home/service_state.json";

	/**
	 * After a load error: once the errors reach ErrorCheckContainer's limit, the server is asked
	 * and its message shown even if it was shown before.
	 */
	public static void check(Context context) {
		if (context instanceof Activity && ErrorCheckContainer.isErrorLimit()) {
			ErrorCheckContainer.reset();
			ask((Activity) context, true);
		}
	}

	/**
	 * At start-up the message is shown only when it differs from the last one.
	 */
	public static void checkStart(Activity activity) {
		ask(activity, false);
	}

	private static void ask(final Activity activity, final boolean always) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return new JSONObject(DAOFactory.getHomeDAO().requestGet(STATE_PATH)).getString("state");
				} catch (Exception e) {
					// No answer tells nothing about the service.
					return null;
				}
			}

			@Override
			protected void onPostExecute(String state) {
				if (state == null) {
					return;
				}
				boolean known = state.equals(SharedPreferenceManager.getServiceState(activity));
				SharedPreferenceManager.setServiceState(state, activity);
				if (state.length() > 0 && (always || !known) && !activity.isFinishing()) {
					UserTipHelper.showStateTip(activity, state);
				}
			}
		}.executeOnExecutor(KiteUtils.getTaskExecutor());
	}
}
