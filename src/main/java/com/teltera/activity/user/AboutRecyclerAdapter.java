/*
 * Binds the about list's rows by view type. Normal rows show their source's name, the header row
 * gets a fixed introduction text, and spacer rows bind nothing.
 */
package com.teltera.activity.user;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.teltera.activity.base.BaseMultiItemRecyclerAdapter;
import com.teltera.activity.setting.SettingItem;
import com.teltera.activity.trunk.R;
import com.teltera.core.source.Source;

import java.util.List;

public class AboutRecyclerAdapter extends BaseMultiItemRecyclerAdapter<SettingItem, BaseViewHolder> {

    /**
     * The context is not kept; only the list reaches the base adapter. The registered type numbers
     * must match the item types that SettingItem rows report.
     */
    public AboutRecyclerAdapter(Context context, List list) {
        super(list);
        // 0: normal item, 1: about header, 2: section spacer
        addItemType(0, R.layout.about_item);
        addItemType(1, R.layout.about_header);
        addItemType(2, R.layout.user_setting_section_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, SettingItem item) {
        switch (helper.getItemViewType()) {
            case 0:
                Source source = item.getSource();
                helper.setText(R.id.name, source.getName());
                break;

            case 1:
                // Each paragraph starts with a tab and all but the last end with a newline, so the
                // text view shows three indented paragraphs.
                final String about = "\t阅享起步于遥远的2011年，时至今日，阅享走过了太漫长太艰难的成长之路。但我们一直在努力着，争取把那些不完满的地方做得更好。\n" +

                        "\t阅享主打智能推荐和高效订阅，是专为IT人提供的个性化阅读产品。我们聚合推荐的内容除了新闻资讯，还有如编程设计等专业内容。我们很希望，阅享能帮助到你在职业技能方面的成长。\n" +

                        "\t除了安卓APP，你也可以通过iOS客户端和网站访问阅享。如果你觉得阅享对你有帮助，欢迎给个好评推荐给更多人，这对我们真的意味着很多很多。";
                TextView infoText = (TextView) helper.getView(R.id.text_info);
                infoText.setText(about);
                break;
            default:
                break;
        }

    }
}
