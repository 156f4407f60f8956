/*
 * Concrete binding for activity_recorde. A static table maps 45 view ids to slots 1 through 45,
 * and the constructor has mapBindings fill a 46-slot array from the inflated tree, with slot 0
 * holding the root. It then passes the slots positionally to the base constructor. Pending work is
 * tracked by one bit in mDirtyFlags: invalidateAll sets it and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it, each under the object's lock. No variables or
 * observable fields take part, so a binding pass writes nothing to the views.
 */
package com.lorrotix.jilu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrotix.jilu.R;

public class ActivityRecordeBindingImpl extends ActivityRecordeBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other binding layouts, so mapBindings resolves only the ids below and
    // the root.
    sIncludes = null;
    // Each entry pairs a view id with its slot in the bindings array; slot 0 is absent because the
    // root is reached through its tag instead.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.camera_view, 1);
    sViewsWithIds.put(R.id.guide_line_view, 2);
    sViewsWithIds.put(R.id.v_topBg, 3);
    sViewsWithIds.put(R.id.v_setting, 4);
    sViewsWithIds.put(R.id.top_bar, 5);
    sViewsWithIds.put(R.id.img_schedule, 6);
    sViewsWithIds.put(R.id.img_screenSize, 7);
    sViewsWithIds.put(R.id.img_light, 8);
    sViewsWithIds.put(R.id.back, 9);
    sViewsWithIds.put(R.id.puzzle_format, 10);
    sViewsWithIds.put(R.id.v_bottomBgCopy, 11);
    sViewsWithIds.put(R.id.tmv_watermark, 12);
    sViewsWithIds.put(R.id.tv_seekBar, 13);
    sViewsWithIds.put(R.id.brightness_seek_bar, 14);
    sViewsWithIds.put(R.id.zoom_seek_bar, 15);
    sViewsWithIds.put(R.id.cl_moreImage, 16);
    sViewsWithIds.put(R.id.gv_moreImage, 17);
    sViewsWithIds.put(R.id.cl_moreOperation, 18);
    sViewsWithIds.put(R.id.tv_moreImageCancel, 19);
    sViewsWithIds.put(R.id.tv_moreImageCount, 20);
    sViewsWithIds.put(R.id.tv_moreImageSave, 21);
    sViewsWithIds.put(R.id.v_bottomBg, 22);
    sViewsWithIds.put(R.id.ll_zoom, 23);
    sViewsWithIds.put(R.id.tv_zoom_min, 24);
    sViewsWithIds.put(R.id.tv_zoom_middle, 25);
    sViewsWithIds.put(R.id.tv_zoom_max, 26);
    sViewsWithIds.put(R.id.bottom_container, 27);
    sViewsWithIds.put(R.id.mwv_wheelView, 28);
    sViewsWithIds.put(R.id.img_camera, 29);
    sViewsWithIds.put(R.id.img_cameraClose, 30);
    sViewsWithIds.put(R.id.tv_galley, 31);
    sViewsWithIds.put(R.id.imgCameraSwitch, 32);
    sViewsWithIds.put(R.id.tv_filter, 33);
    sViewsWithIds.put(R.id.tv_water, 34);
    sViewsWithIds.put(R.id.tv_delayNumber, 35);
    sViewsWithIds.put(R.id.tv_backStep, 36);
    sViewsWithIds.put(R.id.g_recodingGroup, 37);
    sViewsWithIds.put(R.id.uselessShowTime, 38);
    sViewsWithIds.put(R.id.tv_recordingTime, 39);
    sViewsWithIds.put(R.id.img_stopRecord, 40);
    sViewsWithIds.put(R.id.tv_recordingPause, 41);
    sViewsWithIds.put(R.id.focusImageView, 42);
    sViewsWithIds.put(R.id.cl_locTip, 43);
    sViewsWithIds.put(R.id.tv_locIgnore, 44);
    sViewsWithIds.put(R.id.tv_locSetting, 45);
  }

  public ActivityRecordeBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 46 is the array size, covering slot 0 for the root plus the 45 mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 46, sIncludes, sViewsWithIds));
  }
  private ActivityRecordeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are read in the base constructor's alphabetical parameter order rather than slot
    // order; for example bindings[9] becomes back and bindings[0] becomes vRoot, with 0 observed
    // local fields.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[27]
        , (com.lorrotix.jilu.widget.BrightnessSeekBar) bindings[14]
        , (com.lorrotix.jilu.widget.CameraView) bindings[1]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[16]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
        , (com.lorrotix.jilu.widget.FocusImageView) bindings[42]
        , (androidx.constraintlayout.widget.Group) bindings[37]
        , (com.lorrotix.jilu.widget.GuideLineView) bindings[2]
        , (androidx.recyclerview.widget.RecyclerView) bindings[17]
        , (android.widget.ImageView) bindings[29]
        , (android.widget.ImageView) bindings[30]
        , (android.widget.ImageView) bindings[32]
        , (android.widget.ImageView) bindings[8]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[40]
        , (android.widget.LinearLayout) bindings[23]
        , (com.lorrotix.jilu.widget.MyWheelView) bindings[28]
        , (com.lihang.ShadowLayout) bindings[10]
        , (com.lorrotix.jilu.widget.TemplateView) bindings[12]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
        , (android.widget.TextView) bindings[36]
        , (android.widget.TextView) bindings[35]
        , (android.widget.ImageView) bindings[33]
        , (android.widget.ImageView) bindings[31]
        , (android.widget.TextView) bindings[44]
        , (android.widget.TextView) bindings[45]
        , (android.widget.TextView) bindings[19]
        , (android.widget.TextView) bindings[20]
        , (android.widget.TextView) bindings[21]
        , (android.widget.TextView) bindings[41]
        , (android.widget.TextView) bindings[39]
        , (android.widget.TextView) bindings[13]
        , (android.widget.ImageView) bindings[34]
        , (android.widget.TextView) bindings[26]
        , (android.widget.TextView) bindings[25]
        , (android.widget.TextView) bindings[24]
        , (android.widget.LinearLayout) bindings[38]
        , (android.view.View) bindings[22]
        , (android.view.View) bindings[11]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        , (android.widget.ImageView) bindings[4]
        , (android.view.View) bindings[3]
        , (com.lorrotix.jilu.widget.ZoomSeekBar) bindings[15]
        );
    // Clears the root's tag once it has been resolved into vRoot.
    this.vRoot.setTag(null);
    // Records this binding on the root so a later bind call on the same view can return it.
    setRootTag(root);
    // Marks the binding dirty and schedules its first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier bits with the single 0x1 flag, so hasPendingBindings reports true
        // until executeBindings runs.
        mDirtyFlags = 0x1L;
    }
    // Requested outside the lock.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // No variable exists here, so nothing is stored, and the result is true for every id.
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never invalidates this binding.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole binding pass, since no expression updates any view.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, so a pending binding is reported until the constructor's
   * invalidateAll narrows the flags to 0x1.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
