/*
 * Static helpers for showing quote data: dates from Unix timestamps in whole seconds held in an
 * int, numbers as signed or fixed-decimal strings, an MD5 hex digest, and array joining and
 * lookup. The date helpers all go through dateStr, which formats in the JVM default time zone and
 * locale, so the "today" checks and month names follow those settings. For the display helpers a
 * timestamp of 0 means "no date"; for dateStr it means "now".
 */
package pl.briravex.app;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class W3Tools
{
    static String dateStr(int timestamp, String format)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        if(timestamp == 0) {
            return formatter.format(new Date());
        } else {
            // The cast to long must happen before multiplying by 1000, since an int product would
            // overflow for any current timestamp, such as 1,700,000,000.
            return formatter.format(new Date((long)timestamp*1000));
        }

    }

    static String dateQuotes(int timestamp)
    {
        if(timestamp == 0) {
            return "";
        }

        String dateCurrent = dateStr(timestamp, "yyyy-MM-dd");
        String dateNow = dateStr(0, "yyyy-MM-dd");

        // A timestamp on today's calendar day shows only its time.
        if(dateCurrent.equals(dateNow)) {
            return dateStr(timestamp, "HH:mm");
        } else if(dateStr(timestamp, "HH:mm").equals("00:00")) {
            return dateStr(timestamp, "dd.MM.yyyy");
        } else {
            return dateStr(timestamp, "dd.MM.yyyy HH:mm");
        }
    }

    static String dateQuotesWidget(int timestamp)
    {
        if(timestamp == 0) {
            return "";
        }

        String dateCurrent = dateStr(timestamp, "yyyy-MM-dd");
        String dateNow = dateStr(0, "yyyy-MM-dd");

        if(dateCurrent.equals(dateNow)) {
            return dateStr(timestamp, "HH:mm");
        } else {
            return dateStr(timestamp, "d MMM");
        }
    }

    static String dateDayDate(int timestamp)
    {
        if(timestamp == 0) {
            return "";
        }

        return dateStr(timestamp, "d MMM");
    }

    static String quoteChange(double change_val)
    {
        // change_val is a fraction, so 0.0123 becomes "+1.23%". Negatives keep their own minus
        // sign, and zero gets no sign.
        return (change_val > 0 ? "+" : "")+String.valueOf(String.format(Locale.US, "%."+2+"f", change_val * 100))+'%';
    }

    static String quoteChangeValue(double change_val, int decimals)
    {
        return (change_val > 0 ? "+" : "")+String.valueOf(String.format(Locale.US, "%."+decimals+"f", change_val));
    }

    static String quoteValue(double value, int decimals)
    {
        return String.valueOf(String.format(Locale.US, "%."+decimals+"f", value));
    }


    static final String md5(final String s)
    {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the digest of non-ASCII text can
            // differ between systems.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and the padding keeps every
                // byte at two hex digits, giving 32 characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // This is reached only when MD5 is unavailable, so callers get an empty string instead of
        // an exception.
        return "";
    }


    static void log(String msg)
    {
    }

    static void log2(String msg)
    {
    }

    static String implodeLongArray(Long[] longArray, String separator)
    {
        String implodedCats = "";

        // An empty array yields "", and the separator goes only between elements: {1,2,3} with ","
        // gives "1,2,3".
        if(longArray.length > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(longArray[0]);
            for (int i = 1; i < longArray.length; i++) {
                sb.append(separator);
                sb.append(longArray[i]);
            }

            implodedCats = sb.toString();
        }

        return implodedCats;
    }


    static int getCurrentTimestamp()
    {
        long now = System.currentTimeMillis() / 1000L;

        // The value is narrowed to int to match the int timestamps the date helpers take.
        return (int) now;
    }


    static String formatValues(double value)
    {
        // Values that round to zero at four decimals, such as 0.00004, return "" instead of "0".
        // Other values use default-locale separators, unlike the Locale.US quote helpers.
        if(Math.round(value * 10000.0) == 0) {
            return "";
        }

        return NumberFormat.getInstance().format(value);
    }

    static double roundDouble(double value, int decimals)
    {
        double coefficient = Math.pow(10, decimals);
        // For example, 1.236 with 2 decimals gives 123.6, which rounds to 124 and then becomes
        // 1.24.
        return Math.round(value * coefficient) / coefficient;
    }

    /**
     * A linear scan that stops at the first match; an empty array returns false.
     */
    static boolean contains(final int[] array, final int key) {
        boolean contains = false;

        for (final int i : array) {
            if (i == key) {
                contains = true;
                break;
            }
        }
        return contains;
    }

}
