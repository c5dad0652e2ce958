/*
 * Connects a ForgetActivity to its layout. The three input fields and the code button are looked
 * up under a root view and assigned to the activity. The code, back and submit views forward taps,
 * with the tapped view, to onViewClicked, which tells them apart by id. unbind clears the fields
 * and detaches every listener, and it throws if called twice.
 */
package com.selvarex.lr.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.lr.R;

public class ForgetActivity_ViewBinding implements Unbinder {
  private ForgetActivity target;

  private View view7f080162;

  private View view7f080083;

  private View view7f0802cf;

  public ForgetActivity_ViewBinding(ForgetActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgetActivity_ViewBinding(final ForgetActivity target, View source) {
    this.target = target;

    View view;
    target.phoneEdit = Utils.findRequiredViewAsType(source, R.id.phone_edit, "field 'phoneEdit'", EditText.class);
    target.passwordEdit = Utils.findRequiredViewAsType(source, R.id.password_edit, "field 'passwordEdit'", EditText.class);
    target.codeEdit = Utils.findRequiredViewAsType(source, R.id.code_edit, "field 'codeEdit'", EditText.class);
    // Found once and used twice: cast to TextView for the getCodeClick field and kept as a plain
    // View for the listener.
    view = Utils.findRequiredView(source, R.id.get_code_click, "field 'getCodeClick' and method 'onViewClicked'");
    target.getCodeClick = Utils.castView(view, R.id.get_code_click, "field 'getCodeClick'", TextView.class);
    view7f080162 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back and submit have no field in the activity, so only their listener and the stored view
    // are kept.
    view = Utils.findRequiredView(source, R.id.back_click, "method 'onViewClicked'");
    view7f080083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.push_click, "method 'onViewClicked'");
    view7f0802cf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ForgetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEdit = null;
    target.passwordEdit = null;
    target.codeEdit = null;
    target.getCodeClick = null;

    // Each stored view drops its listener so it no longer holds the activity through the anonymous
    // class.
    view7f080162.setOnClickListener(null);
    view7f080162 = null;
    view7f080083.setOnClickListener(null);
    view7f080083 = null;
    view7f0802cf.setOnClickListener(null);
    view7f0802cf = null;
  }
}
