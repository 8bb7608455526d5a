// Stand-in for the IM SDK's EMError (io.hyphenate:hyphenate-chat, whose native libraries load only
// on Android devices): the error codes that the chat UI kit tells apart in failed calls (a voice
// recording without a usable file, an attachment the server no longer has) and those this stand-in
// reports for groups, chat rooms and translation, which the app does not have.
package com.hyphenate;

public class EMError {

    /** A file to download is not on the server (any more). */
    public static final int FILE_NOT_FOUND = 400;
    /** A file is missing or empty (e.g. a voice recording that recorded nothing). */
    public static final int FILE_INVALID = 401;
    /** There is no group with that id. */
    public static final int GROUP_INVALID_ID = 600;
    /** There is no chat room with that id. */
    public static final int CHATROOM_INVALID_ID = 700;
    /** The translation service is not set up. */
    public static final int TRANSLATE_NOT_INIT = 905;
}
