/*
 * The popup's title text, added to the font settings every part carries.
 */
package com.jv.adnetwork.viewobject;

public class TitleView extends View {

    private String titleText;

    @Override
    public ViewType getViewType() {
        return ViewType.TitleView;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }
}
