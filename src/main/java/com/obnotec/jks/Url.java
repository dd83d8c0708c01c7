/*
 * Fixed page addresses on one site for home, ad, help, about and advice pages; only HOME carries
 * an app query parameter.
 */
package com.obnotec.jks;

public class Url {
	public static final String  HOME="http://www.shop.example/M/?app=Aandroid";
	public static final String AD="http://www.shop.example/M/app_ad/";
	public static final String HELP="http://www.shop.example/M/Help/";
	public static final String ABOUT ="http://www.shop.example/M/About.php";
	public static final String ADVICES="http://www.shop.example/M/Message.php";
}
