/*
 * Shows the reply input row by inflating the reply_field layout and keeping references to its
 * avatar, text field, send button and spacer; no listeners or data are attached to them here.
 */
package com.selrato.corp.comment.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrato.corp.comment.R;

public class ReplyCommentFragment extends Fragment {

    ImageView avatar ;
    EditText commentField ;
    Button send ;
    FrameLayout space ;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment's container adds the returned view itself.
        View view = inflater.inflate(R.layout.reply_field,container,false) ;


        // The lookups run on each onCreateView, so the fields point at the newest inflated views.
        avatar =  (ImageView) view.findViewById(R.id.avatar);
        commentField =  (EditText) view.findViewById(R.id.comment_field);
        send =  (Button) view.findViewById(R.id.send);
        space =  (FrameLayout) view.findViewById(R.id.space);
        return view;
    }

}
