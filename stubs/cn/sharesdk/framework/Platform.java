/*
 * Stand-in for ShareSDK's Platform (a sharing service that can't be had). It keeps the platform's
 * name and hands the share to Android's own ACTION_SEND; the listener hears that it completed, or
 * that it failed when nothing on the device can take it.
 */
package cn.sharesdk.framework;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 1;

    private final Context context;
    private final String name;
    private PlatformActionListener listener;

    public Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.title)
                .putExtra(Intent.EXTRA_TEXT, params.text + "\n" + params.url);
        if (params.imageUrl != null) {
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse(params.imageUrl));
        }
        if (send.resolveActivity(context.getPackageManager()) == null) {
            listener.onError(this, ACTION_SHARE, new ActivityNotFoundException("no app takes " + name));
            return;
        }
        context.startActivity(Intent.createChooser(send, name));
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    public static class ShareParams {
        private String title;
        private String text;
        private String url;
        private String imageUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }
}
