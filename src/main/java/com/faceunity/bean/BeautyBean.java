/*
 * Plain holder of a name, an int preview image, a filter code and a selected flag, with a getter
 * and setter for each.
 */
package com.faceunity.bean;

public class BeautyBean {
    private int previewImg;
    private String name;
    private String filterCode;
    private boolean selected;

    /**
     * Takes name before previewImg, the reverse of the field order; selected is not set here and
     * starts false.
     */
    public BeautyBean(String name, int previewImg,String filterCode) {
        this.previewImg = previewImg;
        this.name = name;
        this.filterCode = filterCode;
    }

    public int getPreviewImg() {
        return previewImg;
    }

    public void setPreviewImg(int previewImg) {
        this.previewImg = previewImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilterCode() {
        return filterCode;
    }

    public void setFilterCode(String filterCode) {
        this.filterCode = filterCode;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
