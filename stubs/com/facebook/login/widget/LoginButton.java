// Stand-in for the Facebook SDK's LoginButton: a plain button, "Zaloguj przez Facebook", that runs
// the stand-in sign-in when tapped. No Facebook service is reached.
//
// Setting: the Java system property "briravex.facebook.account" names the account a tap signs in,
// as "id,name,email" (e.g. -Dbriravex.facebook.account=1001,Jan Kowalski,jan@example.com, or
// System.setProperty in a test). It is read at each tap. A tap then reports onSuccess to the
// callback registered with LoginManager, and GraphRequest's "me" answers with that id, name and
// email. With the property unset or empty a tap reports onCancel; with any other form, onError.
package com.facebook.login.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {

    private List<String> permissions = new ArrayList<>();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) {
            setText("Zaloguj przez Facebook");
        }
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().signIn();
            }
        });
    }

    /** Kept only; the stand-in account always gives id, name and email. */
    public void setPermissions(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
    }
}
