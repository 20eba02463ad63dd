/*
 * Supplies a four-page guide pager in which each page inflates the same card layout with its own
 * background, and only the last page shows an enter button. Pressing that button records that the
 * guide was seen and waits until at least four seconds have passed since the adapter was built. It
 * then opens the main activity and finishes this one.
 */
package com.teltera.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;

public class GuidePagerAdapter extends PagerAdapter {
    private long           time     = 0l;

    private Activity activity = null;
	
	public  GuidePagerAdapter(Activity act) {
    KiteUtils.info("init GuidePagerAdapter");
    time = System.currentTimeMillis();
    activity = act;
	}

  @Override
  public void destroyItem(View arg0, int arg1, Object object) {
    ((ViewPager) arg0).removeView((View) object);
    KiteUtils.info("destroyItem " + arg1);
  }

  @Override
  public Object instantiateItem(final View container, int index) {
      KiteUtils.info("instantiateItem index=" + index);
      View mView = activity.getLayoutInflater().inflate(R.layout.guide_card, null);
      // Index 3, and any higher index, falls into the last branch; getCount limits the pager to
      // four pages.
      if(index == 0) {
        mView.setBackgroundResource(R.drawable.guide_0);
      }else if(index == 1) {
        mView.setBackgroundResource(R.drawable.guide_1);
      }else if(index == 2) {
        mView.setBackgroundResource(R.drawable.guide_2);
      }else {
        mView.setBackgroundResource(R.drawable.guide_3);
        Button enter = (Button)mView.findViewById(R.id.enter);
        enter.setVisibility(View.VISIBLE);
        enter.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            SharedPreferenceManager.setUserGuide(true, activity);
            long usedTime = System.currentTimeMillis() - time;
            // Example: a press 2500 ms after construction gives needTime 1500, so the click waits
            // 1500 ms; after 4000 ms or more there is no wait.
            long needTime = 4000L - usedTime;
            if(needTime > 0) {
              KiteUtils.sleep(needTime);
            }

            Intent log = new Intent(activity, KiteUtils.getMainActivityClass());
            activity.startActivity(log);
            activity.finish();
          }
        });
      }
      ((ViewPager) container).addView(mView, 0);
      return mView;
  }


  @Override
  public int getCount() {
      return 4;
  }

  @Override
  public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0 == arg1;
  }
}
