/*
 * Static helpers used across the app: date parsing and formatting with fixed patterns, emptiness
 * and format checks on strings and collections, bitmap downscaling and JPEG quality reduction, a
 * reversible character-shift encoding, MD5 hex digests, and Android display, storage and resource
 * lookups. The class holds no fields, so calls share no state and may come in any order. The date
 * helpers build on one another: the two-argument formatDateTime and getMillisecondByDate infer the
 * input pattern through parseFormat, timeDifference and dateComparator chain into them, and dayAdd
 * and secondAdd delegate to dateAdd. zipImage lowers resolution first and then passes its result
 * to compressImage for quality reduction.
 */
package com.jalvirex.adf.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jalvirex.adf.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utilities{
	/**
	 * 当前系统
	 * @return
	 */
	public static String assertOS(){
		String _os = "";
		//TODO 判断当前OS
		return _os;
	}

	/**
	 * 把字符串解析为时间
	 * @param sd	日期字符串
	 * @param isAll	是否包括时间
	 * @return
	 */
	public static java.util.Date parseStringToDateTime(final String sd, final boolean isAll){
		String fmt = "";
		if(isAll==false){
			fmt = "yyyy-MM-dd";
		}else{
			fmt = "yyyy-MM-dd HH:mm:ss";
		}
		// Stays null when parsing fails, so callers receive null for input that does not fit the
		// chosen pattern.
		java.util.Date date = null;
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		try {
			date = sdf.parse(sd);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 日期转txt
	 * @param date		date
	 * @param isAll		是否包括时间
	 * @return
	 */
	public static String parseDateTimeToString(final Date date, final boolean isAll){
		String fmt = "";
		if(isAll==false){
			fmt = "yyyy-MM-dd";
		}else{
			fmt = "yyyy-MM-dd HH:mm:ss";
		}
		// Formats in the device's default locale and time zone, because no locale is passed to
		// SimpleDateFormat.
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		String ds = format.format(date);
		return ds;
	}

	/**
	 * 时间转字符串
	 * @param time		time
	 * @param isAll		是否包含秒
	 * @return
	 */
	public static String parseTimeToString(final Date time, final boolean isAll){
		String fmt = "";
		if( isAll==false ){
			fmt = "HH:mm";
		}else{
			fmt = "HH:mm:ss";
		}
		SimpleDateFormat format = new SimpleDateFormat(fmt);
		String ts = format.format(time);
		return ts;
	}


	/**
	 * 获取当前年份
	 */
	public static int getFullYear(){
		Calendar cal=Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		return year;
	}

	/**
	 * 判断时间是否过期
	 * @param reference			被参照的
	 * @param millisSecond		过期时间（秒）
	 * @return
	 */
	public static boolean isExceed(Date reference, long millisSecond){
		boolean isOK = false;
		if(reference==null){
			isOK = false;
		}else{
			Calendar currentCal=Calendar.getInstance();
			// The second argument is treated as seconds and scaled by 1000 below. For example, a
			// reference 90 s old with millisSecond 60 gives 90000 >= 60000, so the result is true.
			// A null reference always gives false.
			long ms = ( currentCal.getTimeInMillis() - reference.getTime() );
			if( ms >= millisSecond*1000 ){
					isOK = true;
			}
		}

		return isOK;
	}

    /**
     * 提取开始与结束分隔符之间的内容。
     * @param begin		开始分割符
     * @param end		结束分割符
     * @param match		原字符
     * @return
     */
    public static String[] extract(final String begin, final String end, final String match) {
        // Each delimiter is prefixed with a backslash so that a single regex metacharacter such as
        // '[' or '(' matches literally, and the lazy group stops at the first end delimiter. For
        // example, begin "[", end "]" and "a[x]b[y]" give {"x","y"}.
        Pattern p = Pattern.compile("\\" + begin + "(.*?)\\" + end);
        Matcher m = p.matcher(match);
    	String value = "";
        while (m.find()) {
        	// Matches are joined with ':' and then split, so a captured value that itself holds
        	// ':' comes back as several elements. When nothing matches, the split of "" yields a
        	// one-element array holding "".
        	value += (value.equals("")?m.group(1):":"+m.group(1));
        }
        return value.split(":");
    }

	/**
	 * 判断是否是集合形式的变量
	 * @param key	变量名
	 * @return true	形如i[1][var]即array[索引][key]
	 * @see false	普通变量
	 */
	public static boolean isArrayParam(String key){
		// The trailing key needs at least three word characters, so "i[1][var]" matches but
		// "i[1][id]" does not.
		return key.matches("^\\w+\\[\\d+]\\[\\w{3,}]$");
	}

	/**
	 * 过滤特殊字符
	 * @param content 输入的
	 * @return 去掉特殊字符
	 */
	public static String filterText(String content){
		// The lazy group keeps the text before each listed character, so every double quote,
		// single quote, semicolon, form feed, newline, carriage return and tab is dropped. For
		// example, "a;b\n" becomes "ab".
		return content.replaceAll("(.*?)([\"';\\f\\n\\r\\t])", "$1");
	}

	/**
	 * 自动生成文件名
	 * @param name	原文件
	 * @return
	 */
	public static String generalName(String name){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		Random r = new Random();
		int random = 0;
		// nextInt(999) yields 0..998, and the loop rerolls anything under 100, so the suffix is
		// always three digits. The name is then a 14-digit timestamp, those digits and the
		// original extension from the last dot, if there is one.
		random = r.nextInt(999);
		while(random < 100){
			random = r.nextInt(999);
		}
		String changeName = sdf.format(new Date()) + random + (name.lastIndexOf(".") < 0 ? "" : name.substring(name.lastIndexOf(".")));
		return changeName;
	}

	/**
	 * 自动生成的业务码
	 * @return 10位的数字
	 */
	public static long getTradeCode(){
    	Random rand = new Random();
		long l = 0;
		do{
			// % binds before >>, so the remainder below 10^10 is halved, giving at most
			// 4999999999. The loop rejects values up to 10^9, so results lie in
			// 1000000001..4999999999, which is always ten digits.
			l = Math.abs(rand.nextLong())%10000000000L>>1;
		}while(!(l > 1000000000L && l < 9999999999L));
		return l;
	}

    /**
     * 解码
     * @param value    byte数组 通常为接收的字节流
     * @return
     */
    public static String decodeString(byte[] value){
        String decodeValue = null;
        try {
            // The charset name comes from the "system"/"CHARSET" configuration entry. An
            // unsupported name is logged and null is returned.
            decodeValue = new String(value, ConfigStore.getConfigValue("system","CHARSET"));  //从配置文件取字符集
        } catch (UnsupportedEncodingException e) {
            Logger.info(Utilities.class, "字符编码出错", e);
        }
        return decodeValue;
    }

	/**
	 * 判断空，true表示空
	 * @param value 字符串
	 * @return true 空
	 * @see false 不空
	 */
	public static boolean isEmptyAsString(String value){
		return !isNotEmptyAsString(value);
	}

	/**
	 * 判断是否为空
	 * @param value 对象
	 * @return true 空
	 * @see false 不空
	 */
	public static boolean isEmptyAsObject(Object value){
		// Only null or a String that counts as empty under isEmptyAsString returns true. Any other
		// non-null object is treated as not empty.
		return value != null ? (value instanceof String ? isEmptyAsString(value.toString()) : false) : true;
	}

	/**
	 * 判断字符串是否不为空，true表示不空，false表示空
	 * @param value 字符串
	 * @return  true 非空字符串
	 * @see false 空字符串
	 */
	public static boolean isNotEmptyAsString(String value){
		// null, the text "null" in any case, and whitespace-only strings all reduce to "", which
		// fails the at-least-one-character match below.
		value = value==null?"":value.equalsIgnoreCase("null")?"":value.trim();
		return value.matches("(?s).{1,}");
	}

	/**
	 * 判断集合是否为空，true为不空
	 * @param object	集合
	 * @return	true 不空
	 * @see false 空
	 */
	public static boolean isNotEmptyAsCollection(Object object){
		// Despite its name, this variable holds the "not empty" answer. It becomes true only for a
		// non-empty Collection or Map; every other type returns false.
		boolean isEmpty = false;
		if( object==null ){
			isEmpty = false;
		}else{
			if(object instanceof Collection){
				Collection set = (Collection) object;
				if(!set.isEmpty()){
					isEmpty = true;
				}
			}else if(object instanceof Map){
				Map set = (Map) object;
				if(!set.isEmpty()){
					isEmpty = true;
				}
			}
		}
		return isEmpty;
	}

	/**
	 * 判断字符串是否为数值
	 * @param value 字符串
	 * @return true 符合数值格式
	 * @see false 不符合
	 */
	public static boolean isInteger(String value){
		value = value==null?"":value.trim();
		// The optional "0x" prefix must be followed by decimal digits only. So "0x12" passes,
		// while "0x1f", "-5" and "" fail.
		return value.matches("(0x)?[0-9]{1,}");
	}

	/**
	 * 判断字符串是否为小数
	 * @param value 字符串
	 * @return true 符合小数格式
	 * @see false 不符合
	 */
	public static boolean isDouble(String value){
        value = value==null?"":value.trim();
	    // Digits are required on both sides of the dot, so "1.5" passes and "1.", ".5", "-1.5" and
	    // "3" fail.
	    return value.matches("[0-9]{1,}\\.[0-9]{1,}");
    }

	public static String getDisplaySize(Context context, boolean isdensity){
		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		double width=dm.widthPixels;
		double height=dm.heightPixels;
		if( isdensity ){
			// With the flag set, pixel counts are multiplied by density. For example, 1080x1920 at
			// density 3.0 reports "3240x5760".
			width *= dm.density;
			height *= dm.density;
		}
		return (Double.valueOf(width)).intValue()+"x"+(Double.valueOf(height)).intValue();
	}

    /**
     * 是否有外部存储器
     * @return true 有外部存储器
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts, so a read-only mount also returns false.
        if (!status.equals(Environment.MEDIA_MOUNTED)) {
            return false;
        }
        return true;
    }

	/**
	 * 图片有损压缩
	 * @param sourceBm 原图
	 * @return 压缩后
	 */
	public static Bitmap zipImage(Bitmap sourceBm){
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        //释放内存
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //此处options并不做有损压缩
        sourceBm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] temp = baos.toByteArray();

        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // pixels.
        Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 目标分辨率为800*480
        float hh = 800f;// 这里设置高度位800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // Landscape images wider than 480 are scaled by width, and portrait images taller than 800
        // by height. Square images keep be = 1. For example, 1920x1080 gives 1920/480 = 4, while
        // 1080x1920 gives (int) 2.4 = 2.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

	/**
	 * 获取日期字符串的格式
	 * @param date	日期字符串
	 * @return
	 */
	private static String parseFormat(String date){
		String fmt = "";
		// The checks use matches(), so each pattern must cover the whole string. Input that fits
		// none of them yields "".
		if(date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}")){
			fmt = "yyyy-MM-dd";
		}else if(date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")){
			fmt = "yyyy-MM-dd HH:mm:ss";
		}else if(date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}")){
			fmt = "yyyy/MM/dd";
		}else if(date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}(\\s)+[0-9]{1,2}:[0-9]{1,2}:[0-9]{1,2}")){
			fmt = "yyyy/MM/dd HH:mm:ss";
		}else if(date.matches("[0-9]{8}")){
			fmt = "yyyyMMdd";
		}else if(date.matches("[0-9]{14}")){
			fmt = "yyyyMMddHHmmss";
		}
		return fmt;
	}
	/**
	 * 图片质量压缩
	 * 先压缩、再对压缩后的原始大小进行判断
	 * 如果大于100kb，则以当前质量压缩并把质量降低10，重复判断
	 * @param image
	 * @return
	 */
	public static Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);//95表示压缩率为5%;如果不压缩是100，表示压缩率为0

        int options = 100;//设置压缩质量
        // Integer division means an output up to 103423 bytes already counts as within 100 KB. The
        // first pass re-encodes at 100, and quality then falls by 10 each round. After quality 0
        // the loop stops even if the data is still larger.
        while ( baos.toByteArray().length / 1024 > 100 && options >= 0) {	//循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            options -= 10;//图片质量每次减10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中

        // The returned bitmap is decoded from the last JPEG bytes, so it carries that quality's
        // artifacts.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片
        return bitmap;
    }

	/**
	 * 与当前时间进行比较，如果大与当前，取当前时间，否则取传入时间
	 * @param date	传入日期
	 * @return
	 */
	public static String dateComparator(String date){
		String defFmt = "yyyyMMdd";
		String fmt = "";
		if( date.matches("[0-9]{4}-[0-9]{1,2}-[0-9]{1,2}") ){
			fmt = "yyyy-MM-dd";
		}else if( date.matches("[0-9]{4}/[0-9]{1,2}/[0-9]{1,2}") ){
			fmt = "yyyy/MM/dd";
		}else if( date.matches("[0-9]{8}") ){
			fmt = "yyyyMMdd";
		}
		// Both dates are brought to yyyyMMdd and compared as integers, which preserves
		// chronological order. A later date is replaced by today in the caller's own pattern; an
		// earlier or equal date is returned unchanged.
		int paramDate = Integer.parseInt( Utilities.formatDateTime(date, fmt, defFmt) );
		int currentDate = Integer.parseInt(Utilities.formatDateTime(Utilities.parseDateTimeToString(new Date(), false), "yyyy-MM-dd", defFmt));
		return paramDate > currentDate ? Utilities.formatDateTime(""+currentDate, defFmt, fmt) : date;
	}

	/**
	 * 字符串与日期转换
	 * @param date	字符串日期
	 * @param fromfmt	from格式
	 * @param tofmt	to格式
	 * @return
	 */
	public static String formatDateTime(final String date, final String fromfmt, final String tofmt){
		SimpleDateFormat sdfFrom = new SimpleDateFormat(fromfmt);
		SimpleDateFormat sdfTo = new SimpleDateFormat(tofmt);
		String d = "";
		try {
			// A parse failure is printed and "" is returned instead of throwing.
			d = sdfTo.format(sdfFrom.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return d;
	}

	/**
	 * 字符串与日期转换
	 * @param date	字符串日期
	 * @param tofmt	to格式
	 * @return
	 */
	public static String formatDateTime(final String date, final String tofmt){
		// The source pattern is inferred from the shape of the input through parseFormat.
		String fmt = parseFormat(date);
		SimpleDateFormat sdfFrom = new SimpleDateFormat(fmt);
		SimpleDateFormat sdfTo = new SimpleDateFormat(tofmt);
		String d = "";
		try {
			d = sdfTo.format(sdfFrom.parse(date));
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return d;
	}

	public static long getMillisecondByDate(final String date){
		String fmt = parseFormat(date);
		SimpleDateFormat sdf = new SimpleDateFormat(fmt);
		Date value = null;
		try {
			value = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A string that fails to parse leaves value null, so getTime then throws
		// NullPointerException.
		return value.getTime();
	}

	/**
	 * 自动补充字符串
	 * @param text     字符串
	 * @param length   最大长度，超过，不处理
	 * @param fill     填充内容
	 * @return       补充后的结果
	 */
	public static String lpad(String text,int length, char fill){
		// Padding is added only when text is shorter than length. For example, lpad("7", 3, '0')
		// gives "007", while longer text comes back unchanged.
		char[] mix = new char[text.length() < length ? length - text.length() : 0];
		for(int index = 0; index < mix.length; index++){
			mix[index] = fill;
		}
		return new String(mix) + text;
	}
	/*
	* 加密
	* */
	public static String encode(String t) {
		int SHIFT=7;
		String ALPHABET="abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";//以a为原点顺时针
		StringBuilder ciphertext=new StringBuilder();
		// The input is reversed, and each character then moves 7 places forward in the
		// 62-character alphabet, wrapping past 'Z'. For example, "ab" reverses to "ba" and becomes
		// "ih", and 'Z' (index 61) wraps to index 6, 'g'.
		String buffer=new StringBuilder(t).reverse().toString();
		StringBuilder pass=new StringBuilder();
		for(int i=0;i<buffer.length();i++){
			//取出字符在字符串中的索引
			int index=ALPHABET.indexOf(buffer.charAt(i));
			// A character outside the alphabet has index -1 and therefore maps to index 6.
			if(index+SHIFT>=ALPHABET.length()){
				index=index+SHIFT-ALPHABET.length();
			}
			else{
				index=index+SHIFT;
			}
			pass.append(ALPHABET.charAt(index));
		}
		byte[] b = new byte[0];
		try {
			b = pass.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		// Every output character is in the alphabet and so is ASCII, which makes each UTF-8 byte
		// equal to one char.
		for(byte bb:b){
			ciphertext.append((char) bb);
		}
		return ciphertext.toString();
	}
	/*
	* 解密
	* */
	public static String decode(String ps) {
		int SHIFT=7;
		String ALPHABET="abcdefghijklmnopqrstuvwxyz1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ";//以a为原点顺时针;
		StringBuilder pass=null;
		// Each char is narrowed to one byte, which mirrors the ASCII-only output of encode.
		byte[] buffer=new byte[ps.length()];
		for(int i=0;i<ps.length();i++){
			buffer[i]=(byte)ps.charAt(i);
		}
		try {
			pass=new StringBuilder(new String(buffer,"UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		StringBuilder plaintext=new StringBuilder();
		for(int i=0;i<pass.length();i++){
			//取出字符在字符串中的索引
			int index=ALPHABET.indexOf(pass.charAt(i));
			// This undoes encode's shift of 7 with wraparound, and the final reverse restores the
			// order. For example, "ih" becomes "ba" and then "ab".
			if(index-SHIFT<0){
				index=index-SHIFT+ALPHABET.length();
			}
			else{
				index=index-SHIFT;
			}
			plaintext.append(ALPHABET.charAt(index));
		}
		return plaintext.reverse().toString();
	}

	/*
	* 对于日期加法
	* 有关参数参考：java.util.Calendar中的常量
	* */
	public static String dateAdd(int desc, int offset, boolean hasTime){
		String s="";
		if(hasTime){
			s="yyyy-MM-dd HH:mm:ss";
		}
		else{
			s="yyyy-MM-dd";
		}
		//获取当前日期
		Calendar calendar= Calendar.getInstance();
		//日期加法
		calendar.add(desc, offset);
		SimpleDateFormat sdf = new SimpleDateFormat(s);
		String ds = sdf.format(calendar.getTime());
		return ds;
	}

	/*
	* 日期的天数加法运算
	* @param   hasTime  表示日期中是否包含时分秒
	* @param   num      增加的天数
	*/
	public static String dayAdd(int num,boolean hasTime){
		return dateAdd(Calendar.DATE, num, hasTime);
	}

	/*
	* 秒的加法运算
	* */
	public static String secondAdd(int millisSecond){
		// The argument is added as seconds, because Calendar.SECOND is used.
		return dateAdd(Calendar.SECOND, millisSecond, true);
	}

	/*
	* 日期比较，date2<date1时，返回true
	* */
	public static boolean laterDate(String date1, String date2){
		Calendar calendar1= Calendar.getInstance();
		Calendar calendar2= Calendar.getInstance();
		calendar1.setTime(parseStringToDateTime(date1,false));
		calendar2.setTime(parseStringToDateTime(date2,false));
		// Both dates are parsed without time, and after() is strict, so the same day gives false.
		return calendar1.after(calendar2);
	}

	/*
	* 两个时间之间的过去时
	* 小于1分钟显示秒
	* 小于1小时显示分钟
	* 小于1天显示小时
	* 不超过7天显示天数
	* 大于7天显示日期
	* */
	public static String timeDifference(String currentDate, String oldDate) {
		// Integer division floors each unit. For example, 5400 s falls in the hour band and shows
		// "1小时". A negative difference falls into the seconds band.
		long difference = (getMillisecondByDate(currentDate)-getMillisecondByDate(oldDate))/1000;
		String label = null;

		if(difference< 60L){
			label = difference+"秒";
		}
		else if(difference< 3600L){
			difference /= 60L;
			label = difference+"分钟";
		}
		else if(difference< 86400L){
			difference /= 3600L;
			label = difference+"小时";
		}
		else{
			difference /= 86400L;
			label = difference +"天";
			// Exactly 7 days still shows "7天"; from 8 days on, oldDate is shown as "yyyy-MM-dd
			// HH:mm".
			if(difference>7)
			{
				label = Utilities.formatDateTime(oldDate,"yyyy-MM-dd HH:mm");
			}
		}

		return label;
	}

	/*
	* 判断是不是手机号
	* */
	public static boolean isMobile(String mobile){
		if(isEmptyAsString(mobile)){
			return false;
		}
		// The number must be 11 digits in total: 1, then a digit from 3 to 9, then nine more
		// digits.
		return mobile.matches("1[3-9][0-9]{9}");
	}

	/*
	* 对字节数组计算MD5摘要
	* */
	public static StringBuilder encodMD5(byte[] buffer){
		StringBuilder sb=new StringBuilder();
		MessageDigest md5=null;
		try {
			md5= MessageDigest.getInstance("MD5");
			md5.update(buffer);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		byte[] encodeArray=md5.digest();
		for(byte by:encodeArray){
			// %02x prints a Byte argument as unsigned, so each byte gives two lowercase hex digits
			// and the result is always 32 characters.
			sb.append(String.format("%02x",by));
		}
		return sb;
	}

	/** 获取资源ID，用以动态加载资源
	 * @param type	资源类型，如： drawable, layout等
	 * @param name	资源名，即文件名或者资源ID名称
	 * @return	资源ID
	 */
	public static int getResourceID(final Context context, final String type, final String name){
		Resources resource = context.getResources();
		String pkgName = context.getPackageName();
		// getIdentifier returns 0 when no resource of that name and type exists in the app's
		// package.
		return resource.getIdentifier(name, type, pkgName);
	}

}
