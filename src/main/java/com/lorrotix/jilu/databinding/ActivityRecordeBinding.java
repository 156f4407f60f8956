/*
 * Holds typed references to every view of the activity_recorde layout that the rest of the program
 * reaches, and exposes the same static inflate and bind factories as the other binding base. The
 * factories without a component fill in DataBindingUtil's default component and route through the
 * deprecated overloads, which call ViewDataBinding's inflate and bind helpers keyed by
 * R.layout.activity_recorde. Unlike the record-after binding, it declares no bindable variable, so
 * it has no getter or setter and the views are only reachable through its final fields. A concrete
 * subclass resolves each view from the inflated tree and passes them in, positionally, to the
 * constructor.
 */
package com.lorrotix.jilu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lihang.ShadowLayout;
import com.lorrotix.jilu.R;
import com.lorrotix.jilu.widget.BrightnessSeekBar;
import com.lorrotix.jilu.widget.CameraView;
import com.lorrotix.jilu.widget.FocusImageView;
import com.lorrotix.jilu.widget.GuideLineView;
import com.lorrotix.jilu.widget.MyWheelView;
import com.lorrotix.jilu.widget.TemplateView;
import com.lorrotix.jilu.widget.ZoomSeekBar;

/**
 * All fields are final, non-null references set once in the constructor and never reassigned.
 */
public abstract class ActivityRecordeBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final BrightnessSeekBar brightnessSeekBar;

  @NonNull
  public final CameraView cameraView;

  @NonNull
  public final ConstraintLayout clLocTip;

  @NonNull
  public final ConstraintLayout clMoreImage;

  @NonNull
  public final ConstraintLayout clMoreOperation;

  @NonNull
  public final FocusImageView focusImageView;

  /**
   * A ConstraintLayout Group, so setting its visibility applies to each view it references in the
   * layout.
   */
  @NonNull
  public final Group gRecodingGroup;

  @NonNull
  public final GuideLineView guideLineView;

  /**
   * A RecyclerView, so it shows no items until an adapter is attached to it.
   */
  @NonNull
  public final RecyclerView gvMoreImage;

  @NonNull
  public final ImageView imgCamera;

  @NonNull
  public final ImageView imgCameraClose;

  @NonNull
  public final ImageView imgCameraSwitch;

  @NonNull
  public final ImageView imgLight;

  @NonNull
  public final ImageView imgSchedule;

  @NonNull
  public final ImageView imgScreenSize;

  @NonNull
  public final ImageView imgStopRecord;

  @NonNull
  public final LinearLayout llZoom;

  @NonNull
  public final MyWheelView mwvWheelView;

  @NonNull
  public final ShadowLayout puzzleFormat;

  @NonNull
  public final TemplateView tmvWatermark;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvBackStep;

  @NonNull
  public final TextView tvDelayNumber;

  /**
   * Declared as an ImageView, so TextView methods such as setText are not available on it.
   */
  @NonNull
  public final ImageView tvFilter;

  /**
   * Also an ImageView rather than a TextView.
   */
  @NonNull
  public final ImageView tvGalley;

  @NonNull
  public final TextView tvLocIgnore;

  @NonNull
  public final TextView tvLocSetting;

  @NonNull
  public final TextView tvMoreImageCancel;

  @NonNull
  public final TextView tvMoreImageCount;

  @NonNull
  public final TextView tvMoreImageSave;

  @NonNull
  public final TextView tvRecordingPause;

  @NonNull
  public final TextView tvRecordingTime;

  @NonNull
  public final TextView tvSeekBar;

  /**
   * Likewise an ImageView.
   */
  @NonNull
  public final ImageView tvWater;

  @NonNull
  public final TextView tvZoomMax;

  @NonNull
  public final TextView tvZoomMiddle;

  @NonNull
  public final TextView tvZoomMin;

  @NonNull
  public final LinearLayout uselessShowTime;

  @NonNull
  public final View vBottomBg;

  @NonNull
  public final View vBottomBgCopy;

  /**
   * The layout's top ConstraintLayout, taken from slot 0 of the bindings array in the concrete
   * class.
   */
  @NonNull
  public final ConstraintLayout vRoot;

  @NonNull
  public final ImageView vSetting;

  @NonNull
  public final View vTopBg;

  @NonNull
  public final ZoomSeekBar zoomSeekBar;

  /**
   * The views arrive positionally in alphabetical order of field name. Swapping two arguments of
   * the same type would still compile, but it would silently attach a field to the wrong view, so
   * this list and the subclass's call must change together.
   */
  public ActivityRecordeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, ConstraintLayout bottomContainer, BrightnessSeekBar brightnessSeekBar,
      CameraView cameraView, ConstraintLayout clLocTip, ConstraintLayout clMoreImage,
      ConstraintLayout clMoreOperation, FocusImageView focusImageView, Group gRecodingGroup,
      GuideLineView guideLineView, RecyclerView gvMoreImage, ImageView imgCamera,
      ImageView imgCameraClose, ImageView imgCameraSwitch, ImageView imgLight,
      ImageView imgSchedule, ImageView imgScreenSize, ImageView imgStopRecord, LinearLayout llZoom,
      MyWheelView mwvWheelView, ShadowLayout puzzleFormat, TemplateView tmvWatermark,
      ConstraintLayout topBar, TextView tvBackStep, TextView tvDelayNumber, ImageView tvFilter,
      ImageView tvGalley, TextView tvLocIgnore, TextView tvLocSetting, TextView tvMoreImageCancel,
      TextView tvMoreImageCount, TextView tvMoreImageSave, TextView tvRecordingPause,
      TextView tvRecordingTime, TextView tvSeekBar, ImageView tvWater, TextView tvZoomMax,
      TextView tvZoomMiddle, TextView tvZoomMin, LinearLayout uselessShowTime, View vBottomBg,
      View vBottomBgCopy, ConstraintLayout vRoot, ImageView vSetting, View vTopBg,
      ZoomSeekBar zoomSeekBar) {
    // _localFieldCount goes to ViewDataBinding unchanged; the views are then stored field by
    // field.
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.bottomContainer = bottomContainer;
    this.brightnessSeekBar = brightnessSeekBar;
    this.cameraView = cameraView;
    this.clLocTip = clLocTip;
    this.clMoreImage = clMoreImage;
    this.clMoreOperation = clMoreOperation;
    this.focusImageView = focusImageView;
    this.gRecodingGroup = gRecodingGroup;
    this.guideLineView = guideLineView;
    this.gvMoreImage = gvMoreImage;
    this.imgCamera = imgCamera;
    this.imgCameraClose = imgCameraClose;
    this.imgCameraSwitch = imgCameraSwitch;
    this.imgLight = imgLight;
    this.imgSchedule = imgSchedule;
    this.imgScreenSize = imgScreenSize;
    this.imgStopRecord = imgStopRecord;
    this.llZoom = llZoom;
    this.mwvWheelView = mwvWheelView;
    this.puzzleFormat = puzzleFormat;
    this.tmvWatermark = tmvWatermark;
    this.topBar = topBar;
    this.tvBackStep = tvBackStep;
    this.tvDelayNumber = tvDelayNumber;
    this.tvFilter = tvFilter;
    this.tvGalley = tvGalley;
    this.tvLocIgnore = tvLocIgnore;
    this.tvLocSetting = tvLocSetting;
    this.tvMoreImageCancel = tvMoreImageCancel;
    this.tvMoreImageCount = tvMoreImageCount;
    this.tvMoreImageSave = tvMoreImageSave;
    this.tvRecordingPause = tvRecordingPause;
    this.tvRecordingTime = tvRecordingTime;
    this.tvSeekBar = tvSeekBar;
    this.tvWater = tvWater;
    this.tvZoomMax = tvZoomMax;
    this.tvZoomMiddle = tvZoomMiddle;
    this.tvZoomMin = tvZoomMin;
    this.uselessShowTime = uselessShowTime;
    this.vBottomBg = vBottomBg;
    this.vBottomBgCopy = vBottomBgCopy;
    this.vRoot = vRoot;
    this.vSetting = vSetting;
    this.vTopBg = vTopBg;
    this.zoomSeekBar = zoomSeekBar;
  }

  @NonNull
  public static ActivityRecordeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root supplies layout parameters, and attachToRoot decides whether the inflated
    // tree is also added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityRecordeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false returns the inflated tree unattached.
    return ViewDataBinding.<ActivityRecordeBinding>inflateInternal(inflater, R.layout.activity_recorde, null, false, component);
  }

  @Deprecated
  @NonNull
  public static ActivityRecordeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component, if given, is passed to the binding in place of the default one.
    return ViewDataBinding.<ActivityRecordeBinding>inflateInternal(inflater, R.layout.activity_recorde, root, attachToRoot, component);
  }

  public static ActivityRecordeBinding bind(@NonNull View view) {
    // Uses the default component, as the inflate factories do.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordeBinding bind(@NonNull View view, @Nullable Object component) {
    // The lookup is keyed by R.layout.activity_recorde, so the view must belong to that layout for
    // the cast to succeed.
    return (ActivityRecordeBinding)bind(component, view, R.layout.activity_recorde);
  }
}
