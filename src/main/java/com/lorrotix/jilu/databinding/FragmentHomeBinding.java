/*
 * Holds the four entries of the home layout as TextViews, each looked up once by id when inflate
 * builds the tree. Because inflate passes no parent, the root's layout_ attributes are ignored
 * until the fragment's container adds getRoot.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.lorrotix.jilu.R;

/** View binding for R.layout.fragment_home. */
public final class FragmentHomeBinding {
  private final View root;
  public final TextView imageEdit;
  public final TextView imageReport;
  public final TextView imageMore;
  public final TextView imageVideo;

  private FragmentHomeBinding(View root) {
    this.root = root;
    imageEdit = root.findViewById(R.id.image_edit);
    imageReport = root.findViewById(R.id.image_report);
    imageMore = root.findViewById(R.id.image_more);
    imageVideo = root.findViewById(R.id.image_video);
  }

  public View getRoot() { return root; }

  public static FragmentHomeBinding inflate(LayoutInflater inflater) {
    return new FragmentHomeBinding(inflater.inflate(R.layout.fragment_home, null, false));
  }
}
