/*
 * Activity that shows the image named by the intent's img_url extra and lets the user zoom and
 * save it. onCreate binds the views first. initData then loads the bitmap on a worker thread and
 * hands it through a Handler to the UI thread, where it is displayed, made zoomable and the save
 * button is revealed. A failed or empty load shows a toast and closes the activity.
 */
package com.teltera.activity.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.teltera.activity.AppContext;
import com.teltera.activity.base.BaseActionbarActivity;
import com.teltera.activity.trunk.R;
import com.teltera.common.ImageType;
import com.teltera.common.KiteImageLoader;
import com.teltera.util.ImageUtils;
import com.teltera.util.KiteUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageZoomDialog extends BaseActionbarActivity {

    private ImageView imgView = null;
    
    private Button btnSave = null;
    private Button btnBack = null;

    private PhotoViewAttacher mAttacher;
    /**
     * Set only on the UI thread after a successful load. The save button stays hidden until then,
     * so a save always has a bitmap to write.
     */
    private Bitmap bitmap;
    
    /**
     * init data
     */
    private void initData() {

        final String imgURL = getIntent().getStringExtra("img_url");
        
        final String ErrMsg = getString(R.string.msg_load_image_fail);
        // Created while onCreate runs on the main thread, so handleMessage runs there and may
        // touch views. A what of 1 with a bitmap displays it. A what of 1 with null, or the -1
        // sent after an exception, shows the load-failure message and finishes.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressEmptyResultLayout.hide();
                if (msg.what == 1) {
                    if (msg.obj != null) {
                        bitmap = (Bitmap) msg.obj;
                        imgView.setImageBitmap(bitmap);
                        mAttacher = new PhotoViewAttacher(imgView);
                        btnSave.setVisibility(View.VISIBLE);
                    } else {
                        KiteUtils.showShortToast(ImageZoomDialog.this, ErrMsg);
                        finish();
                    }
                } else {
                    KiteUtils.showShortToast(ImageZoomDialog.this, ErrMsg);
                    finish();
                }
            }
        };

        Thread task = new Thread() {
            @Override
            public void run() {

                Message msg = new Message();

                try {

                    // The synchronous load runs on this worker thread; a non-null bitmap is then
                    // passed through ImageUtils.reDrawBitMap before being handed over.
                    Bitmap bm = KiteImageLoader.getInstance().loadSync(
                            imgView.getContext(), imgURL, ImageType.HTML, false);

                    if (bm != null) {
                        bm = ImageUtils.reDrawBitMap(ImageZoomDialog.this, bm);
                    }

                    msg.what = 1;
                    msg.obj = bm;

                } catch (Exception e) {

                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }

                handler.sendMessage(msg);
            }
        };

        task.start();
    }
    
    @Override
    protected boolean hasFlip() {
    	return false;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.image_zoom_dialog;
    }

    /**
     * init view
     */
    private void initView() {
        imgView = (ImageView) this.findViewById(R.id.imagezoomdialog_image);
        
        btnSave = (Button) this.findViewById(R.id.btn_save);
        btnBack = (Button) this.findViewById(R.id.btn_back);
        
        btnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish0();
            }
        });
        
        btnSave.setOnClickListener(new View.OnClickListener() {
            
            @SuppressLint("NewApi")
			@Override
            public void onClick(View v) {
                try{
               	   KiteUtils.verifyStoragePermissions(ImageZoomDialog.this);
               	   String imagePath = ((AppContext) getApplicationContext()).getSaveImagePath();
                   
                   // Storage permission is requested first. The file gets a temporary-file name
                   // under the app's save path and is written at quality 100, and any failure
                   // shows a failure toast instead.
                   ImageUtils.saveImageToSD(ImageZoomDialog.this, 
                      imagePath+ImageUtils.getTempFileName()+".jpg", bitmap, 100);
                   KiteUtils.showShortToast(ImageZoomDialog.this, "保存成功");
                }catch(Exception e){
                	e.printStackTrace();
                   KiteUtils.showShortToast(ImageZoomDialog.this, "保存失败");
                }
            }
        });
        
        btnSave.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView must come first because the worker thread started by initData reads imgView.
        initView();
        initData();
    }
}
