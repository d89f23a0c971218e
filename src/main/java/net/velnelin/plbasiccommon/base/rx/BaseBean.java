package net.velnelin.plbasiccommon.base.rx;

import java.io.Serializable;

/**
 * Description: all requst data type entity class, or extends's this one
 */
public class BaseBean implements Serializable {
}
