/*
 * Holds the views of the setting layout, each looked up once by id after inflate builds the tree
 * with no parent.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import com.lorrotix.jilu.R;

public final class ActivitySettingBinding {
  private final View root;
  public final View imgBack;
  /**
   * The four option fields are typed View, so setting text on them needs a cast first.
   */
  public final View tvSound;
  public final View tvVibrate;
  public final View tvLine;
  public final View tvKeepOrigin;

  private ActivitySettingBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    tvSound = root.findViewById(R.id.tv_sound);
    tvVibrate = root.findViewById(R.id.tv_vibrate);
    tvLine = root.findViewById(R.id.tv_line);
    tvKeepOrigin = root.findViewById(R.id.tv_keep_origin);
  }

  public View getRoot() { return root; }

  public static ActivitySettingBinding inflate(LayoutInflater inflater) {
    return new ActivitySettingBinding(inflater.inflate(R.layout.activity_setting, null, false));
  }
}
