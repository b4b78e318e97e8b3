/*
 * Signs the user in either with email and password or through the Facebook SDK login button. On
 * success it passes the server's user_oid, token and nick to ActivityController.login and opens
 * ActivityRadar. The form path calls Model.login. The Facebook path first runs a Graph "me"
 * request for id, name and email, then calls Model.loginFacebook. One non-cancelable
 * progressDialog is shared by both paths: it is shown when a request starts and dismissed at the
 * end of each callback. A status 3 reply opens the terms dialog, and its accept button repeats the
 * same request with terms set to 1.
 */
package pl.briravex.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLogin extends Activity
{
    /**
     * Action run when the user accepts the terms dialog; both login paths pass a closure that
     * re-sends their own request with terms = 1.
     */
    private interface TermsAcceptCallback {
        void run();
    }

    protected Model model;
    protected Preferences preferences;
    /**
     * Only callbacks use this dialog, and it is built in onCreate before any of them can fire.
     * Because it cannot be cancelled by the user, each request path has to dismiss it itself.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the same object as this, so that anonymous listeners and dialog builders can reach the
     * Activity; it is assigned first in onCreate.
     */
    private Activity activity;

    /**
     * Receives the results of the Facebook login UI; onActivityResult forwards to it, and it then
     * calls the FacebookCallback registered in onCreate.
     */
    private CallbackManager callbackManager;

    /**
     * The progress dialog is shown before forwarding because the Facebook callback goes on to run
     * the Graph request and the server login. onCancel, onError, the Graph failure branches and
     * loginFacebook's callback close it again.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        progressDialog.show();
        super.onActivityResult(requestCode, resultCode, intent);
        callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this;
        model = new Model(this);
        preferences = new Preferences(this);

        // Must exist before registerCallback below and before any result reaches onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
            new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    W3Tools.log("FB CALLBACK: onSuccess");

                    // Requests the signed-in user's profile with the access token just granted;
                    // the fields it returns are set below, just before executeAsync.
                    GraphRequest request = GraphRequest.newMeRequest(
                        loginResult.getAccessToken(),
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object, GraphResponse response) {
                                W3Tools.log("FB RESPONSE: " + response.toString());

                                // A null object means the Graph request produced no profile, so
                                // the flow ends with the connection error instead of a server
                                // login.
                                if (object == null) {
                                    progressDialog.dismiss();
                                    showConnectionErrorDialog();
                                    return;
                                }

                                W3Tools.log("FB RESPONSE JSONObject: " + object.toString());

                                try {
                                    // getString throws JSONException when a key such as email is
                                    // absent from the profile; that goes to the catch below, which
                                    // closes the dialog and shows the connection error.
                                    W3Tools.log("FB ID: " + object.getString("id"));
                                    W3Tools.log("FB name: " + object.getString("name"));
                                    W3Tools.log("FB email: " + object.getString("email"));

                                    // Token is the MD5 of the Facebook id and the shared salt
                                    String token = W3Tools.md5(object.getString("id") + "YOUR_AUTH_SALT");

                                    // link is always empty and terms starts at 0; only the terms
                                    // dialog's accept path re-sends with 1.
                                    loginFacebook(
                                        object.getString("id"),
                                        object.getString("email"),
                                        object.getString("name"),
                                        "",
                                        0,
                                        token
                                    );
                                } catch (JSONException e) {
                                    progressDialog.dismiss();
                                    showConnectionErrorDialog();
                                    e.printStackTrace();
                                }
                            }
                        });

                    // Limits the me request to the three fields read in onCompleted. executeAsync
                    // returns at once, and onCompleted runs later.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                // A cancel shows no error; only the progress dialog opened in onActivityResult is
                // closed.
                @Override
                public void onCancel() {
                    W3Tools.log("FB CALLBACK: onCancel");
                    progressDialog.dismiss();
                }

                @Override
                public void onError(FacebookException exception) {
                    W3Tools.log("FB CALLBACK: onError");
                    progressDialog.dismiss();
                    showConnectionErrorDialog();
                }
            }
        );

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.app_login_dialog_progress));
        // With cancel disabled, back presses and outside taps cannot close the dialog, so only the
        // dismiss calls in the callbacks end it.
        progressDialog.setCancelable(false);

        // requestWindowFeature has to run before setContentView; Android throws if a window
        // feature is requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);

        LoginButton loginButton = findViewById(R.id.facebook);
        // Only the email permission is requested; onCompleted reads email from the Graph response
        // and fails over to the error dialog if it is missing.
        loginButton.setPermissions(Arrays.asList("email"));

        final Button loginButton2 = findViewById(R.id.login_button);

        final EditText emailEditText = findViewById(R.id.email);
        final EditText passwordEditText = findViewById(R.id.password);


        // Turns the keyboard's action key into Go; the listener below maps it to a click on the
        // login button, so both ways of submitting share one handler.
        passwordEditText.setImeOptions(EditorInfo.IME_ACTION_GO);

        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
                // Returning true consumes the Go action; any other action returns false and is
                // left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    loginButton2.performClick();
                    return true;
                }
                return false;
            }
        });

        loginButton2.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View arg0) {
                    // The online check runs before the dialog or the button is touched, so a tap
                    // while offline leaves the form enabled and shows the connection error.
                    if(ActivityController.isOnline(getApplicationContext())) {
                        progressDialog.show();
                        // Disabled to block repeated submits; login's callback re-enables it after
                        // every status branch and after the catch.
                        loginButton2.setEnabled(false);
                        hideKeyboard(passwordEditText);
                        String email = emailEditText.getText().toString();
                        String password = passwordEditText.getText().toString();
                        // The first attempt always sends terms = 0; a status 3 reply leads to a
                        // retry with 1.
                        login(email, password, 0);
                    }
                    else {
                        showConnectionErrorDialog();
                    }
                }
            }
        );

        // This link and the one below hand a URL from string resources to any app that handles
        // ACTION_VIEW, after the same online check the login button uses.
        TextView regLink = findViewById(R.id.regLink);
        regLink.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View arg0) {
                    if(ActivityController.isOnline(getApplicationContext())) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ActivityLogin.this.getString(R.string.app_login_reg_info_terms_link)));
                        ActivityLogin.this.startActivity(i);
                    }
                    else {
                        showConnectionErrorDialog();
                    }
                }
            }
        );

        TextView ppLink = findViewById(R.id.ppLink);
        ppLink.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View arg0) {
                    if(ActivityController.isOnline(getApplicationContext())) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ActivityLogin.this.getString(R.string.app_login_reg_info_privacy_policy_link)));
                        ActivityLogin.this.startActivity(i);
                    }
                    else {
                        showConnectionErrorDialog();
                    }
                }
            }
        );
    }

    /**
     * Sends the credentials and terms flag through Model.login and branches on the reply's status.
     * Status 1 signs in and leaves, 2 suggests registering, 3 asks for the terms and retries, and
     * -1 shows a communication error. Any other value shows a login error. The views are looked up
     * again because the locals of onCreate are not reachable here.
     */
    private void login(final String email, final String password, final Integer terms) {

        final Button loginButton2 = findViewById(R.id.login_button);
        final EditText passwordEditText = findViewById(R.id.password);

        model.login(
            new ModelCallbackLogin() {
                @Override
                public void callback(JSONObject response) {

                    W3Tools.log("ALL RESPONSE: " + response.toString());

                    // Any exception here, including a missing key such as user_oid, counts as a
                    // failed login: the error dialog is shown and the password field is cleared.
                    try {
                        W3Tools.log("STATUS: " + response.getInt("status"));

                        if(response.getInt("status") == 1) { // OK
                            ActivityController.login(
                                response.getInt("user_oid"),
                                response.getString("token"),
                                response.getString("nick")
                            );

                            // runMainAction finishes this Activity; the button and dialog cleanup
                            // after the try still runs.
                            runMainAction();
                        }
                        else if(response.getInt("status") == 2) { // BRAK KONTA
                            showRegisterDialog();
                        }
                        else if(response.getInt("status") == 3) { // REGULAMIN
                            showTermsDialog(
                                new TermsAcceptCallback() {
                                    @Override
                                    public void run() {
                                        // Retries with the same credentials and terms = 1. The new
                                        // request's callback again re-enables the button and
                                        // dismisses the dialog.
                                        login(email, password, 1);
                                    }
                                }
                            );
                        }
                        else if(response.getInt("status") == -1) {
                            new AlertDialog.Builder(activity)
                                .setTitle(R.string.app_dialog_communication_error_header)
                                .setMessage(R.string.app_dialog_communication_error_text)
                                .setNeutralButton(R.string.app_button_close, null)
                                .create()
                                .show();
                        }
                        else {
                            // Unknown statuses are treated as wrong credentials, so the password
                            // is cleared while the email stays for another try.
                            showLoginErrorDialog();
                            passwordEditText.setText("");
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        showLoginErrorDialog();
                        passwordEditText.setText("");
                    }

                    // Runs after every branch and after the catch, so the form is usable again and
                    // the progress dialog is gone whatever the status.
                    loginButton2.setEnabled(true);
                    progressDialog.dismiss();
                }
            },
            email,
            password,
            terms
        );
    }

    /**
     * Mirrors login for the Facebook path. It has no status 2 branch, so a reply of 2 ends in the
     * login error. It has no form fields to reset, and the token is masked in the log line.
     */
    private void loginFacebook(final String userID, final String email, final String name, final String link, final Integer terms, final String token) {

        W3Tools.log("REQUEST PARAMS: userID: "+ userID +"; email: "+ email +"; name: "+ name +"; link:"+ link +"; terms: "+ terms.toString() +"; token: ***");

        model.loginFacebook(
            new ModelCallbackLogin() {
                @Override
                public void callback(JSONObject response) {

                    W3Tools.log("ALL RESPONSE: " + response.toString());

                    try {
                        W3Tools.log("STATUS: " + response.getInt("status"));

                        if(response.getInt("status") == 1) { // OK
                            ActivityController.login(
                                response.getInt("user_oid"),
                                response.getString("token"),
                                response.getString("nick")
                            );

                            runMainAction();
                        }
                        else if(response.getInt("status") == 3) { // REGULAMIN
                            showTermsDialog(
                                new TermsAcceptCallback() {
                                    @Override
                                    public void run() {
                                        // Retries with the same Facebook id, email, name, link and
                                        // token; only terms changes to 1.
                                        loginFacebook(userID, email, name, link, 1, token);
                                    }
                                }
                            );
                        }
                        else if(response.getInt("status") == -1) {
                            new AlertDialog.Builder(activity)
                                .setTitle(R.string.app_dialog_communication_error_header)
                                .setMessage(R.string.app_dialog_communication_error_text)
                                .setNeutralButton(R.string.app_button_close, null)
                                .create()
                                .show();
                        }
                        else {
                            showLoginErrorDialog();
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        showLoginErrorDialog();
                    }

                    // Dismissed after every status branch and after the catch, ending the dialog
                    // that onActivityResult showed.
                    progressDialog.dismiss();
                }
            },
            userID,
            email,
            name,
            link,
            terms,
            token
        );
    }

    /**
     * Used for failed online checks and for Facebook or Graph failures; the null listener on the
     * neutral button just closes the dialog.
     */
    void showConnectionErrorDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.app_dialog_connection_error_header)
            .setMessage(R.string.app_dialog_connection_error_text)
            .setNeutralButton(R.string.app_button_close, null)
            .create()
            .show();
    }

    void showLoginErrorDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.app_login_dialog_error_header)
            .setMessage(R.string.app_login_dialog_error_text)
            .setNeutralButton(R.string.app_button_close, null)
            .create()
            .show();
    }

    /**
     * Reached only from status 2 on the email path; it only informs the user and starts no
     * request.
     */
    void showRegisterDialog() {
        new AlertDialog.Builder(this)
            .setTitle(R.string.app_login_dialog_reg_header)
            .setMessage(R.string.app_login_dialog_reg_text)
            .setNeutralButton(R.string.app_button_close, null)
            .create()
            .show();
    }

    /**
     * Builds the terms dialog from the terms_accept layout, with a link that opens the terms page.
     * Only the positive button runs the callback, so a retry is sent only on acceptance.
     */
    void showTermsDialog(final TermsAcceptCallback callback) {
        // Inflate the terms acceptance view for the dialog
        ScrollView v = (ScrollView)getLayoutInflater().inflate(R.layout.terms_accept, null /*parent*/);

        // Opens the same terms URL as the link on the login screen, with the same offline check.
        TextView link = v.findViewById(R.id.link);
        link.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View arg0) {
                    if(ActivityController.isOnline(getApplicationContext())) {
                        Intent i = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ActivityLogin.this.getString(R.string.app_login_reg_info_terms_link)));
                        ActivityLogin.this.startActivity(i);
                    }
                    else {
                        showConnectionErrorDialog();
                    }
                }
            }
        );

        new AlertDialog.Builder(this)
            .setTitle(R.string.app_login_dialog_reg_header)
            .setView(v)
            .setPositiveButton
            (
                activity.getResources().getString(R.string.app_login_dialog_terms_btn_register),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run();
                    }
                }
            )
            .setNegativeButton
            (
                activity.getResources().getString(R.string.app_login_dialog_terms_btn_cancel),
                new DialogInterface.OnClickListener() {
                    // The empty listener means cancelling only closes the dialog: no retry is
                    // sent, and the user stays on the login screen.
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
            )
            .create()
            .show();
    }

    /**
     * Called after a successful login and on back press. It starts ActivityRadar with the radar
     * menu id and finishes this Activity, so going back from the radar does not return here.
     */
    void runMainAction() {
        ActivityController.sendChangeRadarToWidget(this, false);
        ActivityController.syncUserInfo(0);

        Intent intent = new Intent(this, ActivityRadar.class);

        intent.putExtra("pl.briravex.app.INTENT_EXTRA_MENU_NAME_ID", ObjMenuItem.MENU_RADAR);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the soft keyboard attached to the window that holds the given view; the flag 0 adds no
     * extra conditions.
     */
    void hideKeyboard(EditText e) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(e.getWindowToken(), 0);
    }


    /**
     * Back does not simply close the screen; it leads to the radar the same way a successful login
     * does.
     */
    @Override
    public void onBackPressed() {
        runMainAction();
    }

}
