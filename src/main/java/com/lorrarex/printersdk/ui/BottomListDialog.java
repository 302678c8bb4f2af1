/*
 * Shows a titled list of strings as a full-width sheet pinned to the bottom of the screen, with a
 * cancel button under the list. newInstance puts the items and title in the fragment arguments and
 * keeps the selection listener in a field. onCreateView inflates the layout, onStart places the
 * window and hooks taps on the window decor, and onViewCreated fills the list. Picking an item
 * reports its zero-based position to the listener and then closes the sheet, while cancel and
 * decor taps only close it. Every close goes through tryDismiss, which uses the static ready flag
 * so only one close runs at a time.
 */
package com.lorrarex.printersdk.ui;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorrarex.printersdk.R;
import com.lorrarex.printersdk.util.OutsideTouchDismisser;

public class BottomListDialog extends DialogFragment {

    private String[] items;
    private View contentView;
    private String title;
    /**
     * Static, so one flag is shared by every instance; true means a close may start. newInstance
     * sets it, tryDismiss clears it while a close is running, and the dismiss callback sets it
     * again before dismiss().
     */
    private static boolean ready;

    public interface OnItemSelectListener {
        void onItemSelected(int idx);
    }

    public static BottomListDialog newInstance(String[] items, String title, OnItemSelectListener listener) {
        BottomListDialog instance = new BottomListDialog();
        ready = true;
        instance.setItemListener(listener);
        // Items and title go in the arguments, which outlive a rotation, when the system
        // recreates the dialog empty; onViewCreated reads them from there.
        Bundle args = new Bundle();
        args.putStringArray("items", items);
        args.putString("title", title);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Kept only in this field, not in the arguments, so an instance rebuilt from its arguments has
     * no listener; item clicks then just close the sheet, thanks to the null check.
     */
    private OnItemSelectListener listener;

    /**
     * Calls made while a close is running do nothing, because ready stays false until
     * OutsideTouchDismisser reports back through onDismissed; only then is the fragment actually
     * dismissed.
     */
    private void tryDismiss() {
        if (ready) {
            ready = false;
            OutsideTouchDismisser.dismiss(contentView, new OutsideTouchDismisser.DismissCallback() {
                @Override
                public void onDismissed() {
                    ready = true;
                    dismiss();
                }
            });
        }

    }

    private void setItemListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    private void setItems(String[] items) {
        this.items = items;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in a field because tryDismiss passes this same view to OutsideTouchDismisser.
        contentView = inflater.inflate(R.layout.bottom_layout, container, false);
        OutsideTouchDismisser.prepare(contentView);
        return contentView;
    }

    @Override
    public void onStart() {

        super.onStart();
        // Runs on every start, after the dialog window exists, so the bottom gravity and full
        // width apply each time the sheet is shown.
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);

        View decorView = win.getDecorView();
        // Padding is in pixels: 100 on the left, top and right but none at the bottom, so the
        // sheet sits flush with the bottom edge and is surrounded by a transparent decor strip
        // that can take taps.
        decorView.setPadding(100, 100, 100, 0);
        decorView.setBackground(new ColorDrawable(Color.TRANSPARENT));
        decorView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only the release of a touch starts a close; returning true consumes every event
                // that reaches the decor, down and move included.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    tryDismiss();
                }
                return true;
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setItems(getArguments().getStringArray("items"));
        title = getArguments().getString("title");
        TextView titleView = view.findViewById(R.id.tv_title);
        titleView.setText(title);
        ListView listView = view.findViewById(R.id.lv_menu);
        // Each string fills the tv_item text view of one bottom_item row, so an adapter position
        // equals the index in items.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.bottom_item, R.id.tv_item, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is zero-based, so the first row reports 0. The listener runs before the
                // close starts, so the choice is reported even when a close is already in
                // progress.
                if (listener != null) {
                    listener.onItemSelected(position);
                }
                tryDismiss();
            }
        });
        Button button = view.findViewById(R.id.btn_cancel);
        // Set in code, so this label replaces any text the layout gives the cancel button.
        button.setText("取消");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryDismiss();
            }
        });
    }
}
