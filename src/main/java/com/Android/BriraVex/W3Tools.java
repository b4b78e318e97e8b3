/*
 * Static helpers for formatting quote values, percent changes and epoch-second timestamps for
 * display, plus hashing, joining and rounding utilities. The date helpers all go through dateStr,
 * where a zero timestamp means the current time, and they compare calendar days as formatted
 * strings in the default time zone.
 */
package com.Android.BriraVex;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class W3Tools
{
	static void log(String message)
	{
	}

	static void log2(String message)
	{
	}

	/**
	 * Timestamp is in seconds; it is widened to long before the multiply because e.g.
	 * 2,000,000,000 * 1000 overflows int.
	 */
	static String dateStr(int Timestamp, String Format)
	{
		SimpleDateFormat sdf = new SimpleDateFormat(Format);	
		String s;
		long mts = 0;
		if (Timestamp == 0)
		{
		    mts = 0;
		    s = sdf.format(new Date());
		}
		else
		{
			mts = (long) Timestamp * 1000;
		    s = sdf.format(new Date(mts));
		}
		return s;
	}

	/**
	 * Returns "" for 0, only the time for today, and for other days the date alone when the time
	 * is exactly 00:00, else date and time; today is found by comparing yyyy-MM-dd strings.
	 */
	static String dateQuotes(int Timestamp)
	{
		String s;
		if (Timestamp == 0)
		{
			s = "";
		}
		else
		{
			String str_date = dateStr(Timestamp, "yyyy-MM-dd");
			String str_today = dateStr(0, "yyyy-MM-dd");
			if ( str_date.equals(str_today) )
			{
				s = dateStr(Timestamp, "HH:mm");
			}
			else
			{
				if ( dateStr(Timestamp, "HH:mm").equals("00:00") )
				{
					s = dateStr(Timestamp, "dd.MM.yyyy");
				}
				else
				{
					s = dateStr(Timestamp, "dd.MM.yyyy HH:mm");
				}
			}
		}
		return s;
	}

	static String dateQuotesWidget(int Timestamp)
	{
		String s;
		if (Timestamp == 0)
		{
			s = "";
		}
		else
		{
			String str_date = dateStr(Timestamp, "yyyy-MM-dd");
			String str_today = dateStr(0, "yyyy-MM-dd");
			if ( str_date.equals(str_today) )
			{
				s = dateStr(Timestamp, "HH:mm");
			}
			else
			{
				s = dateStr(Timestamp, "d MMM");
			}
		}
		return s;
	}

	static String dateDayDate(int Timestamp)
	{
		String s;
		if (Timestamp == 0)
		{
			s = "";
		}
		else
		{
			s = dateStr(Timestamp, "d MMM");
		}
		return s;
	}

	/**
	 * Change is a fraction shown as a percent: 0.0123 gives "+1.23%" and -0.005 gives "-0.50%";
	 * only positive values get an explicit plus.
	 */
	static String quoteChange(double Change)
	{
		return (Change > 0 ? "+" : "") + String.valueOf(String.format(Locale.US, "%.2f", Change * 100)) + '%';
	}

	static String quoteChangeValue(double Change, int Precision)
	{
		return (Change > 0 ? "+" : "") + String.valueOf(String.format(Locale.US, "%." + Precision + "f", Change) );
	}

	static String quoteValue(double value, int precision)
	{
		return String.valueOf(String.format(Locale.US, "%." + precision + "f", value));
	}

	/**
	 * Hex digest: each byte is masked with 0xFF to drop sign extension and padded to two digits,
	 * giving 32 characters; the input is encoded with the platform default charset, and "" is
	 * returned if MD5 is unavailable.
	 */
	final static String md5(final String s)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();
			
			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();
			
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * An empty array gives ""; e.g. {1, 2, 3} with ", " gives "1, 2, 3".
	 */
	static String implodeLongArray(Long[] inputArray, String glueString) {

		/** Output variable */
		String output = "";

		if (inputArray.length > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(inputArray[0]);

			for (int i = 1; i < inputArray.length; i++) {
				sb.append(glueString);
				sb.append(inputArray[i]);
			}

			output = sb.toString();
		}

		return output;
	}

	static int getCurrentTimestamp()
	{
		return (int) (System.currentTimeMillis() / 1000);
	}

	/**
	 * Values that round to 0 at four decimals give an empty string; others are formatted with the
	 * default locale's grouping and separators.
	 */
	static String formatValues(double value)
	{
		String str_value = "";
		if (Math.round(value * 10000) == 0)
		{
			str_value = "";
		}
		else
		{
			NumberFormat formatter = NumberFormat.getInstance();
			str_value = formatter.format(value);
		}
		return str_value;
	}

	/**
	 * Example: 1.23456 at precision 2 is scaled to 123.456, rounded to 123 and divided back to
	 * 1.23.
	 */
	static double roundDouble(double value, int precision)
	{
		double m = Math.pow(10, precision);
		value = value * m;
		return Math.round(value) / m;
	}
}
