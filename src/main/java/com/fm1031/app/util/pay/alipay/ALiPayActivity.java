/*
 * Generates 14-digit Alipay order numbers: month, day, hour, minute and second, followed by a
 * random number from 0 to 9999 padded to four digits, so 42 becomes "0042".
 */
package com.fm1031.app.util.pay.alipay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** 支付宝订单号 */
public class ALiPayActivity {

    private static final Random RANDOM = new Random();

    /** 时间（到秒）加 4 位随机数 */
    public static String getOutTradeNo() {
        String time = new SimpleDateFormat("MMddHHmmss", Locale.CHINA).format(new Date());
        return time + String.format(Locale.CHINA, "%04d", RANDOM.nextInt(10000));
    }
}
