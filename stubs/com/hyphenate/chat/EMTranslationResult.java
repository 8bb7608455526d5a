// Stand-in for the IM SDK's EMTranslationResult (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): the type of a message's translation. The translation
// service is not set up here (EMTranslationManager), so there are none.
package com.hyphenate.chat;

public class EMTranslationResult {

    private EMTranslationResult() {
    }
}
