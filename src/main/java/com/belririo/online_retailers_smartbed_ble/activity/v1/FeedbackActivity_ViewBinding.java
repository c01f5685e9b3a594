/*
 * Connects FeedbackActivity's annotated view fields, click handlers and string fields to the
 * inflated layout, and undoes the connection in unbind. The constructor looks up each view by id,
 * assigns it to the activity's field, attaches listeners that call copy2Back and commit, and reads
 * the three strings from resources once. unbind may run only once; after it, the activity's view
 * fields are null.
 */
package com.belririo.online_retailers_smartbed_ble.activity.v1;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Kept so that unbind can remove the long-click listener from the service phone view.
     */
    private View view7f08027d;

    /**
     * Kept so that unbind can remove the click listener from the commit button.
     */
    private View view7f08006d;

    public FeedbackActivity_ViewBinding(FeedbackActivity target) {
        // Uses the window's decor view as the search root, so each id must exist somewhere in the
        // activity's full view tree.
        this(target, target.getWindow().getDecorView());
    }

    public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
        this.target = target;

        View view;
        // The findRequired helpers throw when an id is missing or the view has the wrong type; the
        // description text names the field in that error.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
        target.mFakeStatusBar = Utils.findRequiredView(source, R.id.fake_status_bar, "field 'mFakeStatusBar'");
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvQuestionLength = Utils.findRequiredViewAsType(source, R.id.tvQuestionLength, "field 'tvQuestionLength'", TextView.class);
        target.etQuestionFeed = Utils.findRequiredViewAsType(source, R.id.etQuestionFeed, "field 'etQuestionFeed'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tvServicePhone, "field 'tvServicePhone' and method 'copy2Back'");
        target.tvServicePhone = Utils.castView(view, R.id.tvServicePhone, "field 'tvServicePhone'", TextView.class);
        view7f08027d = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.copy2Back();
            }
        });
        view = Utils.findRequiredView(source, R.id.btCommit, "field 'btCommit' and method 'commit'");
        target.btCommit = Utils.castView(view, R.id.btCommit, "field 'btCommit'", TextView.class);
        view7f08006d = view;
        // The debouncing listener ignores further clicks on debounced views until a reset posted
        // to the main thread runs, which adds a second guard alongside isCommitting.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.commit();
            }
        });

        Resources res = source.getContext().getResources();
        // The strings are read once here, when binding happens, rather than each time they are
        // used.
        target.servicePhone = res.getString(R.string.feed_phone_2);
        target.feedNotEmpty = res.getString(R.string.feed_not_empty);
        target.phoneError = res.getString(R.string.phone_error);
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // A second unbind call throws instead of silently clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollView = null;
        target.mFakeStatusBar = null;
        target.toolbar = null;
        target.tvQuestionLength = null;
        target.etQuestionFeed = null;
        target.tvServicePhone = null;
        target.btCommit = null;

        // The listeners are removed so the released views no longer call back into the activity.
        view7f08027d.setOnLongClickListener(null);
        view7f08027d = null;
        view7f08006d.setOnClickListener(null);
        view7f08006d = null;
    }
}
