/*
 * Renders one reply as "user对toUser说: content", "user: content", "@toUser: content" or plain
 * content, with the names as coloured, clickable links. A name tap is offered to an optional
 * NameLinkClickListener, then falls back to opening that user's detail page, and records the
 * result in mNameLinkClicked. A plain tap either goes to the reply-edit flow, when a
 * ReplyEditCallback and an author are set, or calls the text listener after a 400 ms delay. That
 * delay lets a name-link tap from the same touch suppress it. A long press copies the displayed
 * text to the clipboard.
 */
package com.fm1031.app.widget.PostItem;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.czfw.app.R;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.fm1031.app.model.UserInfo;
import com.fm1031.app.util.ActivityLauncher.SimpleInputLauncher;
import com.fm1031.app.util.account.AccountManager;
import com.klinker.android.link_builder.Link;
import com.klinker.android.link_builder.LinkBuilder;

import lx.af.manager.GlobalThreadManager;
import lx.af.utils.ActivityLauncher.ActivityResultCallback;

public class PostReplyView extends EmotionTextView {

    private UserInfo mUser;
    private UserInfo mToUser;
    private String mContent;
    private int mLinkColor;

    /**
     * This is true when a name-link tap was handled, so the delayed plain-click handler can skip
     * the text listener for that same tap.
     */
    private boolean mNameLinkClicked = false;

    private TextClickListener mTextListener;
    private NameLinkClickListener mNameListener;
    private ReplyEditCallback mReplyCallback;

    public PostReplyView(Context context) {
        super(context);
        initView(context, null);
    }

    public PostReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        mLinkColor = getResources().getColor(R.color.v3_font_l_blue);
        setLinkTextColor(mLinkColor);
        setOnLongClickListener(mLongClickListener);
    }

    public void setTextClickListener(TextClickListener l) {
        mTextListener = l;
        // Both setters install the same click listener. Setting either one makes the whole view
        // respond to taps.
        setOnClickListener(mClickListener);
    }

    public void setNameLinkClickListener(NameLinkClickListener l) {
        mNameListener = l;
    }

    public void setReplyEditCallback(ReplyEditCallback l) {
        mReplyCallback = l;
        setOnClickListener(mClickListener);
    }

    public void setData(UserInfo userInfo, UserInfo toUserInfo, String content) {
        // Resetting the flag here stops a tap from an earlier binding from suppressing the next
        // text click.
        mNameLinkClicked = false;
        mUser = userInfo;
        mToUser = toUserInfo;
        String user = mUser != null ? mUser.userName : null;
        String toUser = mToUser != null ? mToUser.userName : null;
        setData(user, toUser, content);
    }

    public void setData(String user, String toUser, String content) {
        mContent = content;
        StringBuilder sb = new StringBuilder();
        Link nameLink = null;
        Link toNameLink = null;
        if (user != null) {
            nameLink = new Link(user).setTextColor(mLinkColor).setUnderlined(false).setOnClickListener(mNameClickListener);
            sb.append(user);
        }
        if (toUser != null) {
            if (user == null) {
                toNameLink = new Link("@" + toUser).setTextColor(mLinkColor).setUnderlined(false)
                        .setOnClickListener(mToNameClickListener);
                sb.append("@").append(toUser);
            } else {
                toNameLink = new Link(toUser).setTextColor(mLinkColor).setUnderlined(false)
                        .setOnClickListener(mToNameClickListener);
                sb.append("对").append(toUser).append("说");
            }
        }
        if (user != null || toUser != null) {
            sb.append(": ");
        }
        sb.append(content);
        setText(sb.toString());
        // A link is attached only for a name that was actually added to the text.
        if (nameLink != null && toNameLink != null) {
            LinkBuilder.on(this).addLink(nameLink).addLink(toNameLink).build();
        } else if (nameLink != null) {
            LinkBuilder.on(this).addLink(nameLink).build();
        } else if (toNameLink != null) {
            LinkBuilder.on(this).addLink(toNameLink).build();
        }
    }

    /**
     * The external listener gets the first chance and returns true to take over the click.
     * Otherwise the user's detail page opens, if the user has a non-zero id.
     */
    private Link.OnClickListener mNameClickListener  = new Link.OnClickListener() {
        @Override public void onClick(String clickedText) {
            mNameLinkClicked = false;
            if (mNameListener != null) {
                mNameLinkClicked = mNameListener.onNameLinkClicked(PostReplyView.this, mUser);
            }
            if (!mNameLinkClicked) {
                mNameLinkClicked = startUserDetail(mUser);
            }
        }
    };

    private Link.OnClickListener mToNameClickListener  = new Link.OnClickListener() {
        @Override public void onClick(String clickedText) {
            mNameLinkClicked = false;
            if (mNameListener != null) {
                mNameLinkClicked = mNameListener.onNameLinkClicked(PostReplyView.this, mToUser);
            }
            if (!mNameLinkClicked) {
                mNameLinkClicked = startUserDetail(mToUser);
            }
        }
    };

    /**
     * If a reply callback and an author are present, the tap never reaches the text listener.
     * Tapping your own reply calls onReplyToSelf, and any other reply opens the input editor.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override public void onClick(View v) {
            if (mReplyCallback != null && mUser != null) {
                if (mUser.isSelf()) {
                    mReplyCallback.onReplyToSelf(PostReplyView.this);
                } else {
                    startEditReply();
                }
            } else {
                // The delay gives a name-link tap in the same gesture time to set mNameLinkClicked
                // first, so one tap never fires both handlers.
                GlobalThreadManager.runInUiThreadDelayed(new Runnable() {
                    @Override public void run() {
                        if (mTextListener != null && !mNameLinkClicked) {
                            mTextListener.onTextClicked(PostReplyView.this, mUser, mToUser, mContent);
                        }
                        // The flag is cleared after every delayed check, so only the tap that set
                        // it is suppressed.
                        mNameLinkClicked = false;
                    }
                }, 400);
            }
        }
    };

    private View.OnLongClickListener mLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean handled = false;
            // Returning false for empty text leaves the long press unconsumed, so other handling
            // can still see it.
            if (!TextUtils.isEmpty(getText())) {
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText(null, getText().toString()));
                Toast.makeText(getContext(), "内容已复制到剪切板", Toast.LENGTH_SHORT).show();
                handled = true;
            }
            return handled;
        }
    };

    private boolean startUserDetail(UserInfo user) {
        boolean possible = false;
        // A user id of 0 counts as no user, so the method returns false and the name-click
        // fallback does nothing.
        if (user != null && user.userId != 0) {
            possible = true;
            user.startUserDetailActivity(getContext());
        }
        return possible;
    }

    private void startEditReply() {
        // Nothing happens unless the login check passes and a reply callback and author name
        // exist.
        if (AccountManager.getInstance().checkLoginWithUi(getContext()) && mUser != null && mUser.userName != null
                && mReplyCallback != null) {
            final String tag = "@" + mUser.userName + ":";
            SimpleInputLauncher.of(getContext()).maxLength(200).defaultContent(tag).start(new ActivityResultCallback<String>() {
                @Override public void onActivityResult(int resultCode, @NonNull String result) {
                    // Every occurrence of the prefilled tag is removed, not only the leading one.
                    // For example, a result of "@name:ok" becomes "ok".
                    String content = result.replace(tag, "");
                    mReplyCallback.onReplyEdit(PostReplyView.this, mUser, content);
                }
            });
        }
    }

    public interface NameLinkClickListener {
        /**
         * @param view the reply view
         * @param user the user object that clicked
         * @return true if user intercept the click action.
         */
        boolean onNameLinkClicked(PostReplyView view, UserInfo user);
    }

    public interface TextClickListener {
        void onTextClicked(PostReplyView view, UserInfo user, UserInfo toUser, String content);
    }

    public interface ReplyEditCallback {
        void onReplyEdit(PostReplyView view, UserInfo user, String content);

        void onReplyToSelf(PostReplyView view);
    }
}
