/*
 * Builds and shows the app's modal dialogs: password entry and change flows, a free-text input,
 * and success, failure and hint popups, all reached through the single instance from create. Every
 * dialog starts in baseDialog, which inflates a layout, sizes the window and shows it before the
 * caller looks up views and wires click listeners. The password dialogs reject entries shorter
 * than eight characters, cancel themselves on success and hand the result to CallBack.finish.
 * Input dialogs raise the keyboard through a Handler 100 ms later, and the success dialogs close
 * themselves after 3000 ms.
 */
package com.zendeto.lock.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendeto.lock.R;
import com.zendeto.lock.base.AppContext;
import com.zendeto.lock.base.Constants;
import com.zendeto.lock.callback.CallBack;
import com.zendeto.lock.frame.ui.KJActivityStack;
import com.zendeto.lock.frame.ui.ViewInject;
import com.zendeto.lock.frame.utils.StringUtils;
import com.ethanco.lib.PasswordInput;

public class UIHelper
{
    private UIHelper()
    {
    }

    /**
     * Holder idiom: the instance is built when ClassHolder is first touched, and class
     * initialisation runs once, so every caller gets the same object.
     */
    public static UIHelper create()
    {
        return ClassHolder.instance;
    }

    private static class ClassHolder
    {
        private static final UIHelper instance = new UIHelper();
    }

    /**
     * Returns a dialog that is already showing, so callers find its views after this call. Width
     * is 85% of the default display width; for example, a 1080 px display gives (int)(1080 * 0.85)
     * = 918 px. Touching outside cancels it.
     */
    public Dialog baseDialog(Context ctx, int resId)
    {
        Dialog dialog = new Dialog(ctx, R.style.dialog);

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(resId, null);

        dialog.setContentView(layout);
        Window window = dialog.getWindow();

        WindowManager.LayoutParams lp = window.getAttributes();
        Display d = window.getWindowManager().getDefaultDisplay();
        lp.width = (int) (d.getWidth() * 0.85f);

        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
        return dialog;
    }

    /**
     * Returns nothing, so the caller cannot close this dialog itself. When isReset is true any
     * entry of eight or more characters is accepted; otherwise it must equal the password stored
     * through PreferUtils.
     */
    public void getInputPasswordDialog(final Context mCtx, boolean isReset, final CallBack callBack)
    {
        final Dialog dialog = create().baseDialog(mCtx, R.layout.activity_input_password);

        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        final PasswordInput passwordInput = (PasswordInput) dialog.findViewById(R.id.passwordInput);

        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Length counts characters: seven characters show the length toast, and eight go
                // on to the password check.
                if (passwordInput.getText().toString().length() < 8)
                {
                    Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.password_length_error_2), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    if (isReset || PreferUtils.getPassword(AppContext.mCtx).equals(passwordInput.getText().toString()))
                    {
                        // The dialog is cancelled before finish runs; the callback receives the
                        // typed text unchanged.
                        dialog.cancel();
                        callBack.finish(passwordInput.getText().toString());
                    }
                    else
                    {
                        Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // new Handler() binds to the calling thread's Looper, so this method must run on a thread
        // that has one, normally the main thread. The 100 ms delay runs showSoftInput after show
        // has already been called.
        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Utils.showSoftInput(passwordInput, mCtx);
            }
        }, 100);
    }

    //------修改姓名----------
    public Dialog getInputDialog(Context mCtx, String content, String title, final CallBack callBack)
    {
        // Prefills the field with content and rejects a confirm only when StringUtils.isEmpty
        // reports the text empty; there is no length rule here.
        final Dialog dialog = create().baseDialog(mCtx, R.layout.activity_input);

        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        final EditText edt_content = (EditText) dialog.findViewById(R.id.edt_content);

        tv_title.setText(title);
        edt_content.setText(content);

        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (StringUtils.isEmpty(edt_content.getText().toString()))
                {
                    Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.modify_name_error), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.cancel();
                    callBack.finish(edt_content.getText().toString());
                }
            }
        });

        // Puts the cursor after the prefilled text so typing appends to it.
        edt_content.setSelection(edt_content.getText().toString().length());

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Utils.showSoftInput(edt_content, mCtx);
            }
        }, 100);
        return dialog;
    }

    /**
     * Runs three steps in one dialog: check the current unlock password, take a new one, then
     * confirm it. Only the confirmed new password, as typed, goes to the callback.
     */
    public Dialog getResetUserPwdDialog(final Context mCtx, final CallBack callBack)
    {
        final Dialog dialog = create().baseDialog(mCtx, R.layout.activity_input_password);

        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        final PasswordInput passwordInput = (PasswordInput) dialog.findViewById(R.id.passwordInput);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

        // One-element arrays let the click listener change the step state, since captured locals
        // must be effectively final. An empty slot means that step is not done yet.
        final String oldPwd[] = {""};
        final String newPwd[] = {""};
        tv_title.setText(R.string.old_password);
        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (passwordInput.getText().toString().length() < 8)
                {
                    ViewInject.toast(AppContext.mCtx.getString(R.string.password_length_error_2));
                }
                else
                {
                    // An empty oldPwd means the first step, where the entry must be the current
                    // password.
                    if (StringUtils.isEmpty(oldPwd[0]))
                    {  //检查输入的是不是存在的旧密码
                        // Compared as typed with the unlock password of AppContext.localDbDevice,
                        // which is dereferenced here, so it must be set before confirm is pressed.
                        // A mismatch leaves the dialog on the first step.
                        if (!passwordInput.getText().toString().equals(AppContext.localDbDevice.getUnlockPassword()))
                        {
                            ViewInject.toast(AppContext.mCtx.getString(R.string.password_error));
                        }
                        else
                        {
                            oldPwd[0] = passwordInput.getText().toString();   //保存旧密码
                            setPasswordInputEmpty(passwordInput, passwordInput.getText().toString());  //清除密码
                            tv_title.setText(R.string.new_password);   //设置新密码
                        }
                        // Each completed step returns, so one click advances at most one step.
                        // Example: 11112222 matching the stored password moves to the new-password
                        // title, 33334444 is stored next, and a second 33334444 finishes with
                        // 33334444.
                        return;
                    }

                    // Second step: any entry that passes the length test becomes the new password,
                    // and the field is cleared for confirmation.
                    if (StringUtils.isEmpty(newPwd[0]))
                    {
                        newPwd[0] = passwordInput.getText().toString();  //保存新密码
                        setPasswordInputEmpty(passwordInput, passwordInput.getText().toString());  //清除密码
                        tv_title.setText(R.string.confirm_password);   //设置确认密码
                        return;
                    }

                    // A mismatch keeps newPwd and the typed text, so the user stays on the confirm
                    // step rather than restarting.
                    if (!passwordInput.getText().toString().equals(newPwd[0]))
                    {  //确认密码与新密码
                        ViewInject.toast(AppContext.mCtx.getString(R.string.password_error_hint));
                        return;
                    }
                    dialog.cancel();
                    callBack.finish(passwordInput.getText().toString());   //回调新密码
                }
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Utils.showSoftInput(passwordInput, mCtx);
            }
        }, 100);
        return dialog;
    }

    /**
     * Same three steps as the user flow, but for the admin password, which is compared in the
     * dashed form produced by strToPassword. The callback receives the new and the old password,
     * both converted.
     */
    public Dialog getResetFactoryPwdDialog(final Context mCtx, final CallBack callBack)
    {
        final Dialog dialog = create().baseDialog(mCtx, R.layout.activity_input_password);

        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        final PasswordInput passwordInput = (PasswordInput) dialog.findViewById(R.id.passwordInput);
        final TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);

        final String oldPwd[] = {""};
        final String newPwd[] = {""};
        tv_title.setText(R.string.admin_old_password);
        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Trimmed before the length test, so surrounding spaces do not count: a
                // seven-character entry padded with one space is still rejected.
                if (passwordInput.getText().toString().trim().length() < 8)
                {
                    ViewInject.toast(AppContext.mCtx.getString(R.string.password_length_error_2));
                }
                else
                {
                    if (StringUtils.isEmpty(oldPwd[0]))
                    {  //检查输入的是不是存在的旧密码
                        // Without a loaded device, the entry is checked against
                        // Constants.DEFAULT_ADMIN_PASSWORD. In both branches a mismatch returns
                        // and keeps the first step.
                        if (AppContext.localDbDevice != null)
                        {
                            // For the entry 12345678 the compared string is
                            // 01-02-03-04-05-06-07-08.
                            if (!AppContext.localDbDevice.getAdminPassword().equals(strToPassword(passwordInput.getText().toString())))
                            {
                                Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        else
                        {
                            if (!Constants.DEFAULT_ADMIN_PASSWORD.equals(strToPassword(passwordInput.getText().toString())))
                            {
                                Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }

                        // oldPwd is kept as typed and converted only when the callback fires.
                        oldPwd[0] = passwordInput.getText().toString();   //保存旧密码
                        setPasswordInputEmpty(passwordInput, passwordInput.getText().toString());  //清除密码
                        tv_title.setText(R.string.admin_new_password);   //设置新密码
                    }
                    else if (StringUtils.isEmpty(newPwd[0]))
                    {
                        // Second step: the entry becomes the new password without any comparison.
                        newPwd[0] = passwordInput.getText().toString();  //保存新密码
                        setPasswordInputEmpty(passwordInput, passwordInput.getText().toString());  //清除密码
                        tv_title.setText(R.string.admin_confirm_password);   //设置确认密码
                    }
                    else
                    {
                        // A mismatch shows a hint and leaves the state on the confirm step.
                        if (!passwordInput.getText().toString().equals(newPwd[0]))
                        {  //确认密码与新密码
                            ViewInject.toast(AppContext.mCtx.getString(R.string.password_error_hint));
                        }
                        else
                        {
                            dialog.cancel();
                            callBack.finish(strToPassword(passwordInput.getText().toString()), strToPassword(oldPwd[0]));   //回调新密码
                        }
                    }
                }
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Utils.showSoftInput(passwordInput, mCtx);
            }
        }, 100);
        return dialog;
    }

    /**
     * Accepts any entry of eight or more characters without comparing it with a stored value, and
     * returns nothing.
     */
    public void getInputAdminPasswordDialog(final Context mCtx, final CallBack callBack)
    {
        final Dialog dialog = create().baseDialog(mCtx, R.layout.activity_input_password);

        Button btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        TextView tv_title = (TextView) dialog.findViewById(R.id.tv_title);
        tv_title.setText(mCtx.getString(R.string.init_password));
        final PasswordInput passwordInput = (PasswordInput) dialog.findViewById(R.id.passwordInput);

        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (passwordInput.getText().toString().length() < 8)
                {
                    Toast.makeText(AppContext.mCtx, AppContext.mCtx.getString(R.string.password_length_error_2), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    dialog.cancel();
                    callBack.finish(passwordInput.getText().toString());
                }
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            public void run()
            {
                Utils.showSoftInput(passwordInput, mCtx);
            }
        }, 100);
    }

    /**
     * Shows the lock-opened dialog with images loaded through ImageUtils. It closes on the back
     * text, an outside touch, or after 3000 ms.
     */
    public void getOpenLockSuccessDialog(Context mCtx)
    {
        final Dialog dialog = create().baseDialog(mCtx, R.layout.dialog_open_lock_success);

        ImageView iv_lock = (ImageView) dialog.findViewById(R.id.iv_lock);
        ImageView iv_dialog_bg = (ImageView) dialog.findViewById(R.id.iv_dialog_bg);
        TextView tv_back = (TextView) dialog.findViewById(R.id.tv_back);

        ImageUtils.loadRes(R.mipmap.ic_lock, iv_lock);
        ImageUtils.loadRes(R.mipmap.ic_dialog_bg, iv_dialog_bg);

        tv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // Skips the cancel when the dialog is no longer showing, for instance after the
                // user tapped back.
                if (dialog != null && dialog.isShowing())
                {
                    dialog.cancel();
                }
            }
        }, 3000);
    }

    /**
     * Takes its context from the top activity of KJActivityStack. The dialog closes on a tap on
     * the background image or the icon, or on its own after 3000 ms.
     */
    public void getOperateSuccessDialog(String hint)
    {
        final Activity aty = KJActivityStack.create().topActivity();
        final Dialog dialog = create().baseDialog(aty, R.layout.dialog_operate_success);

        ImageView iv_dialog_bg = (ImageView) dialog.findViewById(R.id.iv_dialog_bg);
        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        TextView tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);

        ImageUtils.loadRes(R.mipmap.ic_success, iv_icon);
        tv_hint.setText(hint);

        iv_dialog_bg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        iv_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (aty != null && dialog != null && dialog.isShowing())
                {
                    dialog.cancel();
                }
            }
        }, 3000);
    }

    /**
     * Same as the hint-only overload but shown on the given activity.
     */
    public void getOperateSuccessDialog(final Activity aty, String hint)
    {
        final Dialog dialog = create().baseDialog(aty, R.layout.dialog_operate_success);

        ImageView iv_dialog_bg = (ImageView) dialog.findViewById(R.id.iv_dialog_bg);
        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        TextView tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);

        ImageUtils.loadRes(R.mipmap.ic_success, iv_icon);
        tv_hint.setText(hint);

        iv_dialog_bg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        iv_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (aty != null && dialog != null && dialog.isShowing())
                {
                    dialog.cancel();
                }
            }
        }, 3000);
    }

    /**
     * Has no timed close, unlike the success dialogs. It stays until the layout root, the icon or
     * an outside touch closes it.
     */
    public void getOperateFailureDialog(String hint, String hint_detail)
    {
        final Activity aty = KJActivityStack.create().topActivity();
        final Dialog dialog = create().baseDialog(aty, R.layout.dialog_operate_failure);

        RelativeLayout rl = (RelativeLayout) dialog.findViewById(R.id.rl);
        ImageView iv_icon = (ImageView) dialog.findViewById(R.id.iv_icon);
        TextView tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);
        TextView tv_hint_detail = (TextView) dialog.findViewById(R.id.tv_hint_detail);

        ImageUtils.loadRes(R.mipmap.ic_fail, iv_icon);
        tv_hint.setText(hint);
        // The detail line is made visible only when hint_detail is non-empty; otherwise it keeps
        // the visibility set in the layout.
        if (!StringUtils.isEmpty(hint_detail))
        {
            tv_hint_detail.setVisibility(View.VISIBLE);
            tv_hint_detail.setText(hint_detail);
        }

        rl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });

        iv_icon.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.cancel();
            }
        });
    }

    // Turns each digit into a "0x" byte pair, joined by dashes
    public String strToPassword(String val)
    {
        // The dash is left out only after index 7, so eight digits 12345678 give
        // 01-02-03-04-05-06-07-08 with no trailing dash. An empty string yields an empty result.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < val.length(); i++)
        {
            sb.append("0" + val.charAt(i));

            if (i != 7)
            {
                sb.append("-");
            }
        }
        return sb.toString();
    }

    /**
     * Shortens the field by one character per setText call until it is empty: for abcd it sets
     * abc, ab, a, then the empty string. An empty val leaves the field untouched.
     */
    public void setPasswordInputEmpty(PasswordInput passwordInput, String val)
    {
        for (int i = 0; i < val.length(); i++)
        {
            passwordInput.setText(val.substring(0, val.length() - i - 1));
        }
    }

    /**
     * The later button dismisses without a callback. The now button dismisses and calls finish
     * with an empty string, so the callback learns only that the user chose to change now.
     */
    public void getChangePwdHintDialog(Activity aty, String content, final CallBack callBack)
    {
        final Dialog dialog = create().baseDialog(aty, R.layout.dialog_hint);

        Button btn_change_later = (Button) dialog.findViewById(R.id.btn_change_later);
        Button btn_change_now = (Button) dialog.findViewById(R.id.btn_change_now);
        TextView tv_hint = (TextView) dialog.findViewById(R.id.tv_hint);

        tv_hint.setText(content);

        btn_change_later.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        btn_change_now.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
                callBack.finish("");
            }
        });
    }
}
