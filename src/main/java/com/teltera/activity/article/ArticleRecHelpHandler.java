/*
 * Shows a dialog explaining how recommendations work, closed by its confirm button.
 */
package com.teltera.activity.article;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltera.activity.trunk.R;
import com.teltera.util.widget.CustomDialog;

public class ArticleRecHelpHandler {
  /**
   * Kept in a field so the click listener can dismiss it; each handle call replaces it.
   */
  CustomDialog dialog;

  public void handle(Activity activity) {
    View view = LayoutInflater.from(activity).inflate(R.layout.article_rec_new_guide, null);
    TextView content = (TextView) view.findViewById(R.id.content);
    content.setText("0、精准推荐是件挺复杂的事情，要说推酷有多牛逼 ，那是在吹牛逼。\n" +
        "1、对于新用户，推荐的基础依据是关注的主题。 如果给你的推荐内容不够丰富，可以多关注一些主题。\n" +
        "2、推酷会自动分析你的阅读行为， 以使推荐结果能越来越好。\n" +
        "3、推酷会结合热门、圈子等因素调整推荐的内容，以使推荐结果能更多样化。\n" +
        "4、但这一切，放到某一个个体，可能并不尽如人意，但我们会持续改进的。\n");
    // The listener reads the field when clicked, and by then it has been assigned below.
    view.findViewById(R.id.sayyes).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialog != null) dialog.dismiss();
      }
    });

    dialog = new CustomDialog(activity, view);
    dialog.show();
  }
}
