/*
 * Carries no fields; an instance conveys meaning only through its type.
 */
package com.galvitro.zxread.bean;

import java.io.Serializable;

public class LogoutEvent implements Serializable {
}
