// Stand-in for the app's base library module (razerdp.github.com.baselibrary), which has no artifact;
// written from its callers in this project: a support Fragment that inflates getLayoutResId() and hands
// the view to onInitView, then calls onInitData.
package razerdp.github.com.baselibrary.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResId(), container, false);
        onInitView(mRootView);
        onInitData();
        return mRootView;
    }

    public abstract int getLayoutResId();

    protected abstract void onInitView(View rootView);

    protected abstract void onInitData();
}
