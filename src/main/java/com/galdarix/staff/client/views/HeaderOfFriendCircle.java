/*
 * Inflates a friend-circle list header and hands its child views to a caller-supplied
 * HeaderDataGetter to fill. The constructor inflates the layout and looks up the views
 * immediately. attachListViewAsHeaderView then adds that view to a ListView, and setDataModel
 * passes the views to the getter. Both methods return this so they can be chained.
 */
package com.galdarix.staff.client.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.staff.client.ui.base.BaseActivity;

import org.talleren.baselibrary.R;

public class HeaderOfFriendCircle {

    /**
     * Root of the inflated header, set once by inflateHeader in the constructor.
     */
    View                view;
    ImageView           avatar;
    TextView            nickName;
    TextView            aliasName;
    ImageView           myWallpaper;
    private BaseActivity context;

    public HeaderOfFriendCircle(BaseActivity context) {
        this.context = context;
        inflateHeader();
    }

    private View inflateHeader() {
        // Inflated with a null parent, so the root's layout_* attributes in the XML are not
        // applied.
        view = LayoutInflater.from(context).inflate(R.layout
                .header_friendcircle, null);
        avatar = ((ImageView) view.findViewById(R.id.avatar));
        nickName = ((TextView) view.findViewById(R.id.nick_name));
        aliasName = ((TextView) view.findViewById(R.id
                .alias_name));
        myWallpaper = ((ImageView) view
                .findViewById(R.id.my_wallpaper));
        return view;
    }

    /**
     * Adds the same view instance on every call, so it is meant to be attached to one list.
     */
    public HeaderOfFriendCircle attachListViewAsHeaderView(ListView
                                                                     listview) {
        listview.addHeaderView(view);
        return this;
    }

    public HeaderOfFriendCircle setDataModel(HeaderDataGetter
                                                     getter) {
        // A null getter leaves the views unchanged.
        if(getter != null) {
            getter.willPutInto(nickName, avatar, myWallpaper,
                    aliasName);
        }
        return this;
    }

    /**
     * Callback that fills the header views with data; the argument order is nickname, avatar,
     * wallpaper, alias.
     */
    public interface HeaderDataGetter {


        void willPutInto(TextView nickName, ImageView avatar,
                         ImageView myWallpaper,
                         TextView aliasName);
    }

}
