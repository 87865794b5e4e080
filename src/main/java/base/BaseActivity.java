/*
 * A Fragment base that holds back the first load until the fragment is both resumed and shown.
 * onResume and onHiddenChanged each check the other condition and then call lazyLoad, which runs
 * onLazyLoad once per instance. By default that chain of hooks ends in refreshData. The array
 * getters give empty defaults for subclasses to override.
 */
package base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the tab fragments (through BaseFragment). The view comes from createView, which subclasses override
 * under that name or as onCreateContentView. The first time the fragment is resumed while shown, onLazyLoad runs;
 * by default it hands on to onLazyLoadFinished and then refreshData, the same hook under the names subclasses use.
 */
public abstract class BaseActivity extends Fragment {
    /**
     * Never reset here, so a new instance is needed to run onLazyLoad again.
     */
    private boolean lazyLoaded;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // When the default chain returns null, the fragment has no view.
        return createView(inflater, container);
    }

    public View createView(LayoutInflater inflater, ViewGroup container) {
        return onCreateContentView(inflater, container);
    }

    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is still resumed along with its host, so loading waits until it is
        // shown.
        if (!isHidden()) lazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown before resume is not enough, and onResume picks up that case later.
        if (!hidden && isResumed()) lazyLoad();
    }

    private void lazyLoad() {
        // The flag is set before onLazyLoad runs, so a call that re-enters during it does not load
        // twice.
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    public void onLazyLoad() {
        onLazyLoadFinished();
    }

    public void onLazyLoadFinished() {
        refreshData();
    }

    public void refreshData() {
    }

    /**
     * These return empty arrays rather than null, so callers can iterate over the result without a
     * check.
     */
    public String[] getTabTitles() {
        return new String[0];
    }

    public String[] getPages() {
        return new String[0];
    }

    public String[] getRequiredPermissions() {
        return new String[0];
    }
}
