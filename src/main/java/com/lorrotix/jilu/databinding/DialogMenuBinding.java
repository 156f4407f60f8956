/*
 * Holds the menu layout's views, each looked up once by id when inflate builds the tree with no
 * parent, so a dialog using it gets its content from getRoot.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorrotix.jilu.R;

/** View binding for R.layout.dialog_menu. */
public final class DialogMenuBinding {
  private final View root;
  public final TextView back;
  /**
   * imgSaveOld is an ImageView and vSaveOld a plain View, so only the first can change its image
   * without a cast.
   */
  public final ImageView imgSaveOld;
  public final View vSaveOld;
  public final TextView closeAd;
  public final TextView tvGoVip;
  public final TextView contactUs;
  public final TextView suggest;
  /**
   * Despite the img prefix, these three are typed TextView.
   */
  public final TextView imgSetting;
  public final TextView imgScreenSize;
  public final TextView imgSchedule;

  private DialogMenuBinding(View root) {
    this.root = root;
    back = root.findViewById(R.id.back);
    imgSaveOld = root.findViewById(R.id.img_save_old);
    vSaveOld = root.findViewById(R.id.v_save_old);
    closeAd = root.findViewById(R.id.close_ad);
    tvGoVip = root.findViewById(R.id.tv_go_vip);
    contactUs = root.findViewById(R.id.contact_us);
    suggest = root.findViewById(R.id.suggest);
    imgSetting = root.findViewById(R.id.img_setting);
    imgScreenSize = root.findViewById(R.id.img_screen_size);
    imgSchedule = root.findViewById(R.id.img_schedule);
  }

  public View getRoot() { return root; }

  public static DialogMenuBinding inflate(LayoutInflater inflater) {
    return new DialogMenuBinding(inflater.inflate(R.layout.dialog_menu, null, false));
  }
}
