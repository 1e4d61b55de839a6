package com.draledor.londoncab.model.beans.general;

/**
 * One row of a side menu: a title with either an icon-font glyph or a drawable, and whether it is
 * the selected row.
 */
public class MenuItem {

    private String icon;
    private Integer iconResource;
    private String title;
    private boolean selected;

    public MenuItem(String icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public MenuItem(String title, int iconResource) {
        this.title = title;
        this.iconResource = iconResource;
    }

    public String getIcon() {
        return icon;
    }

    public Integer getIconResource() {
        return iconResource;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
