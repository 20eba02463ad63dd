/*
 * A launcher subclass of StartActivity that runs the inherited config setup and then registers
 * itself as the app class with KiteUtils.
 */
package com.teltera.activity;

import com.teltera.util.KiteUtils;

/**
 * 启动界面
 *
 */
public class Start0Activity extends StartActivity {


@Override
protected void initConfigInfo0(){
        super.initConfigInfo0();

        KiteUtils.setAppClass(Start0Activity.class);

        }


        }
