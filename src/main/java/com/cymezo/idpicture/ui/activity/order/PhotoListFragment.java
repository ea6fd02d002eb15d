/*
 * Lists the user's stored-photo orders and reloads them from the server each time the fragment
 * resumes. onCreateView builds the adapter over the fragment's own orders list, which the network
 * callback later refills in place and then signals to the adapter. A tap looks up the order by
 * adapter position in that same list and opens StorageOrderDetailActivity with its id as
 * "order_id". The empty-text view is shown only while the loaded list has no orders.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.base.BaseFragment;
import com.cymezo.idpicture.bean.order.GetOrdersResult;
import com.cymezo.idpicture.bean.order.Order;
import com.cymezo.idpicture.http.ResponseSubscriber;
import com.cymezo.idpicture.http.ResultMapper;
import com.cymezo.idpicture.http.RxSchedulers;
import com.cymezo.idpicture.util.Toasts;

import java.util.ArrayList;

/**
 * The stored photo list of AllOrderListActivity: the user's stored-photo orders, newest first; a
 * tap opens the order.
 */
public class PhotoListFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView list;
    @BindView(R.id.OrderList_iv_empty)
    TextView empty;

    /**
     * The one list that the adapter, the click handler and the load callback share; it is final,
     * so each load clears and refills it rather than replacing it.
     */
    private final ArrayList<Order> orders = new ArrayList<>();
    private StorageOrderAdapter adapter;

    public static PhotoListFragment newInstance() {
        return new PhotoListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflateView(inflater, container, R.layout.fragment_photo_list);
        adapter = new StorageOrderAdapter(getActivity(), orders);
        adapter.setOnItemClickListener(position -> startActivity(new Intent(getActivity(),
                StorageOrderDetailActivity.class).putExtra("order_id", orders.get(position).getId())));
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for page 1 with up to 100 orders, so orders beyond the first 100 are not shown.
        getCompositeDisposable().add(getNetworkService().getStorageOrders(1, 100, null)
                .map(new ResultMapper<>())
                .compose(RxSchedulers.applySchedulers())
                .subscribeWith(new ResponseSubscriber<GetOrdersResult>() {
                    @Override
                    public void onNext(GetOrdersResult result) {
                        orders.clear();
                        orders.addAll(result.getOrders());
                        adapter.notifyOrdersChanged();
                        // Runs only after a successful load; on an error the list and the empty
                        // view keep their last state.
                        empty.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Toasts.showError(e);
                    }
                }));
    }
}
