/*
 * Holds the off, on and auto choices of the light popup as ImageViews. Each is looked up once by
 * id when inflate builds the tree with no parent, so a popup can take getRoot as its content.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.lorrotix.jilu.R;

/** View binding for R.layout.dialog_option_light. */
public final class DialogOptionLightBinding {
  private final View root;
  public final ImageView imgLightOff;
  public final ImageView imgLightOn;
  public final ImageView imgLightAuto;

  private DialogOptionLightBinding(View root) {
    this.root = root;
    imgLightOff = root.findViewById(R.id.img_light_off);
    imgLightOn = root.findViewById(R.id.img_light_on);
    imgLightAuto = root.findViewById(R.id.img_light_auto);
  }

  public View getRoot() { return root; }

  public static DialogOptionLightBinding inflate(LayoutInflater inflater) {
    return new DialogOptionLightBinding(inflater.inflate(R.layout.dialog_option_light, null, false));
  }
}
