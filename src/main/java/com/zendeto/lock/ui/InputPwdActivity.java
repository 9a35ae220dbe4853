/*
 * Password screen for the lock held in AppContext.localDbDevice. A confirmed entry is compared
 * with the stored unlock password, and wrong entries are counted and saved through deviceDao. The
 * third failure disables input for three hours from a recorded timestamp. setStatus maps this
 * state onto the widgets, binds CountdownTimerService during a lockout, and runs again on each
 * CountdownEvent from EventBus to refresh the remaining time. A correct entry posts OpenLockEvent,
 * clears the counters and finishes.
 */
package com.zendeto.lock.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.events.CountdownEvent;
import com.zendeto.lock.events.OpenLockEvent;
import com.zendeto.lock.frame.BaseActivity;
import com.zendeto.lock.frame.ui.ViewInject;
import com.zendeto.lock.frame.utils.DateUtils;
import com.zendeto.lock.frame.utils.KJLoger;
import com.zendeto.lock.service.CountdownTimerService;
import com.zendeto.lock.utils.Utils;
import com.ethanco.lib.PasswordInput;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InputPwdActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.passwordInput)
    PasswordInput passwordInput;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_input_password);
    }

    @Override
    public void initData() {
        super.initData();
        // CountdownEvent reaches onEvent only after this registration; onDestroy undoes it.
        EventBus.getDefault().register(this);

        setStatus();
    }

    @OnClick(R.id.btn_confirm)
    public void onClick() {
        // With no local device, the click skips every check and just closes the screen.
        if(AppContext.localDbDevice!=null){
            // Input that is too short is rejected before the comparison and does not count as a
            // failed attempt.
            if(passwordInput.getText().toString().length()<8){
                //密码长度小于8位时提示
                Toast.makeText(AppContext.mCtx,AppContext.mCtx.getString(R.string.password_length_error_2),Toast.LENGTH_SHORT).show();
                return ;
            }
            // A mismatch raises the stored error count. The first miss gives 1 and formats the
            // hint with R.string.two, the second gives 2 and uses R.string.one, and the third
            // reaches 3 and starts the lockout.
            if(!AppContext.localDbDevice.getUnlockPassword().equals(passwordInput.getText().toString())){
                //数据库内密码与输入密码不一致
                AppContext.localDbDevice.setPwdErrorNum(AppContext.localDbDevice.getPwdErrorNum()+1);
                if(AppContext.localDbDevice.getPwdErrorNum()>=3){
                    //保存当前时间
                    AppContext.localDbDevice.setPwdErrorTimestamp(new Date().getTime());
                    setStatus();
                    ViewInject.toast(getString(R.string.incorrect_pwd_hint_2));
                }else{
                    String displayRemainingTimes = getString(R.string.one);
                    if(3-AppContext.localDbDevice.getPwdErrorNum()==2)
                        displayRemainingTimes = getString(R.string.two);
                    ViewInject.toast(String.format(getString(R.string.incorrect_pwd_hint),displayRemainingTimes));
                }
                // Writes the new count, and the timestamp when set, back through deviceDao; the
                // screen stays open for another try.
                AppContext.deviceDao.update(AppContext.localDbDevice);
                return ;
            }else{
                // A correct entry clears both the count and the timestamp, so a later failure
                // starts again with three attempts.
                EventBus.getDefault().post(new OpenLockEvent());
                AppContext.localDbDevice.setPwdErrorNum(0);
                AppContext.localDbDevice.setPwdErrorTimestamp(0L);
                AppContext.deviceDao.update(AppContext.localDbDevice);
            }
        }
        aty.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CountdownEvent event) {
        setStatus();
    }

    /**
     * Syncs the widgets with the stored error state; it runs on create, after the third failure
     * and on each CountdownEvent. A count of 3 or more with a zero timestamp leaves the widgets
     * untouched.
     */
    private void setStatus(){
        if(AppContext.localDbDevice!=null){
            KJLoger.debug("device.getPwdErrorNum():"+AppContext.localDbDevice.getPwdErrorNum());
            if(AppContext.localDbDevice.getPwdErrorNum()>=3){
                //如果本地密码错误达到3次
                if(AppContext.localDbDevice.getPwdErrorTimestamp()!=0){
                    //判断时长，锁定3小时
                    int secs = DateUtils.getDuration(AppContext.localDbDevice.getPwdErrorTimestamp(),new Date().getTime());
                    // The lockout lasts 3*60*60 = 10800 seconds; e.g. 3600 seconds after the third
                    // failure the button shows secsToHour(7200). A negative duration falls through
                    // to the unlock branch.
                    if(secs>=0&&secs<3*60*60){
                        passwordInput.setEnabled(false);
                        btnConfirm.setEnabled(false);
                        btnConfirm.setTextColor(getResources().getColor(R.color.colorLine));
                        btnConfirm.setText(Utils.secsToHour(3 * 60 * 60-secs));
                        // Binds only while not yet bound; isBindService turns true in
                        // onServiceConnected.
                        if(!isBindService)
                            bindTimerService();
                    }else{
                        // Re-enabling runs once, when the button is still disabled or on the first
                        // call, so repeated CountdownEvents don't reset the count or reopen the
                        // keyboard each time.
                        if(!btnConfirm.isEnabled() || isInit){
                            // Clearing the count ends the lockout; the old timestamp stays but is
                            // ignored while the count is below 3.
                            AppContext.localDbDevice.setPwdErrorNum(0);
                            AppContext.deviceDao.update(AppContext.localDbDevice);
                            btnConfirm.setEnabled(true);
                            btnConfirm.setText(getString(R.string.confirm));
                            btnConfirm.setTextColor(getResources().getColor(R.color.colorPrimary));
                            passwordInput.setEnabled(true);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showSoftInput(passwordInput, aty);
                                }
                            }, 200);

                            // The countdown service is released once the lockout has ended.
                            if(isBindService) {
                                unbindService(connection);
                                isBindService = false;
                            }
                        }

                    }
                }
            }else{
                if(!btnConfirm.isEnabled() || isInit){
                    btnConfirm.setEnabled(true);
                    btnConfirm.setText(getString(R.string.confirm));
                    btnConfirm.setTextColor(getResources().getColor(R.color.colorPrimary));
                    passwordInput.setEnabled(true);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSoftInput(passwordInput, aty);
                        }
                    }, 200);
                }

            }
        }
        // Cleared after the first pass, so later calls change widgets only when their enabled
        // state differs.
        isInit=false;
    }

    //是否已绑定倒计时服务
    boolean isBindService = false;

    /**
     * True until the first setStatus completes, forcing the enable branch on that first call.
     */
    boolean isInit = true;

    private void bindTimerService() {
        Intent intent = new Intent(aty, CountdownTimerService.class);
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获取service中的可用方法

            CountdownTimerService.TimerBinder sBinder = (CountdownTimerService.TimerBinder) service;
            // Calls timer() on the binder once connected, and only then marks the service as
            // bound.
            sBinder.timer();
            isBindService = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBindService = false;

        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // The password check needs a local device; Utils.restart is called when none is set.
        if (AppContext.localDbDevice == null) {//退出app情况或lockList为null情况
            Utils.restart(aty);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unbinds only when bound, since unbinding a connection that is not bound throws
        // IllegalArgumentException.
        if(isBindService)
            unbindService(connection);
    }
}
