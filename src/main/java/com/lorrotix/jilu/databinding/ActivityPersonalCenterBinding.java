/*
 * Holds the views of the personal-center layout, each looked up once by id when inflate builds the
 * tree with no parent; a field is null if the layout lacks its id.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class ActivityPersonalCenterBinding {
  private final View root;
  public final View imgBack;
  public final TextView tvUserName;
  public final View imgVipTag;
  /**
   * The only ImageView field, so a picture can be set without a cast; the account rows are plain
   * View.
   */
  public final ImageView imgHeadPhoto;
  public final View vCancelAccount;
  public final View vLogOut;

  private ActivityPersonalCenterBinding(View root) {
    this.root = root;
    imgBack = root.findViewById(R.id.img_back);
    tvUserName = root.findViewById(R.id.tv_user_name);
    imgVipTag = root.findViewById(R.id.img_vip_tag);
    imgHeadPhoto = root.findViewById(R.id.img_head_photo);
    vCancelAccount = root.findViewById(R.id.v_cancel_account);
    vLogOut = root.findViewById(R.id.v_log_out);
  }

  public View getRoot() { return root; }

  public static ActivityPersonalCenterBinding inflate(LayoutInflater inflater) {
    return new ActivityPersonalCenterBinding(inflater.inflate(R.layout.activity_personal_center, null, false));
  }
}
