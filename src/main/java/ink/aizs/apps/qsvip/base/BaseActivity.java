/*
 * Screens extend this for one lazily built, non-cancelable progress dialog, a title-bar helper and
 * an Up arrow that finishes the activity. proShow and proDismiss bracket a request, and onDestroy
 * dismisses a dialog still showing so it does not outlive the window.
 */
package ink.aizs.apps.qsvip.base;

import android.app.ProgressDialog;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of every screen: the activity itself for callers, a progress dialog for requests and the
 * title bar.
 */
public class BaseActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    public AppCompatActivity getActivity() {
        return this;
    }

    public void proShow() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(false);
        }
        // Showing a dialog while the activity is finishing can fail with a bad window token, so
        // the call is skipped then.
        if (!isFinishing()) progressDialog.show();
    }

    public void proDismiss() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    public void setKtToolbar(String title) {
        setKtToolbar(title, false);
    }

    /**
     * Sets the title bar's text; with back, its arrow finishes the screen.
     */
    public void setKtToolbar(String title, boolean back) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is null when the theme gives no action bar and none was set, so the
        // title is then left unchanged.
        if (actionBar == null) return;
        actionBar.setTitle(title);
        actionBar.setDisplayHomeAsUpEnabled(back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        proDismiss();
        super.onDestroy();
    }
}
