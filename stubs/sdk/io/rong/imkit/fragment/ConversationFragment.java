package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

/**
 * Stand-in for RongCloud's conversation screen (an IM service: not rebuilt): the messages of one
 * conversation, oldest first, and a text box that sends. The conversation comes from
 * rong://{package}/conversation/{private|group}?targetId=..., given by setUri or, when the
 * fragment sits in a layout, by the hosting activity's intent data.
 */
public class ConversationFragment extends Fragment {
    private static final int HISTORY_SIZE = 100;

    private Uri uri;
    private Conversation.ConversationType type;
    private String targetId;
    private ArrayAdapter<String> adapter;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (uri == null && getActivity() != null && getActivity().getIntent() != null) {
            uri = getActivity().getIntent().getData();
        }
        if (uri != null) {
            List<String> segments = uri.getPathSegments();
            String typeName = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
            for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
                if (t.getName().equalsIgnoreCase(typeName)) {
                    type = t;
                }
            }
            targetId = uri.getQueryParameter("targetId");
        }

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(inflater.getContext());
        list.setId(android.R.id.list);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(adapter);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bar = new LinearLayout(inflater.getContext());
        bar.setOrientation(LinearLayout.HORIZONTAL);
        final EditText input = new EditText(inflater.getContext());
        input.setId(android.R.id.edit);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(inflater.getContext());
        send.setId(android.R.id.button1);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim()) || type == null || TextUtils.isEmpty(targetId)) {
                    return;
                }
                input.setText("");
                RongIM.getInstance().sendMessage(Message.obtain(targetId, type, TextMessage.obtain(text)),
                        new RongIMClient.ResultCallback<Message>() {
                            @Override
                            public void onSuccess(Message message) {
                                load();
                            }

                            // A failed send is dropped silently, with the text box already cleared
                            // and nothing shown, unlike RongCloud's conversation screen, which
                            // keeps the failed message in the list with a mark to resend it.
                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
            }
        });
        bar.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    private void load() {
        if (type == null || TextUtils.isEmpty(targetId)) {
            return;
        }
        // The list is read again only on resume and after one of its own sends succeeds, and only
        // the latest HISTORY_SIZE messages, whereas RongCloud's screen also shows incoming
        // messages as they arrive and pages back to older ones.
        RongIM.getInstance().getHistoryMessages(type, targetId, -1, HISTORY_SIZE, new RongIMClient.ResultCallback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> messages) {
                if (adapter == null || !isAdded()) {
                    return;
                }
                List<String> lines = new ArrayList<>();
                for (Message message : messages) {
                    lines.add(sender(message) + ": " + text(message.getContent()));
                }
                Collections.reverse(lines);
                adapter.clear();
                adapter.addAll(lines);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private static String sender(Message message) {
        String senderId = message.getSenderUserId();
        if (senderId == null || senderId.equals(RongIM.getInstance().getCurrentUserId())) {
            return "我";
        }
        UserInfo info = RongIM.getInstance().getUserInfo(senderId);
        return info == null || TextUtils.isEmpty(info.getName()) ? senderId : info.getName();
    }

    private static String text(MessageContent content) {
        return content instanceof TextMessage ? ((TextMessage) content).getContent() : content.getClass().getSimpleName();
    }
}
