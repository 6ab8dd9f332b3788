/*
 * Share content whose image is the emoji file at emojiPath, so ShareContent.send sends it as an
 * image stream; thumbPath is accepted but not stored.
 */
package com.calvilor.sylario.share;

/**
 * 表情（GIF、PNG）：发出去的是表情文件本身
 */
public class EmojiShareContent extends ShareContent {

    private final String emojiPath;

    /**
     * @param emojiPath 本地表情文件
     * @param thumbPath 缩略图，系统分享用不到
     */
    public EmojiShareContent(String title, String content, String url, String emojiPath, String thumbPath) {
        super(title, content, url);
        this.emojiPath = emojiPath;
    }

    @Override
    public String getImagePath() {
        return emojiPath;
    }
}
