// Stand-in for the IM SDK's EMTranslationManager (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices). The app never sets up the translation service (it has
// no translation key), so the manager stays uninitialized, no message has a translation and asking
// for one fails.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

public class EMTranslationManager {

    EMTranslationManager() {
    }

    public boolean isInitialized() {
        return false;
    }

    public EMTranslationResult getTranslationResult(String msgId) {
        return null;
    }

    public boolean isTranslationResultForMessage(String msgId) {
        return false;
    }

    public void translate(String msgId, String conversationId, String message, String languageCode,
                          EMValueCallBack<EMTranslationResult> callback) {
        callback.onError(EMError.TRANSLATE_NOT_INIT, "the translation service is not set up");
    }

    /** Keeps a changed translation (there are none to keep). */
    public void updateTranslationResult(EMTranslationResult result) {
    }

    /** Drops the translations kept for a conversation's messages (there are none to drop). */
    public void removeResultsByConversationId(String conversationId) {
    }

    /** Drops the translation kept for a deleted message (there are none to drop). */
    public void removeTranslationResult(String msgId) {
    }
}
