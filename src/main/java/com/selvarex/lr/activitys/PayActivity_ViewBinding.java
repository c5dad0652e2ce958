/*
 * Connects a PayActivity to its layout. The constructor assigns twelve TextViews and three plan
 * cards to the activity's fields. It registers click listeners on six views: the three cards plus
 * back, protocol and pay. Each listener forwards the tapped view to onViewClicked, which switches
 * on its id. unbind may run once after construction; it nulls the activity's fields and removes
 * every listener, and a repeat call throws.
 */
package com.selvarex.lr.activitys;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.lr.R;

public class PayActivity_ViewBinding implements Unbinder {
  private PayActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove that view's listener.
   */
  private View view7f080131;

  private View view7f080505;

  private View view7f0802d3;

  private View view7f080083;

  private View view7f0803b4;

  private View view7f0803a9;

  /**
   * Searches from the window's decor view, which works only once the activity's content view has
   * been set.
   */
  public PayActivity_ViewBinding(PayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PayActivity_ViewBinding(final PayActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the id is missing or the view has another type, so the layout
    // and the fields must stay in step.
    target.everyTv = Utils.findRequiredViewAsType(source, R.id.everyTv, "field 'everyTv'", TextView.class);
    target.everyPriceTv = Utils.findRequiredViewAsType(source, R.id.everyPriceTv, "field 'everyPriceTv'", TextView.class);
    target.everyOldTv = Utils.findRequiredViewAsType(source, R.id.everyOldTv, "field 'everyOldTv'", TextView.class);
    target.everyDetailTv = Utils.findRequiredViewAsType(source, R.id.everyDetailTv, "field 'everyDetailTv'", TextView.class);
    target.yearTv = Utils.findRequiredViewAsType(source, R.id.yearTv, "field 'yearTv'", TextView.class);
    target.yearPriceTv = Utils.findRequiredViewAsType(source, R.id.yearPriceTv, "field 'yearPriceTv'", TextView.class);
    target.yearOldTv = Utils.findRequiredViewAsType(source, R.id.yearOldTv, "field 'yearOldTv'", TextView.class);
    target.yearDetailTv = Utils.findRequiredViewAsType(source, R.id.yearDetailTv, "field 'yearDetailTv'", TextView.class);
    target.quarterTv = Utils.findRequiredViewAsType(source, R.id.quarterTv, "field 'quarterTv'", TextView.class);
    target.quarterPriceTv = Utils.findRequiredViewAsType(source, R.id.quarterPriceTv, "field 'quarterPriceTv'", TextView.class);
    target.quarterOldTv = Utils.findRequiredViewAsType(source, R.id.quarterOldTv, "field 'quarterOldTv'", TextView.class);
    target.quarterDetailTv = Utils.findRequiredViewAsType(source, R.id.quarterDetailTv, "field 'quarterDetailTv'", TextView.class);
    // Plan cards are both fields and click targets: one lookup feeds the LinearLayout field and
    // the listener.
    view = Utils.findRequiredView(source, R.id.everyClick, "field 'everyClick' and method 'onViewClicked'");
    target.everyClick = Utils.castView(view, R.id.everyClick, "field 'everyClick'", LinearLayout.class);
    view7f080131 = view;
    // Debouncing keeps a quick double tap from reaching onViewClicked twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yearClick, "field 'yearClick' and method 'onViewClicked'");
    target.yearClick = Utils.castView(view, R.id.yearClick, "field 'yearClick'", LinearLayout.class);
    view7f080505 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.quarterClick, "field 'quarterClick' and method 'onViewClicked'");
    target.quarterClick = Utils.castView(view, R.id.quarterClick, "field 'quarterClick'", LinearLayout.class);
    view7f0802d3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back, protocol and pay need no field, only a listener and the stored view for unbind.
    view = Utils.findRequiredView(source, R.id.back_click, "method 'onViewClicked'");
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.topay_click, "method 'onViewClicked'");
    view7f0803b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.to_pay_click, "method 'onViewClicked'");
    view7f0803a9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PayActivity target = this.target;
    // target marks the bound state; it is nulled next, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled before the listeners come off. The listeners are removed separately
    // because only the stored views still reference them.
    target.everyTv = null;
    target.everyPriceTv = null;
    target.everyOldTv = null;
    target.everyDetailTv = null;
    target.yearTv = null;
    target.yearPriceTv = null;
    target.yearOldTv = null;
    target.yearDetailTv = null;
    target.quarterTv = null;
    target.quarterPriceTv = null;
    target.quarterOldTv = null;
    target.quarterDetailTv = null;
    target.everyClick = null;
    target.yearClick = null;
    target.quarterClick = null;

    // Each removed listener is an anonymous class holding the activity, so this breaks the link
    // from view to activity.
    view7f080131.setOnClickListener(null);
    view7f080131 = null;
    view7f080505.setOnClickListener(null);
    view7f080505 = null;
    view7f0802d3.setOnClickListener(null);
    view7f0802d3 = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
    view7f0803b4.setOnClickListener(null);
    view7f0803b4 = null;
    view7f0803a9.setOnClickListener(null);
    view7f0803a9 = null;
  }
}
