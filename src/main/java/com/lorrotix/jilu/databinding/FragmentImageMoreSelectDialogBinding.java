/*
 * Holds the views of the multi-image select dialog, each looked up once by id when inflate builds
 * the tree with no parent. It has close and confirm controls, the add and miu controls, four type
 * choices and two counters.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import com.lorrotix.jilu.R;
import com.robinhood.ticker.TickerView;

/** View binding for R.layout.fragment_image_more_select_dialog. */
public final class FragmentImageMoreSelectDialogBinding {
  private final View root;
  public final TextView close;
  public final TextView confirm;
  public final TextView add;
  public final TextView miu;
  public final TextView imageMoreType1;
  public final TextView imageMoreType2;
  public final TextView imageMoreType3;
  public final TextView imageMoreType4;
  /**
   * completeNum and maxNum are TickerView from the Robinhood Ticker library, which animates
   * changes of its text.
   */
  public final TickerView completeNum;
  public final TickerView maxNum;

  private FragmentImageMoreSelectDialogBinding(View root) {
    this.root = root;
    close = root.findViewById(R.id.close);
    confirm = root.findViewById(R.id.confirm);
    add = root.findViewById(R.id.add);
    miu = root.findViewById(R.id.miu);
    imageMoreType1 = root.findViewById(R.id.image_more_type_1);
    imageMoreType2 = root.findViewById(R.id.image_more_type_2);
    imageMoreType3 = root.findViewById(R.id.image_more_type_3);
    imageMoreType4 = root.findViewById(R.id.image_more_type_4);
    completeNum = root.findViewById(R.id.complete_num);
    maxNum = root.findViewById(R.id.max_num);
  }

  public View getRoot() { return root; }

  public static FragmentImageMoreSelectDialogBinding inflate(LayoutInflater inflater) {
    return new FragmentImageMoreSelectDialogBinding(
        inflater.inflate(R.layout.fragment_image_more_select_dialog, null, false));
  }
}
