/*
 * Holds the views of the personalized layout, each looked up once by id after inflate builds the
 * tree. imgPersonalized is typed ImageView so its image can be changed directly, while the other
 * two are plain View.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.lorrotix.jilu.R;

public final class ActivityPersonalizedBinding {
  private final View root;
  public final View imgBack;
  public final ImageView imgPersonalized;
  public final View vPersonalized;

  private ActivityPersonalizedBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    imgPersonalized = root.findViewById(R.id.img_personalized);
    vPersonalized = root.findViewById(R.id.v_personalized);
  }

  public View getRoot() { return root; }

  public static ActivityPersonalizedBinding inflate(LayoutInflater inflater) {
    return new ActivityPersonalizedBinding(inflater.inflate(R.layout.activity_personalized, null, false));
  }
}
