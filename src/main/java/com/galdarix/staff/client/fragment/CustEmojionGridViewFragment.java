package com.galdarix.staff.client.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdarix.staff.client.chat.util.GvViewPager;

import io.github.rockerhieu.emojicon.EmojiconEditText;

/**
 * Emoji keyboard of the chat screen: pages of emoji (GvViewPager) that type into the given
 * EmojiconEditText. The edit text may be set before or after the view is created.
 */
public class CustEmojionGridViewFragment extends Fragment {
    private EmojiconEditText editText;
    private GvViewPager pager;

    public CustEmojionGridViewFragment() {
    }

    public void setEditText(EmojiconEditText editText) {
        this.editText = editText;
        if (pager != null) pager.setEditText(editText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = new GvViewPager(getActivity());
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (editText != null) pager.setEditText(editText);
        return pager;
    }

    @Override
    public void onDestroyView() {
        pager = null;
        super.onDestroyView();
    }
}
