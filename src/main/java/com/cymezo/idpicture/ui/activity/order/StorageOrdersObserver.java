package com.cymezo.idpicture.ui.activity.order;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.bean.order.GetOrdersResult;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives one page of stored-photo orders for StorageOrderListActivity: keeps its paging data and
 * hands the orders over; a failure shows the error tips and stops loading more.
 */
class StorageOrdersObserver extends DisposableObserver<GetOrdersResult> {
    private final StorageOrderListActivity activity;

    StorageOrdersObserver(StorageOrderListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(GetOrdersResult result) {
        activity.pages = result.getPages();
        activity.onOrdersLoaded(result);
    }

    @Override
    public void onError(Throwable e) {
        activity.showErrorTips(activity.getString(R.string.specs_search_no_internet));
        activity.disableLoadMore();
    }

    @Override
    public void onComplete() {
    }
}
