/*
 * Builds a dialog with a title, a content text, a fixed agreement paragraph, two link texts and
 * two buttons. Callers set texts and listeners on Builder, then call create(). create() inflates
 * policy_view, fills each view and hides any optional part whose text was not set. The links call
 * their listener and leave the dialog open, while the buttons call theirs and then dismiss it.
 */
package com.seltario.usbcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PolicyAdapter extends Dialog{
    private Context context;

    public PolicyAdapter(Context context) {
        super(context);
    }

    public PolicyAdapter(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns this so calls can be chained; nothing is checked until create().
     */
    public static class Builder{

        private Context context;

        private String title;
        private String content;
        private String left;
        private String right;
        private String server;
        private String privacy;

        /**
         * OnClickListener resolves to DialogInterface.OnClickListener inherited through Dialog, so
         * each listener receives the dialog and a which value.
         */
        private OnClickListener leftClick;
        private OnClickListener rightClick;
        private OnClickListener serverClick;
        private OnClickListener privacyClick;

        public Builder(Context context){
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setContent(String content){
            this.content = content;
            return this;
        }

        public Builder setLeft(String left,OnClickListener listener) {
            this.left = left;
            this.leftClick = listener;
            return this;
        }

        public Builder setRight(String right,OnClickListener listener) {
            this.right = right;
            this.rightClick = listener;
            return this;
        }

        public Builder setServer(String text,OnClickListener listener) {
            this.server = text;
            this.serverClick = listener;
            return this;
        }

        public Builder setPrivacy(String text,OnClickListener listener) {
            this.privacy = text;
            this.privacyClick = listener;
            return this;
        }

        public PolicyAdapter create(){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new dialog is built on each call, so one Builder can create several dialogs, each
            // with its current texts.
            final PolicyAdapter dialog = new PolicyAdapter(context, R.style.Theme_AppCompat_Dialog);

            View layout = inflater.inflate(R.layout.policy_view, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));

            ((TextView)layout.findViewById(R.id.title)).setText(title);
            ((TextView)layout.findViewById(R.id.content)).setText(content);
            ((TextView)layout.findViewById(R.id.content2)).setText("请您务必谨慎阅读，充分理解“服务协议”和“隐私政策”个条款，" +
                    "包括但不限于：为了向您提供及时通讯、内容分享等服务，我们需要收集您的设备信息、操作日志等个人信息。" +
                    "您可以在“设置”中查看、变更、删除个人信息并管理您的授权。您可阅读如下协议了解详细信息。如果您同意，" +
                    "请点击“同意”开始接受我们的服务。");

            // A null text hides the view. A text set with a null listener is shown but gets no
            // click handler here.
            if (server != null){
                ((TextView)layout.findViewById(R.id.server_content)).setText(server);
                if (serverClick != null){
                    ((TextView)layout.findViewById(R.id.server_content)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // which is BUTTON_POSITIVE for all four views, so callers tell them
                            // apart by the listener they registered, not by this argument.
                            serverClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.server_content).setVisibility(View.GONE);
            }

            if (privacy != null){
                ((TextView)layout.findViewById(R.id.privacy_content)).setText(privacy);
                if (privacyClick != null){
                    ((TextView)layout.findViewById(R.id.privacy_content)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            privacyClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.privacy_content).setVisibility(View.GONE);
            }

            if (left != null){
                ((TextView)layout.findViewById(R.id.left)).setText(left);
                if (leftClick != null){
                    ((TextView)layout.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            leftClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            // Dismissal comes after the callback, so the listener still sees the
                            // dialog showing; the two link handlers above do not dismiss.
                            dialog.dismiss();
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.left).setVisibility(View.GONE);
            }

            if (right != null){
                ((TextView)layout.findViewById(R.id.right)).setText(right);
                if (rightClick != null){
                    ((TextView)layout.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rightClick.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            }else {
                layout.findViewById(R.id.right).setVisibility(View.GONE);
            }

            dialog.setContentView(layout);
            return dialog;
        }
    }


}
