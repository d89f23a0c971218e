/*
 * Holds process-wide static settings: base URL, request mechanism and a debug flag, set together
 * by init or one at a time by the register and openLogOut methods.
 */
package net.velnelin.plbasiccommon.http.retrofit;

import net.velnelin.plbasiccommon.http.retrofit.command.PLApiEnum;

public class PLServerClient {

    public static String base_Url = "";

    /**
     * Null until set; PLHttpFactory switches on it, which throws NullPointerException when it is
     * null.
     */
    public static PLApiEnum currentHttpWay;

    public static boolean is_Debug = false;

    /**
     * 应用初始化时调用，注册对应的http请求方式
     * @param httpWay
     */
    public static void init(String baseurl,PLApiEnum httpWay){
        base_Url = baseurl;
        currentHttpWay = httpWay;
    }

    public static void init(String baseurl,PLApiEnum httpWay,boolean isdebug){
        base_Url = baseurl;
        currentHttpWay = httpWay;
        is_Debug = isdebug;
    }

    public static void registerHttpUrl(String baseurl){
        base_Url = baseurl;
    }

    public static void registerHttpWay(PLApiEnum httpWay){
        currentHttpWay = httpWay;
    }

    public static void openLogOut(boolean isdebug){
        is_Debug = isdebug;
    }

}
