/*
 * Connects RemoteFragment to its twelve button views: for each id it finds the view in source,
 * routes clicks to headUP2 and touches to dealWithTouches, and keeps the view in a field. The
 * constructor does all the wiring at once, so every id must exist in source. unbind reverses it by
 * dropping the target and removing both listeners from each stored view, and it can run only once.
 */
package com.belririo.online_retailers_smartbed_ble.activity.fragment;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.belririo.online_retailers_smartbed_ble.R;

public class RemoteFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives every callback; unbind sets it to null, and a null value marks the
   * bindings as already released.
   */
  private RemoteFragment target;

  /**
   * Each of the twelve view fields keeps one bound view so unbind can remove its listeners; this
   * one holds the llHeadUp view.
   */
  private View view2131231061;

  /**
   * Holds the llHeadDown view.
   */
  private View view2131231060;

  /**
   * Holds the llFootUp view.
   */
  private View view2131231058;

  /**
   * Holds the llFootDown view.
   */
  private View view2131231057;

  /**
   * Holds the llZerog view.
   */
  private View view2131231078;

  /**
   * Holds the llFlat view.
   */
  private View view2131231056;

  /**
   * Holds the llHelpWake view.
   */
  private View view2131231062;

  /**
   * Holds the llMilk view.
   */
  private View view2131231065;

  /**
   * Holds the llSnore view.
   */
  private View view2131231069;

  /**
   * Holds the llTv view.
   */
  private View view2131231074;

  /**
   * Holds the llRead view.
   */
  private View view2131231068;

  /**
   * Holds the llSwallow view.
   */
  private View view2131231070;

  /**
   * Expects source to be the fragment's inflated layout root; the single local view is reused for
   * each lookup before being stored in its own field.
   */
  public RemoteFragment_ViewBinding(final RemoteFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the message string names the two
    // methods that needed the view, so the failure points at this binding.
    view = Utils.findRequiredView(source, R.id.llHeadUp, "method 'headUP2' and method 'dealWithTouches'");
    view2131231061 = view;
    // DebouncingOnClickListener filters repeated clicks before doClick calls headUP2; this is
    // separate from the repeat check RemoteFragment applies on release.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    // The touch listener returns whatever dealWithTouches returns, which is false, so the view's
    // own handling and the click listener above still run.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    // Same click and touch wiring as above for the head-down button; all twelve blocks differ only
    // in id and field.
    view = Utils.findRequiredView(source, R.id.llHeadDown, "method 'headUP2' and method 'dealWithTouches'");
    view2131231060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFootUp, "method 'headUP2' and method 'dealWithTouches'");
    view2131231058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFootDown, "method 'headUP2' and method 'dealWithTouches'");
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    // llZerog gets the same pair of listeners; its command is sent by remoteTouch on release, not
    // by the click callback.
    view = Utils.findRequiredView(source, R.id.llZerog, "method 'headUP2' and method 'dealWithTouches'");
    view2131231078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llFlat, "method 'headUP2' and method 'dealWithTouches'");
    view2131231056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    // llHelpWake is wired the same way; the repeat check for it lives in RemoteFragment, not here.
    view = Utils.findRequiredView(source, R.id.llHelpWake, "method 'headUP2' and method 'dealWithTouches'");
    view2131231062 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    // llMilk is bound separately from llSnore even though RemoteFragment handles both in one
    // branch.
    view = Utils.findRequiredView(source, R.id.llMilk, "method 'headUP2' and method 'dealWithTouches'");
    view2131231065 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSnore, "method 'headUP2' and method 'dealWithTouches'");
    view2131231069 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llTv, "method 'headUP2' and method 'dealWithTouches'");
    view2131231074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRead, "method 'headUP2' and method 'dealWithTouches'");
    view2131231068 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
    // Last binding; after it every view field is non-null, which unbind relies on.
    view = Utils.findRequiredView(source, R.id.llSwallow, "method 'headUP2' and method 'dealWithTouches'");
    view2131231070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.headUP2();
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.dealWithTouches(v, event);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call fails here instead of dereferencing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so the binding stops referencing the fragment before the views are released.
    target = null;

    // Removing both listeners drops the anonymous classes that capture target, so the views no
    // longer hold the fragment after unbind.
    view2131231061.setOnClickListener(null);
    view2131231061.setOnTouchListener(null);
    // Nulling each field releases the view itself; the same three steps repeat for every bound
    // view.
    view2131231061 = null;
    view2131231060.setOnClickListener(null);
    view2131231060.setOnTouchListener(null);
    view2131231060 = null;
    view2131231058.setOnClickListener(null);
    view2131231058.setOnTouchListener(null);
    view2131231058 = null;
    view2131231057.setOnClickListener(null);
    view2131231057.setOnTouchListener(null);
    view2131231057 = null;
    view2131231078.setOnClickListener(null);
    view2131231078.setOnTouchListener(null);
    view2131231078 = null;
    view2131231056.setOnClickListener(null);
    view2131231056.setOnTouchListener(null);
    view2131231056 = null;
    view2131231062.setOnClickListener(null);
    view2131231062.setOnTouchListener(null);
    view2131231062 = null;
    view2131231065.setOnClickListener(null);
    view2131231065.setOnTouchListener(null);
    view2131231065 = null;
    view2131231069.setOnClickListener(null);
    view2131231069.setOnTouchListener(null);
    view2131231069 = null;
    view2131231074.setOnClickListener(null);
    view2131231074.setOnTouchListener(null);
    view2131231074 = null;
    view2131231068.setOnClickListener(null);
    view2131231068.setOnTouchListener(null);
    view2131231068 = null;
    // Last view cleared; each call here assumes the constructor finished and set every field.
    view2131231070.setOnClickListener(null);
    view2131231070.setOnTouchListener(null);
    view2131231070 = null;
  }
}
