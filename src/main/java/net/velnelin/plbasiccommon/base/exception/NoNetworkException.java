package net.velnelin.plbasiccommon.base.exception;

/**
 * Description:当前没有网络异常
 */

public class NoNetworkException extends RuntimeException {
}
