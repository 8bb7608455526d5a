// Stand-in for the IM SDK's EMTranslationManager (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices). The app never sets up the translation service (it has
// no translation key), so the manager stays uninitialized and no message has a translation.
package com.hyphenate.chat;

public class EMTranslationManager {

    EMTranslationManager() {
    }

    public boolean isInitialized() {
        return false;
    }

    public EMTranslationResult getTranslationResult(String msgId) {
        return null;
    }

    /** Drops the translation kept for a deleted message (there are none to drop). */
    public void removeTranslationResult(String msgId) {
    }
}
