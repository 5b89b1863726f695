/*
 * Immutable value object holding one string. The constructor rejects null, and equals and hashCode
 * both depend only on that string, so two instances with equal text are equal.
 */
package com.galvitro.zxread.bean;

import kotlin.jvm.internal.Intrinsics;

public final class UserSignSuccessEvent {
    private final String successValue;

    public UserSignSuccessEvent(String suc) {
        // Throws at construction when suc is null, so successValue is never null once built.
        Intrinsics.checkParameterIsNotNull(suc, "suc");
        this.successValue = suc;
    }

    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof UserSignSuccessEvent) {
                UserSignSuccessEvent that = (UserSignSuccessEvent)other;
                if(Intrinsics.areEqual(this.successValue, that.successValue)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // The 0 fallback for null cannot be reached through the constructor, which refuses null.
        return successValue != null?successValue.hashCode():0;
    }

    public String toString() {
        return "EventUserSignSucEntity(suc=" + this.successValue + ")";
    }
}
