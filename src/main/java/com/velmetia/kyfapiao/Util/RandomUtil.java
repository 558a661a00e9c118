/*
 * Random ints in a closed range and random alphanumeric strings, both drawn from one shared
 * Random.
 */
package com.velmetia.kyfapiao.Util;

import java.util.Random;

public class RandomUtil {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private static final Random sRandom = new Random();

    //min 到 max 之间的整数，包含两端
    public static int getRandomNum(int min, int max) {
        // max must be at least min, since nextInt needs a positive bound; e.g. min 3 and max 5
        // give bound 3 and results from 3 to 5.
        return min + sRandom.nextInt(max - min + 1);
    }

    //字母和数字组成的随机串
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(sRandom.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
