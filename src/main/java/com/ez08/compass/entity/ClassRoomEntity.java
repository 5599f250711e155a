package com.ez08.compass.entity;

/**
 * A classroom row of ClassRoomActivity's (unused) list mList; the screen reads no member of it.
 */
public class ClassRoomEntity {
}
