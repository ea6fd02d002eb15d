/*
 * Hosts two tabs, a printing order list and a stored photo list, in two stacked containers and
 * switches between them by visibility. handleIntent runs on creation and on every new intent,
 * choosing the tab from extras and recording where the screen was opened from; the radio buttons
 * call showPrinting and showStorage. Each fragment is added once, on first show, and kept
 * afterwards. The recorded original tab and source page decide in onBackPressed whether
 * MineActivity is opened before leaving.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.util.DiscountManager;
import com.cymezo.idpicture.ui.BaseActivity2;
import com.cymezo.idpicture.ui.activity.MineActivity;
import com.cymezo.idpicture.ui.activity.ScannerActivity;

public class AllOrderListActivity extends BaseActivity2 {

  private static final String ORDER_LIST_TAG = "ORDER_LIST";
  private static final String PHOTO_LIST_TAG = "PHOTO_LIST";

  private OrderListFragment orderListFragment;
  private PhotoListFragment storageFragment;

  public static final int LIST_TYPE_PRINTING = 101;
  public static final int LIST_TYPE_STORAGE = 102;
  public static final String EXTRA_SELECT_LIST_TYPE = "select_list_type";
  /**
   * Starts on printing; a new intent without the type extra keeps whatever type was last used.
   */
  private int listType = LIST_TYPE_PRINTING;
  private int originalListType;
  private String fromPage;

  @BindView(R.id.radio_button_printing)
  RadioButton printing;

  @BindView(R.id.radio_button_storage)
  RadioButton storage;

  @BindView(R.id.container1)
  ViewGroup container1;

  @BindView(R.id.container2)
  ViewGroup container2;

  @Override
  public int getLayoutId() {
    return R.layout.activity_all_order_list;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    handleIntent(getIntent());
  }

  @Override
  protected void onMenuCreated() {
    setMenuTitle(getString(R.string.scan));
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    handleIntent(intent);
  }

  private void handleIntent(Intent intent) {
    // An extra that is present but unreadable yields 0, which falls to the default branch and
    // shows printing.
    listType = intent.hasExtra(EXTRA_SELECT_LIST_TYPE) ?
        intent.getIntExtra(EXTRA_SELECT_LIST_TYPE, 0) : listType;
    // Defaults to an empty string so the equals check in onBackPressed never meets null.
    fromPage = intent.hasExtra("from") ?
        intent.getStringExtra("from") : "";
    // Fixed here rather than on radio clicks, so switching tabs by hand does not change the back
    // behaviour.
    originalListType = listType;
    switch (listType) {
      case LIST_TYPE_STORAGE: {
        storage.setChecked(true);
        showStorage();
        break;
      }
      default: {
        printing.setChecked(true);
        // Inner tab for the order list, 0 when absent; CanPrintOrderActivity sends 2.
        int tab = intent.getIntExtra("select_list_type_in_order_list", 0);
        showOrderList(tab);
      }
    }
  }

  @Override
  protected void onInitData() {
    startPage(new Intent(this, ScannerActivity.class));
  }

  @OnClick(R.id.radio_button_printing)
  public void showPrinting() {
    // A radio click passes a null tab, which reaches the fragment's setCurrentTab unchanged.
    showOrderList((Integer) null);
  }

  private void showOrderList(Integer tab){
    // The fragment is created and added under its tag only on the first show; later calls reuse it
    // and only change the tab.
    if(orderListFragment == null) {
      orderListFragment = OrderListFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container1, orderListFragment, ORDER_LIST_TAG)
          .commit();
    }
    orderListFragment.setCurrentTab(tab);
    container1.setVisibility(View.VISIBLE);
    // INVISIBLE keeps the hidden container laid out, so both fragments stay attached while one is
    // shown.
    container2.setVisibility(View.INVISIBLE);
  }

  @OnClick(R.id.radio_button_storage)
  void showStorage(){
    if(storageFragment == null) {
      storageFragment = PhotoListFragment.newInstance();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container2, storageFragment, PHOTO_LIST_TAG)
          .commit();
    }
    container1.setVisibility(View.INVISIBLE);
    container2.setVisibility(View.VISIBLE);
  }

  @Override
  public void onBackPressed() {
    // MineActivity is opened first unless the screen was opened on storage from somewhere other
    // than "result", e.g. storage from "result" opens it, storage from elsewhere just goes back.
    if(originalListType != LIST_TYPE_STORAGE || fromPage.equals("result")){
      Intent intent = new Intent(this, MineActivity.class);
      startPage(intent);
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Clears the shared discount state when this screen is destroyed.
    DiscountManager.INSTANCE.clear();
  }
}
