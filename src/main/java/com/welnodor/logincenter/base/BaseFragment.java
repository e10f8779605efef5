/*
 * Each page inflates attachLayoutRes into mRootView and then runs initViews. Loading calls are
 * passed to the host, which is cast to BaseActivity. pushModalFragment stores a height on the new
 * fragment before adding it over android.R.id.content on the back stack, so that fragment's own
 * onCreateView sizes its root to that height at the bottom of the screen.
 */
package com.welnodor.logincenter.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.welnodor.logincenter.model.ModalDirection;

/**
 * Base of the login pages: inflates attachLayoutRes() into mRootView, then calls initViews().
 * Loading goes through the host BaseActivity; modal pages are laid over the whole screen.
 */
public abstract class BaseFragment extends Fragment {

    protected View mRootView;
    protected Activity activity;
    /**
     * Zero for an ordinary page, which then keeps the layout params from inflate.
     */
    private int modalHeight;

    protected abstract int attachLayoutRes();

    protected abstract void initViews();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(attachLayoutRes(), container, false);
        if (modalHeight > 0) {
            // FrameLayout params match android.R.id.content, the container a modal page is added
            // to.
            mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, modalHeight, Gravity.BOTTOM));
        }
        // Runs after mRootView is set, so initViews can look up views in it.
        initViews();
        return mRootView;
    }

    public BaseActivity getBaseActivity() {
        // Throws ClassCastException if the host is not a BaseActivity, and returns null once the
        // fragment is detached.
        return (BaseActivity) getActivity();
    }

    public void showLoading() {
        getBaseActivity().showLoading();
    }

    public void hideLoading() {
        // Hiding may be asked for after detach, when there is no host; then nothing happens.
        if (getBaseActivity() != null) {
            getBaseActivity().hideLoading();
        }
    }

    /**
     * 弹出模态页面：盖在整个界面上，高 height，靠底部(callers only pass BOTTOM)；返回键或 popModalFragment 关闭
     */
    public void pushModalFragment(ModalDirection direction, int height, BaseFragment fragment) {
        // Must be set before the transaction, because onCreateView reads it when the page is
        // created.
        fragment.modalHeight = height;
        // addToBackStack lets the back key, or popModalFragment, remove the page again.
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * 关闭当前模态页面
     */
    public void popModalFragment() {
        // Pops the newest back-stack entry, which is the latest modal page if nothing else was
        // pushed after it.
        getFragmentManager().popBackStack();
    }
}
