/*
 * Binds EditMineDataActivity's annotated fields and click handlers to views in its layout, and
 * detaches them again. The constructors look up each view by id, cast it to the field's type and
 * assign it. Each of the three click ids gets a DebouncingOnClickListener that forwards to
 * onViewClicked, and unbind reverses all of this and may be called only once.
 */
package com.selvarex.lr.activitys;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvarex.lib_base.views.FontLayout;
import com.selvarex.lr.R;

public class EditMineDataActivity_ViewBinding implements Unbinder {
  private EditMineDataActivity target;

  /**
   * The clickable views are kept so that unbind can remove their listeners.
   */
  private View view7f080173;

  private View view7f080137;

  private View view7f08020d;

  public EditMineDataActivity_ViewBinding(EditMineDataActivity target) {
    // Uses the window's decor view as the search root, so it must run after the activity's content
    // view is set, or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public EditMineDataActivity_ViewBinding(final EditMineDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout,
    // naming the field in the message.
    target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", FontLayout.class);
    target.headImg = Utils.findRequiredViewAsType(source, R.id.head_img, "field 'headImg'", ImageView.class);
    target.usernameEdit = Utils.findRequiredViewAsType(source, R.id.username_edit, "field 'usernameEdit'", EditText.class);
    target.signatureEdit = Utils.findRequiredViewAsType(source, R.id.signature_edit, "field 'signatureEdit'", EditText.class);
    target.tvNavTitle = Utils.findRequiredViewAsType(source, R.id.tv_nav_title, "field 'tvNavTitle'", TextView.class);
    target.ivNavBack = Utils.findRequiredViewAsType(source, R.id.iv_nav_back, "field 'ivNavBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.head_click, "method 'onViewClicked'");
    view7f080173 = view;
    // DebouncingOnClickListener ignores a further click that arrives before the previous one has
    // been handled, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_click, "method 'onViewClicked'");
    view7f080137 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.logout_click, "method 'onViewClicked'");
    view7f08020d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    EditMineDataActivity target = this.target;
    // A second unbind call finds target null and throws, so the bindings are cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutTitle = null;
    target.headImg = null;
    target.usernameEdit = null;
    target.signatureEdit = null;
    target.tvNavTitle = null;
    target.ivNavBack = null;

    // Removing the listeners stops clicks from reaching an activity whose fields are already null.
    view7f080173.setOnClickListener(null);
    view7f080173 = null;
    view7f080137.setOnClickListener(null);
    view7f080137 = null;
    view7f08020d.setOnClickListener(null);
    view7f08020d = null;
  }
}
