/*
 * Lists request mechanisms; Retrofit is the only one, used by PLHttpFactory.
 */
package net.velnelin.plbasiccommon.http.retrofit.command;

public enum  PLApiEnum {
    Retrofit
}
