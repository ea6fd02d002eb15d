/*
 * Shows a web page whose address comes from the intent's "url" extra. If the package checked in
 * onCreate is installed, the address goes to the support-library builder chain in openInCustomTab
 * and this activity finishes. Otherwise refresh checks connectivity and loadWebPage loads the page
 * in the bound WebView. WebView callbacks drive the progress bar through updateProgress and the
 * toolbar title through setPageTitle. The back key walks the WebView history before leaving the
 * activity.
 */
package com.cymezo.idpicture.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.http.HttpUtil;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.util.CommonUtils;
import com.cymezo.idpicture.util.LogUtils;

public class WebInfoActivity extends BaseActivity {

    @BindView(R.id.wv_web_info_title)
    WebView webView;

    @BindView(R.id.tv_no_internet)
    TextView hint;

    @BindView(R.id.progress)
    ProgressBar progressBar;

    /**
     * Page address, read from the intent by initViews, which also adds a scheme when none is
     * present.
     */
    private String url;

    /**
     * Latest progress animation, replaced on every progress callback from the WebView.
     */
    private ObjectAnimator progressAnimator;

    public WebInfoActivity() {
        url = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPageTitle("");
        // Picks between handing the address to another app and loading it here, depending on
        // whether the named package is installed.
        if (CommonUtils.isPackageInstalled(WebInfoActivity.this, "com.android.chrome")) {
            openInCustomTab();
        } else {
            refresh();
        }
    }

    private void openInCustomTab() {
        // Chains builder calls with the enter and exit fade animations, a flag and the PrimaryDark
        // colour, then opens the parsed url with this activity as context.
        new android.support.d.d_2.a_2()
                .a(this, R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
                .b(this, R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
                .a(true)
                .a(getResources().getColor(R.color.PrimaryDark))
                .c()
                .a(this, Uri.parse(url));
        // The activity closes right after the hand-off, so the invisible WebView screen is not
        // left behind the opened page.
        WebInfoActivity.this.finish();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_web_info);
    }

    @Override
    protected void initViews() {
        hideHint();
        // The WebView is transparent and hidden until loadWebPage shows it, so nothing is drawn
        // before a load starts.
        webView.setBackgroundColor(0);
        webView.setVisibility(View.INVISIBLE);
        url = getIntent().getStringExtra("url");
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            url = "http://" + url;
        }
    }

    private void showNoInternetHint() {
        showHint(R.string.web_info_no_internet);
    }

    private void showHint(@android.support.annotation.StringRes int res) {
        hint.setText(getString(res));
        hint.setVisibility(View.VISIBLE);
    }

    private void hideHint() {
        hint.setVisibility(View.GONE);
    }

    private void loadWebPage() {
        // Every refresh registers these handlers again, replacing the previous ones on the same
        // WebView.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                updateProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setPageTitle(view.getTitle());
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow links itself instead of passing them to
                // other apps.
                return false;
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                try {
                    // A download is passed to whatever app handles ACTION_VIEW for the file's URL.
                    WebInfoActivity.this.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this URL.
                }
            }
        });
        webView.setVisibility(View.VISIBLE);
        WebSettings settings = webView.getSettings();
        // These settings are applied before loadUrl, so the first load already uses them.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        webView.loadUrl(url);
    }

    private void updateProgress(int progress) {
        progressBar.setVisibility(View.VISIBLE);
        int start = progressBar.getProgress();
        // Speed falls from 7 at progress 0 to 2 at progress 100 because of integer division by 20.
        // For a move from 20 to 60, speed is 40/20+2 = 4 and time is 40*4*3 = 480 ms.
        int speed = (100 - progress)/20 + 2;
        int time = (progress - start) * speed * 3;
        // A callback below the bar's current value gives a negative time, which is clamped to 0 so
        // the bar jumps back at once.
        if(time < 0){
            time = 0;
        }
        progressAnimator = ObjectAnimator.ofInt(progressBar,"progress",start,progress).setDuration(time);
        // The listener is attached before start so that the end of this animation is seen.
        openInCustomTabListener();
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.start();
    }

    private void openInCustomTabListener() {
        progressAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                int progress = progressBar.getProgress();
                // The bar is hidden only when an animation ends at 100. Earlier ends leave it
                // visible for the next callback.
                if(progress == 100){
                    progressBar.setVisibility(View.GONE);
                    progressAnimator.removeAllListeners();
                }
            }
        });
    }

    @OnClick(R.id.iv_toolbar_manual_refresh)
    void refresh() {
        // When offline, a toast and the inline hint appear and the WebView is left as it was.
        if (HttpUtil.isNoInternet()) {
            CommonUtils.showToast(getApplicationContext().getString(R.string.no_internet));
            showNoInternetHint();
            return;
        }
        hideHint();
        loadWebPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                goBackOrFinish();
                // Back is always consumed here, so default back handling runs only through
                // goBackOrFinish.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 如果能后退就返回上一页，不能就结束activity
     */
    private void goBackOrFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is paused and then destroyed, stopping page activity once the screen is
        // gone.
        webView.onPause();
        webView.destroy();
    }

    /**
     * Exposes showToast to page JavaScript once registered on a WebView. The method only writes
     * the message to the log.
     */
    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showToast(String message) {
            LogUtils.log((Object) ("showToast: " + message));
        }
    }
}
