// Stand-in for the IM SDK's EMTranslationResult (io.hyphenate:hyphenate-chat, whose native
// libraries load only on Android devices): a message's translation, its text, how often it was
// translated and whether it is shown. The translation service is not set up here
// (EMTranslationManager), so there are none.
package com.hyphenate.chat;

public class EMTranslationResult {

    private String translatedText;
    private int translateCount;
    private boolean showTranslation;

    private EMTranslationResult() {
    }

    public String translatedText() {
        return translatedText;
    }

    public int translateCount() {
        return translateCount;
    }

    public boolean showTranslation() {
        return showTranslation;
    }

    public void setShowTranslation(boolean showTranslation) {
        this.showTranslation = showTranslation;
    }
}
