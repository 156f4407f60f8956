/*
 * Holds typed references to the views of the activity_record_after layout and one bindable
 * RecordAfterViewModel variable. It also offers static factories that either inflate that layout
 * or attach to a view tree that is already inflated. The inflate and bind overloads without a
 * component fill in DataBindingUtil's default component and delegate to the deprecated overloads,
 * which call ViewDataBinding's own inflate and bind helpers. Storing a new view model is left
 * abstract, so a subclass decides what assigning one triggers.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lorrotix.jilu.R;
import com.lorrotix.jilu.ui.camera.RecordAfterViewModel;

/**
 * Every view field is final and assigned exactly once in the constructor, so a subclass must pass
 * the views in the constructor's parameter order.
 */
public abstract class ActivityRecordAfterBinding extends ViewDataBinding {
  @NonNull
  public final View bottomView;

  @NonNull
  public final ImageView imgPlay;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final LinearLayout llBottom;

  @NonNull
  public final RelativeLayout rlContent;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvTotalTime;

  @NonNull
  public final VideoView videoView;

  /**
   * Nothing in the constructor assigns it, so it stays null until a subclass setter stores a view
   * model.
   */
  @Bindable
  public RecordAfterViewModel mRecordAfterViewModel;

  /**
   * _localFieldCount is forwarded to ViewDataBinding as the number of observable fields it tracks;
   * the remaining arguments are already resolved views, stored unchanged.
   */
  public ActivityRecordAfterBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomView, ImageView imgPlay, ImageView imgPreview, LinearLayout llBottom,
      RelativeLayout rlContent, SeekBar seekBar, View topView, TextView tvCurrentTime,
      TextView tvTotalTime, VideoView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomView = bottomView;
    this.imgPlay = imgPlay;
    this.imgPreview = imgPreview;
    this.llBottom = llBottom;
    this.rlContent = rlContent;
    this.seekBar = seekBar;
    this.topView = topView;
    this.tvCurrentTime = tvCurrentTime;
    this.tvTotalTime = tvTotalTime;
    this.videoView = videoView;
  }

  /**
   * Abstract, so the concrete binding decides whether assigning a view model also schedules a
   * rebind.
   */
  public abstract void setRecordAfterViewModel(@Nullable RecordAfterViewModel recordAfterViewModel);

  @Nullable
  public RecordAfterViewModel getRecordAfterViewModel() {
    // Returns whatever the setter last stored, which may be null.
    return mRecordAfterViewModel;
  }

  @NonNull
  public static ActivityRecordAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Following LayoutInflater's rules, a non-null root supplies layout parameters, and
    // attachToRoot decides whether the inflated tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRecordAfterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the inflated root comes back detached.
    return ViewDataBinding.<ActivityRecordAfterBinding>inflateInternal(inflater, R.layout.activity_record_after, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityRecordAfterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordAfterBinding>inflateInternal(inflater, R.layout.activity_record_after, root, attachToRoot, component);
  }

  public static ActivityRecordAfterBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordAfterBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.activity_record_after, so the view passed in must come from
    // that layout for the cast to hold.
    return (ActivityRecordAfterBinding)bind(component, view, R.layout.activity_record_after);
  }
}
