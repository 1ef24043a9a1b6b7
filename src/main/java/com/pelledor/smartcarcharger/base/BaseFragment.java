package com.pelledor.smartcarcharger.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/** Base of the fragments: inflates getLayoutId(), then initViews, initListeners, initEvents. */
public abstract class BaseFragment extends Fragment {

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here. The fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(getLayoutId(), container, false);
        // initViews gets the inflated root, so views can be looked up before the listeners are
        // set.
        initViews(root);
        initListeners();
        initEvents();
        return root;
    }

    protected void initViews(View root) {}

    protected void initListeners() {}

    protected void initEvents() {}

    public void showMessage(String message) {
        showToast(message);
    }

    public void showToast(String message) {
        // getActivity() is null once the fragment is detached, and the message is then dropped
        // without a toast.
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
