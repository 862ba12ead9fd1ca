package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Stand-in for the Easemob IM SDK's com.easemob.chat.EMChatManager, with the IM service behind
 * it kept in memory for the process:
 * - login signs an account in. Accounts and their passwords are kept by the app's own server,
 *   which this stand-in does not see, so any non-empty name and password are taken.
 * - each account has its conversations, keyed by the other user; a sent text message is stored
 *   in the sender's conversation and a received copy goes into the receiver's, unread.
 * Callbacks are posted to the main looper (the SDK calls them from its own threads, so callers
 * switch to the UI thread themselves; both work).
 */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    /** Account name to its conversations, keyed by the other user. */
    private final Map<String, Hashtable<String, EMConversation>> conversations =
            new HashMap<String, Hashtable<String, EMConversation>>();
    private String currentUser;

    public static EMChatManager getInstance() {
        return instance;
    }

    /** Empties the service: a new process starts with no session or messages. */
    synchronized void reset() {
        conversations.clear();
        currentUser = null;
    }

    public void login(String username, String password, EMCallBack callback) {
        boolean ok;
        synchronized (this) {
            ok = !isEmpty(username) && !isEmpty(password);
            if (ok) {
                currentUser = username;
            }
        }
        if (ok) {
            postSuccess(callback);
        } else {
            postError(callback, 202, "invalid user name or password");
        }
    }

    public void logout(EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        postSuccess(callback);
    }

    public synchronized boolean isConnected() {
        return currentUser != null;
    }

    public synchronized String getCurrentUser() {
        return currentUser;
    }

    /** Loads the signed-in account's conversations; fails when no account is signed in. */
    public synchronized void loadAllConversations() {
        if (currentUser == null) {
            throw new IllegalStateException("not logged in to the IM service");
        }
        conversationsOf(currentUser);
    }

    /** The signed-in account's conversation with that user, created empty when new. */
    public synchronized EMConversation getConversation(String username) {
        Hashtable<String, EMConversation> all = conversationsOf(currentUser);
        EMConversation conversation = all.get(username);
        if (conversation == null) {
            conversation = new EMConversation(username);
            all.put(username, conversation);
        }
        return conversation;
    }

    /** The signed-in account's conversations, keyed by the other user. */
    public synchronized Hashtable<String, EMConversation> getAllConversations() {
        return new Hashtable<String, EMConversation>(conversationsOf(currentUser));
    }

    /**
     * Sends a message that the caller has already added to its conversation: the message is
     * INPROGRESS until the service takes it (SUCCESS, and the receiver gets its copy) or refuses
     * it (FAIL: not signed in, or no receiver).
     */
    public void sendMessage(final EMMessage message, final EMCallBack callback) {
        message.status = EMMessage.Status.INPROGRESS;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                synchronized (EMChatManager.this) {
                    ok = currentUser != null && currentUser.equals(message.getFrom())
                            && !isEmpty(message.getTo());
                    if (ok) {
                        EMMessage copy = message.receivedCopy();
                        Hashtable<String, EMConversation> theirs = conversationsOf(message.getTo());
                        EMConversation conversation = theirs.get(message.getFrom());
                        if (conversation == null) {
                            conversation = new EMConversation(message.getFrom());
                            theirs.put(message.getFrom(), conversation);
                        }
                        conversation.addMessage(copy);
                    }
                }
                message.status = ok ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
                if (callback != null) {
                    if (ok) {
                        callback.onSuccess();
                    } else {
                        callback.onError(-2, "message not sent");
                    }
                }
            }
        });
    }

    private Hashtable<String, EMConversation> conversationsOf(String account) {
        String key = account == null ? "" : account;
        Hashtable<String, EMConversation> all = conversations.get(key);
        if (all == null) {
            all = new Hashtable<String, EMConversation>();
            conversations.put(key, all);
        }
        return all;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    private static void postSuccess(final EMCallBack callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private static void postError(final EMCallBack callback, final int code, final String message) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
