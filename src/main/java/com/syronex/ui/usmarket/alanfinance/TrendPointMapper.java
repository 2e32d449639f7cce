/*
 * Turns price records from the service into TrendPoints. Dates arrive as yyyymmdd integers and
 * prices in hundredths, so labels become year/month/day without zero padding and values are
 * divided by 100: 20210605 with price 12345 gives "2021/6/5" and 123.45.
 */
package com.syronex.ui.usmarket.alanfinance;

import com.syronex.kernel.alanservicedata.ALAN_FORECAST;
import com.syronex.kernel.alanservicedata.ALAN_HIS_PRICE;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class TrendPointMapper {

    /**
     * The last of the first historyCount records sets the end date, and only records dated
     * strictly after the cutoff are kept; historyCount 0 gives an empty list.
     */
    List<TrendPoint> toHistoryPoints(ALAN_HIS_PRICE[] priceHistory, int chartType, int historyCount) {
        List<TrendPoint> points = new ArrayList<>(historyCount);
        Calendar calendar = Calendar.getInstance();
        final int historyCutoffDateKey;
        // 总历史数据范围
        if (historyCount > 0) {
            int endDate = priceHistory[historyCount - 1].Date;
            int endYear = endDate / 10000;
            int endMonthDay = endDate % 10000;
            int endMonth = endMonthDay / 100;
            int endDay = endMonthDay % 100;
            // The 1-based month is converted to Calendar's 0-based month and back. 20210615 with
            // type 0 gives cutoff 20210315.
            calendar.set(endYear, endMonth - 1, endDay);
            // Types 0 and 5 look back three months, type 1 six months, and types 2 to 4 one to
            // three years. Any other type leaves the calendar at the end date, so only records
            // later than it pass.
            switch (chartType) {
                case 0:
                    calendar.add(Calendar.MONTH, -3);
                    break;
                case 1:
                    calendar.add(Calendar.MONTH, -6);
                    break;
                case 2:
                    calendar.add(Calendar.YEAR, -1);
                    break;
                case 3:
                    calendar.add(Calendar.YEAR, -2);
                    break;
                case 4:
                    calendar.add(Calendar.YEAR, -3);
                    break;
                case 5:
                    calendar.add(Calendar.MONTH, -3);
                    break;
                default:
                    break;
            }
            historyCutoffDateKey = calendar.get(Calendar.YEAR) * 10000
                    + (calendar.get(Calendar.MONTH) + 1) * 100
                    + calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            historyCutoffDateKey = 0;
        }

        for (int i = 0; i < historyCount; i++) {
            if (historyCutoffDateKey < priceHistory[i].Date) {
                int year = priceHistory[i].Date / 10000;
                int monthDay = priceHistory[i].Date % 10000;
                int month = monthDay / 100;
                int day = monthDay % 100;
                points.add(new TrendPoint(year + "/" + month + "/" + day, priceHistory[i].Price / 100.0f));
            }
        }

        return points;
    }

    /**
     * Adds to the given list and returns that same list, so the first forecast point lands at the
     * list's former size; upper and lower fill the band bounds.
     */
    List<TrendPoint> appendForecastPoints(List<TrendPoint> points, ALAN_FORECAST[] forecast, int forecastCount) {
        for (int i = 0; i < forecastCount; i++) {
            float y1 = forecast[i].Price / 100.0f;
            float up = forecast[i].Upper / 100.0f;
            float down = forecast[i].Lower / 100.0f;
            int year = forecast[i].Date / 10000;
            int monthDay = forecast[i].Date % 10000;
            int month = monthDay / 100;
            int day = monthDay % 100;
            points.add(new TrendPoint(year + "/" + month + "/" + day, y1, up, down));
        }

        return points;
    }
}
