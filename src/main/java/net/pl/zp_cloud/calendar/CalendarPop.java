/*
 * Builds the popup once in the constructor and keeps it. show places it at the bottom of the
 * anchor's window, and dismiss closes it. The confirm handler reads the listener field when it is
 * tapped, so setTimePictureListener may run after construction. The handler never dismisses on its
 * own, so with no listener set the popup stays open until 取消, back or an outside touch.
 */
package net.pl.zp_cloud.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import net.pl.zp_cloud.R;

/**
 * A bottom popup with a 24-hour time picker, titled 开始时间 or 结束时间. 确定 hands the hour and
 * minute to the listener, which dismisses the popup; 取消 only dismisses it.
 */
public class CalendarPop {

    public interface TimePickerDialogInterface {
        void positiveListener(int hour, int minute);
    }

    private final PopupWindow popupWindow;
    private final View anchor;
    private TimePickerDialogInterface listener;

    /** anchor: any view of the window the popup covers. */
    public CalendarPop(Context context, View anchor, boolean isStart) {
        this.anchor = anchor;
        View view = View.inflate(context, R.layout.view_calendar_pop, null);
        ((TextView) view.findViewById(R.id.calendar_pop_title)).setText(isStart ? "开始时间" : "结束时间");
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.calendar_pop_time);
        // With the 24-hour view, getCurrentHour is 0 to 23, so 2 p.m. comes out as 14. The caller
        // can set that directly as HOUR_OF_DAY.
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.calendar_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.calendar_pop_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.positiveListener(timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                }
            }
        });
        // The last argument makes the popup focusable, so the picker takes key input and a back
        // press closes the popup.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable has to be set for outside touches to dismiss the popup on older
        // platform versions. A transparent one keeps the layout's own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void setTimePictureListener(TimePickerDialogInterface listener) {
        this.listener = listener;
    }

    public void show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
