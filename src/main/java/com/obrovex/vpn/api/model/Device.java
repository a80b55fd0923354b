package com.obrovex.vpn.api.model;

/**
 * no fields or methods, so an instance carries no data
 */
public class Device {
}
