/*
 * Holds the views of the read-only text layout: a back view and two text views, a title and the
 * content. Each is looked up once by id after inflate builds the tree with no parent.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class ActivityMineTextBinding {
  private final View root;
  public final View imgBack;
  public final TextView tvTitle;
  public final TextView tvContent;

  private ActivityMineTextBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    tvTitle = root.findViewById(R.id.tv_title);
    tvContent = root.findViewById(R.id.tv_content);
  }

  public View getRoot() { return root; }

  public static ActivityMineTextBinding inflate(LayoutInflater inflater) {
    return new ActivityMineTextBinding(inflater.inflate(R.layout.activity_mine_text, null, false));
  }
}
