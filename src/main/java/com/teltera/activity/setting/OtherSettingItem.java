/*
 * Row model for the settings list. itemType chooses the row layout (switch, spinner, text or
 * section header), and idType names the preference the row controls, which the adapter matches
 * against the ID_ constants. Section rows carry neither an id nor a title.
 */
package com.teltera.activity.setting;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.teltera.core.BaseObject;

public class OtherSettingItem extends BaseObject implements MultiItemEntity {
    public static final int ID_LOAD_IMAGE = 1;
    public static final int ID_DETAIL_SLIDE = 2;
    public static final int ID_LINK_OUT = 3;
    public static final int ID_PAGE_VOICE = 4;//文章阅读页音量键翻页
    public static final int ID_FAV_DIRECT = 5;//直接收藏到default push
    public static final int ID_FONT_SIZE = 6;//文章正文字体大小调整
    public static final int ID_WEEKLY_TIP = 7;//一周拾遗提醒
    public static final int ID_CLEAR_CACHE = 8;//正文缓存清空
    public static final int ID_SHARE_SETTING = 9;//分享设置

    public static final int TYPE_SPINNER = 1; //下拉框
    public  static final int TYPE_TEXT = 2;
    /**
     * TYPE_SWITCH is 0 and is the type given by the two-argument constructor.
     */
    public static final int TYPE_SWITCH = 0; //switch
    public static final int TYPE_SECTION = 3;//section

    /**
     * Section-header constructor. idType stays 0, which matches no ID_ constant, and title is
     * empty rather than null.
     */
    public OtherSettingItem(int type){
        this.itemType = type;
        this.title = "";
    }

    public int getIdType() {
        return idType;
    }

    private int  idType;

    @Override
    public int getItemType() {
        return itemType;
    }

    private int itemType ;

    private String title;

    /**
     * A row built with only an id and a title becomes a switch row.
     */
    public OtherSettingItem(int idType,String title){
        this(idType,TYPE_SWITCH,title);
    }

    public OtherSettingItem(int idType, int type, String title) {
        this.itemType = type;
        this.title = title;
        this.idType = idType;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public String toString() {
        return "SettingItem{" +
                "itemType=" + itemType +
                ", title='" + title + '\'' +
                '}';
    }
}
