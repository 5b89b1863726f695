package com.galvitro.zxread.bean;

import java.io.Serializable;

public class SerializableMarker implements Serializable {
}
