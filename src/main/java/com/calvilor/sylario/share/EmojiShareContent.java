package com.calvilor.sylario.share;

/**
 * 表情（GIF、PNG）：发出去的是表情文件本身
 */
public class EmojiShareContent extends ShareContent {

    private final String emojiPath;
    private final String thumbPath;

    /**
     * @param emojiPath 本地表情文件
     * @param thumbPath 缩略图，可为 null
     */
    public EmojiShareContent(String title, String content, String url, String emojiPath, String thumbPath) {
        super(title, content, url);
        this.emojiPath = emojiPath;
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    @Override
    public String getImagePath() {
        return emojiPath;
    }
}
