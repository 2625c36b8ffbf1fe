/*
 * Hosts a two-page tab screen: a ViewPager whose pages are a RecentInfoFragment and a
 * ContactsFragment, kept in step with a RadioGroup of two buttons. onViewCreated only looks up the
 * views. onActivityCreated hides the host activity's support action bar, builds the pager through
 * initViewPager and then wires the radio group, so the view lookups must come first. Selection
 * flows both ways: checking a button moves the pager to page 0 or 1, and swiping the pager checks
 * the matching button. The order of listFragment is the shared index that both directions rely on.
 */
package com.selrato.corp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galdarix.staff.client.fragment.ContactsFragment;
import com.galdarix.staff.client.fragment.RecentInfoFragment;
import com.selrato.corp.capp.R;

import java.util.ArrayList;
import java.util.List;

public class IMCenterFragment extends Fragment {
    private RadioButton rbRecentChat;
    private RadioButton rbContact;
    private ViewPager chatMsgViewpager;
    private RadioGroup rg;
    /**
     * Backing list for the pager adapter. Index 0 is the recent-info page and index 1 the contacts
     * page, matching the positions used in both listeners.
     */
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Both page fragments are created once with this fragment and reused each time initViewPager
     * refills listFragment.
     */
    RecentInfoFragment recentMsgFragment = new RecentInfoFragment();
    ContactsFragment contactFragment = new ContactsFragment();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's layout parameters are not resolved
        // against any container.
        View view = inflater.inflate(R.layout.fragment_fo_say, null);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);



        // These fields are read later in onActivityCreated, which depends on them being set here.
        rbRecentChat = view.findViewById(R.id.rb_recent_chat);
        rbContact = view.findViewById(R.id.rb_contact);
        chatMsgViewpager = view.findViewById(R.id.chat_msg_viewpager);
        rg = view.findViewById(R.id.rg);



    }




    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is cast to AppCompatActivity, so the host must be one. The bar is hidden
        // only when the activity actually has a support action bar.
        if(((AppCompatActivity )getActivity()).getSupportActionBar() != null){
            ((AppCompatActivity )getActivity()).getSupportActionBar().hide();
        }


        // The pager is set up before the radio listener is attached. Both steps need
        // chatMsgViewpager and rg from onViewCreated.
        initViewPager();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == R.id.rb_recent_chat) {

                    // The true argument makes the scroll smooth. The page change it causes fires
                    // onPageSelected, which checks the same button again.
                    chatMsgViewpager.setCurrentItem(0, true);
                } else if (checkedId == R.id.rb_contact) {

                    chatMsgViewpager.setCurrentItem(1, true);
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeats the check from onActivityCreated on each resume, so the bar is hidden again
        // whenever the fragment comes back to the foreground.
        if(((AppCompatActivity )getActivity()).getSupportActionBar() != null){
            ((AppCompatActivity )getActivity()).getSupportActionBar().hide();
        }
    }

    public void initViewPager() {
        // Cleared first so that a repeated call does not append the two fragments again and push
        // the page count past 2.
        listFragment.clear();
        listFragment.add(recentMsgFragment);
        listFragment.add(contactFragment);

        // addOnPageChangeListener adds another listener on each call rather than replacing the
        // previous one.
        chatMsgViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Maps the page index back to its button. For example, swiping to page 1 checks
                // rb_contact. Any other position leaves the group unchanged.
                switch (position) {
                    case 0:
                        rg.check(R.id.rb_recent_chat);
                        break;
                    case 1:
                        rg.check(R.id.rb_contact);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Uses the child fragment manager because the pages are nested in this fragment. getItem
        // and getCount both read listFragment, so its size of 2 sets the page count.
        chatMsgViewpager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return listFragment.get(position);
            }

            @Override
            public int getCount() {
                return listFragment.size();
            }
        });

    }


}
