/*
 * Static helpers for screen size, calendar dates and mobile operator detection. The date helpers
 * read today from android.text.format.Time with 1-based months and compare dates field by field.
 * getOperatorCode joins the SIM operator from TelephonyManager with dual-SIM values from
 * CTelephoneInfo and the Wi-Fi state from isWifiConnected to give a one-character code.
 */
package com.tallevo.banbantong.utils;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Display;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CDataHelp {
	private final static String TAG = CDataHelp.class.getSimpleName();
	
   /**
    * 获取状态栏高度
    * @param activity
    * @return
    */
   public static int getStatusBarHeight(Activity activity) 
   {
   	  // The top edge of the window's visible frame is the height taken by the status bar above it.
   	  Rect frame = new Rect();
       activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
       return frame.top;
   }
   
 /**  
  * 获取屏幕高度
  * @param activity  
  * @return  
  */  
 public static int getScreenHeight(Activity activity) {  
	 Display  display = activity.getWindowManager().getDefaultDisplay();
     return display.getHeight();
 }

 /**
  * 获取系统当前年份
  * @return 
  */
 @SuppressWarnings("deprecation")
 public  static int getCurrentYear()
 {
  	Time t=new Time();
     t.setToNow();
     return t.year;
 }
 /**
  * 获取系统当前月份
  * @return 系统当前月份
  */
 @SuppressWarnings("deprecation")
 public  static int getCurrentMonth()
 {
     Time t=new Time();
     t.setToNow();
     // Time counts months from 0, so 1 is added to match the 1-based months that the other methods
     // here take.
     return t.month+1;
 }
 /**
  * 获取系统当前天
  * @return 当前天
  */
 @SuppressWarnings("deprecation")
 public static  int getCurrentDay()
 {
  	Time t=new Time();
     t.setToNow();
     return t.monthDay;
 }
 /**
  * 判断日期：是否在当前日期之后
  * @param year 
  * @param month
  * @param day
  * @return 是否在当前日期之后
  */
 public  static boolean judgeDay(int year,int month,int day)
 {
  	// Returns true when the date is today or later: an earlier year, the same year with an earlier
  	// month, or the same month with an earlier day gives false. Example: if today is day 15, day
  	// 15 of this month gives true and day 14 gives false.
  	int cyear=getCurrentYear();
	int cmonth=getCurrentMonth();
	int cday=getCurrentDay();
	if(year-cyear<=0)
	{
		if(year-cyear<0)
			return false;
		else if(month-cmonth<=0)
		{
			if(month-cmonth<0)
			    return false;
			else
			{
				if(day-cday<0)
				   return false;
			}
         }
	}
  	return true;
 }
 /**
  * 获取一个月有多天
  * @param year
  * @param month
  * @return 
  */
 public  static int getMaxDay(int year,int month)
 {
	Time t=new Time();
    // The month goes back to Time's 0-based form, and the maximum comes from the year and month,
    // so February of a leap year gives 29.
    t.set(0,month-1,year);
    return t.getActualMaximum(Time.MONTH_DAY);	
  }
 /**
  * 获取星期、
  * @param year
  * @param month
  * @param day
  * @return周1-周日
  */
 @SuppressWarnings("deprecation")
public static  String getWeekDay(int year,int month,int day)
 {
 	String[] mDays=new String[]{"周日","周一","周二","周三","周四","周五","周六"};
   	Calendar cal=Calendar.getInstance();
   	cal.set(year,month-1,day);
   	// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an index from 0
   	// to 6 into the array, which starts at Sunday.
   	int i=cal.get(Calendar.DAY_OF_WEEK)-1;
   	if(i<0)
   		i=0;
   	return mDays[i];
 }
    /**
     * 判断开始日期是否在结束日期之后
     * @param startyear
     * @param startmonth
     * @param startday
     * @param year
     * @param month
     * @param day
     * @return 开始日期是否在结束日期之后
     */
    @SuppressWarnings("deprecation")
	public static boolean  getDifferenceDay(int startyear,int startmonth,int startday,int year,int month,int day)
	{
		// True only when the start date is strictly after the end date; equal dates give false,
		// while judgeDay counts the same day as true. Example: same year and month, start day 10
		// against end day 10 gives false, and day 11 gives true.
		if(startyear-year<=0)
		{
			if(startyear-year<0)
				return false;
			else if(startmonth-month<=0)
			{
				if(startmonth-month<0)
				    return false;
				else
				{
					if(startday-day<=0)
					   return false;
				}
	         }
		}
		return true ;
	}
  
   	  /**
   	   * Counts with DAY_OF_YEAR values. In the same year the result is first minus last, so days
   	   * 40 and 35 give 5. Across years it is first + (lastTotal - last + 1), where lastTotal is
   	   * the day of year of month index 11, day 30 in LastYear. For example, first 3 and last 364
   	   * in a 365-day year give lastTotal 364 and 3 + 1 = 4. The int year is passed to the
   	   * deprecated Date constructor, which adds 1900 to it.
   	   */
   	  public static int getNights(int FirstYear,int FirstMonth,int FirstDayNum,int LastYear,int LastMonth,int LastDayNum){
   		Calendar calendar=Calendar.getInstance();
   		int nights;
   		if (FirstYear==LastYear) {
 			calendar.setTime(new Date(FirstYear,FirstMonth-1, FirstDayNum));
 			int first=calendar.get(Calendar.DAY_OF_YEAR);
 			calendar.clear();
 			calendar.setTime(new Date(LastYear,LastMonth-1, LastDayNum));
 			int last=calendar.get(Calendar.DAY_OF_YEAR);
 			nights=first-last;
 		}else {
 			calendar.setTime(new Date(FirstYear,FirstMonth-1, FirstDayNum));
 			int first=calendar.get(Calendar.DAY_OF_YEAR);
 			Log.i("first",first+"");
 			
 			calendar.clear();
 			calendar.setTime(new Date(LastYear,LastMonth-1, LastDayNum));
 			int last=calendar.get(Calendar.DAY_OF_YEAR);
 			Log.i("last", last+"");
 			
 			calendar.clear();
 			calendar.setTime(new Date(LastYear, 11, 30));
 			
 			int lastTotal=calendar.get(Calendar.DAY_OF_YEAR);
 			Log.i("lastTotal",last+"");
 			nights=first+(lastTotal-last+1);
 		}
 		return nights;
     }	

    /**
     * Formats the current moment as yyyy-MM-dd HH:mm:ss in the default time zone.
     */
    public static String getDateTimeString()
    {
		Calendar lCalendar = Calendar.getInstance();
		SimpleDateFormat lSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		lSimpleDateFormat.setLenient(false);
		return lSimpleDateFormat.format(lCalendar.getTime());
    }

    
    
 
    public static String getOperatorCode(Context context) {

        String lOperatorCode =""; 
 			TelephonyManager  tm = (TelephonyManager) context
					.getSystemService(Service.TELEPHONY_SERVICE);
 			// Starts from the operator code of the default SIM and falls back to CTelephoneInfo's
 			// value only when that code is empty on a dual-SIM device.
 			lOperatorCode = tm.getSimOperator();
 			CTelephoneInfo lCTelephoneInfo=CTelephoneInfo.getInstance(context);
 			lCTelephoneInfo.setCTelephoneInfo();
 			if(TextUtils.isEmpty(lOperatorCode)&&lCTelephoneInfo.isDualSim()){
 				lOperatorCode=lCTelephoneInfo.getINumeric();
 				
 			}
 			//双卡下区分数据卡
 			
 			if(lOperatorCode!=null){
 				// On dual SIM, the card reported as data-connected supplies the code, card 1 being
 				// checked first; a null code for that card keeps the earlier value.
 				if(lCTelephoneInfo.isDualSim()){
 				boolean isData1=lCTelephoneInfo.isDataConnected1();
 				boolean isData2=lCTelephoneInfo.isDataConnected2();
 				if(isData1){
 					if(lCTelephoneInfo.getINumeric1()!=null)
 					lOperatorCode=lCTelephoneInfo.getINumeric1();
 					
 				}else if(isData2){
 					if(lCTelephoneInfo.getINumeric2()!=null)
 					lOperatorCode=lCTelephoneInfo.getINumeric2();
 				}
 					
 			}
 			}
 			
 			//双卡且使用wifi时，任一卡为联通即按联通处理
 			if(lCTelephoneInfo.isDualSim()&&isWifiConnected(context)){
 				if(lCTelephoneInfo.getINumeric1()!=null)
 				lOperatorCode=lCTelephoneInfo.getINumeric1();
 				if(lOperatorCode.equals("46001")||lOperatorCode.equals("46006")){//中国联通
 					return "1";
 				} 
 				// A non-null card 2 code replaces card 1's here, so if neither matches, the final
 				// mapping below judges card 2's code rather than the data card's.
 				if(lCTelephoneInfo.getINumeric2()!=null)
 				lOperatorCode=lCTelephoneInfo.getINumeric2();
 				if(lOperatorCode.equals("46001")||lOperatorCode.equals("46006")){//中国联通
 					return "1";
 				}
 			}
 			
 			
 			// A null or empty code, or one outside the listed groups, falls through to "0".
 			if(lOperatorCode!=null&&lOperatorCode.length()>0)
 			{
 				if(lOperatorCode.equals("46001")||lOperatorCode.equals("46006")){//中国联通
 					return "1";
 				}else{
 					if(lOperatorCode.equals("46000")||lOperatorCode.equals("46002")||lOperatorCode.equals("46007")||lOperatorCode.equals("46010")||lOperatorCode.equals("46020"))//中国移动
 					{
 						return "2";
 					}
 					else if(lOperatorCode.equals("46003")||lOperatorCode.equals("46005"))//中国电信
 						return "3";
 				}
 			}
 			return "0";
    }


    
    /**
     * Looks only at the Wi-Fi network, so a device that is online only through mobile data gives
     * false.
     */
    public static boolean isWifiConnected(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkinfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkinfo.isConnected()) {//wifi
			return true;
		}
		return false;
	}
	
	
}
