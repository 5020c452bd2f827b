/*
 * Formats chat message times relative to today: the same day shows the time, one day apart shows a
 * yesterday label, two to six days show a weekday name, and older dates show a localized date plus
 * time.
 */
package com.dorlaria.sie.utils;

import com.chinasie.vchatplus.project013.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.sie.app.VPApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * 聊天会话内获取时间显示格式
     */
    public static String getConversationDate(Date date) {
        if (date == null) {
            return "";
        }
        String dateStr = "";
        Date today = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        String ds1 = sdf1.format(date);
        String ds2 = sdf1.format(today);
        try {
            // Formatting and parsing back truncates both dates to local midnight, so the
            // difference counts calendar days. Rounding absorbs a 23- or 25-hour day, and abs
            // makes future dates count like past ones.
            Date d1 = sdf1.parse(ds1);
            Date d2 = sdf1.parse(ds2);
            long distime = Math.abs(Math.round((d1.getTime() - d2.getTime()) / (24 * 60 * 60 * 1000.0)));
            if (distime > 1) {
                if (distime <= 6) {
                    // For example, a message 3 days before a Monday gives Monday minus 3, which is
                    // Friday.
                    dateStr = getBeforeDayWeek(today, (int) distime);
                } else {
                    // The message_senddate resource is a format string filled with the pattern
                    // letters to give a localized SimpleDateFormat pattern.
                    String formatStr = String.format(VPApp.getInstance().getString(R.string.message_senddate), "yyyy", "MM", "dd");
                    SimpleDateFormat sdf2 = new SimpleDateFormat(formatStr);
                    String temp = sdf2.format(date);
                    SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm");
                    dateStr = temp + " " + sdf3.format(date);
                }
            } else if (distime == 1) {
                dateStr = VPApp.getInstance().getString(R.string.message_senddate_yesterday);
            } else {
                SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss");
                dateStr = sdf2.format(date);
            }
        } catch (ParseException e) {
            return "";
        }
        return dateStr;
    }

    public static String getBeforeDayWeek(Date date, int dayNum) {
        String[] weekDatas = BaseApp.getInstance().getApplicationInstance().getResources().getStringArray(R.array.datetime_week);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date);
        calendar1.add(Calendar.DAY_OF_MONTH, -dayNum);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so the index falls between 0 and 6 in
        // datetime_week; Friday gives 5.
        int week_index = calendar1.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }
        return weekDatas[week_index];
    }
}
