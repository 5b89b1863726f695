package com.galvitro.zxread.bean;

import java.io.Serializable;

/**
 * Carries no data; subscribers react to the type alone.
 */
public final class LoginCloseEvent implements Serializable {
}
