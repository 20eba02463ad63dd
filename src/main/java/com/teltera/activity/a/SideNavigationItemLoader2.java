package com.teltera.activity.a;

import android.content.Context;
import android.view.View;

import com.teltera.activity.R;
import com.teltera.util.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Central location for loading items
 */
public class SideNavigationItemLoader2 {
    /**
     * Load and return items
     *
     * @return List<SideNavigationItem>
     */
    public static List<SideNavigationItem> load(Context context, View fragment, int currentId) {
        // The order of the add calls is the order shown in the menu.
        List<SideNavigationItem> items = new ArrayList<>();

        items.add(build(R.id.article, "文章首页"));
        items.add(build(R.id.cang, "我的收藏"));
        items.add(build(R.id.late, "我的待读"));
        items.add(build(R.id.offline, "离线阅读"));
        // The night item's label names the mode it switches to, so it reads 日间模式 while night mode
        // is on.
        if(ThemeUtils.isNightMode()) {
          items.add(build(R.id.night, "日间模式"));
        }else {
          items.add(build(R.id.night, "夜间模式"));
        }
        items.add(build(R.id.other, "相关设置"));

        return items;
    }

    /**
     * Create item by setting id and title.  All other parameters have defaults.
     *
     * @see SideNavigationItem
     * @param itemId the id that will be returned in logic to know what to display
     * @param title  the text that ill be displayed in the menu
     * @return SideNavigationItem
     */
    private static SideNavigationItem build(int itemId, String title) {
        SideNavigationItem item = new SideNavigationItem();
        item.setId(itemId);
        item.setText(title);
        setIcon(item);

        return item;
    }


    private static void setIcon(SideNavigationItem item) {
        // Icons are chosen by id alone; an id with no branch here gets no setIcon call and keeps
        // its defaults.
        if(item.getId() == R.id.article) {
          item.setIcon(R.drawable.left_article);
          item.setCheckedIcon(R.drawable.left_article_selected);
        }else if(item.getId() == R.id.cang) {
          item.setIcon(R.drawable.left_cang);
          item.setCheckedIcon(R.drawable.left_cang);
        }else if(item.getId() == R.id.late) {
          item.setIcon(R.drawable.left_site);
          item.setCheckedIcon(R.drawable.left_site_selected);
        }else if(item.getId() == R.id.other) {
          item.setIcon(R.drawable.left_setting);
          item.setCheckedIcon(R.drawable.left_setting_selected);
        }else if(item.getId() == R.id.offline) {
          item.setIcon(R.drawable.left_offline);
          item.setCheckedIcon(R.drawable.left_offline_selected);
        }else if(item.getId() == R.id.search) {
          item.setIcon(R.drawable.left_search);
          item.setCheckedIcon(R.drawable.left_setting_selected);
        }else if(item.getId() == R.id.night) {
          // Uses the same night-mode check as the label in load, so the icon and the text always
          // agree.
          if(ThemeUtils.isNightMode()) {
            item.setIcon(R.drawable.left_night_day);
            item.setCheckedIcon(R.drawable.left_night_day);
          }else {
            item.setIcon(R.drawable.left_night_night);
            item.setCheckedIcon(R.drawable.left_night_night);
          }
        }
    }
}
