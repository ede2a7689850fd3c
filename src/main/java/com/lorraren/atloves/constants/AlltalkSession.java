package com.lorraren.atloves.constants;

/**
 * The session header values of the last request (see rest.SessionRequestInterceptor).
 */
public class AlltalkSession {
    public static String acp = "";
    public static String oAuth = "";
}
