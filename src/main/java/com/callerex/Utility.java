/*
 * Static helpers: comparing calendar days with each other or with today, readable date and
 * duration strings, URL re-encoding, country-code prefixing of phone numbers, age in whole years,
 * proportional bitmap resizing and MD5 hex digests. The helpers are independent, except that the
 * compareDay overloads turn milliseconds into Calendars and all end in compareDay(Calendar,
 * Calendar). Wherever today is involved, Calendar.getInstance supplies the current time in the
 * default time zone.
 */
package com.callerex;

import android.graphics.Bitmap;

import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Utility {

    // region Member Variables

    // Earth's mean radius in metres
    static final double EARTH_RADIUS = 6371009;

    // endregion

    // region Public

    public static int compareDay(Calendar validFrom, Calendar validTo) {
        // Compares calendar days, not instants. If the years differ, the result is only the year
        // difference; otherwise it is the day-of-year difference. So 31 Dec 2023 against 1 Jan
        // 2024 gives -1, and 5 March against 1 March of the same year gives 4. Across years only
        // the sign is meaningful.
        int dayDifference = validFrom.get(Calendar.YEAR) - validTo.get(Calendar.YEAR);
        if (dayDifference == 0)
            dayDifference = validFrom.get(Calendar.DAY_OF_YEAR) - validTo.get(Calendar.DAY_OF_YEAR);
        return dayDifference;
    }

    public static int compareDay(long validFromMS, long validToMS) {
        Calendar validFrom = Calendar.getInstance();
        validFrom.setTimeInMillis(validFromMS);
        Calendar validTo = Calendar.getInstance();
        validTo.setTimeInMillis(validToMS);
        return compareDay(validFrom, validTo);
    }

    public static int compareDayWithToday(Calendar validTo) {
        Calendar validFrom = Calendar.getInstance();
        // validTo is passed first, so a positive result means a day after today and 0 means today.
        return compareDay(validTo, validFrom);
    }

    public static int compareDayWithToday(long validToMS) {
        Calendar validTo = Calendar.getInstance();
        validTo.setTimeInMillis(validToMS);
        return compareDayWithToday(validTo);
    }

    public static String formatDateTime(Date date, boolean showSeconds) {
        Calendar referenceCalendar = Calendar.getInstance();
        referenceCalendar.setTime(date);

        Calendar nowCalendar = Calendar.getInstance();

        // The pattern given here is always replaced by one of the branches below.
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault());

        // A time on the same day shows only the time. Within the same year, the day and short
        // month name are added; other years show the full date. showSeconds only appends seconds
        // to each pattern.
        if (referenceCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)) {

            if (referenceCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR)) {
                if (showSeconds)
                    df.applyLocalizedPattern("HH:mm:ss");
                else
                    df.applyLocalizedPattern("HH:mm");
            } else {
                if (showSeconds)
                    df.applyLocalizedPattern("d MMM HH:mm:ss");
                else
                    df.applyLocalizedPattern("d MMM HH:mm");
            }
        } else {
            if (showSeconds)
                df.applyLocalizedPattern("dd-MM-yyyy HH:mm:ss");
            else
                df.applyLocalizedPattern("dd-MM-yyyy HH:mm");
        }

        return df.format(date);
    }


    public static String formatDurationSeconds(int totalSeconds) {
        // Negative input is treated as zero and prints "0 Seconds".
        if (totalSeconds < 0)
            totalSeconds = 0;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 60) / 60;

        StringBuilder sb = new StringBuilder();

        // Only trailing zero units are dropped: 3600 gives "1 Hours", but 3605 gives "1 Hours 0
        // Minutes 5 Seconds". The plural words are used even for 1.
        if (hours > 0) {
            // hours
            if (seconds > 0)
                sb.append(String.format("%d Hours %d Minutes %d Seconds", hours, minutes, seconds));
            else if (minutes > 0)
                sb.append(String.format("%d Hours %d Minutes", hours, minutes));
            else
                sb.append(String.format("%d Hours", hours));
        } else {
            if (minutes > 0) {
                // minutes
                if (seconds > 0)
                    sb.append(String.format("%d Minutes %d Seconds", minutes, seconds));
                else
                    sb.append(String.format("%d Minutes", minutes));
            } else {
                // seconds
                sb.append(String.format("%d Seconds", seconds));
            }
        }
        return sb.toString();
    }

    public static String formatUrl(String url) {
        try {
            URL u = new URL(url);
            // The multi-argument URI constructor quotes characters that are not legal in each
            // component; for example, a space in the path becomes %20. Any failure lands in the
            // catch, and the input string is returned unchanged.
            url = new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(), u.getQuery(), u.getRef()).toURL().toString();
        } catch (Exception ignored) {
        }
        return url;
    }

    public static String formatMsisdn(String countryCode, String msisdn) {
        // Strips one leading + and then one leading 0, then prepends countryCode unless the rest
        // already starts with it. With "44", "07700900123" becomes "447700900123", and
        // "+447700900123" stays "447700900123".
        if (msisdn.startsWith("+"))
            msisdn = msisdn.substring(1);
        if (msisdn.startsWith("0"))
            msisdn = msisdn.substring(1);
        if (!msisdn.startsWith(countryCode))
            msisdn = countryCode + msisdn;
        return msisdn;
    }

    public static int getAge(Calendar birthDate) {
        Calendar today = Calendar.getInstance();
        int yearDif = today.get(Calendar.YEAR) - birthDate.get(Calendar.YEAR);
        // The year count drops by one until this year's month and day of birthDate are reached.
        // For example, if birthDate is 10 June and today is 9 June, the plain year difference is
        // reduced by one.
        if (today.get(Calendar.MONTH) < birthDate.get(Calendar.MONTH)) {
            yearDif--;
        } else if (today.get(Calendar.MONTH) == birthDate.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < birthDate.get(Calendar.DAY_OF_MONTH)) {
            yearDif--;
        }
        return yearDif;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxSize) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int scaledWidth;
        int scaledHeight;

        // The longer side becomes maxSize and the other side keeps the aspect ratio, truncated:
        // 400x200 with maxSize 100 gives 100x50. Smaller images are enlarged the same way, and
        // filter false skips smoothing.
        if (width > height) {
            scaledWidth = maxSize;
            scaledHeight = (int) (maxSize * ((float) height / width));
        } else {
            scaledHeight = maxSize;
            scaledWidth = (int) (maxSize * ((float) width / height));
        }

        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
    }

    public static final String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest
                    .getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the digest depends
            // on that encoding.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF turns a negative byte into 0..255, and the loop left-pads to
                // two digits: byte -1 gives "ff" and byte 10 gives "0a". The result is 32
                // lowercase hex characters.
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when no MD5 provider exists; the caller then gets an empty string.
        return "";
    }

    // endregion
}
