/*
 * Static helpers that turn fen amounts (hundredths), plain numbers and numeric strings into
 * display text. Most use DecimalFormat patterns that drop trailing zeros, and some wrap the result
 * in a string resource through ResourceUtil.formatString. Most return "" on empty or non-positive
 * input, and on any exception after printing its stack trace. Each call builds a new
 * DecimalFormat, so no formatter is shared, and output follows the default locale's decimal
 * separator.
 */
package com.dornevik.mars.business.helper;

import android.support.annotation.Nullable;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.util.ResourceUtil;
import com.dornevik.mars.medium.util.StringUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class PriceFormatter {


    /**
     * Parsing runs only when StringUtil.isAllNotEmpty returns true; otherwise, and on any parse
     * error, the result is "". E.g. "10.5 - 20" gives price_format(10.5)-price_format(20).
     */
    @Nullable
    public static String formatPriceRange(String priceRange) {
        String result = "";
        if (StringUtil.isAllNotEmpty(priceRange)) {
            try {
                if (priceRange.contains("-")) {
                    // Splitting on "-" keeps only the first two parts. "10-20-30" drops 30, and
                    // "-5" splits into "" and "5", so parsing fails and the result is "".
                    String[] priceRanges = priceRange.split("-");
                    String price1 = priceRanges[0].trim();
                    // A trailing dash, as in "10-", leaves a single element, so this index throws
                    // and is caught, giving "".
                    String price2 = priceRanges[1].trim();

                    // "#.##" keeps at most two decimals and drops trailing zeros: 10.50 gives
                    // "10.5", 20.0 gives "20", 3.456 gives "3.46".
                    price1 = new DecimalFormat("#.##").format(Double.valueOf(price1));
                    price2 = new DecimalFormat("#.##").format(Double.valueOf(price2));

                    // No spaces around the dash, and each bound gets its own price_format label.
                    result = ResourceUtil.formatString(R.string.price_format, price1)
                            + "-" + ResourceUtil.formatString(R.string.price_format, price2);
                } else {
                    priceRange = new DecimalFormat("#.##").format(Double.valueOf(priceRange));

                    result = ResourceUtil.formatString(R.string.price_format, priceRange);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Formats a price range, optionally applying the price format label. e.g.
     * <p>
     * return price_format(10) - 15 (showCnys=true);
     * <p>
     * return 10 - 15 (showCnys=false);
     *
     * @param priceRange A price range.
     * @param showCnys   whether to format the lower bound with the price format label.
     * @return A string contains price range. e.g.10 - 20.5.
     */
    @Nullable
    public static String formatPriceRangeOptionalSymbol(String priceRange, boolean showCnys) {
        String result = "";
        if (StringUtil.isAllNotEmpty(priceRange)) {
            try {
                if (priceRange.contains("-")) {
                    String[] priceRanges = priceRange.split("-");
                    String price1 = priceRanges[0].trim();
                    String price2 = priceRanges[1].trim();

                    price1 = new DecimalFormat("#.##").format(Double.valueOf(price1));
                    price2 = new DecimalFormat("#.##").format(Double.valueOf(price2));

                    if (showCnys) {
                        // Only the lower bound carries the label.
                        result = ResourceUtil.formatString(R.string.price_format, price1) + " - " + price2;
                    } else {
                        result = price1 + " - " + price2;
                    }

                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#.##");
                    priceRange = decimalFormat.format(Double.valueOf(priceRange));
                    if (showCnys) {
                        result = ResourceUtil.formatString(R.string.price_format, priceRange);
                    } else {
                        result = priceRange;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Produces the same text as formatPriceRangeOptionalSymbol with showCnys true: "10-20.5" gives
     * price_format(10) - 20.5.
     */
    @Nullable
    public static String formatPriceRangeSpaced(String priceRange) {
        String result = "";
        if (StringUtil.isAllNotEmpty(priceRange)) {
            try {
                if (priceRange.contains("-")) {
                    String[] priceRanges = priceRange.split("-");
                    String price1 = priceRanges[0].trim();
                    String price2 = priceRanges[1].trim();

                    price1 = new DecimalFormat("#.##").format(Double.valueOf(price1));
                    price2 = new DecimalFormat("#.##").format(Double.valueOf(price2));

                    result = ResourceUtil.formatString(R.string.price_format, price1) + " - " + price2;
                } else {
                    priceRange = new DecimalFormat("#.##").format(Double.valueOf(priceRange));

                    result = ResourceUtil.formatString(R.string.price_format, priceRange);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Treats the input as fen: 1050 gives price_format(10.5). Zero or a negative value gives "".
     */
    @Nullable
    public static String formatFenPrice(long price) {
        String result = "";
        if (price > 0) {
            try {
                double priceRangeParam = Double.valueOf(price) / 100;
                String priceRange = new DecimalFormat("#.##").format(priceRangeParam);
                result = ResourceUtil.formatString(R.string.price_format, priceRange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Produces the same text as formatFenPrice: 199 gives price_format(1.99).
     */
    @Nullable
    public static String formatFenPriceSimple(long param) {
        String result = "";
        if (param > 0) {
            try {
                double priceRange = Double.valueOf(param) / 100;
                result = ResourceUtil.formatString(R.string.price_format, new DecimalFormat("#.##").format(priceRange));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Like formatFenPriceSimple, except that zero or a negative value gives price_format with 0.
     */
    @Nullable
    public static String formatFenPriceOrZero(long param) {
        String result = "";
        if (param > 0) {
            try {
                double priceRange = Double.valueOf(param) / 100;
                result = ResourceUtil.formatString(R.string.price_format, new DecimalFormat("#.##").format(priceRange));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The format receives the int 0 rather than a formatted string.
            result = ResourceUtil.formatString(R.string.price_format, 0);
        }

        return result;
    }

    /**
     * credit divided by firstCategoryId, times 10, with one decimal: 9 and 20 give 0.45 * 10 =
     * "4.5".
     */
    public static String formatRating(long credit, long firstCategoryId) {
        String result = "";
        if (credit > 0) {
            try {
                // The division is done in double, so a divisor of 0 gives Infinity instead of
                // throwing, and DecimalFormat prints it as the infinity symbol.
                double priceRangeParam = Double.valueOf(credit) / Double.valueOf(firstCategoryId) * 10;
                result = new DecimalFormat("#.#").format(priceRangeParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Amounts above 100000 are shown in units of 1,000,000, with truncation: 2,345,678 gives
     * ten_thousand_price_format(2.34). Smaller amounts are divided by 100: 99900 gives
     * yuan_price_format(999).
     */
    public static String formatTenThousandPrice(long yuanPrice) {
        String result = "";
        if (yuanPrice > 100000) {
            try {
                double priceRangeParam = Double.valueOf(yuanPrice) / 1000000;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);//直接截取保留小数的数字

                result = ResourceUtil.formatString(R.string.ten_thousand_price_format, decimalFormat.format(priceRangeParam));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                double priceRangeParam = Double.valueOf(yuanPrice) / 100;
                String priceRange = new DecimalFormat("#.##").format(priceRangeParam);
                result = ResourceUtil.formatString(R.string.yuan_price_format, String.valueOf(priceRange));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Divides by 100: 1999 gives yuan_price_format(19.99). Zero, a negative value or a formatting
     * error falls through to yuan_price_format with the int 0.
     */
    public static String formatYuanPriceOrZero(long yuanPrice) {
        if (yuanPrice > 0) {
            try {
                double priceRangeParam = Double.valueOf(yuanPrice) / 100;
                String priceRange = new DecimalFormat("#.##").format(priceRangeParam);
                return ResourceUtil.formatString(R.string.yuan_price_format, priceRange);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ResourceUtil.formatString(R.string.yuan_price_format, 0);
    }


    /**
     * Nothing is checked first, so negative values are formatted too: -150 gives "-1.5", and 0
     * gives "0".
     */
    public static String formatFenNumber(long fenPrice) {
        String result = "";
        try {
            double priceRangeParam = Double.valueOf(fenPrice) / 100;
            result = new DecimalFormat("#.##").format(priceRangeParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The threshold is exclusive: 1,000,000 gives "10000", while 1,234,567 gives 1.234567,
     * truncated to "1.23万".
     */
    public static String formatFenNumberWithWan(long fenPrice) {
        String result = "";
        if (fenPrice > 1000000) {
            try {
                double priceRangeParam = Double.valueOf(fenPrice) / 1000000;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);//直接截取保留小数的数字

                result = String.format("%s万", decimalFormat.format(priceRangeParam));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                double priceRangeParam = Double.valueOf(fenPrice) / 100;
                result = new DecimalFormat("#.##").format(priceRangeParam);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Double.valueOf accepts surrounding whitespace and exponents: " 3.14159 " gives "3.14", and
     * "1e3" gives "1000".
     */
    public static String formatNumericString(String number) {
        String result = "";
        if (StringUtil.isAllNotEmpty(number)) {
            try {
                double numberDouble = Double.valueOf(number);
                result = new DecimalFormat("#.##").format(numberDouble);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatCountWithWan(Double count) {
        String result = "";
        // count is unboxed here, outside the try, so a null count throws NullPointerException out
        // of the method. 12345 gives "1.23万", and 10000 itself gives "10000".
        if (count > 10000) {
            try {
                double countDouble = count / 10000;
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                decimalFormat.setRoundingMode(RoundingMode.DOWN);//直接截取保留小数的数字

                result = String.format("%s万", decimalFormat.format(countDouble));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                double countDouble = count;
                result = new DecimalFormat("#.##").format(countDouble);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * The sale price as a discount of the original one, in tenths ("折"): 550 of 1000 gives "5.5".
     * An original price of zero or less gives "".
     */
    public static String calculateDiscount(long salePrice, long originalPrice) {
        if (originalPrice <= 0) {
            return "";
        }
        // Multiplying by 10.0 makes the division floating point, and the one-decimal pattern
        // rounds: 333 of 1000 gives 3.33, shown as "3.3".
        return new DecimalFormat("#.#").format(salePrice * 10.0 / originalPrice);
    }

    /**
     * Divides by ten and keeps one decimal: 45 gives "4.5", 50 gives "5". Zero or a negative value
     * gives "".
     */
    public static String formatTenths(int stars) {
        String result = "";
        if (stars > 0) {
            try {
                double starValue = Double.valueOf(stars) / 10;
                result = new DecimalFormat("#.#").format(starValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String formatOneDecimal(Double secondsDouble) {
        String result = "";
        // The unboxing here is also outside the try, so null throws. 1.26 gives "1.3", and 3.0
        // gives "3".
        if (secondsDouble > 0) {
            try {
                double secondsValue = Double.valueOf(secondsDouble);
                result = new DecimalFormat("#.#").format(secondsValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
