/*
 * Connects LockFragment to its layout. The constructor looks up each annotated view by id and
 * assigns it to the fragment's field with a type check. It gives the four clickable views
 * listeners that forward to LockFragment.onClick. unbind undoes all of this and can run only once,
 * since a second call throws IllegalStateException.
 */
package com.zendeto.lock.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendeto.lock.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class LockFragment_ViewBinding<T extends LockFragment> implements Unbinder {
  /**
   * Fragment being bound; it is null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View findLockView;
  private View operateBleView;
  private View sendMsgView;
  private View registerOrOpenView;

  @UiThread
  public LockFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", RoundedImageView.class);
    target.tvLockName = Utils.findRequiredViewAsType(source, R.id.tv_lock_name, "field 'tvLockName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.iv_find_lock, "field 'ivFindLock' and method 'onClick'");
    target.ivFindLock = Utils.castView(view, R.id.iv_find_lock, "field 'ivFindLock'", ImageView.class);
    findLockView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks across all views that use it, so a
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_lock, "field 'ivLock'", ImageView.class);
    target.tvLockerName = Utils.findRequiredViewAsType(source, R.id.tv_locker_name, "field 'tvLockerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_operate_ble, "field 'tvOperateBle' and method 'onClick'");
    target.tvOperateBle = Utils.castView(view, R.id.tv_operate_ble, "field 'tvOperateBle'", TextView.class);
    operateBleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.iv_wifi, "field 'ivWifi'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_send_msg, "field 'ivSendMsg' and method 'onClick'");
    target.ivSendMsg = Utils.castView(view, R.id.iv_send_msg, "field 'ivSendMsg'", ImageView.class);
    sendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivRegisterOrOpen = Utils.findRequiredViewAsType(source, R.id.iv_register_or_open, "field 'ivRegisterOrOpen'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_register_or_open, "field 'rlRegisterOrOpen' and method 'onClick'");
    target.rlRegisterOrOpen = Utils.castView(view, R.id.rl_register_or_open, "field 'rlRegisterOrOpen'", RelativeLayout.class);
    registerOrOpenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvRegisterOrOpen = Utils.findRequiredViewAsType(source, R.id.tv_register_or_open, "field 'tvRegisterOrOpen'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivPhoto = null;
    target.tvLockName = null;
    target.ivFindLock = null;
    target.ivLock = null;
    target.tvLockerName = null;
    target.tvOperateBle = null;
    target.ivBattery = null;
    target.ivWifi = null;
    target.ivSendMsg = null;
    target.ivRegisterOrOpen = null;
    target.rlRegisterOrOpen = null;
    target.tvRegisterOrOpen = null;

    // Removing the listeners stops clicks from reaching a fragment whose view fields are now null.
    findLockView.setOnClickListener(null);
    findLockView = null;
    operateBleView.setOnClickListener(null);
    operateBleView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    registerOrOpenView.setOnClickListener(null);
    registerOrOpenView = null;

    // Clearing target marks this binding as released.
    this.target = null;
  }
}
