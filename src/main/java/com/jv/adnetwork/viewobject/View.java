/*
 * Base of the popup's parts. Each subclass states its kind through getViewType, so a caller can
 * tell the parts apart by enum value. The five font settings are kept unparsed, as the strings the
 * server sends, such as 14px or #000000.
 */
package com.jv.adnetwork.viewobject;

/**
 * One part of a rate-my-app popup, with the font settings the server sends for it.
 */
public abstract class View {

    public enum ViewType {
        TitleView, MessageView, ButtonView
    }

    private String fontAlign;
    private String fontColor;
    private String fontFamily;
    private String fontSize;
    private String fontWeight;

    public abstract ViewType getViewType();

    public void setFontAlign(String fontAlign) {
        this.fontAlign = fontAlign;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public void setFontFamily(String fontFamily) {
        this.fontFamily = fontFamily;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontWeight(String fontWeight) {
        this.fontWeight = fontWeight;
    }
}
