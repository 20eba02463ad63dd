/*
 * Lets the user edit their display name and profile picture. The name is checked for length and
 * saved through UpdateTask. The picture comes from the gallery (request 1) or the camera (request
 * 2) and passes through the system crop action (request 3) as a 120 by 120 square; the cropped
 * bitmap is then uploaded by UploadTask. Each task shows a progress dialog held in the shared
 * dialog field. On success each writes the result into the cached user info and flags the home
 * screens to refresh.
 */
package com.teltera.activity.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltera.activity.MyMainActivity2;
import com.teltera.activity.R;
import com.teltera.activity.base2.BaseActionbarActivity;
import com.teltera.core.UserInfo;
import com.teltera.dao.DAOFactory;
import com.teltera.util.KiteUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

@Deprecated
public class UserInfoEditActivity extends BaseActionbarActivity implements View.OnClickListener {

	
	private ImageView  profileImg = null;
    private EditText   uname      = null;
    private Button     submit     = null;
    /**
     * Set in each task's onPreExecute and dismissed in that task's onPostExecute.
     */
    private ProgressDialog  dialog    = null;
    
	@Override
	protected int getLayoutResource() {
		return R.layout.user_info_edit;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTopTitle("编辑信息");
    init();
  }

  private void init() {
    profileImg = (ImageView)findViewById(R.id.profile_img);
    KiteUtils.loadProfileImage(profileImg);
    profileImg.setOnClickListener(this);
    uname = (EditText)findViewById(R.id.uname);
    uname.setText(DAOFactory.getUserName());
    submit = (Button)findViewById(R.id.save);
    submit.setOnClickListener(this);
  }

	@Override
	public void onClick(View v) {
		if (v == profileImg) {
		    ShowPickDialog();
		}else if(v == submit) {
            String text = uname.getText().toString().trim();
            // Length is counted after trimming, so "a " is rejected while "ab" passes.
            if(text.length() < 2) {
                KiteUtils.showToast(this, "名称太短啦");
                return;
            }
            UserInfo oldInfo = DAOFactory.getUserInfoDao().getUserInfo();
            // A new UserInfo built from the cached one carries the changed name to the server; the
            // cached object's name is set only after success, in onPostExecute.
            UserInfo   newInfo = new UserInfo(oldInfo);
            newInfo.setName(text);
            new UpdateTask(newInfo).executeOnExecutor(KiteUtils.getTaskExecutor());
		}
	}
	
	private void ShowPickDialog() {
        new AlertDialog.Builder(this)
        .setTitle("设置头像")
        .setNegativeButton("相册", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Request code 1 marks a gallery pick; onActivityResult passes the picked content
                // URI on to cropping.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/.*?jpeg|jpg|png");
                startActivityForResult(intent, 1);
            }})
            
         .setPositiveButton("拍照", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                Intent intent = new Intent(
                       MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the photo to superspace.jpg in external storage, and
                // onActivityResult rebuilds that same path for request 2, so the image is read
                // from the file and not from the result intent.
                intent.putExtra(
                       MediaStore.EXTRA_OUTPUT,
                       Uri.fromFile(
                               new File(Environment
                               .getExternalStorageDirectory(), "superspace.jpg")));
                    startActivityForResult(intent, 2);
         }}).show();
        
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        KiteUtils.info("requestCode="+requestCode+",resultCode="+resultCode);
        // A result with null data is skipped completely, including the super call, unless it is a
        // successful camera capture, which writes to the output file and returns no data.
        if (data != null || (requestCode == 2 && resultCode == RESULT_OK)) {
            switch (requestCode) {
            case 1:
                startPhotoZoom(data.getData());
                break;
            case 2:
                File temp = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            // Request 3 is the crop result; the bitmap travels in the intent extras because
            // startPhotoZoom set return-data to true.
            case 3:
                /**
                 * 获取裁切之后的图片
                 */
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

  /**
   * 裁切图片方法实现
   *
   * @param uri
   */
  public void startPhotoZoom(Uri uri) {

          // Starts the crop action with request code 3; the 1:1 aspect and 120 by 120 output, with
          // return-data set, let setPicToView read the cropped bitmap from the result extras.
          Intent intent = new Intent("com.android.camera.action.CROP");
          intent.setDataAndType(uri, "image/*");
          // crop为true是设置在开启的intent中设置显示的view可以剪裁
          intent.putExtra("crop", "true");

          // aspectX aspectY 是宽高的比例
          intent.putExtra("aspectX", 1);
          intent.putExtra("aspectY", 1);

          // outputX outputY 是裁剪图片宽高
          intent.putExtra("outputX", 120);
          intent.putExtra("outputY", 120);
          intent.putExtra("return-data", true);
          startActivityForResult(intent, 3);
  }

  /**
   * 上传裁剪之后的图片数据
   *
   * @param picdata
   */
  private void setPicToView(Intent picdata) {
          Bundle extras = picdata.getExtras();
          if (extras != null) {

              // The crop action returns the bitmap under the key data; UploadTask turns it into
              // PNG bytes in its constructor and sends them in doInBackground.
              Bitmap photo = extras.getParcelable("data");
              new UploadTask(photo).executeOnExecutor(KiteUtils.getTaskExecutor());
          }
  }
  
  
    /**
     * Sends the edited user info to the server through the DAO in the background. On success it
     * copies the returned name into the cached user info, saves it, marks the home screens as
     * changed and closes the activity; otherwise it shows the server's error tip.
     */
    public class UpdateTask extends AsyncTask<String, Void, UserInfo> {
        private UserInfo userInfo = null;
        
        public UpdateTask(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog(UserInfoEditActivity.this, "保存设置中...");
        }

        @Override
        protected UserInfo doInBackground(String... params) {
            
            return DAOFactory.getUserInfoDao().updateInfo(this.userInfo);
        }
        @Override
        protected void onPostExecute(UserInfo result) {
            super.onPostExecute(result);
            // Any exception, a null result included, is logged and shown as a failure toast; the
            // finally block then tries to dismiss the dialog and ignores anything that dismissal
            // throws.
            try {
                if (result.isSuccess()) {
                    DAOFactory.getUserInfoDao().getUserInfo().setName(result.getName());
                    DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getUserInfoDao().getUserInfo());
                    NewHomeActivity.setChangedUserInfo(true);
                    MyMainActivity2.setChangedProfile(true);
                    finish0();
                }else {
                    KiteUtils.showToast(getApplicationContext(), result.getErrorTip());
                }
            } catch (Exception e) {
                // logged and reported, the dialog is still dismissed below
                KiteUtils.error("", e);
                KiteUtils.showToast(getApplicationContext(), "保存失败");
            } finally {
                try {
                    dialog.dismiss();
                }catch(Throwable t) {
                    
                }
            }
        }
    }
    

	/**
	 * Uploads the cropped picture as profile.png. The constructor encodes the bitmap as PNG, where
	 * the quality of 100 has no effect because PNG is lossless, and keeps a drawable so the
	 * picture can be shown at once on success.
	 */
	public class UploadTask extends AsyncTask<String, Void, UserInfo> {
		private byte[] data = null;
		private Drawable drawable = null;
		public UploadTask(Bitmap photo) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            photo.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] data = stream.toByteArray();
            drawable= new BitmapDrawable(photo);
			this.data = data;
		}

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = KiteUtils.buildProgressDialog(UserInfoEditActivity.this, "上传图片中...");
        }

        @Override
		protected UserInfo doInBackground(String... params) {
			UserInfo result = DAOFactory.getUserInfoDao().uploadProfile(data, "profile.png");
			// After a successful upload, the background thread waits 1.5 seconds before
			// onPostExecute runs.
			if(result.isSuccess()) {
			    KiteUtils.sleep(1500L);
			}
			return result;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			try {
			    try {
			        if (result.isSuccess()) {
	                    KiteUtils.showToast(getApplicationContext(), "完成更改头像");
	                    // The local drawable is shown first; the returned profile picture is then
	                    // stored in the cached info and saved, and the image is reloaded through
	                    // loadRemoteProfile.
	                    profileImg.setImageDrawable(drawable);
	                    DAOFactory.getUserInfoDao().getUserInfo().setProfile(result.getProfilePic());
	                    DAOFactory.getUserInfoDao().saveUserInfo(DAOFactory.getUserInfoDao().getUserInfo());
	                    KiteUtils.loadRemoteProfile(profileImg);
	                    NewHomeActivity.setChangedUserInfo(true);
	                    MyMainActivity2.setChangedProfile(true);
	                } else {
	                    KiteUtils.showToast(getApplicationContext(), result.getErrorTip());
	                }
                } catch (Exception e) {
                    KiteUtils.error("", e);
                }
			}finally {
			    try {
                    dialog.dismiss();
                }catch(Throwable t) {
                    
                }
			}
		}
	}
}
