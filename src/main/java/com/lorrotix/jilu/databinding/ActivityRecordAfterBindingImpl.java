/*
 * Concrete binding for activity_record_after. A static table maps view ids to slots in a bindings
 * array, and the constructor has mapBindings fill that array from the inflated tree before handing
 * the slots to the base constructor. A single long, mDirtyFlags, records whether a rebind is
 * pending: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each
 * under the object's lock. The view model setter only stores the reference.
 */
package com.lorrotix.jilu.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lorrotix.jilu.R;
import com.lorrotix.jilu.ui.camera.RecordAfterViewModel;

public class ActivityRecordAfterBindingImpl extends ActivityRecordAfterBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The layout includes no other binding layouts, so mapBindings has nothing extra to resolve.
    sIncludes = null;
    // Each entry pairs a view id with its slot index in the bindings array. Slots 0 and 1 are not
    // listed; the constructor takes the root ConstraintLayout from slot 0 and llBottom from slot 1
    // and clears their tags.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.topView, 2);
    sViewsWithIds.put(R.id.bottomView, 3);
    sViewsWithIds.put(R.id.rl_content, 4);
    sViewsWithIds.put(R.id.videoView, 5);
    sViewsWithIds.put(R.id.img_preview, 6);
    sViewsWithIds.put(R.id.img_play, 7);
    sViewsWithIds.put(R.id.tv_currentTime, 8);
    sViewsWithIds.put(R.id.tv_totalTime, 9);
    sViewsWithIds.put(R.id.seekBar, 10);
  }

  /**
   * The layout's root view, kept so its tag can be cleared after resolution.
   */
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

  public ActivityRecordAfterBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 11 is the size of the bindings array and covers slots 0 through 10, which are read below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  private ActivityRecordAfterBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The order must match the base constructor's parameters, with 0 observed local fields; for
    // example bindings[3] becomes bottomView and bindings[1] becomes llBottom.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[3]
        , (android.widget.ImageView) bindings[7]
        , (android.widget.ImageView) bindings[6]
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.RelativeLayout) bindings[4]
        , (android.widget.SeekBar) bindings[10]
        , (android.view.View) bindings[2]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[9]
        , (android.widget.VideoView) bindings[5]
        );
    // Clears the tags on llBottom and the root once they have been resolved into fields.
    this.llBottom.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root view so a later bind call on the same view can return it.
    setRootTag(root);
    // Marks the binding dirty and schedules its first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces any earlier bits with the single 0x2 flag, which is enough for
        // hasPendingBindings to report true until executeBindings runs.
        mDirtyFlags = 0x2L;
    }
    // Called outside the lock, so scheduling does not hold this object's monitor.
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
    boolean variableSet = true;
    // 5 is the only variable id accepted here. Any other id returns false so the caller knows it
    // was not handled, and a value of the wrong type fails the cast with ClassCastException.
    if (5 == variableId) {
      setRecordAfterViewModel((com.lorrotix.jilu.ui.camera.RecordAfterViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setRecordAfterViewModel(@Nullable RecordAfterViewModel RecordAfterViewModel) {
    // Only stores the reference; unlike invalidateAll, it neither sets a dirty flag nor requests a
    // rebind.
    this.mRecordAfterViewModel = RecordAfterViewModel;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a field change never invalidates this binding.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole binding pass, because no expression writes to any view.
      mDirtyFlags = 0;
    }
  }

  /**
   * Starts with every bit set, so a pending binding is reported even before the constructor's
   * invalidateAll narrows the flags to 0x2.
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
