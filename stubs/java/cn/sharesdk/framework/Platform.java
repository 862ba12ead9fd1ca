package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Locale;

/**
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (one sharing / sign-in platform).
 * There is no platform client here: sign-in (showUser) authorizes the platform's account on this
 * device, whose user id is derived from the platform name, and reports action 8 with the user
 * info; share reports action 9 as completed. Callbacks run on the calling thread.
 */
public abstract class Platform {
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_USER_INFOR = 8;
    static final int ACTION_SHARE = 9;

    private final PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.db = new PlatformDb(getName());
    }

    public abstract String getName();

    public PlatformDb getDb() {
        return db;
    }

    /** True once an account is authorized on this platform. */
    public boolean isValid() {
        return db.getUserId() != null;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to skip the platform's own client for authorization; no client exists here. */
    public void SSOSetting(boolean disable) {
    }

    /**
     * Reads a user's info; null means the device's own account, which is authorized first.
     */
    public void showUser(String account) {
        if (account == null) {
            if (!isValid()) {
                db.putUserId(getName().toLowerCase(Locale.US) + "_user");
            }
            account = db.getUserId();
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", account);
        res.put("nickname", account);
        if (listener != null) {
            listener.onComplete(this, ACTION_USER_INFOR, res);
        }
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }

    /** What to share; kept as named values like ShareSDK's map-backed params. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
