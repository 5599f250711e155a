/*
 * Holds fixed addresses on one dispatch page. Each address pairs an action (func_outlimit, unlock,
 * func_noauth or func_intro) with a func code. All of them are compile-time constants and are only
 * read.
 */
package com.ez08.compass.tools;

public class NewUrl {

	/**
	 * The USEUP_ group uses action=func_outlimit. The func value does not always follow the
	 * constant name; for example, USEUP_HYD sends gjhyd.
	 */
	public static final String USEUP_QSHJ= "http://cweb.app.example/disp_app/?action=func_outlimit&func=qshj";

	public static final String USEUP_GSD_ZJ= "http://cweb.app.example/disp_app/?action=func_outlimit&func=gsdzj";


	public static final String USEUP_DK_ZJ= "http://cweb.app.example/disp_app/?action=func_outlimit&func=dkzj";


	public static final String USEUP_HYD= "http://cweb.app.example/disp_app/?action=func_outlimit&func=gjhyd";


	public static final String USEUP_CXJC= "http://cweb.app.example/disp_app/?action=func_outlimit&func=cxjc";


	/**
	 * The UNLOCK_ group uses action=unlock with the same five func codes as the USEUP_ group, so
	 * each func code appears in both groups.
	 */
	public static final String UNLOCK_DK_ZJ= "http://cweb.app.example/disp_app/?action=unlock&func=dkzj";


	public static final String UNLOCK_GSD_ZJ= "http://cweb.app.example/disp_app/?action=unlock&func=gsdzj";


	public static final String UNLOCK_HYD= "http://cweb.app.example/disp_app/?action=unlock&func=gjhyd";


	public static final String UNLOCK_CXJC= "http://cweb.app.example/disp_app/?action=unlock&func=cxjc";


	public static final String UNLOCK_QSHJ= "http://cweb.app.example/disp_app/?action=unlock&func=qshj";




	/**
	 * func_noauth is defined here only for gsdzj and dkzj.
	 */
	public static final String NONE_POWER_GSD= "http://cweb.app.example/disp_app/?action=func_noauth&func=gsdzj";


	public static final String NONE_POWER_DK= "http://cweb.app.example/disp_app/?action=func_noauth&func=dkzj";


	/**
	 * This is the only func_intro address, and its func code zjlhb appears in no other constant.
	 */
	public static final String FREE_TIGER_DEFALUT= "http://cweb.app.example/disp_app/?action=func_intro&func=zjlhb";

}
