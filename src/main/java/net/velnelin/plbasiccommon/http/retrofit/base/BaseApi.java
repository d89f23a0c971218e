/*
 * Empty interface; it declares no methods for implementers to provide.
 */
package net.velnelin.plbasiccommon.http.retrofit.base;

public interface BaseApi {
}
