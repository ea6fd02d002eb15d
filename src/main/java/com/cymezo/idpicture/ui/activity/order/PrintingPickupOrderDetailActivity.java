/*
 * Detail screen for pickup orders, extending the printing order detail with pickup and station
 * views and a dial action. bindOrderInfo fills the base fields, then the pickup fields. It also
 * records the station phone, which dial later uses to choose between calling directly and showing
 * the dialog.
 */
package com.cymezo.idpicture.ui.activity.order;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cymezo.idpicture.R;
import com.cymezo.idpicture.config.DateFormats;
import com.cymezo.idpicture.bean.order.PickupStation;
import com.cymezo.idpicture.ui.dialog.DialDialog;
import com.cymezo.idpicture.util.DateFormatter;

public class PrintingPickupOrderDetailActivity extends PrintingOrderDetailActivity {

    @BindView(R.id.OrderInfo_tv_user_PickupName)
    TextView tvUserPickupName;
    @BindView(R.id.OrderInfo_tv_PickupTime)
    TextView tvUserPickupTime;

    @BindView(R.id.tv_pickup_station_name)
    TextView tvPickupName;
    @BindView(R.id.tv_pickup_station_address)
    TextView tvPickupAddress;
    @BindView(R.id.tv_pickup_station_phone)
    TextView tvPickupPhoneNumber;
    @BindView(R.id.tv_pickup_station_work_time)
    TextView tvPickupWorkTime;
    @BindView(R.id.tv_pickup_station_distance)
    TextView tvDistance;

    /**
     * Created on first use and reused for later taps.
     */
    private DialDialog dialDialog;

    /**
     * Null until bindOrderInfo finds a pickup station.
     */
    private String phoneNumber;

    private void confirmComplete() {
        if (dialDialog == null) {
            dialDialog = new DialDialog(this);
        }
        dialDialog.setPickupStationPhone(phoneNumber).setServiceNumber("10000000000").show();
    }

    @OnClick(R.id.dial)
    void dial() {
        // A station phone equal to the service number given to the dialog, or no station phone at
        // all, dials the service number directly. Any other number goes through the dialog.
        if(phoneNumber == null || phoneNumber.equals("10000000000")){
            dial("10000000000");
        }else{
            confirmComplete();
        }
    }

    @Override
    protected int getContentViewId() {
        // Set here so expressInfoShown is false whenever the layout id is read.
        expressInfoShown = false;
        return R.layout.activity_order_info_pickup;
    }

    @Override
    protected void bindOrderInfo() {
        // Base order fields are filled first. An order with no pickup station stops here with
        // phoneNumber unset, so dial calls the service number directly.
        super.bindOrderInfo();

        PickupStation pickupStation = order.getPickupStation();
        if (pickupStation == null) {
            return;
        }

        // The distance and station phone views are hidden for every order with a station, although
        // the phone text is still set below.
        tvDistance.setVisibility(View.GONE);
        tvPickupPhoneNumber.setVisibility(View.GONE);

        // 提取信息区域
        tvUserPickupName.setText(pickupStation.getName());
        tvUserPickupTime.setText(DateFormatter.format(order.getPickupAppointedAt(), DateFormats.dateFormat, DateFormats.dateTimeFormat));

        // 提取网点信息区域
        tvPickupName.setText(pickupStation.getName());
        tvPickupAddress.setText(pickupStation.getAddress());
        tvPickupPhoneNumber.setText(pickupStation.getPhone());
        tvPickupWorkTime.setText(pickupStation.getWorkTime());

        // Kept for dial; a station phone equal to the service number still skips the dialog.
        phoneNumber = pickupStation.getPhone();
    }
}
