// Stand-in for the IM SDK's EMOptions (io.hyphenate:hyphenate-chat, whose native libraries load
// only on Android devices): the chat settings the app and the UI kit set and read.
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways;
    private boolean requireAck = true;
    private boolean requireDeliveryAck;
    private boolean autodownloadThumbnail = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }

    /** Whether read receipts are shown for sent messages. */
    public boolean getRequireAck() {
        return requireAck;
    }

    public void setRequireAck(boolean value) {
        requireAck = value;
    }

    /** Whether delivery receipts are asked for (the replacement server sends none). */
    public boolean getRequireDeliveryAck() {
        return requireDeliveryAck;
    }

    public void setRequireDeliveryAck(boolean value) {
        requireDeliveryAck = value;
    }

    /** Whether received images are downloaded as they arrive. */
    public boolean getAutodownloadThumbnail() {
        return autodownloadThumbnail;
    }
}
