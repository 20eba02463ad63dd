/*
 * Builds a settings screen for reading and display preferences. onCreate binds each switch and
 * spinner in turn to its value from SharedPreferenceManager, and each listener writes the user's
 * change straight back, so the stored preferences rather than fields hold the state. The
 * favourites and weekly rows are hidden when DAOFactory reports no login, and the flip row is
 * hidden on low-memory devices. The volume-key switch may check the flip switch, so articleFlipOn
 * must run before articleDetailVoice. A Handler lets sendUpdateAppShowMessage store the app-show
 * choice on the thread that created the activity.
 */
package com.teltera.activity.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.activity.util.UserTipHelper;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

public class UserOtherSettingActivity extends BaseActionbarActivity {

    private Spinner fontSpinner;
    private Spinner weeklySpinner;
    // Stores the choice that sendUpdateAppShowMessage sends: what 1 shows the app entry, 0 hides
    // it.
    private Handler appShowHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SharedPreferenceManager.setAppShow(msg.what == 1, UserOtherSettingActivity.this);
        }
    };

    /**
     * The volume-key listener reads this field and checks it on, so it must be assigned first; it
     * stays null until articleFlipOn runs.
     */
    SwitchCompat flip;
    //文章是否需要收藏
    private SwitchCompat articleFav;

    private SwitchCompat articleUrl;

    private SwitchCompat comment;

    //自动下载相关文章
    private SwitchCompat autoLoadRec;

    private SwitchCompat backReturn;

    //显示摘要对应的图片
    private SwitchCompat summaryImageLoad;

    private SwitchCompat articleDetailVoice;

    /**
     * Becomes true after the font spinner's first callback for the stored position, which
     * setSelection causes rather than the user.
     */
    boolean fontInited;
    /**
     * Becomes true only once a weekly value has actually been saved.
     */
    boolean weeklyInited;

    @Override
    protected View.OnClickListener createEmptyLayoutOnClickListener() {
        return null;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.user_setting_more;
    }

    @Override
    protected boolean needSlideBack() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTopTitle("更多设置");

        //显示摘要对应的图片
        loadSummaryImage();

        //自动下载相关文章
        smartDownload();

        //文章评论开关
        articleComment();

        //是否收藏文章
        articleFav();

        //字号大小
        fontSize();

        //周报
        weeklySize();

        //是否开启文章翻页特性
        articleFlipOn();

        //文章详情页面使用外部浏览器
        articleArticleUrlOn();

        //文章详情页使用音量键翻页
        articleDetailVoice();

    }

    private void fontSize() {

        final int fontSize = SharedPreferenceManager.getFontSize(this);
        this.fontSpinner = (Spinner) findViewById(R.id.font_size);
        // Stored font sizes start at 1 and spinner positions at 0, so a stored 3 selects position
        // 2.
        fontSpinner.setSelection(fontSize - 1);
        fontSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                // The first callback reporting the stored position is skipped once. Every later
                // callback saves i + 1, even for the same position, so picking position 0 stores
                // 1.
                if (!fontInited && i == fontSize - 1) {
                    fontInited = true;
                    //调用的默认情况
                } else {
                    SharedPreferenceManager.setFontSize(i + 1, UserOtherSettingActivity.this);
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });
    }

    private void weeklySize() {
        // Hides the weekly row for logged-out users, leaving weeklySpinner null.
        if (!DAOFactory.isLogin()) {
            findViewById(R.id.weekly_layout).setVisibility(View.GONE);
        } else {
            final int weeklyPush = SharedPreferenceManager.getWeeklyPush(this);
            this.weeklySpinner = (Spinner) findViewById(R.id.weekly);
            // Unlike the font size, the stored weekly value is used directly as the spinner
            // position.
            weeklySpinner.setSelection(weeklyPush);
            weeklySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                    // The flag is set only when a write happens, so callbacks for the stored
                    // position are skipped until the user first picks another item. With 2 stored,
                    // picking 2 saves nothing; picking 1 saves 1, and from then on every pick is
                    // saved.
                    if (!weeklyInited && i == weeklyPush) {
                        //调用的默认情况
                    } else {
                        weeklyInited = true;
                        SharedPreferenceManager.setWeeklyPush(i, UserOtherSettingActivity.this);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView adapterView) {

                }
            });
        }
    }

    //显示摘要对应的图片
    private void loadSummaryImage() {

        final boolean isOn = SharedPreferenceManager.isOnlyWifiLoadImage(this);
        this.summaryImageLoad = (SwitchCompat) findViewById(R.id.summary_image_load);
        this.summaryImageLoad.setChecked(isOn);
        this.summaryImageLoad.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Saves the new state, then shows a toast whose text is the current Wi-Fi state as
                // "true" or "false".
                SharedPreferenceManager.setOnlyWifiLoadImage(checked, UserOtherSettingActivity.this);
                KiteUtils.isWifiEnabled(UserOtherSettingActivity.this);
                KiteUtils.showToast(UserOtherSettingActivity.this, "" + KiteUtils.isWifiEnabled(UserOtherSettingActivity.this));
            }
        });
    }

    //自动下载相关文章
    private void smartDownload() {
        final boolean isOn = SharedPreferenceManager.isSmartLoad(this);
        this.autoLoadRec = (SwitchCompat) findViewById(R.id.auto_load_rec);
        this.autoLoadRec.setChecked(isOn);
        this.autoLoadRec.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferenceManager.setSmartLoad(b, UserOtherSettingActivity.this);
            }
        });
    }

    //文章评论开关
    private void articleComment() {
        final boolean isOn = SharedPreferenceManager.isArticleCommentOn(this);
        this.comment = (SwitchCompat) findViewById(R.id.comment);
        this.comment.setChecked(isOn);
        this.comment.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferenceManager.setArticleComment(b, UserOtherSettingActivity.this);
            }
        });
    }

    //返回效果开关
    private void backReturn1() {
        // Shows the stored back-return flag in its switch and writes every toggle back; onCreate
        // does not call this method.
        final boolean isOn = SharedPreferenceManager.isBackReturnEffect(this);
        this.backReturn = (SwitchCompat) findViewById(R.id.back_return_effect);
        this.backReturn.setChecked(isOn);
        this.backReturn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferenceManager.setBackReturnEffect(b, UserOtherSettingActivity.this);
            }
        });
    }

    private void articleArticleUrlOn() {
        // Shows whether article links open in an external browser and saves each toggle.
        final boolean isOn = SharedPreferenceManager.isArticleUrlExtBrowser(this);
        this.articleUrl = (SwitchCompat) findViewById(R.id.article_url);
        this.articleUrl.setChecked(isOn);
        this.articleUrl.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferenceManager.setArticleUrlExtBrowser(b, UserOtherSettingActivity.this);
            }
        });
    }

    //文章翻页
    private void articleFlipOn() {
        //如果是内存较小的手机则不显示此属性
        if (KiteUtils.isLowMemory()) {
            // Only the row is hidden; the switch below is still bound, so flip is non-null when
            // the volume-key listener uses it.
            findViewById(R.id.flip_layout).setVisibility(View.GONE);
        }
        final boolean isOn = SharedPreferenceManager.isArticleFlipOn(this);
        this.flip = (SwitchCompat) findViewById(R.id.flip);
        this.flip.setChecked(isOn);
        this.flip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SharedPreferenceManager.setArticleFlipOn(b, UserOtherSettingActivity.this);
            }
        });
    }

    //文章是否需要收藏
    private void articleFav() {
        final View view = findViewById(R.id.fav_layout);
        // The favourites row is shown only for a logged-in user; otherwise articleFav stays null.
        if (DAOFactory.isLogin()) {
            view.setVisibility(View.VISIBLE);
            final boolean isOn = SharedPreferenceManager.isArticleFavOn(this);
            this.articleFav = (SwitchCompat) findViewById(R.id.fav);
            this.articleFav.setChecked(isOn);
            this.articleFav.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // The tip appears only when turning favourites on; the new state is saved
                    // either way.
                    if (b) {
                        UserTipHelper.showArticleFavChangeTip(UserOtherSettingActivity.this);
                    }
                    SharedPreferenceManager.setArticleFavOn(b, UserOtherSettingActivity.this);
                }
            });
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void articleDetailVoice() {
        // Some layouts may lack the volume-key row; in that case articleDetailVoice stays null and
        // nothing is bound.
        if (null == findViewById(R.id.detail_voice_layout)) {
            return;
        }
        {
            final boolean isOn = SharedPreferenceManager.isArticleVoiceOn(this);
            this.articleDetailVoice = (SwitchCompat) findViewById(R.id.detail_voice);
            this.articleDetailVoice.setChecked(isOn);
            this.articleDetailVoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Volume-key paging needs flip paging. Turning it on while flip is off stores
                    // flip as on, tells the user, and checks the flip switch, whose own listener
                    // saves true again. Turning it off leaves flip as it is.
                    if (b && !SharedPreferenceManager.isArticleFlipOn(UserOtherSettingActivity.this)) {
                        SharedPreferenceManager.setArticleFlipOn(true, UserOtherSettingActivity.this);
                        UserTipHelper.showTip2(UserOtherSettingActivity.this, "使用提示", "使用音量键翻页同时会打开左右翻页功能");
                        flip.setChecked(true);
                    }
                    SharedPreferenceManager.setArticleVoiceOn(b, UserOtherSettingActivity.this);
                }
            });
        }
    }

    /**
     * Callable from any thread: the handler was created while the activity was constructed, so
     * handleMessage runs on that thread's looper.
     */
    public void sendUpdateAppShowMessage(boolean whatIsShow) {
        Message message = new Message();
        if (whatIsShow) {
            message.what = 1;
        } else {
            message.what = 0;
        }
        // Delivery is asynchronous, so the preference is written after this method returns.
        appShowHandler.sendMessage(message);
    }

}
