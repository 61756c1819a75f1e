/*
 * A button part of the popup: the caption it shows and the action code tied to it, added to the
 * font settings every part carries.
 */
package com.jv.adnetwork.viewobject;

public class ButtonView extends View {

    private String actionCode;
    private String captionText;

    @Override
    public ViewType getViewType() {
        return ViewType.ButtonView;
    }

    public String getActionCode() {
        return actionCode;
    }

    public void setActionCode(String actionCode) {
        this.actionCode = actionCode;
    }

    public String getCaptionText() {
        return captionText;
    }

    public void setCaptionText(String captionText) {
        this.captionText = captionText;
    }
}
