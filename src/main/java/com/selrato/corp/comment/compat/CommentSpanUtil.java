/*
 * Formats a reply comment as author, "回复", replied nickname, a colon and the content in a
 * TextView. Both nicknames become clickable spans and the whole TextView is clickable for the
 * content. The spanClick field is shared between the two spans and the view's click listener.
 */
package com.selrato.corp.comment.compat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

public class CommentSpanUtil {

    public void span(final Context context, TextView textView, final String authorNickname, final String repliedNickname, final String content){
        textView.setMovementMethod(ClickableMovementMethod.getInstance());
        // Span offsets below depend on this layout: the two characters of "回复" sit between the
        // nicknames. For author "Ann" and replied "Bo", the first span covers 0–3 and the second
        // 5–7.
        SpannableStringBuilder spannableString=new SpannableStringBuilder(authorNickname+"回复"+repliedNickname+":"+content);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanClick=true;
                Toast.makeText(context, "点击用户:" + authorNickname, Toast.LENGTH_SHORT).show();
                Logger.d("click:已经点击了用户");
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super applies the link colour and underline; the underline is then turned off,
                // leaving the colour.
                ds.setUnderlineText(false);
            }
        }, 0, authorNickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                spanClick=true;
                Toast.makeText(context, "点击用户:" + repliedNickname, Toast.LENGTH_SHORT).show();
                Logger.d("click:已经点击了用户R");
            }

            @Override public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, authorNickname.length()+2, authorNickname.length()+2+ repliedNickname.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(spannableString);

        //点击昵称后也会触发整个TextView的点击，用spanClick跳过这一次
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spanClick){
                    spanClick=false;
                    return;
                }
                Toast.makeText(context, "点击了评论:"+content, Toast.LENGTH_SHORT).show();
                Logger.d("click:点击了整个评论");
                spanClick=false;
            }
        });
    }
    /**
     * Per instance, so TextViews set up by the same CommentSpanUtil share one flag.
     */
    boolean spanClick=false;
}
