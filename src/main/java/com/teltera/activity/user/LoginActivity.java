/*
 * Runs the login screen, which prefills the stored email when it is valid and not fake, logs in
 * with email and password through LoginTask, and finishes a social-account login through
 * UserInfoConnectTask when handleOauth is given a token. Both tasks run on the executor from
 * KiteUtils.getTaskExecutor() and share the dialog field: onPreExecute creates the progress dialog
 * and onPostExecute dismisses it and sets it to null. On success each task calls DataTransfer
 * setData and then KiteUtils.handleAfterLogin. A single click listener routes the login button,
 * the three social icons and the privacy text by view id.
 */
package com.teltera.activity.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.menu.RightMenuBase;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.DataTransfer;
import com.teltera.core.OauthToken;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActionbarActivity {

    /**
     * Shared by both tasks and onResume; each dismisser sets it to null afterwards, so a later
     * dismissal finds null and skips.
     */
    protected ProgressDialog dialog;

    private EditText editEmail;
    private EditText editPassword;
    private Button btnLogin;

    /**
     * Written on the UI thread in onClick just before LoginTask starts; doInBackground reads both,
     * and onPostExecute stores passwordValue on the result.
     */
    private String emailValue;
    private String passwordValue;

    private TextView forgetPasswd;

    @Override
    protected boolean needSlideBack()
    {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从微信授权返回时关闭进度框
        if (isConnectWeixin)
        {
            // Any Throwable from dismiss is swallowed so that resuming the screen cannot fail.
            try {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Throwable e) { }
        }
        // Cleared on every resume, so the dialog is dismissed only on the first resume after the
        // flag is set.
        isConnectWeixin = false;
    }

    @Override
    protected boolean isHideActionBar() {
        return false;
    }

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener()
    {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.user_login;
    }

    /**
     * Read and cleared in onResume; nothing in this class sets it to true.
     */
    protected boolean isConnectWeixin;

    // 使用社交账号授权登录
    public void handleOauth(final OauthToken oauthToken)
    {
        // A new task is built for each call because an AsyncTask instance can be executed only
        // once.
        new UserInfoConnectTask(oauthToken).executeOnExecutor(KiteUtils.getTaskExecutor());
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setTopTitle(Constants.TITLE_LOGIN);
        try {
            editEmail = (EditText)this.findViewById(R.id.editTextuseremail);
            editPassword = (EditText)this.findViewById(R.id.editTextpass);
            btnLogin = (Button)this.findViewById(R.id.buttonlogin);

            // The stored user info is fetched again for each of the three checks; the email is
            // prefilled only when it is valid and not fake.
            if( DAOFactory.getUserInfoDao().getUserInfo().isValidEmail() &&
                    !DAOFactory.getUserInfoDao().getUserInfo().isFakeEmail()){
                editEmail.setText(DAOFactory.getUserInfoDao().getUserInfo().getEmail());
            }

            forgetPasswd = (TextView) findViewById(R.id.forgetPasswd);
            if(forgetPasswd != null)
            {
                // Html.fromHtml turns the anchor into a link span, and LinkMovementMethod makes it
                // open on tap; long click is turned off.
                forgetPasswd.setText(Html.fromHtml("<a href=\"http://www.site.example/settings/missing_pwd\">忘记密码？</a>"));
                forgetPasswd.setMovementMethod(LinkMovementMethod.getInstance());
                forgetPasswd.setLongClickable(false);
            }

            // One listener instance handles all clickable views; onClick chooses the action from
            // the view id.
            View.OnClickListener listener = new OnClickListenerImpl();
            btnLogin.setOnClickListener(listener);
            ((ImageView) findViewById(R.id.weibo_login)).setOnClickListener(listener);
            ((ImageView) findViewById(R.id.qq_login)).setOnClickListener(listener);
            ((ImageView) findViewById(R.id.weixin_login)).setOnClickListener(listener);

            // The privacy text is optional in the layout, so it gets the listener only when it
            // exists.
            TextView privacy = (TextView)findViewById(R.id.privacy_text);
            if (privacy != null)
            {
                privacy.setOnClickListener(listener);
            }
        } catch (Exception e) {
            // Any exception in setup is logged, and listeners after the failing line are not
            // attached.
            KiteUtils.error("Loginxxx " + e.getMessage(), e);
        }
    }

    public class UserInfoConnectTask extends AsyncTask<String, Void, UserInfo>{
        private OauthToken oauthToken;

        public UserInfoConnectTask(OauthToken oauthToken)
        {
            this.oauthToken = oauthToken;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is created on the UI thread before the background request begins.
            dialog = KiteUtils.buildProgressDialog(LoginActivity.this, "授权成功，正在登录...");
            super.onPreExecute();
        }
        @Override
        protected UserInfo doInBackground(String... params) {
            // Sends the social token to the signup DAO off the UI thread; the returned UserInfo
            // carries the success flag and error tip.
            return DAOFactory.getSignupDAO().connectBySocial(oauthToken);
        }
        @Override
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);

            try {
                // Any exception here, including one from a null result, is caught and ignored, and
                // the finally block still dismisses the dialog.
                if(result.isSuccess()){
                    DataTransfer.getInstance(LoginActivity.this).setData();
                    // Passes the social token on, whereas the password login passes null.
                    KiteUtils.handleAfterLogin(result, LoginActivity.this, oauthToken);
                }
                else
                {
                    KiteUtils.showToast(LoginActivity.this, result.getErrorTip());
                }
            }
            catch (Exception e)
            {}
            finally
            {
                try {
                    if(dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Throwable e) { }
            }
        }
    }

    protected void connect(String name)
    {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Register item with an empty title, group 1 and order 1, drawn only as its icon and
        // always shown in the action bar.
        MenuItem next = menu.add(1, RightMenuBase.ID_REGISTER, 1, "");
        next.setIcon(R.drawable.actionbar_email_register).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Back handling runs first; when it consumes the item, nothing else is checked.
        if(isBackFinished(item)){
            return true;
        }

        if( item.getItemId() == RightMenuBase.ID_REGISTER){
            startActivity(new Intent(this, SignupInfoActivity.class));
        }
        // Returns true for every item, so no item reaches the superclass handler.
        return true;
    }

    public class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.buttonlogin)
            {
                // The email is lowercased before sending; neither field is trimmed.
                emailValue = editEmail.getText().toString().toLowerCase();
                passwordValue = editPassword.getText().toString();
                // Only the password length is checked here: "abc" (3 characters) shows the alert
                // and starts no task, while "abcd" passes.
                if(passwordValue.length() < 4){
                    KiteUtils.showAlertTip(LoginActivity.this, "提示", "密码长度无效");
                    return;
                }
                new LoginTask().executeOnExecutor(KiteUtils.getTaskExecutor());
            }
            else if(v.getId() == R.id.weibo_login)
            {
                // Each social icon passes its platform's NAME constant to connect.
                connect(SinaWeibo.NAME);
            }
            else if(v.getId() == R.id.qq_login)
            {
                connect(QZone.NAME);
            }
            else if(v.getId() == R.id.weixin_login)
            {
                connect(Wechat.NAME);
            }
            else if(v.getId() == R.id.privacy_text)
            {
                Intent it = new Intent();
                it.setClass(LoginActivity.this, PrivacyActivity.class);
                KiteUtils.startActivity(it, LoginActivity.this);
            }
        }
    }

    public class LoginTask extends AsyncTask<String, Void, UserInfo>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is created and the keyboard hidden before the login request starts.
            dialog = KiteUtils.buildProgressDialog( LoginActivity.this, "正在登录...");

            KiteUtils.hideKeyboard(LoginActivity.this, editEmail);
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            return DAOFactory.getAuthDAO().login(emailValue, passwordValue);
        }
        @Override
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);
            try {
                // The dialog closes before the result is shown, so the alert or the next screen
                // appears without it; the finally block then finds null and skips.
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Throwable e) { }
            try {
                if(result.isSuccess()){
                    // The password typed by the user is set on the result before the post-login
                    // handling gets it.
                    result.setPassword(passwordValue);
                    DataTransfer.getInstance(LoginActivity.this).setData();
                    KiteUtils.handleAfterLogin(result, LoginActivity.this, null);
                }
                else{
                    KiteUtils.showAlertTip(LoginActivity.this, "提示", result.getErrorTip());
                }
            }
            catch(Exception e){

            }
            finally{
                try {
                    if(dialog != null){
                        dialog.dismiss();
                        dialog = null;
                    }
                } catch (Throwable e) { }
            }
        }
    }
}
