package com.teltera.activity.a;

/**
 * One row of the side navigation menu: its id, label, and the icons for the normal and checked
 * states.
 */
public class SideNavigationItem {
    private int id;
    private String text;
    private int icon;
    private int checkedIcon;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getCheckedIcon() {
        return checkedIcon;
    }

    public void setCheckedIcon(int checkedIcon) {
        this.checkedIcon = checkedIcon;
    }
}
