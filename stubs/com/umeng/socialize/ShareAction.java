// Stand-in for the UMeng share SDK (com.umeng.socialize), which no registry serves. The SDK's own QQ/WeChat/Sina
// clients can't be had: share() hands the link on to the platform's share sheet (ACTION_SEND text with the title,
// description and url, in a chooser) and reports onStart, then onResult (or onError) to the callback.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public void share() {
        if (callback != null) callback.onStart(platform);
        try {
            if (activity == null) throw new IllegalStateException("no Activity to share from");
            String title = web != null ? web.getTitle() : null;
            StringBuilder body = new StringBuilder();
            append(body, title);
            append(body, web != null && !TextUtils.isEmpty(web.getDescription()) ? web.getDescription() : text);
            append(body, web != null ? web.toUrl() : null);
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            if (!TextUtils.isEmpty(title)) send.putExtra(Intent.EXTRA_SUBJECT, title);
            send.putExtra(Intent.EXTRA_TEXT, body.toString());
            activity.startActivity(Intent.createChooser(send, title));
        } catch (RuntimeException e) {
            if (callback != null) callback.onError(platform, e);
            return;
        }
        if (callback != null) callback.onResult(platform);
    }

    private static void append(StringBuilder body, String part) {
        if (TextUtils.isEmpty(part)) return;
        if (body.length() > 0) body.append('\n');
        body.append(part);
    }
}
