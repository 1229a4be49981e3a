/*
 * Base fragment of the app: builds its view from getLayoutRes() (subclasses may build it another
 * way and store it in rootView), keeps its Rx subscriptions until the view is destroyed, and shows
 * the host screen's loading dialog.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evletra.base.ui.BaseActivity;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class TanzFragment extends Fragment {

    protected View rootView;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Layout of this fragment, or 0 when the subclass makes its view itself. */
    protected abstract int getLayoutRes();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null && getLayoutRes() != 0) {
            rootView = inflater.inflate(getLayoutRes(), container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        rootView = null;
        super.onDestroyView();
    }

    public void addDisposable(Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void showLoadingDialog(String text) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoadingWithText(text);
        }
    }

    /** A colour of the app's resources. */
    public int getColor(int colorRes) {
        return ContextCompat.getColor(requireContext(), colorRes);
    }

    public int getResColor(int colorRes) {
        return getColor(colorRes);
    }

    /** True while the fragment is resumed, not hidden, and the page shown to the user. */
    public boolean isFragmentVisible() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    /** Called each time the fragment becomes visible to the user; subclasses refresh here. */
    protected void onVisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFragmentVisible()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && !isHidden()) {
            onVisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed() && getUserVisibleHint()) {
            onVisible();
        }
    }

    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideLoading();
        }
    }
}
