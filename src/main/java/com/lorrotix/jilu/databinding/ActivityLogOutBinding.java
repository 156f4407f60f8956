/*
 * Holds the views of the log-out layout. inflate builds the tree with no parent, and the
 * constructor looks up the tip text and the button once by id, so callers pass getRoot to
 * setContentView and then use the fields.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class ActivityLogOutBinding {
  private final View root;
  public final TextView tvLogOutTip;
  public final Button btnLogOut;

  private ActivityLogOutBinding(View root) {
    this.root = root;
    tvLogOutTip = root.findViewById(R.id.tv_log_out_tip);
    btnLogOut = root.findViewById(R.id.btn_log_out);
  }

  public View getRoot() { return root; }

  public static ActivityLogOutBinding inflate(LayoutInflater inflater) {
    return new ActivityLogOutBinding(inflater.inflate(R.layout.activity_log_out, null, false));
  }
}
