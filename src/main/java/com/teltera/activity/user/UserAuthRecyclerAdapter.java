/*
 * Binds the five share-platform rows to ShareSDK platform objects. It shows each row as checked
 * with the account name when the platform holds a valid account. Toggling a row either starts
 * authorization or removes the account. Rows and platforms are matched only by adapter position,
 * so the Source order from the fragment must equal the order built in checkPlatForms.
 * Authorization results go to the PlatformActionListener passed in, which the fragment uses to
 * trigger a rebind.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.evernote.Evernote;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.pocket.Pocket;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.youdao.YouDao;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseListRecyclerAdapter;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;
import com.teltera.util.Constants;
import com.teltera.util.KiteUtils;

import java.util.ArrayList;
import java.util.List;

public class UserAuthRecyclerAdapter extends BaseListRecyclerAdapter<Source, BaseViewHolder> {
    /**
     * Ids shared with the fragment's rows and getImageId; no platform uses "2".
     */
    public static String USER_AUTH_ID_SINA_WEIBO = "1";
    public static String USER_AUTH_ID_QZONE = "3";
    public static String USER_AUTH_ID_EVERNOTE = "4";
    public static String USER_AUTH_ID_POCKET = "5";
    public static String USER_AUTH_ID_YOUDAO = "6";

    private final Context context;

    /**
     * Receives the callbacks of authorizations started from a checkbox.
     */
    private PlatformActionListener listenser;
    /**
     * Null means the list must be rebuilt on the next bind; the checkbox listener nulls it so
     * later binds fetch platform objects again.
     */
    private List<Platform> platforms = null;
    /**
     * The last list used by a checkbox; it is the fallback when a toggle happens before the next
     * bind has rebuilt platforms.
     */
    private List<Platform> oldPlatforms = null;

    public UserAuthRecyclerAdapter(Context context, PlatformActionListener listenser, List<Source> recyclers) {
        super(R.layout.user_auth_item, recyclers);
        this.context = context;
        this.listenser = listenser;
    }

    /**
     * Synchronized and a no-op while platforms is set. Otherwise it initializes the SDK and
     * rebuilds the list in the order Sina, QZone, Evernote, Pocket, YouDao.
     */
    private synchronized void checkPlatForms() {
        if (platforms != null) {
            return;
        }

        ShareSDK.initSDK(context, "YOUR_SHARESDK_APP_KEY");
        platforms = new ArrayList<>();

        platforms.add(ShareSDK.getPlatform(context, SinaWeibo.NAME)); //sina
        platforms.add(ShareSDK.getPlatform(context, QZone.NAME));
        platforms.add(ShareSDK.getPlatform(context, Evernote.NAME));
        platforms.add(ShareSDK.getPlatform(context, Pocket.NAME));
        platforms.add(ShareSDK.getPlatform(context, YouDao.NAME));
    }

    /**
     * Ids that match no constant fall back to the YouDao icon.
     */
    private int getImageId(String id) {
        if (id.equals(USER_AUTH_ID_SINA_WEIBO)) {
            return R.drawable.share_sina_weibo;
        } else if (id.equals(USER_AUTH_ID_QZONE)) {
            return R.drawable.share_qq_zone;
        } else if (id.equals(USER_AUTH_ID_EVERNOTE)) {
            return R.drawable.share_evernote;
        } else if (id.equals(USER_AUTH_ID_POCKET)) {
            return R.drawable.share_pocket;
        } else if (id.equals(USER_AUTH_ID_YOUDAO)) {
            return R.drawable.share_youdao;
        }

        return R.drawable.share_youdao;
    }

    @Override
    protected void convert(final BaseViewHolder holder, Source data) {
        checkPlatForms();

        ImageView imageView = holder.getView(R.id.image);
        final CheckBox checkBox = holder.getView(R.id.checked);
        final TextView nameView = holder.getView(R.id.name);

        // Indexes platforms directly. With the fragment's list, position 2 is Evernote in both
        // lists.
        final int pos = holder.getAdapterPosition();

        imageView.setImageResource(getImageId(data.getId()));

        Platform platform = platforms.get(pos);

        // Cleared before setChecked, so binding a recycled view does not fire the previous row's
        // listener and start an authorization.
        checkBox.setOnCheckedChangeListener(null);
        // Checked only when the platform exists, reports valid and has a store; in every other
        // case the row shows the no-auth label.
        if (platform != null && platform.isValid() && platform.getDb() != null) {
            checkBox.setChecked(true);
            nameView.setText(platform.getDb().getUserName());
        } else {
            checkBox.setChecked(false);
            nameView.setText(Constants.SHARE_NO_AUTH);
        }

        // The listener reads the position back from the tag rather than from the bound row.
        checkBox.setTag(pos);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    int pos0 = Integer.parseInt(buttonView.getTag().toString());
                    List<Platform> pformas = platforms;
                    if (platforms == null) {
                        pformas = oldPlatforms;
                    }

                    if (pformas == null) {
                        return;
                    }

                    // A position beyond the list throws and lands in the catch below.
                    Platform platform0 = pformas.get(pos0);
                    CheckBox cb = (CheckBox) buttonView;

                    oldPlatforms = pformas;
                    // Forces the next convert to call checkPlatForms again and rebuild the list.
                    platforms = null;

                    if (cb.isChecked()) {
                        // Both branches drop the stored account. Checking then authorizes again,
                        // with the result going to listenser; unchecking only resets this row's
                        // label.
                        platform0.removeAccount();
                        platform0.setPlatformActionListener(listenser);
                        platform0.showUser(null);
                    } else {
                        platform0.removeAccount();
                        cb.setChecked(false);
                        nameView.setText(Constants.SHARE_NO_AUTH);
                    }
                } catch (Exception e) {
                    // Any failure while toggling is shown as a generic toast and logged.
                    KiteUtils.showShortToast(context, "系统异常，请尝试返回重新操作");
                    KiteUtils.error("", e);
                }
            }
        });
    }
}
