/*
 * Serializable event wrapping one interruption type, which the getter and setter expose; the enum
 * defines only NET_WORK_ERROR.
 */
package net.velnelin.plbasiccommon.base.interrupter;

import java.io.Serializable;

public class NetInterruptEvent implements Serializable {
    private IterruptType interruptType;

    public NetInterruptEvent(IterruptType interruptType) {
        this.interruptType = interruptType;
    }

    public IterruptType getInterruptType() {
        return interruptType;
    }

    public void setInterruptType(IterruptType interruptType) {
        this.interruptType = interruptType;
    }

    public enum IterruptType{
        NET_WORK_ERROR
    }
}
