/*
 * Shows the signed-in user's account settings as a recycler list and handles taps on its rows:
 * editing name, email and password, linking or unlinking Weibo, QQ and WeChat, and changing the
 * profile picture. The picture flow runs from the choice dialog through a permission request to
 * the camera or gallery, back through onActivityResult to a 200 by 200 square crop, then into
 * UploadTask. UploadTask sends the image as PNG bytes in the background and updates both the row's
 * image view and the stored UserInfo. The profileImg and dialog fields carry state from the tapped
 * row and the upload start to the upload's completion.
 */
package com.teltera.activity.home;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.andsync.xpermissionutils.permission.XPermissionUtils;
import cn.andsync.xpermissionutils.util.DialogUtil;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.soundcloud.android.crop.Crop;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.base.BaseMultiItemRecyclerFragment;
import com.teltera.activity.trunk.R;
import com.teltera.core.BaseObjectList;
import com.teltera.core.OauthToken;
import com.teltera.core.SimpleObjectList;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.DataUpdateNotifyHandler;
import com.teltera.util.KiteUtils;
import com.teltera.util.ThemeUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UserInfoRecyclerFragment extends BaseMultiItemRecyclerFragment {

    /**
     * Set only when the type-1 row is tapped, from that row's view; UploadTask later writes the
     * new picture into it.
     */
    private ImageView profileImg = null;
    /**
     * Created in UploadTask.onPreExecute and dismissed in its onPostExecute; a second upload would
     * replace the reference held here.
     */
    protected ProgressDialog dialog;

    /**
     * The crop output always goes to the same "cropped" file in the external cache, so each crop
     * overwrites the last; a 1000x800 selection comes back as a square of at most 200x200,
     * delivered under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        File file = new File(getActivity0().getExternalCacheDir(), "cropped");
        Uri destination = KiteUtils.getUriForFile(getActivity0(), file);
        Crop.of(source, destination).asSquare().withMaxSize(200, 200).start(getActivity0());
    }

    /**
     * Asks for camera permission with request code 1; granting opens the camera, and denial shows
     * an alert naming the refused permission instead.
     */
    private void clckShowCamera() {
        XPermissionUtils.requestPermissions(getActivity0(), 1,
                new String[]{Manifest.permission.CAMERA},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        showCamera();
                    }

                    @Override
                    public void onPermissionDenied() {
                        DialogUtil.showAlertDialog(
                                getActivity0(), "相机");
                    }
                });
    }

    /**
     * Same pattern as the camera path, but for storage read permission, and it opens the gallery
     * picker.
     */
    private void clckShowImage() {
        XPermissionUtils.requestPermissions(getActivity0(), 1,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new XPermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        showImage();
                    }

                    @Override
                    public void onPermissionDenied() {
                        DialogUtil.showAlertDialog(
                                getActivity0(), "相册");
                    }
                });
    }

    /**
     * On success the cropped file is read back into a bitmap and uploaded; a decode failure is
     * only logged, so nothing is uploaded. Crop.RESULT_ERROR shows the crop error, and any other
     * code, such as a cancel, is ignored.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                Uri uri = Crop.getOutput(result);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity0().getContentResolver(), uri);
                setPicToView(bitmap);
            } catch (Exception e) {
                KiteUtils.error("", e);
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(getActivity0(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host activity is attached here because the click handlers cast getActivity0() to
     * UserInfoActivity; the arguments bundle stays empty.
     */
    public static UserInfoRecyclerFragment newInstance(BaseActionbarActivity activity) {
        UserInfoRecyclerFragment fragment = new UserInfoRecyclerFragment();
        fragment.setActivity(activity);
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 保存裁剪之后的图片数据
     */
    private void setPicToView(Bitmap bitmap) {
        // Runs on the executor supplied by KiteUtils rather than AsyncTask's default.
        UploadTask task = new UploadTask(bitmap);
        task.executeOnExecutor(KiteUtils.getTaskExecutor());
    }

    private void showCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //下面这句指定调用相机拍照后的照片存储的路径
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTmpImageContentUri());
        // Request code 2 is matched in onActivityResult to start the crop.
        startActivityForResult(intent, 2);
    }

    private void showImage() {
        Crop.pickImage(getActivity0());
    }

    /**
     * Each button dismisses the dialog before asking for permission: the negative button leads to
     * the camera path, and the positive button leads to the gallery path.
     */
    private void showPickDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity0())
                .titleColorRes(ThemeUtils.getTipTitleColor())
                .backgroundColorRes(ThemeUtils.getListItemBackground())
                .btnSelector(ThemeUtils.getListItemBackground())
                .positiveColorRes(ThemeUtils.getCoreColorWithNight())
                .negativeColorRes(ThemeUtils.getCoreColorWithNight())
                .contentColorRes(ThemeUtils.getTextColor())
                .title("设置头像")
                .positiveText("相册")
                .negativeText("拍照")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                        clckShowCamera();
                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        clckShowImage();
                    }
                })
        ;
        // Colours already come from ThemeUtils; the dark theme is switched on only in night mode.
        if (ThemeUtils.isNightMode()) {
            builder.theme(Theme.DARK);
        }
        builder.show();
    }

    /**
     * Reads the cached UserInfo once, so the rows reflect its state when they are built. Rows made
     * from a type number alone carry no label; type 1 is the row whose tap opens the picture
     * dialog, and type 3 marks the social account rows.
     */
    protected List<UserInfoItem> buildSettingItems() {
        List<UserInfoItem> list = new ArrayList<>();
        list.add(new UserInfoItem(2));
        list.add(new UserInfoItem(1));
        list.add(new UserInfoItem(2));
        final UserInfo userInfo = DAOFactory.getUserInfoDao().getUserInfo();
        list.add(new UserInfoItem("name", "用户名", DAOFactory.getUserName(), false));
        // With a valid email, the email address is shown and the password row is editable; without
        // one, both rows show prompts.
        if (userInfo.isValidEmail()) {
            list.add(new UserInfoItem("email", "登录邮箱", userInfo.getEmail(), false));
            list.add(new UserInfoItem("password", "密码", "点击修改", false));
        } else {
            list.add(new UserInfoItem("email", "登录邮箱", "点击设置", false));
            list.add(new UserInfoItem("password", "密码", "未设置", false));
        }

        //外部账号
        list.add(new UserInfoItem(2));
        // Weibo, QQ and WeChat rows are always added, showing either the linked name or a prompt
        // to link; the Flyme row appears only when a Flyme name exists.
        if (userInfo.hasWeiboName()) {
            list.add(new UserInfoItem(3, "weibo", "微博", userInfo.getWeiboName(), false));
        } else {
            list.add(new UserInfoItem(3, "weibo", "微博", "点击关联", false));
        }
        if (userInfo.hasQqName()) {
            list.add(new UserInfoItem(3, "qq", "QQ", userInfo.getQqName(), false));
        } else {
            list.add(new UserInfoItem(3, "qq", "QQ", "点击关联", false));
        }

        if (userInfo.hasWeixinName()) {
            list.add(new UserInfoItem(3, "weixin", "微信", userInfo.getWeixinName(), false));
        } else {
            list.add(new UserInfoItem(3, "weixin", "微信", "点击关联", false));
        }

        if (userInfo.hasFlymeName()) {
            list.add(new UserInfoItem(3, "flyme", "Flyme", userInfo.getFlymeName(), false));
        }

        return list;
    }

    @Override
    public BaseQuickAdapter createAdapter(BaseObjectList assetObjs) {
        if (assetObjs == null) {
            assetObjs = new SimpleObjectList<UserInfoItem>(buildSettingItems());
        }
        UserInfoRecyclerAdapter localEntityRecyclerAdapter = new UserInfoRecyclerAdapter(getContext(), assetObjs.gets());
        return localEntityRecyclerAdapter;
    }


    protected void cancelSocial(int oauthType) {

    }

    protected void connect(final String platformName) {

    }

    @Override
    protected int getLayout() {
        return R.layout.recycler_simple;
    }

    /**
     * 得到上次拍照获得大图保存路径的URI
     */
    public Uri getTmpImageContentUri() {

        File file = new File(getActivity0().getExternalCacheDir(), "superspace");
        return KiteUtils.getUriForFile(getActivity0(), file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        KiteUtils.info("UserInfoRecyclerFragment requestCode=" + requestCode + ",resultCode=" + resultCode + " intent=16842798");
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            beginCrop(getTmpImageContentUri());
        }
    }

    @Override
    protected void onItemChildClick0(BaseQuickAdapter adapter, View view, int pos) {
        KiteUtils.info("simpleOnItemClick pos=" + pos);
        final UserInfoItem item = (UserInfoItem) adapter.getItem(pos);
        final UserInfo userInfo = DAOFactory.getUserInfoDao().getUserInfo();
        KiteUtils.info("clickDetailItem pos=" + pos + " source=" + item.getId());
        if (item.getItemType() == 1) {
            profileImg = (ImageView) view.findViewById(R.id.user_proimg);
            showPickDialog();
        } else if (item.getId().equals("email")) {
            new EditUserEmailHandler((UserInfoActivity) getActivity0(), item).show();
        } else if (item.getId().equals("password")) {
            // Re-reads the stored user info at tap time, so an email set since the list was built
            // still allows a password change.
            if (DAOFactory.getUserInfoDao().getUserInfo().isValidEmail()) {
                new EditUserPasswordHandler((UserInfoActivity) getActivity0()).show();
            } else {
                KiteUtils.showToast(getActivity0().getApplicationContext(), "请设置登录邮箱后修改密码");
            }
        } else if (item.getId().equals("name")) {
            new EditUserNameHandler((UserInfoActivity) getActivity0(), item).show();
        } else if (item.getId().equals("weibo")) {
            if (!userInfo.hasWeiboName()) {
                connect(SinaWeibo.NAME);
            } else {
                KiteUtils.buildAlertDialog(getActivity0(), "提示", "确定要取消关联该微博帐号?", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelSocial(OauthToken.TYPE_SINA);
                    }
                });
            }
        } else if (item.getId().equals("qq")) {
            if (!userInfo.hasQqName()) {
                connect(QQ.NAME);
            } else {
                KiteUtils.buildAlertDialog(getActivity0(), "提示", "确定要取消关联该QQ帐号?", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelSocial(OauthToken.TYPE_QQ);
                    }
                });
            }
        } else if (item.getId().equals("weixin")) {
            if (!userInfo.hasWeixinName()) {
                connect(Wechat.NAME);
            } else {
                KiteUtils.buildAlertDialog(getActivity0(), "提示", "确定要取消关联该微信帐号?", new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelSocial(OauthToken.TYPE_WEIXIN);
                    }
                });
            }
        }
    }

    @Override
    public void loadData() {

    }

    /**
     * Only redraws the existing items; it does not rebuild them from UserInfo, and any exception
     * is logged rather than thrown.
     */
    public void reloadData() {
        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            KiteUtils.error("", e);
        }
    }

    /**
     * Built on the calling thread, where the bitmap is compressed once; PNG is lossless, so the
     * quality value of 100 does not change the output. The drawable is kept so the new picture can
     * be shown at once on success.
     */
    public class UploadTask extends AsyncTask<String, Void, UserInfo> {

        private byte[] data;

        private Drawable drawable;

        public UploadTask(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            byte[] data = baos.toByteArray();
            this.drawable = new BitmapDrawable(bitmap);
            this.data = data;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog(getActivity0(), "上传图片中...");
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            // Uploads under the fixed name "profile.png"; only on success does it wait one second
            // before handing the result back.
            UserInfo userInfo = DAOFactory.getUserInfoDao().uploadProfile(data, "profile.png");
            if (userInfo.isSuccess()) {
                KiteUtils.sleep(1000L);
            }
            return userInfo;
        }

        @Override
        protected void onPostExecute(UserInfo o) {
            super.onPostExecute(o);
            try {
                // On success it shows the local image first, stores the returned picture reference
                // in the cached UserInfo and saves it, then reloads the remote picture into the
                // same view and raises the shared changedUserInfo flag. On failure it shows the
                // server's error tip.
                if (o.isSuccess()) {
                    KiteUtils.showSnackbar(getActivity0().getToolbar(), "完成更改头像");
                    profileImg.setImageDrawable(drawable);
                    DAOFactory.getUserInfoDao().getUserInfo().setProfile(o.getProfilePic());
                    DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getUserInfoDao().getUserInfo());
                    KiteUtils.loadRemoteProfile(profileImg);
                    DataUpdateNotifyHandler.changedUserInfo = true;
                } else {
                    KiteUtils.showToast(getActivity0().getApplicationContext(), o.getErrorTip());
                }
            } catch (Exception e) {
                KiteUtils.error("", e);
            } finally {
                try {
                    dialog.dismiss();
                } catch (Throwable e) {
                }
            }
        }
    }
}
