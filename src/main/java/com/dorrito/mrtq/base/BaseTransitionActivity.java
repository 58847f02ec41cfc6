/*
 * Activity that acts when a GeneralTransitionCallback reports that its animation has finished. It
 * stores the image view, both descriptions and ref, then swaps a result fragment from
 * ConfigApiUtil into R.id.fl_container under the tag GeneralResultFragment. When a transition view
 * exists on Lollipop or later, the replace is committed with that view as a shared element named
 * by R.string.transition_tick. onResume repeats the redirect while hasInterstitialShown is true.
 */
package com.dorrito.mrtq.base;

import android.app.Application;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.Slide;

import com.dorrito.mrtq.R;
import com.dorrito.mrtq.util.ConfigApiUtil;

public abstract class BaseTransitionActivity extends BaseActivity implements GeneralTransitionCallback {

    protected BaseFragment mResultFragment;
    protected View transtionView;
    protected String mDescription = "";
    protected String mDescription2 = "";
    protected String mRef = "";

    /**
     * onResume calls redirectToResult again only while this is true, reusing the stored mRef.
     */
    private boolean hasInterstitialShown = false;

    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    public void setActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks activityLifecycleCallbacks) {
        this.activityLifecycleCallbacks = activityLifecycleCallbacks;
    }

    @Override
    public void onGeneralTransitionFinished(ImageView bigImageView, String description, String description2, String ref) {
        transtionView = bigImageView;
        mDescription = description;
        mDescription2 = description2;
        mRef = ref;
        redirectToResult(ref);
    }

    protected void redirectToResult(String ref) {
        FragmentManager manager = getSupportFragmentManager();
        // Passes getTag(), both stored descriptions, the launch SOURCE extra and ref; an empty
        // string and two nulls fill the remaining arguments.
        mResultFragment = ConfigApiUtil.getGeneralResultFragment(getTag(), mDescription, mDescription2, "",
                getIntent().getStringExtra(SOURCE), ref, null, null);
        // The tag lookup stops a second result fragment from being added once one is already in
        // the manager, including when onResume redirects again.
        if (!mResultFragment.isAdded() && manager.findFragmentByTag("GeneralResultFragment") == null) {
            FragmentTransaction transaction = manager.beginTransaction().replace(R.id.fl_container,
                    mResultFragment,
                    "GeneralResultFragment");
            if (transtionView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Slide slide = new Slide(Gravity.RIGHT);
                slide.setDuration(1000);
                ChangeBounds changeBounds = new ChangeBounds();
                changeBounds.setDuration(500);
                // commitAllowingStateLoss lets the swap go through even after the activity's state
                // has been saved, though the change can then be lost on restore.
                transaction.addSharedElement(transtionView, getString(R.string.transition_tick)).commitAllowingStateLoss();
            } else {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasInterstitialShown) {
            redirectToResult(mRef);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Supplies the tag passed as the first argument to ConfigApiUtil.getGeneralResultFragment.
     */
    protected abstract String getTag();
}
