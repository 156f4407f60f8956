/*
 * Holds the three delay choices of the delay popup as ImageViews, each looked up once by id when
 * inflate builds the tree with no parent.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.lorrotix.jilu.R;

/** View binding for R.layout.dialog_option_delay. */
public final class DialogOptionDelayBinding {
  private final View root;
  /**
   * Typed ImageView, so each choice's image or state can be changed without a cast.
   */
  public final ImageView imgDelay0;
  public final ImageView imgDelay3;
  public final ImageView imgDelay5;

  private DialogOptionDelayBinding(View root) {
    this.root = root;
    imgDelay0 = root.findViewById(R.id.img_delay_0);
    imgDelay3 = root.findViewById(R.id.img_delay_3);
    imgDelay5 = root.findViewById(R.id.img_delay_5);
  }

  public View getRoot() { return root; }

  public static DialogOptionDelayBinding inflate(LayoutInflater inflater) {
    return new DialogOptionDelayBinding(inflater.inflate(R.layout.dialog_option_delay, null, false));
  }
}
