/*
 * Gives the showcase highlight point near the top-right: x is window width minus 20, never below
 * 250, and y is fixed at 80.
 */
package com.teltera.activity.util;

import android.graphics.Point;

import com.github.amlcurran.showcaseview.targets.Target;
import com.teltera.util.KiteUtils;

public class ArticleDetailViewTarget implements Target {

    @Override
    public Point getPoint() {

        int width = KiteUtils.getWindowWidth() - 20;

        if (width < 250 ) {
            width = 250;
        }

        return new Point(width, 80);
    }

}
