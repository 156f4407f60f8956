/*
 * Holds the views of the mine layout, each looked up once by id when inflate builds the tree with
 * no parent. Most fields are plain View, so they offer only View methods such as clicks and
 * visibility; tvUserName and imgHeadPhoto are the only ones typed to take text and an image.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.lorrotix.jilu.R;

public final class FragmentMineBinding {
  private final View root;
  public final View vGoLogin;
  public final View goVip;
  public final View accountManage;
  public final View vAboutUs;
  public final View vContactUs;
  public final View vSuggest;
  public final View vAgreement;
  public final View vPolicy;
  public final View vPersonalized;
  public final View vSecretCenter;
  public final TextView tvUserName;
  /**
   * imgVipTag and tvNonVip are plain View despite their prefixes, so setting text or an image on
   * them needs a cast.
   */
  public final View imgVipTag;
  public final View tvNonVip;
  public final ImageView imgHeadPhoto;

  private FragmentMineBinding(View root) {
    this.root = root;
    vGoLogin = root.findViewById(R.id.v_go_login);
    goVip = root.findViewById(R.id.go_vip);
    accountManage = root.findViewById(R.id.account_manage);
    vAboutUs = root.findViewById(R.id.v_about_us);
    vContactUs = root.findViewById(R.id.v_contact_us);
    vSuggest = root.findViewById(R.id.v_suggest);
    vAgreement = root.findViewById(R.id.v_agreement);
    vPolicy = root.findViewById(R.id.v_policy);
    vPersonalized = root.findViewById(R.id.v_personalized);
    vSecretCenter = root.findViewById(R.id.v_secret_center);
    tvUserName = root.findViewById(R.id.tv_user_name);
    imgVipTag = root.findViewById(R.id.img_vip_tag);
    tvNonVip = root.findViewById(R.id.tv_non_vip);
    imgHeadPhoto = root.findViewById(R.id.img_head_photo);
  }

  public View getRoot() { return root; }

  /**
   * Returns a fresh tree on each call, so a fragment view rebuilt later needs a new binding.
   */
  public static FragmentMineBinding inflate(LayoutInflater inflater) {
    return new FragmentMineBinding(inflater.inflate(R.layout.fragment_mine, null, false));
  }
}
