package com.teltera.activity.user;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.teltera.activity.setting.UserOtherSettingActivity;
import com.teltera.activity.trunk.R;
import com.teltera.util.widget.CustomDialog;

public class AppShowTipHandler {

    CustomDialog  dialog;

    boolean hasClicked = false;

    public void handle(final UserOtherSettingActivity activity0) {
        LayoutInflater inflater = LayoutInflater.from(activity0);
        View layout = inflater.inflate(R.layout.app_show_tip, null);
        //设置支持提示框
        TextView txt = (TextView) layout.findViewById(R.id.tip);
        String message = "创业不易，做一款好产品亦不易， 为了做一款好产品而把创业之路走下去更不易。" +
                " 为了使推酷能走得更远， 我们尝试着加上了应用推荐。" +
                " 知道亲们不太会点击， 甚至都不愿意看到它， 所以我们加了关闭左侧导航中“应用”一栏的选项（更改设置需要重启应用）。" +
                " 但如果你是爱我们的， 就通过偶尔的几次点击下载支持我们吧。";
        txt.setText(message);
        layout.findViewById(R.id.sayyes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasClicked = true;
                activity0.sendUpdateAppShowMessage(true);
                if(dialog!=null)
                dialog.dismiss();
            }
        });

        layout.findViewById(R.id.sayno).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hasClicked = true;
                activity0.sendUpdateAppShowMessage(false);
                if(dialog!=null)
                dialog.dismiss();
            }
        });



        dialog = new CustomDialog(activity0, layout);

        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!hasClicked) {
                    activity0.sendUpdateAppShowMessage(true);
                }
            }
        });
    }
}
