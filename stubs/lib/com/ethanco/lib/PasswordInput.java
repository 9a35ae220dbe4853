/*
 * Stand-in for com.ethanco.lib.PasswordInput (not served by any registry): the 8-digit
 * password field the layouts and UIHelper use, here a plain EditText.
 */
package com.ethanco.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasswordInput extends EditText {

    public PasswordInput(Context context) {
        super(context);
    }

    public PasswordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
