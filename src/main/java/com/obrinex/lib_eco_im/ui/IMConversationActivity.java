/*
 * Shows one private chat, built entirely in code: a bottom-stacked message list above an input bar
 * with send and image buttons. onCreate registers a receiver for incoming messages. On the thread
 * pool it then loads the history, marks it read and looks up the peer, and posts the results back
 * to the UI thread. Text is added to mMessages at once and then handed to the manager to send. An
 * image is first copied into the cache, shown as a temporary message and uploaded, and only then
 * sent with the returned url. Status changes on message objects show once notifyDataSetChanged
 * redraws the rows.
 */
package com.obrinex.lib_eco_im.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrinex.lib_eco_im.client.callback.IMSendMessageCallback;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManager;
import com.obrinex.lib_eco_im.client.data.IMUiMessageManagerFactory;
import com.obrinex.lib_eco_im.client.data.IMUiMessageReceiver;
import com.obrinex.lib_eco_im.client.data.IMUserProvider;
import com.obrinex.lib_eco_im.core.protocol.MsgBaseRsp;
import com.obrinex.lib_eco_im.http.IMHttpCallback;
import com.obrinex.lib_eco_im.http.IMHttpResult;
import com.obrinex.lib_eco_im.http.IMUploadImageHelper;
import com.obrinex.lib_eco_im.model.IMHttpImageInfo;
import com.obrinex.lib_eco_im.model.IMDBUserModel;
import com.obrinex.lib_eco_im.model.IMHttpMsgContent;
import com.obrinex.lib_eco_im.model.IMUiConversation;
import com.obrinex.lib_eco_im.model.IMUiMessage;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionEditText;
import com.obrinex.lib_eco_im.ui.view.Emotion.EmotionTextView;
import com.obrinex.lib_eco_im.util.IMTimeUtils;
import com.obrinex.lib_eco_im.util.LocalThreadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** 私聊界面: 消息列表 + 文字输入与发图片. 对方 userId 由 EXTRA_PEER_ID 给出. */
public class IMConversationActivity extends Activity {
    /**
     * Read in onCreate with default 0, so a missing extra opens a chat with peer id 0.
     */
    public static final String EXTRA_PEER_ID = "im_peer_id";
    /**
     * Matched in onActivityResult to tell the picker's answer apart from other results.
     */
    private static final int REQUEST_IMAGE = 1;
    private static final IMUiConversation.ConversationType TYPE = IMUiConversation.ConversationType.PRIVATE;

    private int mPeerId;
    private IMUiConversation mConversation;
    /**
     * Manager for private chats, taken from the factory; it loads the history, sends messages and
     * delivers incoming ones to mReceiver.
     */
    private IMUiMessageManager mManager;
    /**
     * Rows in display order; every change to it happens on the UI thread, where the adapter reads
     * it.
     */
    private final List<IMUiMessage> mMessages = new ArrayList<>();
    private final MessageAdapter mAdapter = new MessageAdapter();
    private EmotionEditText mInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPeerId = getIntent().getIntExtra(EXTRA_PEER_ID, 0);
        mConversation = new IMUiConversation(TYPE, mPeerId);
        mManager = IMUiMessageManagerFactory.getMessageManager(TYPE);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(this);
        // Fixed ids let the framework save and restore the list position and the input text when
        // the activity is recreated.
        list.setId(android.R.id.list);
        list.setDivider(null);
        // Bottom stacking plus always-scroll transcript mode keep the newest message in view after
        // each adapter change.
        list.setStackFromBottom(true);
        list.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setAdapter(mAdapter);
        // Height 0 with weight 1 gives the list all the height the input bar leaves.
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mInput = new EmotionEditText(this);
        mInput.setId(android.R.id.edit);
        mInput.setHint("说点什么...");
        bar.addView(mInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        bar.addView(send);
        Button image = new Button(this);
        image.setId(android.R.id.button2);
        image.setText("图片");
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any app that answers ACTION_GET_CONTENT can supply the image; the returned Uri
                // is copied to a file in onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE);
            }
        });
        bar.addView(image);
        root.addView(bar);
        setContentView(root);

        // Registered before the history load starts, so a message that arrives in the meantime is
        // still shown; it is appended, while the history is inserted in front of it later.
        mManager.registerUiMessageReceiver(mConversation, mReceiver);
        LocalThreadManager.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                // Loading, marking read and the profile lookup run on a pool thread; only their
                // results cross over to the UI thread.
                final List<IMUiMessage> history = mManager.getMessages(mPeerId, 0);
                // Marked read right after loading, so while this screen is open this peer's
                // messages count as seen.
                mManager.updateAllAsRead(mPeerId);
                final IMDBUserModel peer = IMUserProvider.getInstance().getUser(mPeerId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (history != null) {
                            // Inserted at index 0 so that messages received or sent while loading
                            // stay after the history.
                            mMessages.addAll(0, history);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Without a profile, the title keeps the activity's default.
                        if (peer != null) {
                            setTitle(peer.name);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the manager no longer holds this activity's
        // receiver.
        mManager.unregisterUiMessageReceiver(mConversation);
        super.onDestroy();
    }

    private void sendText() {
        // Surrounding whitespace is dropped, and input of only whitespace sends nothing.
        String text = mInput.getText().toString().trim();
        if (text.length() == 0) {
            return;
        }
        IMUiMessage message = IMUiMessage.obtainForSend(TYPE, mPeerId,
                IMHttpMsgContent.obtainTextContent(text));
        // Shown before sending so it appears at once; later status changes on the same object
        // appear when mSendCallback refreshes the adapter.
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        // Cleared before the send call, so a slow or failed send does not leave the text in the
        // box.
        mInput.setText("");
        mManager.sendMessage(message, mSendCallback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, another request code or a result without a Uri is ignored.
        if (requestCode != REQUEST_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // 选中的图片先复制到缓存目录, 再上传
        File file = new File(getCacheDir(), "im_pick_" + System.currentTimeMillis());
        // try-with-resources closes both streams, also when reading or writing fails.
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            // On a read failure no message is created, only the toast is shown.
            Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
            return;
        }
        sendImage(file.getPath());
    }

    /**
     * The message is listed with the local path before the upload and then updated in place. On
     * success its content becomes the server url and it is handed to the manager. On failure it is
     * marked SEND_UPLOAD_FAIL and never sent.
     */
    private void sendImage(String path) {
        final IMUiMessage message = IMUiMessage.obtainTmpImageMessage(TYPE, mPeerId, path);
        mMessages.add(message);
        mAdapter.notifyDataSetChanged();
        IMUploadImageHelper.upload(path, new IMHttpCallback() {
            @Override
            public void onRequestComplete(IMHttpResult result) {
                // Any UI work in this callback goes through runOnUiThread, as the failure branch
                // shows.
                if (result.isSuccess()) {
                    // The server url, not the local path, becomes the key of the image content
                    // that is sent.
                    message.update(IMHttpMsgContent.obtainImageContent(
                            ((IMHttpImageInfo) result.getParsedData()).pic_url));
                    mManager.sendMessage(message, mSendCallback);
                } else {
                    message.setStatus(IMUiMessage.Status.SEND_UPLOAD_FAIL);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reuses the send-failure handler to redraw the row and show the
                            // toast; onFail ignores the code it is given.
                            mSendCallback.onFail(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * Both outcomes only redraw the list; the status shown comes from the message object, which
     * this callback does not change.
     */
    private final IMSendMessageCallback mSendCallback = new IMSendMessageCallback() {
        @Override
        public void onResult(MsgBaseRsp msg) {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFail(int errCode) {
            mAdapter.notifyDataSetChanged();
            Toast.makeText(IMConversationActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * The row is posted to the UI thread because mMessages and the adapter are only changed there.
     */
    private final IMUiMessageReceiver mReceiver = new IMUiMessageReceiver() {
        @Override
        public boolean onUiMessageReceived(final IMUiMessage message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mMessages.add(message);
                    mAdapter.notifyDataSetChanged();
                }
            });
            // 界面打开着, 按已读保存
            return true;
        }
    };

    /**
     * Text messages show getData() as it is. Images get a placeholder, and voice gets a
     * placeholder plus its length, so a length of 5 shows as [语音] 5". A suffix is added for
     * SENDING and for both failure statuses; any other status adds nothing.
     */
    private static String describe(IMUiMessage m) {
        String text;
        switch (m.getMessageType()) {
            case IMAGE:
                text = "[图片]";
                break;
            case VOICE:
                text = "[语音] " + m.getVoiceLength() + "\"";
                break;
            default:
                text = m.getData();
        }
        if (m.getStatus() == IMUiMessage.Status.SENDING) {
            text += " (发送中)";
        } else if (m.getStatus() == IMUiMessage.Status.SEND_FAIL
                || m.getStatus() == IMUiMessage.Status.SEND_UPLOAD_FAIL) {
            text += " (发送失败)";
        }
        return text;
    }

    /**
     * Builds each row in code on first use and reuses it through convertView, so getView only
     * rebinds the two child TextViews by index.
     */
    private class MessageAdapter extends BaseAdapter {
        @Override public int getCount() { return mMessages.size(); }

        @Override public IMUiMessage getItem(int position) { return mMessages.get(position); }

        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast holds because convertView only ever comes from this adapter, which always
            // returns a LinearLayout.
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(IMConversationActivity.this);
                row.setOrientation(LinearLayout.VERTICAL);
                // 8 dp converted to pixels; at density 2.0, for example, pad is 16 px and the
                // vertical padding 8 px.
                int pad = (int) (8 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad / 2, pad, pad / 2);
                TextView time = new TextView(IMConversationActivity.this);
                time.setTextSize(11);
                time.setTextColor(Color.GRAY);
                row.addView(time);
                EmotionTextView content = new EmotionTextView(IMConversationActivity.this);
                content.setPadding(pad, pad / 2, pad, pad / 2);
                row.addView(content);
            }
            IMUiMessage m = getItem(position);
            // Direction alone decides the row's side and the content's background color.
            boolean mine = m.getDirection() == IMUiMessage.Direction.SEND;
            row.setGravity(mine ? Gravity.END : Gravity.START);
            ((TextView) row.getChildAt(0)).setText(IMTimeUtils.getDisplayTime(m.getTime()));
            // Child indexes follow the construction above: 0 is the time, 1 is the content.
            TextView content = (TextView) row.getChildAt(1);
            content.setBackgroundColor(mine ? 0xFFB8E986 : 0xFFEEEEEE);
            content.setText(describe(m));
            return row;
        }
    }
}
