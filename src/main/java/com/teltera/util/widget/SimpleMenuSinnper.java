/*
 * Provides a transparent Button with a right-hand arrow that opens a two-column grid menu in a
 * PopupWindow. Picking an item puts its text on the button, closes the popup and notifies an
 * optional listener. setActivity must be called before setMenuItemMap and before the first click,
 * because both size things from the screen width. setMenuItemMap must also run before the first
 * click, which builds the popup around the current grid.
 */
package com.teltera.util.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.teltera.activity.R;

import java.util.List;
import java.util.Map;

/**
 * 简单的选择菜单
 */
public class SimpleMenuSinnper extends Button{
	
	/**
	 * 监听器
	 */
	private OnItemSeletedListener changListener;
	
	/** PopupWindow 下拉列表 */
	private GridView gridView;
	
	/**  下拉箭头*/
	private SimpleArrowView arrow;
	
	private PopupWindow popup = null;
	
	private final Context mContext;
	
	private Activity activity;
	
	
	public SimpleMenuSinnper(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		initView(mContext);
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 初始化相关View
	 * @param context
	 */
	private void initView(final Context context){
		
		this.arrow = new SimpleArrowView(context, null, this);
		
		// The arrow sits at the right, after the text.
		setCompoundDrawables(null, null, arrow.getDrawable(), null);
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initPopupWindow(context);
			}
		});
		
		//关闭背景
		getBackground().setAlpha(0);
	}
	
	/**
	 * 选中事件
	 */
	public void setOnItemSeletedListener(OnItemSeletedListener listener){
		changListener = listener;
	}
	
	/**
	 * 下拉框
	 */
	private void initPopupWindow(Context context) {

		// The popup is built once, on the first click, with its width and height fixed at that
		// moment, and is reused afterwards.
		if (popup == null) {
			popup = new PopupWindow(mContext);
			popup.setWidth(getWindowWidth());
			// Without a background drawable, outside touches do not dismiss the popup on older
			// platform versions.
			popup.setBackgroundDrawable(new BitmapDrawable());
			popup.setFocusable(true);
			popup.setHeight(getWindowHeight());
			popup.setOutsideTouchable(true); 
			popup.setContentView(gridView);
		}

		if (!popup.isShowing()) {
			popup.showAsDropDown(this);
		}
	}
	
	/**
	 * 获取popupWindow的高度
	 * @return
	 */
	private int getWindowHeight(){
		// Reserves 48 pixels per item, plus 48 more for an odd count: 5 items give 240 + 48 = 288,
		// and 4 items give 192.
		int count = gridView.getCount() * 48;
		if(gridView.getCount() % 2 == 1){
			count += 48;
		}
		
		return count;
	}
	
	/**
	 * 获取屏幕的宽度
	 */
	public int getWindowWidth(){
		DisplayMetrics dm = new DisplayMetrics();
		// Throws NullPointerException if setActivity has not been called.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	/**
	 * 下拉窗关闭
	 */
	private void dismiss(){
		if(popup.isShowing()){
			popup.dismiss();
		}
	}
	
	/**
	 * 设置列表内容
	 * @param Item
	 */
	public void setMenuItemMap(List<Map<String, Object>> Item, String topText){
		// Each call builds a new grid. Each map's "imageItem" and "textItem" entries fill the
		// image and text views of one cell.
		gridView = new GridView(mContext);
		
		SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, Item, R.layout.menu_grid_item,
				new String[]{"imageItem","textItem"}, 
				new int[]{R.id.menu_image_item,R.id.menu_text_item});
		
		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(2);
		gridView.setBackgroundResource(R.color.gray);
		// Half the screen less the spacing: a 1080-pixel screen gives columns of 530.
		gridView.setColumnWidth(getWindowWidth() / 2 - 10);
		gridView.setVerticalSpacing(10);
		gridView.setHorizontalSpacing(10);
		gridView.setPadding(10,10,10,10);
		
		//设置文本
		setTopText(topText);
		
		//设置监听
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> adp, View view, int index, long id) {
				// Each item is one of the maps passed to setMenuItemMap.
				Map<String, Object> I = (Map<String, Object>)adp.getItemAtPosition(index);
				
				SimpleMenuSinnper.this.setText(I.get("textItem").toString());
				SimpleMenuSinnper.this.dismiss();
				
				// The listener is optional, and the button text has already been updated before it
				// runs.
				if (changListener != null) {
					changListener.onItemSeleted(adp, view, index, I.get("textItem").toString());
				}
			}
		});
	}
	
	/**
	 * 设置默认显示的文本内容
	 * @param text
	 */
	private void setTopText(String text){
		// The default text is set only while the button is empty, so it never overwrites a
		// selection that is already shown.
		if (this.getText().toString().equals("")) {
			this.setText(text);
		}
	}
	

	/**
	 * 列表项选中监听
	 *
	 */
	 public interface OnItemSeletedListener{
		 public void onItemSeleted(AdapterView<?> adp, View view, int index, String text);
	 }
}
