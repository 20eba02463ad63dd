/*
 * Supplies the rows of the side navigation list. Each row is inflated once, and a holder on its
 * tag keeps the icon and text views for reuse. getView binds an item and records which view now
 * shows which position. setBackground styles a row as checked or unchecked from the checker's
 * current id, and updateBackground1 replays that over every recorded view without rebuilding the
 * list.
 */
package com.teltera.activity.a;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.util.ThemeUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Side navigation adapter.
 */
public class SideNavigationAdapter extends BaseAdapter {

  private final Context context;
  private final LayoutInflater inflater;
  /**
   * Holds SideNavigationItem elements; getItemId and getView cast each element to that type.
   */
  private final List items;
  /**
   * Asked on every styling pass, so a change to its checked id shows up on the next getView or
   * updateBackground1.
   */
  private final SideNavigationItemChecker sideNavigationItemChecker;
  /**
   * Maps a position to the view last bound to it, so each view appears under at most one position.
   */
  private final Map viewMap = new HashMap();

  public SideNavigationAdapter(final Context context, final List items, SideNavigationItemChecker sideNavigationItemChecker) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    this.items = items;
    this.sideNavigationItemChecker = sideNavigationItemChecker;
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    // The id comes from the item itself rather than from the position.
    return ((SideNavigationItem) items.get(i)).getId();
  }

  @Override
  public View getView(final int i, View convertView, final ViewGroup viewGroup) {
    final SideNavigationViewHolder holder;

    // A row is inflated without a parent and gets a new holder only when there is no recycled
    // view. Otherwise the holder is read back from the tag.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.left_menu_view_item, null);
      holder = new SideNavigationViewHolder(this);
      holder.image = (ImageView) convertView.findViewById(R.id.side_navigation_item_icon);
      holder.text = (TextView) convertView.findViewById(R.id.side_navigation_item_text);
      convertView.setTag(holder);
    } else {
      holder = (SideNavigationViewHolder) convertView.getTag();
    }

    SideNavigationItem item = (SideNavigationItem) items.get(i);
    if (holder.image != null) {
      // Only a positive icon resource is set here. setBackground then sets the icon again for both
      // checked and unchecked rows.
      if (item.getIcon() > 0) {
        holder.image.setImageResource(item.getIcon());
      }
    }

    // The row view takes the item's id, so the view itself carries which item it shows.
    convertView.setId(item.getId());

    holder.text.setText(((SideNavigationItem) items.get(i)).getText());

    setBackground(i, convertView);

    // A recycled view first drops its old entry and then goes in under its new position. For
    // example, if the view for position 2 is reused for position 9, key 2 is removed and 9 points
    // to the view.
    viewMap.values().remove(convertView);
    viewMap.put(i, convertView);

    return convertView;
  }

  /**
   * A checked row gets the checked icon and core-colored text in every state. An unchecked row
   * gets the plain icon, with the subtitle color when not pressed or focused. In night mode a
   * checked row gets the same blank background as an unchecked one, so only the icon and text tell
   * them apart.
   */
  protected void setBackground(int position, View view) {
    SideNavigationItem item = (SideNavigationItem) items.get(position);
    if (item.getId() == this.sideNavigationItemChecker.getCheckedId()) {
      if (ThemeUtils.isNightMode()) {
        view.setBackgroundDrawable(new BitmapDrawable());
      } else {
        view.setBackgroundColor(context.getResources().getColor(R.color.list_item_checked));
      }

      SideNavigationViewHolder holder = (SideNavigationViewHolder) view.getTag();
      holder.image.setImageResource(item.getCheckedIcon());
      ColorStateList csl = createColorStateList(view.getResources().getColor(ThemeUtils.getCoreColor()),
          view.getResources().getColor(ThemeUtils.getCoreColor()),
          view.getResources().getColor(ThemeUtils.getCoreColor()));
      holder.text.setTextColor(csl);
    } else {
      view.setBackgroundDrawable(new BitmapDrawable());
      final SideNavigationViewHolder holder = (SideNavigationViewHolder) view.getTag();
      holder.image.setImageResource(item.getIcon());
      ColorStateList csl = createColorStateList(view.getResources().getColor(ThemeUtils.getCoreColor()),
          view.getResources().getColor(ThemeUtils.getCoreColor()),
          view.getResources().getColor(ThemeUtils.getSubTitleColor()));
      holder.text.setTextColor(csl);
    }
  }

  /**
   * ColorStateList takes the first state set that matches, and the empty set matches everything,
   * so it must come last.
   */
  private ColorStateList createColorStateList(int pressColor, int focusColoe, int normalColor) {
    int[] colors = new int[] {pressColor, focusColoe, normalColor};
    int[][] states = new int[3][];
    states[0] = new int[] {android.R.attr.state_pressed};
    states[1] = new int[] {android.R.attr.state_focused};
    states[2] = new int[] {};
    ColorStateList csl = new ColorStateList(states, colors);
    return csl;
  }

  /**
   * Works over a copy of the entries, so the loop does not run on the live map.
   */
  public void updateBackground1() {
    Set entries = new HashSet(this.viewMap.entrySet());

    for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
      Map.Entry entry = (Map.Entry) iterator.next();
      Integer key = (Integer) entry.getKey();
      View value = (View) entry.getValue();

      setBackground(key, value);
    }
  }

}
