/*
 * Gives the app's activities shared plumbing: one private preference file, a single reused loading
 * dialog, keyboard hiding and a toast for HTTP errors. Subclasses must supply showProgress and
 * hideProgress. showLoading and hideLoading are a ready-made pair that can be called repeatedly,
 * because the dialog is built once and is shown or dismissed only when its state differs.
 */
package com.drasarel.hukum.partners.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.drasarel.hukum.partners.R;

import org.json.JSONObject;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Base of the app's activities. Java, so that Kotlin callers reach the app's preference file both
 * as getSharedPreferences() and as the property sharedPreferences.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showLoading and reused for the activity's life, so repeated calls never
     * stack dialogs.
     */
    private ProgressDialog progressDialog;

    public SharedPreferences getSharedPreferences() {
        // Each call opens the same private file by name, the one TestServer also writes its
        // sign-in into.
        return getSharedPreferences("tellezo_shared_prefs", Context.MODE_PRIVATE);
    }

    public abstract void showProgress();

    public abstract void hideProgress();

    public void showLoading() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.MyAlertDialogStyle);
            progressDialog.setMessage("Loading...");
            // Back presses cannot dismiss it; only hideLoading does.
            progressDialog.setCancelable(false);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Toasts an HTTP error as BaseFragment does: 401, 500 and 503 with fixed texts, any other status
     * with the body's "message" or "error". Other errors show nothing.
     */
    public void onErrorBase(Throwable e) {
        if (!(e instanceof HttpException)) {
            return;
        }
        int status = ((HttpException) e).code();
        String message;
        if (status == 401) {
            message = getString(R.string.unauthenticated);
        } else if (status == 500 || status == 503) {
            message = getString(R.string.server_down);
        } else {
            message = getString(R.string.some_thing_wrong);
            // Any failure reading or parsing the body, such as a null error body or non-JSON text,
            // is swallowed and the generic text set above is kept. For example, a 422 with
            // {"error":"Bad phone"} toasts "Bad phone".
            try {
                ResponseBody body = ((HttpException) e).response().errorBody();
                JSONObject json = new JSONObject(body.string());
                if (json.has("message")) {
                    message = json.getString("message");
                } else if (json.has("error")) {
                    message = json.getString("error");
                }
            } catch (Exception ignored) {
            }
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
