/*
 * Holds the views of the single-input layout: a back view, a title, an edit field and a submit
 * button, each looked up once by id when inflate builds the tree.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class ActivityMineInputBinding {
  private final View root;
  public final View imgBack;
  public final TextView tvTitle;
  public final EditText etInput;
  public final Button btnSubmit;

  private ActivityMineInputBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    tvTitle = root.findViewById(R.id.tv_title);
    etInput = root.findViewById(R.id.et_input);
    btnSubmit = root.findViewById(R.id.btn_submit);
  }

  public View getRoot() { return root; }

  /**
   * With no parent, layout_ attributes on the root are ignored, so the container's default sizing
   * applies once getRoot is added.
   */
  public static ActivityMineInputBinding inflate(LayoutInflater inflater) {
    return new ActivityMineInputBinding(inflater.inflate(R.layout.activity_mine_input, null, false));
  }
}
