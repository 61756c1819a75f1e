/*
 * The popup's message text, added to the font settings every part carries.
 */
package com.jv.adnetwork.viewobject;

public class MessageView extends View {

    private String messageText;

    @Override
    public ViewType getViewType() {
        return ViewType.MessageView;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }
}
