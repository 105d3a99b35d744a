package com.soltaren.news.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1[3-9]\\d{9}(?!\\d)");

    /**
     * 找出文本中的手机号
     */
    public static List<String> getMobiles(String text) {
        List<String> mobiles = new ArrayList<>();
        Matcher matcher = MOBILE.matcher(text);
        while (matcher.find()) {
            mobiles.add(matcher.group());
        }
        return mobiles;
    }
}
