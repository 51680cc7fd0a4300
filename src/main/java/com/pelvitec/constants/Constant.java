/*
 * Holds app-wide constants: keys for stored and passed values, parallel six-entry arrays of color
 * strings and drawable or color resource ids, and the server endpoint addresses. Each endpoint is
 * made by appending a handler path and an M query method to one base address, and all of them are
 * built once when the class is first initialized.
 */
package com.pelvitec.constants;

import com.cytarex.R;


public class Constant {
	public static final String NONACTIVATED = "nonactivated";
	/**
	 * Used as the intent extra key under which a user id is passed to UserInfoActivity.
	 */
	public static final String USERID = "userid";
	public static final String USER_INFO = "User_Info";
	/**
	 * Six color strings in #RRGGBB form, the same count as COLOR, ids, colorIds and drawableIdsON.
	 */
	public static final String[] COLORS = new String[] { "#fd4351", "#f5c813",
			"#1d99f3", "#31cc71", "#6f57c5", "#fe6732" };
	/**
	 * Six rounded-corner backgrounds in the order red, yellow, blue, green, violet, orange, as
	 * their resource names read; colorIds lists its colors in the same order.
	 */
	public static final int[] COLOR = new int[] { R.drawable.corners_red_bg,
			R.drawable.corners_yellow_bg, R.drawable.corners_blue_bg,
			R.drawable.corners_green_bg, R.drawable.corners_violet_bg,
			R.drawable.corners_orange_bg };
	public static final int[] ids = new int[] { R.drawable.radiobt1,
			R.drawable.radiobt2, R.drawable.radiobt3, R.drawable.radiobt4,R.drawable.radiobt5, R.drawable.radiobt6 };
	
	public static final int[] colorIds = new int[] { R.color.progress_red,
			R.color.progress_yellow, R.color.progress_blue,
			R.color.progress_green, R.color.progress_violet,
			R.color.progress_orange };
	
	/**
	 * Three rows of two off-state drawables, covering radio1 to radio6 in order; drawableIdsON
	 * holds the on-state drawables with the same numbers as one flat array of six.
	 */
	public static final int[][] drawableIds = new int[][] {
			{ R.drawable.radio1_off, R.drawable.radio2_off },
			{ R.drawable.radio3_off, R.drawable.radio4_off },
			{ R.drawable.radio5_off, R.drawable.radio6_off }, };
	
	public static final int[] drawableIdsON = new int[] { R.drawable.radio1_on,R.drawable.radio2_on,R.drawable.radio3_on,R.drawable.radio4_on,R.drawable.radio5_on,R.drawable.radio6_on};
	public static final int COUNT = 60;
	
	
	/**
	 * Read from the pelvitec.main_url system property when it is set, with the default address
	 * used otherwise; the property is read only once, during class initialization.
	 */
	public static String MAIN_URL = System.getProperty("pelvitec.main_url", "https://api.appservice.example");
	
	
	/**
	 * Each endpoint string is concatenated from MAIN_URL during class initialization, so assigning
	 * MAIN_URL later leaves these values unchanged unless each one is also reassigned.
	 */
	public static  String LOGIN=MAIN_URL+"/handler/manageruser.ashx?M=UserLogin";
	public static  String SENDYZM=MAIN_URL+"/Handler/VerifyHandler.ashx?M=ValidateMobileSend";
	public static  String REGIEST=MAIN_URL+"/Handler/GetData.ashx?M=Register";
	public static  String UPLOADCONTACTS=MAIN_URL+"/handler/manageruser.ashx?M=UploadContact";
	public static  String FORGETPASS=MAIN_URL+"/Handler/GetData.ashx?M=ForgetPwdChange";
	public static  String GETUSERINFO=MAIN_URL+"/Handler/GetData.ashx?M=GetFriendinfo";
	public static  String GETLABEL=MAIN_URL+"/handler/manageruser.ashx?M=GetLabel";
	/**
	 * Unlike the other endpoints, this address carries further fixed query parameters after the M
	 * method.
	 */
	public static  String UPLOADAVATAR=MAIN_URL+"/Handler/ManagerUser.ashx?M=UploadHead&checkkey=YOUR_CHECK_KEY&timestamp=2015-02-06";
	public static  String PLDETAILS=MAIN_URL+"/handler/SpringHandler.ashx?M=GetAssessDetails";
	public static  String EDITPERSONALINFO=MAIN_URL+"/Handler/GetData.ashx?M=EditPersonalinfo";
	public static  String PKGOING=MAIN_URL+"/handler/PkHandler.ashx?M=Going";
	public static  String PKCOMPLETE=MAIN_URL+"/handler/PkHandler.ashx?M=Completion";
	public static  String MEET=MAIN_URL+"/handler/PkHandler.ashx?M=Meet";
	public static  String NOANSWER=MAIN_URL+"/Handler/SpringHandler.ashx?M=UnAnswered";
	public static  String QEUST=MAIN_URL+"/Handler/SpringHandler.ashx?M=Question";
	public static  String HISTORY_DET=MAIN_URL+"/Handler/SpringHandler.ashx?M=QuestionById";
	public static  String CHUNYOULIST=MAIN_URL+"/Handler/GetData.ashx?M=GetFriendList";
	public static  String EDITFOCUSUSER=MAIN_URL+"/Handler/GetData.ashx?M=EditFocusUser";
	public static  String FOCUSFRIENDLIST=MAIN_URL+"/Handler/GetData.ashx?M=GetFocusFriendList";
	public static  String GOLDLIST=MAIN_URL+"/Handler/GetData.ashx?M=GetTreasureRanking";
	public static  String EVALUATE=MAIN_URL+"/handler/SpringHandler.ashx?M=EstimateSomeone";
	public static  String YESANSWER=MAIN_URL+"/Handler/SpringHandler.ashx?M=AnswerStatistics";
	public static  String HISTORY=MAIN_URL+"/handler/SpringHandler.ashx?M=HistoryComment";
	public static  String GETVERSIONS=MAIN_URL+"/Handler/GetData.ashx?M=GetVersions";
	public static  String GETNOTICE=MAIN_URL+"/Handler/GetData.ashx?M=GetNotice";
	public static  String TOKEN=MAIN_URL+"/handler/ChatHandler.ashx?M=GetToken";
	public static  String REFSH_TOKEN=MAIN_URL+"/handler/ChatHandler.ashx?M=RefreshUserData";
	
	
	
}
