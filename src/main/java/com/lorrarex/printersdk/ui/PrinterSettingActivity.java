/*
 * Lets the user edit printer settings: copies per print (1 to 3), paper width (58 or 80 mm) and
 * three on/off switches, each tied to a bill type number. On creation it binds the views, then
 * loads the saved settings from the server using the bossToken stored in preferences, and copies
 * them into the fields and views. Two bottom list dialogs change the count and the width. The save
 * button in the top bar sends the current fields and switch states back as JSON and closes the
 * activity on success. printNumber and printWidth are what is both displayed and saved.
 */
package com.lorrarex.printersdk.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorrarex.printersdk.R;
import com.lorrarex.printersdk.bean.CustomApiResult;
import com.lorrarex.printersdk.bean.LocalPrinterInfo;
import com.lorrarex.printersdk.util.PrefsHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.CallBackProxy;
import com.zhouyou.http.callback.ProgressDialogCallBack;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.subsciber.IProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class PrinterSettingActivity extends AppCompatActivity {
    private TextView countView;
    private TextView widthView;
    private Switch yujieSwitch;
    private Switch jiezhangSwitch;
    private Switch chufangSwitch;
    private TopView topView;
    private LinearLayout countLayout;
    private LinearLayout widthLayout;
    private PrefsHelper store;
    /**
     * Defaults shown until the load succeeds; if the load fails they remain, and a save sends
     * them.
     */
    private int printNumber =1;
    private int printWidth = 58;
    private String[] countOptions = new String[]{"1","2","3"};
    private String[] widthOptions = new String[]{"58mm","80mm"};
    /**
     * Built during field initialisation, before onCreate runs. The listener touches countView only
     * when an item is picked, which can only happen after initViews has bound it. Row index 0..2
     * maps to 1..3, so the second row gives 2.
     */
    private BottomListDialog countDialog = BottomListDialog.newInstance(countOptions, "选择数量", new BottomListDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            printNumber = position+1;
            countView.setText(printNumber +"");
        }
    });
    private BottomListDialog widthDialog = BottomListDialog.newInstance(widthOptions, "选择打印纸宽度", new BottomListDialog.OnItemSelectListener() {
        @Override
        public void onItemSelected(int position) {
            // Any index other than 0 is taken as 80 mm, which covers the two entries of
            // widthOptions.
            if(position ==0){
                printWidth =58;
            }else {
                printWidth =80;
            }
            widthView.setText(printWidth+"mm");
        }
    });
    /**
     * Each getDialog call builds a new ProgressDialog tied to this activity.
     */
    private IProgressDialog progressDialog = new IProgressDialog() {
        @Override
        public Dialog getDialog() {
            ProgressDialog dialog = new ProgressDialog(PrinterSettingActivity.this);
            dialog.setMessage("请稍候...");
            return dialog;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_setting);
        store =new PrefsHelper(PrinterSettingActivity.this);
        initViews();
        bindListeners();

    }

    private void initViews() {
        countView = findViewById(R.id.tv_count);
        widthView = findViewById(R.id.tv_kuandu);
        yujieSwitch = findViewById(R.id.switch_yujie);
        chufangSwitch = findViewById(R.id.switch_chufang);
        jiezhangSwitch = findViewById(R.id.switch_jiezhang);
        topView = findViewById(R.id.top_view);
        countLayout = findViewById(R.id.ll_count);
        widthLayout = findViewById(R.id.ll_width);
        // Started inside initViews, after every view field that onSuccess updates has been bound.
        EasyHttp.post("/printer/getLocalPrinterById")
                .headers("bossToken",(String)store.get("bossToken","")).execute(new CallBackProxy<CustomApiResult<LocalPrinterInfo>,LocalPrinterInfo>(new SimpleCallBack<LocalPrinterInfo>() {
            @Override
            public void onError(ApiException e) {
                // On failure the fields and views keep their current values.
                Log.e("PrinterSettingActivity",e.getMessage());
                Toast.makeText(PrinterSettingActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(LocalPrinterInfo localPrinterInfo) {
                printNumber =localPrinterInfo.getPrintNumber();
                printWidth=localPrinterInfo.getPrintWidth();
                countView.setText(printNumber +"");
                widthView.setText(printWidth+"mm");
                // Bill type 1 drives yujieSwitch, 2 drives jiezhangSwitch and 3 drives
                // chufangSwitch. Entries of any other type are ignored, and a later entry of the
                // same type overwrites an earlier one.
                for(LocalPrinterInfo.LocalPrinterConfigDTOListBean bean:localPrinterInfo.getLocalPrinterConfigDTOList()) {
                    if (bean.getPrintBillsType()==1){
                        yujieSwitch.setChecked(bean.isPrinterStatus());
                    } else if (bean.getPrintBillsType()==2){
                        jiezhangSwitch.setChecked(bean.isPrinterStatus());
                    } else if (bean.getPrintBillsType()==3){
                        chufangSwitch.setChecked(bean.isPrinterStatus());
                    }
                }
            }
        }){});
    }
    private void bindListeners() {

        // Replaces any click handler that TopView set up from its XML attribute.
        topView.setRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalPrinterInfo info = new LocalPrinterInfo();
                info.setPrintNumber(printNumber);
                info.setPrintWidth(printWidth);
                // Always sends all three bill types, using the same 1, 2, 3 to switch mapping as
                // the load, so each switch round-trips to its own type.
                List<LocalPrinterInfo.LocalPrinterConfigDTOListBean> list = new ArrayList<>();

                list.add(new LocalPrinterInfo.LocalPrinterConfigDTOListBean(1, yujieSwitch.isChecked()));
                list.add(new LocalPrinterInfo.LocalPrinterConfigDTOListBean(2, jiezhangSwitch.isChecked()));
                list.add(new LocalPrinterInfo.LocalPrinterConfigDTOListBean(3, chufangSwitch.isChecked()));
                info.setLocalPrinterConfigDTOList(list);
                String content  = new Gson().toJson(info);
                EasyHttp.post("/printer/saveOrUpdateLocalPrinterForBluetooth")
                        .headers("bossToken",(String)store.get("bossToken","")).upJson(content).execute(new CallBackProxy<CustomApiResult<Object>,Object>(new ProgressDialogCallBack<Object>(progressDialog,true,true) {
                    @Override
                    public void onError(ApiException e) {
                        // Keeps the base ProgressDialogCallBack handling before the toast is
                        // shown.
                        super.onError(e);
                        Toast.makeText(PrinterSettingActivity.this,e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        Toast.makeText(PrinterSettingActivity.this,"保存成功", Toast.LENGTH_LONG).show();
                        // Only a successful save closes the screen; after an error the user stays
                        // here and can try again.
                        finish();
                    }
                }){});
            }
        });
        countLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops a second tap, while this instance is already added, from showing the same
                // fragment instance twice.
                if (!countDialog.isAdded()) {
                    countDialog.show(getFragmentManager(), "buttom_count");
                }
            }
        });
        widthLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!widthDialog.isAdded()) {
                    widthDialog.show(getFragmentManager(), "buttom_width");
                }
            }
        });
    }

}
