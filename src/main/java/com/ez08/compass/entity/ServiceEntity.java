package com.ez08.compass.entity;

/**
 * The service item of a home list row (HomeListEntity); nothing reads a member of it.
 */
public class ServiceEntity {
}
