/*
 * Static helpers for an Android app: screen and status-bar measurements, dp/px/sp conversions,
 * current and relative time strings, an email pattern check, text files in a Cells folder on
 * external storage, and bitmap sampling, screenshots and JPEG thumbnails. The only shared state
 * the methods use is the DisplayMetrics instance refilled by the screen-size getters and the last
 * time string stored by nowTime and nowTime2. write, read and DeleteFile all resolve names under
 * the same Cells directory at the external storage root, and write calls DeleteFile before
 * recreating a file. Most failures are caught and printed, leaving a null, zero or empty result.
 */
package com.ev123.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Tools {
	private static final String TAG = "Tools";
	public static String tempDescription;
	public static String State;
	public static String sreenwidth;
	public static String sreenheight;
	/**
	 * Holds the last string produced by nowTime or nowTime2; both methods overwrite it on every
	 * call.
	 */
	private static String nowTime;
	
	/**
	 * Shared by getSreenWidth and getSreenHeight, which refill it on each call, so its contents
	 * reflect whichever call ran last.
	 */
	public static DisplayMetrics metric = new DisplayMetrics();

	public static int getSreenWidth(Activity context)
	{
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.widthPixels;
	}
	public static int getSreenHeight(Activity context)
	{
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.heightPixels;
	}
	
	/**
	 * Reads the top edge of the window's visible frame, which is the space taken by the status
	 * bar; when that is 0 (for example before the window has been laid out), it falls back to the
	 * platform dimension resource.
	 */
	public static int getStatusHeight(Activity context){
		  
		  int statusHeight = 0;
		  Rect frame = new Rect();
		  context.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		  statusHeight = frame.top;
		  if (0 == statusHeight){
		    // Fall back to the system status bar dimension resource
		    Class<?> dimenClass;
			try {
				// The internal resource id is reached by reflection; if the class or field cannot
				// be read, the exception is printed and the result stays 0.
				dimenClass = Class.forName("com.android.internal.R$dimen");
		    Object dimen = dimenClass.newInstance();
		    int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
		    statusHeight = context.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  }
		return statusHeight;
	}
	
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10.2 dp at
	 * density 3.0 gives 30.6 + 0.5 = 31.1, so 31.
	 */
	public static int Dp2Px(Context context, float dp) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale + 0.5f);
	}

	/**
	 * Same rounding in the other direction: 100 px at density 2.75 gives 36.36 + 0.5, which
	 * truncates to 36.
	 */
	public static int Px2Dp(Context context, float px) {
	    final float scale = context.getResources().getDisplayMetrics().density;
	    return (int) (px / scale + 0.5f);
	}
	
	public static int Px2Sp(Context context, float pxValue) {
        // scaledDensity includes the user's font-size setting, so sp values follow that setting
        // while dp values do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
	}

	public static  int Sp2Px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
	}
	
	@SuppressLint("SimpleDateFormat")
	public  static String nowTime() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Uses the device's default time zone; a new formatter is built per call.
		nowTime = sdf.format(new java.util.Date(System.currentTimeMillis()));//时间格式，可自定义
		return nowTime;
	}

	@SuppressLint("SimpleDateFormat")
	public  static String nowTime2() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		nowTime = sdf.format(new java.util.Date(System.currentTimeMillis()));//时间格式，可自定义
		return nowTime;
	}

	@SuppressLint("SimpleDateFormat")
	public static String nowYear() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		return sdf.format(new java.util.Date(System.currentTimeMillis()));
	}
	
	@SuppressLint("SimpleDateFormat")
	public  static String convertTime(java.util.Date date) {
		// EEEE prints the full weekday name in the default locale, between the day and the time.
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日EEEE HH:mm");
		return sdf.format(date);//时间格式，可自定义
	}
	@SuppressLint("SimpleDateFormat")
	public  static String convertDate(java.util.Date date) {
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			return sdf.format(date);//时间格式，可自定义
	}
	//邮箱验证
	 public static boolean isEmail(String email) {
	        String str = "^([-_]?[a-zA-Z0-9])*@([-_]?[a-zA-Z0-9])+[\\.][A-Za-z]{2,3}([\\.][A-Za-z]{2})?$";
	 
	        Pattern p = Pattern.compile(str);
	 
	        Matcher m = p.matcher(email);
	 
	        return m.matches();
	    }
	 
	public static File createFolders(final String name) {  
		// Returns null when external storage is not mounted; otherwise returns the named folder if
		// it exists or can be created, and falls back to the storage root when mkdirs fails.
		if(  android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   
		  {    
			@SuppressWarnings("deprecation")     
			File sdPath = android.os.Environment.getExternalStorageDirectory();    
			if (sdPath != null) {
				Log.e(TAG, "Pictures folder: " + sdPath.getAbsolutePath());
				File foder = new File(sdPath, name);
				// exists() is also true for a plain file of that name, and in that case the file
				// is returned as is.
				if (foder.exists()) {
					return foder;
				} else {
					if (foder.mkdirs()) {
						return foder;
					}
				}
				return sdPath;
			} else {
				return android.os.Environment.getExternalStorageDirectory();
			}
		}
		return null;
	}
	

    public static String replaceBlank(String str) {
    	String dest = "";
        if (str!=null) {
            // \s* already covers spaces, tabs and line breaks, so every whitespace character is
            // removed; a null input gives an empty string.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static String read(String file){
		try {    
            if(  android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   
             {    
            	File sdPath = android.os.Environment.getExternalStorageDirectory();    
                // A missing file or unmounted storage gives null; the reader's try-with-resources
                // also closes fin. Bytes are decoded with the platform default charset.
                FileInputStream fin = new FileInputStream(sdPath.getAbsolutePath()+"/Cells/"+file);   
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(fin))) {
                StringBuilder sb = new StringBuilder("");  
                String line = null;  
                // readLine drops line terminators, so a multi-line file comes back joined without
                // separators.
                while ((line = reader.readLine()) != null) {  
                    sb.append(line);  
                }  
                return sb.toString();  
                }
            }   
            } catch (Exception e) {   
                e.printStackTrace();    
            }   
		return null;
	}
	/**
	 * Replaces the content of Cells/file with value encoded in the platform default charset, and
	 * returns null on every path.
	 */
	public static String write(String value,String file){
		try {    
			if(  android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   
			{
				File dest = null;
				File sdPath = android.os.Environment.getExternalStorageDirectory();
				dest = new File(sdPath.getAbsolutePath()+"/Cells/"+file);
				Log.i(TAG, "本地文件："+sdPath.getAbsolutePath()+"/Cells/"+file);
				// Both branches build the same path; the else branch differs only in deleting the
				// existing file first.
				if (!dest.exists() ) {
					Log.i(TAG, "不存在");
					dest = new File(sdPath.getAbsolutePath()+"/Cells/"+file);
				}else {
					Log.i(TAG, "存在");
					// RandomAccessFile in "rw" mode does not truncate, so without this delete a
					// shorter value would leave the tail of the old content in the file.
					DeleteFile(file);
					dest = new File(sdPath.getAbsolutePath()+"/Cells/"+file);
				}
				// The Cells directory is created when missing.
				dest.getParentFile().mkdirs();
				try (RandomAccessFile writeFile = new RandomAccessFile(dest, "rw")) {

				writeFile.write(value.getBytes());
				}
			}
		} catch (Exception e) {   
			// A null value or an I/O failure is only printed; nothing reaches the caller.
			e.printStackTrace();    
		}   
		return null;
	}
	/**
	 * 删除指定文件
	 * @param fileFullPathName  Cells目录下的文件名
	 */
	public static void DeleteFile(String fileFullPathName){
		//判断SD卡是否存在
		if(  android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))   
		{
			//文件对象
			File sdPath = android.os.Environment.getExternalStorageDirectory();
			// Only regular files are deleted; directories are left alone, and the boolean from
			// delete() is ignored.
			File file=new File(sdPath.getAbsolutePath()+"/Cells/"+fileFullPathName);
			//判断文件是否存在
			if(file.exists()&&file.isFile()) {
				Log.i(TAG, "file.delete()");
				file.delete();  //删除文件
			}
		}
	}
	
	/**
	 * Expects at least 19 characters laid out as yyyy-MM-dd, any separator, HH:mm:ss; a shorter
	 * string throws from substring, while an unparseable one returns an empty string.
	 */
	public static String GetTimeDifference (String m_time){
		String m_publicTime = m_time.substring(0,10);
		// Taking the time part separately lets the character at index 10 be a 'T' or anything
		// else, since a space is put back before parsing.
		String m_publicTime2 = m_time.substring(11,19);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
		long l;
		String m_timedifference = "";
		try {
			l = sdf.parse(m_publicTime +" "+ m_publicTime2).getTime();
			long mytime =(new java.util.Date().getTime() - l)/1000 ;
			// Eight hours (28800 s) are subtracted from the elapsed seconds before choosing a
			// unit.
			mytime = mytime - 28800;
				// Units are picked from largest remaining fit: e.g. 7200 s gives 120 minutes,
				// which is not under 60, then 2 hours, which is under 24, so "2小时前". Months are 30
				// days and years 12 such months; any negative result also falls into the first
				// case.
				if(mytime<60){
					m_timedifference = "刚刚";
				}else if(mytime/60<60){
					m_timedifference = (mytime/60)+"分钟前";
				}else if(mytime/3600<24){
					m_timedifference = (mytime/3600)+"小时前";
				}else if(mytime/(3600*24)<30){
					m_timedifference = (mytime/(3600*24))+"天前";
				}else if(mytime/(3600*24)/30<12){
					m_timedifference = (mytime/(3600*24)/30)+"月前";
				}else{
					m_timedifference = (mytime/(3600*24)/30/12)+"年前";
				}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return m_timedifference;
	}

	public static Boolean compare_date(String date1, String date2) {

        // It returns true only when date1 is at or before date2. An unparseable input returns false.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
                Date dt1 = df.parse(date1);
                Date dt2 = df.parse(date2);
                if (dt1.getTime() <= dt2.getTime()) {
                        return true;
                } else if (dt1.getTime() > dt2.getTime()) {
                        return false;
                }
        } catch (Exception exception) {
                exception.printStackTrace();
        }
        return false;
}
	
	/*
	 * 显示时间变换
	 */
	public static String setDateFormat(String m_publicTime) {
		// Index 0 holds the character for ten, indices 1–9 the digits, and index 10 the form used
		// alone for two.
		String m_publicTime_tochange = "" ;
		String digital[] = {"十","一","二","三","四","五","六","七","八","九","两"};
		long l; //接收时差
		long publictime = System.currentTimeMillis();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if ( m_publicTime != null && !m_publicTime.equals("") ){
			try {
				// A time in the future is clamped to 0 and so reports "刚刚"; a null, empty or
				// unparseable string gives an empty result.
				l = Math.max(0, publictime - sdf.parse(m_publicTime).getTime());
				// A year here is 360 days (12 × 30); each branch rounds a partial unit up, so 13
				// months and a day count as 2 years.
				if( l/(3600*1000l*24*30*12) != 0 ){
					long tochange_temp = l/(3600*1000l*24*30*12);
					if(l%(3600*1000l*24*30*12) != 0){
						tochange_temp += 1;
					}
					if(tochange_temp > 0 && tochange_temp < 10){
						// Counts 1–9 are one character, with 2 taking the index-10 form: 90
						// minutes rounds up to 2 hours and reads "两小时前".
						m_publicTime_tochange = digital[((int)tochange_temp==2)?10:(int)tochange_temp] + "年前";
					}else{
						if(tochange_temp % 10 == 0){
							tochange_temp = tochange_temp/10;
							if(tochange_temp == 1){
								m_publicTime_tochange = digital[0] + "年前";
							}else{
								// Whole tens: 10 prints just the ten character, 30 prints three +
								// ten.
								m_publicTime_tochange = digital[(int)tochange_temp] + digital[0] + "年前";
							}
						}else{
							// Other two-digit counts: 23 prints two + ten + three.
							m_publicTime_tochange = digital[(int)tochange_temp/10] + digital[0] + digital[(int)tochange_temp%10] + "年前";
						}
					}
				}else if( l/(3600*1000l*24*30) != 0 ){
					long tochange_temp = l/(3600*1000l*24*30);
					if(l%(3600*1000l*24*30) != 0){
						tochange_temp += 1;
					}
					if(tochange_temp > 0 && tochange_temp < 10){
						m_publicTime_tochange = digital[((int)tochange_temp==2)?10:(int)tochange_temp] + "月前";
					}else{
						if(tochange_temp % 10 == 0){
							tochange_temp = tochange_temp/10;
							if(tochange_temp == 1){
								m_publicTime_tochange = digital[0] + "月前";
							}else{
								m_publicTime_tochange = digital[(int)tochange_temp] + digital[0] + "月前";
							}
						}else{
							m_publicTime_tochange = digital[(int)tochange_temp/10] + digital[0] + digital[(int)tochange_temp%10] + "月前";
						}
					}
				}else if( l/(3600*1000*24) != 0 ){
					long tochange_temp = l/(3600*1000*24);
					if(l%(3600*1000*24) != 0){
						tochange_temp += 1;
					}
					if(tochange_temp > 0 && tochange_temp < 10){
						m_publicTime_tochange = digital[((int)tochange_temp==2)?10:(int)tochange_temp] + "天前";
					}else{
						if(tochange_temp % 10 == 0){
							tochange_temp = tochange_temp/10;
							if(tochange_temp == 1){
								m_publicTime_tochange = digital[0] + "天前";
							}else{
								m_publicTime_tochange = digital[(int)tochange_temp] + digital[0] + "天前";
							}
						}else{
							m_publicTime_tochange = digital[(int)tochange_temp/10] + digital[0] + digital[(int)tochange_temp%10] + "天前";
						}
					}
				}else if( l/(3600*1000) != 0 ){
					long tochange_temp = l/(3600*1000);
					if(l%(3600*1000) != 0){
						tochange_temp += 1;
					}
					if(tochange_temp > 0 && tochange_temp < 10){
						m_publicTime_tochange = digital[((int)tochange_temp==2)?10:(int)tochange_temp] + "小时前";
					}else{
						if(tochange_temp % 10 == 0){
							tochange_temp = tochange_temp/10;
							if(tochange_temp == 1){
								m_publicTime_tochange = digital[0] + "小时前";
							}else{
								m_publicTime_tochange = digital[(int)tochange_temp] + digital[0] + "小时前";
							}
						}else{
							m_publicTime_tochange = digital[(int)tochange_temp/10] + digital[0] + digital[(int)tochange_temp%10] + "小时前";
						}
					}
				}else if( l/(60*1000) != 0 ){
					long tochange_temp = l/(60*1000);
					if(l%(60*1000) != 0){
						tochange_temp += 1;
					}
					if(tochange_temp > 0 && tochange_temp < 10){
						m_publicTime_tochange = digital[((int)tochange_temp==2)?10:(int)tochange_temp] + "分钟前";
					}else{
						if(tochange_temp % 10 == 0){
							tochange_temp = tochange_temp/10;
							if(tochange_temp == 1){
								m_publicTime_tochange = digital[0] + "分钟前";
							}else{
								m_publicTime_tochange = digital[(int)tochange_temp] + digital[0] + "分钟前";
							}
						}else{
							m_publicTime_tochange = digital[(int)tochange_temp/10] + digital[0] + digital[(int)tochange_temp%10] + "分钟前";
						}
					}
				}else{
					// Under one full minute nothing is rounded up, so it reports "刚刚".
					m_publicTime_tochange = "刚刚";
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return m_publicTime_tochange;
	}

	//获取缩放后的本地图片
	public static Bitmap getLocalImage(String path) {
		Bitmap bitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true; //设定为true值后，表示只获取图片的宽高数据
		// With inJustDecodeBounds set, only outWidth and outHeight are filled; no pixels are
		// allocated.
		bitmap = BitmapFactory.decodeFile(path, opts); //decodeFile解析bitmap
		int width = opts.outWidth;
		int height = opts.outHeight;
		// The ratios round up. Example: 1499 px gives 3.
		int widthRatio = (int) Math.ceil(width / 500f);
		int heightRatio = (int) Math.ceil(height / 500f);
		// The sample size is set when either side is over 500 px. Example: 3000x800 takes 6.
		if (widthRatio > 1 || heightRatio > 1) {
			// The larger ratio wins so that both sides end up at or under about 500 px.
			opts.inSampleSize = widthRatio > heightRatio ? widthRatio : heightRatio;
		}
		// Must be reset, or the second decode would again return only bounds.
		opts.inJustDecodeBounds = false;

		bitmap = BitmapFactory.decodeFile(path, opts); //重新decodeFile

		return bitmap;
	}
	
	//截屏
    public static Bitmap shotScreenBitmap(Activity context) {
        //获取当前屏幕的大小
    	View view = context.getWindow().getDecorView();
    	// The drawing cache holds the whole decor view, status bar included, so the copy below
    	// starts at the status bar's bottom edge.
    	view.buildDrawingCache();
    	Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        // Example: a 1080×1920 display with a 72 px status bar yields a 1080×1848 bitmap taken
        // from y = 72.
        Display display = context.getWindowManager().getDefaultDisplay();
        int shotWidth = display.getWidth();
        int shotHeight = display.getHeight();
        view.setDrawingCacheEnabled(true);
        // 创建一个位图,根据屏幕截屏画面
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, statusBarHeight,
                shotWidth, shotHeight-statusBarHeight);
        // The returned bitmap is a separate copy, so it stays usable after the cache is released.
        view.destroyDrawingCache();
        return bmp;
    }
    
    //获得view的截屏
    public static Bitmap shotViewBitmap(Activity context,View view) {
        //获取view的大小
    	view.buildDrawingCache();
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The bitmap covers the view's full measured size from its own top-left corner.
        int shotWidth = view.getWidth();
        int shotHeight = view.getHeight();
        view.setDrawingCacheEnabled(true);
        // 创建一个位图,根据view画面
        Bitmap bmp = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                shotWidth, shotHeight);
        view.destroyDrawingCache();
        return bmp;
    }
    
	/**
	 * Produces JPEG bytes of an 80×80 thumbnail taken from the top-left square of the source.
	 */
	public static byte[] getBitmapBytes(Bitmap bitmap, boolean needRecycle)
	  {
	    Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
	    Canvas canvas = new Canvas(thumb);
	    int width;
	    int height;
	    // The square side is the shorter edge: a 1200×800 source uses the region (0,0)–(800,800),
	    // cutting off the right 400 px.
	    if (bitmap.getHeight() > bitmap.getWidth())
	    {
	      width = bitmap.getWidth();
	      height = bitmap.getWidth();
	    }
	    else
	    {
	      width = bitmap.getHeight();
	      height = bitmap.getHeight();
	    }
	    while (true)
	    {
	      Rect src = new Rect(0, 0, width, height);
	      Rect dst = new Rect(0, 0, 80, 80);
	      // The square region is scaled into the whole 80×80 target, so non-square output never
	      // occurs.
	      canvas.drawBitmap(bitmap, src, dst, null);
	      // When needRecycle is true, the caller's bitmap is recycled here and cannot be used
	      // afterwards.
	      if (needRecycle)
	        bitmap.recycle();
	      ByteArrayOutputStream output = new ByteArrayOutputStream();
	      // Quality 100 keeps the least compression loss; RGB_565 has no alpha, so transparent
	      // areas are not preserved.
	      thumb.compress(Bitmap.CompressFormat.JPEG, 100, output);
	      thumb.recycle();
	      byte[] bytes = output.toByteArray();
	      try
	      {
	        output.close();
	        // The loop ends here on the first pass unless close() throws.
	        return bytes;
	      }
	      catch (Exception e)
	      {
	    	  // thumb has already been recycled at this point, so a second pass through the
	    	  // loop would draw into a recycled bitmap.
	    	  width = bitmap.getHeight();
			  height = bitmap.getHeight();
	        e.printStackTrace();
	      }
	    }
	  }
}
