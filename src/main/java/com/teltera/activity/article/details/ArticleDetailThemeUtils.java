/*
 * Maps the reader's article-detail appearance settings to Android resource IDs for colors,
 * drawables and the header layout. Most methods swap a null context for KiteUtils.mainActivity,
 * check ThemeUtils.isNightMode() first so night mode overrides the stored choice, then read the
 * stored background type from SharedPreferenceManager and compare it against the Article BG_COLOR
 * constants. A colored header applies only in day mode with the detail-background-color flag on
 * and the white type stored. In that case the header and status bar both use one shared static
 * color that generateHeadColor or generateHeadColor1 must set beforehand.
 */
package com.teltera.activity.article.details;

import android.content.Context;

import com.teltera.activity.trunk.R;
import com.teltera.core.article.Article;
import com.teltera.util.KiteUtils;
import com.teltera.util.SharedPreferenceManager;
import com.teltera.util.ThemeUtils;

import java.util.Random;

public class ArticleDetailThemeUtils {

    /**
     * Shared by every caller of the head and status-bar getters; holds green until a generate
     * method runs, and being static it keeps its value across screens for the life of the process.
     */
    private static int currentHeadColorType = R.color.detail_color_green;

	/**
	 * Palette of seven header colors; both generators index it modulo its length, so entries can
	 * be added or removed without touching them.
	 */
	private static int[] headColors = new int[] {
		R.color.detail_color_green,
		R.color.detail_color_blue,
		R.color.detail_color_dark_green,
		R.color.detail_color_pink,
		R.color.detail_color_pink2,
		R.color.detail_color_red,
		R.color.detail_color_dark_blue,
	};

    /**
     * Cursor for generateHeadColor1; it is public and never reset here, so any caller can move the
     * cycle position.
     */
    public static int index = 0;
    /**
     * nextInt(10001) yields 0 to 10000 and the remainder by the palette length picks a slot, e.g.
     * 10000 % 7 = 4, which selects pink2.
     */
    public static void generateHeadColor() {
        Random random = new Random();
        int randInt = random.nextInt(10001);
        currentHeadColorType = headColors[randInt % headColors.length];
    }
    /**
     * Steps through the palette in order and wraps: index 0 gives green, 6 gives dark blue, 7
     * gives green again.
     */
    public static void generateHeadColor1() {
        currentHeadColorType = headColors[index % headColors.length];
        index++;
    }

    /**
     * White over a colored header; on a dark background it reuses getDetailTextColor so feed
     * titles match body text; the white-background branch and the final branch return the same
     * gray.
     */
    public static int getFeedTitleColor(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (needColorHeadBg(context)) {
            return R.color.white;
        } else {
            if (isDarkDetailBackground(context)) {
                return getDetailTextColor(context);
            } else if (isWhiteDetailBackground(context)) {
                return ThemeUtils.getGrayTextColor();
            } else {
                return ThemeUtils.getGrayTextColor();
            }
        }
    }

    /**
     * No null fallback is needed here because each helper called swaps in the main activity
     * itself; dark backgrounds get night text at night and white by day, and all other backgrounds
     * get the default text color.
     */
    public static int getDetailTitleColor(Context context) {
        if (needColorHeadBg(context)) {
            return R.color.white;
        } else {
            if (isDarkDetailBackground(context)) {
                if (ThemeUtils.isNightMode()) {
                    return R.color.text_color_night;
                } else {
                    return R.color.white;
                }
            } else {
                return R.color.text_color;
            }
        }
    }

    /**
     * The context is ignored; every caller gets the same head layout.
     */
    public static int getHeadLayout(Context context) {
        return R.layout.article_body_head1;
    }

    /**
     * True only in day mode, with the background-color flag enabled and the stored type equal to
     * BG_COLOR_WHITE; the night check runs first, so preferences are not read at night.
     */
    public static boolean needColorHeadBg(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (ThemeUtils.isNightMode()) {
            return false;
        } else {
            if (!SharedPreferenceManager.isArticleDetailBgColor(context)) {
                return false;
            } else if (SharedPreferenceManager.getArticleDetailBgType(context) == Article.BG_COLOR_WHITE) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Dark backgrounds, which include every night-mode case, get the detail-night tip color; all
     * others get gray.
     */
    public static int getRelateTextTipColor(Context context) {
        if (isDarkDetailBackground(context)) {
            return R.color.text_color_detail_night;
        } else {
            return ThemeUtils.getGrayTextColor();
        }
    }

    /**
     * Four outcomes: dark at night gives text_color_night, dark by day (pink3 to pink5) gives
     * text_color_detail_light, the white type gives text_color, and any other light type gives
     * text_color_light.
     */
    public static int getDetailTextColor(Context context) {
        if (isDarkDetailBackground(context)) {
            if (ThemeUtils.isNightMode()) {
                return R.color.text_color_night;
            } else {
                return R.color.text_color_detail_light;
            }
        } else {
            if (isWhiteDetailBackground(context)) {
                return R.color.text_color;
            } else {
                return R.color.text_color_light;
            }
        }
    }

    /**
     * Page background; at night the stored type is ignored, each pink type maps to its own color,
     * and any other value, white included, falls to article_detail.
     */
    public static int getCurrentDetailBackground(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5;
            } else {
                return R.color.article_detail;
            }
        } else {
            return R.color.article_detail_night;
        }
    }

    /**
     * Deeper shade with the same branches as the page background; getArticleDetailShareImageBorder
     * returns the identical mapping.
     */
    public static int getCurrentDetailBackgroundDeep(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink_deep;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2_deep;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3_deep;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4_deep;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5_deep;
            } else {
                return R.color.article_detail_deep;
            }
        } else {
            return R.color.article_detail_night_deep;
        }
    }

    /**
     * Drawable counterpart for the surrounding block background, using the same type-to-variant
     * branching as the color getters.
     */
    public static int getArticleDetailOtherBg(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.drawable.article_detail_block_bg_pink;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.drawable.article_detail_block_bg_pink2;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.drawable.article_detail_block_bg_pink3;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.drawable.article_detail_block_bg_pink4;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.drawable.article_detail_block_bg_pink5;
            } else {
                return R.drawable.article_detail_block_bg_default;
            }
        } else {
            return R.drawable.article_detail_block_bg_default_night;
        }
    }

    /**
     * Second drawable set for the blocks themselves, again one per pink type with a default and a
     * night version.
     */
    public static int getArticleDetailOtherBlockBg(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.drawable.article_detail_block_pink;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.drawable.article_detail_block_pink2;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.drawable.article_detail_block_pink3;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.drawable.article_detail_block_pink4;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.drawable.article_detail_block_pink5;
            } else {
                return R.drawable.article_detail_block_default;
            }
        } else {
            return R.drawable.article_detail_block_default_night;
        }
    }

    /**
     * Lighter shade of the page background, same branching, used as a plain color rather than a
     * drawable.
     */
    public static int getArticleDetailOtherBlockBgColor(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink_shallow;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2_shallow;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3_shallow;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4_shallow;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5_shallow;
            } else {
                return R.color.article_detail_shallow;
            }
        } else {
            return R.color.article_detail_night_shallow;
        }
    }

    /**
     * Header background ignoring the colored-head option; it mirrors getCurrentDetailBackground
     * exactly, so the header blends with the page.
     */
    public static int getCurrentDetailHeadBackground0(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5;
            } else {
                return R.color.article_detail;
            }
        } else {
            return R.color.article_detail_night;
        }
    }
    /**
     * With a colored head this returns whatever the last generate call stored, or green if none
     * ran; otherwise the themed background.
     */
    public static int getCurrentDetailHeadBackground(Context context) {
        if (needColorHeadBg(context)) {
            return currentHeadColorType;
        } else {
        	return getCurrentDetailHeadBackground0(context);
        }
    }

    /**
     * Differs from the header mapping in two places: the default day type gives article_detail
     * when KiteUtils.isAndroid5() is true and article_detail_statusbar otherwise, and night mode
     * returns the action-bar night color instead of the page night color.
     */
    public static int getCurrentDetailStatusColor0(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
    	if (!ThemeUtils.isNightMode()) {
    		int type = SharedPreferenceManager.getArticleDetailBgType(context);
    		if (type == Article.BG_COLOR_PINK) {
    			return R.color.article_detail_pink;
    		} else if (type == Article.BG_COLOR_PINK2) {
    			return R.color.article_detail_pink2;
    		} else if (type == Article.BG_COLOR_PINK3) {
    			return R.color.article_detail_pink3;
    		} else if (type == Article.BG_COLOR_PINK4) {
    			return R.color.article_detail_pink4;
    		} else if (type == Article.BG_COLOR_PINK5) {
    			return R.color.article_detail_pink5;
    		} else {
    			if (KiteUtils.isAndroid5() ) {
    				return R.color.article_detail;
    			}
    			return R.color.article_detail_statusbar;
    		}
    	} else {
    		return  R.color.actionbar_bg_night;
    	}
    }

    /**
     * Both isAndroid5 branches return actionbar_bg, so for non-pink day types the result does not
     * depend on that check.
     */
    public static int getCurrentMeizuDetailStatusColor(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5;
            } else {
                if (KiteUtils.isAndroid5()) {
                    return R.color.actionbar_bg;
                } else {
                    return R.color.actionbar_bg;
                }
            }
        } else {
            return R.color.actionbar_bg_night;
        }
    }

    /**
     * Reads the stored head color without regenerating it or checking whether a colored head is
     * active.
     */
    public static int getCurrentHeadColorType() {
        return currentHeadColorType;
    }

    /**
     * Same dispatch as the head background, so header and status bar show the same generated color
     * when a colored head applies.
     */
    public static int getCurrentDetailStatusColor(Context context) {
        if (needColorHeadBg(context)) {
            return currentHeadColorType;
        } else {
        	return getCurrentDetailStatusColor0(context);
        }
    }

    /**
     * Night mode forces false even when the white type is stored, so night callers fall through to
     * the non-white branches.
     */
    public static boolean isWhiteDetailBackground(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
        	return SharedPreferenceManager.getArticleDetailBgType(context) == Article.BG_COLOR_WHITE;
        } else {
            return false;
        }
    }

    /**
     * Border for shared images; identical to the deep background mapping, e.g. pink2 by day gives
     * article_detail_pink2_deep.
     */
    public static int getArticleDetailShareImageBorder(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            if (type == Article.BG_COLOR_PINK) {
                return R.color.article_detail_pink_deep;
            } else if (type == Article.BG_COLOR_PINK2) {
                return R.color.article_detail_pink2_deep;
            } else if (type == Article.BG_COLOR_PINK3) {
                return R.color.article_detail_pink3_deep;
            } else if (type == Article.BG_COLOR_PINK4) {
                return R.color.article_detail_pink4_deep;
            } else if (type == Article.BG_COLOR_PINK5) {
                return R.color.article_detail_pink5_deep;
            } else {
                return R.color.article_detail_deep;
            }
        } else {
            return R.color.article_detail_night_deep;
        }
    }

    /**
     * Night mode counts as dark without reading preferences; by day the stored type is passed to
     * the int overload.
     */
    public static boolean isDarkDetailBackground(Context context) {
    	if (context == null) {
    		context = KiteUtils.mainActivity;
    	}
        if (!ThemeUtils.isNightMode()) {
            int type = SharedPreferenceManager.getArticleDetailBgType(context);
            return isDarkDetailBackground(type);
        } else {
            return true;
        }
    }

    /**
     * Pink3, pink4 and pink5 count as dark for any caller; the extra night check also makes every
     * type dark at night when called directly.
     */
    public static boolean isDarkDetailBackground(int type) {
        if (type == Article.BG_COLOR_PINK3
                || type == Article.BG_COLOR_PINK4
                || type == Article.BG_COLOR_PINK5) {
            return true;
        } else if (ThemeUtils.isNightMode()) {
            return true;
        }
        return false;
    }

    /**
     * Constant color with no theme or preference check.
     */
    public static int getArticleDetailTitleNight() {
        return R.color.whitesmoke;
    }
}
