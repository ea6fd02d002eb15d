/*
 * Shows a web page whose address comes from the launching intent's "url" extra. When the Chrome
 * package is installed, the address goes to a Chrome custom tab and the activity finishes.
 * Otherwise, or if that launch fails, refresh loads the page in an embedded WebView, or shows a
 * tappable hint when offline. While the WebView loads, progress callbacks drive an animated
 * progress bar and the page title replaces the screen title. The back key walks the WebView
 * history before leaving.
 */
package com.cymezo.idpicture.ui.activity.web_info;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.customtabs.CustomTabsIntent;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.http.HttpHelper;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.util.BitmapCodec;
import com.cymezo.idpicture.util.ErrorHandler;
import com.cymezo.idpicture.util.Toasts;

public class WebInfoActivity extends BaseActivity {
  @BindView(R.id.wv_web_info_title) WebView webView;
  @BindView(R.id.tv_no_internet) TextView hint;
  @BindView(R.id.progress) ProgressBar progressBar;
  private String url = "";
  private ObjectAnimator progressAnimator;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    updateTitle("");
    // Falls back to the WebView both when Chrome is absent and when it rejects the intent.
    if (BitmapCodec.isAppInstalled(this, "com.android.chrome")) {
      try {
        openInCustomTab();
      } catch (ActivityNotFoundException e) {
        refresh();
      }
    } else {
      refresh();
    }
  }

  private void openInCustomTab() {
    CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
        .setStartAnimations(this, R.anim.anim_enter_fade_in, R.anim.anim_enter_fade_out)
        .setExitAnimations(this, R.anim.anim_exit_fade_in, R.anim.anim_exit_fade_out)
        .setShowTitle(true)
        .setToolbarColor(getResources().getColor(R.color.PrimaryDark))
        .build();
    // Pinning the package keeps the tab from opening in another browser, which is why onCreate
    // catches a launch failure.
    customTabsIntent.intent.setPackage("com.android.chrome");
    customTabsIntent.launchUrl(this, Uri.parse(url));

    // The activity finishes right away because the tab runs as its own screen.
    finish();
  }

  @Override protected void inflateLayout() {
    try {
      setContentView(R.layout.activity_web_info);
    } catch (InflateException e) {
      // A layout that cannot inflate leaves no views to bind, so the activity closes after
      // reporting the error.
      ErrorHandler.handle(e);
      finish();
    }
  }

  @SuppressLint("AddJavascriptInterface") @Override protected void initData() {
    hideHint();

    webView.setBackgroundColor(0);
    webView.setVisibility(View.INVISIBLE);
    url = getIntent().getStringExtra("url");
    if (url == null) {
      finish();
    } else {
      if (Uri.parse(url).getScheme() == null) {
        url = "http://" + url;
      }
    }
  }

  private void showNoInternetHint() {
    showHint(R.string.web_info_no_internet);
  }

  private void showHint(@StringRes int hintTextId) {
    hint.setText(getString(hintTextId));
    hint.setVisibility(View.VISIBLE);
  }

  private void hideHint() {
    hint.setVisibility(View.GONE);
  }

  private void loadWebPage() {
    webView.setWebChromeClient(new WebChromeClient() {
      public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        updateProgress(newProgress);
      }

      public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        updateTitle(view.getTitle());
      }
    });

    webView.setWebViewClient(new WebViewClient() {
      // Returning false lets the WebView follow links itself instead of handing them to another
      // app.
      @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
      }
    });

    // Downloads go to whichever app handles an ACTION_VIEW of the URL. When no app handles it, the
    // download is ignored.
    webView.setDownloadListener(new DownloadListener() {
      @Override
      public void onDownloadStart(String url, String userAgent, String contentDisposition,
          String mimetype, long contentLength) {
        try {
          startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
          // No installed app handles this URL.
        }
      }
    });

    // The WebView was hidden in initData and becomes visible only here, when a load actually
    // starts.
    webView.setVisibility(View.VISIBLE);
    WebSettings settings = webView.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    settings.setDatabaseEnabled(true);
    settings.setAppCacheEnabled(true);
    settings.setSavePassword(false);
    webView.loadUrl(url);
  }

  private void updateProgress(int newProgress) {
    progressBar.setVisibility(View.VISIBLE);
    int currentProgress = progressBar.getProgress();
    // Animation time grows with the jump size and is longer while progress is still low
    int duration = 2 + ((100 - newProgress) / 20);
    // Worked example: with current 20 and new 60, the base is 2 + 40/20 = 4, then 40 * 4 * 3 = 480
    // ms. A new value below the current one gives a negative product, which is clamped to 0.
    duration = (newProgress - currentProgress) * duration * 3;
    duration = duration < 0 ? 0 : duration;
    progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", currentProgress, newProgress)
        .setDuration(duration);
    // Each call builds a fresh animator, so the end listener has to be attached again every time.
    addProgressEndListener();
    progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    progressAnimator.start();
  }

  private void addProgressEndListener() {
    progressAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // The bar hides only when an animation ends at 100. Animations that end at an intermediate
        // value leave it visible.
        if (progressBar.getProgress() == 100) {
          progressBar.setVisibility(View.GONE);
          progressAnimator.removeAllListeners();
        }
      }
    });
  }

  @OnClick(R.id.tv_no_internet) void refresh() {
    // When offline, a toast appears and the hint is shown. Tapping the hint runs this method
    // again, so it doubles as a retry.
    if (HttpHelper.isOffline()) {
      Toasts.show(getApplicationContext().getString(R.string.no_internet));
      showNoInternetHint();
    } else {
      hideHint();

      loadWebPage();
    }
  }

  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled;
    switch (keyCode) {
      // The back key is always consumed here. It goes back a page when the WebView has history and
      // otherwise leaves through onBackPressed.
      case KeyEvent.KEYCODE_BACK:
        goBackOrExit();
        handled = true;
        break;
      default:
        handled = super.onKeyDown(keyCode, event);
        break;
    }
    return handled;
  }

  private void goBackOrExit() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      onBackPressed();
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    webView.onPause();
    webView.destroy();
  }
}
