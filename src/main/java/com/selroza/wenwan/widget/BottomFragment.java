/*
 * Shows an optional title and a child fragment inside a bottom-sheet dialog. show may be called
 * before the view exists. It queues a callback on deferred, which onCreateView resolves once the
 * layout is inflated, so the title and the fragment transaction only run after mView is set. A
 * call made after that point runs at once.
 */
package com.selroza.wenwan.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.talnovik.base.utils.StringUtils;
import com.selroza.wenwan.R;

import org.jdeferred2.Deferred;
import org.jdeferred2.DoneCallback;
import org.jdeferred2.impl.DeferredObject;

public class BottomFragment extends BottomSheetDialogFragment {
    /**
     * This is a one-shot gate: once resolved it stays resolved, and done callbacks added later run
     * immediately.
     */
    Deferred deferred = new DeferredObject();
    View mView;

    /**
     * Builds the fragment through reflection and attaches an empty arguments bundle when it has
     * none.
     */
    public static BottomFragment newInstance() {
        BottomFragment f = null;
        try {
            f = BottomFragment.class.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bundle args = f.getArguments() != null ? f.getArguments() : new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.view_bottom_fragment_dialog, container, false);
        if (deferred.isPending()) {
            deferred.resolve(null);
        }
        return mView;
    }

    /**
     * This overload does not open the dialog. The dialog still has to be shown through a
     * FragmentManager, and that triggers onCreateView and runs the queued content.
     */
    public void show(final String title, final Fragment fragment) {
        deferred.done(new DoneCallback() {
            @Override
            public void onDone(Object result) {
                TextView titleView = (TextView) mView.findViewById(R.id.title);
                // A null or empty title hides the title row entirely.
                if (StringUtils.isEmpty(title)) {
                    titleView.setVisibility(View.GONE);
                } else {
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setText(title);
                }
                // commitAllowingStateLoss lets the replacement go through even after the host's
                // state has been saved.
                getChildFragmentManager().beginTransaction().replace(R.id.bottom_fragment_dialog_container, fragment).commitAllowingStateLoss();
            }
        });
    }
}
