/*
 * Shows a horizontal, swipeable walk-through of five image pages with a dot indicator, then either
 * opens the main screen or goes back. The FROM_SPLASH extra decides which: on that path onCreate
 * registers a token when none is stored, and skips straight to the main screen on every run but
 * the first. Off that path, finishing the guide only returns. GuideAdapter calls onFinishGuide
 * from the last page's button, and an OutOfMemoryError while building the pager ends the guide
 * early in the same two ways.
 */
package com.cymezo.idpicture.ui.activity.guide;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.cymezo.idpicture.App;
import com.cymezo.idpicture.R;
import com.cymezo.idpicture.ui.BaseActivity;
import com.cymezo.idpicture.ui.activity.main.DotIndicator;
import com.cymezo.idpicture.ui.activity.main.NewMainActivity;
import com.cymezo.idpicture.util.Prefs;

import java.util.UUID;

public class GuideActivity extends BaseActivity implements GuideAdapter.OnFinishListener {

  public static final String EXTRA_FROM_SPLASH = "FROM_SPLASH";

  /**
   * Page images in display order; the page count comes from this array's length, and slogans is
   * matched to it index by index.
   */
  private static final int[] pictures = {
      R.drawable.pic01,
      R.drawable.pic02,
      R.drawable.pic03,
      R.drawable.pic04,
      R.drawable.pic05
  };

  private static final int[] slogans = {
      R.drawable.slogan01,
      R.drawable.slogan02,
      R.drawable.slogan03,
      R.drawable.slogan04,
      R.drawable.slogan05
  };

  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.RL1) LinearLayout ll;

  private boolean fromSplash;

  @Override
  protected int getContentViewId() {
    return R.layout.activity_guide;
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices keep the default
    // status bar.
    if (Build.VERSION.SDK_INT >= 23) {
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    // A missing extra counts as coming from the splash screen, so a plain launch of this activity
    // takes the splash path.
    fromSplash = getIntent().getBooleanExtra(EXTRA_FROM_SPLASH, true);

    super.onCreate(savedInstanceState);

    if (fromSplash) {
      checkFirstLaunch();
    }

    setTintColor(getResources().getColor(R.color.guide_background));
    showGuide();
  }

  private void showGuide() {
    try {
      setupPager();
    } catch (OutOfMemoryError e) {
      if (fromSplash) {
        startMainActivity();
      } else {
        finish();
      }
    }
  }

  private void checkFirstLaunch() {
    // While no token is stored the device registers, with a uuid made here if App has made none.
    if (Prefs.getString("token").equals("")) {
      if (Prefs.getString("uuid").equals("")) Prefs.putString("uuid", UUID.randomUUID().toString().replaceAll("-", ""));

      tokenLoader.get().load(getCompositeDisposable());
    }

    // On the first pass the flag is cleared and the guide stays; on any later pass the guide is
    // skipped and the main screen opens.
    if (App.getInstance().firstRun) {
      App.getInstance().firstRun = false;
    } else {
      startMainActivity();
    }
  }

  @Override
  protected void onDestroy() {
    // Removes the DotIndicator scroll listener added in setupPager.
    recyclerView.clearOnScrollListeners();

    super.onDestroy();
  }

  @SuppressWarnings("ConstantConditions")
  private void setupPager() {
    GuideAdapter adapter = new GuideAdapter(this, pictures, slogans);
    adapter.setListener(this);
    LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

    recyclerView.setLayoutManager(manager);
    recyclerView.setAdapter(adapter);

    // The indicator gets the page count and the layout manager so that, as a scroll listener, it
    // can tell which page is showing; setSelectFirst marks page 0 before any scroll.
    DotIndicator indicator = new DotIndicator(this)
        .setContainer(ll)
        .setCount(pictures.length)
        .setLayoutManager(manager)
        .setColor(getResources().getColor(R.color.GuideDotActive))
        .setSelectFirst();

    recyclerView.addOnScrollListener(indicator);
  }

  @Override
  public void onFinishGuide() {
    if (fromSplash) {
      startMainActivity();
      // Cleared once the main screen is started, so any later call takes the back path instead of
      // starting it a second time.
      fromSplash = false;
    } else {
      onBackPressed();
    }

  }

  private void startMainActivity() {
    // finish takes the guide off the back stack, so Back from the main screen does not land here
    // again.
    start(new Intent(this, NewMainActivity.class));
    finish();
  }
}
