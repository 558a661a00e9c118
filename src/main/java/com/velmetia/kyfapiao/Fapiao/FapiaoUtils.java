/*
 * Turns recognised invoice text into a new FaPiaoBean. Each line is normalised into two lists.
 * lines has the spaces between Chinese characters removed and is joined into one text that find,
 * date and total search for the number, date and total. rows keeps the column spaces for the goods
 * table, which is read right to left from the tax-rate column using rateIndex and popNum. Every
 * accepted row adds exactly one entry to each of the seven goods lists, so the same index refers
 * to the same row in all of them.
 */
package com.velmetia.kyfapiao.Fapiao;

import android.text.TextUtils;

import com.velmetia.kyfapiao.Bean.FaPiaoBean;
import com.velmetia.kyfapiao.Util.DataUtil;
import com.velmetia.kyfapiao.Util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns the text lines recognised from a VAT invoice picture into a FaPiaoBean: number, date
 * (yyyy年MM月dd日), buyer and seller (the first and second "名称:"), one entry per goods row in
 * every list, and the total (价税合计 小写).
 */
public class FapiaoUtils {
    private static final FapiaoUtils ourInstance = new FapiaoUtils();

    public static FapiaoUtils getInstance() {
        return ourInstance;
    }

    private FapiaoUtils() {
    }

    /**
     * Character class for CJK unified ideographs, used inside lookarounds and row tests.
     */
    private static final String CN = "[\\u4e00-\\u9fa5]";
    /**
     * A plain number with optional minus sign and thousands commas, such as "1,234.50", "3" or
     * ".5".
     */
    private static final Pattern NUM = Pattern.compile("^-?[\\d,]*\\.?\\d+$");
    /**
     * A whole tax-rate cell: one or two digits with optional decimals and a percent sign, or one
     * of the two Chinese no-tax markers.
     */
    private static final Pattern RATE = Pattern.compile("^(\\d{1,2}(\\.\\d+)?%|免税|不征税)$");
    /**
     * An amount after the yuan sign with one or two decimals. Group 1 drops the sign.
     */
    private static final Pattern MONEY = Pattern.compile("¥\\s*(-?[\\d,]+\\.\\d{1,2})");

    public FaPiaoBean reslove(String path, String type, String text) {
        //rows：商品行，保留列间空格；lines：去掉汉字间空格，用于找关键字
        List<String> rows = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        // Null text becomes one empty line, which is dropped, so the bean still comes back with
        // empty fields.
        for (String line : (text == null ? "" : text).split("\n")) {
            // Full-width colon, brackets, yuan sign and percent sign are mapped to one form each,
            // so the patterns below need only that form.
            line = line.replace('：', ':').replace('（', '(').replace('）', ')')
                    .replace('￥', '¥').replace('％', '%').trim();
            if (line.length() > 0) {
                // Closes up the category stars: "* 餐饮服务 * 餐费" becomes "*餐饮服务*餐费".
                line = line.replaceAll("^\\*\\s*([^*]+?)\\s*\\*\\s*", "*$1*");
                String compact = line.replaceAll("(?<=" + CN + ")\\s+(?=" + CN + ")", "");
                lines.add(compact);
                //逐字空开的识别结果按去空格后的行拆列
                rows.add(line.matches(".*(^|\\s)" + CN + "\\s" + CN + "(\\s|$).*") ? compact : line);
            }
        }
        String all = TextUtils.join("\n", lines);

        FaPiaoBean bean = new FaPiaoBean();
        bean.setFaPiaoID(TimeUtils.createID());
        // A non-empty DataUtil.codeSrcType takes priority over the type passed in.
        bean.setSrcType(TextUtils.isEmpty(DataUtil.codeSrcType) ? type : DataUtil.codeSrcType);
        bean.setImgPath(path);
        bean.setResult(text);
        bean.setTime(TimeUtils.getCurrentTime());
        bean.setRemarkList(new ArrayList<String>());

        bean.setCodeID(find(all, "发票号码\\s*:?\\s*(\\d{8,20})"));
        bean.setCodedate(date(all));

        //名称：先购买方后销售方，行内写明“销售”的归销售方
        String buyer = "";
        String seller = "";
        for (String line : lines) {
            // Matches lazily up to whitespace, a colon or the next label, so "名称:ABC纳税人识别号:..."
            // yields "ABC".
            Matcher m = Pattern.compile("名称\\s*:\\s*([^\\s:]+?)(?=\\s|$|名称|纳税人|统一社会|地址)").matcher(line);
            while (m.find()) {
                // A "销" before the match on the same line marks a seller name. Otherwise the first
                // name becomes the buyer and the next becomes the seller. Any later names are
                // ignored.
                boolean sellerLine = line.substring(0, m.start()).contains("销");
                if (!sellerLine && buyer.isEmpty()) {
                    buyer = m.group(1);
                } else if (seller.isEmpty()) {
                    seller = m.group(1);
                }
            }
        }
        bean.setCodeBuyder(buyer);
        bean.setCodeSeller(seller);

        List<String> huo = new ArrayList<>(), xing = new ArrayList<>(), unit = new ArrayList<>(),
                num = new ArrayList<>(), money = new ArrayList<>(), rate = new ArrayList<>(), tax = new ArrayList<>();
        for (String line : rows) {
            List<String> tokens = new ArrayList<>(Arrays.asList(line.replace("¥", "").split("\\s+")));
            String name;
            // A starred row takes "*category*name" as its name, and the rest of the row becomes
            // its cells.
            Matcher star = Pattern.compile("^(\\*[^*]+\\*\\S*)\\s*(.*)$").matcher(line);
            if (star.find()) {
                name = star.group(1);
                tokens = new ArrayList<>(Arrays.asList(star.group(2).replace("¥", "").trim().split("\\s+")));
            } else if (rateIndex(tokens) > 0 && tokens.get(0).matches(".*" + CN + ".*") && !line.replaceAll("\\s", "").contains("合计")) {
                name = tokens.remove(0);
            } else {
                continue;
            }
            // Drops the empty cells that split leaves, for example when the starred row has
            // nothing after its name.
            tokens.removeAll(Arrays.asList(""));
            int r = rateIndex(tokens);
            List<String> left = r >= 0 ? new ArrayList<>(tokens.subList(0, r)) : tokens;
            // Reads right to left before the rate. For "*餐饮服务*餐费 次 1 100 100.00 6% 6.00" that
            // gives amount 100.00, unit price 100 (dropped), count 1, unit 次 and an empty spec,
            // with rate 6% and tax 6.00.
            String amount = popNum(left);
            popNum(left);//单价
            String count = popNum(left);
            // The unit is whatever cell is left last, so a missing unit can pull a spec word into
            // this column.
            String u = left.isEmpty() ? "" : left.remove(left.size() - 1);
            huo.add(name);
            xing.add(TextUtils.join(" ", left));
            unit.add(u);
            num.add(count);
            money.add(amount);
            rate.add(r >= 0 ? tokens.get(r) : "");
            // The tax is the cell right after the rate, with commas removed, or "" when there is
            // none.
            tax.add(r >= 0 && r + 1 < tokens.size() ? tokens.get(r + 1).replace(",", "") : "");
        }
        bean.setHuoList(huo);
        bean.setXingList(xing);
        bean.setUnitList(unit);
        bean.setNumList(num);
        bean.setMoneyList(money);
        bean.setShuiliList(rate);
        bean.setShuieList(tax);

        bean.setCodeShuiTotal(total(all));
        return bean;
    }

    private static String find(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        // Returns group 1 of the first match, or "" when nothing matches.
        return m.find() ? m.group(1) : "";
    }

    //开票日期，找不到时取任意日期，再没有时用今天（列表按日期筛选需要能解析）
    private static String date(String text) {
        Matcher m = Pattern.compile("开票日期\\s*:?\\s*(\\d{4})\\s*年\\s*(\\d{1,2})\\s*月\\s*(\\d{1,2})\\s*日").matcher(text);
        if (!m.find()) {
            // The fallback accepts any year-month-day with 年, -, / or . as separators.
            m = Pattern.compile("(\\d{4})\\s*[年\\-/.]\\s*(\\d{1,2})\\s*[月\\-/.]\\s*(\\d{1,2})").matcher(text);
            if (!m.find()) {
                return TimeUtils.getTodayStart();
            }
        }
        // Pads month and day to two digits, so a month of 3 becomes 03.
        return String.format("%s年%02d月%02d日", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
    }

    //价税合计(小写)，找不到时取最大的金额
    private static String total(String text) {
        // Takes the first amount after the first "小写", so "(小写)¥1,060.00" gives "1060.00".
        int at = text.indexOf("小写");
        if (at >= 0) {
            Matcher m = Pattern.compile("(-?[\\d,]+\\.\\d{1,2})").matcher(text.substring(at));
            if (m.find()) {
                return m.group(1).replace(",", "");
            }
        }
        // Without that label, the largest amount after a yuan sign is used, or "" when there is
        // none.
        Matcher m = MONEY.matcher(text);
        String max = "";
        while (m.find()) {
            String value = m.group(1).replace(",", "");
            if (max.isEmpty() || Double.parseDouble(value) > Double.parseDouble(max)) {
                max = value;
            }
        }
        return max;
    }

    private static int rateIndex(List<String> tokens) {
        // Searches from the end, so the rightmost rate cell wins. Returns -1 when there is none.
        for (int i = tokens.size() - 1; i >= 0; i--) {
            if (RATE.matcher(tokens.get(i)).matches()) {
                return i;
            }
        }
        return -1;
    }

    private static String popNum(List<String> tokens) {
        // Removes the last cell only when it is numeric. Otherwise it returns "" and leaves the
        // list as it was, so the next read still sees that cell.
        if (!tokens.isEmpty() && NUM.matcher(tokens.get(tokens.size() - 1)).matches()) {
            return tokens.remove(tokens.size() - 1).replace(",", "");
        }
        return "";
    }
}
