package com.dt.app.common.threelogin;

import android.app.Activity;
import android.content.Intent;

/**
 * 分享: hands the title, the text and the link to the apps that take plain text (system chooser).
 */
public class DTShare {

    private Activity mActivity;

    public DTShare(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * imageUrl and type are not sent: a text share carries no picture.
     */
    public void showShareUI(String title, String content, String targetUrl, String imageUrl, String type) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title, content and link go on separate lines. A null argument appears as the text
        // "null".
        send.putExtra(Intent.EXTRA_TEXT, title + "\n" + content + "\n" + targetUrl);
        // The system chooser is shown on every call, so no default app is remembered.
        mActivity.startActivity(Intent.createChooser(send, "分享到"));
    }
}
