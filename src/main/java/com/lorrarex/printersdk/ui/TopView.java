/*
 * Custom title bar that inflates the top_view layout into itself and sets it up from XML
 * attributes: the title text, the right-hand text, whether the back area is shown, and the name of
 * a method to call when the right text is tapped. Tapping the back area finishes the hosting
 * activity. Code can later replace the right text and its click handler with setRightButton,
 * change only that text with setRight, or change the title with setTitle.
 */
package com.lorrarex.printersdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrarex.printersdk.R;

import java.lang.reflect.InvocationTargetException;

public class TopView extends RelativeLayout {

    private View contentView;
    private TextView titleView;
    private LinearLayout backLayout;
    private RelativeLayout rootLayout;
    public TextView leftTextView;
    public TextView rightTextView;
    private Context context;
    private ImageView leftArrow;

    /**
     * Leaves context and every child view unset; only the constructors that take attributes call
     * initView.
     */
    public TopView(Context context) {
        super(context);
    }

    public TopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    public TopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs);
    }

    //读取配置参数的方法

    private void initView(AttributeSet attrs) {
        // Inflated with no parent and then attached with addView, so the layout becomes a child of
        // this RelativeLayout.
        contentView = View.inflate(context, R.layout.top_view, null);

        backLayout = contentView.findViewById(R.id.ll_goback);
        titleView = contentView.findViewById(R.id.title);
        rootLayout = contentView.findViewById(R.id.top_view);
        leftTextView = contentView.findViewById(R.id.tv_left);
        rightTextView = contentView.findViewById(R.id.tv_right);
        leftArrow=contentView.findViewById(R.id.left_arrow);
        // The array stays referenced by the right-text listener, which reads the method name from
        // it on every click.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.top_view);
        titleView.setText(typedArray.getText(R.styleable.top_view_appTitle));
        rightTextView.setText(typedArray.getText(R.styleable.top_view_rightText));
        rightTextView.setClickable(true);
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View paramView) {
                // 通过反射调用 onRightOfTitleClick 属性指定的无参方法
                Class c = context.getClass();
                try {
                    // If the attribute is empty, nothing is called. getDeclaredMethod finds only a
                    // no-argument method declared directly on the context's class, not an
                    // inherited one. A missing or failing method is only printed.
                    if(!TextUtils.isEmpty(typedArray.getText(R.styleable.top_view_onRightOfTitleClick))) {
                        c.getDeclaredMethod(typedArray.getText(R.styleable.top_view_onRightOfTitleClick).toString()).invoke(context);
                    }
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }

            }
        });
        // backable defaults to false; INVISIBLE rather than GONE keeps the back area's space in
        // the layout.
        backLayout.setVisibility(typedArray.getBoolean(R.styleable.top_view_backable, false) ? View.VISIBLE : View.INVISIBLE);
        addView(contentView);

        // The cast requires this view's context to be an Activity.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });

    }

    /**
     * Overwrites the listener set in initView, so the onRightOfTitleClick method is no longer
     * called, and forces the text visible.
     */
    public void setRightButton(String name,OnClickListener onClickListener) {
        rightTextView.setText(name);
        rightTextView.setVisibility(VISIBLE);
        rightTextView.setOnClickListener(onClickListener);
    }
    /**
     * Leaves the current click handler on the right text unchanged.
     */
    public void setRight(String name) {
        rightTextView.setText(name);
        rightTextView.setVisibility(VISIBLE);
    }
    public void setTitle(String name) {
        titleView.setText(name);
    }
}
