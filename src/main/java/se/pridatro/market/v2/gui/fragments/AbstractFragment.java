/*
 * Base for support-library fragments. The fragment's onCreate(Bundle) members-injects it with the
 * application's module list for its activity. onCreateView inflates the subclass's layout, and
 * onViewCreated passes that view to the subclass's onCreate(View). Fragment onCreate runs before
 * the view is created, so injected fields are already set when onCreate(View) runs.
 */
package se.pridatro.market.v2.gui.fragments;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.pridatro.market.v2.application.InjectionApplication;

/**
 * Support-library twin of AbstractDialogFragment: injects the fragment, inflates getLayoutId() and
 * calls onCreate(View) once the view exists.
 */
public abstract class AbstractFragment extends Fragment {

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called with the inflated view, after injection.
     */
    protected abstract void onCreate(@Nullable View view);

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectionApplication application = InjectionApplication.getApplication(getActivity());
        application.inject(this, application.getModules(getActivity(), this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, while the container still gives
        // the layout's root its layout params.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreate(view);
    }
}
